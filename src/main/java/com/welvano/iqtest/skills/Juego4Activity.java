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

public class Juego4Activity extends ActivityADpps implements View.OnClickListener {

    public static Activity act_j4;
    // Handler that holds the timeout, so that the end of the round and onDestroy can cancel it.
    private final Handler temporizador = new Handler();

    private TextView tv_titu_juego4,tv_pregunta4,tv_respuesta_a_4,tv_respuesta_b_4,tv_respuesta_c_4,tv_respuesta_d_4;
    private ImageView iv_res1_4,iv_res2_4,iv_res3_4,iv_res4_4,iv_res5_4,iv_grande_4;
    private LinearLayout capa_resultado_4;
    private Vibrator vib;
    public DisplayMetrics metrics;
    Chronometer crono4;
    private boolean es_test;

    long timeWhenStopped = 0l;
    private boolean ha_iniciado=false;


    private String pregunta ="";

    private ArrayList<String> opciones;
    //Opciones falsas
    int numero_a =0, numero_b=0, numero_c=0;

    private int correcta=0, pasada=0, ultimo_juego=0, aciertos_actuales=0;

    public int sizeFont =0, sizeFont2=0;

    private boolean ha_pulsado= false;
    //Para controlar que el crono esta parado, si hay dialogos de fin de test etc..
    private boolean crono_isPlaying= false;


