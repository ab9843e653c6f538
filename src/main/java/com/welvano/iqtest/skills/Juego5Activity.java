/*
 * Runs a five-round timed puzzle in which the player taps the one tile on a 4x4 grid whose shape
 * appears only once, while the other fifteen tiles show seven shapes repeated two or three times.
 * onCreate builds the grid, starts the chronometer and arms a timeout. Each tap goes through
 * onClick to comprueba_figura, which shows a feedback overlay and then either records the round
 * and rebuilds the grid, or after round five calls lanza_final. lanza_final folds time and hits
 * into SharedPreferences totals, percentage and stars, then opens CompletaActivity.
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
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.iqtest.skills.tools.MusicaFondo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.Random;

/**
 * The activity registers itself as the click listener of all sixteen tiles, so every tile tap
 * arrives in onClick below.
 */
public class Juego5Activity extends ActivityADpps implements View.OnClickListener {

    /**
     * Static reference that the back dialog checks and finishes, reachable from other screens as
     * well. Cleared in onDestroy.
     */
    public static Activity act_j5;
    // Handler that holds the timeout, so that the end of the round and onDestroy can cancel it.
    private final Handler temporizador = new Handler();

    /**
     * Read from the default SharedPreferences in onCreate; when true, lanza_final also adds this
     * game's seconds to the "tiempo_test" total.
     */
    private boolean es_test;

    /**
     * Full-screen layer that holds the large hit or miss image; it is visible only while feedback
     * plays after a tap.
     */
    private LinearLayout capa_resultado;

    // Para vibración
    private Vibrator vib;

    // Título juego
    private TextView tv_titu_juego5;

    // Crono y timer
    Chronometer crono;
    /**
     * Negative offset from the chronometer base to the current time, saved when the clock stops
     * and added back to elapsedRealtime when it restarts; for example, pausing after 30 s stores
     * -30000.
     */
    long timeWhenStopped = 0;
    /**
     * Set at the end of onCreate; onResume restarts the clock only when it is true.
     */
    private boolean ha_iniciado = false;

    // Huecos para incluir las imágenes
    private ImageView carta1, carta2, carta3, carta4,
            carta5, carta6, carta7, carta8,
            carta9, carta10, carta11, carta12,
            carta13, carta14, carta15, carta16;

    /**
     * Built at field initialisation, before the tile fields have been looked up, so its slots hold
     * nothing until inicia_huecos_formas fills indexes 0 to 15 in tile order.
     */
    private ImageView[] cartitas = {carta1, carta2, carta3, carta4,
            carta5, carta6, carta7, carta8,
            carta9, carta10, carta11, carta12,
            carta13, carta14, carta15, carta16};

    // Resultados
    private ImageView iv_res1, iv_res2, iv_res3, iv_res4, iv_res5, iv_grande;

    /**
     * Eight black shape images; inicia_formas reshuffles their order each round, so the shape used
     * for the unique tile changes from round to round.
     */
    private int[] resides = {R.mipmap.forma1_negra, R.mipmap.forma2_negra, R.mipmap.forma3_negra, R.mipmap.forma4_negra,
            R.mipmap.forma5_negra, R.mipmap.forma6_negra, R.mipmap.forma7_negra, R.mipmap.forma8_negra};

    /**
     * Index in numeros, and therefore the tag of the tile, that holds the unique shape; set by
     * arrayRandom and compared with the tapped tile's tag.
     */
    private int pos_sol = 0;
    /**
     * Current round, 1 to 5; it selects which result icons the timeout marks as failed and decides
     * whether a tap leads to another round or to the end.
     */
    private int pasada = 0;
    /**
     * Holds the outcome of the most recent tap; pone_minijuego and the round-five branch read it
     * to choose the icon and preference value.
     */
    private int ultimo_juego = 0; // 1 Éxito, 2 Fallo
    /**
     * Hits in this run, counted only when a round's result is recorded; lanza_final adds it to the
     * stored totals and turns it into stars.
     */
    private int aciertos_actuales = 0;

    // Métricas
    public DisplayMetrics metrics;
    /**
     * Pixel text size derived from screen width, for example 1080 px wide gives 90 px text.
     */
    public int sizeFont = 0;

