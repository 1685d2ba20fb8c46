/*
 * Base level screen for a libGDX game. It builds a stage whose sprite batch uses an orthographic
 * projection at the game's logical size. Textures, atlases and fonts are recorded in sets so that
 * dispose() can free them together. Helpers wrap textures or atlas regions in elements and place
 * them on a stage or group. render() clears the screen, draws the stage and counts finishIn down;
 * once it reaches zero, isFinished() returns true and next() names the following level. update()
 * can switch continuous rendering off once no stage actions remain. loadAtlas() parses a text
 * atlas into the regions map.
 */
package ixbevik.and;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.Mm;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.interpolators.AccelerateInterpolator;

public class MaLevel extends Mm { 
	
    static final boolean gwt=false;
    
	public String round;
	public boolean 		musicOn, soundOn;
	
	/**
	 * Orders regions by their index field and treats -1 as Integer.MAX_VALUE, so unindexed regions
	 * sort after all indexed ones; for example indices 3, -1 and 0 order as 0, 3, -1.
	 */
	private static final Comparator<AtlasRegion> indexComparator = new Comparator<AtlasRegion>() {
		public int compare (AtlasRegion o1, AtlasRegion o2) {
			int i1 = o1.index == -1 ? Integer.MAX_VALUE : o1.index;
			int i2 = o2.index == -1 ? Integer.MAX_VALUE : o2.index;
			return i1 - i2;
		}
	};
	
	public Rectangle	area=new Rectangle();
		
	/**
	 * Set by the constructor when it receives a negative quality.
	 */
	public boolean noCache=false;
	public boolean loadedState=false;
	

	protected Stage stage;
    protected GL20 gl=null;
    
    boolean loadingShowed=false;
    /**
     * Created lazily by showLoading() and registered in txts, so dispose() frees it if
     * disposeLoading() was never called.
     */
    public Texture loading=null;
    public Image loadingActor;
    protected Matrix4 viewMatrix = new Matrix4();
	protected Matrix4 transformMatrix = new Matrix4();
    protected SpriteBatch spriteBatch=new SpriteBatch();
    /**
     * Every texture made by loadTexture() lands here and is disposed in dispose();
     * disposeTexture() removes an entry first so it is not freed twice.
     */
    public HashSet<Texture> txts=new HashSet<Texture>();
    protected HashSet<TextureAtlas> tases=new HashSet<TextureAtlas>();
    protected HashSet<BitmapFont> fonts=new HashSet<BitmapFont>();
    
    protected int els_size=0;
    protected int anims_size=0;
    

    /**
     * Counts down by one per update() call and stops at 0.
     */
    protected long framesToFinishAnimation=0;
    public String nextlevel="start";
	protected long frame=0;
	protected boolean desktop=false;
	
	public int levelNr=0;
    /**
     * -1 means no finish countdown is running. Any positive value is decremented once per render()
     * call, and finished becomes true when it reaches 0.
     */
    public int finishIn=-1;
	protected boolean finished=false;
	
	/**
	 * A negative constructor argument is stored here as its absolute value.
	 */
	protected int 								quality=10;
    /**
     * tf is applied by loadTexture(); tfMM then replaces it on textures loaded by path through the
     * addElement and addElementName overloads.
     */
    protected Texture.TextureFilter tfMM=TextureFilter.Linear, tf=TextureFilter.Linear, tfFast=TextureFilter.Nearest, tfImportant=TextureFilter.Linear; 
    protected boolean useMM=false;
	
    /**
     * Multiplies element sizes in the addElement helpers and divides atlas coordinates in
     * addRegion(). loadTexture(String) resets it to 1.
     */
    protected float scaleTextures=1;
    
    protected MaElement goback;
	
	/**
	 * Parallel to loadedTextureFiles: entry i of each is paired in resume(), so both vectors must
	 * keep the same length.
	 */
	protected Vector<Texture> loadedTextures;
	protected Vector<String> loadedTextureFiles = new Vector<String>();
	protected boolean touched=false;
	boolean backpressed=false;
	

	public ApplicationListener app;
	
	/**
	 * Does nothing without a stage. Otherwise it sends one touchDown and then three touchUps at
	 * (0,0) with pointer/button pairs (1,1), (1,1), (0,1) and (0,0), calling act(1) after each
	 * event so the stage processes it before the next.
	 */
	public void unTouch(){
		if (stage==null) return;
		stage.touchDown(0, 0, 1, 1);
		stage.act(1);
		stage.touchUp(0, 0, 1, 1);
		stage.act(1);
		stage.touchUp(0, 0, 0, 1);
		stage.act(1);
		stage.touchUp(0, 0, 0, 0);
		stage.act(1);
	}
	
