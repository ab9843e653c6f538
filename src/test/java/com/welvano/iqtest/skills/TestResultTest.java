/*
 * Checks the result screen of a whole test: the IQ drawn from the answers and the time, the band
 * text, the stored date, the per-answer marks, the medals, and formato_tiempo on both this screen
 * and the statistics screen. finishedTest writes subres_1..25 and tiempo_test in the form a
 * finished test leaves them. tier opens the same test six times because each tier draws its IQ at
 * random within a range.
 */
package com.welvano.iqtest.skills;

import static com.welvano.iqtest.skills.Screens.click;
import static com.welvano.iqtest.skills.Screens.idle;
import static com.welvano.iqtest.skills.Screens.image;
import static com.welvano.iqtest.skills.Screens.nextStartedName;
import static com.welvano.iqtest.skills.Screens.open;
import static com.welvano.iqtest.skills.Screens.prefs;
import static com.welvano.iqtest.skills.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/** The IQ result of a whole test, its tiers and bands, and the two time formats. */
@RunWith(RobolectricTestRunner.class)
public class TestResultTest {

    /** Stores a finished test: the given answers right in each game, and the test's seconds. */
    private static void finishedTest(int seconds, int... hitsPerGame) {
        // hitsPerGame needs at least five entries, one per game.
        SharedPreferences.Editor edit = prefs().edit().putInt("tiempo_test", seconds);
        for (int game = 0; game < 5; game++) {
            for (int question = 0; question < 5; question++) {
                // The first hits answers of each game are right: for the game at index 2 with 1
                // hit, subres_11 is true and subres_12 to 15 are false.
                edit.putBoolean("subres_" + (game * 5 + question + 1), question < hitsPerGame[game]);
            }
        }
        edit.commit();
    }