    private boolean tiene_dialogo=false;
    private boolean time_out=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego4);

        setBanner(R.id.hueco_banner);

        time_out =false;

        //Si el juego actual es un test, el tiempo tambien se suma al tiempo de tests.
        es_test = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test",false);


        tiene_dialogo=false;
        crono_isPlaying= false;
        aciertos_actuales = 0;
        ultimo_juego = 0;
        ha_pulsado =false;

        act_j4 =this;

        //Iniciamos la pasada.
        pasada = 1;

        // inicia_datos runs before the views are styled because opciones and pregunta must already
        // hold text when they are applied below.
        inicia_datos();

        //Recuperamos el tamaño de la pantalla.
        metrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Text sizes scale with screen width in pixels. A 1080 px wide screen gives 90 px for
        // titles and 108 px for the question and the answers.
        sizeFont = (metrics.widthPixels / 12);
        sizeFont2 = (metrics.widthPixels / 10);


        tv_titu_juego4 = (TextView) findViewById(R.id.tv_titu_juego4);
        crono4 = (Chronometer) findViewById(R.id.chronometer2_4);
        tv_pregunta4 = (TextView) findViewById(R.id.tv_pregunta4);

        tv_respuesta_a_4 = (TextView) findViewById(R.id.tv_respuesta_a_4);
        tv_respuesta_b_4 = (TextView) findViewById(R.id.tv_respuesta_b_4);
        tv_respuesta_c_4 = (TextView) findViewById(R.id.tv_respuesta_c_4);
        tv_respuesta_d_4 = (TextView) findViewById(R.id.tv_respuesta_d_4);

        iv_res1_4 = (ImageView) findViewById(R.id.iv_res1_4);
        iv_res2_4 = (ImageView) findViewById(R.id.iv_res2_4);
        iv_res3_4 = (ImageView) findViewById(R.id.iv_res3_4);
        iv_res4_4 = (ImageView) findViewById(R.id.iv_res4_4);
        iv_res5_4 = (ImageView) findViewById(R.id.iv_res5_4);

        iv_grande_4 = (ImageView) findViewById(R.id.iv_grande_4);

        capa_resultado_4 = (LinearLayout) findViewById(R.id.capa_resultado_4);

        // The empty listener consumes taps on the visible overlay, so the answer views underneath
        // cannot be clicked while a result is showing.
        capa_resultado_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Para que no se clique por debajo y cuando dice incorrecto minimizar
            }
        });
        capa_resultado_4.setVisibility(View.INVISIBLE);

        tv_respuesta_a_4.setOnClickListener(this);
        tv_respuesta_b_4.setOnClickListener(this);
        tv_respuesta_c_4.setOnClickListener(this);
        tv_respuesta_d_4.setOnClickListener(this);

        aplica_estilo_fuente(this,"grande","blanco",tv_titu_juego4,getResources().getString(R.string.cabecera_juego4),sizeFont,true);
        aplica_estilo_crono(this,"grande","blanco",crono4,sizeFont);

        aplica_estilo_roboto(this,"negro",tv_pregunta4,pregunta,sizeFont2);

        aplica_estilo_roboto(this,"negro",tv_respuesta_a_4,opciones.get(0),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_b_4,opciones.get(1),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_c_4,opciones.get(2),sizeFont2);
        aplica_estilo_roboto(this,"negro",tv_respuesta_d_4,opciones.get(3),sizeFont2);


        // tiene_dialogo is false at this point, so the chronometer always starts from zero here.
        if(!tiene_dialogo) {//Para que el crono no fluya si hay algun dialogo
            crono4.stop();
            crono4.setBase ( SystemClock.elapsedRealtime() );
            crono4.start();
            crono_isPlaying = true;
        }
        ha_iniciado = true;
        //Si el tiempo se acaba completamos la pasada sin responder.
        lanza_temporizador();

    }

    //Funcion para lanzar un temporizador y controlar el tiempo de juego
    public void lanza_temporizador(){
        // One-shot limit of 1000*3570 ms = 3,570,000 ms, i.e. 59 min 30 s after onCreate. It is
        // timed by the Handler and not by crono4, so stopping the chronometer in onPause or in the
        // back dialog does not hold it back.
        temporizador.postDelayed(new Runnable() {
            public void run() {
                // The timeout body runs only if this game has not been finished when the delay ends.
                if(!isFinishing()) {
                    //Una vez cumplido el tiempo parar crono
                    crono4.stop();
                    crono_isPlaying = false;
                    //Y borran el resto de minijuegos no completados
                    switch (pasada) {
                        // The round in progress and every later round are marked as failures, both
                        // on screen and in preferences. Results already stored for earlier rounds
                        // are left as they were, and aciertos_actuales keeps the hits counted so
                        // far. Example: pasada 3 clears resultado3 to resultado5.
                        case 1:
                            iv_res1_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado1", false).apply();
                            iv_res2_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 2:
                            iv_res2_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado2", false).apply();
                            iv_res3_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 3:
                            iv_res3_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado3", false).apply();
                            iv_res4_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 4:
                            iv_res4_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", false).apply();
                            iv_res5_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                        case 5:
                            iv_res5_4.setImageResource(R.mipmap.fallo);
                            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            break;
                    }
                    // time_out must be true before lanza_final runs, because lanza_final then
                    // stores 3599 s and "59:59" instead of reading crono4.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            //Salimos
                            time_out = true;
                            lanza_final();
                        }}, 100);
                }
            }}, 1000*3570);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        temporizador.removeCallbacksAndMessages(null);
        if (act_j4 == this) act_j4 = null;
    }

            @Override
    protected void onPause() {
        super.onPause();
        if(!tiene_dialogo) {//Para que el crono no fluya si hay algun dialogo
            // timeWhenStopped holds base minus now, which is zero or negative. After 30 s of play
            // it is -30000.
            timeWhenStopped = crono4.getBase() - SystemClock.elapsedRealtime();
            crono4.stop();
            crono_isPlaying = false;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        //Arrancamos el crono
        if(ha_iniciado && !tiene_dialogo) {//Para que el crono no fluya si hay algun dialogo
            // Setting the base to now + timeWhenStopped resumes the display where it stopped, e.g.
            // -30000 shows 00:30 again. While the back dialog is open, both onPause and onResume
            // leave the chronometer alone so it stays frozen.
            crono4.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
            crono4.start();
            crono_isPlaying = true;
        }
    }


    //Funcion que inicializa todos los datos necesarios
    public void  inicia_datos(){
        opciones = new ArrayList<String>();
        opciones.add(0,"");opciones.add(1,"");opciones.add(2,"");opciones.add(3,"");
        // Order matters: genera_pregunta sets correcta as a side effect, and genera_respuestas
        // reads it on the next line.
        pregunta = genera_pregunta();
        genera_respuestas(correcta);
    }

    //Funcion para generar respuestas incorrectas
    public void genera_opciones_incorrectas(int solucion){
        // Each wrong answer is the solution moved by a random offset, up or down. The offset
        // ranges are 1..4 for a, 1..3 for b and 1..5 for c. Each loop retries until its value
        // differs from the solution, and for b and c also from the earlier stored options. The
        // checks compare the value after Math.abs, as it is stored.
        int resultado_a =0, resultado_b=0, resultado_c=0;

        //Bucle para generar respuesta incorrecta a.
        do{
            //Nos da un numero entre 1 y 4
            int salto_a = (int)(Math.random()*4+1);
            // 0 adds the offset and 1 subtracts it, each with probability one half.
            int suma_multiplicacion = (int)(Math.random()*2);//Para sumar o restar al final
            if(suma_multiplicacion == 0){
                resultado_a = solucion + salto_a;
            }else{
                resultado_a = solucion - salto_a;
            }
        }while (Math.abs(resultado_a) == solucion);//La opcion generada no puede ser igual a la correcta en ningun caso

        //Cuando sale bien la opcion "a" se guarda
        numero_a = Math.abs(resultado_a);


        //Repetimos para responder b
        do{
            int salto_b = (int)(Math.random()*3+1);
            int suma_multiplicacion = (int)(Math.random()*2);
            if(suma_multiplicacion == 0){
                resultado_b = solucion + salto_b;
            }else{
                resultado_b = solucion - salto_b;
            }
        }while (Math.abs(resultado_b) == solucion || Math.abs(resultado_b) == numero_a);//Volvemos a asegurarnos y ademas que sea diferente a a

        numero_b = Math.abs(resultado_b);

        //Repetimos para responder c
        do{//Aumentamos el rango
            int salto_c = (int)(Math.random()*5+1);
            int suma_multiplicacion = (int)(Math.random()*2);
            if(suma_multiplicacion == 0){
                resultado_c = solucion + salto_c;
            }else{
                resultado_c = solucion - salto_c;
            }
        }while (Math.abs(resultado_c) == solucion || Math.abs(resultado_c) == numero_a || Math.abs(resultado_c) == numero_b);//Volvemos a asegurarnos

        numero_c = Math.abs(resultado_c);
    }


    //Guardamos las respuestas en el array de opciones
    public void genera_respuestas(int solucion){
        //Primero genera las tres respuestas incorrectas
        genera_opciones_incorrectas(solucion);
        //Nos da un numero entre 0 y 3 para la correcta
        int valor_correcta = (int)(Math.random()*4);
        // numero_a, numero_b and numero_c are consumed in that order and set to 0 once used, so 0
        // means "none left". A wrong option that came out as 0 therefore also falls to the last
        // branch. That branch appends a digit 0..2 to the solution as text, e.g. 12 gives "120",
        // "121" or "122". After this loop all three fields are 0.
        for(int i =0; i< 4;i++){
            //Si coincide con el random esa sera la correcta
            if(i == valor_correcta){
                opciones.set(i,""+solucion);
            }else{
                if(numero_a != 0){
                    opciones.set(i,""+numero_a);
                    numero_a = 0 ;//Para que no la coja en la otra vuelta
                }else if(numero_b != 0){
                    opciones.set(i,""+numero_b);
                    numero_b=0;
                }else if(numero_c != 0){
                    opciones.set(i,""+numero_c);
                    numero_c=0;
                }else {
                    //Si por lo que sea es 0, se saca una opcion manual a partir de la correcta
                    opciones.set(i,""+solucion+((int)(Math.random()*3)));
                }
            }
        }//Ya tenemos todas las respuestas en su array de opciones para mostrar
    }

    public String genera_pregunta(){
        String pregunta ="";
        int termino=0, operador=0, orden=0, resultados=0;
        //Nos da un numero entre 1 y 3 para coger uno de los tipos de prueba (suma, resta, multi)
        operador = (int)(Math.random()*3+1);
        if(operador == 3 || operador == 4){//multi o div
            // Multiplication uses termino 1..50 and orden 1..9, so the product is at most 450.
            termino = (int)(Math.random()*50+1);
            orden = (int)(Math.random()*9+1);
        }else if(operador == 1 || operador == 2){//suma o resta
            // Addition and subtraction use termino 1..150 and orden 1..99. Subtraction can give a
            // negative result, e.g. 10 - 50 = -40.
            termino = (int)(Math.random()*150+1);
            orden = (int)(Math.random()*99+1);
        }
        resultados = obtiene_resultado_ecuacion(termino, operador, orden);

        //Ahora genera un valor entre 1 y 3 para sacar que pregunta se hara
        //1: ? operador orden = resultado     termino ?
        //2: termino operador ? = resultado    orden ?
        //3: termino operador orden = ?    resultado ?
        int eleccion = (int)(Math.random()*3+1);
        // eleccion 1..3 picks which of the three numbers is hidden behind "?", and that number
        // becomes correcta.
        if(eleccion == 1){
            correcta = termino;
        }else if(eleccion ==2){
            correcta = orden;
        }else if(eleccion ==3){
            correcta = resultados;
        }
        pregunta = crea_string_pregunta(termino,operador,orden,resultados,eleccion);

        return pregunta;
    }

    /**
     * Example: termino 7, operador 3, orden 6, resultados 42, eleccion 2 gives "7 x ? = 42".
     */
    public String crea_string_pregunta(int termino, int operador, int orden, int resultados, int eleccion){
        String operador_txt = "", pregunta= "";

        switch(operador) {
            case 1:
                operador_txt = "+";
                break;
            case 2:
                operador_txt = "-";
                break;
            case 3:
                operador_txt = "x";
                break;
            case 4:
                operador_txt = "/";
                break;
        }

        if(eleccion == 1){
            pregunta = "? "+operador_txt+" "+orden+" = "+resultados;
        }else if(eleccion ==2){
            pregunta = termino+" "+operador_txt+" ? = "+resultados;
        }else if(eleccion ==3){
            pregunta = termino+" "+operador_txt+" "+orden+" = ?";
        }
        return pregunta;
    }

    //Obtenemos el resultado de la operacion (suma, resta o multiplicacion)
    public int obtiene_resultado_ecuacion(int termino, int operador, int orden){
        // For any operador other than 1..3 the result stays 0.
        int resultado=0;

        switch(operador) {
            case 1:
                resultado = termino+orden;
                break;
            case 2:
                resultado = termino-orden;
                break;
            case 3:
                resultado = termino*orden;
                break;
        }

        return resultado;
    }

    //Puntuacion y para tiempo
    public void aplica_estilo_crono(Context context, String fuente,String forma, Chronometer text_view, float letra){

        Typeface tp =  Typeface.createFromAsset(context.getAssets(), "peace.ttf");

        text_view.setTypeface(tp);
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, letra);
        // Only "blanco" sets a colour. Any other value keeps the colour from the layout.
        if (forma.equals("blanco")) {
            //Si la forma es blanca y text_view se lo asignamos
            text_view.setTextColor(Color.WHITE);
        }
    }




    //titulo
    public void aplica_estilo_fuente(Context context, String fuente,String forma, TextView text_view, String texto, float letra, boolean sombra){

        String cadena_tf ="";
        if(fuente.equals("fina")){
            cadena_tf = "calisto.TTF";//Para los textos tipo el resto de letras
        }else if(fuente.equals("grande")) {
            cadena_tf = "peace.ttf";//Para los textos de tipo XXXXXXXX
        }

        Typeface tp =  Typeface.createFromAsset(context.getAssets(), cadena_tf);

        text_view.setTypeface(tp);
        text_view.setText(texto);
        //Si lo quiere con sombra

        if(sombra){
            // Shadow with a radius of 1 px, offset 2 px right and 2 px down.
            text_view.setShadowLayer(1, 2, 2, Color.BLACK);
        }
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, letra);
        if (forma.equals("blanco")) {
            //Si la forma es blanca y text_view se lo asignamos
            text_view.setTextColor(Color.WHITE);
        }
    }



    //Fuente default para la pregunta y los botones
    public void aplica_estilo_roboto(Context context, String forma, TextView text_view, String texto, float letra){
        text_view.setText(texto);
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, letra);
        // Only "blanco" and "negro" change the colour. The typeface is never changed here.
        if (forma.equals("blanco")) {
            //Si la forma es blanca y text_view se lo asignamos
            text_view.setTextColor(Color.WHITE);
        }else if (forma.equals("negro")) {
            //Si la forma es negra y text_view se lo asignamos
            text_view.setTextColor(Color.BLACK);
        }
    }

    /**
     * The answer is matched as text against ""+correcta. An option therefore counts as correct
     * only if its string equals the solution's decimal form exactly.
     */
    public void comprueba_pulsado(TextView opc){
        //Cojemos la opcion pulsada y la comprobamos con la correcta
        if(opc.getText().toString().equals(""+correcta)){
            //Acierto
            ultimo_juego = 1;
            iv_grande_4.setImageResource(R.mipmap.acierto_grande);
        }else{
            //Fallo
            ultimo_juego = 2;//Fallo
            iv_grande_4.setImageResource(R.mipmap.fallo_grande);
            // A wrong answer also vibrates for 500 ms.
            vibracion(500);
        }
        capa_resultado_4.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FlipInX)
                .duration(600)
                .playOn(findViewById(R.id.iv_grande_4));

        Handler handler = new Handler();
        // Timeline from the tap: FlipInX runs for 600 ms, FadeOut starts at 700 ms, and the
        // overlay is hidden and the next round set up at 1100 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                //Simplemente desaparece la imagen
                YoYo.with(Techniques.FadeOut)
                        .duration(400)
                        .playOn(findViewById(R.id.iv_grande_4));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //Desaparece la capa y la imagen
                        capa_resultado_4.setVisibility(View.GONE);
                        // pasada was not yet advanced for the round just answered. For rounds 1 to
                        // 4 it is raised and the next question is shown, and
                        // pone_minijuego(pasada-1) records the answered round. Example: after
                        // answering round 2, pasada becomes 3 and pone_minijuego(2) fills
                        // resultado2.
                        if(pasada < 5){

                            pasada ++;
                            //Pone un nuevo minijuego
                            inicia_datos();
                            aplica_estilo_roboto(Juego4Activity.this,"negro",tv_pregunta4,pregunta,sizeFont2);

                            aplica_estilo_roboto(Juego4Activity.this,"negro",tv_respuesta_a_4,opciones.get(0),sizeFont2);
                            aplica_estilo_roboto(Juego4Activity.this,"negro",tv_respuesta_b_4,opciones.get(1),sizeFont2);
                            aplica_estilo_roboto(Juego4Activity.this,"negro",tv_respuesta_c_4,opciones.get(2),sizeFont2);
                            aplica_estilo_roboto(Juego4Activity.this,"negro",tv_respuesta_d_4,opciones.get(3),sizeFont2);


                            pone_minijuego(pasada-1);
                            // ha_pulsado is reset only once the new question is on screen, so taps
                            // during the 1.1 s feedback are ignored. After round 5 it stays true,
                            // so no further answer is accepted.
                            ha_pulsado = false;
                        }else if(pasada == 5){
                            //Para el crono
                            crono4.stop();
                            crono_isPlaying = false;

                            // Round 5 is recorded here rather than through pone_minijuego, because
                            // no later round follows that would record it. lanza_final runs 500 ms
                            // later.
                            if(ultimo_juego == 1){
                                iv_res5_4.setImageResource(R.mipmap.acierto);
                                PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", true).apply();
                                aciertos_actuales ++;
                            }else if(ultimo_juego == 2){
                                iv_res5_4.setImageResource(R.mipmap.fallo);
                                PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    //Salimos
                                    lanza_final();
                                } }, 500);
                        }
                    }
                }, 400);

            }
        }, 700);

    }//fin funcion comprueba_pulsado


    //Segundos transcurridos en el crono
    public int obtiene_segundos(Chronometer v) {
        // The cast binds before the division, and the division truncates. 83,500 ms gives 83 s.
        long timeElapsed = SystemClock.elapsedRealtime() - v.getBase();
        return (int) timeElapsed / 1000;
    }


