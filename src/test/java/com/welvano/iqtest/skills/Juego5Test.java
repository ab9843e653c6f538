/*
 * Plays the odd-shape game, game 5, where one of 16 black shapes shows only once, and follows its
 * background music. The music service the game starts is built by hand, and its first track is
 * given a 5 s length so that it ends mid-game. The test then checks that a new player took over,
 * that game end stops the service and that destroying the service releases the player. answer
 * finds the odd card each round and taps it or a repeated one; player reads the service's private
 * player.
 */
package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.welvano.iqtest.skills.tools.MusicaFondo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Juego5Test {

    private static final int[] CARDS = {R.id.hueco_forma1a_5, R.id.hueco_forma1b_5, R.id.hueco_forma1c_5, R.id.hueco_forma1d_5,
            R.id.hueco_forma2a_5, R.id.hueco_forma2b_5, R.id.hueco_forma2c_5, R.id.hueco_forma2d_5,
            R.id.hueco_forma3a_5, R.id.hueco_forma3b_5, R.id.hueco_forma3c_5, R.id.hueco_forma3d_5,
            R.id.hueco_forma4a_5, R.id.hueco_forma4b_5, R.id.hueco_forma4c_5, R.id.hueco_forma4d_5};
    private static final int[] MARKS = {R.id.iv_res1_5, R.id.iv_res2_5, R.id.iv_res3_5, R.id.iv_res4_5, R.id.iv_res5_5};
    private static final List<Integer> SHAPES = Arrays.asList(R.mipmap.forma1_negra, R.mipmap.forma2_negra,
            R.mipmap.forma3_negra, R.mipmap.forma4_negra, R.mipmap.forma5_negra, R.mipmap.forma6_negra,
            R.mipmap.forma7_negra, R.mipmap.forma8_negra);

    @Test
    public void fiveRoundsOfTheOddShapeWithMusicThroughout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for a source before preparing it: 5000 ms long, with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.music3),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Screens.prefs().edit().putBoolean("es_test", true).putInt("tiempo_juego", 100)
                .putInt("tiempo_test", 40).putInt("total_mini5", 5).putInt("acierto_mini5", 2).putInt("puntos", 7).apply();
        Juego5Activity game = Screens.startGame(5, Juego5Activity.class);

        Intent music = shadowOf(app).getNextStartedService();
        assertEquals(MusicaFondo.class.getName(), music.getComponent().getClassName());
        // A started service is only recorded, so it is created and sent its start command here,
        // with flags 0 and start id 1.
        ServiceController<MusicaFondo> service = Robolectric.buildService(MusicaFondo.class, music).create().startCommand(0, 1);
        MediaPlayer first = player(service.get());
        assertEquals(R.raw.music3, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());

        boolean[] hits = {true, true, false, true, true};
        for (int round = 0; round < 5; round++) {
            // Each round: 0.5 s, the answer, then 1.1 s before its mark shows.
            Screens.idle(500);
            answer(game, hits[round]);
            Screens.idle(1100);
            assertEquals(hits[round] ? R.mipmap.acierto : R.mipmap.fallo, Screens.image(game, MARKS[round]));
        }
        Screens.idle(500);
        assertEquals(CompletaActivity.class.getName(), Screens.nextStartedName());

        SharedPreferences prefs = Screens.prefs();
        Screens.assertResults(hits);
        // Four hits: two stars; 8.5 s played; 6 hits in 10 rounds overall.
        assertEquals(2, prefs.getInt("estrellas_actuales", -1));
        assertEquals(9, prefs.getInt("puntos", 0));
        // The 8.5 s are 5 × (0.5 + 1.1) s plus the final 0.5 s; the whole seconds, 8, go to both
        // totals.
        assertEquals(108, prefs.getInt("tiempo_juego", 0));
        assertEquals(48, prefs.getInt("tiempo_test", 0));
        assertEquals("00:08", Screens.text(game, R.id.chronometer2_5));
        assertEquals("00:08", prefs.getString("tiempo_nivel", null));
        assertEquals(10, prefs.getInt("total_mini5", 0));
        // Hits 2 + 4 = 6 of 5 + 5 = 10 rounds give 60.
        assertEquals(6, prefs.getInt("acierto_mini5", 0));
        assertEquals(60, prefs.getInt("porcentaje5", 0));

        // The 5 s track ended mid-game and a new player took over; game end stops the service.
        MediaPlayer last = player(service.get());
        assertNotSame(first, last);
        assertTrue(last.isPlaying());
        assertEquals(MusicaFondo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // END is the player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        Screens.assertNoTimeoutLater();
    }

    /** Taps the shape that appears once, or one that repeats; a second tap in the same round is ignored. */
    private static void answer(Juego5Activity game, boolean hit) {
        Map<Integer, List<ImageView>> byShape = new HashMap<>();
        for (int id : CARDS) {
            ImageView card = game.findViewById(id);
            // Cards are grouped by the drawable they show.
            byShape.computeIfAbsent(Screens.image(card), k -> new ArrayList<>()).add(card);
        }
        assertTrue(SHAPES.containsAll(byShape.keySet()));
        ImageView odd = null;
        ImageView repeated = null;
        for (List<ImageView> cards : byShape.values()) {
            // Only one shape may appear on a single card; a second one fails assertNull.
            if (cards.size() == 1) {
                assertNull(odd);
                odd = cards.get(0);
            } else {
                // Any card of a shape shown more than once serves as the wrong tap.
                repeated = cards.get(0);
            }
        }
        ImageView tapped = hit ? odd : repeated;
        tapped.performClick();
        // Tapping the odd card again must change nothing: the first tap's colour and big image
        // still show.
        odd.performClick();
        int colour = game.getColor(hit ? R.color.acierto : R.color.fallo);
        // SRC_ATOP tints the tapped card with the hit or fail colour.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), tapped.getColorFilter());
        assertEquals(hit ? R.mipmap.acierto_grande : R.mipmap.fallo_grande, Screens.image(game, R.id.iv_grande_5));
    }


    private static MediaPlayer player(MusicaFondo service) throws Exception {
        // Reads the private field reproductor by reflection, the service's current player.
        Field field = MusicaFondo.class.getDeclaredField("reproductor");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }
}
