/*
 * Runs a libGDX solitaire game loop. create builds the first level, loads two sounds and calls
 * initialize, which reads difficulty, quality, device and episode progress from preferences.
 * render updates and draws the current level at a paced rate and replaces it with a new KSGame
 * when the level finishes with "start". getQuality turns the stored quality string into the number
 * passed to every KSGame. gl translates menu text for Polish, German and Spanish. Many static
 * flags hold store and ad settings shared with the activity.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;

import ixbevik.and.GameApp;
import ixbevik.and.MaLevel;
import ixbevik.libese.IActivityHandler;

public class GameAppKlondikeSolitaire extends GameApp {


	/**
	 * Store flags read by getMarketUrlStart; at most the first true one of amazon, slideme and
	 * samsung decides the scheme.
	 */
	public static boolean gplay=true;
	public static boolean amazon=false;
	public static boolean slideme=false;
	public static boolean samsung=false;
	public static boolean ubuntu=false;
	public static boolean good7=false;

	public static boolean premium=false;
	public static boolean premiumWithAds=false;
	public static boolean hasBannerAds=true;
	public static boolean hasInterstitials=true;

	public int cardsType=0;
	public String device="phone";
	public int logotop=0;
	public int adHeight=50;
	public String buttonspos="left";
	public String regrev="r0";
	public float textr=-1,textg=-1,textb=-1;
	public String difficulty="normal";
	public String quality="HD";
	public int episodeNr=0;
	public int levelNr=1;
	public String easy="Easy";
	public String medium="Medium";
	public String hard="Hard";
	public String vhard="Fun";

	public int finishAnimation=0;
	public static boolean isBLOOM=true;
	public static boolean isMODERN=false;
	public static boolean safeSetting=false;
	public static boolean noBanners=false;
	public static boolean showHint=true;

	/**
	 * Loaded in create and played by playSoundSolitaire, so that method needs create to have run
	 * first.
	 */
	Sound soundFlick1;
	Sound soundFlick2;
	
	FPSLogger fps;
	boolean logThis=false;
	
	boolean loadedState=false;
	
	/**
	 * fpsCount counts render calls in the current one-second window that starts at startCount.
	 */
	int maxFpsCount=0;
	int fpsCount=0;
	long startCount=0;
	/**
	 * Turns on when a window counts more than 65 frames and off at 60 or fewer; from 61 to 65 it
	 * keeps its previous value.
	 */
	boolean needsSleep=false;
	
	public int buttonjump=120;
	public int menujump=0;
	
	/**
	 * A 5×18 grid loaded in initialize from the "progress" preferences; cell [2][7] reads the key
	 * "el2A7".
	 */
	int[][] episodeProgress;
	public String rules="";
	public boolean cardshd=false;
	
	public String gamePackage="";
	
	public GameAppKlondikeSolitaire(IActivityHandler act) {
		super(act);
		fps=new FPSLogger();
		

	}
	
	
	/**
	 * Checks the flags in a fixed order, so if amazon and samsung are both true the amazon scheme
	 * wins; with none set it falls back to the market scheme.
	 */
	public static String getMarketUrlStart() {
        if(amazon) return "amzn://apps/android?p=";
        if(slideme) return "sam://details?id=";
        if(samsung) return "samsungapps://ProductDetail/";
        
		return "market://details?id=";
	}
	
	
	@Override
	public void create(){
		// Only the first call builds the level; later calls keep it but reload both sounds and run
		// initialize again.
		if(!isInitialized){
			frame=0;
			level=new MaLevel(this, 10);
			level.finishIn=6;
			level.soundOn=isSoundOn;
			level.musicOn=isMusicOn;
		}
		soundFlick1 = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/flick1.ogg"));
		soundFlick2 = Gdx.app.getAudio().newSound(Gdx.files.internal("audio/flick2.ogg"));
		initialize();
		// Caps the catch-up updates that render may run in one call.
		MAX_FRAME_SKIPS = 10;

	}
	
	
	
	public void initialize(){

		// The int field is scaled by 800/realhe and truncated; for example 50 with realhe 1200
		// gives 33.
		adHeight*=800f/realhe;
		
		
		// Set here and checked by create and resume, so the level is built only once per app
		// object.
		isInitialized=true;


	Preferences prefs=Gdx.app.getPreferences("pref");
	difficulty=prefs.getString("difficulty", "normal");
	quality=prefs.getString("quality", "");
	device=prefs.getString("device", "");
	
	isMusicOn=prefs.getBoolean("musicOn", true);
	isSoundOn=prefs.getBoolean("soundOn", true);
	

	// An empty stored quality is chosen from the screen width: 720 gives "normal" (getQuality 6),
	// and 1080 gives "high" (8).
	if(quality.equals("")){
		if(realwi<800)	quality="normal";
		else quality="high";
	}

	
	// An empty device is chosen from realwi/xdpi; for example 1080/400 = 2.7 is at most 5, so the
	// device is "phone".
	if(device.equals("")){
		if((realwi/xdpi)<=5) device="phone";
		else device="tablet";
	}

	
	episodeProgress=new int[5][18];
	Preferences progress=Gdx.app.getPreferences("progress");
	// Missing keys read as 0.
	for(int i=0;i<5;i++)
		for(int j=0;j<18;j++)
			episodeProgress[i][j]=progress.getInteger("el"+i+"A"+j,0);
	// The first cell is never 0 after loading; a stored 0 becomes 1.
	if(episodeProgress[0][0]==0)episodeProgress[0][0]=1;
	

	

	
	}
	
 
	
	/**
	 * Names other than "flick1" and "flick2" are ignored; both sounds play at half volume.
	 */
	public void playSoundSolitaire(String sound) {
		if(!isSoundOn)return ;
		if(sound.equals("flick1")) soundFlick1.play(0.5f);
		else if(sound.equals("flick2")) soundFlick2.play(0.5f);
	}
	
	


	@Override
	public void pause(){
		// Forwards the pause only when a level exists.
		if(level!=null) level.pause();
	}

	

 	@Override
 	public void resume(){
 		// If the app is not yet initialized, a fresh KSGame is built; otherwise the existing level
 		// gets a partial resume.
 		if(!isInitialized) resumeState();
 		else {
 			if(level!=null){
 				level.partialResume();
 			}
 		}
 	}
 
 	

	
	/**
	 * Builds a new KSGame at the current quality, resumes it and makes it the current level.
	 */
	public  void resumeState(){
		int q=getQuality();
		KSGame game=new KSGame(this,q);		
		game.resume();
		level=game;
	}
	
	

	
	@Override
	public void render(){
		beginTime = System.currentTimeMillis();
		
		// The first call only starts the window. After that, once more than 1000 ms have passed,
		// the frame count is checked against the sleep thresholds and reset.
		if(startCount==0)startCount=beginTime;
		else if((beginTime-startCount)>1000){
			startCount=beginTime;
			if(logThis) Gdx.app.log("FPSLogger",""+fpsCount);
			if(fpsCount>65)needsSleep=true;
			else if(fpsCount<=60)needsSleep=false;
			fpsCount=0;
		}

		fpsCount++;
		framesSkipped = 0; // resetting the frames skipped

		
		sleepTime = (int) (FRAME_PERIOD - timeDiff);
		level.update(frame++);
		if(logThis) Gdx.app.log("FPSLogger","update"+(System.currentTimeMillis()-beginTime));
		
		level.render();
		if(logThis) Gdx.app.log("FPSLogger","render"+(System.currentTimeMillis()-beginTime));

		timeDiff=System.currentTimeMillis() - beginTime;
		
		// Sleeps only while needsSleep is set. Otherwise a positive budget is set to zero, so the
		// frame neither waits nor catches up.
		if (sleepTime > 0){
			if(needsSleep)try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {}
			else sleepTime=0;
		}
		
		// When behind, the level gets extra updates without rendering. For example, if
		// FRAME_PERIOD were 20, a budget of -25 gives two updates (-25→-5→15), and never more than
		// MAX_FRAME_SKIPS.
		while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
			level.update(frame++);
			sleepTime += FRAME_PERIOD;
			framesSkipped++;
		}
		
		// When the level finishes, frame restarts at 0. "start" disposes the level and replaces it
		// with a new KSGame. "options" and any other result leave the finished level in place.
		if(level.isFinished()){
			frame=0;
			String next=level.next();
			
			int q=getQuality();
			
			if(next.equals("start")) {				
				level.dispose();
				level=null;
				
                level=new KSGame(this,q);
				level.resume();
			}
			else if(next.equals("options")){
			}
		}
}

	/**
	 * Maps "very low", "low", "normal", "high" and "HD" to 2, 4, 6, 8 and 10; any other string,
	 * including "", also gives 10.
	 */
	public int getQuality() {
		int q;
		if(quality.equals("very low")) q=2;
		else if(quality.equals("low")) q=4;
		else if(quality.equals("normal")) q=6;
		else if(quality.equals("high")) q=8;
		else if(quality.equals("HD")) q=10;
		else q=10;
		return q;
	}


	@Override
	public String gl(String txt){
		if(locale!=null && !locale.equals("en")){
			if(locale.equals("pl")){
				if(txt.equals("Continue")) return "Kontynuuj";
				else if(txt.equals("New Game")) return "Nowa gra";
				else if(txt.equals("Options")) return "Opcje";
				else if(txt.equals("Exit")) return "Wyjdź";
				else if(txt.equals("Background A")) return "Tło A";
				else if(txt.equals("Background B")) return "Tło B";
				else if(txt.equals("Background C")) return "Tło C";
				else if(txt.equals("Cards A")) return "Karty A";
				else if(txt.equals("Cards B")) return "Karty B";
				else if(txt.equals("Cards C")) return "Karty C";
				else if(txt.equals("1 loose")) return "1 kolor łatwe";
				else if(txt.equals("1 suit")) return "1 kolor";
				else if(txt.equals("2 suits")) return "2 kolory";
				else if(txt.equals("4 suits")) return "4 kolory";
				else if(txt.equals("Easy")) return "Łatwy";
				else if(txt.equals("Medium")) return "Średni";
				else if(txt.equals("Hard")) return "Trudny";
				else if(txt.equals("Sound: on")) return "Dźwięk";
				else if(txt.equals("Sound: off")) return "Bez dźwięków";
				else if(txt.equals("Like it? Leave a review!")) return "Dobra gra? Nie zapomnij ocenić!";
				else if(txt.equals("Congratulations!")) return "Gratulacje!";
				else if(txt.equals("More Games")) return "Mahjong i inne gry...";
				else if(txt.equals("More Solitaires")) return "Więcej pasjansów...";
				else if(txt.equals("Rules")) return "Zasady";
				else if(txt.equals("Time: yes")) return "Czas";
				else if(txt.equals("Time: no")) return "Bez czasu";
				else if(txt.equals("Time: on")) return "Czas";
				else if(txt.equals("Time: off")) return "Bez czasu";
				else if(txt.equals("Congratulations! Your final score: ")) return "Gratulacje! Twoje punkty: ";
				else if(txt.equals("Two decks")) return "Dwie talie";
				else if(txt.equals("Classic")) return "Klasyczny";
				else if(txt.equals("2 decks")) return "Dwie talie";
				else if(txt.equals("Left handed")) return "Lewostronnie";
				else if(txt.equals("Right handed")) return "Prawostronnie";
				else if(txt.equals("Select Game")) return "Wybierz grę";
				else if(txt.equals("STATS")) return "STATYSTYKA";
				else if(txt.equals("CLOSE")) return "ZAMKNIJ";
				else if(txt.equals("ALL")) return "WSZYSTKIE";
				else if(txt.equals("CLEAR ALL STATS")) return "WYCZYŚĆ STATYSTYKĘ";
				else if(txt.equals("Games Played")) return "Rozgrywek";
				else if(txt.equals("Games Won")) return "Wygranych";
				else if(txt.equals("Games Lost")) return "Przegranych";
				else if(txt.equals("Current Streak")) return "Ciąg wyników";
				else if(txt.equals("Highest Winning Streak")) return "Najdłuższy ciąg wygranych";
				else if(txt.equals("Highest Losing Streak")) return "Najdłuższy ciąg przegranych";
				else if(txt.equals("Highest Score")) return "Najlepszy wynik";
				else if(txt.equals("Cumulative Score")) return "Sumaryczny wynik";
				else if(txt.equals("Average Score")) return "Średni wynik";
				else if(txt.equals("Best Time")) return "Najlepszy czas";
				else if(txt.equals("Cumulative Time")) return "Sumaryczny czas";
				else if(txt.equals("Average Time")) return "Średni czas";
			} else if(locale.equals("de")){
				
				if(txt.equals("Continue")) return "Fortsetzen";
				else if(txt.equals("New Game")) return "Neues Spiel";
				else if(txt.equals("Options")) return "Optionen";
				else if(txt.equals("Exit")) return "Beenden";
				else if(txt.equals("Background A")) return "Hintergrund A";
				else if(txt.equals("Background B")) return "Hintergrund B";
				else if(txt.equals("Background C")) return "Hintergrund C";
				else if(txt.equals("Cards A")) return "Karten A";
				else if(txt.equals("Cards B")) return "Karten B";
				else if(txt.equals("Cards C")) return "Karten C";
				else if(txt.equals("1 loose")) return "Eine Farbe Leicht";
				else if(txt.equals("1 suit")) return "Eine Farbe";
				else if(txt.equals("2 suits")) return "Zwei Farben";
				else if(txt.equals("4 suits")) return "Vier Farben";
				else if(txt.equals("Easy")) return "Leicht";
				else if(txt.equals("Medium")) return "Medium";
				else if(txt.equals("Hard")) return "Schwer";
				else if(txt.equals("Sound: on")) return "Ton: ja";
				else if(txt.equals("Sound: off")) return "Ton: nein";
				else if(txt.equals("Like it? Leave a review!")) return "Gefällt es Ihnen? Hinterlassen Sie eine Bewertung!";
				else if(txt.equals("Congratulations!")) return "Glückwünsche!";
				else if(txt.equals("More Games")) return "Mehr Spiele";
				else if(txt.equals("More Solitaires")) return "Mehr Solitär";
				else if(txt.equals("Rules")) return "Reglement";
				else if(txt.equals("Time: yes")) return "Zeit: ja";
				else if(txt.equals("Time: no")) return "Zeit: nein";
				else if(txt.equals("Time: on")) return "Zeit: ja";
				else if(txt.equals("Time: off")) return "Zeit: nein";
				else if(txt.equals("Congratulations! Your final score: ")) return "Glückwünsche! Ihre Punkte: ";
				else if(txt.equals("Classic")) return "Klassiker";
				else if(txt.equals("2 decks")) return "Zwei Kartendecks";
				else if(txt.equals("Left handed")) return "Linkshänder";
				else if(txt.equals("Right handed")) return "Rechtshänder";
				else if(txt.equals("Select Game")) return "Spiel wählen";
				
			} else if(locale.equals("es")){
				
				if(txt.equals("Continue")) return "Continuar";
				else if(txt.equals("New Game")) return "Nuevo Juego";
				else if(txt.equals("Options")) return "Opciones";
				else if(txt.equals("Exit")) return "Salida";
				else if(txt.equals("Background A")) return "Fondo A";
				else if(txt.equals("Background B")) return "Fondo B";
				else if(txt.equals("Background C")) return "Fondo C";
				else if(txt.equals("Cards A")) return "Tarjetas A";
				else if(txt.equals("Cards B")) return "Tarjetas B";
				else if(txt.equals("Cards C")) return "Tarjetas C";
				else if(txt.equals("Easy")) return "Fácil";
				else if(txt.equals("Medium")) return "Medio";
				else if(txt.equals("Hard")) return "Duro";
				else if(txt.equals("Sound: on")) return "Sonido: sí";
				else if(txt.equals("Sound: off")) return "Sonido: no";
				else if(txt.equals("Congratulations!")) return "Felicidades";
				else if(txt.equals("More Games")) return "Más Juegos";
				else if(txt.equals("More Solitaires")) return "Más solitarios";
				else if(txt.equals("Rules")) return "Reglas";
				else if(txt.equals("Time: yes")) return "Tiempo: sí";
				else if(txt.equals("Time: no")) return "Tiempo: no";
				else if(txt.equals("Select Game")) return "Seleccionar juego";
				
			}
		} else {
			// With a null or "en" locale, only "More Games" is replaced.
			if(txt.equals("More Games")) return "Mahjong and other games...";
		}
		// The lowercase key "rules" returns the rules field in every locale; the menu label
		// "Rules" is a different key.
		if(txt.equals("rules")) return rules;
		return txt;
	}

}
