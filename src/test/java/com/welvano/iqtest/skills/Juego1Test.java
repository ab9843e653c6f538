/*
 * Plays the question games through five rounds and checks the marks, the stored totals and the
 * start of the round-complete screen. playFiveQuestions does the playing for game 1 here and for
 * game 4 in Juego4Test, each passing a function that reads the right answer off the screen;
 * nextTerm is game 1's, and ANSWERS is also used by GameExitTest.
 */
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

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class Juego1Test {

    static final int[] ANSWERS = {R.id.tv_respuesta_a, R.id.tv_respuesta_b, R.id.tv_respuesta_c, R.id.tv_respuesta_d};

    @Test
    public void fiveSeriesAreMarkedAndTheTotalsStoredBeforeCompleta() {
        // Not in test mode; the hits go right, wrong, right, right, wrong.
        playFiveQuestions(1, Juego1Activity.class, true, Juego1Test::nextTerm, true, false, true, true, false);
    }

    /** The fifth term of the arithmetic series that the question shows. */
    static String nextTerm(Activity game) {
        String[] terms = text(game, R.id.tv_pregunta1).split(", ");
        // The next term is the fourth plus the last step: for 2, 5, 8, 11 it is 2 × 11 − 8 = 14.
        return "" + (2 * Integer.parseInt(terms[3]) - Integer.parseInt(terms[2]));
    }

    /**
     * Plays game 1 or 4 from its tutorial: five questions answered right or wrong as hits says,
     * three of them right, in 5 s. Checks the marks and what the game stores for the round.
     */
    static void playFiveQuestions(int num, Class<? extends Activity> screen, boolean test, Function<Activity, String> answer, boolean... hits) {
        // Game 1's ids carry no suffix; game N's end in _N, as in tv_respuesta_a_4.
        String suffix = num == 1 ? "" : "_" + num;
        // Starting values the asserts below build on: three hits make acierto 2 + 3 = 5 and total
        // 5 + 5 = 10.
        prefs().edit().putBoolean("es_test", test).putInt("puntos", 10).putInt("tiempo_juego", 100).putInt("tiempo_test", 40)
                .putInt("acierto_mini" + num, 2).putInt("total_mini" + num, 5).apply();
        Activity game = startGame(num, screen);
        int[] options = new int[4];
        for (int i = 0; i < 4; i++) {
            options[i] = Screens.id(game, "tv_respuesta_" + (char) ('a' + i) + suffix);
        }
        for (int round = 0; round < 5; round++) {
            tapOption(game, options, answer.apply(game), hits[round]);
            // The 1.1 s lets the round's mark appear before it is checked.
            idle(1100);
            assertEquals(hits[round] ? R.mipmap.acierto : R.mipmap.fallo, image(game, Screens.id(game, "iv_res" + (round + 1) + suffix)));
        }
        idle(500);
        assertEquals(CompletaActivity.class.getName(), nextStartedName());
        assertResults(hits);
        SharedPreferences prefs = prefs();
        assertEquals(2, prefs.getInt("estrellas_actuales", -1));
        assertEquals(12, prefs.getInt("puntos", -1));
        // Play time adds 6 s, the five 1.1 s waits plus the final 0.5 s.
        assertEquals(106, prefs.getInt("tiempo_juego", -1));
        // tiempo_test grows only in test mode.
        assertEquals(test ? 46 : 40, prefs.getInt("tiempo_test", -1));
        assertEquals("00:05", text(game, Screens.id(game, "chronometer2" + suffix)));
        assertEquals("00:05", prefs.getString("tiempo_nivel", null));
        assertEquals(5, prefs.getInt("acierto_mini" + num, -1));
        assertEquals(10, prefs.getInt("total_mini" + num, -1));
        // 5 hits in 10 rounds give 50.
        assertEquals(50, prefs.getInt("porcentaje" + num, -1));
        Screens.assertNoTimeoutLater();
    }
}
