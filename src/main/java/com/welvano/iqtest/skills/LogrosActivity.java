/*
 * Shows the 24 achievement medals. onCreate loads each medal's locked flag from default shared
 * preferences, then sizes the fonts from the screen width. It then resolves each medal's image and
 * caption views by name and gives each either the placeholder image or its own image, with a
 * styled caption. inicia_preferencias must run before inicia_medallas because the latter reads
 * bloqueado by index. Back writes pantalla_activa and hands navigation to ADpps.onBackActivity
 * with StadisticsActivity.
 */
package com.welvano.iqtest.skills;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.ArrayList;

public class LogrosActivity extends ActivityADpps {


    private TextView tv_titu_logros;
    private ArrayList<ImageView> medalla;
    private ArrayList<TextView> texto_medalla;
    /**
     * Index i holds the flag stored under key "bloqueado"+(i+1); true means locked.
     */
    private ArrayList<Boolean> bloqueado;

    public int sizeFont = 0;
    public int sizeFont2 = 0;
    public DisplayMetrics metrics;
    private boolean ha_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logros);

        setBanner(R.id.hueco_banner);

        // Must run before inicia_medallas, which reads bloqueado.get(i) for all 24 positions.
        inicia_preferencias();


        ha_pulsado = false;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Integer division of the width in pixels: a 1080 px screen gives a 90 px title and
        // 1080/26 = 41 px captions.
        sizeFont = metrics.widthPixels / 12;
        sizeFont2 = metrics.widthPixels / 26;


        // Runs after sizeFont2 is set, because every caption is styled with it.
        inicia_medallas();

        tv_titu_logros = (TextView) findViewById(R.id.tv_titu_logros);
        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_logros, getResources().getString(R.string.titu_logros), sizeFont, true);
    }

    public void inicia_preferencias() {
        bloqueado = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            // Keys are 1-based, so i=0 reads "bloqueado1"; a missing key defaults to true, so a
            // medal with no saved flag shows as locked.
            bloqueado.add(i, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado" + (i + 1), true));
        }
    }

    public void inicia_medallas() {
        medalla = new ArrayList<>();
        texto_medalla = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            // Views are found by building their id names at runtime, so the layout must define
            // iv_medalla1..iv_medalla24 and tv_medalla1..tv_medalla24.
            medalla.add(i, (ImageView) findViewById(getResources().getIdentifier("iv_medalla" + (i + 1), "id", getPackageName())));
            texto_medalla.add(i, (TextView) findViewById(getResources().getIdentifier("tv_medalla" + (i + 1), "id", getPackageName())));

            // Locked medals show the generic placeholder image
            if (bloqueado.get(i)) {
                medalla.get(i).setImageResource(getResources().getIdentifier("medalla_0", "mipmap", getPackageName()));
            } else {
                // Unlocked medal i shows mipmap medalla_(i+1); for example, i=4 uses medalla_5.
                medalla.get(i).setImageResource(getResources().getIdentifier("medalla_" + (i + 1), "mipmap", getPackageName()));
            }

            // Caption text comes from string resource texto_medalla(i+1), which must exist for
            // each of the 24 positions.
            aplica_estilo_fuente(this, "fina", "gris_oscuro", texto_medalla.get(i),
                    getResources().getString(getResources().getIdentifier("texto_medalla" + (i + 1), "string", getPackageName())),
                    sizeFont2, false);
        }
    }

    /**
     * Picks the asset font by name ("fina" gives calisto.TTF, "grande" gives peace.ttf) and sets
     * text and size in raw pixels. The autosize flag only controls whether a black shadow is
     * drawn. The colour "blanco" sets white, "gris_oscuro" uses the colour resource, and any other
     * value leaves the layout's colour.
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
        // COMPLEX_UNIT_PX applies the width-derived pixel size without density scaling.
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanio_letra);

        if (color.equals("blanco")) {
            text_view.setTextColor(Color.WHITE);
        } else if (color.equals("gris_oscuro")) {
            text_view.setTextColor(getResources().getColor(R.color.gris_oscuro));
        }

    }

    @Override
    public void onBackPressed() {
        // Stores pantalla_activa as true before leaving, as the other screens do on navigation.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
        ADpps.onBackActivity(this, StadisticsActivity.class, null);
    }

}
