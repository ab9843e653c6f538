/*
 * Shows a title and five category images. The first tap on any image stores that category's number
 * (1 to 5) under "num_juego" in the default shared preferences, starts TutoGameActivity and closes
 * this screen. Every tap and the back button also set "pantalla_activa" to true. Back navigation
 * goes through ADpps.onBackActivity with MenuActivity as the target. The title uses an asset font
 * whose pixel size scales with screen width.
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

public class CategoriesActivity extends ActivityADpps implements View.OnClickListener{

	private ImageView bt1, bt2, bt3, bt4, bt5;
    private TextView tv_titu_category;
    public DisplayMetrics metrics;
    public int sizeFont;
    /**
     * Blocks a second launch once a category is chosen. It is never reset, because the activity
     * finishes right after the launch.
     */
    private boolean ha_pulsado = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        setBanner(R.id.hueco_banner);

    	ha_pulsado = false;

        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // One twelfth of the screen width in pixels, using integer division: a screen 1080 px wide
        // gives 90 px text.
        sizeFont = (metrics.widthPixels/12);

        tv_titu_category = (TextView)findViewById(R.id.tv_titu_category);

        bt1 = (ImageView) findViewById(R.id.iv_bt1_cate);
        bt2 = (ImageView) findViewById(R.id.iv_bt2_cate);
        bt3 = (ImageView) findViewById(R.id.iv_bt3_cate);
        bt4 = (ImageView) findViewById(R.id.iv_bt4_cate);
        bt5 = (ImageView) findViewById(R.id.iv_bt5_cate);

        // listeners de los 5 botones
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);

        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_category, getResources().getString(R.string.titu_category), sizeFont, true);

    }

    /**
     *  stily = Estilo de fuente a aplicar "fina" ó "grande"
     *  color = Estilo de color a aplicar "blanco"
     *  textView = componente sobre el que aplicar los estilos
     *  titulo = String con el texto definitivo a aplicar
     *  size = tamaño en pixeles de la fuente, aplicado al objeto textView
     */
    public void aplica_estilo_fuente(Context cont, String stily, String color, TextView textView, String titulo, float size, boolean shadow){
        // Only "fina" and "grande" select a font file; any other style leaves this name empty.
        String nombre_fuente = "";

        if (stily.equals("fina")){
            nombre_fuente = "calisto.TTF";
        } else if (stily.equals("grande")){
            nombre_fuente = "peace.ttf";
        }

        // The size is later applied in raw pixels (COMPLEX_UNIT_PX), which matches sizeFont
        // because it is already computed in pixels rather than sp.
        Typeface type = Typeface.createFromAsset(cont.getAssets(), nombre_fuente);
        // aplica fuente
        textView.setTypeface(type);
        // aplica texto
        textView.setText(titulo);
        // aplica sombra
        if (shadow){
            // Black shadow with radius 1, offset 2 px right and 2 px down.
            textView.setShadowLayer(1, 2, 2, Color.BLACK);
        }
        // aplica tamaño de fuente
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // aplica color
        if (color.equals("blanco")){
            // Colors other than "blanco" leave the text color from the layout unchanged.
            textView.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onClick(View v) {
        
        // Written before the id check, so the flag is set on every tap, including repeated taps
        // after a category was already chosen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
        switch ( v.getId() ) {
        case R.id.iv_bt1_cate:
                // Every case tests the same guard, so only the very first tap, on whichever
                // button, reaches lanza_intro.
                if ( ! ha_pulsado ){
                    ha_pulsado = true;
                	lanza_intro(1);
                }
            break;
        case R.id.iv_bt2_cate:
                if ( ! ha_pulsado ){
                    ha_pulsado = true;
                	lanza_intro(2);
                }
            break;
        case R.id.iv_bt3_cate:
                if ( ! ha_pulsado ){
                    ha_pulsado = true;
                	lanza_intro(3);
                }
            break;
        case R.id.iv_bt4_cate:
                if ( ! ha_pulsado ){
                    ha_pulsado = true;
                	lanza_intro(4);
                }
            break;
        case R.id.iv_bt5_cate:
                if ( ! ha_pulsado ){
                    ha_pulsado = true;
                	lanza_intro(5);
                }
            break;
       }            
    }

    public void lanza_intro(int numero){
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the chosen number is already visible to the next activity when it reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("num_juego", numero).apply();

        // utilizaremos un explicit intent para ir a la siguiente actividad
        Intent intent = new Intent(this, TutoGameActivity.class );
        // lanzamos la nueva actividad
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the tutorial does
        // not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the same flag as a tap does, before the ad library takes over back navigation
        // toward MenuActivity.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
        ADpps.onBackActivity(this, MenuActivity.class, null);
    }

}
