/*
 * Shows the outcome of a finished test: it reads the elapsed seconds and 25 per-question hit flags
 * from the default shared preferences, turns them into a random IQ number inside a band chosen by
 * hits and time, and fills the screen with time, score, a band label and 25 hit/miss icons.
 * onCreate drives everything in a fixed order, because the time and flags must be loaded before
 * the IQ is drawn, and the IQ must exist before the label and medal checks read it. Medal checks
 * flip "bloqueadoN" keys to false, set "hay_novedad" and show an overlay after 500 ms. The OK
 * button and back key both lead on to NuevoTest2Activity.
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

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.Calendar;

/**
 * Also acts as the click listener for the OK button; onClick filters by view id, so only
 * bt_ok_test does anything.
 */
public class ResultadoTestActivity extends ActivityADpps implements View.OnClickListener{
    // Miembros de la clase
    private ImageView bt_ok;
    /**
     * tv_test_j1 to tv_test_j5 label the five rows of icons with the catego1 to catego5 strings;
     * the others show time, score, "IQ." and the band text.
     */
    private TextView tv_texto_time,tv_num_time,tv_num_res,texto_iq,tv_tipo_res,
            tv_test_j1,tv_test_j2,tv_test_j3,tv_test_j4,tv_test_j5;
    /**
     * Stays 0 until establece_num_iq parses the drawn score, so obtiene_texto_tipo and
     * comprueba_medalla_iq must run after it.
     */
    private int n_iq=0;
    //Cosas del aviso sobre las medallas:
    private LinearLayout ll_touch;
    /**
     * Text of the medal overlay; it is always filled with the aviso_medallas string, whichever
     * medal was unlocked.
     */
    private TextView contenidoView;
    /**
     * Overlay shown when any medal is unlocked; it starts GONE and is hidden again when ll_touch
     * is tapped.
     */
    private FrameLayout capa_medalla;
    /**
     * Read with a default of true, so a device with no stored value counts as doing its first
     * test.
     */
    private boolean es_primer_test;
    /**
     * Elapsed time in seconds, taken from the "tiempo_test" preference; it feeds both
     * formato_tiempo and the IQ bands.
     */
    private int tiempo_test = 0;

    /**
     * Score as text; it is both displayed and stored under "numero_iq".
     */
    private String str_num_obtenido = "";
    /**
     * Number of true entries in bool_subres, counted by establece_num_iq; 25 means every question
     * was right and unlocks bloqueado21.
     */
    private int aciertos_totales=0;


    //para los subresultados 1 de cada juego:
    private ImageView subres1,subres2,subres3,subres4,subres5;


    //para los subresultados 2 de cada juego:
    private ImageView subres6,subres7,subres8,subres9,subres10;

    //para los subresultados 3 de cada juego:
    private ImageView subres11,subres12,subres13,subres14,subres15;

    //para los subresultados 4 de cada juego:
    private ImageView subres16,subres17,subres18,subres19,subres20;

    //para los subresultados 5 de cada juego:
    private ImageView subres21,subres22,subres23,subres24,subres25;


    /**
     * Index i holds the stored flag "subres_(i+1)"; each block of five indices belongs to one
     * game, so 0 to 4 is the first game and 20 to 24 the fifth.
     */
    private boolean[] bool_subres;

    /**
     * At construction every subresN field is still null, so this array starts as 25 nulls;
     * establece_suresultados writes the real views into it before the icon loop reads it.
     */
    private ImageView[] subres_full =new ImageView[]{subres1,subres2,subres3,subres4,subres5,subres6,subres7,
            subres8,subres9,subres10,subres11,subres12,subres13,subres14,subres15,subres16,subres17,
            subres18,subres19,subres20,subres21,subres22,subres23,subres24,subres25};

    public DisplayMetrics metrics;

    /**
     * Text sizes in pixels as fractions of the screen width; on a 1080 px wide screen they come to
     * 77, 72, 180 and 43, since integer division drops the remainder.
     */
    public int sizeFont=0, sizeFont2=0, sizeFont3=0, sizeFont4=0;


    /**
     * Guards the OK button so a double tap starts NuevoTest2Activity only once.
     */
    private boolean ha_pulsado=false;


    // Llamada al crear el activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_test);

        // Hands the banner container id to setBanner from ActivityADpps.
        setBanner(R.id.hueco_banner);


