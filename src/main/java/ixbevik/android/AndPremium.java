/*
 * Android activity that hosts the libGDX game view and serves as the game's command gateway to the
 * platform. Startup needs onCreateDefault first, which detects the device type, sets orientation
 * and window flags and creates globalLayout; prepareView then computes screen metrics and
 * letterbox offsets into App's static fields, adds the game view to globalLayout and sets it as
 * content. After that the game sends string commands to order(), which writes results into
 * iAnswer, fAnswer or sAnswer for the getters to return. Some commands fill those fields later
 * from the UI thread or a background thread, so callers must poll.
 */
package ixbevik.android;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;

import java.io.File;
import java.util.Locale;

import ixbevik.libande.MaPayments;
import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;

public class AndPremium extends AndroidApplication implements IActivityHandler {
	/**
	 * Process-wide ad switches; in the code shown viewSelfAds gates AndSelfPromo.maybeShow and
	 * viewAds is forced on by onCreateDefault.
	 */
	public static boolean viewAds=false;
	public static boolean viewAdMobAds=false;
	public static boolean viewAmazonAds=true;
	public static boolean viewMoPubAds=true;
	public static boolean viewSelfAds=false;
	
	public static boolean initAppBrain=true;
	/**
	 * Cleared by detectSystem whenever App.system is not GooglePlay.
	 */
	public static boolean viewAppBrain=true;
		
	/**
	 * Stays null unless assigned elsewhere; every use checks for null, and billing commands answer
	 * 0 while it is null.
	 */
	public MaPayments payments=null;
	public final Handler adsHandler = new Handler(); 
	public App app;
	public RelativeLayout globalLayout=null;
	
	/**
	 * Result slots for order(); each command overwrites only the slot it uses, so a stale value
	 * from an earlier command can remain in the others.
	 */
	public int iAnswer=-1;
	public float fAnswer=-1;
	public String sAnswer="";

	//.Ads Methods------------------------------------------------------
		public static String[] getTestDevices(){
			// Builds a new array on every call, so callers cannot change a shared copy.
			return new String[]{"4AA3891675403813B5F90B2DEFCEE4F5","5642C3B558C3500EEAE06D7E7A8B0017","C75DA338BB73A60D9F7B81267A5D3E9C"};
		}
		
		
	//.Ads Methods------------------------------------------------------
	
	@Override
	protected void onStop() 
	{
	  super.onStop();
	}
	
	@Override
	protected void onStart() 
	{
	  super.onStart();
	}
	
	/**Fixes px and py - USE with care*/
	public void fixPXPY(){
		// Swaps the two offsets in place; calling it twice restores the original values.
		float tmp=App.px;
		App.px=App.py;
		App.py=tmp;
	}

	/**Prepares for creation - simple interface**/
	public void prepareView(App a, int w, int h, boolean orientation){
		app=a;
		// Passing -1 for both real sizes makes prepare fall back to the display's own width and
		// height.
		prepareView(a,w,h,orientation,-1,-1);
	}
	
