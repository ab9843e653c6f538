package com.welvano.iqtest.skills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Juego4Test {

    @Test
    public void fiveEquationsAreMarkedAndTheTotalsStoredBeforeCompleta() {
        Juego1Test.playFiveQuestions(4, Juego4Activity.class, false, game -> "" + solve(Screens.text(game, R.id.tv_pregunta4)),
                false, true, true, false, true);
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
        return plus ? c - known : !minus ? c / known : t[0].equals("?") ? c + known : known - c;
    }
}
