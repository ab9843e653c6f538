/*
 * Walks the screens that lead into a game and checks what each button starts, what it stores and
 * where back goes. Most buttons are tapped and then a second button is tapped, to check that only
 * the first one starts a screen. shakes and animates sample a view frame by frame with the
 * choreographer paused, and animates is also used by GameExitTest.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.shinelw.library.ColorArcProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** Start screen, menu, new-test screen, categories and tutorial: the way into every game. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void startButtonOpensMenuOnceAndBackLeavesTheApp() {
        MainActivity start = open(MainActivity.class);
        click(start, R.id.bt_start);
        // The second tap must start nothing more.
        click(start, R.id.bt_start);
        assertEquals(MenuActivity.class.getName(), nextStartedName());
        assertNull(nextStarted());
        assertTrue(start.isFinishing());

        MainActivity again = open(MainActivity.class);
        // Back on the start screen finishes it without starting another.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void menuButtonsOpenTheirScreensOnceAndBackOpensStart() {
        int[] buttons = {R.id.iv_bt_menu1, R.id.iv_bt_menu2, R.id.iv_bt_menu3};
        Class<?>[] targets = {NuevoTest2Activity.class, CategoriesActivity.class, StadisticsActivity.class};
        // Only the first menu button sets es_test; the other two clear it.
        boolean[] test = {true, false, false};
        for (int i = 0; i < buttons.length; i++) {
            // es_test is first set to the opposite value, so the assertion proves the button wrote
            // it.
            prefs().edit().putBoolean("es_test", !test[i]).commit();
            MenuActivity menu = open(MenuActivity.class);
            click(menu, buttons[i]);
            // A tap on the next button, wrapping to the first, must start nothing.
            click(menu, buttons[(i + 1) % 3]);
            assertEquals(targets[i].getName(), nextStartedName());
            assertNull(nextStarted());
            assertEquals(test[i], prefs().getBoolean("es_test", !test[i]));
            assertTrue(menu.isFinishing());
        }
        MenuActivity menu = open(MenuActivity.class);
        menu.onBackPressed();
        // Back from the menu reopens the start screen.
        assertEquals(MainActivity.class.getName(), nextStartedName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void statisticsButtonShakesOnlyWhileThereIsNewsAndTheScreenIsOpen() {
        // With no news stored the statistics button stays still; once hay_novedad is set it
        // shakes, and so does iv_bt_logros on the statistics screen.
        assertFalse(shakes(MenuActivity.class, R.id.iv_bt_menu3));
        prefs().edit().putBoolean("hay_novedad", true).commit();
        assertTrue(shakes(MenuActivity.class, R.id.iv_bt_menu3));
        assertTrue(shakes(StadisticsActivity.class, R.id.iv_bt_logros));
    }

    /** Whether the button shakes while its screen is open; it must stop once the screen is left. */
    static boolean shakes(Class<? extends Activity> screen, int button) {
        // While paused, the choreographer's frames follow the idled clock.
        ShadowChoreographer.setPaused(true);
        Activity opened = open(screen);
        View view = opened.findViewById(button);
        boolean moved = animates(view);
        opened.finish();
        // 3 s after finish, the animation must have stopped.
        idle(3000);
        assertFalse("still animated after the screen was left", animates(view));
        ShadowChoreographer.setPaused(false);
        return moved;
    }

    /** Watches the view frame by frame for 3.2 s, longer than one round of any repeated animation. */
    static boolean animates(View view) {
        boolean moved = false;
        // 200 frames of 16 ms make 3.2 s.
        for (int frame = 0; frame < 200; frame++) {
            idle(16);
            // Any frame with a shift, or a scale other than 1, counts as movement.
            moved |= view.getTranslationX() != 0 || view.getScaleX() != 1;
        }
        return moved;
    }

    @Test
    public void newTestScreenShowsLastResultAndStartsAtGameOne() {
        // num_juego starts at 4 to show that the new-test button resets it to 1.
        prefs().edit().putString("numero_iq", "112").putString("fecha_iq", "MARCH 7, 2017").putInt("num_juego", 4).commit();
        NuevoTest2Activity screen = open(NuevoTest2Activity.class);
        assertEquals("112", text(screen, R.id.tv_num_iq));
        assertEquals("MARCH 7, 2017", text(screen, R.id.tv_texto2_testini));
        // For a stored 112 the third line shows tipo_media3 and the arc bar shows 112.
        assertEquals(screen.getString(R.string.tipo_media3), text(screen, R.id.tv_texto3_testini));
        assertEquals(112f, ((ColorArcProgressBar) screen.findViewById(R.id.bar1)).getCurrentValues(), 0f);
        click(screen, R.id.iv_nuevo_test);
        assertEquals(TutoGameActivity.class.getName(), nextStartedName());
        assertEquals(1, prefs().getInt("num_juego", 0));
    }

    @Test
    public void newTestScreenBeforeAnyTestShowsNoResult() {
        NuevoTest2Activity screen = open(NuevoTest2Activity.class);
        // With nothing stored the screen shows Non, tipo_media0 upper-cased and a bar at 0.
        assertEquals("Non", text(screen, R.id.tv_num_iq));
        assertEquals(screen.getString(R.string.tipo_media0).toUpperCase(), text(screen, R.id.tv_texto2_testini));
        assertEquals(screen.getString(R.string.tipo_media0), text(screen, R.id.tv_texto3_testini));
        assertEquals(0f, ((ColorArcProgressBar) screen.findViewById(R.id.bar1)).getCurrentValues(), 0f);
    }

    @Test
    public void eachCategoryOpensTheTutorialOfItsGame() {
        int[] buttons = {R.id.iv_bt1_cate, R.id.iv_bt2_cate, R.id.iv_bt3_cate, R.id.iv_bt4_cate, R.id.iv_bt5_cate};
        for (int game = 1; game <= 5; game++) {
            CategoriesActivity categories = open(CategoriesActivity.class);
            click(categories, buttons[game - 1]);
            // game % 5 picks the next button, wrapping from 5 to the first; that tap must neither
            // start a screen nor change num_juego.
            click(categories, buttons[game % 5]);
            assertEquals(TutoGameActivity.class.getName(), nextStartedName());
            assertNull(nextStarted());
            assertEquals(game, prefs().getInt("num_juego", 0));
        }
        CategoriesActivity categories = open(CategoriesActivity.class);
        categories.onBackPressed();
        assertEquals(MenuActivity.class.getName(), nextStartedName());
    }

    @Test
    public void tutorialShowsItsGameAndStartOpensIt() {
        Class<?>[] games = {Juego1Activity.class, Juego2Activity.class, Juego3Activity.class, Juego4Activity.class, Juego5Activity.class};
        int[] logos = {R.mipmap.logo_juego1, R.mipmap.logo_juego2, R.mipmap.logo_juego3, R.mipmap.logo_juego4, R.mipmap.logo_juego5};
        int[] cards = {R.mipmap.tarjeta_tuto1, R.mipmap.tarjeta_tuto2, R.mipmap.tarjeta_tuto3, R.mipmap.tarjeta_tuto4, R.mipmap.tarjeta_tuto5};
        int[] categories = {R.string.catego1, R.string.catego2, R.string.catego3, R.string.catego4, R.string.catego5};
        int[] names = {R.string.nombre_juego1, R.string.nombre_juego2, R.string.nombre_juego3, R.string.nombre_juego4, R.string.nombre_juego5};
        for (int game = 1; game <= 5; game++) {
            // The tutorial takes its game from num_juego: the category title upper-cased, the
            // name, the logo and the card.
            prefs().edit().putInt("num_juego", game).commit();
            TutoGameActivity tutorial = open(TutoGameActivity.class);
            assertEquals(tutorial.getString(categories[game - 1]).toUpperCase(), text(tutorial, R.id.tv_titu_intro));
            assertEquals(tutorial.getString(names[game - 1]), text(tutorial, R.id.tv_nombre_juego));
            assertEquals(logos[game - 1], image(tutorial, R.id.iv_logo_juego));
            assertEquals(cards[game - 1], image(tutorial, R.id.iv_tuto_juego));
            click(tutorial, R.id.iv_start_juego);
            // A second start tap must not open the game twice.
            click(tutorial, R.id.iv_start_juego);
            assertEquals(games[game - 1].getName(), nextStartedName());
            assertNull(nextStarted());
        }
    }

    @Test
    public void backOnTutorialAsksInTestModeAndReturnsToCategoriesInPractice() {
        // With es_test not stored, back goes straight to categories.
        TutoGameActivity practice = open(TutoGameActivity.class);
        practice.onBackPressed();
        assertEquals(CategoriesActivity.class.getName(), nextStartedName());

        prefs().edit().putBoolean("es_test", true).commit();
        TutoGameActivity test = open(TutoGameActivity.class);
        test.onBackPressed();
        AlertDialog dialog = Screens.latestDialog();
        assertEquals(test.getString(R.string.descripcion2), shadowOf(dialog).getMessage().toString());
        // In test mode, back only asks.
        assertNull(nextStarted());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Cancel keeps the tutorial open and starts nothing.
        assertNull(nextStarted());
        assertFalse(test.isFinishing());

        test.onBackPressed();
        Screens.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming starts the menu and finishes the tutorial.
        assertEquals(MenuActivity.class.getName(), nextStartedName());
        assertTrue(test.isFinishing());
    }
}
