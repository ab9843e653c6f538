/*
 * Checks the statistics screen and the medals screen behind it under Robolectric. Each test seeds
 * preferences, opens the screen, compares labels, progress bars and images, and then checks which
 * screen the medals button or back opens.
 */
package com.welvano.iqtest.skills;

import static com.welvano.iqtest.skills.Screens.click;
import static com.welvano.iqtest.skills.Screens.image;
import static com.welvano.iqtest.skills.Screens.nextStartedName;
import static com.welvano.iqtest.skills.Screens.open;
import static com.welvano.iqtest.skills.Screens.prefs;
import static com.welvano.iqtest.skills.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics screen and the medals screen behind it. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void statisticsShowTheTotalsAndMedalsButtonOpensTheMedals() {
        // Covers both ends of the range, 0 and 100.
        int[] percentages = {70, 0, 45, 100, 12};
        SharedPreferences.Editor edit = prefs().edit().putInt("puntos", 42).putInt("tiempo_juego", 754).putBoolean("hay_novedad", true);
        for (int i = 0; i < 5; i++) {
            edit.putInt("porcentaje" + (i + 1), percentages[i]);
        }
        edit.commit();
        StadisticsActivity statistics = open(StadisticsActivity.class);
        assertEquals("42", text(statistics, R.id.tv_score_num));
        // 754 s is 12 min 34 s, shown as H:MM:SS with hours unpadded.
        assertEquals("0:12:34", text(statistics, R.id.tv_tiempo_num));
        int[] labels = {R.id.tv_porcen1, R.id.tv_porcen2, R.id.tv_porcen3, R.id.tv_porcen4, R.id.tv_porcen5};
        int[] bars = {R.id.progress_1, R.id.progress_2, R.id.progress_3, R.id.progress_4, R.id.progress_5};
        int[] names = {R.string.catego1, R.string.catego2, R.string.catego3, R.string.catego4, R.string.catego5};
        int[] cati = {R.id.tv_cati1, R.id.tv_cati2, R.id.tv_cati3, R.id.tv_cati4, R.id.tv_cati5};
        for (int i = 0; i < 5; i++) {
            assertEquals(percentages[i] + " %", text(statistics, labels[i]));
            // A delta of 0 means the bar's progress must equal the stored percentage exactly.
            assertEquals(percentages[i], ((RoundCornerProgressBar) statistics.findViewById(bars[i])).getProgress(), 0f);
            assertEquals(statistics.getString(names[i]), text(statistics, cati[i]));
        }
        // Opening the medals screen also clears hay_novedad.
        click(statistics, R.id.iv_bt_logros);
        assertEquals(LogrosActivity.class.getName(), nextStartedName());
        assertFalse(prefs().getBoolean("hay_novedad", true));

        // A fresh instance is opened, since the first one has already navigated away; back from
        // statistics leads to the menu.
        statistics = open(StadisticsActivity.class);
        statistics.onBackPressed();
        assertEquals(MenuActivity.class.getName(), nextStartedName());
    }

    @Test
    public void medalsShowTheirOwnImageOnlyOnceUnlocked() {
        // Only medals 5 and 24 are unlocked; every other medal must show the shared medalla_0
        // image.
        prefs().edit().putBoolean("bloqueado5", false).putBoolean("bloqueado24", false).commit();
        LogrosActivity medals = open(LogrosActivity.class);
        for (int medal = 1; medal <= 24; medal++) {
            // The 24 views and images are looked up by name, so each medal number must have a
            // matching id and mipmap.
            int view = Screens.id(medals, "iv_medalla" + medal);
            int own = medals.getResources().getIdentifier("medalla_" + medal, "mipmap", medals.getPackageName());
            int shown = medal == 5 || medal == 24 ? own : R.mipmap.medalla_0;
            assertEquals("medal " + medal, shown, image(medals, view));
            int label = Screens.id(medals, "tv_medalla" + medal);
            int words = medals.getResources().getIdentifier("texto_medalla" + medal, "string", medals.getPackageName());
            // The medal's text is shown whether the medal is locked or not.
            assertEquals(medals.getString(words), text(medals, label));
        }
        medals.onBackPressed();
        assertEquals(StadisticsActivity.class.getName(), nextStartedName());
    }
}
