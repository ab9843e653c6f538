/*
 * Checks leaving a game mid-play: back shows a confirmation dialog while the game clock stands
 * still, cancelling lets play go on, and confirming starts the menu and finishes the game. Game
 * 3's pulsing label is watched frame by frame through NavigationTest.animates before and after
 * leaving. Game 1, left running after one answer, must end at its time limit, mark the unplayed
 * rounds as misses and open the round-complete screen.
 */
package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

    @Test
    public void backAsksThenCancelResumesTheClockAndOkGoesToTheMenu() {
        Activity game = Screens.startGame(4, Juego4Activity.class);
        Screens.idle(3500);
        game.onBackPressed();
        AlertDialog dialog = Screens.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.titulo2), shadowOf(dialog).getTitle().toString());
        assertEquals(game.getString(R.string.descripcion2), shadowOf(dialog).getMessage().toString());
        Screens.idle(5000);
        // After 3.5 s of play and 5 s with the dialog up, the clock still reads 00:03, so the time
        // the dialog is open is not counted.
        assertEquals("00:03", Screens.text(game, R.id.chronometer2_4));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(2500);
        assertFalse(dialog.isShowing());
        // Had the dialog time counted, 3.5 + 5 + 2.5 s would read 00:11; 00:05 shows the clock ran
        // again only after cancelling.
        assertEquals("00:05", Screens.text(game, R.id.chronometer2_4));

        game.onBackPressed();
        Screens.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertEquals(MenuActivity.class.getName(), Screens.nextStartedName());
        assertTrue(game.isFinishing());
        Screens.assertNoTimeoutLater();
    }

    @Test
    public void game3StopsPulsingItsLabelOnceLeft() {
        Activity game = Screens.startGame(3, Juego3Activity.class);
        // With the choreographer paused, animation frames advance only as the clock is idled, so
        // the label can be sampled frame by frame; it is unpaused again at the end.
        ShadowChoreographer.setPaused(true);
        View label = game.findViewById(R.id.tv_tipo);
        assertTrue(NavigationTest.animates(label));
        game.onBackPressed();
        Screens.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(3000);
        assertFalse(NavigationTest.animates(label));
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void at5930TheRoundsLeftFailAndCompletaOpens() {
        Activity game = Screens.startGame(1, Juego1Activity.class);
        Screens.tapOption(game, Juego1Test.ANSWERS, Juego1Test.nextTerm(game), true);
        Screens.idle(1100);
        // The 2100 ms taken off covers the 1100 ms just idled plus 1 s, so the game has run 3569 s
        // after startGame, one second short of 59:30, and must not have moved on yet.
        Screens.idle(3_570_000 - 2100);
        assertNull(Screens.nextStarted());
        Screens.idle(1200);
        assertEquals(CompletaActivity.class.getName(), Screens.nextStartedName());
        int[] marks = {R.id.iv_res1, R.id.iv_res2, R.id.iv_res3, R.id.iv_res4, R.id.iv_res5};
        SharedPreferences prefs = Screens.prefs();
        for (int round = 0; round < 5; round++) {
            assertEquals(round == 0 ? R.mipmap.acierto : R.mipmap.fallo, Screens.image(game, marks[round]));
        }
        Screens.assertResults(true, false, false, false, false);
        // The stored time is 59:59, that is 59 × 60 + 59 = 3599 s.
        assertEquals("59:59", prefs.getString("tiempo_nivel", null));
        assertEquals(3599, prefs.getInt("tiempo_juego", -1));
        // Nothing was stored before this test, so the totals are only this game's: one hit in five
        // rounds.
        assertEquals(1, prefs.getInt("acierto_mini1", -1));
        assertEquals(5, prefs.getInt("total_mini1", -1));
    }
}
