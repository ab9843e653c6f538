/*
 * Entry screen with a single start button, whose first tap opens MenuActivity and finishes this
 * screen. If the activity is launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once
 * without setting a layout. Back calls ADpps.exitApp.
 */
package com.welvano.iqtest.skills;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.MainADpps;

public class MainActivity extends MainADpps implements View.OnClickListener {
    private ImageView bt_start;


    /**
     * Lets only the first tap navigate, so a double tap cannot start MenuActivity twice; it resets
     * on each onCreate.
     */
    private boolean ha_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ha_pulsado = false;

        // Relaunched from the launcher while the task already exists: just close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // The layout, banner and listener are set up only in this branch, so bt_start stays
            // null when the activity finishes early.
            setContentView(R.layout.activity_main);

            setBanner(R.id.hueco_banner);

            bt_start = (ImageView) findViewById(R.id.bt_start);
            bt_start.setOnClickListener(this);
        }


    }

    @Override
    public void onClick(View v) {

        // Written on every click before the switch, including ignored repeat taps.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

        switch (v.getId()) {
            case R.id.bt_start:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_menu();
                }
                break;
            default:
                break;
        }

    }

    public void lanza_menu() {

        Intent i = new Intent(MainActivity.this, MenuActivity.class);

        startActivity(i);
        // Finishing removes this screen from the back stack; MenuActivity's back handler names
        // MainActivity explicitly.
        finish();
    }

    public void lanza_resultado() {

        Intent i = new Intent(MainActivity.this, ResultadoTestActivity.class);

        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.exitApp(this);
    }
}
