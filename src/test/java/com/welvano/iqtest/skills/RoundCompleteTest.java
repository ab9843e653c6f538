/*
 * Checks the round-complete screen under Robolectric. Each test writes a round's state into the
 * app's default preferences, opens CompletaActivity, and then asserts on the images, texts,
 * started screens and preference changes that result. Preferences persist across opens within a
 * test, so later steps see what earlier opens wrote, and some tests clear them first. The unlocks
 * helper opens a screen with given point and second totals and reports which bloqueado keys have
 * turned false and whether the medal notice showed. The last test calls each game's
 * establece_estrellas by reflection to pin down the table of stars and points.
 */
package com.welvano.iqtest.skills;

import static com.welvano.iqtest.skills.Screens.click;
import static com.welvano.iqtest.skills.Screens.idle;
import static com.welvano.iqtest.skills.Screens.image;
import static com.welvano.iqtest.skills.Screens.nextStarted;
import static com.welvano.iqtest.skills.Screens.nextStartedName;
import static com.welvano.iqtest.skills.Screens.open;
import static com.welvano.iqtest.skills.Screens.prefs;
import static com.welvano.iqtest.skills.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The round-complete screen, and the scoring and medal rules that the rounds rest on. */
@RunWith(RobolectricTestRunner.class)
public class RoundCompleteTest {

    /**
     * Writes one finished round with a fixed tiempo_nivel of "01:23" and one resultado key per
     * given result, numbered from 1; passing fewer than five results leaves the later resultado
     * keys as they were.
     */
    private static void round(boolean test, int game, int stars, boolean... results) {
        SharedPreferences.Editor edit = prefs().edit().putBoolean("es_test", test).putInt("num_juego", game)
                .putInt("estrellas_actuales", stars).putString("tiempo_nivel", "01:23");
        for (int i = 0; i < results.length; i++) {
            edit.putBoolean("resultado" + (i + 1), results[i]);
        }
        // commit writes synchronously, so the activity opened right after reads these values.
        edit.commit();
    }