    // Para las figuras
    private int[] numeros;  // Mezcla de números para las formas

    private boolean crono_isPlaying = false;
    /**
     * True while the back dialog is open; onPause and onResume then leave the clock alone, and the
     * dialog's cancel button restarts it itself.
     */
    private boolean tiene_dialogo = false;
    /**
     * Set only by the timeout just before lanza_final, which then records the fixed maximum time
     * instead of reading the chronometer.
     */
    private boolean time_out = false;
    /**
     * Lets only the first tap of each round through onClick; it is cleared when the next round's
     * grid is built, so taps during the feedback animation are ignored.
     */
    private boolean ha_pulsado = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the layout must be set before any findViewById, and numeros
        // must exist and be filled before the tiles are painted from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego5);
        setBanner(R.id.hueco_banner);
        // Starts the background music service; lanza_final stops it when the game ends.
        startService(new Intent(getApplicationContext(), MusicaFondo.class));

        time_out = false;

        es_test = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test", false);


        tiene_dialogo = false;
        crono_isPlaying = false;

        ha_pulsado = false;
        aciertos_actuales = 0;
        ultimo_juego = 0;

        // Published so the back dialog, here or on another game screen, can finish this screen.
        act_j5 = this;

        // Rounds are counted from 1, so pone_minijuego later receives 1 to 4 for the round just
        // finished.
        pasada = 1;

        // Métricas
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division by 12 sizes both the title and the chronometer text relative to the
        // width in pixels.
        sizeFont = metrics.widthPixels / 12;  //  detectamos el tamaño aproximado de la pantalla

        // Título juego
        tv_titu_juego5 = (TextView) findViewById(R.id.tv_titu_juego5);

        // Cronómetro
        crono = (Chronometer) findViewById(R.id.chronometer2_5);

        // Obtengo los ImageView de resultado
        iv_res1 = (ImageView) findViewById(R.id.iv_res1_5);
        iv_res2 = (ImageView) findViewById(R.id.iv_res2_5);
        iv_res3 = (ImageView) findViewById(R.id.iv_res3_5);
        iv_res4 = (ImageView) findViewById(R.id.iv_res4_5);
        iv_res5 = (ImageView) findViewById(R.id.iv_res5_5);
        iv_grande = (ImageView) findViewById(R.id.iv_grande_5);