	/**
	 * Must run before orientation or layout decisions, because both read App.subsystem; any of
	 * three checks (model prefix, OUYA subsystem, television UI mode) promotes the subsystem to
	 * TV.
	 */
	public void detectSystem(){
	     if(App.system!=MaSystem.GooglePlay) viewAppBrain=false;
	     
	     if(Build.MODEL.startsWith("AFT")) App.subsystem=MaSystem.TV;
	     
	     if(App.subsystem==MaSystem.OUYA) App.subsystem=MaSystem.TV;
	     if(((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) App.subsystem=MaSystem.TV;
	     
	     App.locale=Locale.getDefault().getLanguage();
	}
	
	/*
	 * *Prepares for creation
	 * @param realwi real width of the screen
	 * @param realhe real height of the screen
	 * 
	 */
	public void prepare(App a, int w, int h, boolean orientation, int realwi, int realhe){
	
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int scr_wi=display.getWidth();
		int scr_he=display.getHeight();	
		
		if(realwi==-1) realwi=scr_wi;
		if(realhe==-1) realhe=scr_he;
		
		if(App.subsystem!=MaSystem.TV){
		    // On non-TV devices the real size is rotated to match the game's orientation, e.g. a
		    // reported 1080x2400 display with a 800x480 game becomes 2400x1080; TV is skipped
		    // because onCreateDefault forces landscape there.
		    if(realhe>realwi&&h<w) {	int tmp=realwi;	realwi=realhe;	realhe=tmp;		}
		    if(realhe<realwi&&h>w) {	int tmp=realwi;	realwi=realhe;	realhe=tmp;		}
		}

	
	    int px=0;
	    int py=0;
	    
	    float ph=(float)h;
	    float pw=(float)w;
	    float r=pw/ph;

	    float prh=(float)realhe;
	    float prw=(float)realwi;
	    float prr=prw/prh;

	    // Offsets are in game units and negative when the screen is wider or taller than the game:
	    // 800x480 (r≈1.667) on 2400x1080 (prr≈2.222) gives x=(int)(2.222*800/1.667)=1066, so
	    // px=(800-1066)/2=-133; on 1280x800 (prr=1.6) y=500 and py=-10.
	    if(prr>=r) { // bars at the sides
	    	int x=(int) (prr*pw/r);
	    	px=(w-x)/2;
	    }else{
	    	int y=(int) (r*ph/prr);
	    	py=(h-y)/2;
	    }

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
    	cfg.useWakelock=false;
    	// The surface is sized to the real pixel size, not the game's logical w and h.
    	cfg.resolutionStrategy=new FixedResolutionStrategy(realwi,realhe);

    	cfg.useImmersiveMode=false;

		App.width=w;
		App.height=h;
		App.realwi=realwi;
		App.realhe=realhe;
		App.px=px;
		App.py=py;

	    App.xdpi=dm.xdpi;
	    App.ydpi=dm.ydpi;
	    App.density = dm.density;
		App.locale=Locale.getDefault().getLanguage();
		
		// globalLayout must already exist, so onCreateDefault has to run before this.
		View gameView = initializeForView(a, cfg);
		globalLayout.addView(gameView);
	}
	
	public void prepareView(App a, int w, int h, boolean orientation, int realwi, int realhe){
		prepare( a,  w,  h,  orientation, realwi,  realhe);
		// Content is set only after prepare has added the game view to the layout.
		setContentView(globalLayout);
	}

    public void onCreateDefault(int orientation){
		// decide the orientation
        detectSystem();
		// TV always gets landscape and ignores the argument; -1 leaves the current orientation
		// request unchanged.
		if(App.subsystem==MaSystem.TV) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); else if(orientation!=-1) setRequestedOrientation(orientation);

		// patched builds keep showing ads even when premium
		if(App.premium){
			// Ads are re-enabled for a premium user only when isal() finds the marker class.
			if(isal()) viewAds=true;		
		}

	    this.globalLayout=new RelativeLayout(this);
		
	    // The title feature must be requested before setContentView, which prepareView calls
	    // later.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);	
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
	}
 

	public void openUrl(String url) {
		startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // super runs first, then the billing helper is released if present.
        if (payments != null)  payments.destroy();		
	}

	@Override
	protected void onResume() {
		super.onResume();	
        if (payments != null)  payments.resume();		
	}

	@Override	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    }

	/**
	 * Handle other actions
	 * **/
	public void actionOrder(String order){
		
	}
	
	protected  boolean isal(){
		// Returns true only when a class named "smaliHook" can be loaded; any exception, including
		// class-not-found, yields false.
		try {
		      Class.forName( "smaliHook");
		      return true;
		 } catch( Exception e ) {	}   
		return false;
	}

	public void showView(View w){
		if(w==null) return;
		w.setEnabled(true); w.setVisibility(View.VISIBLE); 
	}

	public void hideView(View w){
		if(w==null) return;
		w.setEnabled(false); w.setVisibility(View.GONE); 
	}

	/**
	 * Always returns "" at once; the fetched text lands in sAnswer later from a new thread, so
	 * callers read it through getSAnswer.
	 */
	public String getUrlString(final String what){
		
		new Thread(new Runnable() {
		        public void run() {
		        	sAnswer=App.readUrl(what);
		        }
		}).start();
		return "";		
	}