        // leo la variable de es_primer_test para ver si es el primer test
        es_primer_test= PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("es_primer_test",true);

        // Allocated before establece_suresultados fills it; every entry starts false.
        bool_subres = new boolean[25];


        // Reset so a fresh instance of this screen always accepts one OK tap.
        ha_pulsado=false;



        metrics = new DisplayMetrics();
        // Fills metrics with the size of the default display, which the font sizes below are
        // derived from.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        sizeFont = metrics.widthPixels / 14;
        sizeFont2 = metrics.widthPixels / 15;
        sizeFont3 = metrics.widthPixels / 6;
        sizeFont4 = metrics.widthPixels / 25;

        // Creamos y programamos el boton ok
        bt_ok = (ImageView)findViewById(R.id.bt_ok_test);
        bt_ok.setOnClickListener(this);

        //Los tv

        tv_texto_time = (TextView)findViewById(R.id.tv_texto_time);
        tv_num_time = (TextView)findViewById(R.id.tv_num_time);
        tv_num_res = (TextView)findViewById(R.id.tv_num_res);
        texto_iq = (TextView)findViewById(R.id.texto_iq_test);
        tv_tipo_res = (TextView)findViewById(R.id.tv_tipo_res);
        tv_test_j1 = (TextView)findViewById(R.id.tv_test_j1);
        tv_test_j2 = (TextView)findViewById(R.id.tv_test_j2);
        tv_test_j3 = (TextView)findViewById(R.id.tv_test_j3);
        tv_test_j4 = (TextView)findViewById(R.id.tv_test_j4);
        tv_test_j5 = (TextView)findViewById(R.id.tv_test_j5);

        contenidoView = (TextView)findViewById(R.id.contenido_resu);
        ll_touch = (LinearLayout)findViewById(R.id.ll_touch_resu);

