/*
 * Shows the intro screen for one of five games, picked by the "num_juego" preference (default 1).
 * It shows a category title, the game name, an "example" label, a logo and a tutorial card, with
 * text sized from the screen width. Tapping the start image sets "pantalla_activa" to true and
 * launches the matching game activity once, then closes this screen. The back button depends on
 * "es_test": in test mode a confirm dialog closes any open game activities and returns to the
 * menu. Otherwise it returns to the categories screen.
 */
package com.welvano.iqtest.skills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class TutoGameActivity extends ActivityADpps implements View.OnClickListener{

    /**
     * Game index, expected 1 to 5; onCreate reads it from preferences. It selects the images, the
     * texts and which game the start tap launches.
     */
    private int num_juego = 0;

    private TextView tv_titu_intro,tv_nombre_juego,tv_example;
    private ImageView iv_logo_juego, iv_start_juego, iv_tuto_juego;

    /**
     * Pixel text sizes derived from screen width in onCreate; a 1080 px wide screen gives 1080/12
     * = 90 and 1080/20 = 54.
     */
    public int sizeFont = 0;
    public int sizeFont2 = 0;
    public DisplayMetrics metrics;
    /**
     * Chooses the back-button behaviour in onBackPressed.
     */
    private boolean es_test;
    /**
     * Set on the first start tap so later taps launch nothing. onCreate resets it.
     */
    private boolean ha_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuto_game);

        setBanner(R.id.hueco_banner);

        // Both preferences must be read before the views are filled, because the title, name and
        // image helpers all switch on num_juego.
        es_test = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test", false);
        num_juego = PreferenceManager.getDefaultSharedPreferences(this).getInt("num_juego", 1);
        ha_pulsado = false;

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sizeFont = (metrics.widthPixels / 12);
        sizeFont2 = (metrics.widthPixels / 20);

        tv_titu_intro = (TextView)findViewById(R.id.tv_titu_intro);
        tv_nombre_juego = (TextView)findViewById(R.id.tv_nombre_juego);
        iv_logo_juego = (ImageView)findViewById(R.id.iv_logo_juego);
        tv_example = (TextView)findViewById(R.id.tv_example);
        iv_tuto_juego = (ImageView)findViewById(R.id.iv_tuto_juego);
        iv_start_juego = (ImageView)findViewById(R.id.iv_start_juego);
        iv_start_juego.setOnClickListener(this);

        // The title uses the "grande" font with a drop shadow; the name and example label use
        // "fina" without one, and the example label is smaller.
        aplica_estilo_fuente(this,"grande","blanco",tv_titu_intro,getTitulo_intro(),sizeFont,true);
        aplica_estilo_fuente(this,"fina","blanco",tv_nombre_juego,getNombre_juego(),sizeFont,false);
        aplica_estilo_fuente(this,"fina","blanco",tv_example,getResources().getString(R.string.example),sizeFont2,false);

        establece_imagenes_juego();

    }

    /**
     * For a num_juego outside 1 to 5, no case matches and both image views keep whatever the
     * layout gives them.
     */
    public void establece_imagenes_juego(){
        switch(num_juego){
            case 1:
                iv_logo_juego.setImageResource(R.mipmap.logo_juego1);
                iv_tuto_juego.setImageResource(R.mipmap.tarjeta_tuto1);
                break;
            case 2:
                iv_logo_juego.setImageResource(R.mipmap.logo_juego2);
                iv_tuto_juego.setImageResource(R.mipmap.tarjeta_tuto2);
                break;
            case 3:
                iv_logo_juego.setImageResource(R.mipmap.logo_juego3);
                iv_tuto_juego.setImageResource(R.mipmap.tarjeta_tuto3);
                break;
            case 4:
                iv_logo_juego.setImageResource(R.mipmap.logo_juego4);
                iv_tuto_juego.setImageResource(R.mipmap.tarjeta_tuto4);
                break;
            case 5:
                iv_logo_juego.setImageResource(R.mipmap.logo_juego5);
                iv_tuto_juego.setImageResource(R.mipmap.tarjeta_tuto5);
                break;
        }
    }

    /**
     * Maps the style keys to asset font files and colours. Any other colour key leaves the view's
     * current text colour.
     */
    public void aplica_estilo_fuente(Context mContext, String fuente, String color, TextView tv, String texto, float size, boolean shadow){
        String nombre_font = "";
        if(fuente.equals("fina")) nombre_font = "calisto.TTF";
        else if(fuente.equals("grande")) nombre_font = "peace.ttf";

        Typeface type = Typeface.createFromAsset(mContext.getAssets(),nombre_font);
        tv.setTypeface(type);
        tv.setText(texto);
        if(shadow) tv.setShadowLayer(1f, 2f, 2f, Color.BLACK);
        // The size is applied in raw pixels, so the width-derived sizes are used as they are, with
        // no density scaling.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);

        if(color.equals("blanco")) tv.setTextColor(Color.WHITE);
        else if(color.equals("gris_oscuro")) tv.setTextColor(getResources().getColor(R.color.gris_oscuro));

    }

    /**
     * Returns an empty string when num_juego is outside 1 to 5.
     */
    public String getNombre_juego(){
        String nombre = "";
        switch(num_juego){
            case 1: nombre = getResources().getString(R.string.nombre_juego1); break;
            case 2: nombre = getResources().getString(R.string.nombre_juego2); break;
            case 3: nombre = getResources().getString(R.string.nombre_juego3); break;
            case 4: nombre = getResources().getString(R.string.nombre_juego4); break;
            case 5: nombre = getResources().getString(R.string.nombre_juego5); break;
        }
        return nombre;
    }

    /**
     * Same mapping as getNombre_juego but from the category strings, upper-cased; an out-of-range
     * index gives an empty title.
     */
    public String getTitulo_intro(){
        String titulo = "";
        switch(num_juego){
            case 1: titulo = getResources().getString(R.string.catego1).toUpperCase(); break;
            case 2: titulo = getResources().getString(R.string.catego2).toUpperCase(); break;
            case 3: titulo = getResources().getString(R.string.catego3).toUpperCase(); break;
            case 4: titulo = getResources().getString(R.string.catego4).toUpperCase(); break;
            case 5: titulo = getResources().getString(R.string.catego5).toUpperCase(); break;
        }
        return titulo;
    }


    public void onClick(View v) {

        // This runs for every click, before the view id is checked.
        PreferenceManager.getDefaultSharedPreferences(TutoGameActivity.this).edit().putBoolean("pantalla_activa", true).apply();
        switch (v.getId()) {
            case R.id.iv_start_juego:
                // Ignore repeated taps so the game is launched only once
                if (!ha_pulsado) {
                    // Set before launching, so a second tap that arrives before the finish takes
                    // effect is ignored.
                    ha_pulsado = true;
                    if (num_juego == 1) {
                        lanza_juego1();
                    } else if (num_juego == 2) {
                        lanza_juego2();
                    } else if (num_juego == 3) {
                        lanza_juego3();
                    } else if (num_juego == 4) {
                        lanza_juego4();
                    } else if (num_juego == 5) {
                        lanza_juego5();
                    }
                }
                break;

        }
    }


    /**
     * Opens the completion screen but, unlike the game launchers, keeps this activity open.
     */
    public void lanza_final(){
        startActivity(new Intent(this, CompletaActivity.class));
    }

    /**
     * Each launcher finishes this activity, so backing out of the game does not return to the
     * tutorial.
     */
    public void lanza_juego1(){
        startActivity(new Intent(this,Juego1Activity.class));
        finish();
    }

    public void lanza_juego2(){
        startActivity(new Intent(this,Juego2Activity.class));
        finish();
    }

    public void lanza_juego3(){
        startActivity(new Intent(this,Juego3Activity.class));
        finish();
    }

    public void lanza_juego4(){
        startActivity(new Intent(this,Juego4Activity.class));
        finish();
    }

    public void lanza_juego5(){
        startActivity(new Intent(this,Juego5Activity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // In test mode, leaving needs a confirmation.
        if(es_test){

            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // Not cancelable, so the user must pick one of the two buttons to close the
                // dialog.
                alert.setCancelable(false);
                alert.setTitle(getResources().getString(R.string.titulo2));
                alert.setMessage(getResources().getString(R.string.descripcion2));

                alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        PreferenceManager.getDefaultSharedPreferences(TutoGameActivity.this).edit().putBoolean("pantalla_activa", true).apply();

                        // These are static references held by the game activities. Each one that
                        // is non-null is finished, so no game screen is left behind when the menu
                        // opens.
                        if(Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
                        if(Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
                        if(Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
                        if(Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
                        if(Juego5Activity.act_j5 != null) Juego5Activity.act_j5.finish();
                        ADpps.onBackActivity(TutoGameActivity.this, MenuActivity.class, null);



                    }
                });
                // Cancel only closes the dialog and keeps the user on this screen.
                alert.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            } catch (Exception e) {
                // If building or showing the dialog throws, the same exit steps as the OK button
                // run without asking.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
                if(Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
                if(Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
                if(Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
                if(Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
                if(Juego5Activity.act_j5 != null) Juego5Activity.act_j5.finish();
                ADpps.onBackActivity(this, MenuActivity.class, null);
            }
        }else{
            // Outside test mode, back goes straight to the categories screen with no dialog.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
            ADpps.onBackActivity(this, CategoriesActivity.class, null);

        }
    }
}
