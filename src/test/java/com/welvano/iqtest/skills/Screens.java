package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the tests share: the app's preferences, opening a screen, and what it starts next. */
final class Screens {

    private Screens() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next activity that the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedName() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Lets the app's clock and its posted work run for this long. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The mipmap that an ImageView shows. */
    static int image(Activity screen, int id) {
        return image((ImageView) screen.findViewById(id));
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /** Opens game num from its tutorial's start button, as the app does, with its window shown. */
    static <T extends Activity> T startGame(int num, Class<T> game) {
        prefs().edit().putInt("num_juego", num).commit();
        click(open(TutoGameActivity.class), R.id.iv_start_juego);
        Intent start = nextStarted();
        assertEquals(game.getName(), start.getComponent().getClassName());
        T started = Robolectric.buildActivity(game, start).setup().get();
        // What the window manager tells a shown window; without it the Chronometer never ticks.
        started.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        return started;
    }

    /** Taps the option that shows the answer, or one that does not. */
    static void tapOption(Activity game, int[] options, String answer, boolean right) {
        for (int option : options) {
            if (text(game, option).equals(answer) == right) {
                click(game, option);
                return;
            }
        }
        fail((right ? "no option " : "only options ") + answer);
    }

    /** Checks resultado1..5, the rounds that a game stored for the round-complete screen. */
    static void assertResults(boolean... hits) {
        for (int round = 0; round < 5; round++) {
            assertEquals("resultado" + (round + 1), hits[round], prefs().getBoolean("resultado" + (round + 1), !hits[round]));
        }
    }

    /** Lets the hour of the game's timeout pass: a round that has ended or was left must not time out. */
    static void assertNoTimeoutLater() {
        int time = prefs().getInt("tiempo_juego", -1);
        idle(3_600_000);
        assertNull(nextStarted());
        assertEquals(time, prefs().getInt("tiempo_juego", -1));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
