/*
 * Shows the player's saved statistics: score, total play time in seconds, and five category
 * percentages, each read from default shared preferences. onCreate must call inicia_preferencias
 * before any styling, because every label and progress bar is filled from the fields it loads.
 * After filling the screen, it checks time and score thresholds; each newly crossed threshold
 * clears its "bloqueadoN" flag, sets the "hay_novedad" preference and shows the medal overlay
 * after 500 ms. If "hay_novedad" was already true when the preferences were read, the achievements
 * button shakes in a loop. Tapping that button opens LogrosActivity, and Back returns through
 * ADpps.onBackActivity with MenuActivity.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

/**
 * Implements OnClickListener only for the achievements button; the overlay's touch area uses its
 * own anonymous listener set in onCreate.
 */
public class StadisticsActivity  extends ActivityADpps implements View.OnClickListener {
     private  TextView tv_titu_stadistics,
                                                    tv_score, tv_score_num, tv_tiempo, tv_tiempo_num;
     private ImageView iv_bt_logros;
     private  RoundCornerProgressBar progress1, progress2, progress3, progress4, progress5;
     private  TextView tv_cati1, tv_cati2, tv_cati3, tv_cati4, tv_cati5,
                                                    tv_porcen1, tv_porcen2, tv_porcen3, tv_porcen4, tv_porcen5;

     /**
      * Score and play time as loaded by inicia_preferencias; formato_tiempo and the time
      * thresholds treat tiempo_juego as seconds.
      */
     private  int puntos =0;
    private  int tiempo_juego =0;
    /**
     * Category percentages are passed unchanged both to the progress bars and to the " %" labels,
     * with no clamping in this class.
     */
    private  int porcentaje1 =0;
    private  int porcentaje2 =0;
    private  int porcentaje3 =0;
    private  int porcentaje4 =0;
    private  int porcentaje5 =0;

    /**
     * Font sizes in pixels, taken from screen width by integer division: on a 1080 px wide screen
     * they are 90, 60 and 49 (1080/22 = 49.09, truncated).
     */
    public DisplayMetrics metrics;
    public int sizeFont =0;
    public int sizeFont2 =0;
    public int sizeFont3 =0;

    /**
     * contenidoView holds the medal notice text, and ll_touch is the tappable area of the
     * capa_medalla overlay that dismisses it.
     */
    private LinearLayout ll_touch;
        private TextView contenidoView;
    private FrameLayout capa_medalla;


