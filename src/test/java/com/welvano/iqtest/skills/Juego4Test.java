/*
 * Plays the equation game, game 4, through Juego1Test's five rounds with solve giving each answer,
 * and checks over 200 runs that genera_opciones_incorrectas makes three wrong options that differ
 * from each other and from the answer.
 */
package com.welvano.iqtest.skills;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class Juego4Test {

    @Test
    public void fiveEquationsAreMarkedAndTheTotalsStoredBeforeCompleta() {
        Juego1Test.playFiveQuestions(4, Juego4Activity.class, false, game -> "" + solve(Screens.text(game, R.id.tv_pregunta4)),
                false, true, true, false, true);
    }

    @Test
    public void wrongOptionsDifferFromTheAnswerAndEachOtherAsShown() {
        Juego4Activity game = Screens.open(Juego4Activity.class);
        for (int i = 0; i < 200; i++) {
            game.genera_opciones_incorrectas(1);
            assertEquals(4, new HashSet<>(Arrays.asList(1, game.numero_a, game.numero_b, game.numero_c)).size());
        }
    }

    /** The hidden term of "a op b = c", one of a, b or c shown as "?"; op is +, - or x. */
    private static int solve(String question) {
        String[] t = question.split(" ");
        boolean plus = t[1].equals("+"), minus = t[1].equals("-");
        if (t[4].equals("?")) {
            int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]);
            return plus ? a + b : minus ? a - b : a * b;
        }
        int c = Integer.parseInt(t[4]), known = Integer.parseInt(t[t[0].equals("?") ? 2 : 0]);
        // With c shown, known is the operand given: + gives c − known, x gives c / known, and -
        // gives c + b for a hidden a or a − c for a hidden b, so 9 - ? = 4 gives 5.
        return plus ? c - known : !minus ? c / known : t[0].equals("?") ? c + known : known - c;
    }
}