    @Test
    public void testModeShowsTheRoundAndNextOpensTheNextTutorialThenTheResult() {
        // Game 2 of a test with 2 stars and answers right, wrong, right, right, wrong; each mark
        // must show acierto for true and fallo for false, in the same order.
        round(true, 2, 2, true, false, true, true, false);
        CompletaActivity done = open(CompletaActivity.class);
        assertEquals(R.mipmap.estrellas_2, image(done, R.id.iv_stars));
        int[] marks = {R.id.iv_nota1, R.id.iv_nota2, R.id.iv_nota3, R.id.iv_nota4, R.id.iv_nota5};
        int[] expected = {R.mipmap.acierto, R.mipmap.fallo, R.mipmap.acierto, R.mipmap.acierto, R.mipmap.fallo};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], image(done, marks[i]));
        }
        assertEquals("01:23", text(done, R.id.tv_tiempo_abajo));
        assertEquals(R.mipmap.bt_next, image(done, R.id.iv_next));
        // Tapping twice must start only one screen: nextStartedName takes the first started
        // intent, and nextStarted then has to return null.
        click(done, R.id.iv_next);
        click(done, R.id.iv_next);
        assertEquals(TutoGameActivity.class.getName(), nextStartedName());
        assertNull(nextStarted());
        // Leaving game 2 sets num_juego to 3, resets resultado1 to false and resets
        // estrellas_actuales to 0 for the next round.
        assertEquals(3, prefs().getInt("num_juego", 0));
        assertFalse(prefs().getBoolean("resultado1", true));
        assertEquals(0, prefs().getInt("estrellas_actuales", -1));

        // Game 5 is the last game, so next opens the result screen instead of a tutorial, and
        // num_juego wraps back to 1.
        round(true, 5, 3, true, true, true, true, true);
        click(open(CompletaActivity.class), R.id.iv_next);
        assertEquals(ResultadoTestActivity.class.getName(), nextStartedName());
        assertEquals(1, prefs().getInt("num_juego", 0));
    }

    @Test
    public void practiceReturnsToCategoriesAndUnlocksTheFirstTrainingMedalOnce() {
        // Practice mode, since es_test is false, and a one-star round.
        round(false, 3, 1, true, false, false, false, false);
        CompletaActivity done = open(CompletaActivity.class);
        assertEquals(R.mipmap.bt_ok, image(done, R.id.iv_next));
        View notice = done.findViewById(R.id.capa_medalla);
        assertEquals(View.GONE, notice.getVisibility());
        // The medal notice is hidden when the screen opens; 500 ms of main looper time lets the
        // delayed work run and show it.
        idle(500);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertFalse(prefs().getBoolean("bloqueado2", true));
        assertTrue(prefs().getBoolean("hay_novedad", false));
        // Tapping ll_touch dismisses the notice.
        click(done, R.id.ll_touch);
        assertEquals(View.GONE, notice.getVisibility());
        click(done, R.id.iv_next);
        assertEquals(CategoriesActivity.class.getName(), nextStartedName());

        // The same round again: medal 2 is already unlocked, so even after a longer wait no notice
        // shows and hay_novedad stays false.
        prefs().edit().putBoolean("hay_novedad", false).commit();
        CompletaActivity second = open(CompletaActivity.class);
        idle(1000);
        assertEquals(View.GONE, second.findViewById(R.id.capa_medalla).getVisibility());
        assertFalse(prefs().getBoolean("hay_novedad", false));
    }

    @Test
    public void testModeStoresEachGamesAnswersInItsOwnBlock() {
        // Round g stores five answers in which only answer g is right, so each game leaves a
        // different pattern behind.
        for (int game = 1; game <= 5; game++) {
            boolean[] results = new boolean[5];
            results[game - 1] = true;
            round(true, game, 1, results);
            open(CompletaActivity.class);
        }
        for (int index = 1; index <= 25; index++) {
            // subres indexes run in blocks of five per game: index 13 gives game 3 and question 3,
            // which must be true. The default is the opposite of the expected value, so a missing
            // key fails.
            int game = (index - 1) / 5 + 1;
            int question = (index - 1) % 5 + 1;
            assertEquals("subres_" + index, question == game, prefs().getBoolean("subres_" + index, !(question == game)));
        }

        // In practice mode no subres key is written at all.
        prefs().edit().clear().commit();
        round(false, 1, 3, true, true, true, true, true);
        open(CompletaActivity.class);
        assertFalse(prefs().contains("subres_1"));
    }

    @Test
    public void aPerfectRoundUnlocksTheMedalOfItsGame() {
        // The medal that belongs to each game: game 1 unlocks 6, game 2 unlocks 14, and so on.
        int[] medals = {6, 14, 17, 18, 10};
        for (int game = 1; game <= 5; game++) {
            prefs().edit().clear().commit();
            // A four-hit round followed by a perfect one; after both, the game's own medal must be
            // the only one of the 24 that is unlocked.
            round(true, game, 2, true, true, true, true, false);
            open(CompletaActivity.class);
            round(true, game, 3, true, true, true, true, true);
            open(CompletaActivity.class);
            for (int medal = 1; medal <= 24; medal++) {
                // An absent bloqueado key defaults to true, so a medal that was never written
                // counts as locked.
                assertEquals("game " + game + " medal " + medal, medal != medals[game - 1], prefs().getBoolean("bloqueado" + medal, true));
            }
        }
    }

    /** Opens the screen with these totals and tells which medals it unlocked and whether it said so. */
    private static String unlocks(Class<? extends Activity> screen, int points, int seconds, int notice) {
        // hay_novedad is reset before each open, so the told flag reflects this open only, while
        // unlocked medals stay unlocked and the list builds up from call to call.
        prefs().edit().putBoolean("es_test", true).putInt("puntos", points).putInt("tiempo_juego", seconds).putBoolean("hay_novedad", false).commit();
        Activity shown = open(screen);
        // 600 ms is enough for the delayed medal notice to appear.
        idle(600);
        StringBuilder unlocked = new StringBuilder();
        for (int medal = 1; medal <= 24; medal++) {
            if (!prefs().getBoolean("bloqueado" + medal, true)) {
                unlocked.append(medal).append(' ');
            }
        }
        boolean told = shown.findViewById(notice).getVisibility() == View.VISIBLE;
        // The notice must be visible exactly when hay_novedad was stored as true.
        assertEquals(told, prefs().getBoolean("hay_novedad", false));
        // For example, "3 4 told" means medals 3 and 4 are unlocked and the notice showed.
        return unlocked.toString().trim() + (told ? " told" : "");
    }

    @Test
    public void pointAndTimeMedalsUnlockAtTheirThresholdsOnceOnBothScreens() {
        // The same thresholds are checked on both screens, each starting from cleared preferences.
        Class<?>[] screens = {CompletaActivity.class, StadisticsActivity.class};
        int[] notices = {R.id.capa_medalla, R.id.capa_medalla_estad};
        for (int i = 0; i < 2; i++) {
            Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
            prefs().edit().clear().commit();
            // 99 points and 1799 s unlock nothing. 100 points and 1800 s unlock 3 and 4. 249
            // points and 3599 s add none, so no notice shows. 500 points and 18000 s add 7, 8, 11
            // and 12. 1500 points and 180000 s add the rest. 5000 points and 999999 s add nothing
            // new.
            assertEquals("", unlocks(screen, 99, 1799, notices[i]));
            assertEquals("3 4 told", unlocks(screen, 100, 1800, notices[i]));
            assertEquals("3 4", unlocks(screen, 249, 3599, notices[i]));
            assertEquals("3 4 7 8 11 12 told", unlocks(screen, 500, 18000, notices[i]));
            assertEquals("3 4 7 8 11 12 15 16 19 20 23 24 told", unlocks(screen, 1500, 180000, notices[i]));
            assertEquals("3 4 7 8 11 12 15 16 19 20 23 24", unlocks(screen, 5000, 999999, notices[i]));
        }
    }

    @Test
    public void starsAndPointsFollowTheHitsInEveryGame() throws Exception {
        Class<?>[] games = {Juego1Activity.class, Juego2Activity.class, Juego3Activity.class, Juego4Activity.class, Juego5Activity.class};
        // Stars indexed by hits: 0 hits give 0 stars, 1–2 give 1, 3–4 give 2, and 5 give 3. Points
        // rise by the same number, so 4 hits take puntos from 10 to 12.
        int[] stars = {0, 1, 1, 2, 2, 3};
        for (Class<?> game : games) {
            Activity screen = open(game.asSubclass(Activity.class));
            // getMethod finds only public methods, so establece_estrellas must stay public.
            Method score = game.getMethod("establece_estrellas", int.class);
            for (int hits = 0; hits <= 5; hits++) {
                // Both keys are reset before each call so that results do not add up across hit
                // counts; -1 shows that the key was never written.
                prefs().edit().putInt("puntos", 10).putInt("estrellas_actuales", -1).commit();
                score.invoke(screen, hits);
                assertEquals(game.getSimpleName() + " " + hits, stars[hits], prefs().getInt("estrellas_actuales", -1));
                assertEquals(game.getSimpleName() + " " + hits, 10 + stars[hits], prefs().getInt("puntos", 0));
            }
        }
    }
}