    /**
     * hay_novedad keeps the value read at startup; the threshold checks write only the preference,
     * so a medal unlocked during this visit does not start the shake until a later visit.
     */
    private  boolean hay_novedad;
    /**
     * Guards the achievements button so that a second tap before finish() takes effect does not
     * launch LogrosActivity twice.
     */
    private  boolean ha_pulsado =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadistics);
        setBanner(R.id.hueco_banner);
        // Must come before the styling calls below, because they read puntos, tiempo_juego and the
        // porcentaje fields; without it every value would show as 0.
        inicia_preferencias();
        ha_pulsado =false;
        // SIZE SCREEN //
        metrics = new DisplayMetrics();
        // getMetrics fills the object in place; only widthPixels is used, so text scales with
        // screen width rather than density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sizeFont = metrics.widthPixels / 12;
        sizeFont2 = metrics.widthPixels / 18;
        sizeFont3 = metrics.widthPixels / 22;

        tv_titu_stadistics =(TextView) findViewById(R.id.tv_titu_stadistics);
        tv_score =(TextView)findViewById(R.id.tv_score);
        tv_score_num =(TextView)findViewById(R.id.tv_score_num);
        tv_tiempo =(TextView)findViewById(R.id.tv_tiempo);
        tv_tiempo_num =(TextView)findViewById(R.id.tv_tiempo_num);
        iv_bt_logros =(ImageView) findViewById(R.id.iv_bt_logros);
        iv_bt_logros.setOnClickListener(this);

        progress1 =(RoundCornerProgressBar)findViewById(R.id.progress_1);
        progress2 =(RoundCornerProgressBar)findViewById(R.id.progress_2);
        progress3 =(RoundCornerProgressBar)findViewById(R.id.progress_3);
        progress4 =(RoundCornerProgressBar)findViewById(R.id.progress_4);
        progress5 =(RoundCornerProgressBar)findViewById(R.id.progress_5);

        tv_cati1 =(TextView) findViewById(R.id.tv_cati1);
        tv_cati2 =(TextView) findViewById(R.id.tv_cati2);
        tv_cati3 =(TextView) findViewById(R.id.tv_cati3);
        tv_cati4 =(TextView) findViewById(R.id.tv_cati4);
        tv_cati5 =(TextView) findViewById(R.id.tv_cati5);

        tv_porcen1 =(TextView) findViewById(R.id.tv_porcen1);
        tv_porcen2 =(TextView) findViewById(R.id.tv_porcen2);
        tv_porcen3 =(TextView) findViewById(R.id.tv_porcen3);
        tv_porcen4 =(TextView) findViewById(R.id.tv_porcen4);
        tv_porcen5 =(TextView) findViewById(R.id.tv_porcen5);

        contenidoView =(TextView) findViewById(R.id.contenido_estad);
        ll_touch =(LinearLayout) findViewById(R.id.ll_touch_estad);
        // Tapping the overlay writes false to "tiene_aviso" and hides it; capa_medalla is assigned
        // a few lines below, which is still before any tap can arrive.
        ll_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("tiene_aviso",false).apply();
                capa_medalla.setVisibility(View.GONE);
            }
        });
        contenidoView.setText(getResources().getString(R.string.aviso_medallas));
        capa_medalla =(FrameLayout)findViewById(R.id.capa_medalla_estad);
        // Starts hidden; only the runnables posted by the two threshold checks make it visible
        // again.
        capa_medalla.setVisibility(View.GONE);


        // ESTILO FUENTE TITULO //
        aplica_estilo_fuente(StadisticsActivity.this, "grande", "blanco", tv_titu_stadistics,
                getResources().getString(R.string.titu_statistics), sizeFont, true);

        // ESTILO FUENTE SCORE //
        aplica_estilo_fuente(StadisticsActivity.this,"fina","gris_oscuro", tv_score,
                getResources().getString(R.string.puntuacion), sizeFont3,false);
        // String concatenation with "" turns the int score into its decimal text.
        aplica_estilo_fuente(StadisticsActivity.this, "grande", "gris_oscuro", tv_score_num,
                puntos + "", sizeFont2,false);

        // ESTILO FUENTE TIEMPO //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_tiempo,
                getResources().getString(R.string.tiempo), sizeFont3,false);
        // Play time is shown as H:MM:SS built by formato_tiempo; for example, 3725 seconds appears
        // as "1:02:05".
        aplica_estilo_fuente(StadisticsActivity.this, "grande", "gris_oscuro", tv_tiempo_num,
                formato_tiempo(tiempo_juego), sizeFont2,false);

        // ESTILO FUENTE CATEGORIA1 //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_cati1,
                getResources().getString(R.string.catego1), sizeFont3,false);
        // Each category follows the same pattern: label, bar value plus a fixed colour resource,
        // then the percentage text at the larger size sizeFont2.
        progress1.setProgress(porcentaje1);
        progress1.setProgressColor(getResources().getColor(R.color.amarillo));
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_porcen1,
                porcentaje1 + " %", sizeFont2,false);

        // ESTILO FUENTE CATEGORIA2 //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_cati2,
                getResources().getString(R.string.catego2), sizeFont3,false);
        progress2.setProgress(porcentaje2);
        progress2.setProgressColor(getResources().getColor(R.color.rojo));
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_porcen2,
                porcentaje2 + " %", sizeFont2,false);

        // ESTILO FUENTE CATEGORIA3 //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_cati3,
                getResources().getString(R.string.catego3), sizeFont3, false);
        progress3.setProgress(porcentaje3);
        progress3.setProgressColor(getResources().getColor(R.color.violeta));
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_porcen3,
                porcentaje3 + " %", sizeFont2, false);

        // ESTILO FUENTE CATEGORIA4 //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_cati4,
                getResources().getString(R.string.catego4), sizeFont3, false);
        progress4.setProgress(porcentaje4);
        progress4.setProgressColor(getResources().getColor(R.color.verde));
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_porcen4,
                porcentaje4 + " %", sizeFont2, false);

        // ESTILO FUENTE CATEGORIA5 //
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_cati5,
                getResources().getString(R.string.catego5), sizeFont3, false);
        progress5.setProgress(porcentaje5);
        progress5.setProgressColor(getResources().getColor(R.color.azul));
        aplica_estilo_fuente(StadisticsActivity.this, "fina", "gris_oscuro", tv_porcen5,
                porcentaje5 + " %", sizeFont2, false);

        // COMPROBAMOS SI HAY NOVEDAD EN LOS LOGROS //
        comprueba_tiempo_logros();
        // Runs after the time check; both checks may post overlay runnables, and several posts
        // only set VISIBLE repeatedly, so one overlay appears.
        comprueba_estrellas_logros();

        // Uses the value loaded in inicia_preferencias, not anything the two checks above just
        // wrote.
        if(hay_novedad){
            anima_boton_medallas();
        }

    }

    /**
     * The shake starts 300 ms after the call. Each run posts another call 2500 ms later, which
     * waits 300 ms again, so the shake repeats about every 2.8 s. The chain stops once the screen
     * is finishing.
     */
    public void anima_boton_medallas(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is looked up by id on every run, and the shake lasts 1000 ms.
                YoYo.with(Techniques.Shake)
                        .duration(1000)
                        .playOn(findViewById(R.id.iv_bt_logros));
                // The 2500 ms is counted from the start of the shake, so 1500 ms pass after it
                // ends before the next 300 ms wait begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) anima_boton_medallas();
                    }
                }, 2500);
            }
        }, 300);
    }

    /**
     * Checks six play-time thresholds in seconds (1800, 3600, 18000, 36000, 108000, 180000)
     * against keys bloqueado4, 8, 12, 16, 20 and 24. The ifs are independent, not else-if, so
     * every crossed threshold is handled in one call. For example, tiempo_juego = 4000 passes the
     * first two; if both keys are still locked, two overlay runnables are posted and both keys are
     * set to false. A later visit finds them false and posts nothing.
     */
    public void comprueba_tiempo_logros(){
        if(tiempo_juego >= 30*60){
            // A default of true means a key that was never written counts as locked, so the first
            // visit after crossing a threshold always unlocks it.
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado4", true)){
                // The overlay appears 500 ms after the check rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                // The unlock is written at once, not inside the runnable, so leaving the screen
                // within those 500 ms still records the medal and it will not be announced again.
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado4",false).apply();
                // Sets the shared flag that onCreate reads on the next visit to start the button
                // shake; onClick clears it again.
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(tiempo_juego >= 1*60*60){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado8", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado8",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(tiempo_juego >= 5*60*60){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado12", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado12",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(tiempo_juego >= 10*60*60){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado16", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado16",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(tiempo_juego >= 30*60*60){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado20", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado20",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        // 10*60*60*5 = 180000 seconds, that is 50 hours, the largest time threshold.
        if(tiempo_juego >= 10*60*60*5){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado24", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado24",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
    }

    /**
     * Same unlock pattern as the time check, applied to the score with thresholds 100, 250, 500,
     * 750, 1000 and 1500 and keys bloqueado3, 7, 11, 15, 19 and 23. These key numbers step by four
     * and interleave with the time keys. For example, puntos = 600 passes the first three checks,
     * and only the keys still true among bloqueado3, 7 and 11 are unlocked and announced.
     */
    public void comprueba_estrellas_logros(){
        if(puntos >= 100){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado3", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado3",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(puntos >= 250){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado7", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado7",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(puntos >= 500){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado11", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado11",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(puntos >= 750){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado15", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado15",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(puntos >= 1000){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado19", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado19",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
        if(puntos >= 1500){
            if(PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("bloqueado23", true)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                },500);
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("bloqueado23",false).apply();
                PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad",true).apply();
            }
        }
    }

    /**
     * Builds an H:MM:SS string from seconds by range. 7 gives "0:00:07", 45 gives "0:00:45", 125
     * gives "0:02:05", 754 gives "0:12:34", and 3725 gives "1:02:05". A negative value matches
     * none of the branches, so the method returns the initial empty string.
     */
    public String formato_tiempo(int tiempo_juego) {
        String tiempo_formato="";
        String minuteros, segundos;
       if(tiempo_juego==0){
           tiempo_formato="0:00:00";
       }
       else if(tiempo_juego >=1 && tiempo_juego <=9){
           tiempo_formato="0:00:0"+tiempo_juego;
       }
        else if(tiempo_juego >=10 && tiempo_juego <=59){
           tiempo_formato="0:00:"+tiempo_juego;
       }
       else if(tiempo_juego >=60 && tiempo_juego <=599){
            // Integer division gives whole minutes, and subtracting them back gives the remaining
            // seconds: 125 gives 2 minutes and 125 - 120 = 5 seconds.
            int min_seg = tiempo_juego / 60;
            int seg_min = tiempo_juego - ( min_seg * 60 );
           if(seg_min >=0 && seg_min <=9){
               tiempo_formato="0:0"+min_seg+":0"+seg_min;
           }
           else if(seg_min >=10 && seg_min <=59){
               tiempo_formato="0:0"+min_seg+":"+seg_min;
           }

       }
       else if(tiempo_juego >=600 && tiempo_juego <=3599){
            int min_seg = tiempo_juego / 60;
            int seg_min = tiempo_juego - ( min_seg * 60 );
           if(seg_min >=0 && seg_min <10){
               tiempo_formato="0:"+min_seg+":0"+seg_min;
           }
           else if(seg_min >=10 && seg_min <60){
               tiempo_formato="0:"+min_seg+":"+seg_min;
           }

       }
       else if(tiempo_juego >= 3600){
           minuteros="";
           segundos="";
           // Hours have no upper bound or padding: 90000 seconds gives 25 hours and no remainder,
           // so the result is "25:00:00".
           int horas_int = tiempo_juego / 3600;
           int hrs_min = tiempo_juego - (horas_int*3600);
           int min_int = hrs_min / 60;
           int min_seg = hrs_min - ( min_int * 60 );
           if(min_int >=0 && min_int <=9){
               minuteros="0"+min_int;
           }
           else if(min_int >=10 && min_int <=59){
               minuteros=""+min_int;
           }
           if(min_seg >=0 && min_seg <=9){
               segundos="0"+min_seg;
           }
           else if(min_seg >=10 && min_seg <=59){
               segundos=""+min_seg;
           }

           tiempo_formato=""+horas_int+":"+minuteros+":"+segundos;
       }

        return tiempo_formato;
    }

    /**
     * Every read supplies a default, so a fresh install shows score 0, "0:00:00", empty bars, and
     * no button shake.
     */
    public void inicia_preferencias() {
        puntos = PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("puntos",0);
        tiempo_juego= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("tiempo_juego",0);
        porcentaje1= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("porcentaje1",0);
        porcentaje2= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("porcentaje2",0);
        porcentaje3= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("porcentaje3",0);
        porcentaje4= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("porcentaje4",0);
        porcentaje5= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getInt("porcentaje5",0);
        hay_novedad= PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).getBoolean("hay_novedad",false);
    }

    /**
     * Sets font, text, optional shadow, pixel size and colour on one TextView. "fina" selects the
     * asset calisto.TTF and "grande" selects peace.ttf. A colour name other than "blanco" or
     * "gris_oscuro" leaves the view's current colour. The assets come from the given context, but
     * the grey colour is read from this activity's resources.
     */
    public void aplica_estilo_fuente(Context context, String tipo_fuente, String color_fuente,
                                     TextView textView, String cadena, float tamano_fuente, boolean ver_sombra) {
        Typeface FontPerso;
        String ruta_fuente = "";
        // TIPO DE FUENTE //
        if (tipo_fuente.equals("fina")) {
            ruta_fuente = "calisto.TTF";
        } else if (tipo_fuente.equals("grande")) {
            ruta_fuente = "peace.ttf";
        }
        FontPerso = Typeface.createFromAsset(context.getAssets(), ruta_fuente);
        textView.setTypeface(FontPerso);
        // CADENA DE TEXTO A APLICAR //
        textView.setText(cadena);
        // SOMBRA //
        if (ver_sombra == true) {
            // A black shadow with radius 1 and offset (2, 2) pixels; in this class only the title
            // passes true.
            textView.setShadowLayer(1.0f, 2.0f, 2.0f, Color.BLACK);
        }
        // TAMAÑO FUENTE //
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano_fuente);
        // COLOR DE LA FUENTE //
        if (color_fuente.equals("blanco")) {
            textView.setTextColor(Color.WHITE);
        } else if (color_fuente.equals("gris_oscuro")) {
            textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
        }
    }

    @Override
    public void onClick(View view) {
        // Every click writes "pantalla_activa" as true before dispatching on the view id,
        // whichever view was clicked.
        PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("pantalla_activa", true).apply();
        switch(view.getId()){
            case R.id.iv_bt_logros:
                // Only the first tap is handled; ha_pulsado is reset only in onCreate, so later
                // taps are ignored while this screen instance lives.
                if(!ha_pulsado){
                    ha_pulsado=true;
                    lanza_logros();
                    // Clearing the flag after the launch stops the shake on later visits until a
                    // new medal sets it again.
                    PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("hay_novedad", false).apply();
                }
                break;
        }
    }

    public void lanza_logros() {
        Intent intent = new Intent(StadisticsActivity.this, LogrosActivity.class);
        startActivity(intent);
        // finish() removes this screen, so it is not resumed when the achievements screen closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Writes the same "pantalla_activa" flag as onClick before handing Back to
        // ADpps.onBackActivity with MenuActivity as the target.
        PreferenceManager.getDefaultSharedPreferences(StadisticsActivity.this).edit().putBoolean("pantalla_activa", true).apply();
        ADpps.onBackActivity(this, MenuActivity.class, null);

    }
}