    @Test
    public void resultShowsAndStoresTheIqAndOkOpensTheNewTestScreen() {
        // 11 hits in 150 s, which must land in 99–108 with band tipo_media2.
        finishedTest(150, 5, 3, 1, 0, 2);
        ResultadoTestActivity result = open(ResultadoTestActivity.class);
        String iq = text(result, R.id.tv_num_res);
        assertEquals(iq, prefs().getString("numero_iq", ""));
        int value = Integer.parseInt(iq);
        assertTrue(iq, value >= 99 && value <= 108);
        assertEquals(result.getString(R.string.tipo_media2), text(result, R.id.tv_tipo_res));
        assertEquals("02:30", text(result, R.id.tv_num_time));
        // Showing the result resets tiempo_test to 0.
        assertEquals(0, prefs().getInt("tiempo_test", -1));
        Calendar now = Calendar.getInstance();
        String month = new DateFormatSymbols(Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)].toUpperCase();
        // fecha_iq holds the English month in capitals, then the day without padding, a comma and
        // the year.
        assertEquals(month + " " + now.get(Calendar.DAY_OF_MONTH) + ", " + now.get(Calendar.YEAR), prefs().getString("fecha_iq", ""));
        for (int index = 1; index <= 25; index++) {
            // Mark ids follow iv_jG_subQ, with game and question worked out from the index.
            int id = Screens.id(result, "iv_j" + ((index - 1) / 5 + 1) + "_sub" + ((index - 1) % 5 + 1));
            int expected = prefs().getBoolean("subres_" + index, false) ? R.mipmap.acierto : R.mipmap.fallo;
            assertEquals("subres_" + index, expected, image(result, id));
        }
        // The medal notice shows after a delay, and this first result unlocks medal 1.
        idle(500);
        assertEquals(View.VISIBLE, result.findViewById(R.id.capa_medalla_resu).getVisibility());
        assertEquals(false, prefs().getBoolean("bloqueado1", true));
        click(result, R.id.bt_ok_test);
        assertEquals(NuevoTest2Activity.class.getName(), nextStartedName());
    }

    /** Runs the same test many times, since each tier draws its IQ at random within its range. */
    private static void tier(int low, int high, int band, int seconds, int... hitsPerGame) {
        // The total across games decides medal 21, which needs all 25 answers right.
        int hits = 0;
        for (int h : hitsPerGame) {
            hits += h;
        }
        for (int run = 0; run < 6; run++) {
            // Clearing the preferences makes each run start with every medal locked.
            prefs().edit().clear().commit();
            finishedTest(seconds, hitsPerGame);
            ResultadoTestActivity result = open(ResultadoTestActivity.class);
            int iq = Integer.parseInt(prefs().getString("numero_iq", ""));
            String range = iq + " outside " + low + "-" + high;
            assertTrue(range, iq >= low && iq <= high);
            assertEquals(range, result.getString(band), text(result, R.id.tv_tipo_res));
            if (run == 0) {
                // The new-test screen repeats the same band text; it is checked on the first run
                // only.
                assertEquals(range, result.getString(band), text(open(NuevoTest2Activity.class), R.id.tv_texto3_testini));
            }
            // Each medal follows its IQ threshold: 5 needs more than 90, 13 more than 110, and 22
            // more than 130.
            assertEquals(range, iq <= 90, prefs().getBoolean("bloqueado5", true));
            assertEquals(range, iq <= 110, prefs().getBoolean("bloqueado13", true));
            assertEquals(range, iq <= 130, prefs().getBoolean("bloqueado22", true));
            assertEquals(range, hits < 25, prefs().getBoolean("bloqueado21", true));
        }
    }

    @Test
    public void eachTierDrawsWithinItsRangeAndBandBelowTheTierAbove() {
        // Time and hits both move the tier. All 25 right takes 130–134 at 49 s but falls to
        // 110–128 at 50 s, as 15 hits at 99 s do. 15 hits at 99 s or 10 at 199 s give 99–108, and
        // 5 hits give 90–97. 10 at 360 s or 4 at 100 s give 85–88. 15 at 361 s or 3 at 10 s give
        // 74–83. 90–97 and 85–88 still share the tipo_media2 text.
        tier(130, 134, R.string.tipo_media4, 49, 5, 5, 5, 5, 5);
        tier(110, 128, R.string.tipo_media3, 50, 5, 5, 5, 5, 5);
        tier(110, 128, R.string.tipo_media3, 99, 3, 3, 3, 3, 3);
        tier(99, 108, R.string.tipo_media2, 99, 5, 2, 5, 3, 0);
        tier(99, 108, R.string.tipo_media2, 199, 2, 2, 2, 2, 2);
        tier(90, 97, R.string.tipo_media2, 199, 1, 1, 1, 1, 1);
        tier(85, 88, R.string.tipo_media2, 360, 5, 5, 0, 0, 0);
        tier(85, 88, R.string.tipo_media2, 100, 4, 0, 0, 0, 0);
        tier(74, 83, R.string.tipo_media1, 361, 5, 5, 5, 0, 0);
        tier(74, 83, R.string.tipo_media1, 10, 3, 0, 0, 0, 0);
    }

    @Test
    public void threeRisingScoresInARowUnlockTheirMedal() {
        // Saved scores of 80 and 90 followed by a new one in 99–108 rise three times in a row,
        // which unlocks medal 9.
        prefs().edit().putInt("iq_guardado2", 80).putInt("iq_guardado3", 90).commit();
        finishedTest(150, 5, 3, 1, 0, 2);
        open(ResultadoTestActivity.class);
        assertEquals(false, prefs().getBoolean("bloqueado9", true));

        // 80 then 120 then a lower new score do not rise, so medal 9 stays locked; iq_guardado2
        // then holds the former iq_guardado3 value.
        prefs().edit().clear().putInt("iq_guardado2", 80).putInt("iq_guardado3", 120).commit();
        finishedTest(150, 5, 3, 1, 0, 2);
        open(ResultadoTestActivity.class);
        assertEquals(true, prefs().getBoolean("bloqueado9", true));
        assertEquals(120, prefs().getInt("iq_guardado2", 0));
    }

    @Test
    public void testTimeShowsAsMinutesAndSeconds() {
        ResultadoTestActivity result = open(ResultadoTestActivity.class);
        // This format covers only times under an hour: 3600 s gives an empty string.
        int[] seconds = {0, 9, 10, 59, 60, 69, 70, 599, 600, 609, 3599, 3600};
        String[] shown = {"00:00", "00:09", "00:10", "00:59", "01:00", "01:09", "01:10", "09:59", "10:00", "10:09", "59:59", ""};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(shown[i], result.formato_tiempo(seconds[i]));
        }
    }

    @Test
    public void playTimeShowsAsHoursMinutesAndSeconds() {
        StadisticsActivity statistics = open(StadisticsActivity.class);
        // Hours are unpadded: 3725 s is 1 h 2 min 5 s, shown as "1:02:05", and 36000 s is shown as
        // "10:00:00".
        int[] seconds = {0, 9, 10, 59, 60, 69, 70, 599, 600, 609, 3599, 3600, 3609, 3725, 4200, 36000};
        String[] shown = {"0:00:00", "0:00:09", "0:00:10", "0:00:59", "0:01:00", "0:01:09", "0:01:10", "0:09:59",
                "0:10:00", "0:10:09", "0:59:59", "1:00:00", "1:00:09", "1:02:05", "1:10:00", "10:00:00"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(shown[i], statistics.formato_tiempo(seconds[i]));
        }
    }
}
