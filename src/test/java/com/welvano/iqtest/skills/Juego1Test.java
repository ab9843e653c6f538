package com.welvano.iqtest.skills;

import static com.welvano.iqtest.skills.Screens.assertResults;
import static com.welvano.iqtest.skills.Screens.idle;
import static com.welvano.iqtest.skills.Screens.image;
import static com.welvano.iqtest.skills.Screens.nextStartedName;
import static com.welvano.iqtest.skills.Screens.prefs;
import static com.welvano.iqtest.skills.Screens.startGame;
import static com.welvano.iqtest.skills.Screens.tapOption;
import static com.welvano.iqtest.skills.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Juego1Test {

    static final int[] ANSWERS = {R.id.tv_respuesta_a, R.id.tv_respuesta_b, R.id.tv_respuesta_c, R.id.tv_respuesta_d};
    private static final int[] MARKS = {R.id.iv_res1, R.id.iv_res2, R.id.iv_res3, R.id.iv_res4, R.id.iv_res5};

    @Test
    public void fiveSeriesAreMarkedAndTheTotalsStoredBeforeCompleta() {
        prefs().edit().putBoolean("es_test", true).putInt("puntos", 10)
                .putInt("tiempo_juego", 100).putInt("tiempo_test", 40).putInt("acierto_mini1", 2).putInt("total_mini1", 5).apply();
        Activity game = startGame(1, Juego1Activity.class);
        boolean[] hits = {true, false, true, true, false};
        for (int round = 0; round < 5; round++) {
            tapOption(game, ANSWERS, nextTerm(game), hits[round]);
            idle(1100);
            assertEquals(hits[round] ? R.mipmap.acierto : R.mipmap.fallo, image(game, MARKS[round]));
        }
        idle(500);
        assertEquals(CompletaActivity.class.getName(), nextStartedName());
        assertResults(hits);
        SharedPreferences prefs = prefs();
        assertEquals(2, prefs.getInt("estrellas_actuales", -1));
        assertEquals(12, prefs.getInt("puntos", -1));
        assertEquals(106, prefs.getInt("tiempo_juego", -1));
        assertEquals(46, prefs.getInt("tiempo_test", -1));
        assertEquals("00:05", text(game, R.id.chronometer2));
        assertEquals("00:05", prefs.getString("tiempo_nivel", null));
        assertEquals(5, prefs.getInt("acierto_mini1", -1));
        assertEquals(10, prefs.getInt("total_mini1", -1));
        assertEquals(50, prefs.getInt("porcentaje1", -1));
    }

    /** The fifth term of the arithmetic series that the question shows. */
    static String nextTerm(Activity game) {
        String[] terms = text(game, R.id.tv_pregunta1).split(", ");
        return "" + (2 * Integer.parseInt(terms[3]) - Integer.parseInt(terms[2]));
    }
}
