/*
 * Hosts a libGDX game. It picks store links and behaviour from the static system and subsystem
 * pair, and persists values and arrays in Preferences under composed keys. Each render call runs a
 * fixed-step update loop over the screen, adding catch-up updates when a frame runs late and
 * sleeping while the measured rate is too high. It also loads and plays sounds through a static
 * name-keyed cache and two music channels, and forwards platform commands to the handler. Statics
 * hold the shared state, so the constructor resets the per-run ones and screen must be assigned
 * before the first render.
 */
package ixbevik.libese;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class App implements ApplicationListener {


	protected IActivityHandler handler;
	public static Games game=Games.NotSet;
	public static MaSystem system=MaSystem.GooglePlay;
	public static MaSystem subsystem=MaSystem.PhoneTablet;
	public static float density;
	public static boolean premium=false;
	/**
	 * Game-space size. calculatePxy compares its aspect with realwi and realhe, the real screen
	 * size in pixels.
	 */
	public static float width,height;
	public static float realwi, realhe;
	/**
	 * Offsets from calculatePxy. They are zero or negative, and give how far the visible area
	 * extends past the game area on each side.
	 */
	public static float px, py;
	public static String locale;
	public static float xdpi,ydpi;
	public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;
	static FPSLogger fps=new FPSLogger();
	public static boolean logThis=false;
	public static int lastFpsCount=0;

	
	/**
	 * Prepended to "pref" to name the Preferences file read and written by setSound, setMusic and
	 * reloadDefaultPrefs.
	 */
	public static String prefix="";
	public static String getStoreString(){
		if (isSystem (MaSystem.Amazon) ) return "am";
		return "gp";
	}
	/**
	 * True when s equals either system or subsystem. TouchBased, FireTV and AndroidTV are derived.
	 * For example, with system GooglePlay and subsystem TV, AndroidTV is true and TouchBased is
	 * false.
	 */
	public static  boolean isSystem(MaSystem s){
		if(system==s) return true;
		if(subsystem==s) return true;
		if (s==MaSystem.TouchBased){
			if (isSystem (MaSystem.Desktop) ) return false;
			if (isSystem (MaSystem.TV) ) return false;
			return true;
		}
		if (s==MaSystem.FireTV){
			if (isSystem(MaSystem.Amazon) && isSystem(MaSystem.TV) ){
				return true;
			}
			else return false;
		}
		if (s==MaSystem.AndroidTV){
			if (isSystem(MaSystem.GooglePlay) && isSystem(MaSystem.TV) ){
				return true;
			}
			else return false;
		}
		
		
		return false;
	}
	
	/**
	 * Returns a prefix to which a package id is appended. The checks run in order, so system
	 * Amazon with subsystem Desktop still gives the Amazon scheme, and Desktop only decides when
	 * no earlier system matched.
	 */
	public static String getMarketUrlStart(){
		if (system==MaSystem.iOS)
			return "http://appstore.com/";
		if (system==MaSystem.Amazon)
			return "amzn://apps/android?p=";
		if (system==MaSystem.SlideMe)
			return "sam://details?id=";
		if (system==MaSystem.SamsungApps)
			return "samsungapps://ProductDetail/";
		if (system==MaSystem.Desktop || subsystem==MaSystem.Desktop)
			return "https://play.google.com/store/apps/details?id=";
		
		return "market://details?id=";
	}
	
	/**
	 * Chooses the publisher page by store. For Amazon, subsystem TV selects a different package
	 * than every other subsystem.
	 */
	public static String getMarketUrlIxbevik(){
		
		if (game.isByEwa()){
			if (system==MaSystem.iOS)
				return "http://appstore.com/exampledeveloper";
			if (system==MaSystem.Amazon && subsystem==MaSystem.TV)
				return "amzn://apps/android?p=com.example.tvapp&showAll=1";
			if (system==MaSystem.Amazon && subsystem!=MaSystem.TV)
				return "amzn://apps/android?p=com.example.hdapp&showAll=1";
			if (system==MaSystem.SlideMe)
				return "sam://search?q=pub:examplestudio";
			if (system==MaSystem.SamsungApps)
				return "samsungapps://SellerDetail/EXAMPLE_SELLER_ID";
			return "https://play.google.com/store/apps/developer?id=ExampleStudio";	
		}else{
			if (system==MaSystem.iOS)
				return "http://appstore.com/exampledeveloper";
			if (system==MaSystem.Amazon && subsystem==MaSystem.TV)
				return "amzn://apps/android?p=com.example.tvapp&showAll=1";
			if (system==MaSystem.Amazon && subsystem!=MaSystem.TV)
				return "amzn://apps/android?p=com.example.hdapp&showAll=1";
			if (system==MaSystem.SlideMe)
				return "sam://search?q=pub:examplestudio";
			if (system==MaSystem.SamsungApps)
				return "samsungapps://SellerDetail/EXAMPLE_SELLER_ID";
			return "https://play.google.com/store/apps/developer?id=ExampleStudio";	
		}
		
	}
	public static String getMarketUrlSelf(){
		if (system==MaSystem.Amazon && subsystem==MaSystem.TV)
			return "amzn://apps/android?p=com.example.tvapp&showAll=1";
		if (system==MaSystem.Amazon && subsystem!=MaSystem.TV)
			return "amzn://apps/android?p=com.example.hdapp&showAll=1";
		if (system==MaSystem.SlideMe)
			return "sam://search?q=pub:examplestudio";
		return "https://play.google.com/store/apps/developer?id=ExampleStudio";	

	}
	/** Reads the text at the address, or gives "" when it can't be read. */
	public static String readUrl(String address){
		try{
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			Scanner scanner=new Scanner(new URL(address).openStream(),"UTF-8").useDelimiter("\\A");
			try{
				return scanner.hasNext()?scanner.next():"";
			}finally{
				scanner.close();
			}
		}catch(Exception e){
			return "";
		}
	}
	
	
	
	/**
	 * Scales a density-based size by game units per real pixel. With the numbers of calculatePxy's
	 * example, n is 1066/1920, about 0.555.
	 */
	public static float calculateDimension(float x){
		// px is zero or negative, so a is the width of the whole visible area in game units: 1000
		// - 2*(-33) = 1066.
		float a=width-px*2f;
		float n=a/realwi;
		return x*Gdx.graphics.getDensity()*n;
	}
	/**
	 * The two names are joined with no separator to form the key, so "ab"+"1" and "a"+"b1" address
	 * the same entry.
	 */
	public static void saveValue( Preferences prefs,String name1,  String name2, Object obj){
		saveValue(prefs,name1+name2,obj);
	}
	public static Object loadValue( Preferences prefs,String name1, String name2, Object obj){
		return loadValue(prefs,name1+name2,obj);
	}
	public static void saveValue(  Preferences prefs,String name1,  String name2, Object obj, String type){
		saveValue(type, prefs,name1+name2,obj);
	}
	public static Object loadValue( Preferences prefs,String name1, String name2, Object obj, String type){
		return loadValue(type, prefs,name1+name2,obj);
	}
	/**
	 * Stores an array as key+"LEN" holding its length, or -1 for a null array, plus one entry per
	 * element at key+":"+i. Null elements write nothing, and in the String[][] case each row nests
	 * one level deeper, e.g. "gridLEN", "grid:0LEN", "grid:0:2".
	 */
	public static void saveValue(String type, Preferences prefs,String key,Object value){
		if (type.equals("String[][]")){
			if (value==null){
				prefs.putInteger(key+"LEN", -1);
				return;
			}
			String[][] arr=(String[][])value;
			prefs.putInteger(key+"LEN", arr.length);
			for (int i=0;i<arr.length;i++){
				if (arr[i]!=null){
					saveValue("String[]",prefs, key+":"+i,arr[i]);
				}
			}
			
			return;
		}
		if (type.equals("String[]")){
			if (value==null){
				prefs.putInteger(key+"LEN", -1);
				return;
			}
			String[] arr=(String[])value;
			prefs.putInteger(key+"LEN", arr.length);
			for (int i=0;i<arr.length;i++){
				if (arr[i]!=null){
					saveValue( prefs, key+":"+i, arr[i]);
				}
			}
			return;
		}
		
	}
	public static Object loadValue(String type,  Preferences prefs,String key,Object value){
		if (type.equals("String[][]")){
			// libGDX returns 0 for an absent integer key, so a key that was never saved loads as
			// an empty array rather than null.
			int len=prefs.getInteger(key+"LEN");
			if (len==-1) return null;
			
			String[][] ans=new String[len][];
			for (int i=0;i<len;i++){
				// A row that was null when saved has no LEN entry, so it comes back as an empty
				// array.
				ans[i]=(String[])loadValue("String[]",prefs, key+":"+i , new String[]{""});
			}
			
			return ans;
		}
		if (type.equals("String[]")){
			int len=prefs.getInteger(key+"LEN");
			if (len==-1) return null;
			
			String[] ans=new String[len];
			for (int i=0;i<len;i++){
				// Elements skipped on save because they were null read back as "".
				ans[i]=prefs.getString(key+":"+i,"");
			}
			return ans;
			
			
		}
		return null;
	}
	
	/**
	 * Picks the Preferences setter by the runtime type of value. A Character is stored as a
	 * one-character string, and MaSaveable values write themselves under the given key.
	 */
	public static void saveValue( Preferences prefs,String key,Object value){
		if (value instanceof String) prefs.putString(key, (String)value);
		else if (value instanceof Character) prefs.putString(key, ""+(Character)value);
		else if (value instanceof Boolean) prefs.putBoolean(key, (Boolean)value);
		else if (value instanceof Integer) prefs.putInteger(key, (Integer)value);
		else if (value instanceof Float) prefs.putFloat(key, (Float)value);
		else if (value instanceof MaSaveable) {
			
			((MaSaveable)value).save( prefs, key);
		}else if (value instanceof MaSaveable[]) {
			MaSaveable[] arr=(MaSaveable[])value;
			prefs.putInteger(key+"LEN", arr.length);
			for (int i=0;i<arr.length;i++){
				if (arr[i]!=null){
					arr[i].save( prefs, key+":"+i);
				}
			}
		}
	}
	/**
	 * The type of the default value selects the getter, and the default is returned when the key
	 * is absent. Types not listed give the Integer 0.
	 */
	public static Object loadValue( Preferences prefs,String key,Object value){
		if (value instanceof String) return prefs.getString(key,(String)value);
		else if (value instanceof Character) {
			String s=prefs.getString(key, " ");
			// Reached only when an empty string was stored; an absent key yields the default " "
			// and so also ' '.
			if (s.length()==0) return ' ';
			return s.charAt(0);
		}
		else if (value instanceof Boolean) return prefs.getBoolean(key, (Boolean)value);
		else if (value instanceof Integer) return prefs.getInteger(key, (Integer)value);
		else if (value instanceof Float) return prefs.getFloat(key, (Float)value);
		else return 0;
	}
	
	

	public long beginTime;
	public long timeDiff;
	int maxFpsCount=0;
	public int fpsCount = 0;
	long startCount=0;
	public long sleepTime;
	public static int MAX_FPS = 60;
	public static int MAX_FRAME_SKIPS = 5;
	/**
	 * Integer division makes this 16 ms. It is computed once when the class initialises, so later
	 * changes to MAX_FPS do not alter it.
	 */
	public static int FRAME_PERIOD = 1000 / MAX_FPS; // the frame period
	public int framesSkipped;
	public Music music,music2;
	protected static long frame=0;
	protected Mm screen;
	protected boolean isInitialized=false;
	public static HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	static ObjectMap<String, Long> soundsPlayed=null;
	boolean soundsLoaded=false;
	public static boolean isSoundOn, isMusicOn,mute;
	public String playing="";
	public float musicvolume=1;
	public static boolean interfaceCached=false;
	/**
	 * Resets statics that outlive an instance, so a new App starts at frame 0 with no per-frame
	 * sound tracking and the interface flag cleared.
	 */
	public App(IActivityHandler handler){
		this.handler=handler;
		soundsPlayed=null;
		frame=0;
		interfaceCached=false;
	}
	public void create() {
		if (isSystem (MaSystem.Steam)){
			order("steam:init");
		};
	}
	/**
	 * Copies the cached sounds into an array before disposing them in reverse order. The extra
	 * slot stays null and is skipped, and clearing the map afterwards keeps later lookups from
	 * reaching disposed sounds.
	 */
	public void dispose() {
		if (sounds != null && sounds.size() > 0) {
			Sound[] cached=new Sound[sounds.size()+1];
			int i=0;
			Iterator<Sound> it = sounds.values().iterator();
			while (it.hasNext() && i<cached.length) cached[i++] = it.next();
			for (i = cached.length - 1; i >= 0; --i) {
				if (cached[i] != null) {
					cached[i].dispose();
				}
			}
			sounds.clear();
		}
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
		stopSoundMusic();
		music2 = null;
	}
	public void pause() {
		musicStop();
		if (isSystem (MaSystem.Steam)){
			order("steam:close");
		};
	}
	
	/**
	 * Each call performs one rendered update plus up to MAX_FRAME_SKIPS unrendered catch-up
	 * updates. screen must be non-null.
	 */
	public void render() {
		beginTime = System.currentTimeMillis();
		if (startCount==0) {
			startCount=beginTime;
		}else if (beginTime-startCount>1000){
			startCount=beginTime;
			lastFpsCount=fpsCount;
			if (logThis){
				if (needsSleep){
					Gdx.app.log("FPSLogger", "ns:"+fpsCount);
				}else{
					Gdx.app.log("FPSLogger", ""+fpsCount);
				}

				fps.log();
			}
			
			//is this fps normal?
			if (MAX_FPS==60) {
				// Hysteresis: above 65 frames per second sleeping starts and at 60 or below it
				// stops, while 61 to 65 keeps the previous choice.
				if (fpsCount>MAX_FPS+5){
					needsSleep=true;
				}else if (fpsCount<=MAX_FPS){
					needsSleep=false;
				}
			}else{
				needsSleep=true;
			}
			fpsCount=0;
		}
		fpsCount++;
		
		framesSkipped = 0;  // reset the # of frames skipped

		// time left in this frame, based on how long the previous update & render took
		sleepTime = (int)(FRAME_PERIOD - timeDiff);
		
		
		// In 30 FPS mode every step advances the frame counter twice, so game logic keeps a
		// 60-update-per-second pace.
		if (MAX_FPS==30) {
			screen.update( frame++,0);
			screen.update( frame++,0);
			TimeLogger.gatherEventCount("30FRAMES");
		}else {
			screen.update( frame++,0);
			TimeLogger.gatherEventCount("NORMALUPDATE");
		}
		
		
		// Sends the Steam tick once per 60 values of the frame counter.
		if (frame%60==3 && isSystem (MaSystem.Steam)){
			order("steam:tick");
		};
		screen.render();

		// Calculate how long did the update & render take
		timeDiff = System.currentTimeMillis() - beginTime;

		if (sleepTime > 0) {
			if (!needsSleep){
				sleepTime=0;
			}else{
				// Sleep for a few milliseconds
				try {
					Thread.sleep(sleepTime);
					TimeLogger.gatherEventCount("SLEEP");
				} catch (InterruptedException ex){}
			}
		}

		// Catch-up: if the previous frame took 40 ms, sleepTime is 16-40 = -24. After one skip it
		// is -8, and after two it is +8, so two extra updates run, each passing its skip number
		// (1, 2) to update.
		while ((sleepTime < 0) && (framesSkipped < MAX_FRAME_SKIPS)) {
			// Update without rendering
			if (MAX_FPS==30) {
				screen.update( frame++,framesSkipped+1);
				screen.update( frame++,framesSkipped+1);
			} else {
				screen.update( frame++,framesSkipped+1);
			}
			sleepTime += FRAME_PERIOD;                // add frame period to check if in next frame

			
			framesSkipped++;
			
		}
		
	}
	
	boolean needsSleep=false;

	public void resize(int width, int height) {
		Logg.list("BAD BAD resize");

	}

	public void resume() {
		if (isSystem (MaSystem.Steam)){
			order("steam:init");
		};

	}

	/**
	 * Returns the key unchanged. locale is dereferenced, so it must be set before this is called.
	 */
	public String gl(String key){
		if (locale.equals("pl")){

		}
		return key;
		
	}
	
	/**
	 * On AndroidTV the link goes out as an order command rather than through handler.openUrl.
	 */
	public  void openUrl(String s){
		if (isSystem (MaSystem.AndroidTV)){
			order(":Visit "+s);
		}else if (handler!=null) {
			Logg.list(s);
			handler.openUrl(s);
		}
	}
	
	public void returnorder(String todo){
		if (screen != null) Mm.addToDo(todo);
	
	}
	public void order(String command){
		if (handler != null) handler.order(command);
	}


	/**
	 * -1 signals that no handler is attached; getFAnswer and getSAnswer likewise give -1 and "".
	 */
	public int getIAnswer(){
		if (handler != null) {
			return handler.getIAnswer();
		}
		return -1;
	}

	public float getFAnswer(){
		if (handler != null) {
			return handler.getFAnswer();
		}
		return -1;
	}
	public String getSAnswer(){
		if (handler != null) {
			return handler.getSAnswer();
		}
		return "";
	
	}
	//music and sound
	public void musicStop() {
		if (music != null) {
			music.stop();
		}

	}

	public void musicPause() {
		if (music != null) {
			music.pause();
		}
		
	}
	/**
	 * The volume is stored even while music is off, so musicResume applies it when it next creates
	 * a track.
	 */
	public void musicSetVolume(float volume) {
		musicvolume=volume;
		if (App.isMusicOn && music != null) {
			//music Volume
			music.setVolume(volume);
			
		}
	}
	public static void stopAllSounds(){
		for (String s: sounds.keySet()){
			stopSound(s);
		}
	}
	public static void playSound(String sound){
		if (mute) return;
		playSound(sound,1);
	}
	public static void setDontDuplicateSounds(){
		soundsPlayed=new ObjectMap<String, Long>();
	}
	
	/**
	 * Once setDontDuplicateSounds has been called, a second request for the same name within one
	 * frame is dropped. Two "hit.ogg" calls during frame 120 play once. The check uses the name
	 * before the iOS extension swap.
	 */
	public static void playSound(String sound,float volume){
		// skip a sound that was already played in this frame
		if (soundsPlayed!=null){
			if (soundsPlayed.containsKey(sound)  && soundsPlayed.get(sound).longValue()==frame) return;
			soundsPlayed.put(sound, frame);
		}
		
		// loadSound applies the same swap, so cache keys and requests agree on iOS.
		if (system==MaSystem.iOS) sound=sound.replace(".ogg",".mp3");
		if (App.isSoundOn){
			if (sounds.containsKey(sound))
				sounds.get(sound).play(volume);
			else
				Gdx.app.log("test", "No sound:"+sound);
		}
	}
	
	
	
	public static void stopSound(String sound) {
		if (system==MaSystem.iOS) sound=sound.replace(".ogg",".mp3");
		if (isSoundOn && sounds.containsKey(sound)) {
			sounds.get(sound).stop();
		}
	}
	/**
	 * A failed load is retried once after a 200 ms pause. If that fails too, the name stays
	 * uncached and playSound logs it as missing.
	 */
	public static void loadSound(String sound){
		if (system==MaSystem.iOS) sound=sound.replace(".ogg",".mp3");
		try{
		if (!sounds.containsKey(sound)){
			Sound snd=Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+sound));
			
			sounds.put(sound,snd);
		};
		}catch (Exception e){
			
			try{
				Gdx.app.log("test", "Problems loading sound:"+sound);
				Thread.sleep(200);
				Sound snd=Gdx.app.getAudio().newSound(Gdx.files.internal("audio/"+sound));
				
				sounds.put(sound,snd);
			}catch (Exception ex){
				Gdx.app.log("test", "Unable to load sound:"+sound);
			}
		
		
		}
	}
	public void loadSounds(){
		loadSounds("");
	}
	/**
	 * With game 1000x600 and screen 1920x1080, gameAspect 1.667 is at most screenAspect 1.778.
	 * scaledWidth is (int)1066.7 = 1066, px is (int)(-33) = -33, and py is 0. A narrower screen
	 * takes the other branch and extends vertically instead.
	 */
	public static void calculatePxy(){
		
		float gameAspect = width /height; 
		float screenAspect = realwi/realhe;
		if (screenAspect>=gameAspect) {
			int scaledWidth=(int) (screenAspect*width/gameAspect);
			px=(int)((width-scaledWidth)/2f);
			py=0;
		}else {
			int scaledHeight=(int) (gameAspect*height/screenAspect);
			px=0;
			py=(int)((height-scaledHeight)/2f);
		}
	}
	/**
	 * Runs only on the first call per instance, whatever dir is passed. Outside Android and iOS it
	 * tries ./bin/audio/ first and falls back to audio/. dir is prepended to each file name, so it
	 * should end with a separator to match the path loadSound builds.
	 */
	public void loadSounds(String dir){
		if (!soundsLoaded){
			soundsLoaded=true;
			Application.ApplicationType a = Gdx.app.getType();
			FileHandle[] files;
			if (a == Application.ApplicationType.Android || a == Application.ApplicationType.iOS) {
				files = Gdx.files.internal("audio/"+dir).list();
			} else {
				files =Gdx.files.internal("./bin/audio/"+dir).list();
				if (files.length==0) files = Gdx.files.internal("audio/"+dir).list();
			
			}
			for (int i=0,gg=files.length;i<gg;i++){
				loadSound(dir+files[i].name());
			}
			if (files.length==0){
				Gdx.app.log("test", "no sounds");
			}
		}
	}
	
	/**
	 * Updates the flag and flushes it to the preferences file at once, so the choice survives a
	 * restart.
	 */
	public static void setSound(boolean on){
		Preferences prefs = Gdx.app.getPreferences( prefix+"pref");
		prefs.putBoolean("soundOn",on);
		isSoundOn=on;
		prefs.flush();
	}
	public static void setMusic(boolean on){
		Preferences prefs = Gdx.app.getPreferences( prefix+"pref");
		prefs.putBoolean("musicOn",on);
		isMusicOn=on;
		prefs.flush();
	}
	/**
	 * Absent keys default to on. Music is resumed or stopped only when its stored state differs
	 * from the current one.
	 */
	public void reloadDefaultPrefs(){
		Preferences prefs = Gdx.app.getPreferences(prefix+"pref");
		isSoundOn=prefs.getBoolean("soundOn",true);
		
		boolean oldMusicState=isMusicOn;
		isMusicOn=prefs.getBoolean("musicOn",true);
		if (!oldMusicState && isMusicOn ){
			musicResume();
		}else if (oldMusicState && !isMusicOn ){
			musicStop();
		}
		
	}
	/**
	 * Does nothing until a track name is recorded in playing. Otherwise it continues the existing
	 * track, or creates a looping one at musicvolume.
	 */
	public void musicResume() {
		if (playing.equals(""))
			return;
		if (music != null) {
			music.play();
			
		}
		else {
			try {
				music = Gdx.app.getAudio().newMusic( Gdx.files.internal(playing));
				music.setLooping(true);
				music.setVolume(musicvolume);
				music.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void stopSoundMusic() {
		if (music2 != null) {
			music2.stop();
			music2.dispose();
		}
	}
	/**
	 * Plays a one-off track on the second channel, not looping, after releasing any previous one.
	 * A missing file only logs.
	 */
	public void loadSoundMusic(String mus) {
		if (system==MaSystem.iOS && subsystem!=MaSystem.Desktop) mus=mus.replace(".ogg",".mp3");
		if (music2 != null) {

			music2.stop();
			music2.dispose();
		}
		if (!Gdx.files.internal(mus).exists()){
			Gdx.app.log("test", "No music:"+mus);
			return;
		}
		music2 = null;
		music2 = Gdx.app.getAudio().newMusic(Gdx.files.internal(mus));
		music2.setVolume(1);

		music2.play();
		
		music2.play();
		music2.setVolume(1);

	}
	/**
	 * Restarts only when the track name changes, while the same name just resumes. playing is
	 * recorded even with music off, so turning music on later starts this track.
	 */
	public void musicPlay(String mus) {
		if (system==MaSystem.iOS && subsystem!=MaSystem.Desktop) mus=mus.replace(".ogg",".mp3");
		if (isMusicOn && !playing.equals(mus)) {
			playing = mus;
			if (music != null) {
				
				music.stop();
				music.dispose();
			}
			
			music = null;
			musicResume();
		}else
		if (isMusicOn && playing.equals(mus)) {
			musicResume();
		}
		playing=mus;
		
	}



	/**
	 * Unlike musicPlay, this always recreates the track, so it restarts from the beginning even
	 * when the name is unchanged.
	 */
	public void musicStart(String mus) {
		
		if (system==MaSystem.iOS && subsystem!=MaSystem.Desktop) mus=mus.replace(".ogg",".mp3");
		if (isMusicOn) {
			playing = mus;
			if (music != null) {
				music.stop();
				music.dispose();
			}
			
			music = null;
			musicResume();
		}
		playing=mus;
	}
	/**
	 * Returns -1 when music is off or no track exists.
	 */
	public float musicGetPosition() {
		if (isMusicOn) {
			if (music != null) {
				return music.getPosition();
			}
		}
		return -1;
	}
	
	public static void setInterfaceCached(){
		interfaceCached=true;
	}

}
