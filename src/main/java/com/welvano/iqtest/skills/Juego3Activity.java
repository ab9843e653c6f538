/*
 * Runs a five-round number-ordering game in which each round shows 16 shuffled distinct numbers
 * that the player taps in the ascending or descending order drawn at random. onCreate picks the
 * order and the numbers and binds the tiles. onClick hands each tap to comprueba_numero, which
 * walks through the sorted array; the last correct tile or any wrong tap shows a result overlay
 * and then records the round. After round five, or when the timeout posted by lanza_temporizador
 * fires, lanza_final adds time, win counts, percentage and stars to the default shared preferences
 * and opens CompletaActivity. The chronometer is started once by inicia_crono and is paused and
 * restored around onPause, onResume and the back-press dialog through the negative offset in
 * timeWhenStopped.
 */
package com.welvano.iqtest.skills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.Random;

/**
 * Every Handler here is created on the Activity's main thread, so posted steps and taps never run
 * at the same time, and flags such as bloqueado and crono_isPlaying are shared without locks.
 */
public class Juego3Activity extends ActivityADpps implements View.OnClickListener{

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy. It lets the
     * back-press dialog finish this screen.
     */
    public static Activity act_j3;
    // Handler that holds the timeout, so that the end of the round and onDestroy can cancel it.
    private final Handler temporizador = new Handler();

    /**
     * The five round markers, one per round; each one gets a hit or miss image when its round is
     * recorded.
     */
    private ImageView iv_res1, iv_res2, iv_res3, iv_res4, iv_res5;
    /**
     * Overlay shown for about a second after a round ends, holding the large hit or miss image
     * iv_grande.
     */
    private LinearLayout capa_resultado;
    private ImageView iv_grande;

    private TextView tv_tipo;
    Chronometer crono;
    /**
     * Elapsed time saved as a negative offset from elapsedRealtime while the clock is paused,
     * either by onPause or by the back-press dialog.
     */
    long timeWhenStopped = 0;

    private int[] numeros; //16 numeros aleatorios, desordenados
    /**
     * The same 16 values in the order they must be tapped: ascending, or reversed for descending;
     * the entry at posicion_ordenados is numero_actual.
     */
    private int[] ordenados;

    /**
     * Becomes true four seconds after the board is first bound; until then onPause and onResume
     * leave the clock alone.
     */
    private boolean ha_iniciado = false;

    private ImageView separador_tipo;
    private TextView tv_titu_juego3;

    private ImageView fondo1, fondo2, fondo3, fondo4, fondo5, fondo6, fondo7, fondo8, fondo9,
            fondo10, fondo11, fondo12, fondo13, fondo14, fondo15, fondo16;
    /**
     * The initializer copies the fields while they are still null, so every slot is null until
     * inicia_tv_numeros stores the found views; reinicia_matriz and comprueba_numero rely on that
     * having run.
     */
    private ImageView[] fondos = {fondo1,fondo2,fondo3,fondo4,fondo5,fondo6,fondo7,fondo8,fondo9,
            fondo10,fondo11,fondo12,fondo13,fondo14,fondo15,fondo16};

    /**
     * Sixteen tiles filled by inicia_tv_numeros; an index here matches the same index in numeros
     * and in fondos.
     */
    private TextView[] tv_numeros;
    /**
     * The value that the next correct tap must carry.
     */
    private int numero_actual = 0;