//Cantidad de estrellas que se obtienen por aciertos
    public void establece_estrellas(int ac){
        // Stars by hits: 5 gives 3 stars and 3 points, 3..4 gives 2 and 2, 1..2 gives 1 and 1, and
        // 0 or less gives 0 stars and no points. Points accumulate across plays, while
        // estrellas_actuales is overwritten.
        int puntos = PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).getInt("puntos", 0);
        if(ac == 5) {
            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("estrellas_actuales", 3).apply();
            puntos = puntos + 3;
        }else if(ac < 5 && ac >= 3) {
            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("estrellas_actuales", 2).apply();
            puntos = puntos +2;
        }else if(ac < 3 && ac >= 1) {
            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("estrellas_actuales", 1).apply();
            puntos ++;
        }else if(ac < 1){
            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("estrellas_actuales", 0).apply();
            //SI ES CERO NO SUMA NADA
        }
        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("puntos", puntos).apply();
    }



    public void lanza_final(){
        // The round is over: its timeout must not run lanza_final again.
        temporizador.removeCallbacksAndMessages(null);
        int tiempo_pasado;
        // On time-out the stored time is fixed at 3599 s, matching the "59:59" text below, instead
        // of the chronometer reading.
        if(time_out){//Esta haciendo timeout
            tiempo_pasado = 3599;
        }else{
            tiempo_pasado= obtiene_segundos(crono4);
        }
        int segundos_en_juegos = PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).getInt("tiempo_juego", 0);
        segundos_en_juegos = segundos_en_juegos + tiempo_pasado;
        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("tiempo_juego", segundos_en_juegos).apply();

        // Test time is only added when the "es_test" flag read in onCreate was true. Game time is
        // always added.
        if(es_test){
            int segundos_en_tests = tiempo_pasado + PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).getInt("tiempo_test", 0);
            PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("tiempo_test", segundos_en_tests).apply();
        }

        //Tambien para el nivel para guardar los niveles mas rapidos
        String tiempo_min="";
        if(time_out){
            tiempo_min = "59:59";
        }else{
            tiempo_min = crono4.getText().toString();
        }
        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putString("tiempo_nivel", tiempo_min).apply();

        //Porcentajes totales
        int acumulado_old = PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).getInt("total_mini4", 0);
        int aciertos_old = PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).getInt("acierto_mini4", 0);

        // Every finished play adds 5 to the total, even when the time-out failed the remaining
        // rounds, so acumulado_new is at least 5 and the division below never divides by zero.
        int acumulado_new = acumulado_old + 5;//Se juega el max 5 minijuegos
        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("total_mini4", acumulado_new).apply();

        aciertos_old = aciertos_old + aciertos_actuales;

        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("acierto_mini4", aciertos_old).apply();

        // Integer percentage, truncated. 7 hits out of 15 gives 46.
        int porcentaje = 100*aciertos_old/acumulado_new;

        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putInt("porcentaje4", porcentaje).apply();

        establece_estrellas(aciertos_actuales);
        // pantalla_activa is set before CompletaActivity starts, as on the exit paths of
        // onBackPressed.
        PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("pantalla_activa", true).apply();

        Intent intent = new Intent(Juego4Activity.this, CompletaActivity.class);
        startActivity(intent);

    }


    /**
     * j is the round just answered. ultimo_juego 1 records a hit and adds to aciertos_actuales, 2
     * records a miss, and any other value leaves the round unmarked.
     */
    public void pone_minijuego(int j){
        switch(j) {
            //En caso de que la pasada sea la 1
            case 1:
                //Si la ultima puntuacion es un acierto, pondra un tik verde si es un error una cruz roja
                if(ultimo_juego == 1){//Acierto

                    iv_res1_4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado1", true).apply();
                    aciertos_actuales ++;//Se le sumara uno aciertos totales al test; que luego se ponen las estrellas correspondientes
                }else if(ultimo_juego == 2){//Fallo

                    iv_res1_4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado1", false).apply();
                }
                break;
            case 2:
                if(ultimo_juego == 1){//Acierto

                    iv_res2_4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado2", true).apply();
                    aciertos_actuales ++;//Se le sumara uno aciertos totales al test; que luego se ponen las estrellas correspondientes
                }else if(ultimo_juego == 2){//Fallo

                    iv_res2_4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado2", false).apply();
                }break;
            case 3:
                if(ultimo_juego == 1){//Acierto

                    iv_res3_4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado3", true).apply();
                    aciertos_actuales ++;//Se le sumara uno aciertos totales al test; que luego se ponen las estrellas correspondientes
                }else if(ultimo_juego == 2){//Fallo

                    iv_res3_4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado3", false).apply();

                }break;
            case 4:
                if(ultimo_juego == 1){//Acierto

                    iv_res4_4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", true).apply();
                    aciertos_actuales ++;//Se le sumara uno aciertos totales al test; que luego se ponen las estrellas correspondientes
                }else if(ultimo_juego == 2){//Fallo

                    iv_res4_4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado4", false).apply();
                }break;
            case 5:
                if(ultimo_juego == 1){//Acierto

                    iv_res5_4.setImageResource(R.mipmap.acierto);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", true).apply();
                    aciertos_actuales ++;//Se le sumara uno aciertos totales al test; que luego se ponen las estrellas correspondientes
                }else if(ultimo_juego == 2){//Fallo

                    iv_res5_4.setImageResource(R.mipmap.fallo);
                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("resultado5", false).apply();
                }break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Estas son las opciones posibles a clickar
            case R.id.tv_respuesta_a_4:
                    // Only the first tap per round is checked. Later taps are ignored until
                    // ha_pulsado is cleared for the next round.
                    if (!ha_pulsado) {
                        ha_pulsado = true;
                        comprueba_pulsado(tv_respuesta_a_4);
                    }
                break;
            case R.id.tv_respuesta_b_4:
                    if (!ha_pulsado) {
                        ha_pulsado = true;
                        comprueba_pulsado(tv_respuesta_b_4);
                    }
                break;
            case R.id.tv_respuesta_c_4:
                    if (!ha_pulsado) {
                        ha_pulsado = true;
                        comprueba_pulsado(tv_respuesta_c_4);
                    }
                break;
            case R.id.tv_respuesta_d_4:
                    if (!ha_pulsado) {
                        ha_pulsado = true;
                        comprueba_pulsado(tv_respuesta_d_4);
                    }
                break;
        }
    }

    private void vibracion(int tiempo){
        // Activamos la vibración
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(tiempo);
    }


    @Override
    public void onBackPressed() {
        try {
            // tiene_dialogo must be set before the dialog shows, so that onPause and onResume do
            // not restart the chronometer underneath it.
            tiene_dialogo = true;

            // The elapsed time is saved the same way as in onPause, so the cancel button can
            // resume from it.
            timeWhenStopped = crono4.getBase() - SystemClock.elapsedRealtime();
            crono4.stop();
            crono_isPlaying = false;

            AlertDialog.Builder alert = new AlertDialog.Builder(Juego4Activity.this);
            // Not cancelable: the dialog closes only through one of its two buttons, which keeps
            // tiene_dialogo and the chronometer in step.
            alert.setCancelable(false);

            alert.setTitle(getResources().getString(R.string.titulo2));
            alert.setMessage(getResources().getString(R.string.descripcion2));


            alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    PreferenceManager.getDefaultSharedPreferences(Juego4Activity.this).edit().putBoolean("pantalla_activa", true).apply();


                    // Confirming ends the whole sequence: every game activity still referenced
                    // through its static field is finished, and control returns to MenuActivity
                    // through ADpps.
                    if(Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
                    if(Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
                    if(Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
                    if(Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
                    if(Juego5Activity.act_j5 != null) Juego5Activity.act_j5.finish();

                    ADpps.onBackActivity(Juego4Activity.this,MenuActivity.class,null);

                }
            });
            // Cancel clears tiene_dialogo and resumes the chronometer from the saved offset. The
            // 59.5 minute Handler limit was not paused meanwhile.
            alert.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    tiene_dialogo = false;
                    //Arrancamos el crono
                    crono4.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    crono4.start();
                    crono_isPlaying = true;
                }
            });

            alert.show();
        } catch (Exception e) {

            // If building or showing the dialog throws, the same exit happens at once without
            // asking.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();

            if (Juego1Activity.act_j1 != null) Juego1Activity.act_j1.finish();
            if (Juego2Activity.act_j2 != null) Juego2Activity.act_j2.finish();
            if (Juego3Activity.act_j3 != null) Juego3Activity.act_j3.finish();
            if (Juego4Activity.act_j4 != null) Juego4Activity.act_j4.finish();
            if (Juego5Activity.act_j5 != null) Juego5Activity.act_j5.finish();

            ADpps.onBackActivity(this, MenuActivity.class, null);
        }

    }

}
