/*
 * Hosts a libGDX game inside an Android activity and serves as the game's bridge to the platform
 * through IActivityHandler. onCreateDefault must run first: it builds the root RelativeLayout and
 * makes the window fullscreen. prepareView then fits the game's abstract resolution to the screen,
 * publishes the results into App's static fields, attaches the game view and, if enabled, an ad
 * banner. While the game runs it sends text commands through order(), and replies land
 * asynchronously in iAnswer, fAnswer or sAnswer, which it reads back through the getters.
 */
package ixbevik.liband;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaSystem;

public class AndAppHelperNoAds extends AndroidApplication implements IActivityHandler {
	
	/**
	 * Root layout that holds the game view and the banner; it stays null until onCreateDefault
	 * creates it.
	 */
	RelativeLayout globalLayout = null;
	public static final boolean premium=false;
	// Tutaj ustawiamy platformę.
	public static MaSystem system=MaSystem.Amazon;
	/**
	 * Layout rules applied when a banner is first placed; the adstotop and adstobottom commands
	 * replace them later.
	 */
	public static int adsParam1=RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static int adsParam2=RelativeLayout.CENTER_HORIZONTAL;
	/**
	 * Banner size in pixels, 321 by 51 density-independent units scaled by display density; at
	 * density 2.0 this gives 642 by 102.
	 */
	public static int adWidth,adHeight;
	public static boolean viewAds=true;
	public static boolean viewAmazonAds=true;
	public static boolean viewMoPubAds=true;
	public static boolean viewAdMobAds=false;
	public static boolean viewAppBrain=true;
	public boolean amazonAdLoaded=false;
	public boolean amazonAdEnabled=false;
	public AdView adView=null;
	/**
	 * Reply slots for order(); iAnswer stays -1 while an ask dialog is still waiting for a tap.
	 */
	public int iAnswer=-1;
	public float fAnswer=-1;
	public String sAnswer="";
	public final Handler adsHandler=new Handler();
	public int watchdogMopub= 0;
	
	public static String adMobCode;
	public static String amazonCode;
	public static String moPubCode;
	
	public void prepareView(App realapp, int abstractWidth, int abstractHeight, boolean setPortrait){
		prepareView(realapp,abstractWidth,abstractHeight,setPortrait,-1,-1);
	}
	
	/**
	 * Starts only the first network whose flag is set; with the field defaults this is the Amazon
	 * branch.
	 */
	protected void addAdView() {
		if(viewAmazonAds){
			initAmazon();
		}else if(viewMoPubAds){
			initMoPub();
		}else if(viewAdMobAds){
			initAdmob();
		}
	}

	/**
	 * A -1 for realwi or realhe means the display size is used. globalLayout must already exist,
	 * so onCreateDefault has to run before this.
	 */
	public void prepareView(App realapp, int abstractWidth, int abstractHeight, boolean setPortrait, int realwi, int realhe){
		App.system=system;
		App.premium=premium;
		// AppBrain is only kept enabled on the GooglePlay system.
		if(system!=MaSystem.GooglePlay){
			viewAppBrain=false;
		}
		App.system=system;
		
		Display display = getWindowManager().getDefaultDisplay();
		int sw=display.getWidth();
		int sh=display.getHeight();
		
		if(realwi==-1) realwi=sw;
		if(realhe==-1) realhe=sh;
		
		// jeśli orientacja ekranu nie zgadza się z orientacją aplikacji, zamieniamy wymiary
		if(realhe>realwi && abstractHeight<abstractWidth || realhe<realwi && abstractHeight>abstractWidth){
			int buf=realhe;
			realhe=realwi;
			realwi=buf;
		}
		float abstractRatio=(float)(abstractWidth)/(float)(abstractHeight);
		float realRatio=(float)realwi/(float)realhe;
		int px=0,py=0;
		// Widens whichever abstract axis is relatively too short and centres it with a negative
		// offset. With 800x480 on 1280x720, reqwi is (int)(1.7778*800/1.6667) = 853, and px =
		// (800-853)/2 = -26.
		if(realRatio>=abstractRatio){
			int reqwi=(int)(realRatio*(float)abstractWidth/abstractRatio);
			px=(abstractWidth-reqwi)/2; // ujemne
		}else{
			int reqhe=(int)(abstractRatio*(float)abstractHeight/realRatio);
			py=(abstractHeight-reqhe)/2; // ujemne
		}
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useWakelock = false;
		// The game surface is forced to the real size chosen above rather than sized by the
		// layout.
		cfg.resolutionStrategy = new FixedResolutionStrategy(realwi,realhe);
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        App.width=abstractWidth;
        App.height=abstractHeight;
        App.realwi=realwi;
        App.realhe=realhe;
        App.px=px;
        App.py=py;
        App.xdpi=dm.xdpi;
        App.ydpi=dm.ydpi;
		App.density=dm.density;
        App.locale= Locale.getDefault().getLanguage();
		
        View gameView = initializeForView(realapp, cfg);
        globalLayout.addView(gameView);
        if(viewAds) addAdView();
        // Set last, after the ad view is added. requestWindowFeature in onCreateDefault must come
        // before this call.
        setContentView(globalLayout);   
	}

