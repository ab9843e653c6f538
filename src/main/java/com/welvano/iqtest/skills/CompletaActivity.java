/*
 * Shows the summary screen after a round. It reads the round's star count, five per-question
 * results and time string from the default SharedPreferences and draws them. It then unlocks
 * medals whose thresholds are met: total play time, accumulated points, a perfect round, or a
 * first training run outside test mode. Each unlock sets its "bloqueadoN" key to false and
 * "hay_novedad" to true, and shows the medal overlay after 500 ms; tapping the overlay hides it
 * again. In test mode the five results are also copied into a block of "subres_" keys chosen by
 * the game number. The next/ok button clears the round keys, then advances to the next test game,
 * goes to the test result screen after game 5, or returns to the categories screen.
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

import com.rxdroider.adpps.ActivityADpps;

/**
 * Extends ActivityADpps, whose setBanner is given the layout's banner slot, and acts as the click
 * listener for the next button; onClick tells sources apart by view id.
 */
public class CompletaActivity extends ActivityADpps implements View.OnClickListener {

    /**
     * One star strip for the round's 0 to 3 stars, plus one right/wrong mark for each of the five
     * questions.
     */
    private ImageView iv_stars, iv_nota1, iv_nota2, iv_nota3, iv_nota4, iv_nota5;
    /**
     * Screen metrics used only to derive the two font sizes in pixels from the display width.
     */
    public DisplayMetrics metrics;
    /**
     * Font sizes are set as raw pixels, 1/12 and 1/18 of the screen width; for example, a 1080 px
     * wide screen gives 90 px and 60 px.
     */
    public int sizeFont=0;
    public int sizeFont2=0;
    /**
     * Guards against a second tap on the next button starting a second activity before finish()
     * takes effect.
     */
    private boolean ha_pulsado=false;
    /**
     * Star count loaded from "estrellas_actuales"; only 0 to 3 have an image.
     */
    private int num_estrellas=0;
    /**
     * Per-question results of the round, loaded from "resultado1" to "resultado5"; all five true
     * counts as a perfect round in comprueba_perfectas.
     */
    private boolean resultado1=false, resultado2=false, resultado3=false, resultado4=false, resultado5=false;
    /**
     * Time text shown as is, with "00:00" when the key is missing.
     */
    private String tiempo_nivel="";
    private TextView tv_tiempo_arriba, tv_tiempo_abajo, contenidoView;
    /**
     * Accumulated points and play time read from preferences, compared against the medal
     * thresholds; this class never writes either of them.
     */
    private int puntos=0;
    private int tiempo_juego=0;
    /**
     * Medal notice overlay; it starts hidden, and any unlock makes it visible after a 500 ms
     * delay.
     */
    private FrameLayout capa_medalla;
    private LinearLayout ll_touch;
    private ImageView bt_next;
    /**
     * Test mode flag; it decides the button image, whether "subres_" keys are written, and where
     * the button leads.
     */
    private boolean es_test;
    /**
     * Game number 1 to 5 from "num_juego"; it picks the perfect-round medal, the "subres_" block
     * and the next step in test mode.
     */
    private int juego_actual;
    /**
     * True until the first-training medal has been granted; the key defaults to true when missing.
     */
    private boolean es_primer_entrenamiento;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completa);
        setBanner(R.id.hueco_banner);

        // The defaults mean a fresh install counts as a first training run, not a test, on game 1.
        es_primer_entrenamiento= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("es_primer_entrenamiento", true);
        es_test= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("es_test", false);
        juego_actual= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getInt("num_juego", 1);
        ha_pulsado=false;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both sizes use integer division of the width, so fractions of a pixel are dropped.
        sizeFont=metrics.widthPixels/12;
        sizeFont2=metrics.widthPixels/18;

        iv_stars=(ImageView) findViewById(R.id.iv_stars);
        iv_nota1=(ImageView) findViewById(R.id.iv_nota1);
        iv_nota2=(ImageView) findViewById(R.id.iv_nota2);
        iv_nota3=(ImageView) findViewById(R.id.iv_nota3);
        iv_nota4=(ImageView) findViewById(R.id.iv_nota4);
        iv_nota5=(ImageView) findViewById(R.id.iv_nota5);
        tv_tiempo_arriba=(TextView) findViewById(R.id.tv_tiempo_arriba);
        tv_tiempo_abajo=(TextView) findViewById(R.id.tv_tiempo_abajo);
        bt_next=(ImageView) findViewById(R.id.iv_next);
        // Clicks on the next button are routed to onClick below, which checks the view id.
        bt_next.setOnClickListener(this);
        contenidoView=(TextView) findViewById(R.id.contenido);
        ll_touch=(LinearLayout) findViewById(R.id.ll_touch);
        // Tapping the touch area dismisses the medal overlay and clears "tiene_aviso".
        ll_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("tiene_aviso", false).apply();
                // capa_medalla is only read when the tap happens, so assigning it a few lines
                // later is enough.
                capa_medalla.setVisibility(View.GONE);
            }
        });

        // The overlay text is always the generic medal notice, whichever medal was unlocked.
        contenidoView.setText(getResources().getString(R.string.aviso_medallas));
        capa_medalla=(FrameLayout) findViewById(R.id.capa_medalla);
        // Hidden at start; only the delayed runnables posted by the unlock checks make it visible.
        capa_medalla.setVisibility(View.GONE);

        es_test= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("es_test", false);


        // Must run after es_test is read, because the button image depends on it.
        establece_boton();
        // Must run after the views are found and after es_test and juego_actual are read, since
        // establece_notas uses both flags to decide which "subres_" keys to write.
        inicia_datos_juego();
        // Both labels use the "grande" font in white; sizes are passed as pixels and applied with
        // COMPLEX_UNIT_PX.
        aplica_estilo_fuente(CompletaActivity.this, "grande", "blanco", tv_tiempo_arriba, getResources().getString(R.string.tiempo), sizeFont2, false);
        aplica_estilo_fuente(CompletaActivity.this, "grande", "blanco", tv_tiempo_abajo, tiempo_nivel, sizeFont, false);


        // Points and play time have to be loaded before the threshold checks below run.
        puntos= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getInt("puntos", 0);
        tiempo_juego = PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getInt("tiempo_juego", 0);

        // All three checks always run, and each one can unlock several medals in one pass; every
        // unlock posts its own runnable, but they all just make the same overlay visible.
        comprueba_tiempo_logros();
        comprueba_estrellas_logros();
        comprueba_perfectas();



        // The first-training medal is granted only outside test mode, only while
        // es_primer_entrenamiento is true, and only if "bloqueado2" is still true (its default
        // when missing).
        if(!es_test) {
            if(es_primer_entrenamiento) {
                if (PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado2", true)) {
                    // new Handler() binds to the current thread's looper, so on the main thread
                    // the overlay is shown 500 ms after onCreate posts it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            capa_medalla.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    // Clearing the first-training flag and "bloqueado2" means this medal fires at
                    // most once; "hay_novedad" is set for other screens to read.
                    PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("es_primer_entrenamiento", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado2", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();
                }
            }
        }

    }

    /**
     * Compares tiempo_juego against six rising thresholds, 1800, 3600, 18000, 36000, 108000 and
     * 180000, which map to "bloqueado4", 8, 12, 16, 20 and 24. The checks are independent ifs, not
     * else-ifs, so a large value unlocks every lower medal still locked. For example, 40000 passes
     * the first four and can unlock 4, 8, 12 and 16 in one call, while 1799 unlocks none.
     */
    public void comprueba_tiempo_logros(){

        if(tiempo_juego>=1800) {
            // A missing key reads as true, so a medal counts as locked until this code writes
            // false; already unlocked medals are skipped and not announced again.
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado4", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                // Each unlock writes its own flag and "hay_novedad" in separate apply() calls on
                // the shared default preferences.
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado4", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(tiempo_juego>=3600) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado8", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado8", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(tiempo_juego>=18000) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado12", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado12", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(tiempo_juego>=36000) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado16", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado16", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(tiempo_juego>=108000) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado20", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado20", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(tiempo_juego>=180000) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado24", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado24", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
    }

    /**
     * Same pattern as the time medals, using puntos with thresholds 100, 250, 500, 750, 1000 and
     * 1500, mapped to "bloqueado3", 7, 11, 15, 19 and 23. For example, puntos 600 passes the first
     * three and unlocks 3, 7 and 11 if they are still locked; puntos 0, the default, unlocks
     * nothing.
     */
    public void comprueba_estrellas_logros(){
        if(puntos>=100) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado3", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado3", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(puntos>=250) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado7", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado7", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(puntos>=500) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado11", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado11", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(puntos>=750) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado15", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado15", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(puntos>=1000) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado19", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado19", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(puntos>=1500) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado23", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado23", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();
            }
        }
    }

    /**
     * Grants one perfect-round medal per game when all five results are true. Games 1 to 5 map to
     * "bloqueado6", 14, 17, 18 and 10 respectively. At most one branch can match because
     * juego_actual has a single value, and a game number outside 1 to 5 unlocks nothing.
     */
    public void comprueba_perfectas() {
        if(juego_actual==1 && resultado1 && resultado2 && resultado3 && resultado4 && resultado5) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado6", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado6", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(juego_actual==2 && resultado1 && resultado2 && resultado3 && resultado4 && resultado5) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado14", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado14", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(juego_actual==3 && resultado1 && resultado2 && resultado3 && resultado4 && resultado5) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado17", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado17", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(juego_actual==4 && resultado1 && resultado2 && resultado3 && resultado4 && resultado5) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado18", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado18", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }
        if(juego_actual==5 && resultado1 && resultado2 && resultado3 && resultado4 && resultado5) {
            if(PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("bloqueado10", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        capa_medalla.setVisibility(View.VISIBLE);
                    }
                }, 500);

                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("bloqueado10", false).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("hay_novedad", true).apply();

            }
        }

    }

    /**
     * Test mode shows the next-arrow image and training shows the ok image; both lead to onClick,
     * whose branch depends on es_test and not on the image.
     */
    public void establece_boton() {
        if(es_test) {
            bt_next.setImageResource(R.mipmap.bt_next);
        } else {
            bt_next.setImageResource(R.mipmap.bt_ok);
        }
    }

    /**
     * Missing keys fall back to 0 stars, all answers wrong and "00:00", which are the same values
     * resetea_valores writes when the screen is left.
     */
    public void inicia_datos_juego(){
        num_estrellas= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getInt("estrellas_actuales", 0);
        resultado1= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("resultado1", false);
        resultado2= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("resultado2", false);
        resultado3= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("resultado3", false);
        resultado4= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("resultado4", false);
        resultado5= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getBoolean("resultado5", false);

        tiempo_nivel= PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).getString("tiempo_nivel", "00:00");

        // Drawing the marks also triggers the "subres_" copy in test mode, so this call has a side
        // effect on preferences.
        establece_estrellas(num_estrellas);
        establece_notas(resultado1, resultado2, resultado3, resultado4, resultado5);


    }

    /**
     * Only 0 to 3 have a matching image; any other count leaves whatever image the layout set on
     * iv_stars.
     */
    public void establece_estrellas(int estrellas) {

        switch(estrellas) {
            case 0:
                iv_stars.setImageResource(R.mipmap.estrellas_0);
                break;
            case 1:
                iv_stars.setImageResource(R.mipmap.estrellas_1);
                break;
            case 2:
                iv_stars.setImageResource(R.mipmap.estrellas_2);
                break;
            case 3:
                iv_stars.setImageResource(R.mipmap.estrellas_3);
                break;
            default:

                break;
        }
    }

    /**
     * Draws the five marks and, only in test mode, stores them under five "subres_" keys per game.
     * Game n writes "subres_(5n-4)" to "subres_(5n)": for example, game 3 writes subres_11 to
     * subres_15, with acierto1 going to subres_11. A game number outside 1 to 5 writes nothing.
     */
    public void establece_notas(boolean acierto1, boolean acierto2, boolean acierto3, boolean acierto4, boolean acierto5) {
        establece_imagen_resultado(iv_nota1, acierto1);
        establece_imagen_resultado(iv_nota2, acierto2);
        establece_imagen_resultado(iv_nota3, acierto3);
        establece_imagen_resultado(iv_nota4, acierto4);
        establece_imagen_resultado(iv_nota5, acierto5);

        if(es_test) {

            if(juego_actual==1) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_1", acierto1).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_2", acierto2).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_3", acierto3).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_4", acierto4).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_5", acierto5).apply();

            } else if(juego_actual==2) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_6", acierto1).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_7", acierto2).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_8", acierto3).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_9", acierto4).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_10", acierto5).apply();
            } else if(juego_actual==3) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_11", acierto1).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_12", acierto2).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_13", acierto3).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_14", acierto4).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_15", acierto5).apply();
            } else if(juego_actual==4) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_16", acierto1).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_17", acierto2).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_18", acierto3).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_19", acierto4).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_20", acierto5).apply();
            } else if(juego_actual==5) {
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_21", acierto1).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_22", acierto2).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_23", acierto3).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_24", acierto4).apply();
                PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("subres_25", acierto5).apply();
            }
        }
    }

    /**
     * A true result shows the correct-answer image and false shows the wrong-answer image; nothing
     * else about the view is changed.
     */
    public void establece_imagen_resultado(ImageView iv_resultado, boolean resultado){
        if(resultado) {
            iv_resultado.setImageResource(R.mipmap.acierto);
        } else {
            iv_resultado.setImageResource(R.mipmap.fallo);
        }
    }

    /**
     * Sets font, text, optional shadow, pixel size and color on one TextView. Only "fina" and
     * "grande" map to font asset files, and this class always passes "grande". Only "blanco" and
     * "gris_oscuro" change the color; any other value keeps the view's current color.
     */
    public void aplica_estilo_fuente(Context contexto, String tipo, String color, TextView caja_texto, String texto, float tamano, boolean sombreado) {
        Typeface tf;
        String nombre_fuente="";
        if(tipo.equals("fina")) {
            nombre_fuente="calisto.TTF";
        }else if(tipo.equals("grande")) {
            nombre_fuente="peace.ttf";
        }

        // The typeface is loaded from the app's assets on every call, once for each label.
        tf = Typeface.createFromAsset(contexto.getAssets(), nombre_fuente);
        caja_texto.setTypeface(tf);

        caja_texto.setText(texto);
        // Shadow with radius 1 and offset 2,2 in black, added only when requested; this class
        // always passes false.
        if(sombreado) {
            caja_texto.setShadowLayer(1, 2, 2, Color.BLACK);
        }
        // COMPLEX_UNIT_PX keeps the width-derived pixel sizes from being scaled again by screen
        // density.
        caja_texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);
        if(color.equals("blanco")) {
            caja_texto.setTextColor(Color.WHITE);
        }else if(color.equals("gris_oscuro")) {
            caja_texto.setTextColor(getResources().getColor(R.color.gris_oscuro));
        }
    }

    /**
     * Puts the round keys back to the defaults inicia_datos_juego reads, so the next summary
     * starts from "00:00", 0 stars and all wrong unless the game writes new values. Points, play
     * time, "subres_" and medal keys are not touched.
     */
    public void resetea_valores(){
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putString("tiempo_nivel", "00:00").apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putInt("estrellas_actuales", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("resultado1", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("resultado2", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("resultado3", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("resultado4", false).apply();
        PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putBoolean("resultado5", false).apply();
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled here; the overlay tap has its own listener.
        switch(v.getId()){
            case R.id.iv_next:
                // The first tap sets the flag; any later tap on this instance is ignored.
                if(!ha_pulsado) {
                    ha_pulsado=true;

                    // Round keys are cleared before leaving on every path, in test mode and in
                    // training.
                    resetea_valores();

                    // In test mode, games 1 to 4 store the next number and open the tutorial
                    // screen for it, for example 3 becomes 4. Game 5 stores 1 and opens the test
                    // result screen. A stored number above 5 matches neither branch, so nothing is
                    // launched and this screen stays.
                    if(es_test) {

                        if(juego_actual<5) {
                            juego_actual++;
                            PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putInt("num_juego", juego_actual).apply();
                            Intent i=new Intent(CompletaActivity.this, TutoGameActivity.class);
                            startActivity(i);
                            finish();
                        }  else if(juego_actual==5) {
                            juego_actual=1;
                            PreferenceManager.getDefaultSharedPreferences(CompletaActivity.this).edit().putInt("num_juego", juego_actual).apply();
                            Intent i=new Intent(CompletaActivity.this, ResultadoTestActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // Outside test mode the button always returns to the categories screen.
                        Intent i=new Intent(CompletaActivity.this, CategoriesActivity.class);
                        startActivity(i);
                        finish();
                    }

                    // Each game screen keeps a static reference to itself; any that is still set
                    // is finished so old game screens are not left behind the new screen.
                    if(Juego1Activity.act_j1!=null) Juego1Activity.act_j1.finish();
                    if(Juego2Activity.act_j2!=null) Juego2Activity.act_j2.finish();
                    if(Juego3Activity.act_j3!=null) Juego3Activity.act_j3.finish();
                    if(Juego4Activity.act_j4!=null) Juego4Activity.act_j4.finish();
                    if(Juego5Activity.act_j5!=null) Juego5Activity.act_j5.finish();
                }
                break;
        }
    }

    /**
     * The back key does nothing here, so the screen can only be left through the button, which
     * always clears the round keys first.
     */
    @Override
    public void onBackPressed() {

    }
}
