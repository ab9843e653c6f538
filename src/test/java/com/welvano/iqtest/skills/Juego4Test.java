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
public class Juego4Test {

    private static final int[] ANSWERS = {R.id.tv_respuesta_a_4, R.id.tv_respuesta_b_4, R.id.tv_respuesta_c_4, R.id.tv_respuesta_d_4};
    private static final int[] MARKS = {R.id.iv_res1_4, R.id.iv_res2_4, R.id.iv_res3_4, R.id.iv_res4_4, R.id.iv_res5_4};

    @Test
    public void fiveEquationsAreMarkedAndTheTotalsStoredBeforeCompleta() {
        prefs().edit().putBoolean("es_test", false).putInt("puntos", 10)
                .putInt("tiempo_juego", 100).putInt("tiempo_test", 40).putInt("acierto_mini4", 2).putInt("total_mini4", 5).apply();
        Activity game = startGame(4, Juego4Activity.class);
        boolean[] hits = {false, true, true, false, true};
        for (int round = 0; round < 5; round++) {
            tapOption(game, ANSWERS, "" + solve(text(game, R.id.tv_pregunta4)), hits[round]);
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
        assertEquals(40, prefs.getInt("tiempo_test", -1));
        assertEquals("00:05", text(game, R.id.chronometer2_4));
        assertEquals("00:05", prefs.getString("tiempo_nivel", null));
        assertEquals(5, prefs.getInt("acierto_mini4", -1));
        assertEquals(10, prefs.getInt("total_mini4", -1));
        assertEquals(50, prefs.getInt("porcentaje4", -1));
    }

    /** The hidden term of "a op b = c", one of a, b or c shown as "?"; op is +, - or x. */
    private static int solve(String question) {
        String[] t = question.split(" ");
        boolean plus = t[1].equals("+"), minus = t[1].equals("-");
        if (t[4].equals("?")) {
            int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]);
            return plus ? a + b : minus ? a - b : a * b;
        }
        int c = Integer.parseInt(t[4]), known = Integer.parseInt(t[t[0].equals("?") ? 2 : 0]);
        return plus ? c - known : !minus ? c / known : t[0].equals("?") ? c + known : known - c;
    }
}
