/*
 * Plays the pairs game, game 2, whose 16 cards are shown face up for a while and then turned down.
 * Each round is won by finding every pair and lost at the first two cards that differ; after a
 * loss the board is not dealt again, so the next round goes on with the pairs left. preview must
 * open each new board, then findPairs and miss play it and assertMarks checks the marks;
 * assertMarks and endOfGame are also used by Juego3Test.
 */
package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Juego2Test {

    private static final int[] FORMAS = {R.mipmap.forma1, R.mipmap.forma2, R.mipmap.forma3, R.mipmap.forma4,
            R.mipmap.forma5, R.mipmap.forma6, R.mipmap.forma7, R.mipmap.forma8};

    @Test
    public void playsFiveRoundsOfPairsAndStoresTheResult() {
        Screens.prefs().edit().putBoolean("es_test", true).putInt("tiempo_juego", 100)
                .putInt("tiempo_test", 50).putInt("total_mini2", 10).putInt("acierto_mini2", 7).putInt("puntos", 4).apply();
        Activity game = Screens.startGame(2, Juego2Activity.class);

        int[] faces = preview(game);
        findPairs(game, faces, 8);
        assertMarks(game, 2, R.mipmap.acierto);

        faces = preview(game);
        // Round 2: three pairs, then a mismatch loses it.
        findPairs(game, faces, 3);
        miss(game, faces);
        assertMarks(game, 2, R.mipmap.acierto, R.mipmap.fallo);
        // Round 3 needs no preview: the five pairs left from round 2 finish it.
        findPairs(game, faces, 5);
        assertMarks(game, 2, R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto);

        findPairs(game, preview(game), 8);
        faces = preview(game);
        findPairs(game, faces, 2);
        miss(game, faces);
        // endOfGame returns the whole seconds this game added to the stored 100.
        int seconds = endOfGame(game.findViewById(R.id.chronometer2_2), 100);
        assertMarks(game, 2, R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto, R.mipmap.acierto, R.mipmap.fallo);

        boolean[] results = {true, false, true, true, false};
        Screens.assertResults(results);
        // tiempo_test grows by those same seconds, from 50.
        assertEquals(50 + seconds, Screens.prefs().getInt("tiempo_test", 0));
        assertEquals(15, Screens.prefs().getInt("total_mini2", 0));
        assertEquals(10, Screens.prefs().getInt("acierto_mini2", 0));
        // Hits 7 + 3 = 10 of 10 + 5 = 15 rounds; 10 × 100 / 15 = 66.7 is stored as 66.
        assertEquals(66, Screens.prefs().getInt("porcentaje2", 0));
        assertEquals(2, Screens.prefs().getInt("estrellas_actuales", -1));
        assertEquals(6, Screens.prefs().getInt("puntos", 0));
        Screens.assertNoTimeoutLater();
    }

    @Test
    public void aPairNeedsTwoCardsWithOneFace() {
        Activity game = Screens.open(Juego2Activity.class);
        int[] faces = preview(game);

        // Tapping the same card twice is not a pair: it counts as a miss.
        card(game, 0).performClick();
        card(game, 0).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.capa_resultado_2).getVisibility());
        assertEquals(R.mipmap.fallo_grande, Screens.image(game, R.id.iv_grande_2));
        Screens.idle(2000);
        assertMarks(game, 2, R.mipmap.fallo);
        // After the 2 s the missed card is face down again and still on the board.
        assertEquals(R.mipmap.forma0, Screens.image(card(game, 0)));
        assertEquals(View.VISIBLE, card(game, 0).getVisibility());

        int other = partner(faces, 0);
        card(game, 0).performClick();
        card(game, other).performClick();
        assertEquals(faces[0], Screens.image(card(game, other)));
        // 300 ms after a pair, its two cards and their fondoN backgrounds have left the board and
        // every other card stays.
        Screens.idle(300);
        for (int i = 0; i < 16; i++) {
            int shown = i == 0 || i == other ? View.INVISIBLE : View.VISIBLE;
            assertEquals(shown, card(game, i).getVisibility());
            assertEquals(shown, game.findViewById(Screens.id(game, "fondo" + (i + 1))).getVisibility());
        }
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.capa_resultado_2).getVisibility());
    }


    /** Reads the faces shown in the preview, checks taps do nothing then, and lets it end. */
    private static int[] preview(Activity game) {
        Screens.idle(2000);
        // Each of the eight shapes must appear on exactly two cards, which also means partner
        // always finds a match on this board.
        int[] faces = new int[16];
        for (int i = 0; i < 16; i++) {
            faces[i] = Screens.image(card(game, i));
        }
        for (int forma : FORMAS) {
            assertEquals(2, Arrays.stream(faces).filter(f -> f == forma).count());
        }
        card(game, 0).performClick();
        // Taps two cards with different faces: card 1, or card 2 when card 1 matches card 0, since
        // no face shows three times. No result overlay means taps during the preview are ignored.
        card(game, faces[0] == faces[1] ? 2 : 1).performClick();
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.capa_resultado_2).getVisibility());
        // After 8 s more every card shows its back, forma0.
        Screens.idle(8000);
        for (int i = 0; i < 16; i++) {
            assertEquals(R.mipmap.forma0, Screens.image(card(game, i)));
        }
        return faces;
    }

    /** Turns the first count pairs still on the board. */
    private static void findPairs(Activity game, int[] faces, int count) {
        // Skipping hidden cards also skips the partner of an earlier pair when the loop reaches
        // it.
        for (int i = 0; i < 16 && count > 0; i++) {
            if (card(game, i).getVisibility() == View.VISIBLE) {
                card(game, i).performClick();
                card(game, partner(faces, i)).performClick();
                Screens.idle(300);
                count--;
            }
        }
        Screens.idle(1700);
    }

    /** Turns two cards still on the board that show different faces. */
    private static void miss(Activity game, int[] faces) {
        int first = -1;
        for (int i = 0; i < 16; i++) {
            if (card(game, i).getVisibility() == View.VISIBLE) {
                if (first < 0) {
                    first = i;
                } else if (faces[i] != faces[first]) {
                    card(game, first).performClick();
                    card(game, i).performClick();
                    assertEquals(R.mipmap.fallo_grande, Screens.image(game, R.id.iv_grande_2));
                    break;
                }
            }
        }
    }

    /**
     * Lets the last round close in 100 ms steps until the round-complete screen starts. Checks the
     * stored time: the clock's text, and its whole seconds at that step added to the earlier total.
     */
    static int endOfGame(Chronometer crono, int earlier) {
        long before = 0;
        String next = null;
        // Polls in up to 50 steps, 5 s in all, noting the clock just before each step, so the game
        // ended within the last step.
        for (int i = 0; i < 50 && next == null; i++) {
            before = SystemClock.elapsedRealtime();
            Screens.idle(100);
            next = Screens.nextStartedName();
        }
        assertEquals(CompletaActivity.class.getName(), next);
        assertEquals(crono.getText().toString(), Screens.prefs().getString("tiempo_nivel", null));
        int seconds = Screens.prefs().getInt("tiempo_juego", 0) - earlier;
        // The stored seconds must lie between the whole seconds from the clock's base at the start
        // of that step and now: for an end between 6.95 s and 7.05 s, 6 or 7.
        assertTrue(seconds >= (before - crono.getBase()) / 1000);
        assertTrue(seconds <= (SystemClock.elapsedRealtime() - crono.getBase()) / 1000);
        return seconds;
    }

    /** Lets the round close, then checks the marks iv_res1_N.. of game N. */
    static void assertMarks(Activity game, int juego, int... marks) {
        // Waits 2 s first, so the round's mark is in place.
        Screens.idle(2000);
        for (int i = 0; i < marks.length; i++) {
            assertEquals(marks[i], Screens.image(game, Screens.id(game, "iv_res" + (i + 1) + "_" + juego)));
        }
    }

    private static int partner(int[] faces, int i) {
        for (int j = 0; j < 16; j++) {
            if (j != i && faces[j] == faces[i]) {
                return j;
            }
        }
        // -1 when no other card shows the face.
        return -1;
    }

    private static ImageView card(Activity game, int i) {
        // Card i sits in row i / 4 + 1, column a to d by i % 4: card 6 is hueco_forma2c.
        return game.findViewById(Screens.id(game, "hueco_forma" + (i / 4 + 1) + (char) ('a' + i % 4)));
    }
}