	/**
	 * Running every 2000 frames
	 * Checking if Stage actions are finished.
	 * If you don't use stage at all, not interested
	 */
		public boolean cont=false;
		/**
		 * Works with nextcont: stage actions must count zero on two consecutive checks before
		 * continuous rendering is switched off in update().
		 */
		long contFrame=-1;
		private boolean nextcont=false;
		
		/**
		 * Sums the action counts of Image actors only, recursing into every nested group through
		 * countGroupActions(). Actors of other types add nothing, so an empty stage yields 0.
		 */
		public int countStageActions(Stage s) {
			int ret=0;
			for(Group gr:s.getGroups()) {
				ret+=countGroupActions(gr);
			}
			for(Actor ac:s.getActors()) {
				if (ac instanceof Image){
					Image im=(Image)ac;
					ret+=im.getActionsCount();
				}
			}
			return ret;
		}
		
		public int countGroupActions(Group g) {
			int ret=0;
			for(Group gr:g.getGroups()) {
				ret+=countGroupActions(gr);
			}
			for(Actor ac:g.getActors()) {
				if (ac instanceof Image){
					Image im=(Image)ac;
					ret+=im.getActionsCount();
				}
			}
			return ret;
		}
	
	
	public MaLevel(ApplicationListener a, int quality){
		// The listener must be both an App (for the superclass) and a GameApp (for the desktop
		// flag); otherwise a cast throws.
		super((App)a);

		// Example: quality -5 sets noCache to true and stores 5; quality 5 stores 5 and leaves
		// noCache false.
		if (quality<0) {
			noCache=true;
			this.quality=-quality;
		} else {
			this.quality=quality;
		}
		finishIn=-1;
		
		loadedTextures=new Vector<Texture>();
		loadedTextureFiles.clear();
		loadedTextures.clear();

		app = a;
		desktop=((GameApp)app).desktop;

		tfMM=TextureFilter.Linear; tf=TextureFilter.Linear; this.scaleTextures=1;
		
		// Creating the stage here also fetches gl, so setClearColour() works straight after
		// construction.
		createStage();
	}
	
	public long getUnixtime(){
		return System.currentTimeMillis() / 1000L;
	}
	