	public static String[] getTestDevices(){
		return new String[] { "4AFBFA5BF101B217C9588266C42BD41A","56EF49E6265B6111539681F55E543CB6"};
	}
	
	public void onCreateDefault(int orient){
    	setRequestedOrientation(orient);
    	globalLayout=new RelativeLayout(this);
    	// Android rejects window features requested after content is set, so this belongs in
    	// onCreate before prepareView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
	}
	

	public void openUrl(String url) {
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( url ) );
		startActivity(browse);
	}

	public int getIAnswer(){
		return iAnswer;
	}

	/**
	 * Returns an empty string at once. The download runs on a new thread and its text appears in
	 * sAnswer later, so callers poll getSAnswer.
	 */
	public String getUrlString(final String url){
		new Thread(new Runnable(){
			public void run(){
				sAnswer=App.readUrl(url);
			}
		}).start();
    	return "";
	}
	
	/**
	 * Dispatches on exact command names, then on prefixes. ">" fetches a URL, ":" shows a toast,
	 * "@" shares text, and "ask:" shows a two-button dialog; anything else goes to actionOrder.
	 */
	public void order(final String command){
		if(command.equals("isend")){
		}else if(command.equals("gc")){
			System.gc();
		}else if(command.equals("adstobottom")){
			if(viewAds){
				runOnUiThread(new Runnable(){
					public void run(){
						RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(adWidth,adHeight);
						adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// Banner moves are ignored when no AdView exists, for example when a
						// network other than AdMob was started.
						if(adView!=null) adView.setLayoutParams(adsParams);
					}
				});
			}
		}else if(command.equals("adstotop")){
			if(viewAds){
				runOnUiThread(new Runnable(){
					public void run(){
						RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(adWidth,adHeight);
						adsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						if(adView!=null) adView.setLayoutParams(adsParams);
					}
				});
			}
		}else if(command.equals("getdensity")){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            fAnswer=dm.density;
		}else if(command.equals("adheight")){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if(adView!=null) iAnswer=adView.getHeight();
            else iAnswer=0;
		}else if(command.equals("adwidth")){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if(adView!=null) iAnswer=adView.getWidth();
            else iAnswer=0;
		}else if(command.startsWith(">")){
	    	// Set before the fetch starts, so a caller can tell "still loading" apart from a
	    	// finished reply.
	    	sAnswer="empty";
	    	runOnUiThread(new Runnable(){
	    		public void run(){
	    			getUrlString(command.substring(1));
	    		}
	    	});
		}else if(command.startsWith(":")){
			runOnUiThread(new Runnable(){
				public void run(){
					Toast toast = Toast.makeText(getApplicationContext(), command.substring(1), Toast.LENGTH_LONG);
					toast.show();
				}
			});
		}else if(command.startsWith("@")){
			// The expected form is "@|subject|text". The split has no guard here, so fewer than
			// three fields throws from this method.
			String[] parts=command.split("\\|");
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT,parts[1]);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, parts[2]);
		    startActivity(sendIntent);
	    }else if(command.startsWith("ask:")){
			try{
		    	// The form is "ask:question:yes:no". Because the split is on ":", none of these
		    	// fields can contain a colon. Too few fields lands in the catch and sets iAnswer
		    	// to 0.
		    	String[] parts=command.split("\\:");
		    	iAnswer = -1;
		    	final String question=parts[1];
		    	final String answer1=parts[2];
		    	final String answer2=parts[3];
		    	runOnUiThread(new Runnable(){
		    		public void run(){
		    			AlertDialog.Builder builder = new AlertDialog.Builder(AndAppHelperNoAds.this);
		    			builder.setMessage(question).setCancelable(false)
		    				   .setPositiveButton(answer1, new DialogInterface.OnClickListener(){
		    		               public void onClick(DialogInterface dialog, int id) {
		    		                    // The positive button sets iAnswer to 1 and the negative
		    		                    // button to 2, which the game reads through getIAnswer.
		    		                    iAnswer = 1;
		    		               }
		    		           })
		    		           .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
		    		               public void onClick(DialogInterface dialog, int id) {
		    		                    iAnswer = 2;
		    		               }
		    		           });
		    			AlertDialog alert = builder.create();
		    			alert.show();
		    		}
		    	});
		    }catch(Exception e){
		    	iAnswer=0;    	
		    }
		}else{
			actionOrder(command);
		}
	}

	/**
	 * Does nothing here; a subclass can override it to handle commands that order() does not
	 * recognise.
	 */
	public void actionOrder(String command){
		
	}
	
	/**
	 * Returns true only when a class named smaliHook can be loaded, and false on any exception.
	 */
	protected boolean isal(){
		try{
			Class.forName("smaliHook");
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	public String getSAnswer(){
		return sAnswer;
	}
	public float getFAnswer(){
		return fAnswer;
	}

	/**
	 * Only computes the banner size used later by the adstotop and adstobottom commands.
	 */
	protected void initAmazon() {
        // Get display parameters
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adWidth= (int)(321 * dm.density);
        adHeight= (int)(51 * dm.density);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth,adHeight);
        lp.addRule(adsParam1);
        lp.addRule(adsParam2);
	}	
	
	/**
	 * Creates the banner on the first call only and keeps it invisible while the ad request loads.
	 */
	public void initAdmob(){
		if(adView==null){
			addAdmobView();
		}
        adView.setVisibility(AdView.INVISIBLE);
		
		// Zyczy testowych reklam.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("56EF49E6265B6111539681F55E543CB6")
				.addTestDevice("4AFBFA5BF101B217C9588266C42BD41A")
				.build();
		adView.loadAd(adRequest);
	}
	
    /**
     * Releases the AdView together with the activity.
     */
    protected void onDestroy() {
    	super.onDestroy();
    	if(adView!=null) adView.destroy();
	}
	@SuppressWarnings("deprecation")
	public void addAdmobView(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adWidth= (int)(321 * dm.density);
        adHeight= (int)(51 * dm.density);
        Gdx.app.log("test","addingAdView");
        adView = new AdView(this);
        // adMobCode is static and must be assigned before this runs.
        adView.setAdUnitId(adMobCode); 
        adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth,adHeight);
        lp.addRule(adsParam1);
        lp.addRule(adsParam2);
        globalLayout.addView(adView, lp);
	}

	/**
	 * Clearing viewAds also turns later banner moves and any later prepareView ad setup into
	 * no-ops.
	 */
	public void removeAds(){
		if(adView!=null){
			adView.setEnabled(false);
			adView.destroy();
			adView=null;
		}
		viewAds=false;
	}

	protected void initMoPub() {
	}
}