	/**
	 * Command dispatcher: exact names and prefixes are tested in order, and anything unmatched
	 * goes to actionOrder.
	 */
	public void order(String ord){
		if(ord.equals("ads:selfpromo")){
			final AndPremium activity=this;
			runOnUiThread(new Runnable(){
				public void run(){
					new AndSelfPromo().show(activity);
				}
			});
		} else
		if(ord.equals("getFolder:screenshot")){
			// sAnswer becomes the public pictures folder, or "" when none is available.
			File sdCardDirectory = Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
			if(sdCardDirectory!=null){
			 sAnswer= sdCardDirectory.getAbsolutePath();   }
			else sAnswer="";
		}else
		if(ord.equals("app:restart")){
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			// CLEAR_TOP relaunches the launcher activity on top of a cleared back stack instead of
			// stacking a new one.
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);	    
		}else
		if(ord.startsWith("putIntoGallery:")){
			Logg.log(ord);
			// Expects "putIntoGallery:path"; splitting on ':' means a path containing a colon is
			// cut at its first colon.
			String[] parts=ord.split("\\:");
			try{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);        
				File f = new File(parts[1]); 
				Uri contentUri = Uri.fromFile(f); 
				mediaScanIntent.setData(contentUri); 
				this.sendBroadcast(mediaScanIntent);
			}
			catch(Exception e){
				Logg.log("FAILED TO ADD SCREENSHOT:"+parts[1]);
				e.printStackTrace();
			}
		}else
		if(ord.equals("getDeviceID")){
			// 0 is the provisional result until the hash below replaces it.
			iAnswer=0;	
			String android_id="";
		     try {
					android_id = Settings.System.getString(getContentResolver(),
					                                   Settings.Secure.ANDROID_ID);
				
		     } catch(Exception e) {
			}
			 // The padding guarantees at least four characters; the result is a char-code sum,
			 // e.g. "abcd..." gives 97+98+99*10+100*7=1885.
			 String x=android_id +"012345";
			 iAnswer=(int) (x.charAt(0)+x.charAt(1)+x.charAt(2)*10+x.charAt(3)*7);
		}else
		if(ord.equals("gc")){
			Logg.log("forceGC");
			System.gc();
		}
		else
		if(ord.equals("getdensity")){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			fAnswer=dm.density;
		}
		else
		if(ord.startsWith(">")){
			final String what = ord;
			// "empty" marks the request as pending until the background fetch overwrites sAnswer.
			sAnswer="empty";
			runOnUiThread(new Runnable() {
	        public void run() {			      
	   		getUrlString(what.substring(1));
	        } });
		}else
		if(ord.startsWith(":")){// use toast.makeText 
			final AndPremium a=this;
			final String command=ord;			
			runOnUiThread(new Runnable() {
		        public void run() {			      
		        	Toast.makeText(a.getApplicationContext(), command.substring(1), Toast.LENGTH_LONG).show();
		        }
			});        }
		else
		if(ord.startsWith("@")){ //	send text
	    	// Format "@|subject|text"; fewer than three fields throws out of order().
	    	final String[] parts = ord.split("\\|");
	
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, parts[1]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, parts[2]);
            startActivity(emailIntent);
            
		}else
		if(ord.startsWith("#")){ //	send picture
	    	final String[] parts = ord.split("\\|");
	
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, parts[2]);
            Uri uri = Uri.parse("file:///"+parts[1]);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, parts[3]);
            startActivity(Intent.createChooser(shareIntent, "Share Via")); 

            
		}else
		if(ord.startsWith("billing:")){	
			if(payments==null){
				Logg.list("payments=null");
				iAnswer=0;
			}else{
				// The helper handles the command, then its answers are copied so the getters see
				// them.
				payments.order(ord);
			    iAnswer=payments.iAnswer;
			    sAnswer=payments.sAnswer;
			    Logg.list("payments", ord,iAnswer);
			}
		}else
		if(ord.equals("device:flipvertical")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else
		if(ord.equals("device:fliphorizontal")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		if(ord.startsWith("ask:")){
			try{
				// Format "ask:question:first:second"; iAnswer stays -1 until a button sets 1 or 2,
				// and becomes 0 if fewer than four fields exist, so text may not contain ':'.
				final String[] parts = ord.split("\\:");
				iAnswer=-1;
				final String question=parts[1];
				final String answ1 =parts[2];
				final String answ2 =parts[3];
				final AndPremium activity=this;
		        runOnUiThread(new Runnable() {
		            public void run() {
				        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				        builder.setMessage(question)
				               .setCancelable(false)
				               .setPositiveButton(answ1, new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
					        	   iAnswer=1;
				                   }
				               })
				               .setNegativeButton(answ2, new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
					           		iAnswer=2;
				                   }
				               });
				        AlertDialog alert=builder.create(); 
				        alert.show();

		            }
		        });				
			
			}catch(Exception e){iAnswer=0;				}

		} else actionOrder(ord);             
	}
	
	/**
	 * Getters only read the slots; they never wait for pending asynchronous commands.
	 */
	public float getFAnswer(){
		return fAnswer;
	}

	public int getIAnswer(){
		return iAnswer;
	}
	
	public String getSAnswer(){
		return sAnswer;
	}
}