        // The listener refers to capa_medalla, which is looked up a few lines later; this works
        // because the click can only arrive after onCreate has finished.
        ll_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing "tiene_aviso" records that the medal notice was dismissed before the
                // overlay is hidden.
                PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).edit().putBoolean("tiene_aviso", false).apply();
                capa_medalla.setVisibility(View.GONE);
            }
        });


        contenidoView.setText(getResources().getString(R.string.aviso_medallas));

        capa_medalla = (FrameLayout)findViewById(R.id.capa_medalla_resu);
        // Starts hidden; only the delayed runnables posted by the medal checks make it visible.
        capa_medalla.setVisibility(View.GONE);



        // Guardo la fecha en preferencias:
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fecha_iq", fecha_actual()).apply();



        // Order matters: establece_tiempo_test sets tiempo_test, establece_suresultados loads
        // bool_subres, and establece_num_iq needs both to pick the score and set n_iq and
        // aciertos_totales.
        establece_tiempo_test();
        establece_suresultados();
        establece_num_iq();


        // "grande" and "fina" pick the font asset, the colour key picks a colour resource, and the
        // last number is the pixel size; the time is shown as mm:ss through formato_tiempo.
        aplica_estilo_fuente(this,"grande","gris_claro_res",tv_texto_time,getResources().getString(R.string.test_tiempo),sizeFont,false);
        aplica_estilo_fuente(this,"grande","gris_oscuro_res",tv_num_time,formato_tiempo(tiempo_test),sizeFont,false);

        // The score uses the largest size, a sixth of the screen width.
        aplica_estilo_fuente(this,"grande","gris_oscuro_res",tv_num_res,str_num_obtenido,sizeFont3,false);

        aplica_estilo_fuente(this,"fina","gris_oscuro_res",texto_iq,"IQ.",sizeFont2,false);
        // The band text depends on n_iq, which establece_num_iq has already set.
        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_tipo_res,obtiene_texto_tipo(),sizeFont2,false);

        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_test_j1,getResources().getString(R.string.catego1),sizeFont4,false);
        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_test_j2,getResources().getString(R.string.catego2),sizeFont4,false);
        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_test_j3,getResources().getString(R.string.catego3),sizeFont4,false);
        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_test_j4,getResources().getString(R.string.catego4),sizeFont4,false);
        aplica_estilo_fuente(this,"fina","gris_oscuro_res",tv_test_j5,getResources().getString(R.string.catego5),sizeFont4,false);




        // Desbloqueo la medalla bloqueado1, solo si es_primer_test
        if(es_primer_test) {
            // The lock flag defaults to true, so a missing key means the medal has not been won
            // yet.
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado1", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                // The overlay is shown half a second later through a Handler created on the UI
                // thread, while the preference writes below happen at once.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("es_primer_test", false).apply();
                // Each apply() commits its own edit; "hay_novedad" tells other screens that
                // something new was unlocked.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado1", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }
        }


        //Modificamos la preferencia bloqueado21
        if(aciertos_totales==25) {
            // Only reached when all 25 flags were true, as counted by establece_num_iq.
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado21", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado21", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }

        }


        // Both checks read values written by establece_num_iq, so they must come after it.
        comprueba_medalla_iq();
        comprueba_subida_iq_x3();
    }



    /**
     * Reads the three most recent scores, oldest first, which already include this test, since
     * establece_num_iq shifted them in. Unset slots read as 0. Example: stored 95, 102, 118 passes
     * because each is strictly higher than the one before, while 95, 102, 102 fails.
     */
    public void comprueba_subida_iq_x3(){
        // Leo el contenido de iq guardados en preferencias:
        int primero = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado1", 0);
        int segundo = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado2", 0);
        int tercero = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado3", 0);

        // Strict comparisons: equal consecutive scores do not count as a rise.
        if(segundo>primero && tercero>segundo ){
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado9", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);


                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado9", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }
        }
    }

    /**
     * The three thresholds are checked on their own, so one high score can unlock several medals
     * at once; 120 unlocks bloqueado5 and bloqueado13, and 132 unlocks all three if they are still
     * locked. Each unlock posts its own delayed overlay, and since all of them only set VISIBLE,
     * the effect is the same as posting once.
     */
    public void comprueba_medalla_iq(){
        //Modificamos la preferencia bloqueado5,bloqueado13,bloqueado22 segun IQ conseguido:
        if (n_iq > 90) {
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado5", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);



                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado5", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }
        }

        if (n_iq > 110) {
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado13", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);


                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado13", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }
        }

        if (n_iq > 130) {
            if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloqueado22", true)){
                // Muestro la capa con el aviso de nueva medalla ganada!
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);


                // Guardo los cambios de bloqueados
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloqueado22", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("hay_novedad", true).apply();
            }
        }

    }

    /**
     * Builds the text stored under "fecha_iq": the upper-case English month name, a space, the day
     * without a leading zero, a comma and the four-digit year.
     */
    public String fecha_actual(){
        int diaMes = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 cases of obtiene_mes.
        int mes = Calendar.getInstance().get(Calendar.MONTH)+1;
        int anio = Calendar.getInstance().get(Calendar.YEAR);

        String str_mes = obtiene_mes(mes);

        return str_mes+" "+String.valueOf(diaMes)+", "+String.valueOf(anio);

    }


    /**
     * Maps 1 to 12 to upper-case English month names; any other number falls through the switch
     * and returns the empty string.
     */
    public String obtiene_mes(int mes){
        String str_mes = "";

        switch (mes) {
            case 1:
                str_mes = "January".toUpperCase();
                break;

            case 2:
                str_mes = "February".toUpperCase();
                break;

            case 3:
                str_mes = "March".toUpperCase();
                break;

            case 4:
                str_mes = "April".toUpperCase();
                break;

            case 5:
                str_mes = "May".toUpperCase();
                break;

            case 6:
                str_mes = "June".toUpperCase();
                break;

            case 7:
                str_mes = "July".toUpperCase();
                break;

            case 8:
                str_mes = "August".toUpperCase();
                break;

            case 9:
                str_mes = "September".toUpperCase();
                break;

            case 10:
                str_mes = "October".toUpperCase();
                break;

            case 11:
                str_mes = "November".toUpperCase();
                break;

            case 12:
                str_mes = "December".toUpperCase();
                break;
        }
        return str_mes;
    }


    public void establece_tiempo_test(){
        // Reads the elapsed seconds and then stores 0, so the value is used by this result screen
        // only once.
        tiempo_test = PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_test", 0);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_test", 0).apply();
    }


    /**
     * Formats seconds as mm:ss, padding minutes and seconds to two digits. Example: 75 gives 1
     * minute and 15 seconds, so "01:15"; 605 gives 10 minutes and 5 seconds, so "10:05". Negative
     * values and values of 3600 or more match no branch and return the empty string.
     */
    public String formato_tiempo(int segundos){
        String str_formato_tiempo ="";

        if(segundos == 0){
            str_formato_tiempo = "00:00";
        }

        if(segundos >= 1 && segundos < 10){
            str_formato_tiempo = "00:0"+segundos;
        }
        if(segundos >= 10 && segundos < 60){
            str_formato_tiempo = "00:"+segundos;
        }

        if(segundos >= 60 && segundos < 600){
            int i_min = segundos/60;
            // The remainder after whole minutes, always 0 to 59 here.
            int i_seg = segundos - (i_min*60);

            if(i_seg >= 0 && i_seg < 10){

                str_formato_tiempo = "0"+i_min+":0"+i_seg;
            }

            if(i_seg >= 10 && i_seg < 60){
                str_formato_tiempo = "0"+i_min+":"+i_seg;
            }
        }


        // From 10 minutes on, the minutes already have two digits, so no leading "0" is added.
        if(segundos >= 600 && segundos < 3600){
            int i_min = segundos/60;
            int i_seg = segundos - (i_min*60);

            if(i_seg >= 0 && i_seg < 10){

                str_formato_tiempo = i_min+":0"+i_seg;
            }

            if(i_seg >= 10 && i_seg < 60){
                str_formato_tiempo = i_min+":"+i_seg;
            }
        }


        return str_formato_tiempo;
    }


    /**
     * Index i reads "subres_(i+1)" with a default of false, so a flag that was never written
     * counts as a miss.
     */
    public void carga_subvalores_preferencias(){

        bool_subres[0] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_1", false);
        bool_subres[1] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_2", false);
        bool_subres[2] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_3", false);
        bool_subres[3] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_4", false);
        bool_subres[4] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_5", false);

        bool_subres[5] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_6", false);
        bool_subres[6] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_7", false);
        bool_subres[7] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_8", false);
        bool_subres[8] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_9", false);
        bool_subres[9] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_10", false);


        bool_subres[10] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_11", false);
        bool_subres[11] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_12", false);
        bool_subres[12] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_13", false);
        bool_subres[13] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_14", false);
        bool_subres[14] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_15", false);


        bool_subres[15] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_16", false);
        bool_subres[16] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_17", false);
        bool_subres[17] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_18", false);
        bool_subres[18] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_19", false);
        bool_subres[19] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_20", false);


        bool_subres[20] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_21", false);
        bool_subres[21] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_22", false);
        bool_subres[22] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_23", false);
        bool_subres[23] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_24", false);
        bool_subres[24] = PreferenceManager.getDefaultSharedPreferences(ResultadoTestActivity.this).getBoolean("subres_25", false);


    }



    /**
     * Loads the flags first, then looks up the 25 icon views. Game g, question k goes to index
     * (g-1)*5+(k-1), matching bool_subres; for example, iv_j3_sub2 lands at index 11.
     */
    public void establece_suresultados(){
        carga_subvalores_preferencias();

        // subresultados 1

        subres1 = (ImageView)findViewById(R.id.iv_j1_sub1);
        subres2 = (ImageView)findViewById(R.id.iv_j1_sub2);
        subres3 = (ImageView)findViewById(R.id.iv_j1_sub3);
        subres4 = (ImageView)findViewById(R.id.iv_j1_sub4);
        subres5 = (ImageView)findViewById(R.id.iv_j1_sub5);


        // subresultados 2
        subres6 = (ImageView)findViewById(R.id.iv_j2_sub1);
        subres7 = (ImageView)findViewById(R.id.iv_j2_sub2);
        subres8 = (ImageView)findViewById(R.id.iv_j2_sub3);
        subres9 = (ImageView)findViewById(R.id.iv_j2_sub4);
        subres10 = (ImageView)findViewById(R.id.iv_j2_sub5);

        // subresultados 3
        subres11 = (ImageView)findViewById(R.id.iv_j3_sub1);
        subres12 = (ImageView)findViewById(R.id.iv_j3_sub2);
        subres13 = (ImageView)findViewById(R.id.iv_j3_sub3);
        subres14 = (ImageView)findViewById(R.id.iv_j3_sub4);
        subres15 = (ImageView)findViewById(R.id.iv_j3_sub5);


        // subresultados 4
        subres16 = (ImageView)findViewById(R.id.iv_j4_sub1);
        subres17 = (ImageView)findViewById(R.id.iv_j4_sub2);
        subres18 = (ImageView)findViewById(R.id.iv_j4_sub3);
        subres19 = (ImageView)findViewById(R.id.iv_j4_sub4);
        subres20 = (ImageView)findViewById(R.id.iv_j4_sub5);

        // subresultados 5
        subres21 = (ImageView)findViewById(R.id.iv_j5_sub1);
        subres22 = (ImageView)findViewById(R.id.iv_j5_sub2);
        subres23 = (ImageView)findViewById(R.id.iv_j5_sub3);
        subres24 = (ImageView)findViewById(R.id.iv_j5_sub4);
        subres25 = (ImageView)findViewById(R.id.iv_j5_sub5);



        // These assignments replace the nulls captured when the field array was built; without
        // them the loop below would work on null entries.
        subres_full[0] = subres1; subres_full[1] = subres2; subres_full[2] = subres3; subres_full[3] = subres4; subres_full[4] = subres5;
        subres_full[5] = subres6; subres_full[6] = subres7; subres_full[7] = subres8; subres_full[8] = subres9; subres_full[9] = subres10;
        subres_full[10] = subres11; subres_full[11] = subres12; subres_full[12] = subres13; subres_full[13] = subres14; subres_full[14] = subres15;
        subres_full[15] = subres16; subres_full[16] = subres17; subres_full[17] = subres18; subres_full[18] = subres19; subres_full[19] = subres20;
        subres_full[20] = subres21; subres_full[21] = subres22; subres_full[22] = subres23; subres_full[23] = subres24; subres_full[24] = subres25;




        for(int i=0; i < 25; i++){
            if(bool_subres[i]){
                // Each icon shows the acierto image for a hit and the fallo image for a miss, so
                // all 25 are always set.
                subres_full[i].setImageResource(R.mipmap.acierto);
            }
            else{
                subres_full[i].setImageResource(R.mipmap.fallo);
            }

        }

    }




    /**
     * Sets font, text, optional shadow, pixel size and colour on one TextView. Only "fina" and
     * "grande" map to a font asset, and only "blanco", "gris_claro_res" and "gris_oscuro_res" map
     * to a colour; any other colour key leaves the view's colour unchanged.
     */
    public void aplica_estilo_fuente(Context contexto,String font,String styleColor,TextView miTV,String textoEnviado,float sizeFont,boolean conSombra){
        String finalStr="";
        if (font.equals("fina")){
            finalStr="calisto.TTF";
        } else if (font.equals("grande")) {
            finalStr="peace.ttf";
        }

        //asignamos un tipo de fuente
        Typeface type = Typeface.createFromAsset(contexto.getAssets(), finalStr);
        miTV.setTypeface(type);

        miTV.setText(textoEnviado);


        //para darle sombra
        if (conSombra){
            miTV.setShadowLayer(1, 2, 2, Color.BLACK);
        }

        // COMPLEX_UNIT_PX makes the size count as raw pixels, so the width-based values from
        // onCreate apply as they are, without density scaling.
        miTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeFont);




        if (styleColor.equals("blanco")){
            miTV.setTextColor(Color.WHITE);
        } else if (styleColor.equals("gris_claro_res")) {
         miTV.setTextColor(this.getResources().getColor(R.color.gris_claro_res));

        } else if (styleColor.equals("gris_oscuro_res")) {
         miTV.setTextColor(this.getResources().getColor(R.color.gris_oscuro_res));
        }

    }



    /**
     * Counts the hits overall and per game of five, draws a score in a band chosen by hits and
     * time, stores it, and pushes it into a three-slot history of recent scores.
     */
    public void establece_num_iq(){

        int a1=0,a2=0,a3=0,a4=0,a5=0;


        for(int i=0;i<25;i++){
            if(bool_subres[i]){
                // aciertos_totales is a field that only ever increases here, so this method is
                // meant to run once per screen.
                aciertos_totales++;

                // a1 to a5 count hits per game; among them, only a2, the hits at indices 5 to 9,
                // affects the band below.
                if(i>=0 && i<5) a1++;

                if(i>=5 && i<10) a2++;

                if(i>=10 && i<15) a3++;

                if(i>=15 && i<20) a4++;

                if(i>=20 && i<25) a5++;

            }

        }


        // Each branch draws an integer uniformly from its range: 130–134, 110–128, 99–108, 90–97,
        // 85–88, otherwise 74–83. The branches are tried in order, so a later one only sees
        // results the earlier ones rejected. The ">= 4" branch therefore catches exactly 4 hits
        // within 360 s, or 5+ hits taking 200–360 s.
        if(aciertos_totales==25 && tiempo_test <50 ){
            str_num_obtenido = String.valueOf((int)(Math.random()*5)+130);
        }
        else if(aciertos_totales > 14 && tiempo_test <100 && a2>2){
            // Example: 20 hits in 80 s with 3 hits in the second game fails the first branch,
            // because it needs 25 hits, and lands here, giving a value from 110 to 128.
            str_num_obtenido = String.valueOf((int)(Math.random()*19)+110);
        }
        else if(aciertos_totales > 9 && tiempo_test <200){
            // Example: 12 hits in 150 s is not more than 14, so it skips the branch above and gets
            // a value from 99 to 108 here.
            str_num_obtenido = String.valueOf((int)(Math.random()*10)+99);
        }
        else if(aciertos_totales > 4 && tiempo_test <200){
            str_num_obtenido = String.valueOf((int)(Math.random()*8)+90);
        }
        else if( aciertos_totales >= 4 && tiempo_test <= 360){
            str_num_obtenido = String.valueOf((int)(Math.random()*4)+85);
        }
        else{
            str_num_obtenido = String.valueOf((int)(Math.random()*10)+74);
        }


        //Guardo el iq sacado en una preferencia:
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("numero_iq", str_num_obtenido).apply();

        //se pasa el numero a int:
        n_iq = Integer.parseInt(str_num_obtenido);



        //******************** Guardo el iq sacado para luego saber si ha subido 3 iqs consecutivos:
        // Leo la variable anterior:
        int iq1 = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado1", 0);
        int iq2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado2", 0);
        int iq3 = PreferenceManager.getDefaultSharedPreferences(this).getInt("iq_guardado3", 0);

        // Paso el nuevo
        iq1 = iq2;
        iq2 = iq3;
        iq3 = n_iq;

        // Guardo estas variables en la memoria del movil:
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("iq_guardado1", iq1).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("iq_guardado2", iq2).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("iq_guardado3", iq3).apply();

        // ********************
    }


    /**
     * Maps n_iq to one of five band strings: 0, meaning no score yet, gives tipo_media0, and the
     * other bands are below 85, 85 to 108, 109 to 128, and 129 or more. The drawn ranges fall so
     * that 74 to 83 gets tipo_media1, 85 to 108 gets tipo_media2, 110 to 128 gets tipo_media3 and
     * 130 to 134 gets tipo_media4.
     */
    public String obtiene_texto_tipo(){
        String str_final = "";

        if(n_iq == 0){
            str_final = getResources().getString(R.string.tipo_media0);

        }

        if(n_iq > 0 && n_iq < 85){
            str_final = getResources().getString(R.string.tipo_media1);

        }else if(n_iq >= 85 && n_iq < 109){
            str_final = getResources().getString(R.string.tipo_media2);

        }
        else if(n_iq >= 109 && n_iq < 129){
            str_final = getResources().getString(R.string.tipo_media3);

        }
        else if(n_iq >= 129){
            str_final = getResources().getString(R.string.tipo_media4);

        }

        return str_final;

    }



    // Control de click en botones
    @Override
    public void onClick(View v) {
        // Written for any click routed here, before the view id is checked.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
        switch (v.getId()) {
            case R.id.bt_ok_test: {

                    // The first tap sets the flag and launches; later taps on this instance do
                    // nothing.
                    if(!ha_pulsado){
                        ha_pulsado = true;

                        lanza_nuevo_test();
                    }

                break;
            }

        }
    }



    public void lanza_nuevo_test(){

        Intent newActivity = new Intent(ResultadoTestActivity.this, NuevoTest2Activity.class);
        // finish() right after startActivity removes this result screen, so back from the new test
        // does not return to it.
        startActivity(newActivity);
        finish();
    }



    // Si se presiona el boton back:
    @Override
    public void onBackPressed() {
        // Sets the same "pantalla_activa" flag as the OK button before back navigation is handed
        // to the ADpps library.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
        // Passes NuevoTest2Activity as the target and null as the third argument;
        // super.onBackPressed is not called, so ADpps.onBackActivity alone decides what happens on
        // back.
        ADpps.onBackActivity(this, NuevoTest2Activity.class, null);
    }

}
