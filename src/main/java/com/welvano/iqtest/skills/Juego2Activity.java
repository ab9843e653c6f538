/*
 * Runs a five-round memory game on a grid of sixteen cards holding eight shape pairs, then stores
 * the score and opens the completion screen. Each board shows its shuffled faces for ten seconds
 * and then hides them, after which the player turns cards two at a time. Clearing all eight pairs
 * wins the round, and the first mismatch loses it. The array numeros, the counters pasada and
 * contadoraciertos and the input gate estadoJuego are shared by the tap handler, the pair check
 * and chains of delayed Handler posts that play the result animation and advance the round. One
 * chronometer and a timeout of just under an hour cover the whole game, and per-round results,
 * time, points and stars go to default shared preferences.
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
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class Juego2Activity extends ActivityADpps implements View.OnClickListener {

	Chronometer crono;		// Cronometro para saber cuanto se ha tardado.
	/**
	 * Negative offset (chronometer base minus now) saved when the clock is paused, so adding it to
	 * the current time on resume rebuilds a base that shows the same elapsed time.
	 */
	long timeWhenStopped = 0;
	/**
	 * Becomes true once the first memorise period ends; until then onPause and onResume leave the
	 * chronometer alone because it has not been started.
	 */
	private boolean ha_iniciado=false;

	/**
	 * tocada1 is the shape id of the first card turned in the current pair and cart1 its 1-based
	 * grid slot.
	 */
	int tocada1,cart1;
	/**
	 * Same value and slot for the second card; comparing tocada1 with tocada2 decides the match.
	 */
	int tocada2,cart2;
	/**
	 * 1-based slot of the card last tapped, from 1 for the top-left card to 16; comprobarCartas
	 * subtracts one to index numeros.
	 */
	int tocada;
	/**
	 * Shape id for each of the sixteen slots, at index slot minus one; arrayRandom fills it so
	 * each id 1 to 8 appears exactly twice.
	 */
	private int[] numeros;
    private ImageView carta1;
    private ImageView carta2;
    private ImageView carta3;
    private ImageView carta4;
    private ImageView carta5;
    private ImageView carta6;
    private ImageView carta7;
    private ImageView carta8;
    private ImageView carta9;
    private ImageView carta10;
    private ImageView carta11;
    private ImageView carta12;
    private ImageView carta13;
    private ImageView carta14;
    private ImageView carta15;
    private ImageView carta16;
	private ImageView iv_res1,iv_res2,iv_res3,iv_res4,iv_res5;

	private ImageView fondo1;
	private ImageView fondo2;
	private ImageView fondo3;
	private ImageView fondo4;
	private ImageView fondo5;
	private ImageView fondo6;
	private ImageView fondo7;
	private ImageView fondo8;
	private ImageView fondo9;
	private ImageView fondo10;
	private ImageView fondo11;
	private ImageView fondo12;
	private ImageView fondo13;
	private ImageView fondo14;
	private ImageView fondo15;
	private ImageView fondo16;
	private TextView tv_memorizando;

	private ImageView iv_grande;
	/**
	 * The initializer copies the card fields while they are still null, so this array holds only
	 * nulls until inicia_huecos_formas stores the found views in it.
	 */
	private ImageView[] cartitas={carta1,carta2,carta3,carta4,carta5,carta6,carta7,carta8,carta9,carta10,
	carta11,carta12,carta13,carta14,carta15,carta16};

	/**
	 * Card backgrounds in the same slot order, also filled by inicia_huecos_formas; each is hidden
	 * together with its card.
	 */
	private ImageView[] fondo_cartitas={fondo1,fondo2,fondo3,fondo4,fondo5,fondo6,fondo7,fondo8,fondo9,fondo10,
			fondo11,fondo12,fondo13,fondo14,fondo15,fondo16};

	/**
	 * Input gate: onClick ignores taps while false, which is during the memorise period and while
	 * a pair check or flip-back is pending.
	 */
	private boolean estadoJuego;
	/**
	 * Seconds the faces stay visible on each new board; onCreate sets 10, so the faces are hidden
	 * 10,000 ms after the board is laid out.
	 */
	private int segundos_memorizar=0;
	/**
	 * Set by the first inicia_crono call so that later boards neither restart the chronometer nor
	 * post a second timeout.
	 */
	private boolean reinicia_tablero=false;

	/**
	 * Static handle so the exit dialog of any game screen can finish this one; cleared in onDestroy.
	 */
	public static Activity act_j2;
	// Handler that holds the timeout, so that the end of the round and onDestroy can cancel it.
	private final Handler temporizador = new Handler();
	/**
	 * Current round, 1 to 5; a won or lost round increments it until the fifth, which ends the
	 * game instead.
	 */
	private int pasada=0;
	/**
	 * Outcome of the last finished round: 0 none yet, 1 won, 2 lost; pone_minijuego and the
	 * last-round code read it to draw the result icon.
	 */
	private int ultimo_juego=0;
	/**
	 * Rounds won so far; feeds the stars and the success percentage in lanza_final.
	 */
	private int aciertos_actuales=0;
	public DisplayMetrics metrics;
	public int sizeFont=0;
	public int sizeFont2=0;

	private LinearLayout capa_resultado;
	private TextView tv_titu_juego2;
	private LinearLayout ll_resu_tiempo;
	private LinearLayout ll_texto_memoriza;

	private boolean crono_isPlaying=false;
	/**
	 * True while the back-button dialog is open, so lifecycle callbacks and inicia_crono do not
	 * restart the clock behind it.
	 */
	private boolean tiene_dialogo=false;
	/**
	 * Set only by the timeout path, making lanza_final record the fixed maximal time instead of
	 * the chronometer reading.
	 */
	private boolean time_out=false;
	private Vibrator vib;
	/**
	 * Read once in onCreate; when true, the game time is also added to the tiempo_test total.
	 */
	private boolean es_test=false;

	/**
	 * Resets all game state, wires and styles the views, then shuffles and lays out the first
	 * board, whose faces stay visible for segundos_memorizar seconds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juego2);

		setBanner(R.id.hueco_banner);

		time_out=false;

		es_test=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("es_test", false);
		crono_isPlaying=false;
		tiene_dialogo=false;
		segundos_memorizar=10;
		aciertos_actuales=0;
		ultimo_juego=0;
		act_j2=(Juego2Activity)this;
		reinicia_tablero=false;
		pasada=1;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Text sizes scale with screen width: on a 1080-pixel-wide screen sizeFont is 90 px and
		// sizeFont2 is 108 px.
		sizeFont=metrics.widthPixels / 12;
		sizeFont2=metrics.widthPixels / 10;
		tv_titu_juego2=(TextView)findViewById(R.id.tv_titu_juego2);
		tv_memorizando=(TextView)findViewById(R.id.tv_memorizando);
		crono=(Chronometer)findViewById(R.id.chronometer2_2);
		anima_texto_memoriza();

		iv_res1=(ImageView)findViewById(R.id.iv_res1_2);
		iv_res2=(ImageView)findViewById(R.id.iv_res2_2);
		iv_res3=(ImageView)findViewById(R.id.iv_res3_2);
		iv_res4=(ImageView)findViewById(R.id.iv_res4_2);
		iv_res5=(ImageView)findViewById(R.id.iv_res5_2);

		iv_grande=(ImageView)findViewById(R.id.iv_grande_2);
		capa_resultado=(LinearLayout)findViewById(R.id.capa_resultado_2);
		// Captura los toques para que no lleguen a las cartas mientras se muestra el resultado
		capa_resultado.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

			}
		});

		capa_resultado.setVisibility(View.INVISIBLE);

		ll_resu_tiempo=(LinearLayout)findViewById(R.id.ll_resu_tiempo);
		ll_texto_memoriza=(LinearLayout)findViewById(R.id.ll_texto_memoriza);
		// Starts with the time panel parked off-screen to the left and the memorise text in view;
		// mueve_ll_derecha swaps them when play starts.
		ll_texto_memoriza.setX(2000);
		ll_resu_tiempo.animate().x(-1500).setDuration(0);
		ll_texto_memoriza.animate().x(-0).setDuration(0);

		aplica_estilo_fuente(this,"grande","blanco",tv_titu_juego2,getResources().getString(R.string.cabecera_juego2),sizeFont,true);
		aplica_estilo_crono(this, "grande", "blanco", crono, sizeFont);
		aplica_estilo_fuente(this,"fina","blanco",tv_memorizando,(getResources().getString(R.string.memoriza))+"...",sizeFont,false);

		// Allocated before arrayRandom writes into it and before inicia_huecos_formas draws the
		// faces from it.
		numeros=new int[16];

		// The shuffle must come first, because inicia_huecos_formas draws every face from numeros
		// immediately.
		arrayRandom();
		inicia_huecos_formas();
	}

	/**
	 * About 3,570,000 ms (59 min 30 s) after being posted, stops the clock and marks the current
	 * round and every later one as failed. It then reports a timed-out game. Nothing happens if
	 * the game has been finished by then.
	 */
	public void lanza_temporizador(){
		temporizador.postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					crono.stop();
					crono_isPlaying = false;
					// Example: with pasada at 3, resultado3 to resultado5 become false, while
					// resultado1 and resultado2 keep what the earlier rounds stored.
					switch (pasada) {
						case 1:
							iv_res1.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado1", false).apply();
							iv_res2.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado2", false).apply();
							iv_res3.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado3", false).apply();
							iv_res4.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado4", false).apply();
							iv_res5.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
							break;
						case 2:
							iv_res2.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado2", false).apply();
							iv_res3.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado3", false).apply();
							iv_res4.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado4", false).apply();
							iv_res5.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
							break;
						case 3:
							iv_res3.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado3", false).apply();
							iv_res4.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado4", false).apply();
							iv_res5.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
							break;
						case 4:
							iv_res4.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado4", false).apply();
							iv_res5.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
							break;
						case 5:
							iv_res5.setImageResource(R.mipmap.fallo);
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
							break;
					}

					// time_out is set just before lanza_final, because lanza_final picks the
					// 3599-second result and the 59:59 label from that flag.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							time_out=true;
							lanza_final();
						}
					}, 100);
				}
			}
		}, 3570000);
	}

	/**
	 * Pulses the "memorise" text for 1500 ms, then schedules itself again, so the pulse keeps
	 * repeating until the screen is finishing.
	 */
	public void anima_texto_memoriza(){
		// Each cycle takes 1800 ms: a 300 ms wait, then the 1500 ms pulse, whose end posts the
		// next call of this method.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Techniques animationTechnique = Techniques.Pulse;
				YoYo.with(animationTechnique).duration(1500).playOn(findViewById(R.id.tv_memorizando));

				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!isFinishing()) anima_texto_memoriza();
					}
				}, 1500);
			}
		}, 300);
	}

	public void mueve_ll_izquierda(){
		ll_resu_tiempo.animate().x(-1500).setDuration(400);
		ll_texto_memoriza.animate().x(-0).setDuration(400);

	}

	/**
	 * Slides the time panel in to x = 0 and the memorise text out to x = 1500 over 400 ms; called
	 * when the faces are hidden and play starts.
	 */
	public void mueve_ll_derecha(){
		ll_resu_tiempo.animate().x(0).setDuration(400);
		ll_texto_memoriza.animate().x(1500).setDuration(400);

	}

	private void arrayTrucado() {

		numeros[0]=1;
		numeros[1]=1;
		numeros[2]=2;
		numeros[3]=2;
		numeros[4]=3;
		numeros[5]=3;
		numeros[6]=4;
		numeros[7]=4;
		numeros[8]=5;
		numeros[9]=5;
		numeros[10]=6;
		numeros[11]=6;
		numeros[12]=7;
		numeros[13]=7;
		numeros[14]=8;
		numeros[15]=8;
	}



	/**
	 * Shuffles by rejection sampling. After clearing every slot to 0, each shape 1 to 7 draws
	 * random indices until it lands on two still-empty slots, and the two slots left over get
	 * shape 8. Because 0 marks an empty slot, shape ids must stay non-zero. Each loop ends, since
	 * at least four slots are free when shape 7 is placed.
	 */
	private void arrayRandom() {

		for (int a=0;a<numeros.length;a++)
			numeros[a]=0;

		int con,pos;
		con=2;
		do {
			// Math.random() is below 1, so the product is below 16 and the cast yields an index
			// from 0 to 15.
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=1;
				con--;
			}
		}while (con!=0);


		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=2;
				con--;
			}
		}while (con!=0);


		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=3;
				con--;
			}
		}while (con!=0);

		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=4;
				con--;
			}
		}while (con!=0);


		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=5;
				con--;
			}
		}while (con!=0);


		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=6;
				con--;
			}
		}while (con!=0);

		con=2;
		do {
			pos= (int) (Math.random() * 16+0);
			if(numeros[pos]==0){
				numeros[pos]=7;
				con--;
			}
		}while (con!=0);


		// Seven shapes times two slots fill 14 slots, so exactly two zeros remain and shape 8 also
		// gets one pair.
		for(int i=0;i<numeros.length;i++)
			if(numeros[i]==0)
				numeros[i]=8;


	}

	/**
	 * Always loads peace.ttf whatever tipo is and sets the size in raw pixels; the text turns
	 * white only for "blanco", and any other colour keeps the current one.
	 */
	public void  aplica_estilo_crono(Context contexto,String tipo,String color,Chronometer crono,float size){
		Typeface fuente = Typeface.createFromAsset(contexto.getAssets(), "peace.ttf");
		crono.setTypeface(fuente);
		crono.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);

		if(color.equals("blanco")){
			crono.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Only "fina" (calisto.TTF) and "grande" (peace.ttf) map to fonts. The size is in pixels, so
	 * callers pass values already scaled to the screen. With sombreado the text gets a black
	 * shadow of radius 1, offset 2 px right and down.
	 */
	public void aplica_estilo_fuente(Context contexto, String tipo, String color, TextView texto, String contenido, float size, boolean sombreado){
		String nombre_fuente = "";
		if(tipo.equals("fina")){
			nombre_fuente="calisto.TTF";
		}
		else if(tipo.equals("grande")){
			nombre_fuente="peace.ttf";
		}
		texto.setTypeface(Typeface.createFromAsset(contexto.getAssets(), nombre_fuente));
		texto.setText(contenido);
		if(sombreado==true){
			texto.setShadowLayer(1, 2, 2, Color.BLACK);
		}
		texto.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
		if(color.equals("blanco")){
			texto.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Looks up all sixteen cards and backgrounds, stores them in cartitas and fondo_cartitas,
	 * registers this activity as their tap listener and then starts the memorise phase. It runs
	 * again for each new board after a won round, so the views are found and registered again each
	 * time.
	 */
	public  void inicia_huecos_formas(){
		carta1 = (ImageView) findViewById(R.id.hueco_forma1a);
		carta2 = (ImageView) findViewById(R.id.hueco_forma1b);
		carta3 = (ImageView) findViewById(R.id.hueco_forma1c);
		carta4 = (ImageView) findViewById(R.id.hueco_forma1d);

		carta5 = (ImageView) findViewById(R.id.hueco_forma2a);
		carta6 = (ImageView) findViewById(R.id.hueco_forma2b);
		carta7 = (ImageView) findViewById(R.id.hueco_forma2c);
		carta8 = (ImageView) findViewById(R.id.hueco_forma2d);

		carta9 = (ImageView) findViewById(R.id.hueco_forma3a);
		carta10 = (ImageView) findViewById(R.id.hueco_forma3b);
		carta11 = (ImageView) findViewById(R.id.hueco_forma3c);
		carta12 = (ImageView) findViewById(R.id.hueco_forma3d);

		carta13 = (ImageView) findViewById(R.id.hueco_forma4a);
		carta14 = (ImageView) findViewById(R.id.hueco_forma4b);
		carta15 = (ImageView) findViewById(R.id.hueco_forma4c);
		carta16 = (ImageView) findViewById(R.id.hueco_forma4d);


		fondo1 = (ImageView) findViewById(R.id.fondo1);
		fondo2 = (ImageView) findViewById(R.id.fondo2);
		fondo3 = (ImageView) findViewById(R.id.fondo3);
		fondo4 = (ImageView) findViewById(R.id.fondo4);
		fondo5 = (ImageView) findViewById(R.id.fondo5);
		fondo6 = (ImageView) findViewById(R.id.fondo6);
		fondo7 = (ImageView) findViewById(R.id.fondo7);
		fondo8 = (ImageView) findViewById(R.id.fondo8);
		fondo9 = (ImageView) findViewById(R.id.fondo9);
		fondo10 = (ImageView) findViewById(R.id.fondo10);
		fondo11 = (ImageView) findViewById(R.id.fondo11);
		fondo12 = (ImageView) findViewById(R.id.fondo12);
		fondo13 = (ImageView) findViewById(R.id.fondo13);
		fondo14 = (ImageView) findViewById(R.id.fondo14);
		fondo15 = (ImageView) findViewById(R.id.fondo15);
		fondo16 = (ImageView) findViewById(R.id.fondo16);

		// Array order matches tocada numbering: index 0 holds card 1 (first row, first column)
		// through index 15 for card 16.
		cartitas[0]=carta1;
		cartitas[1]=carta2;
		cartitas[2]=carta3;
		cartitas[3]=carta4;
		cartitas[4]=carta5;
		cartitas[5]=carta6;
		cartitas[6]=carta7;
		cartitas[7]=carta8;
		cartitas[8]=carta9;
		cartitas[9]=carta10;
		cartitas[10]=carta11;
		cartitas[11]=carta12;
		cartitas[12]=carta13;
		cartitas[13]=carta14;
		cartitas[14]=carta15;
		cartitas[15]=carta16;

		fondo_cartitas[0]=fondo1;
		fondo_cartitas[1]=fondo2;
		fondo_cartitas[2]=fondo3;
		fondo_cartitas[3]=fondo4;
		fondo_cartitas[4]=fondo5;
		fondo_cartitas[5]=fondo6;
		fondo_cartitas[6]=fondo7;
		fondo_cartitas[7]=fondo8;
		fondo_cartitas[8]=fondo9;
		fondo_cartitas[9]=fondo10;
		fondo_cartitas[10]=fondo11;
		fondo_cartitas[11]=fondo12;
		fondo_cartitas[12]=fondo13;
		fondo_cartitas[13]=fondo14;
		fondo_cartitas[14]=fondo15;
		fondo_cartitas[15]=fondo16;

		carta1.setOnClickListener(this);
		carta2.setOnClickListener(this);
		carta3.setOnClickListener(this);
		carta4.setOnClickListener(this);
		carta5.setOnClickListener(this);
		carta6.setOnClickListener(this);
		carta7.setOnClickListener(this);
		carta8.setOnClickListener(this);
		carta9.setOnClickListener(this);
		carta10.setOnClickListener(this);
		carta11.setOnClickListener(this);
		carta12.setOnClickListener(this);
		carta13.setOnClickListener(this);
		carta14.setOnClickListener(this);
		carta15.setOnClickListener(this);
		carta16.setOnClickListener(this);

		// Comes last because it draws the faces from numeros and posts the delayed hiding that
		// opens play.
		inicia_formas_a_recordar();
	}

	/**
	 * Blocks input and shows every face from numeros. After segundos_memorizar seconds (10,000 ms)
	 * it turns all cards face down, starts the clock on the first board only and opens input.
	 */
	public void inicia_formas_a_recordar(){
		estadoJuego=false;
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

		// Inside the Runnable the faces are covered before estadoJuego opens input, so no tap can
		// act on a face-up board.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				establece_interrogaciones();
				inicia_crono();
				ha_iniciado=true;
				estadoJuego=true;
				mueve_ll_derecha();
			}
		}, segundos_memorizar*1000);

	}

	/**
	 * Runs its body only once per game. The first call sets reinicia_tablero and posts the overall
	 * timeout, and unless the back dialog is open it restarts the chronometer from zero by setting
	 * its base to now.
	 */
	public void inicia_crono(){
		if(reinicia_tablero==false){
			reinicia_tablero=true;
			lanza_temporizador();
			if(tiene_dialogo==false){
				crono.stop();
				crono.setBase(SystemClock.elapsedRealtime());
				crono.start();
				crono_isPlaying=true;
			}
		}
	}

	/**
	 * Drops the pending timeout so it cannot fire on a destroyed screen, and clears the shared
	 * handle only if it still refers to this instance, so a newer screen's handle survives.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		temporizador.removeCallbacksAndMessages(null);
		if (act_j2 == this) act_j2 = null;
	}

	/**
	 * Saves the elapsed time as a negative offset and stops the clock. Example: base 10,000 ms and
	 * a pause at 70,000 ms store -60,000; onResume at 100,000 sets base 40,000, so the clock again
	 * reads one minute. Skipped before play starts and while the back dialog holds the saved
	 * offset.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(ha_iniciado==true && tiene_dialogo==false) {
			timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
			crono.stop();
			crono_isPlaying=false;
		}
	}

	/**
	 * Rebuilds the base from the offset saved by onPause; the same guard keeps the clock stopped
	 * before play and while the back dialog is open.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(ha_iniciado==true && tiene_dialogo==false) {
			crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			crono.start();
			crono_isPlaying=true;
		}
	}

	/**
	 * Puts the face-down picture forma0 on every card, covering the shapes at the end of the
	 * memorise period.
	 */
	public void establece_interrogaciones(){
		colocarInterrogacion(carta1);
		colocarInterrogacion(carta2);
		colocarInterrogacion(carta3);
		colocarInterrogacion(carta4);
		colocarInterrogacion(carta5);
		colocarInterrogacion(carta6);
		colocarInterrogacion(carta7);
		colocarInterrogacion(carta8);
		colocarInterrogacion(carta9);
		colocarInterrogacion(carta10);
		colocarInterrogacion(carta11);
		colocarInterrogacion(carta12);
		colocarInterrogacion(carta13);
		colocarInterrogacion(carta14);
		colocarInterrogacion(carta15);
		colocarInterrogacion(carta16);
	}

	/**
	 * Taps counted in the current pair: 1 after the first card, and reset to 0 once the second
	 * card is checked.
	 */
	int contavueltas=0;
	/**
	 * Pairs matched on the current board; 8 means every card is cleared and the round is won. It
	 * is reset only when a new board is shuffled after a win.
	 */
	int contadoraciertos=0;

	/**
	 * Acts only while estadoJuego is true. Each card id maps to its 1-based slot for tocada and
	 * its 0-based index for colocarImagen, so the tapped face is shown before the pair is checked.
	 * Example: hueco_forma2c is slot 7, index 6.
	 */
	@Override
	public void onClick(View v) {


		if(estadoJuego==true) {
			switch (v.getId()) {
				case R.id.hueco_forma1a:
					colocarImagen(carta1, 0);
					tocada = 1;
					break;
				case R.id.hueco_forma1b:
					colocarImagen(carta2, 1);
					tocada = 2;
					break;
				case R.id.hueco_forma1c:
					colocarImagen(carta3, 2);
					tocada = 3;
					break;
				case R.id.hueco_forma1d:
					colocarImagen(carta4, 3);
					tocada = 4;
					break;
				case R.id.hueco_forma2a:
					colocarImagen(carta5, 4);
					tocada = 5;
					break;
				case R.id.hueco_forma2b:
					colocarImagen(carta6, 5);
					tocada = 6;
					break;
				case R.id.hueco_forma2c:
					colocarImagen(carta7, 6);
					tocada = 7;
					break;
				case R.id.hueco_forma2d:
					colocarImagen(carta8, 7);
					tocada = 8;
					break;
				case R.id.hueco_forma3a:
					colocarImagen(carta9, 8);
					tocada = 9;
					break;
				case R.id.hueco_forma3b:
					colocarImagen(carta10, 9);
					tocada = 10;
					break;
				case R.id.hueco_forma3c:
					colocarImagen(carta11, 10);
					tocada = 11;
					break;
				case R.id.hueco_forma3d:
					colocarImagen(carta12, 11);
					tocada = 12;
					break;
				case R.id.hueco_forma4a:
					colocarImagen(carta13, 12);
					tocada = 13;
					break;
				case R.id.hueco_forma4b:
					colocarImagen(carta14, 13);
					tocada = 14;
					break;
				case R.id.hueco_forma4c:
					colocarImagen(carta15, 14);
					tocada = 15;
					break;
				case R.id.hueco_forma4d:
					colocarImagen(carta16, 15);
					tocada = 16;
					break;
			}

			// Counted before the check, so comprobarCartas sees 1 for the first card of a pair and
			// 2 for the second.
			contavueltas++;
			comprobarCartas(tocada);
		}
	}

	/**
	 * forma0 is the face-down picture, also used by darVuelta.
	 */
	private void colocarInterrogacion(ImageView cartita) {
		cartita.setImageResource(R.mipmap.forma0);
	}

	/**
	 * Maps the shape id stored at posicion_array to its picture forma1 to forma8; only ids 1 to 8
	 * have a case.
	 */
	private void colocarImagen(ImageView cartita,int posicion_array){

		int id_imagen = 0;

		switch(numeros[posicion_array]){
			case 1:
				id_imagen=R.mipmap.forma1;
				break;
			case 2:
				id_imagen=R.mipmap.forma2;
				break;
			case 3:
				id_imagen=R.mipmap.forma3;
				break;
			case 4:
				id_imagen=R.mipmap.forma4;
				break;
			case 5:
				id_imagen=R.mipmap.forma5;
				break;
			case 6:
				id_imagen=R.mipmap.forma6;
				break;
			case 7:
				id_imagen=R.mipmap.forma7;
				break;
			case 8:
				id_imagen=R.mipmap.forma8;
				break;
		}
		cartita.setImageResource(id_imagen);
	}

	/**
	 * Records round num_minijuego from ultimo_juego. A won round shows the success icon, stores
	 * resultadoN as true and counts a win, and a lost one shows the fail icon and stores false.
	 * With ultimo_juego 0 nothing changes. Callers pass pasada - 1 right after incrementing it, so
	 * the round just finished is the one recorded.
	 */
	public void pone_minijuego(int num_minijuego){
		switch(num_minijuego){
			case 1:
				if (ultimo_juego==1) {
					iv_res1.setImageResource(R.mipmap.acierto);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", true).apply();
					aciertos_actuales++;
				}
				else if (ultimo_juego==2) {
					iv_res1.setImageResource(R.mipmap.fallo);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado1", false).apply();
				}
				break;
			case 2:
				if (ultimo_juego==1) {
					iv_res2.setImageResource(R.mipmap.acierto);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", true).apply();
					aciertos_actuales++;
				}
				else if (ultimo_juego==2){
					iv_res2.setImageResource(R.mipmap.fallo);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado2", false).apply();
				}
				break;
			case 3:
				if (ultimo_juego==1) {
					iv_res3.setImageResource(R.mipmap.acierto);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", true).apply();
					aciertos_actuales++;
				}
				else if (ultimo_juego==2){
					iv_res3.setImageResource(R.mipmap.fallo);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado3", false).apply();
				}
				break;
			case 4:
				if (ultimo_juego==1) {
					iv_res4.setImageResource(R.mipmap.acierto);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", true).apply();
					aciertos_actuales++;
				}
				else if (ultimo_juego==2){
					iv_res4.setImageResource(R.mipmap.fallo);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado4", false).apply();
				}
				break;
			case 5:
				if (ultimo_juego==1) {
					iv_res5.setImageResource(R.mipmap.acierto);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", true).apply();
					aciertos_actuales++;
				}
				else if (ultimo_juego==2){
					iv_res5.setImageResource(R.mipmap.fallo);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("resultado5", false).apply();
				}
				break;
		}
	}

	/**
	 * Turns wins into stars and adds the same number to the stored puntos total: 5 wins give 3, 3
	 * or 4 give 2, 1 or 2 give 1, and 0 gives none. Example: 4 wins with 10 stored points store
	 * estrellas_actuales 2 and puntos 12.
	 */
	public void establece_estrellas(int aciertos){

		int puntos= PreferenceManager.getDefaultSharedPreferences(this).getInt("puntos",0);
		if (aciertos==5){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 3).apply();
			puntos+=3;
		}
		else if (aciertos<5 && aciertos>=3){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 2).apply();
			puntos+=2;
		}
		else if (aciertos<3 && aciertos>=1){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 1).apply();
			puntos+=1;
		}
		else if (aciertos<1){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("estrellas_actuales", 0).apply();
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("puntos",puntos).apply();
	}

	/**
	 * Whole seconds since the chronometer base: the millisecond difference is cast to int before
	 * the integer division, so 125,400 ms gives 125.
	 */
	public int obtiene_segundos(Chronometer crono){
		return (int) (SystemClock.elapsedRealtime() - crono.getBase()) / 1000;
	}

	/**
	 * Settles the game. It adds the time in seconds to the running totals, stores the time label,
	 * updates the cumulative rounds played and won for this game, the success percentage and the
	 * stars, and then opens CompletaActivity.
	 */
	public void lanza_final(){
		// The round is over: its timeout must not run lanza_final again.
		temporizador.removeCallbacksAndMessages(null);

		int resultado_final;

		if(time_out==true) {
			resultado_final=3599;
		}
		else{
			resultado_final=obtiene_segundos(crono);
		}

		// Named puntos but holds seconds: the game time is added to tiempo_juego.
		int puntos= PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_juego", 0);
		puntos+=resultado_final;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_juego",puntos).apply();

		if(es_test==true){
			int puntos_test=PreferenceManager.getDefaultSharedPreferences(this).getInt("tiempo_test", 0);
			puntos_test+=resultado_final;
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tiempo_test", puntos_test).apply();
		}

		String tiempo_nivel="";

		if (time_out==true){
			tiempo_nivel="59:59";
		}
		else{
			tiempo_nivel=crono.getText().toString();
		}

		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tiempo_nivel", tiempo_nivel).apply();

		int total_pre=PreferenceManager.getDefaultSharedPreferences(this).getInt("total_mini2", 0);
		int acierto_pre=PreferenceManager.getDefaultSharedPreferences(this).getInt("acierto_mini2", 0);

		// Every game counts as five rounds, so total_pre is at least 5 here and the percentage
		// below never divides by zero.
		total_pre+=5;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("total_mini2", total_pre).apply();
		acierto_pre+=aciertos_actuales;

		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("acierto_mini2", acierto_pre).apply();


		// Integer percentage over all games played: 7 rounds won out of 15 gives 700 / 15 = 46,
		// with the fraction dropped.
		int porcentaje=(acierto_pre*100)/total_pre;

		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("porcentaje2",porcentaje).apply();
		// Dependiendo de la cantidad de aciertos le doy una o más estrellas.
		establece_estrellas(aciertos_actuales);

		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa",true).apply();
		startActivity(new Intent(this, CompletaActivity.class));
	}

	/**
	 * Detaches the tap listener from all sixteen cards so that no tap is handled after the last
	 * round ends.
	 */
	public void quita_evento_botones(){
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

	/**
	 * Called with the 1-based slot after each tap. The first tap only records value and slot, and
	 * the second compares them. Equal shapes at different slots are a matched pair, and anything
	 * else ends the round as lost. Tapping the same card twice gives equal values at equal slots,
	 * so it counts as a mismatch.
	 */
	private void comprobarCartas(final int cartaTocada) {

		if(contavueltas==1){
			cart1=cartaTocada;
			tocada1=numeros[cartaTocada-1];
		}

		else if(contavueltas==2){
			tocada2=numeros[cartaTocada-1];
			cart2=cartaTocada;

			// Input stays blocked for the 250 ms before acierto hides the pair, so a third card
			// cannot be turned meanwhile.
			if((tocada1==tocada2) & (cart1!=cart2)){
				contadoraciertos++;
				estadoJuego=false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						acierto(cart1, cart2);
					}
				}, 250);
			}
			else {
				// Loss timeline from the second tap: at 500 ms both cards flip back and input
				// reopens, and at 700 ms the big icon starts a 400 ms fade. At about 1100 ms the
				// overlay is removed and the round is settled. The visible overlay absorbs taps
				// until then.
				vibracion(500);
				ultimo_juego=2;
				iv_grande.setImageResource(R.mipmap.fallo_grande);
				capa_resultado.setVisibility(View.VISIBLE);
				Techniques animationTechnique = Techniques.FlipInX;
				YoYo.with(animationTechnique).duration(600).playOn(findViewById(R.id.iv_grande_2));

				new Handler().postDelayed(new Runnable() {
					public void run() {
						YoYo.with(Techniques.FadeOut).duration(400).playOn(findViewById(R.id.iv_grande_2));
						new Handler().postDelayed(new Runnable() {
							public void run() {
								capa_resultado.setVisibility(View.GONE);
								// Rounds 1 to 4: pasada advances and the round just lost is
								// recorded, but the board is not reshuffled, so play goes on with
								// the cards and the contadoraciertos count left from this board.
								if(pasada<5) {
									pasada++;
									pone_minijuego(pasada-1);
								}
								else if(pasada==5) {
									quita_evento_botones();
									crono.stop();
									crono_isPlaying=false;

									// Round 5 is recorded here rather than through pone_minijuego,
									// because pasada never goes past 5.
									if (ultimo_juego==1) {
										iv_res5.setImageResource(R.mipmap.acierto);
										PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", true).apply();
										aciertos_actuales++;
									}
									else if(ultimo_juego==2){
										iv_res5.setImageResource(R.mipmap.fallo);
										PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
									}

									new Handler().postDelayed(new Runnable() {
										public void run() {
											lanza_final();
										}
									}, 500);
								}
							}
						}, 400);

					}
				}, 700);

				estadoJuego=false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						darVuelta(cart1, cart2);
					}
				}, 500);

			}


			// Reset after either outcome so that the next tap starts a new pair.
			contavueltas=0;


		}
	}

	/**
	 * Makes every card and background visible and clickable again, undoing what acierto did on the
	 * previous board.
	 */
	public void reinicia_matriz(){
		for(int i=0;i<16;i++){
			cartitas[i].setVisibility(View.VISIBLE);
			cartitas[i].setClickable(true);
			fondo_cartitas[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes a matched pair: both cards and their backgrounds become invisible and stop taking
	 * taps, and input reopens. When the eighth pair is cleared the round is won, and after a 250
	 * ms pause the same overlay timeline as a loss runs, ending 1350 ms after this method runs.
	 */
	private void acierto(int carta1, int carta2) {

		cartitas[carta1-1].setVisibility(View.INVISIBLE);
		cartitas[carta2-1].setVisibility(View.INVISIBLE);

		fondo_cartitas[carta1-1].setVisibility(View.INVISIBLE);
		fondo_cartitas[carta2-1].setVisibility(View.INVISIBLE);

		cartitas[carta1-1].setClickable(false);
		cartitas[carta2-1].setClickable(false);
		estadoJuego=true;

		if(contadoraciertos==8){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ultimo_juego=1;
					iv_grande.setImageResource(R.mipmap.acierto_grande);
					capa_resultado.setVisibility(View.VISIBLE);
					Techniques animationTechnique = Techniques.FlipInX;
					YoYo.with(animationTechnique).duration(600).playOn(findViewById(R.id.iv_grande_2));

					new Handler().postDelayed(new Runnable() {
						public void run() {
							YoYo.with(Techniques.FadeOut).duration(400).playOn(findViewById(R.id.iv_grande_2));
							new Handler().postDelayed(new Runnable() {
								public void run() {
									capa_resultado.setVisibility(View.GONE);
									// Rounds 1 to 4: the panels return to their memorise
									// positions, and a new board is shuffled, laid out and made
									// visible again. The won round is then recorded.
									// reinicia_tablero is already true, so the clock keeps running
									// through the new memorise period.
									if(pasada<5) {
										pasada++;
										ll_texto_memoriza.setX(2000);
										ll_resu_tiempo.animate().x(-1500).setDuration(0);
										ll_texto_memoriza.animate().x(-0).setDuration(0);
										// The shuffle precedes inicia_huecos_formas because that
										// call draws the faces from numeros straight away.
										arrayRandom();
										contadoraciertos = 0;
										inicia_huecos_formas();
										reinicia_matriz();
										pone_minijuego(pasada-1);
									}
									else if(pasada==5) {
										quita_evento_botones();
										crono.stop();
										crono_isPlaying=false;

										// ultimo_juego was set to 1 at the start of this chain,
										// which is what selects the success branch for round 5
										// here.
										if (ultimo_juego==1) {
											iv_res5.setImageResource(R.mipmap.acierto);
											PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", true).apply();
											aciertos_actuales++;
										}
										else if(ultimo_juego==2){
											iv_res5.setImageResource(R.mipmap.fallo);
											PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("resultado5", false).apply();
										}

										new Handler().postDelayed(new Runnable() {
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
			}, 250);



		}
	}

	/**
	 * Turns the two 1-based slots face down again and reopens input; used 500 ms after a mismatch.
	 */
	private void darVuelta(int i, int j) {

		cartitas[i-1].setImageResource(R.mipmap.forma0);
		cartitas[j-1].setImageResource(R.mipmap.forma0);
		estadoJuego=true;
	}

	/**
	 * Looks up the system vibrator on each call and vibrates for millis milliseconds; a mismatch
	 * uses 500.
	 */
	private void vibracion(int millis){
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(millis);
	}

	/**
	 * Pauses the clock and asks for confirmation. Confirming finishes every game screen whose
	 * shared handle is set, this one included, and returns to MenuActivity through ADpps.
	 * Cancelling restores the base from the saved offset and restarts the clock. If building or
	 * showing the dialog throws, the same exit runs without asking.
	 */
	@Override
	public void  onBackPressed(){

		try {
			// Set before the clock is paused so that onPause and onResume, if they run while the
			// dialog is shown, leave the paused clock and its offset alone.
			tiene_dialogo = true;
			timeWhenStopped = crono.getBase() - SystemClock.elapsedRealtime();
			crono.stop();
			crono_isPlaying = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.setTitle(getResources().getString(R.string.titulo2));
			builder.setMessage(getResources().getString(R.string.descripcion2));
			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PreferenceManager.getDefaultSharedPreferences(Juego2Activity.this).edit().putBoolean("pantalla_activa", true).apply();
							if (Juego1Activity.act_j1 != null) {
								Juego1Activity.act_j1.finish();
							}

							if (Juego2Activity.act_j2 != null) {
								Juego2Activity.act_j2.finish();
							}

							if (Juego3Activity.act_j3 != null) {
								Juego3Activity.act_j3.finish();
							}

							if (Juego4Activity.act_j4 != null) {
								Juego4Activity.act_j4.finish();
							}

							if (Juego5Activity.act_j5 != null) {
								Juego5Activity.act_j5.finish();
							}
							ADpps.onBackActivity(Juego2Activity.this, MenuActivity.class, null);
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					tiene_dialogo = false;
					crono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
					crono.start();
					crono_isPlaying = true;
				}
			});
			builder.show();
		}
		catch (Exception e){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pantalla_activa", true).apply();
			if (Juego1Activity.act_j1 != null) {
				Juego1Activity.act_j1.finish();
			}

			if (act_j2 != null) {
				act_j2.finish();
			}

			if (Juego3Activity.act_j3 != null) {
				Juego3Activity.act_j3.finish();
			}

			if (Juego4Activity.act_j4 != null) {
				Juego4Activity.act_j4.finish();
			}

			if (Juego5Activity.act_j5 != null) {
				Juego5Activity.act_j5.finish();
			}
			ADpps.onBackActivity(Juego2Activity.this, MenuActivity.class, null);
		}



	}
}