        capa_resultado = (LinearLayout) findViewById(R.id.capa_resultado_5);
        // A click listener that does nothing still makes the overlay consume taps, so the tiles
        // underneath cannot be pressed while feedback is showing.
        capa_resultado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing
            }
        });
        // INVISIBLE keeps the overlay's layout space; after feedback it is set to GONE instead.
        capa_resultado.setVisibility(View.INVISIBLE);

        // Aplico estilo a la fuente
        aplica_estilo_fuente(this, "grande", "blanco", tv_titu_juego5, getResources().getString(R.string.cabecera_juego5), sizeFont, true);

        aplica_estilo_crono(this, "grande", "blanco", crono, sizeFont);

        // Allocated once here; arrayRandom refills all sixteen slots each round, so the array is
        // reused rather than replaced.
        numeros = new int[16];
        arrayRandom();
        // Must follow arrayRandom, because colocarImagen reads numeros to pick each tile's image.
        inicia_huecos_formas();


        // Arranca el crono
        if (tiene_dialogo == false) {
            // Stopping and resetting the base before start makes the clock read 00:00 at the
            // moment the grid appears.
            crono.stop();
            crono.setBase(SystemClock.elapsedRealtime());
            crono.start();
            crono_isPlaying = true;
        }

        ha_iniciado = true;
        // Armed after the clock starts, so the timeout counts from roughly the same moment as the
        // chronometer.
        lanza_temporizador();

    }


    // ****************** TEMPORIZADOR ************************************
    // Este temporizador dura casi 1 hora. Al agotarse, se para el crono,
    // se marcan como fallo las pasadas pendientes y se lanza el final
    public void lanza_temporizador() {
        // 3570000 ms is 59.5 minutes; the runnable stays queued on temporizador until it fires or
        // lanza_final or onDestroy remove it.
        temporizador.postDelayed(new Runnable() {


            @Override
            public void run() {
                // A screen already finishing gets no result marks and no second end screen.
                if (!isFinishing()) {
                    crono.stop();
                    crono_isPlaying = false;

                    // Marks the current round and every later one as failed, both on screen and in
                    // "resultado1" to "resultado5"; for example, with pasada 3 rounds 3, 4 and 5
                    // become failures while rounds 1 and 2 keep what was recorded. The hit count
                    // is left as it is.
                    switch (pasada) {
                        case 1:
                            iv_res1.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado1", false).apply();
                            iv_res2.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 2:
                            iv_res2.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;

                        case 3:
                            iv_res3.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;

                        case 4:
                            iv_res4.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;

                        case 5:
                            iv_res5.setImageResource(R.mipmap.fallo);
                            android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;

                        default:
                            break;
                    }

                    // The short delay lets the failure icons update before lanza_final leaves the
                    // screen; time_out is set first so lanza_final uses the fixed maximum time.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Lanza el diálogo de finalización
                            time_out = true;
                            lanza_final();
                        }
                    }, 100);

                }


            }
        }, 3570000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot run against a destroyed screen; only callbacks on
        // temporizador are removed, not the ones posted on the other Handlers.
        temporizador.removeCallbacksAndMessages(null);
        // Cleared only if the static still points here, so a newer instance that already replaced
        // it is kept.
        if (act_j5 == this) act_j5 = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With the back dialog open the clock is already stopped and its offset saved, so saving
        // again here would overwrite that offset.
        if (tiene_dialogo == false) {
            // Example: base 10000, now 40000 gives -30000, meaning 30 s have elapsed.
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();

            crono.stop();
            crono_isPlaying = false;


        }
    }

    // ON RESUME
    @Override
    protected void onResume() {
        super.onResume();
        if (ha_iniciado == true && tiene_dialogo == false) {
            // Moves the base back by the saved elapsed time, so the display continues from where
            // it stopped instead of counting the time spent away.
            crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
            crono.start();
            crono_isPlaying = true;


        }
    }


    /**
     * Loads a rotation animation from resources and attaches it to the view; setAnimation attaches
     * the animation rather than calling startAnimation.
     */
    public void rota_vista_izquierda(View vista) {
        final RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotacion_izquierda);
        vista.setAnimation(rotateAnimation);
    }


    /**
     * Same as rota_vista_izquierda but with the rightward rotation resource.
     */
    public void rota_vista_derecha(View vista) {
        final RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotacion_derecha);
        vista.setAnimation(rotateAnimation);
    }


    // **************************** FORMAS RARAS ************************************

    public void inicia_huecos_formas() {

        // Inicializo los ImageView
        carta1 = (ImageView) findViewById(R.id.hueco_forma1a_5);
        // Runs again every round; findViewById returns the same views, so the lookups, tags and
        // array slots stay the same.
        carta2 = (ImageView) findViewById(R.id.hueco_forma1b_5);
        carta3 = (ImageView) findViewById(R.id.hueco_forma1c_5);
        carta4 = (ImageView) findViewById(R.id.hueco_forma1d_5);
        carta5 = (ImageView) findViewById(R.id.hueco_forma2a_5);
        carta6 = (ImageView) findViewById(R.id.hueco_forma2b_5);
        carta7 = (ImageView) findViewById(R.id.hueco_forma2c_5);
        carta8 = (ImageView) findViewById(R.id.hueco_forma2d_5);
        carta9 = (ImageView) findViewById(R.id.hueco_forma3a_5);
        carta10 = (ImageView) findViewById(R.id.hueco_forma3b_5);
        carta11 = (ImageView) findViewById(R.id.hueco_forma3c_5);
        carta12 = (ImageView) findViewById(R.id.hueco_forma3d_5);
        carta13 = (ImageView) findViewById(R.id.hueco_forma4a_5);
        carta14 = (ImageView) findViewById(R.id.hueco_forma4b_5);
        carta15 = (ImageView) findViewById(R.id.hueco_forma4c_5);
        carta16 = (ImageView) findViewById(R.id.hueco_forma4d_5);

        // Establecer el TAG de las imágenes
        carta1.setTag(0);
        // Each tile's tag equals its index in numeros, which lets comprueba_figura compare a
        // tapped tile with pos_sol directly.
        carta2.setTag(1);
        carta3.setTag(2);
        carta4.setTag(3);
        carta5.setTag(4);
        carta6.setTag(5);
        carta7.setTag(6);
        carta8.setTag(7);
        carta9.setTag(8);
        carta10.setTag(9);
        carta11.setTag(10);
        carta12.setTag(11);
        carta13.setTag(12);
        carta14.setTag(13);
        carta15.setTag(14);
        carta16.setTag(15);


        cartitas[0] = carta1;
        cartitas[1] = carta2;
        cartitas[2] = carta3;
        cartitas[3] = carta4;
        cartitas[4] = carta5;
        cartitas[5] = carta6;
        cartitas[6] = carta7;
        cartitas[7] = carta8;
        cartitas[8] = carta9;
        cartitas[9] = carta10;
        cartitas[10] = carta11;
        cartitas[11] = carta12;
        cartitas[12] = carta13;
        cartitas[13] = carta14;
        cartitas[14] = carta15;
        cartitas[15] = carta16;


        // Listeners are attached half a second after the grid is built, so taps right after the
        // screen or round appears do nothing; from round two on, the tiles already have listeners
        // from earlier rounds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Un listener para cada imagen
                carta1.setOnClickListener(Juego5Activity.this);
                carta2.setOnClickListener(Juego5Activity.this);
                carta3.setOnClickListener(Juego5Activity.this);
                carta4.setOnClickListener(Juego5Activity.this);
                carta5.setOnClickListener(Juego5Activity.this);
                carta6.setOnClickListener(Juego5Activity.this);
                carta7.setOnClickListener(Juego5Activity.this);
                carta8.setOnClickListener(Juego5Activity.this);
                carta9.setOnClickListener(Juego5Activity.this);
                carta10.setOnClickListener(Juego5Activity.this);
                carta11.setOnClickListener(Juego5Activity.this);
                carta12.setOnClickListener(Juego5Activity.this);
                carta13.setOnClickListener(Juego5Activity.this);
                carta14.setOnClickListener(Juego5Activity.this);
                carta15.setOnClickListener(Juego5Activity.this);
                carta16.setOnClickListener(Juego5Activity.this);


            }

        }, 500);

        // Paints the tiles only after the tile fields have been looked up above, because
        // inicia_formas uses them.
        inicia_formas();
    }

    // Método usado en cada pasada del juego
    public void inicia_formas() {

        // Shuffling resides before painting picks which shape is unique this round: resides[0]
        // after the shuffle goes to code 99.
        shuffleArray(resides);  // Barajo los recursos

        // Tile i gets the image for numeros[i], keeping image, tag and shape code aligned on the
        // same index.
        colocarImagen(carta1, 0);
        colocarImagen(carta2, 1);
        colocarImagen(carta3, 2);
        colocarImagen(carta4, 3);
        colocarImagen(carta5, 4);
        colocarImagen(carta6, 5);
        colocarImagen(carta7, 6);
        colocarImagen(carta8, 7);
        colocarImagen(carta9, 8);
        colocarImagen(carta10, 9);
        colocarImagen(carta11, 10);
        colocarImagen(carta12, 11);
        colocarImagen(carta13, 12);
        colocarImagen(carta14, 13);
        colocarImagen(carta15, 14);
        colocarImagen(carta16, 15);
    }

    // Método para colocar la imagen según el número generado al azar y así establecer grupos de formas
    private void colocarImagen(ImageView cartita, int numero) {
        int imagen = 0;
        // Codes 1 to 7 map to the same index in resides and 99 maps to index 0, so eight codes use
        // all eight images exactly once. Example: if numeros[5] is 99, carta6, tagged 5, shows
        // resides[0], and no other tile shows that shape.
        switch (numeros[numero]) {
            case 1:
                imagen = this.resides[1];
                break;
            case 2:
                imagen = this.resides[2];
                break;
            case 3:
                imagen = this.resides[3];
                break;
            case 4:
                imagen = this.resides[4];
                break;
            case 5:
                imagen = this.resides[5];
                break;
            case 6:
                imagen = this.resides[6];
                break;
            case 7:
                imagen = this.resides[7];
                break;
            case 99:
                imagen = this.resides[0];
                break;
        }
        cartita.setImageResource(imagen);
    }

    // Barajar los elementos de un array de enteros
    public void shuffleArray(int[] array) {
        // Fisher–Yates shuffle in place: walking i down from the last index, it swaps slot i with
        // a random slot from 0 to i, so every order is equally likely. A new Random is created on
        // each call.
        Random rnd = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            // nextInt(i + 1) includes i itself, which lets an element stay in place.
            int index = rnd.nextInt(i + 1);

            int temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    // Este método mezcla 16 números para repartir las formas en los botones
    private void arrayRandom() {

        // Array
        numeros[0] = 99; // Introduzco el que será la solución: 99
        numeros[1] = 1;
        numeros[2] = 1;
        numeros[3] = 2;
        numeros[4] = 2;
        numeros[5] = 3;
        numeros[6] = 3;
        numeros[7] = 4;
        numeros[8] = 4;
        numeros[9] = 5;
        numeros[10] = 5;
        numeros[11] = 6;
        numeros[12] = 6;
        numeros[13] = 7;
        numeros[14] = 7;
        numeros[15] = 7;

        // Los barajamos aleatoriamente
        shuffleArray(numeros);

        // Buscar la posición del 99
        for (int index = 0; index < numeros.length; index++) {
            if (numeros[index] == 99) {
                pos_sol = index;
            }
        }

    }


    // Estilo de crono
    public void aplica_estilo_crono(Context contexto, String tipo_letra, String color, Chronometer crono, float tamano) {

        // Tipo de letra
        Typeface letra = Typeface.createFromAsset(contexto.getAssets(), "peace.ttf");
        // Loads the font from the app assets on every call; the tipo_letra argument is not read
        // here.
        crono.setTypeface(letra);

        // tamaño de letra
        crono.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);

        // Color letra
        if (color.equals("blanco")) crono.setTextColor(Color.WHITE);

    }

    // Estilo general TextView
    public void aplica_estilo_fuente(Context contexto, String tipo_letra, String color, TextView cabecera, String texto, float tamano, boolean sombra) {
        // Tipo de fuente
        String fuente_elegida = "";

        // Only "fina" and "grande" are mapped to asset font files.
        if (tipo_letra.equals("fina")) {
            fuente_elegida = "calisto.TTF";
        } else if (tipo_letra.equals("grande")) {
            fuente_elegida = "peace.ttf";
        }

        // Tipo de letra
        Typeface letra = Typeface.createFromAsset(contexto.getAssets(), fuente_elegida);
        // The typeface comes from the asset chosen above, so both headers and the chronometer
        // share "peace.ttf" when "grande" is passed.
        cabecera.setTypeface(letra);

        // Cabecera
        cabecera.setText(texto);

        // Sombra
        if (sombra == true)
            cabecera.setShadowLayer(1, 2, 2, Color.BLACK);

        // tamaño de letra
        cabecera.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);

        // Color letra
        if (color.equals("blanco")) cabecera.setTextColor(Color.WHITE);

    }

    @Override
    public void onClick(View view) {

        // Gate for one answer per round; the flag is cleared only after the feedback sequence
        // prepares the next round.
        if (ha_pulsado == false) {

            ha_pulsado = true;
            comprueba_figura(view);
        }
    }

    // Método que comprueba que la figura seleccionada es la solución.
    // En caso afirmativo, pinta la figura con el color de acierto y muestra la imagen grande de acierto;
    // si se falla, pinta el color de fallo y vibra. En ambos casos se pasa a la siguiente pasada
    // o, tras la quinta, al final del juego
    public void comprueba_figura(final View v) {

        // The tag stores an Integer, so toString and parseInt give back the tile index to compare
        // with pos_sol.
        if (Integer.parseInt(v.getTag().toString()) == pos_sol) {

            // Pinto verde
            ((ImageView) v).setColorFilter(getResources().getColor(R.color.acierto));
            // Only the outcome is stored here; the hit is counted later, when pone_minijuego or
            // the round-five branch records it.
            ultimo_juego = 1;

            iv_grande.setImageResource(R.mipmap.acierto_grande);
            // Showing the overlay also blocks further taps through its empty click listener.
            capa_resultado.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FlipInX)
                    .duration(600)
                    .playOn(findViewById(R.id.iv_grande_5));

            // 700 ms gives the 600 ms flip-in time to finish before the 400 ms fade-out starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.FadeOut)
                            .duration(400)
                            .playOn(findViewById(R.id.iv_grande_5));

                    // Waits for the 400 ms fade-out before hiding the overlay, so the whole
                    // feedback takes about 1.1 s from the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Quito el layout de acierto y fallo
                            capa_resultado.setVisibility(View.GONE);


                            // Rounds 1 to 4 lead to another grid and round 5 leads to the end.
                            if (pasada < 5) {
                                // Prepara la pasada siguiente

                                pasada++;
                                // Reopens input for the new round.
                                ha_pulsado = false;

                                ((ImageView) v).setColorFilter(getResources().getColor(R.color.negro));


                                // The order is needed: new codes and pos_sol must exist before the
                                // tiles are repainted from them.
                                arrayRandom();
                                inicia_huecos_formas();
                                // Only rounds 1 to 4 pass through here; round five is recorded
                                // directly in the branch below.
                                pone_minijuego(pasada - 1);
                            } else if (pasada == 5) {
                                // Ya está todo respondido, se apagan los listeners
                                quita_evento_botones();
                                crono.stop();
                                crono_isPlaying = false;

                                // Records round five the same way pone_minijuego records the
                                // earlier rounds.
                                if (ultimo_juego == 1) {
                                    iv_res5.setImageResource(R.mipmap.acierto);
                                    android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", true).apply();
                                    aciertos_actuales++;
                                } else if (ultimo_juego == 2) {
                                    iv_res5.setImageResource(R.mipmap.fallo);
                                    android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                                }



                                // Lanza el diálogo de finalización
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Lanza el diálogo de finalización
                                        lanza_final();
                                    }
                                }, 500);


                            }


                        }
                    }, 400);
                }
            }, 700);
        }

        // Si se ha fallado.
        else {

            ((ImageView) v).setColorFilter(getResources().getColor(R.color.fallo));

            // Hacemos vibrar el móvil durante 500 milisegundos
            vibracion(500);
            // Recorded as a miss; aciertos_actuales is not increased on this path.
            ultimo_juego = 2;
            iv_grande.setImageResource(R.mipmap.fallo_grande);
            capa_resultado.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FlipInX)
                    .duration(600)
                    .playOn(findViewById(R.id.iv_grande_5));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.FadeOut)
                            .duration(400)
                            .playOn(findViewById(R.id.iv_grande_5));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Quito el layout de acierto y fallo
                            capa_resultado.setVisibility(View.GONE);


                            if (pasada < 5) {
                                // Prepara la pasada siguiente

                                pasada++;
                                ha_pulsado = false;

                                ((ImageView) v).setColorFilter(getResources().getColor(R.color.negro));

                                arrayRandom();
                                inicia_huecos_formas();
                                pone_minijuego(pasada - 1);
                            } else if (pasada == 5) {
                                // Ya está todo respondido, se apagan los listeners
                                quita_evento_botones();
                                crono.stop();
                                crono_isPlaying = false;

                                if (ultimo_juego == 1) {
                                    iv_res5.setImageResource(R.mipmap.acierto);
                                    android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", true).apply();
                                    aciertos_actuales++;
                                } else if (ultimo_juego == 2) {
                                    iv_res5.setImageResource(R.mipmap.fallo);
                                    android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("resultado5", false).apply();
                                }



                                // Lanza el diálogo de finalización
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Lanza el diálogo de finalización
                                        lanza_final();
                                    }
                                }, 500);
                            }


                        }
                    }, 400);
                }
            }, 700);

        }

    }


    // Quitar el evento click de los botones
    public void quita_evento_botones() {
        // Setting a null listener on each tile stops all taps; nothing in the shown code attaches
        // the listeners again after round five.
        carta1.setOnClickListener(null);
        carta2.setOnClickListener(null);
        carta3.setOnClickListener(null);
        carta4.setOnClickListener(null);
        carta5.setOnClickListener(null);
        carta6.setOnClickListener(null);
        carta7.setOnClickListener(null);
        carta8.setOnClickListener(null);
        carta9.setOnClickListener(null);
        carta10.setOnClickListener(null);
        carta11.setOnClickListener(null);
        carta12.setOnClickListener(null);
        carta13.setOnClickListener(null);
        carta14.setOnClickListener(null);
        carta15.setOnClickListener(null);
        carta16.setOnClickListener(null);

    }


    public void establece_estrellas(int aciertos) {

        // Adds this run's points to the running "puntos" total read from preferences and stores
        // the star count for this run alone.
        int puntos_juego = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("puntos", 0);


        // Mapping: 5 hits gives 3 stars and 3 points, 3 or 4 gives 2, 1 or 2 gives 1, and 0 gives
        // 0 stars with no points. Example: 4 hits adds 2 to "puntos".
        if (aciertos == 5) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 3).apply();
            puntos_juego = puntos_juego + 3;
        } else if (aciertos < 5 && aciertos >= 3) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 2).apply();
            puntos_juego = puntos_juego + 2;
        } else if (aciertos < 3 && aciertos >= 1) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 1).apply();
            puntos_juego = puntos_juego + 1;
        } else if (aciertos < 1) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 0).apply();
        }

        // Written in every case, so with 0 hits the total is stored back unchanged.
        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("puntos", puntos_juego).apply();
    }


    // Este método recibe el tiempo y lo convierte en segundos
    public int obtiene_segundos(Chronometer cronometro) {

        // The cast applies to the millisecond difference before dividing, so 65432 ms becomes 65
        // s, with the remainder dropped.
        int segundos = (int) (SystemClock.elapsedRealtime() - cronometro.getBase()) / 1000;

        return segundos;
    }


    // Para actualizar los datos y mostrar el resultado del juego
    public void lanza_final() {
        // The round is over: its timeout must not run lanza_final again.
        temporizador.removeCallbacksAndMessages(null);

        int segundos = 0;

        // On timeout the stored seconds are fixed at 3599, the most the chronometer format can
        // show, matching the "59:59" text below.
        if (time_out == true) {
            segundos = 3599;
        } else {

            segundos = obtiene_segundos(crono);
        }

        // Actualiza tiempo de juego
        int tiempo_juego = segundos + android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_juego", 0);

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_juego", tiempo_juego).apply();

        // Actualiza tiempo de test, si es test
        if (es_test == true) {
            int tiempo_test = segundos + android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_test", 0);

            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_test", tiempo_test).apply();
        }


        String tiempo_nivel = "";
        if (time_out == true) {
            tiempo_nivel = "59:59";
        } else {
            // Stores the chronometer's formatted text, for example "02:15", as shown on screen.
            tiempo_nivel = crono.getText().toString();
        }

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tiempo_nivel", tiempo_nivel).apply();


        // Each run counts as five answered rounds, whatever the outcome, including a timeout.
        int cuantos_juegos = 5;
        int juegos_totales = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("total_mini5", 0);
        int aciertos_totales = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("acierto_mini5", 0);

        juegos_totales = juegos_totales + cuantos_juegos;

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("total_mini5", juegos_totales).apply();

        aciertos_totales = aciertos_totales + aciertos_actuales;

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("acierto_mini5", aciertos_totales).apply();

        // Calcula el porcentaje de este juego
        int porcentaje = (aciertos_totales * 100) / juegos_totales;

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("porcentaje5", porcentaje).apply();

        // Establece estrellas
        establece_estrellas(aciertos_actuales);



        // Stops the music service started in onCreate before leaving the game.
        stopService(new Intent(getApplicationContext(), MusicaFondo.class));

        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

        // Opens the completion screen without finishing this one.
        Intent vuelta_menu = new Intent(this, CompletaActivity.class);
        startActivity(vuelta_menu);


    }

    // Para poner imagen de acierto o fallo
    public void pone_minijuego(int minijuego) {
        // Called with the number of the round just answered, 1 to 4; case 5 records the same way
        // as the round-five branch in comprueba_figura. A value of 0 in ultimo_juego records
        // nothing.
        switch (minijuego) {
            case 1:
                if (ultimo_juego == 1) {
                    iv_res1.setImageResource(R.mipmap.acierto);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", true).apply();
                    aciertos_actuales++;

                } else if (ultimo_juego == 2) {
                    iv_res1.setImageResource(R.mipmap.fallo);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", false).apply();
                }
                break;

            case 2:
                if (ultimo_juego == 1) {
                    iv_res2.setImageResource(R.mipmap.acierto);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", true).apply();
                    aciertos_actuales++;

                } else if (ultimo_juego == 2) {
                    iv_res2.setImageResource(R.mipmap.fallo);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", false).apply();
                }
                break;

            case 3:
                if (ultimo_juego == 1) {
                    iv_res3.setImageResource(R.mipmap.acierto);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", true).apply();
                    aciertos_actuales++;

                } else if (ultimo_juego == 2) {
                    iv_res3.setImageResource(R.mipmap.fallo);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", false).apply();
                }
                break;

            case 4:
                if (ultimo_juego == 1) {
                    iv_res4.setImageResource(R.mipmap.acierto);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", true).apply();
                    aciertos_actuales++;

                } else if (ultimo_juego == 2) {
                    iv_res4.setImageResource(R.mipmap.fallo);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", false).apply();
                }
                break;

            case 5:
                if (ultimo_juego == 1) {
                    iv_res5.setImageResource(R.mipmap.acierto);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", true).apply();
                    aciertos_actuales++;

                } else if (ultimo_juego == 2) {
                    iv_res5.setImageResource(R.mipmap.fallo);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", false).apply();
                }
                break;

        }

    }


    // Método para la vibración (en milisegundos)
    private void vibracion(int tiempo_segundos) {
        // The value is passed to Vibrator.vibrate, which takes a duration in milliseconds, so the
        // call with 500 vibrates for half a second.
        vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(tiempo_segundos);
    }


    // Diálogo de salida al menú
    @Override
    public void onBackPressed() {

        // Freezes the clock before the dialog opens and saves the elapsed offset so the cancel
        // button can continue from it; tiene_dialogo keeps onPause and onResume from changing the
        // clock meanwhile.
        try {
            tiene_dialogo = true;
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
            crono.stop();
            crono_isPlaying = false;
            // Dos botones: salir o cancelar
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog can only close through one of its two buttons and the
            // clock is always either restarted or left behind.
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.titulo2));
            builder.setMessage(getResources().getString(R.string.descripcion2));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Lanza el menú principal
                    android.preference.PreferenceManager.getDefaultSharedPreferences(Juego5Activity.this).edit().putBoolean("pantalla_activa", true).apply();

                    // Finishes every game screen still registered in its static field, this one
                    // included, before going back to the menu.
                    if (Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
                    if (Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
                    if (Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
                    if (Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
                    if (act_j5 != null) act_j5.finish();

                    // Leaves through ADpps.onBackActivity toward MenuActivity rather than a plain
                    // startActivity.
                    ADpps.onBackActivity(Juego5Activity.this, MenuActivity.class, null);
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // Clearing the flag hands clock control back to onPause and onResume.
                    tiene_dialogo = false;
                    // Lanzamos el cronómetro de nuevo
                    crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    crono.start();
                    crono_isPlaying = true;


                }
            });
            builder.show();

        } catch (Exception e) {
            // If building or showing the dialog throws, the same exit as the positive button runs
            // at once, without asking.
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

            if (Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
            if (Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
            if (Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
            if (Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
            if (act_j5 != null) act_j5.finish();

            ADpps.onBackActivity(this, MenuActivity.class, null);
        }
    }
}