    /**
     * Index of numero_actual in ordenados, from 0 to 15; a correct tap at 15 completes the round.
     */
    private int posicion_ordenados = 0;
    private int tipo_orden = 0; // 1= ascendente, 2 descendente
    /**
     * Current round, 1 to 5; onCreate sets it to 1 and it only grows after a round is recorded.
     */
    private int pasada = 0;
    private int ultimo_juego = 0; // 1 acierta, 2 falla
    /**
     * Rounds won so far, from 0 to 5; lanza_final passes it to establece_estrellas and adds it to
     * the stored total.
     */
    private int aciertos_actuales = 0;
    /**
     * One-shot guard: once inicia_crono has run, later calls do nothing, so the timeout is posted
     * and the clock is first started only once per Activity.
     */
    private boolean reinicia_tablero = false;
    public DisplayMetrics metrics;
    /**
     * Pixel text sizes set from screen width in onCreate: sizeFont for the title, clock and order
     * label, sizeFont2 for the tile numbers.
     */
    public int sizeFont = 0;
    public int sizeFont2 = 0;
    private LinearLayout ll_resu_tiempo, ll_texto_tipo;
    /**
     * True while the back-press dialog is open; onPause, onResume and inicia_crono then leave the
     * clock to the dialog buttons.
     */
    private boolean tiene_dialogo = false;
    /**
     * Tracks whether the clock runs; onClick reads it to start the clock when a tap comes before
     * the four-second delay.
     */
    private boolean crono_isPlaying = false;
    /**
     * Set only by the timeout path, so lanza_final reports the fixed maximum time instead of
     * reading the clock.
     */
    private boolean time_out = false;
    /**
     * Drops taps while one is being judged: set at the start of comprueba_numero and cleared
     * either at once for a correct non-final tap or after the result overlay has played out.
     */
    private boolean bloqueado = false;
    /**
     * Read once from preferences; when true, lanza_final also adds the time played to tiempo_test.
     */
    private boolean es_test;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego3);

        setBanner(R.id.hueco_banner);

        time_out = false;
        bloqueado = false;
        es_test = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test", false);
        tiene_dialogo = false;
        crono_isPlaying = false;
        tv_numeros = new TextView[16];
        aciertos_actuales = 0;
        ultimo_juego = 0;
        act_j3 = this;

        reinicia_tablero = false;
        pasada = 1;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Text sizes follow screen width: a 1080 px wide screen gives 90 px for titles and the
        // clock and 108 px for tile numbers.
        sizeFont = (metrics.widthPixels/12);
        sizeFont2 = (metrics.widthPixels/10);

        tv_titu_juego3 = (TextView) findViewById(R.id.tv_titu_juego3);
        tv_tipo =(TextView)findViewById(R.id.tv_tipo);
        crono=(Chronometer)findViewById(R.id.chronometer2_3);
        separador_tipo = (ImageView) findViewById(R.id.iv_separador_tipo);
        anima_texto_tipo();

        iv_res1 = (ImageView)findViewById(R.id.iv_res1_3);
        iv_res2 = (ImageView)findViewById(R.id.iv_res2_3);
        iv_res3 = (ImageView)findViewById(R.id.iv_res3_3);
        iv_res4 = (ImageView)findViewById(R.id.iv_res4_3);
        iv_res5 = (ImageView)findViewById(R.id.iv_res5_3);
        iv_grande = (ImageView)findViewById(R.id.iv_grande_3);
        capa_resultado = (LinearLayout)findViewById(R.id.capa_resultado_3);
        // Setting an empty listener makes the overlay clickable, so taps that land on it are
        // consumed and do nothing.
        capa_resultado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        capa_resultado.setVisibility(View.INVISIBLE);

        ll_resu_tiempo = (LinearLayout) findViewById(R.id.ll_resu_tiempo_j3);
        ll_texto_tipo = (LinearLayout) findViewById(R.id.ll_texto_tipo);
        // Starts with the order label on screen at x 0 and the time panel parked off screen at x
        // -1500; mueve_ll_derecha swaps them once the clock starts.
        ll_texto_tipo.setX(2000);
        ll_resu_tiempo.animate().x(-1500).setDuration(0);
        ll_texto_tipo.animate().x(-0).setDuration(0);

        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_juego3, getResources().getString(R.string.cabecera_juego3), sizeFont, true);
        aplica_estilo_crono(this, "grande", "blanco", crono, sizeFont);

        numeros = new int[16];
        ordenados = new int[16];

        // Order matters here: separador_tipo must already be found for genera_tipo_orden to set
        // its image, and tipo_orden must be set and both arrays allocated before arrayAleatorio
        // reads and fills them.
        tipo_orden = genera_tipo_orden();
        arrayAleatorio();

        inicia_tv_numeros();
    }

    /**
     * Posts one runnable on temporizador that fires after 3,570,000 ms, which is 59 min 30 s. If
     * the screen is not finishing, it stops the clock and marks every round from the current
     * pasada through 5 as a miss, in both the markers and the resultadoN preferences. With pasada
     * 3, rounds 3, 4 and 5 become misses and rounds 1 and 2 keep their results. aciertos_actuales
     * is left unchanged, so earlier wins still count.
     */
    public void lanza_temporizador(){
        temporizador.postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    crono.stop();
                    crono_isPlaying = false;
                    switch (pasada) {
                        case 1:
                            iv_res1.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado1", false).apply();
                            iv_res2.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado5", false).apply();
                            break;
                        case 2:
                            iv_res2.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado5", false).apply();
                            break;
                        case 3:
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado5", false).apply();
                            break;
                        case 4:
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado5", false).apply();
                            break;
                        case 5:
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit()
                                    .putBoolean("resultado5", false).apply();
                            break;
                    }
                    // The final step runs 100 ms later, and time_out is set first so that
                    // lanza_final reports the fixed maximum time.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            time_out = true;
                            lanza_final();
                        }
                    }, 100);
                }
            }
        }, 3570000);
    }

    /**
     * Pulses the order label in a cycle of 300 ms delay, then a 1500 ms pulse, then this method
     * again, about every 1.8 s, until the screen is finishing.
     */
    public void anima_texto_tipo(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                YoYo.with(Techniques.Pulse)
                        .duration(1500)
                        .playOn(findViewById(R.id.tv_tipo));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!isFinishing()) anima_texto_tipo();
                    }
                }, 1500);
            }
        }, 300);
    }

    /**
     * Returns to the starting layout over 400 ms: the time panel off to the left and the order
     * label at x 0.
     */
    public void mueve_ll_izquierda(){//mueve a -1500px
        ll_resu_tiempo.animate().x(-1500).setDuration(400);
        ll_texto_tipo.animate().x(-0).setDuration(400);
    }

    /**
     * Brings the time panel to x 0 and sends the order label off to the right at x 1500, over 400
     * ms.
     */
    public void mueve_ll_derecha(){//mueve a 0
        ll_resu_tiempo.animate().x(0).setDuration(400);
        ll_texto_tipo.animate().x(1500).setDuration(400);
    }


    /**
     * Math.random() is below 1, so random()*2+1 lies in [1, 3) and the cast gives 1 or 2 with
     * equal odds; the separator image is set to match before the value is returned.
     */
    private int genera_tipo_orden(){
        int orden = (int) (Math.random() * 2 + 1);
        if (orden == 1) {//ascendente
            separador_tipo.setImageResource(R.mipmap.separador_ascen);
        } else if (orden == 2) {//descendente
            separador_tipo.setImageResource(R.mipmap.separador_descen);
        }
        return orden;
    }

    /**
     * Builds a strictly increasing run of 16 values: the first is from 1 to 20 and each next one
     * adds a step from 1 to 9, so the values are distinct and the largest is at most 20 + 15*9 =
     * 155. A start of 5 with steps 3, 1, 7 begins 5, 8, 9, 16. The run is copied into ordenados,
     * which is reversed for descending order, and numeros is then shuffled for display. The method
     * reads posicion_ordenados, which is 0 on the first board and is reset to 0 before each new
     * one.
     */
    private void arrayAleatorio(){//numeros aleatorios, ascendentes
        int tope_inicio = (int) (Math.random() * 20 + 1);
        int diferencia=0;

        for(int i = 0; i<numeros.length;i++){
            // A step is drawn on every pass, but the first pass ignores it and keeps the start
            // value.
            diferencia = (int) (Math.random() * 9 + 1);
            if(i==0){
                numeros[i]=tope_inicio;
            }else{
                numeros[i]=(tope_inicio+diferencia);
            }
            tope_inicio = numeros[i];
            ordenados[i]=numeros[i];
        }

        if(tipo_orden==1){
            aplica_estilo_fuente(this, "fina", "blanco", tv_tipo, getResources().getString(R.string.ascendente), sizeFont, false);
        }else if(tipo_orden==2){
            aplica_estilo_fuente(this, "fina", "blanco", tv_tipo, getResources().getString(R.string.descendente), sizeFont, false);
            // Replaces ordenados with a reversed copy, so for the run 5, 8, 9, and so on the
            // largest value must be tapped first and 5 last.
            int[] aux_numeros = new int[]{ordenados[15],ordenados[14],ordenados[13],ordenados[12],ordenados[11],ordenados[10],
                    ordenados[9],ordenados[8],ordenados[7],ordenados[6],
                    ordenados[5],ordenados[4],ordenados[3],ordenados[2],
                    ordenados[1],ordenados[0]};
            ordenados = aux_numeros;
        }
        shuffleArray(numeros);

        // The first value to tap: the smallest for ascending order, the largest for descending.
        numero_actual = ordenados[posicion_ordenados];
    }

    /**
     * Fisher-Yates shuffle in place: going from the last index down, each slot swaps with a random
     * slot at or before it, so every ordering is equally likely; an array of length 0 or 1 stays
     * as it is.
     */
    public void shuffleArray(int[] ar){
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Sets the clock's typeface from the peace.ttf asset and its size in pixels; only "blanco"
     * changes the colour, and any other value keeps the current one.
     */
    public void aplica_estilo_crono(Context c, String tipo, String color, Chronometer cr, float tam_fuente){
        Typeface font = Typeface.createFromAsset(c.getAssets(), "peace.ttf");
        cr.setTypeface(font);
        cr.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam_fuente);
        if(color.equals("blanco")){
            cr.setTextColor(Color.WHITE);
        }
    }

    /**
     * Chooses the asset font by tipo: "fina" loads calisto.TTF and "grande" loads peace.ttf, the
     * only two values passed here. It then sets the text, an optional black shadow offset 2 px,
     * the pixel size and, for "blanco", white text.
     */
    public void aplica_estilo_fuente(Context c, String tipo, String color, TextView tview, String texto, float tam_fuente, boolean sombras){
        String ruta="";
        if(tipo.equals("fina")){
            ruta = "calisto.TTF";
        }else if(tipo.equals("grande")){
            ruta = "peace.ttf";
        }

        Typeface font = Typeface.createFromAsset(c.getAssets(), ruta);
        tview.setTypeface(font);
        tview.setText(texto);
        if(sombras) {
            tview.setShadowLayer(1f, 2f, 2f, Color.BLACK);
        }
        tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam_fuente);
        if(color.equals("blanco")){
            tview.setTextColor(Color.WHITE);
        }
    }

    /**
     * Sets only the text and the pixel size, keeping the view's current typeface; "blanco" and
     * "negro" choose white or black, and other values leave the colour unchanged.
     */
    public void aplica_estilo_roboto(Context c, String color, TextView tview, String texto, float tam_fuente){
        tview.setText(texto);
        tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tam_fuente);
        if (color.equals("blanco")) {
            tview.setTextColor(Color.WHITE);
        }else if(color.equals("negro")){
            tview.setTextColor(Color.BLACK);
        }
    }

    /**
     * Binds tile i to the view whose id is tv_pos(i+1)_orden, tags it with "value*index" so that a
     * tap carries both the number and its slot, and shows the value. On each new board it binds
     * the same views again with the new numbers.
     */
    public void inicia_tv_numeros(){
        for (int i=0;i<16;i++){
            tv_numeros[i] = (TextView) findViewById(getResources().getIdentifier("tv_pos" + (i + 1)+ "_orden", "id", getPackageName()));
            // For example, value 37 in slot 5 gives the tag "37*5", which obtiene_numero and
            // obtiene_posicion split back into 37 and 5.
            tv_numeros[i].setTag(numeros[i]+"*"+i);
            aplica_estilo_roboto(this, "negro", tv_numeros[i], numeros[i]+"", sizeFont2);
        }

        // Listeners are attached 100 ms later; on later rounds the same listener is set again on
        // the same views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int i=0;i<16;i++){
                    tv_numeros[i].setOnClickListener(Juego3Activity.this);
                }
            }
        },100);

        fondo1 = (ImageView)findViewById(R.id.fondo1_3);
        fondo2 = (ImageView)findViewById(R.id.fondo2_3);
        fondo3 = (ImageView)findViewById(R.id.fondo3_3);
        fondo4 = (ImageView)findViewById(R.id.fondo4_3);
        fondo5 = (ImageView)findViewById(R.id.fondo5_3);
        fondo6 = (ImageView)findViewById(R.id.fondo6_3);
        fondo7 = (ImageView)findViewById(R.id.fondo7_3);
        fondo8 = (ImageView)findViewById(R.id.fondo8_3);
        fondo9 = (ImageView)findViewById(R.id.fondo9_3);
        fondo10 = (ImageView)findViewById(R.id.fondo10_3);
        fondo11 = (ImageView)findViewById(R.id.fondo11_3);
        fondo12 = (ImageView)findViewById(R.id.fondo12_3);
        fondo13 = (ImageView)findViewById(R.id.fondo13_3);
        fondo14 = (ImageView)findViewById(R.id.fondo14_3);
        fondo15 = (ImageView)findViewById(R.id.fondo15_3);
        fondo16 = (ImageView)findViewById(R.id.fondo16_3);

        fondos[0]=fondo1;fondos[1]=fondo2;fondos[2]=fondo3;fondos[3]=fondo4;fondos[4]=fondo5;fondos[5]=fondo6;
        fondos[6]=fondo7;fondos[7]=fondo8;fondos[8]=fondo9;fondos[9]=fondo10;fondos[10]=fondo11;fondos[11]=fondo12;
        fondos[12]=fondo13;fondos[13]=fondo14;fondos[14]=fondo15;fondos[15]=fondo16;

        // Four seconds after each binding, the order label slides away and the time panel comes
        // in. inicia_crono acts only the first time, so on later rounds this step just moves the
        // panels.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inicia_crono();
                ha_iniciado = true;
                mueve_ll_derecha();
            }
        }, 4000);


    }

    /**
     * Posts the timeout and starts the clock, once. If the back-press dialog is open at that
     * moment, the clock stays stopped and the dialog's cancel button starts it from the saved
     * offset.
     */
    public void inicia_crono(){
        if(!reinicia_tablero) {
            reinicia_tablero = true;
            lanza_temporizador();
            if(!tiene_dialogo) {
                crono.stop();
                crono.setBase(SystemClock.elapsedRealtime());
                crono.start();
                crono_isPlaying = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout so that it cannot run lanza_final after the Activity is
        // gone.
        temporizador.removeCallbacksAndMessages(null);
        // Compared with this first, so that a handle already pointing to a newer instance is left
        // in place.
        if (act_j3 == this) act_j3 = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores elapsed time as a negative offset. A clock started 30 s ago gives -30000, and
        // onResume sets the base to now - 30000 so the display continues at 0:30. Before the clock
        // has started there is nothing to store.
        if(ha_iniciado && !tiene_dialogo) {
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
            crono.stop();
            crono_isPlaying = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Continues from the offset saved in onPause; while the dialog is open its buttons handle
        // the clock instead, using the same offset.
        if(ha_iniciado){
            if(!tiene_dialogo) {
                crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                crono.start();
                crono_isPlaying = true;
            }
        }
    }

    /**
     * Records round pasadita from ultimo_juego. A value of 1 shows the hit marker, stores
     * resultadoN as true and counts a win; 2 shows the miss marker and stores false; 0, or a round
     * outside 1 to 5, records nothing. Callers pass pasada before incrementing it, so the round
     * just played is the one recorded.
     */
    public void pone_minijuego(int pasadita){
        switch (pasadita){
            case 1:
                if(ultimo_juego==1){//acierta
                    iv_res1.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado1", true).apply();
                    aciertos_actuales++;
                }else if(ultimo_juego==2){//fallo
                    iv_res1.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado1", false).apply();
                }
                break;
            case 2:
                if(ultimo_juego==1){//acierta
                    iv_res2.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado2", true).apply();
                    aciertos_actuales++;
                }else if(ultimo_juego==2){//fallo
                    iv_res2.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado2", false).apply();
                }
                break;
            case 3:
                if(ultimo_juego==1){//acierta
                    iv_res3.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado3", true).apply();
                    aciertos_actuales++;
                }else if(ultimo_juego==2){//fallo
                    iv_res3.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado3", false).apply();
                }
                break;
            case 4:
                if(ultimo_juego==1){//acierta
                    iv_res4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado4", true).apply();
                    aciertos_actuales++;
                }else if(ultimo_juego==2){//fallo
                    iv_res4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado4", false).apply();
                }
                break;
            case 5:
                if(ultimo_juego==1){//acierta
                    iv_res5.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado5", true).apply();
                    aciertos_actuales++;
                }else if(ultimo_juego==2){//fallo
                    iv_res5.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().
                            putBoolean("resultado5", false).apply();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // A tap before the four-second delay starts the clock early; after the first start,
        // inicia_crono does nothing.
        if(!crono_isPlaying){
            inicia_crono();
        }

        // Taps that arrive while a previous one is still being judged, including during the result
        // overlay, are ignored.
        if(!bloqueado) {
            comprueba_numero(v);
        }
    }

    /**
     * Shows every tile and its background again and makes the tiles clickable, undoing the hiding
     * done by correct taps; it needs fondos to have been filled by inicia_tv_numeros.
     */
    public void reinicia_matriz(){
        for(int i=0; i < 16;i++){
            tv_numeros[i].setVisibility(View.VISIBLE);
            tv_numeros[i].setClickable(true);
            fondos[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the text before the first '*', so "37*5" gives 37. A tag without '*' makes substring
     * throw, and non-numeric text makes parseInt throw NumberFormatException.
     */
    public int obtiene_numero(String cadena){// devuelve el número insertado
        int num=0;
        num = Integer.parseInt(cadena.substring(0,cadena.indexOf("*")));
        return num;
    }

    /**
     * Parses the text after the first '*', so "37*5" gives 5.
     */
    public int obtiene_posicion(String cadena){// devuelve la posición insertada
        int num2=0;
        num2 = Integer.parseInt(cadena.substring(cadena.indexOf("*")+1, cadena.length()));
        return num2;
    }

    /**
     * Judges one tap against numero_actual. A correct tap hides the tile and its background;
     * before the last tile it moves to the next expected value and unblocks at once. The sixteenth
     * correct tap, or any wrong tap, plays the overlay: a 600 ms flip, then a 400 ms fade. Only
     * then is the round recorded and bloqueado cleared, about one second after the tap.
     */
    public void comprueba_numero(final View v){
        Log.d("depuracion", "pasada: "+pasada);
        final int num;

        bloqueado = true;

        // The tag carries both the number and the slot, so the matching background in fondos can
        // be hidden without a search.
        num = obtiene_numero(v.getTag().toString());// numero
        final int pos = obtiene_posicion(v.getTag().toString());//posicion

        if(num==numero_actual) {//acierta
            v.setVisibility(View.INVISIBLE);
            v.setClickable(false);
            fondos[pos].setVisibility(View.INVISIBLE);

            if(posicion_ordenados<15){
                posicion_ordenados++;
                numero_actual = ordenados[posicion_ordenados];
                bloqueado=false;


            }else if(posicion_ordenados==15){
                // Reset here so that arrayAleatorio, run for the next board, starts from index 0.
                posicion_ordenados = 0;
                ultimo_juego=1;

                iv_grande.setImageResource(R.mipmap.acierto_grande);
                capa_resultado.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FlipInX)
                        .duration(600)
                        .playOn(findViewById(R.id.iv_grande_3));

                new Handler().postDelayed(new Runnable() {
                    public void run() {//Acierta y pasa a la siguiente pasada
                        YoYo.with(Techniques.FadeOut)
                                .duration(400)
                                .playOn(findViewById(R.id.iv_grande_3));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                capa_resultado.setVisibility(View.GONE);
                                // Rounds 1 to 4: show the order label again, draw a new order and
                                // board, bind and reveal all tiles, then record the round just won
                                // and move to the next.
                                if(pasada<5){
                                    ll_texto_tipo.setX(2000);
                                    ll_resu_tiempo.animate().x(-1500).setDuration(0);
                                    ll_texto_tipo.animate().x(-0).setDuration(0);
                                    tipo_orden = genera_tipo_orden();
                                    arrayAleatorio();
                                    inicia_tv_numeros();
                                    // Runs after inicia_tv_numeros because it reads fondos, which
                                    // that call fills.
                                    reinicia_matriz();
                                    pone_minijuego(pasada);
                                    pasada++;
                                }else if(pasada==5){//ultima partida
                                    // Round 5 is recorded inline rather than through
                                    // pone_minijuego; the tiles lose their listeners and the clock
                                    // display stops before lanza_final runs 500 ms later.
                                    for (int i = 0; i < 16; i++) {
                                        tv_numeros[i].setOnClickListener(null);
                                    }
                                    crono.stop();
                                    crono_isPlaying = false;
                                    if(ultimo_juego==1){//acierta
                                        iv_res5.setImageResource(R.mipmap.acierto);
                                        PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit().
                                                putBoolean("resultado5", true).apply();
                                        aciertos_actuales++;
                                    }else if(ultimo_juego==2){//fallo
                                        iv_res5.setImageResource(R.mipmap.fallo);
                                        PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit().
                                                putBoolean("resultado5", false).apply();
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            lanza_final();
                                        }
                                    }, 500);
                                }
                                // Cleared once the next board is ready; in the final round it is
                                // cleared as well, but the tiles no longer have listeners.
                                bloqueado=false;
                            }
                        }, 400);
                    }
                }, 600);

            }
        }else{//falla
            // A wrong tap ends the round at once as a miss; pone_minijuego or the round-5 branch
            // reads ultimo_juego 2 later.
            vibracion(500);
            ultimo_juego=2;

            iv_grande.setImageResource(R.mipmap.fallo_grande);
            capa_resultado.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FlipInX)
                    .duration(600)
                    .playOn(findViewById(R.id.iv_grande_3));

            new Handler().postDelayed(new Runnable() {
                public void run() {//Falla y pasa a la siguiente pasada
                    YoYo.with(Techniques.FadeOut)
                            .duration(400)
                            .playOn(findViewById(R.id.iv_grande_3));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            capa_resultado.setVisibility(View.GONE);
                            // After a miss in rounds 1 to 4, only the result is recorded and the
                            // round counter grows. numeros, ordenados, posicion_ordenados and the
                            // hidden tiles stay as they were, so play goes on with the same board
                            // and the same expected value.
                            if(pasada<5){

                                pone_minijuego(pasada);
                                pasada++;
                            }else if(pasada==5) {//ultima partida
                                // Same final-round handling as on a win, with ultimo_juego 2, so
                                // round 5 is stored as a miss.
                                for (int i = 0; i < 16; i++) {
                                    tv_numeros[i].setOnClickListener(null);
                                }
                                crono.stop();
                                crono_isPlaying = false;
                                if (ultimo_juego == 1) {//acierta
                                    iv_res5.setImageResource(R.mipmap.acierto);
                                    PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit().
                                            putBoolean("resultado5", true).apply();
                                    aciertos_actuales++;
                                } else if (ultimo_juego == 2) {//fallo
                                    iv_res5.setImageResource(R.mipmap.fallo);
                                    PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit().
                                            putBoolean("resultado5", false).apply();
                                }

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        lanza_final();
                                    }
                                }, 500);
                            }
                            bloqueado = false;
                        }
                    }, 400);
                }
            }, 600);
        }

    }


    /**
     * Maps wins to stars and adds the same number to the stored puntos total: 5 wins give 3, 3 or
     * 4 give 2, 1 or 2 give 1, and 0 gives 0 stars and no points. With 4 wins and 10 stored
     * points, estrellas_actuales becomes 2 and puntos 12. A count above 5 matches no branch and
     * only writes puntos back unchanged.
     */
    public void establece_estrellas(int aciertos){
        int p_actuales = PreferenceManager.getDefaultSharedPreferences(this).getInt("puntos", 0);

        if(aciertos==5){//3
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt("estrellas_actuales", 3).apply();
            p_actuales=p_actuales+3;
        }else if(aciertos<5 && aciertos >= 3){//2
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt("estrellas_actuales", 2).apply();
            p_actuales=p_actuales+2;
        }else if(aciertos<3 && aciertos >=1){//1
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt("estrellas_actuales", 1).apply();
            p_actuales=p_actuales+1;
        }else if(aciertos<1){//0
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt("estrellas_actuales", 0).apply();
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putInt("puntos", p_actuales).apply();
    }

    /**
     * Measures from the clock base, which onResume and the dialog's cancel button move forward by
     * the time spent paused, so paused spans are left out. The cast applies before the division,
     * and 83,500 ms gives 83 s.
     */
    public int obtiene_segundos(Chronometer cr){
        long elapsedMillis = SystemClock.elapsedRealtime() - cr.getBase();
        int segundos = (int)elapsedMillis/1000;
        return segundos;
    }

    /**
     * Adds this run to the stored totals. tiempo_juego, and tiempo_test in test mode, grow by the
     * seconds played; tiempo_nivel keeps the clock text; total_mini3 grows by the five rounds and
     * acierto_mini3 by the wins. Then porcentaje3, the stars and the points are updated and
     * CompletaActivity is started. On a timeout the time is fixed at 3599 s and "59:59".
     */
    public void lanza_final(){
        int segundos = 0;
        // The round is over: its timeout must not run lanza_final again.
        temporizador.removeCallbacksAndMessages(null);
        if(time_out){
            // 3599 s is 59:59, matching the text stored below for a timeout.
            segundos = 3599;
        }else{
            segundos = obtiene_segundos(crono);
        }
        int t_actual = PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_juego", 0);
        t_actual = t_actual + segundos;
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putInt("tiempo_juego", t_actual).apply();

        if(es_test){
            int t_actual_test = PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_test", 0);
            t_actual_test = t_actual_test + segundos;
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt("tiempo_test", t_actual_test).apply();
        }

        String tiempo_minijuego="";
        if(time_out){
            tiempo_minijuego = "59:59";
        }else{
            tiempo_minijuego = crono.getText().toString();
        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putString("tiempo_nivel", tiempo_minijuego).apply();

        int t_juego3 = PreferenceManager.getDefaultSharedPreferences(this).getInt("total_mini3", 0);
        int a_juego3 = PreferenceManager.getDefaultSharedPreferences(this).getInt("acierto_mini3", 0);
        // Five rounds are added per run, so a first run divides by 5, and 3 wins give 60.
        int nuevo_total = t_juego3+5;
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putInt("total_mini3", nuevo_total).apply();
        int nuevos_aciertos = a_juego3+aciertos_actuales;
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putInt("acierto_mini3", nuevos_aciertos).apply();

        // The division is integer, so the percentage truncates. For example, 2 hits of 15 gives 13.
        int porcentaje = nuevos_aciertos*100/nuevo_total;
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putInt("porcentaje3", porcentaje).apply();

        establece_estrellas(aciertos_actuales);

        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putBoolean("pantalla_activa", true).apply();



        // Opens the results screen; this Activity is not finished here.
        startActivity(new Intent(this, CompletaActivity.class));




    }

    /**
     * Vibrates for ms milliseconds through the system vibrator service; a wrong tap uses 500 ms.
     */
    private void vibracion(int ms){
        Vibrator vib;
        vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);//Vibrator
        vib.vibrate(ms);
    }


    /**
     * Pauses the clock and asks before leaving. The dialog cannot be dismissed with back or an
     * outside touch, so one of its buttons decides. Confirming finishes every game screen still
     * held in the five static handles and goes to MenuActivity through ADpps; cancelling restarts
     * the clock from the saved offset.
     */
    @Override
    public void onBackPressed( ) {
        try {
            tiene_dialogo = true;
            // Saved before the dialog opens; with tiene_dialogo set, onPause and onResume do not
            // overwrite it while the dialog is showing.
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
            crono.stop();
            crono_isPlaying = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.titulo2));
            builder.setMessage(getResources().getString(R.string.descripcion2));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceManager.getDefaultSharedPreferences(Juego3Activity.this).edit().
                            putBoolean("pantalla_activa", true).apply();
                    if (Juego1Activity.act_j1 != null) {
                        Juego1Activity.act_j1.finish();
                    }
                    if (Juego2Activity.act_j2 != null) {
                        Juego2Activity.act_j2.finish();
                    }
                    if (act_j3 != null) {
                        act_j3.finish();
                    }
                    if (Juego4Activity.act_j4 != null) {
                        Juego4Activity.act_j4.finish();
                    }
                    if (Juego5Activity.act_j5 != null) {
                        Juego5Activity.act_j5.finish();
                    }
                    ADpps.onBackActivity(Juego3Activity.this, MenuActivity.class, null);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    tiene_dialogo = false;
                    // The base becomes now plus the offset: a dialog opened at 0:40 saves -40000,
                    // so the display resumes at 0:40 however long the dialog stayed open.
                    crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    crono.start();
                    crono_isPlaying = true;
                }
            });
            builder.show();
        } catch (Exception e){
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putBoolean("pantalla_activa", true).apply();
            if(Juego1Activity.act_j1!=null){
                Juego1Activity.act_j1.finish();
            }
            if(Juego2Activity.act_j2!=null){
                Juego2Activity.act_j2.finish();
            }
            if(act_j3!=null){
                act_j3.finish();
            }
            if(Juego4Activity.act_j4!=null){
                Juego4Activity.act_j4.finish();
            }
            if(Juego5Activity.act_j5!=null){
                Juego5Activity.act_j5.finish();
            }
            ADpps.onBackActivity(this, MenuActivity.class, null);
        }
    }




}
