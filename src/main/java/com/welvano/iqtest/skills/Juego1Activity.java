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
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.util.ArrayList;

/**
 * Number-sequence round of five questions. Each question shows four terms of an arithmetic
 * sequence and four candidate answers for the fifth term. Each round's result goes to the iv_res
 * images and to resultado1..resultado5 in the default SharedPreferences. Totals, stars and points
 * are written in lanza_final before CompletaActivity opens.
 */
public class Juego1Activity extends ActivityADpps implements View.OnClickListener{

    /**
     * Static handle to the current instance, set in onCreate and cleared in onDestroy. The back
     * dialog uses it, and the other game screens expose the same kind of field so any of them can
     * be finished from here.
     */
    public static Activity act_j1;
    // Handler that holds the timeout, so that the end of the round and onDestroy can cancel it.
    private final Handler temporizador = new Handler();

    // Variables test
    private boolean es_test;
    /**
     * Offset saved when the clock stops, as base minus now, so it is negative. Adding it to
     * elapsedRealtime on restart keeps the elapsed time. Example: base 1000, stop at 6000 gives
     * -5000; restart at 20000 sets base 15000, and the clock shows 00:05 again.
     */
    long timeWhenStopped = 0;
    private boolean ha_iniciado=false;

    // Variables del crono
    Chronometer crono;

    // Variable con la pregunta
    private String pregunta="";

    // Variables para las respuestas generadas
    int numero_a=0;
    int numero_b=0;
    int numero_c=0;

    // Variables con las respuestas y la correcta
    private TextView tv_respuesta_a,tv_respuesta_b,tv_respuesta_c,tv_respuesta_d;
    private ArrayList<String> opciones;
    /**
     * Value of the fifth term. Set by genera_pregunta and compared as text against the tapped
     * answer.
     */
    private int correcta=0;

    // Variable con el numero de la pasada en la que se esta
    private int pasada=0;

    // Variables con los ImageViews de los minijuegos
    private ImageView iv_res1,iv_res2,iv_res3,iv_res4,iv_res5;

    // Variable con el acierto o fallo del ultimo minijuego
    private int ultimo_juego=0;
    /**
     * Hits recorded so far. ultimo_juego holds 1 for a hit, 2 for a miss and 0 before any answer.
     */
    private int aciertos_actuales=0;

    // Variable con el linear layout contenedor de la capa del resultado
    private LinearLayout capa_resultado;

    // Variable con el imageview correpondiente al acierto o fallo
    private ImageView iv_grande;

    // Variable con el textview del titulo del juego
    private TextView tv_titu_juego1;

    // Variables con los TextViews
    private TextView tv_pregunta1;

    // Variable con el tamaño de letra dinamico
    public int sizeFont=0;
    public int sizeFont2=0;
    public DisplayMetrics metrics;

    // Variable con el vibrador
    private Vibrator vib;

    // Variable para ver si ya se ha pulsado un boton
    private boolean ha_pulsado=false;

    // Variables para verificar si el cronometro se esta movienda o no y si ha saltado el dialogo o no
    private boolean crono_isPlaying=false;
    /**
     * True while the back dialog is up. onPause and onResume then leave the clock alone, so the
     * offset saved in onBackPressed is not overwritten.
     */
    private boolean tiene_dialogo=false;
    private boolean time_out=false;

