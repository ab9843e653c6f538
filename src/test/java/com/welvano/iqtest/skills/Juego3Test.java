/*
 * Plays the ordering game, game 3: 16 numbered cells, with tv_tipo asking for ascending or
 * descending order. Each right tap removes the cell and its background; a wrong tap loses the
 * round but keeps the board, so the next round goes on with the cells left, starting again from
 * the first in order. inOrder sorts the cells left by the label's order, and the marks and the
 * end-of-game time are checked with Juego2Test's helpers.
 */
package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Juego3Test {

    @Test
    public void playsFiveBoardsInOrderAndStoresTheResult() {
        Screens.prefs().edit().putBoolean("es_test", false).putInt("tiempo_juego", 100)
                .putInt("total_mini3", 5).putInt("acierto_mini3", 1).putInt("puntos", 4).apply();
        Activity game = Screens.startGame(3, Juego3Activity.class);
        Screens.idle(4000);

        // Round 1: all 16 in order wins it.
        tapInOrder(game, 16);
        Juego2Test.assertMarks(game, 3, R.mipmap.acierto);
        // Round 2: five right, then a wrong tap loses it; round 3 is won with the 11 left.
        tapInOrder(game, 5);
        outOfOrder(game);
        Juego2Test.assertMarks(game, 3, R.mipmap.acierto, R.mipmap.fallo);
        tapInOrder(game, 11);
        Juego2Test.assertMarks(game, 3, R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto);
        tapInOrder(game, 16);
        Juego2Test.assertMarks(game, 3, R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto, R.mipmap.acierto);
        // Round 5, on a new board of 16, is lost at the first tap.
        outOfOrder(game);
        Juego2Test.endOfGame(game.findViewById(R.id.chronometer2_3), 100);
        Juego2Test.assertMarks(game, 3, R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto, R.mipmap.acierto, R.mipmap.fallo);

        boolean[] results = {true, false, true, true, false};
        Screens.assertResults(results);
        // Not in test mode, tiempo_test is never written and reads the default.
        assertEquals(-1, Screens.prefs().getInt("tiempo_test", -1));
        assertEquals(10, Screens.prefs().getInt("total_mini3", 0));
        assertEquals(4, Screens.prefs().getInt("acierto_mini3", 0));
        // Hits 1 + 3 = 4 of 5 + 5 = 10 rounds give 40.
        assertEquals(40, Screens.prefs().getInt("porcentaje3", 0));
        assertEquals(2, Screens.prefs().getInt("estrellas_actuales", -1));
        assertEquals(6, Screens.prefs().getInt("puntos", 0));
        Screens.assertNoTimeoutLater();
    }

    @Test
    public void onlyTheNextNumberInOrderCounts() {
        Activity game = Screens.open(Juego3Activity.class);
        Screens.idle(100);
        List<Integer> order = inOrder(game);

        // The third in order is wrong: the fail overlay shows and no cell leaves.
        cell(game, order.get(2)).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.capa_resultado_3).getVisibility());
        assertEquals(R.mipmap.fallo_grande, Screens.image(game, R.id.iv_grande_3));
        assertHidden(game);
        Juego2Test.assertMarks(game, 3, R.mipmap.fallo);

        // After the miss the first in order still counts, and only it leaves.
        cell(game, order.get(0)).performClick();
        assertHidden(game, order.get(0));
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.capa_resultado_3).getVisibility());
    }

    /** The cells still on the board, in the order that tv_tipo asks for. */
    private static List<Integer> inOrder(Activity game) {
        String tipo = Screens.text(game, R.id.tv_tipo);
        boolean ascending = tipo.equals(game.getString(R.string.ascendente));
        // The label must be one of the two order strings.
        assertTrue(ascending || tipo.equals(game.getString(R.string.descendente)));
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            if (cell(game, i).getVisibility() == View.VISIBLE) {
                cells.add(i);
            }
        }
        Comparator<Integer> byValue = Comparator.comparingInt(i -> Integer.parseInt(cell(game, i).getText().toString()));
        // Descending order reverses the comparison of the cells' numbers.
        cells.sort(ascending ? byValue : byValue.reversed());
        return cells;
    }

    private static void tapInOrder(Activity game, int count) {
        List<Integer> order = inOrder(game);
        for (int i : order.subList(0, count)) {
            cell(game, i).performClick();
            // Each right tap hides the cell and its fondoN_3 background at once.
            assertEquals(View.INVISIBLE, cell(game, i).getVisibility());
            assertEquals(View.INVISIBLE, game.findViewById(Screens.id(game, "fondo" + (i + 1) + "_3")).getVisibility());
        }
    }

    /** Taps a number on the board that is not the next one. */
    private static void outOfOrder(Activity game) {
        // The second in order is never the next one, so this tap always misses; at least two cells
        // must remain.
        cell(game, inOrder(game).get(1)).performClick();
        assertEquals(R.mipmap.fallo_grande, Screens.image(game, R.id.iv_grande_3));
    }

    /** Checks that exactly the given cells and their backgrounds are off the board. */
    private static void assertHidden(Activity game, Integer... hidden) {
        List<Integer> off = List.of(hidden);
        for (int i = 0; i < 16; i++) {
            int shown = off.contains(i) ? View.INVISIBLE : View.VISIBLE;
            assertEquals(shown, cell(game, i).getVisibility());
            assertEquals(shown, game.findViewById(Screens.id(game, "fondo" + (i + 1) + "_3")).getVisibility());
        }
    }

    private static TextView cell(Activity game, int i) {
        return game.findViewById(Screens.id(game, "tv_pos" + (i + 1) + "_orden"));
    }
}