	/**
	 * Meant to be polled once per frame. A held BACK key with no finish countdown only sets the
	 * flag; back() runs once, on the first later call where that condition no longer holds, and
	 * the flag is then cleared.
	 */
	public void checkBack(){
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && finishIn==-1){
			backpressed=true; 
		} else {
			if (backpressed) back();
			backpressed=false;
		}
	}
	
	/**
	 * Creates the texture only on the first call, but adds a new centred actor on every call.
	 */
	public void showLoading() {
		if (loading==null){
			loading = new Texture(Gdx.files.internal("gfx/loading.png"));
			txts.add(loading);
			loading.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		loadingActor=new Image(loading);
		loadingActor.x=GameApp.width/2f-loadingActor.width/2f;
		loadingActor.y=GameApp.height/2f-loadingActor.height/2f;
		stage.addActor(loadingActor);
	}
	
	/**
	 * Requires an earlier showLoading(); otherwise loading is null and dispose() throws.
	 */
	public void disposeLoading() {
		stage.removeActor(loadingActor);
		txts.remove(loading);
		loading.dispose();
	}
	
	/**
	 * Removing the object from its tracking set before disposing it keeps dispose() from freeing
	 * it a second time; the two methods below follow the same rule.
	 */
	public void disposeFont(BitmapFont f){
		if (f==null) return;
		fonts.remove(f);
		f.dispose();
	}
	
	public void disposeTexture(Texture t){
		if (t==null) return;
		txts.remove(t);
		t.dispose();
	}
	
	public void disposeTextureAtlas(TextureAtlas ta){
		if (ta==null) return;
		tases.remove(ta);
		ta.dispose();
	}

	
	/**
	 * Forwards a new touch to the stage with pointer 1 and button 1, and returns true only if the
	 * stage handled it. In every other case it checks for a release, so one call per frame covers
	 * both press and lift.
	 */
	public boolean checkTouchDown() {
		if ((Gdx.input.justTouched()) && finishIn==-1 ) {
			if (stage.touchDown(Gdx.input.getX(), Gdx.input.getY(), 1, 1)) {
				touched=true;
				return true;
			}
		} 

		checkTouchUp();
		
		return false;
	}
	
	public void checkTouchUp() {
		// Sends touchUp only after a press the stage accepted (touched) and once the finger is
		// lifted, so unhandled presses never produce a release event.
		if ( (!Gdx.input.isTouched()) && touched && finishIn==-1 ){
			stage.touchUp(Gdx.input.getX(), Gdx.input.getY(), 1, 1);
			touched=false;
		}
	}
	

	
    public void dispose () {
    	
    	// The stage and its groups are cleared before the batch and the textures, atlases and
    	// fonts are disposed.
    	for(Group g:stage.getGroups()) {
    		g.clear();
    	}
    	stage.clear();
    	stage.dispose();
    	spriteBatch.dispose();
    	loadedTextureFiles.clear();
    	loadedTextures.clear();
    	
    	for (Texture t:txts) if (t!=null) t.dispose();
    	for (TextureAtlas t:tases) if (t!=null) t.dispose();
    	for (BitmapFont f:fonts) if (f!=null) f.dispose();
		txts.clear();
		fonts.clear();
        // libGDX's static bookkeeping of managed textures for this application is cleared as well.
        Texture.clearAllTextures(Gdx.app);
	}
    
    public Texture loadTexture(String file, float w, float h) {
    	String ret=""+file;
    	Gdx.files.internal(ret);
    	// useMM is passed as the mipmap flag; the filter tf is then used for both minification and
    	// magnification.
    	Texture t=new Texture(Gdx.files.internal(ret), useMM);
    	t.setFilter(tf, tf);
    	txts.add(t);
    	return t;
    }
    
    public Texture loadTexture(String file) {
    	// Resetting the scale here means that elements built from a texture loaded by path are
    	// never resized by scaleTextures.
    	scaleTextures=1;
    	Texture t=new Texture(Gdx.files.internal(file), useMM);
    	t.setFilter(tf, tf);
    	txts.add(t);
    	return t;
    }
    
    public void reloadTexture(Texture t, String file) {
    	
    }
    


	/**
	 * Only on desktop: places the left-arrow element at x -77, halves its size, and moves it to
	 * (23,10) with a duration argument of 20 and an accelerating interpolator.
	 */
	public void addDesktopButtons(Group g){
		if (!desktop) return;
		goback=addElement(g, "gfx/left.png", -77, 10, true);
		goback.width/=2;
		goback.height/=2;
		goback.action(MoveTo.$(23,10, 20).setInterpolator(AccelerateInterpolator.$()));
	};
	
	public void setOptions(boolean sound, boolean music){
		this.soundOn=sound;
		this.musicOn=music;
		// Subclasses react to the new flags through this hook.
		afterSetOptions();
	}

	public void setClearColour(float r, float g, float b, float a) {
        // gl is set by createStage(), which the constructor calls, so this is a no-op only when gl
        // is still null.
        if (gl!=null) gl.glClearColor(r, g, b, a);
	}
	
	public void renderClear() {
		if (gl==null) gl = Gdx.app.getGraphics().getGL20();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	public void createStage(){
        gl = Gdx.app.getGraphics().getGL20();	      
		// The projection covers the logical size GameApp.width by GameApp.height; calculatePxy()
		// then supplies the px and py offsets that the stage camera is shifted by.
		viewMatrix.setToOrtho2D(0, 0, GameApp.width, GameApp.height);
		spriteBatch.setProjectionMatrix(viewMatrix);
		spriteBatch.setTransformMatrix(transformMatrix);
		GameApp.calculatePxy();
			
		Logg.list("TEST",GameApp.px+" "+GameApp.py+" w"+GameApp.width+" h"+GameApp.height+" rw"+GameApp.realwi+" rh"+GameApp.realhe+" gw"+Gdx.graphics.getWidth()+" gh"+Gdx.graphics.getHeight()); 
        
        // The stage shares spriteBatch, so the projection set above applies when the stage draws.
        stage = new Stage(GameApp.width, GameApp.height, false, spriteBatch);
		stage.getCamera().translate(GameApp.px, GameApp.py, 0);
	}	
	
	
	
	
	public void update (long frame) {
		if (framesToFinishAnimation>0) framesToFinishAnimation--;
		// Checks on frames where frame % 2000 == 1 (1, 2001, 4001, …) and on the call right after
		// a zero count. Example: zero actions at frame 2001 sets nextcont; if actions are still
		// zero at the next update, continuous rendering is turned off and cont is cleared. Any
		// non-zero count resets nextcont, and the check waits for the next such frame.
		if (cont && (frame%2000==1 || nextcont) ) {
			if (stage!=null && countStageActions(stage)==0) {
				if (nextcont) {
					Gdx.graphics.setContinuousRendering(false);
					cont=false;
					nextcont=false;
				} else {
					nextcont=true;
				}				
			} else nextcont=false;
		}
	}	
	@Override
	public void render() {
		renderClear();
		// A null stage is rebuilt before drawing.
		if (stage == null) {
			createStage();
		}
		stage.draw();
		// Example: with finishIn 3, three render() calls bring it to 0 and set finished; the value
		// -1 is never changed here.
		if (finishIn>0) finishIn--;
		if (finishIn==0) finished=true;
	}
	
	public void turnOnBackKey(){
		// With catching disabled, the system handles the BACK key itself.
		Gdx.input.setCatchBackKey(false);
	}
	
	public void turnOffBackKey(){
		// With catching enabled, the BACK key reaches the application, so checkBack() can see it.
		Gdx.input.setCatchBackKey(true);
	}
	
	/**
	 * The default reports that no saved state was loaded.
	 */
	public boolean loadState() {
		return false;
	}
	
	public void saveState() {
	}
	
	@Override 
	public void pause() {
		super.pause();

	}
	
	@Override
	public void partialResume() {
		
	}
	
	
	@Override 
	public void resume() {
		super.resume();
    	// Each texture is passed to reloadTexture() with the file name at the same index.
    	int j=loadedTextures.size();
    	Texture t;
    	for (int i = 0; i < j; i++) {
    		t=loadedTextures.elementAt(i);
    		reloadTexture(t, loadedTextureFiles.elementAt(i));
    	}
	}
	
	
	public float getX(int x){
		return x;
	}
	
	/**
	 * Converts a y measured from the top into the stage's bottom-up coordinates: with height 480,
	 * y 100 becomes 380.
	 */
	public float getY(int y){
		return GameApp.height-y;
	}
	
	public void dropped(long deltas){};
	
	public boolean isFinished () {
		// The loading image is shown once, when a finish countdown starts.
		if (finishIn>0 && !loadingShowed) {
			showLoading();
			loadingShowed=true;
		}
		return finished;
	}
	
	public String next () {
		return nextlevel;
	}
	
	public void back(){};

	public void afterSetOptions(){};	
	
	public void setCont(long delta){
	};
	
	/**
	 * Every addElement and addElementName overload places the element at (x,y), sets whether it is
	 * touchable, and scales width and height by scaleTextures when that is not 1. Example: scale 2
	 * turns a 64x32 element into 128x64.
	 */
	public MaElement addElementName(String name, Group g, TextureRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t,name);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	
	public MaElement addElemenNamet(String name, Stage s, TextureRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t,name);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Group g, TextureRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Stage s, TextureRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}

	public MaElement addElement(String name, Group g, AtlasRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t,name);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Group g, AtlasRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Stage s, AtlasRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Group g, Texture t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	public MaElement addElement(Stage s, Texture t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}
	
	public MaElement addElement(Group g, String t, float x, float y, boolean touchable){
		// loadTexture() has already added t2 to txts; adding it again leaves the set unchanged.
		// The filter is then switched from tf to tfMM.
		Texture t2 = loadTexture(t);
        t2.setFilter(tfMM, tfMM);
        txts.add(t2);
        return addElement(g, t2, x, y, touchable);
	}
	
	public MaElement addElement(Stage s, String t, float x, float y, boolean touchable){
		Texture t2 = loadTexture(t);
        t2.setFilter(tfMM, tfMM);
        txts.add(t2);
        return addElement(s, t2, x, y, touchable);
	}
	
	
	public MaElement addElementName(String name, Group g, AtlasRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t, name);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	public MaElement addElementName(String name, Stage s, AtlasRegion t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t, name);
        ret.x=x; ret.y=y; ret.touchable=touchable;
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}
	
	public MaElement addElementName(String name, Group g, Texture t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t, name);
        ret.x=x; ret.y=y; ret.touchable=touchable; 
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        g.addActor(ret);
        return ret;
	}
	public MaElement addElementName(String name, Stage s, Texture t, float x, float y, boolean touchable){
        MaElement ret=new MaElement(t, name);
        ret.x=x; ret.y=y; ret.touchable=touchable; 
        if (scaleTextures!=1) {
        	ret.width*=scaleTextures;
        	ret.height*=scaleTextures;
        }
        s.addActor(ret);
        return ret;
	}
	public MaElement addElementName(String name, Group g, String t, float x, float y, boolean touchable){
		Texture t2 = loadTexture(t);
        t2.setFilter(tfMM, tfMM);
        txts.add(t2);
        return addElementName(name, g, t2, x, y, touchable);
	}
	
	public MaElement addElementName(String name, Stage s, String t, float x, float y, boolean touchable){
		Texture t2 = loadTexture(t);
        t2.setFilter(tfMM, tfMM);
        txts.add(t2);
        return addElementName(name, s, t2, x, y, touchable);
	}
	
	
	public HashMap<String,AtlasRegion> regions=null;
	
	/**
	 * Divides every pixel value by scaleTextures and truncates. Example: scale 2 with x 101 and w
	 * 33 gives x 50 and w 16. regions must already exist; an existing entry with the same name is
	 * replaced.
	 */
	protected AtlasRegion addRegion(Texture t, int x, int y, int w, int h, String name, boolean rotate, int index, int ow, int oh, int moveX, int moveY) {
		AtlasRegion a = new AtlasRegion(t, (int)(x/scaleTextures), (int)(y/scaleTextures), (int)(w/scaleTextures), (int)(h/scaleTextures));
		a.name=name;
		a.rotate=rotate;
		a.index=index;
		a.originalWidth=(int)(ow/scaleTextures);
		a.originalHeight=(int)(oh/scaleTextures);
		a.packedWidth=(int)(w/scaleTextures);
		a.packedHeight=(int)(h/scaleTextures);
		a.offsetX=(int)(moveX/scaleTextures);
		a.offsetY=(int)(moveY/scaleTextures);
		regions.put(name, a);
		return a;
	}
	
	public void loadAtlas(String file) {
		// A new map on each call, so only the regions of the most recently loaded atlas stay
		// reachable.
		regions = new HashMap<String,AtlasRegion>();
		
		FileHandle atlasFile = Gdx.files.internal(file);
        String all=atlasFile.readString();
        String allLines[] = all.split("\n");
        String keyValue[];
        Texture pageTexture=null;
        String regionName="";
        int x=0,y=0,w=0,h=0,ow=0,oh=0,moveX=0,moveY=0;
        int index=0;
        boolean rotate=false;
        for (String l:allLines) {
        	// jesli linia okresla texture
        	if (l.indexOf(".png")>0) {
        		// The page texture is loaded from gfx/ and used for every region that follows
        		// until the next page line. Lines that start with ".png" at position 0 do not
        		// count as pages.
        		pageTexture=loadTexture("gfx/"+l.trim());
			} else {
            	if (l.length()<0 || l.indexOf(":")>0) { // wymiary przetwarzamy
            		if (l.indexOf(":")>0) { // parmetry naglowka regionu
            			// Keys other than the six below, such as page header settings, are
            			// ignored. The values are not reset between regions, so a region that
            			// lacks a key keeps the previous region's value.
            			keyValue=l.split(":");
	            		if (keyValue[0].trim().equals("rotate")) {
	            			if (keyValue[1].trim().equals("true")) rotate=true; else rotate=false;
						}
	            		if (keyValue[0].trim().equals("xy")) {
	            			String[] pair=keyValue[1].trim().split(",");
	            			x=Integer.parseInt(pair[0].trim());
	            			y=Integer.parseInt(pair[1].trim());
						}
	            		if (keyValue[0].trim().equals("size")) {
	            			String[] pair=keyValue[1].trim().split(",");
	            			w=Integer.parseInt(pair[0].trim());
	            			h=Integer.parseInt(pair[1].trim());
						}
	            		if (keyValue[0].trim().equals("orig")) {
	            			String[] pair=keyValue[1].trim().split(",");
	            			ow=Integer.parseInt(pair[0].trim());
	            			oh=Integer.parseInt(pair[1].trim());
						}
	            		if (keyValue[0].trim().equals("offset")) {
	            			String[] pair=keyValue[1].trim().split(",");
	            			moveX=Integer.parseInt(pair[0].trim());
	            			moveY=Integer.parseInt(pair[1].trim());
						}
	            		if (keyValue[0].trim().equals("index")) {
	            			index=Integer.parseInt(keyValue[1].trim());
						}		
            		} // koniec inf. o naglowku
            	} else { // brak dwukropka, nowy region
            		// A name line commits the region collected so far. A blank line also commits
            		// it and then clears the name, so the next name line adds nothing extra.
            		if (regionName.length()>0) { // tworzymy stary region z parametrow
            			addRegion(pageTexture,  x, y, w, h, regionName, rotate, index, ow, oh, moveX, moveY);
            		}
            		if (l.trim().length()>=0) {
            			regionName=l.trim();
            		}
				}
			}
        }
        // The last pending region has no following name line to commit it, so it is added here.
        addRegion(pageTexture,  x, y, w, h, regionName, rotate, index, ow, oh, moveX, moveY);
	}
	
	
	}