    // ************ Ciclo de vida de la actividad ****************************
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego1);
        setBanner(R.id.hueco_banner);

        // Se inicializan las variables de estado del juego
        time_out = false;
        es_test = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test", false);
        tiene_dialogo=false;
        crono_isPlaying=false;
        aciertos_actuales=0;
        ultimo_juego=0;
        ha_pulsado=false;
        act_j1=this;
        pasada=1;


        // Must run before the styling below, which reads pregunta and opciones.get(0..3).
        inicia_datos();

        // Se determina el tamaño dinamico de fuente
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes in pixels, applied with COMPLEX_UNIT_PX: a screen 1080 px wide gives 90 px for the
        // title and clock and 108 px for the question and answers.
        sizeFont = metrics.widthPixels/12;
        sizeFont2 = metrics.widthPixels/10;

        // Variable con el textview del titulo del juego
        tv_titu_juego1 = (TextView) findViewById(R.id.tv_titu_juego1);

        // Variable con el cronometro
        crono = (Chronometer)findViewById(R.id.chronometer2);

        // Variables con los TextViews
        tv_pregunta1 = (TextView)findViewById(R.id.tv_pregunta1);
        tv_respuesta_a = (TextView)findViewById(R.id.tv_respuesta_a);
        tv_respuesta_b = (TextView)findViewById(R.id.tv_respuesta_b);
        tv_respuesta_c = (TextView)findViewById(R.id.tv_respuesta_c);
        tv_respuesta_d = (TextView)findViewById(R.id.tv_respuesta_d);

        // Cargamos los ImageViews de los resultados
        iv_res1 = (ImageView)findViewById(R.id.iv_res1);
        iv_res2 = (ImageView)findViewById(R.id.iv_res2);
        iv_res3 = (ImageView)findViewById(R.id.iv_res3);
        iv_res4 = (ImageView)findViewById(R.id.iv_res4);
        iv_res5 = (ImageView)findViewById(R.id.iv_res5);

        // Imagen temporal del acierto o fallo
        iv_grande = (ImageView)findViewById(R.id.iv_grande);

        // El layout de la capa de la imagen grande
        capa_resultado = (LinearLayout)findViewById(R.id.capa_resultado);
        // An empty listener makes the overlay clickable, so while the result is shown it takes the
        // taps instead of the answer views beneath it.
        capa_resultado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        capa_resultado.setVisibility(View.INVISIBLE);

        // Se implementa el listener del click al pulsar un boton a los botones correspondientes
        tv_respuesta_a.setOnClickListener(this);
        tv_respuesta_b.setOnClickListener(this);
        tv_respuesta_c.setOnClickListener(this);
        tv_respuesta_d.setOnClickListener(this);

        // Se aplican los estilos a los TextViews
        aplica_estilo_fuente(this,"grande","blanco",tv_titu_juego1,getResources().getString(R.string.cabecera_juego1),sizeFont,true);
        aplica_estilo_crono(this,"grande","blanco",crono,sizeFont);
        aplica_estilo_roboto(this,"negro",tv_pregunta1,pregunta,sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_a,opciones.get(0),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_b,opciones.get(1),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_c,opciones.get(2),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_d,opciones.get(3),sizeFont2);

        // Se lanza el tiempo del juego
        if (!tiene_dialogo) {
            // The clock starts from zero for this screen.
            crono.stop();
            crono.setBase(SystemClock.elapsedRealtime());
            crono.start();
            crono_isPlaying=true;
        }
        ha_iniciado=true;

        // Se lanza el temporizador de inactividad
        lanza_temporizador();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        temporizador.removeCallbacksAndMessages(null);
        if (act_j1 == this) act_j1 = null;
    }
    protected void onPause() {
        super.onPause();

        if (!tiene_dialogo) {
            // Stored as base minus now; see timeWhenStopped.
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
            crono.stop();
            crono_isPlaying = false;
        }
    }
    protected void onResume() {
        super.onResume();

        // Se reanuda el crono
        if (ha_iniciado) {
            if (!tiene_dialogo) {
                crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                crono.start();
                crono_isPlaying = true;
            }
        }
    }

    // ************* El Temporizador ********************************
    public void lanza_temporizador() {

        // 59 minutos y 30 segundos
        temporizador.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Se comprueba si la actividad sigue activa o ha cambiado a otra
                if (!isFinishing()) {

                    // Se para el cronometro
                    crono.stop();
                    crono_isPlaying = false;

                    // Se marcan como fallidos los ensayos restantes
                    switch (pasada) {
                        case 1:
                            iv_res1.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado1", false).apply();
                            iv_res2.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 2:
                            iv_res2.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 3:
                            iv_res3.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 4:
                            iv_res4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 5:
                            iv_res5.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                    }

                    // Se lanza el proceso final
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Must be set before lanza_final, which picks the fixed time from it.
                            time_out = true;
                            lanza_final();
                        }
                    }, 100);
                }
            }
        }, 3570000);
    }

    // ************** Metodos de generacion de datos para los juegos *********************
    // Metodo para iniciar la pregunta y las opciones
    public void inicia_datos() {
        // Four placeholder slots so genera_respuestas can use set(i, ...).
        opciones = new ArrayList<String>();
        opciones.add(0,"");
        opciones.add(1,"");
        opciones.add(2,"");
        opciones.add(3,"");
        // Order matters: genera_pregunta sets correcta as a side effect, and that value is then
        // passed to genera_respuestas.
        pregunta=genera_pregunta();
        genera_respuestas(correcta);
    }

    // Metodo para generar las opciones incorrectas
    public void genera_opciones_incorrectas(int respuesta) {
        // Picks three wrong answers near respuesta, each different from it and from the earlier
        // picks: a is within ±1..4, b within ±1..3, c within ±1..5. b has six possible values with
        // at most one taken by a, and c has ten with at most two taken, so each loop ends.
        int tipo = 0;
        int diferencia_a = 0;
        int diferencia_b = 0;
        int diferencia_c = 0;

        // Primero se escoge un numero diferente a la respuesta correcta para una opcion
        do {
            diferencia_a = (int) (Math.random() * 4 + 1);
            tipo = (int) (Math.random() * 2);
            if (tipo == 0) {
                numero_a = respuesta + diferencia_a;
            } else {
                numero_a = respuesta - diferencia_a;
            }
        } while (numero_a == respuesta);
        numero_a = Math.abs(numero_a);


        // Segundo un numero diferente a la correcta y al ya escogido
        do {
            diferencia_b = (int) (Math.random() * 3 + 1);
            tipo = (int) (Math.random() * 2);
            if (tipo == 0) {
                numero_b = respuesta + diferencia_b;
            } else {
                numero_b = respuesta - diferencia_b;
            }
        } while ((numero_b == respuesta) || (numero_b == numero_a));
        numero_b = Math.abs(numero_b);


        // Tercero a ver un numero distinto a las anteriores
        do {
            diferencia_c = (int) (Math.random() * 5 + 1);
            tipo = (int) (Math.random() * 2);
            if (tipo == 0) {
                numero_c = respuesta + diferencia_c;
            } else {
                numero_c = respuesta - diferencia_c;
            }
        } while ((numero_c == respuesta) || (numero_c == numero_a) || (numero_c == numero_b));
        numero_c = Math.abs(numero_c);

    }
    /**
     * Puts the correct answer at a random slot 0..3 and fills the other slots with numero_a,
     * numero_b, numero_c in that order. Each field is zeroed once used, so 0 means taken. The
     * picks are never 0, because correcta is at least 11 and no pick is more than 5 away from it.
     */
    public void genera_respuestas(int respuesta_correcta) {

        // Se cargan las respuestas incorrectas
        genera_opciones_incorrectas(respuesta_correcta);

        // se genera un numero entre 0 y 3 para la posicion de la respuesta correcta
        int posicion=(int)(Math.random()*4);

        for (int i=0;i<4;i++) {
            if (i==posicion) {
                // Written as plain decimal text, the same form comprueba_pulsado compares against.
                opciones.set(i,""+(respuesta_correcta));
            } else if (numero_a!=0){
                opciones.set(i,""+(numero_a));
                numero_a=0;
            } else if (numero_b!=0){
                opciones.set(i,""+(numero_b));
                numero_b=0;
            } else if (numero_c!=0){
                opciones.set(i,""+(numero_c));
                numero_c=0;
            } else {
                opciones.set(i,""+respuesta_correcta+((int)(Math.random()*3)));
            }
        }
    }
    /**
     * Builds the shown terms comienzo+salto through comienzo+4*salto and stores the fifth term in
     * correcta. comienzo is 1..90 and salto is 2..13, so correcta is 11..155. Example: comienzo
     * 10, salto 3 shows "13, 16, 19, 22, ?" and correcta is 25.
     */
    public String genera_pregunta() {
        int comienzo=(int)(Math.random()*90+1);
        int salto=(int)(Math.random()*12+2);
        correcta=comienzo+(5*salto);
        return comienzo+(1*salto)+", "+(comienzo+(2*salto))+", "+(comienzo+(3*salto))+", "+
                (comienzo+(4*salto))+", ?";
    }

    // Metodo para aplicar el estilo al reloj
    public void aplica_estilo_crono(Context context, String tamaño, String mayusculas, Chronometer reloj, float tamaño_pixel) {
        // Only the font and the white color are applied; tamaño is not read here.
        String font = "peace.ttf";
        Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
        reloj.setTypeface(tf);
        reloj.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamaño_pixel);
        if (mayusculas.equals("blanco")) {
            reloj.setTextColor(Color.WHITE);
        }

    }

    // Metodo para aplicar el estilo de fuente
    public void aplica_estilo_fuente(Context context, String tamaño, String mayusculas, TextView tv, String texto, float tamaño_pixel, boolean sombra) {
        // tamaño picks the font asset ("fina" or "grande"); mayusculas picks white text.
        String font="";
        if (tamaño.equals("fina")) {
            font="calisto.TTF";
        } else if (tamaño.equals("grande")){
            font="peace.ttf";
        }
        Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
        tv.setTypeface(tf);
        tv.setText(texto);
        if (sombra) tv.setShadowLayer(1,2,2, Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamaño_pixel);
        if (mayusculas.equals("blanco")) {
            tv.setTextColor(Color.WHITE);
        }

    }

    // Metodo para aplicar el estilo de la fuente roboto
    public void aplica_estilo_roboto(Context context, String mayusculas, TextView tv, String texto, float tamaño_pixel) {
        // mayusculas picks white or black; any other value leaves the color as it is.
        tv.setText(texto);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamaño_pixel);
        if ((mayusculas).equals("blanco")) {
            tv.setTextColor(Color.WHITE);
        } else if ((mayusculas).equals("negro")) {
            tv.setTextColor(Color.BLACK);
        }
    }

    // ********** Metodo de construccion de los minijuegos ***************
    public void comprueba_pulsado(TextView textview) {

        // Text comparison, so the answer views must hold the number exactly as genera_respuestas
        // wrote it.
        if (textview.getText().toString().equals(""+correcta)) {
            ultimo_juego=1;
            iv_grande.setImageResource(R.mipmap.acierto_grande);
        } else {
            ultimo_juego=2;
            iv_grande.setImageResource(R.mipmap.fallo_grande);
            vibracion(500);
        }

        // Se muestra el resultado del minijuego
        capa_resultado.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FlipInX)
                .duration(600)
                .playOn(findViewById(R.id.iv_grande));

        // Se hace desaparecer el resultado del minijuego y se lanza el siguiente
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut)
                        .duration(400)
                        .playOn(findViewById(R.id.iv_grande));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        capa_resultado.setVisibility(View.GONE);
                        // pone_minijuego(pasada-1), called after the increment, records the round
                        // just answered. The fifth round has no next round, so it is recorded in
                        // the branch below.
                        if (pasada<5) {
                            pasada++;
                            inicia_datos();
                            aplica_estilo_roboto(Juego1Activity.this,"negro",tv_pregunta1, pregunta,sizeFont2);
                            aplica_estilo_roboto(Juego1Activity.this,"negro",tv_respuesta_a, opciones.get(0),sizeFont2);
                            aplica_estilo_roboto(Juego1Activity.this,"negro",tv_respuesta_b, opciones.get(1),sizeFont2);
                            aplica_estilo_roboto(Juego1Activity.this,"negro",tv_respuesta_c, opciones.get(2),sizeFont2);
                            aplica_estilo_roboto(Juego1Activity.this,"negro",tv_respuesta_d, opciones.get(3),sizeFont2);
                            pone_minijuego(pasada-1);
                            // Cleared only after the new question is on screen, so no extra tap
                            // counts for the round just answered.
                            ha_pulsado = false;
                        } else if (pasada==5){
                            // Se pone el ultimo ensayo,se para el cronometro y se continua
                            crono.stop();
                            crono_isPlaying=false;
                            if (ultimo_juego==1) {
                                iv_res5.setImageResource(R.mipmap.acierto);
                                PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", true).apply();
                                aciertos_actuales++;
                            } else if (ultimo_juego==2) {
                                iv_res5.setImageResource(R.mipmap.fallo);
                                PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("resultado5", false).apply();
                            }
                            // Se lanza el final del juego
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lanza_final();
                                }
                            }, 500);
                        }
                    }
                }, 400);
            }
        }, 700);
    }

    // ********** Metodo para lanzar la activity CompletaActivity **************
    public void lanza_final(){
        // The round is over: its timeout must not run lanza_final again.
        temporizador.removeCallbacksAndMessages(null);

        // Adds this run's seconds to tiempo_juego, and to tiempo_test in test mode. It then stores
        // the clock text and adds 5 attempts and this run's hits to the mini1 totals. Stars and
        // points follow, then CompletaActivity opens.
        int tiempo_joc=0;
        if (time_out) {
            tiempo_joc=3599;
        } else {
            tiempo_joc = obtiene_segundos(crono);
        }
        int tiempo_juego_total = PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_juego", 0);
        tiempo_juego_total=tiempo_juego_total+tiempo_joc;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_juego",tiempo_juego_total).apply();
        if (es_test) {
            int tiempo_test_total = PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_test", 0);
            tiempo_test_total=tiempo_test_total+tiempo_joc;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_test",tiempo_test_total).apply();
        }
        String tiempo_nivel="";
        if (time_out) {
            tiempo_nivel="59:59";
        } else {
            tiempo_nivel = crono.getText().toString();
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tiempo_nivel",tiempo_nivel).apply();
        int acierto_mini1 = PreferenceManager.getDefaultSharedPreferences(this).getInt("acierto_mini1", 0);
        int total_mini1 = PreferenceManager.getDefaultSharedPreferences(this).getInt("total_mini1", 0);
        total_mini1=total_mini1+5;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("total_mini1",total_mini1).apply();
        acierto_mini1=acierto_mini1+aciertos_actuales;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("acierto_mini1",acierto_mini1).apply();

        // Se recoge el porcentaje acutal y se guarda
        float porcentaje = (acierto_mini1*100)/total_mini1;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("porcentaje1",(int)porcentaje).apply();

        // Se establecen las estrellas y los puntos
        establece_estrellas(aciertos_actuales);

        // Se establece la pantalla activa y se lanza la siguiente actividad
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa",true).apply();
        Intent GoToCompleta = new Intent(this,CompletaActivity.class);
        startActivity(GoToCompleta);
    }
    /**
     * Stars and points for hits out of 5: 5 gives 3 stars and 3 points, 3–4 give 2 of each, 1–2
     * give 1 of each, and 0 gives 0 stars and no points. Points add to the stored total, while
     * estrellas_actuales is overwritten.
     */
    public void establece_estrellas(int aciertos) {
        // Cargamos el numero de puntos
        int puntos = PreferenceManager.getDefaultSharedPreferences(this).getInt("puntos", 0);
        if (aciertos==5) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 3).apply();
            puntos=puntos+3;
        } else if ((aciertos<5) && (aciertos>=3)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 2).apply();
            puntos=puntos+2;
        } else if ((aciertos<3) && (aciertos>=1)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 1).apply();
            puntos=puntos+1;
        } else if ((aciertos<1)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 0).apply();
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("puntos",puntos).apply();
    }
    /**
     * Whole seconds from crono's base to now, truncated: 83,900 ms gives 83. It reads
     * elapsedRealtime directly, so the value keeps counting after crono.stop().
     */
    public int obtiene_segundos(Chronometer crono) {
        return ((int) (SystemClock.elapsedRealtime() - crono.getBase())) / 1000;
    }

    // ********** Metodo para poner miniuegos **************************
    public void pone_minijuego(int num) {
        // Records round num from ultimo_juego: a hit sets the hit image, a true flag and one more
        // hit; a miss sets the miss image and a false flag. ultimo_juego 0 leaves the round
        // untouched.
        switch (num) {
            case 1:
                if (ultimo_juego==1) {
                    iv_res1.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", true).apply();
                    aciertos_actuales++;
                } else if (ultimo_juego==2) {
                    iv_res1.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", false).apply();
                }
                break;
            case 2:
                if (ultimo_juego==1) {
                    iv_res2.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", true).apply();
                    aciertos_actuales++;
                } else if (ultimo_juego==2) {
                    iv_res2.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", false).apply();
                }
                break;
            case 3:
                if (ultimo_juego==1) {
                    iv_res3.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", true).apply();
                    aciertos_actuales++;
                } else if (ultimo_juego==2) {
                    iv_res3.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", false).apply();
                }
                break;
            case 4:
                if (ultimo_juego==1) {
                    iv_res4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", true).apply();
                    aciertos_actuales++;
                } else if (ultimo_juego==2) {
                    iv_res4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", false).apply();
                }
                break;
            case 5:
                if (ultimo_juego==1) {
                    iv_res5.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", true).apply();
                    aciertos_actuales++;
                } else if (ultimo_juego==2) {
                    iv_res5.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", false).apply();
                }
                break;
        }
    }

    // *********** El Listener del click ********************************
    @Override
    public void onClick(View v) {
        // Only the first tap of a round gets through; ha_pulsado is cleared when the next round
        // loads.
        switch (v.getId()) {
            case R.id.tv_respuesta_a:
                // Se comprueba si ya se ha pulsado y se evalua la respuesta
                if (!ha_pulsado) {
                    ha_pulsado=true;
                    comprueba_pulsado(tv_respuesta_a);
                }
                break;
            case R.id.tv_respuesta_b:
                // Se comprueba si ya se ha pulsado y se evalua la respuesta
                if (!ha_pulsado) {
                    ha_pulsado=true;
                    comprueba_pulsado(tv_respuesta_b);
                }
                break;
            case R.id.tv_respuesta_c:
                // Se comprueba si ya se ha pulsado y se evalua la respuesta
                if (!ha_pulsado) {
                    ha_pulsado=true;
                    comprueba_pulsado(tv_respuesta_c);
                }
                break;
            case R.id.tv_respuesta_d:
                // Se comprueba si ya se ha pulsado y se evalua la respuesta
                if (!ha_pulsado) {
                    ha_pulsado=true;
                    comprueba_pulsado(tv_respuesta_d);
                }
                break;
        }
    }

    // ********** Metodo para invocar al vibrador **************************
    private void vibracion(int ms) {
        vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(ms);
    }

    // ********** Metodo para invocar al boton back **************************
    public void onBackPressed() {

        // Pauses the clock and asks before leaving. OK sets pantalla_activa, finishes every game
        // screen still referenced and goes to MenuActivity. Cancel restarts the clock from the
        // saved offset. If building or showing the dialog throws, the same exit runs at once.
        try {
            // Se para el cronometro
            tiene_dialogo=true;
            timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
            crono.stop();
            crono_isPlaying=false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the clock only restarts through the cancel button.
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.titulo2));
            builder.setMessage(getResources().getString(R.string.descripcion2));
            builder.setPositiveButton(getResources().getString(R.string.ok), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceManager.getDefaultSharedPreferences(Juego1Activity.this).edit().putBoolean("pantalla_activa", true).apply();
                            if (act_j1 != null) act_j1.finish();
                            if (Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
                            if (Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
                            if (Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
                            if (Juego5Activity.act_j5 != null) Juego5Activity.act_j5.finish();
                            ADpps.onBackActivity(Juego1Activity.this,MenuActivity.class,null);
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.cancelar), new
                    DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tiene_dialogo=false;
                    crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    crono.start();
                    crono_isPlaying=true;

                }
            });
            builder.show();

        } catch (Exception e) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa",true).apply();
            if (act_j1!=null) act_j1.finish();
            if (Juego2Activity.act_j2!=null) Juego2Activity.act_j2.finish();
            if (Juego3Activity.act_j3!=null) Juego3Activity.act_j3.finish();
            if (Juego4Activity.act_j4!=null) Juego4Activity.act_j4.finish();
            if (Juego5Activity.act_j5!=null) Juego5Activity.act_j5.finish();
            ADpps.onBackActivity(this,MenuActivity.class,null);
        }


    }

}
