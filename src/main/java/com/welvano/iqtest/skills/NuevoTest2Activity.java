/*
 * Shows the last saved IQ result. onCreate reads "numero_iq" (sentinel "Non") and "fecha_iq" from
 * default shared preferences and turns the number into n_iq. It then fills the number, date and
 * category text and sets the arc progress bar to n_iq. The first tap on the new-test button stores
 * num_juego as 1, opens TutoGameActivity and finishes this screen. Back hands navigation to
 * ADpps.onBackActivity with MenuActivity.
 */
package com.welvano.iqtest.skills;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;
import com.shinelw.library.ColorArcProgressBar;

public class NuevoTest2Activity extends ActivityADpps implements View.OnClickListener {


    private TextView txt1, txt2, txt3, num_iq, texto_iq, tv_titu_testini;
    private ColorArcProgressBar bar1;
    private ImageView bt_nuevo;
    /**
     * Raw stored string shown as-is in num_iq, so "Non" is displayed when no result exists.
     */
    private String str_n_iq = "";
    private String fecha_guardada = "";
    /**
     * 0 when no result is stored; it drives both the progress bar and the category text.
     */
    private int n_iq = 0;

    public int sizeFont = 0;
    public int sizeFont2 = 0;
    public int sizeFont3 = 0;

    public DisplayMetrics metrics;
    private boolean ha_pulsado = false;
    private boolean pantalla_activa = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_nuevo_test);

        setBanner(R.id.hueco_banner);

        pantalla_activa = false;
        str_n_iq = PreferenceManager.getDefaultSharedPreferences(this).getString("numero_iq", "Non");

        // With no stored date, the tipo_media0 string is shown in upper case.
        fecha_guardada = PreferenceManager.getDefaultSharedPreferences(this).getString("fecha_iq", getResources().getString(R.string.tipo_media0).toUpperCase());

        // "Non" means no test has been taken yet
        if (str_n_iq.equals("Non")) {
            n_iq = 0;
        } else {
            // The stored value must be an integer string; otherwise parseInt throws
            // NumberFormatException and onCreate fails.
            n_iq = Integer.parseInt(str_n_iq);
        }
        ha_pulsado = false;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // On a 1080 px wide screen this gives 90, 72 and 216 px for the title, labels and score.
        sizeFont = metrics.widthPixels / 12;
        sizeFont2 = metrics.widthPixels / 15;
        sizeFont3 = metrics.widthPixels / 5;


        num_iq = (TextView) findViewById(R.id.tv_num_iq);
        texto_iq = (TextView) findViewById(R.id.texto__iq);
        bar1 = (ColorArcProgressBar) findViewById(R.id.bar1);
        tv_titu_testini = (TextView) findViewById(R.id.tv_titu_testini);
        txt1 = (TextView) findViewById(R.id.tv_texto1_testini);
        txt2 = (TextView) findViewById(R.id.tv_texto2_testini);
        txt3 = (TextView) findViewById(R.id.tv_texto3_testini);

        bt_nuevo = (ImageView) findViewById(R.id.iv_nuevo_test);

        bt_nuevo.setOnClickListener(this);


        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_testini, getResources().getString(R.string.titu_testini), sizeFont, true);
        // The score uses the largest size, sizeFont3, and no shadow.
        aplica_estilo_fuente(this, "grande", "blanco", num_iq, str_n_iq, sizeFont3, false);
        aplica_estilo_fuente(this, "fina", "blanco", texto_iq, "IQ.", sizeFont2, false);
        aplica_estilo_fuente(this, "fina", "blanco", txt1, getResources().getString(R.string.ultimo_resultado), sizeFont, false);
        aplica_estilo_fuente(this, "fina", "blanco", txt2, fecha_guardada, sizeFont, false);
        // Called after n_iq is set above, since obtiene_texto_tipo reads it.
        aplica_estilo_fuente(this, "fina", "blanco", txt3, obtiene_texto_tipo(), sizeFont2, false);

        // Receives 0 when no test has been stored.
        bar1.setCurrentValues(n_iq);
    }

    /**
     * Maps n_iq to a category string: 0 gives tipo_media0, 1–84 tipo_media1, 85–108 tipo_media2,
     * 109–128 tipo_media3 and 129–135 tipo_media4. For example, 110 gives tipo_media3. Negative
     * values and values above 135 return an empty string.
     */
    public String obtiene_texto_tipo() {
        String text = "";
        if (n_iq == 0) {
            text = getResources().getString(R.string.tipo_media0);
        }
        // This chain is a separate if, but n_iq == 0 matches none of its branches, so the
        // tipo_media0 text set above is kept.
        if (n_iq > 0 && n_iq < 85) {
            text = getResources().getString(R.string.tipo_media1);
        } else if (n_iq >= 85 && n_iq < 109) {
            text = getResources().getString(R.string.tipo_media2);
        } else if (n_iq >= 109 && n_iq < 129) {
            text = getResources().getString(R.string.tipo_media3);
        } else if (n_iq >= 129 && n_iq <= 135) {
            text = getResources().getString(R.string.tipo_media4);
        }

        return text;
    }

    /**
     * Same styling as the other screens: the flag only adds the shadow, and only "blanco" changes
     * the colour.
     */
    public void aplica_estilo_fuente(Context context, String tipo_letra, String color, TextView text_view, String text_txt, float tamanio_letra, boolean autosize) {

        String fuente = "";
        if (tipo_letra.equals("fina")) {
            fuente = "calisto.TTF";
        } else if (tipo_letra.equals("grande")) {
            fuente = "peace.ttf";
        }
        Typeface font = Typeface.createFromAsset(context.getAssets(), fuente);

        text_view.setTypeface(font);
        text_view.setText(text_txt);
        if (autosize) {
            text_view.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
        }
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanio_letra);

        if (color.equals("blanco")) {
            text_view.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {

        pantalla_activa = true;

        switch (v.getId()) {
            case R.id.iv_nuevo_test:
                // The first tap wins; further taps are ignored until the activity is recreated.
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_realiza_nuevo();
                }
                break;

            default:
                break;
        }

    }

    public void lanza_realiza_nuevo() {


        // Stores num_juego as 1 in default shared preferences before TutoGameActivity starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("num_juego", 1).apply();
        Intent i = new Intent(NuevoTest2Activity.this, TutoGameActivity.class);

        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {

        pantalla_activa = true;

        ADpps.onBackActivity(this, MenuActivity.class, null);
    }

}
