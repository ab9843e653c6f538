/*
 * Main menu with three image buttons that lead to a new test, the categories and the statistics.
 * onCreate reads pantalla_activa and hay_novedad from default shared preferences and sizes the
 * title from the screen width. When hay_novedad is true, it starts a self-repeating shake on the
 * statistics button. Each launch method records es_test (true only for a new test), starts its
 * target activity and finishes the menu. The shared ha_pulsado flag lets only the first tap on any
 * button navigate.
 */
package com.welvano.iqtest.skills;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class MenuActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_bt1, iv_bt2, iv_bt3;
    private TextView tv_titu_menu;
    public int sizeFont = 0;

    public DisplayMetrics metrics;
    /**
     * Shared by all three buttons: after the first tap, any later tap is ignored until the
     * activity is created again.
     */
    private boolean ha_pulsado = false;
    private boolean pantalla_activa, hay_novedad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_menu);

        setBanner(R.id.hueco_banner);

        // Both flags default to false when their keys have never been written.
        pantalla_activa = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pantalla_activa", false);
        hay_novedad = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hay_novedad", false);


        ha_pulsado = false;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a 720 px wide screen gives a 60 px title.
        sizeFont = metrics.widthPixels / 12;

        tv_titu_menu = (TextView) findViewById(R.id.tv_titu_menu);
        iv_bt1 = (ImageView) findViewById(R.id.iv_bt_menu1);
        iv_bt2 = (ImageView) findViewById(R.id.iv_bt_menu2);
        iv_bt3 = (ImageView) findViewById(R.id.iv_bt_menu3);

        iv_bt1.setOnClickListener(this);
        iv_bt2.setOnClickListener(this);
        iv_bt3.setOnClickListener(this);

        // This variant has no autosize flag and always draws the shadow.
        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_menu, getResources().getString(R.string.titu_menu), sizeFont);

        if (hay_novedad) {
            // Starts the animation loop only when news is flagged; otherwise the button stays
            // still.
            anima_boton_estadisticas();
        }
    }

    // Shakes the statistics button repeatedly to signal news
    public void anima_boton_estadisticas() {

        // Each round waits 300 ms, shakes for 1000 ms and re-runs 2500 ms after the shake starts,
        // so a shake begins about every 2.8 s, until the menu is finishing. Handler() binds to the
        // calling thread's looper, the main thread here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Looks up iv_bt_menu3 again each round; it is the same view held in iv_bt3.
                YoYo.with(Techniques.Shake).duration(1000).playOn(findViewById(R.id.iv_bt_menu3));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The isFinishing check ends the chain once finish() has been called, for
                        // example after any launch method, so no more shakes are queued for a
                        // closing menu.
                        if (!isFinishing()) anima_boton_estadisticas();
                    }
                }, 2500);
            }
        }, 300);
    }

    /**
     * Only "blanco" sets a colour; any other value keeps the layout's colour. The shadow is
     * applied on every call.
     */
    public void aplica_estilo_fuente(Context context, String tipo_letra, String color, TextView text_view, String text_txt, float tamanio_letra) {

        String fuente = "";
        if (tipo_letra.equals("fina")) {
            fuente = "calisto.TTF";
        } else if (tipo_letra.equals("grande")) {
            fuente = "peace.ttf";
        }
        Typeface font = Typeface.createFromAsset(context.getAssets(), fuente);

        text_view.setTypeface(font);
        text_view.setText(text_txt);
        text_view.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanio_letra);

        if (color.equals("blanco")) {
            text_view.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onClick(View v) {

        // Written on every click, before the double-tap guard is checked.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

        switch (v.getId()) {
            case R.id.iv_bt_menu1:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_nuevo_test();
                }
                break;
            case R.id.iv_bt_menu2:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_categorias();
                }
                break;
            case R.id.iv_bt_menu3:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_estadisticas();
                }
                break;
            default:
                break;
        }

    }

    public void lanza_estadisticas() {

        // The statistics and categories paths store es_test as false; only lanza_nuevo_test stores
        // true.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("es_test", false).apply();

        Intent i = new Intent(MenuActivity.this, StadisticsActivity.class);

        startActivity(i);
        // Finishing also stops the news animation, since its next round sees isFinishing().
        finish();
    }

    public void lanza_categorias() {

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("es_test", false).apply();

        Intent i = new Intent(MenuActivity.this, CategoriesActivity.class);

        startActivity(i);
        finish();
    }

    public void lanza_nuevo_test() {


        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("es_test", true).apply();

        Intent i = new Intent(MenuActivity.this, NuevoTest2Activity.class);

        startActivity(i);
        finish();
    }


    @Override
    public void onBackPressed() {

        // Sets the same flag as clicks do before navigation is handed to ADpps.onBackActivity.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

        ADpps.onBackActivity(this, MainActivity.class, null);
    }

}
