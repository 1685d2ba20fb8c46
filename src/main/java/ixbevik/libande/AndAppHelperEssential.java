/*
 * Sets up an Android game activity that hosts a libGDX view and an optional AdMob banner in one
 * full-screen RelativeLayout, and it answers text commands sent by the shared game code. Startup
 * runs onCreateDefault, which creates the layout. prepareView then fits the game's design size to
 * the screen through prepareSize, publishes the results in App's static fields and adds the
 * banner. order dispatches each command and writes its result to iAnswer, fAnswer or sAnswer,
 * which the game reads back through the getters, often only after a UI-thread task has finished.
 * Billing commands and activity results are handed to an optional MaPayments object.
 */
package ixbevik.libande;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import ixbevik.libese.App;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaSystem;

public class AndAppHelperEssential extends AndroidApplication implements IActivityHandler {
    /**
     * When this is null, billing commands answer 0 and the resume, result and destroy forwarding
     * is skipped.
     */
    public MaPayments payments=null;
    protected RelativeLayout globalLayout=null;
    public boolean amazonAdLoaded=false;
    public boolean amazonAdEnabled=false;

    public static MaSystem system=MaSystem.GooglePlay;
    public static MaSystem subsystem=MaSystem.PhoneTablet;
    public AdView adView=null;
    public static final boolean premium=false;
    /**
     * Shared answer slots written by order and its UI-thread tasks and read through getIAnswer,
     * getFAnswer and getSAnswer; a -1 in iAnswer also marks an ask dialog that is still open.
     */
    public int iAnswer=-1;
    public float fAnswer=-1;
    public String sAnswer="";
    /**
     * Layout rules used when the banner is first added; the ads:top and ads:bottom commands later
     * replace them on the existing view.
     */
    public static int adsParam1=RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static int adsParam2=RelativeLayout.CENTER_HORIZONTAL;
    /**
     * Banner size in pixels, set by addAdmobView; both stay 0 until a banner is created.
     */
    public static int adWidth=0;
    public static int adHeight=0;
    private boolean adsHidden=false;
    public final Handler adsHandler=new Handler();
    public int watchdogMopub=0;
    /**
     * This flag is static, so ads:remove turns ads off for any later instance in the same process.
     */
    public static boolean viewAds=true;


    public static boolean viewAmazonAds=true;  //Amazon
    public static boolean viewMoPubAds=true;   //Mopub
    /**
     * AdMob is the only network this class builds a view for, because initAmazon and initMoPub
     * have empty bodies.
     */
    public static boolean viewAdMobAds=false;  //Admob
    public static boolean viewAppBrain=true;

    public static String amazonCode;
    public static String moPubCode;
    public static String adMobCode;

    @SuppressWarnings("deprecation")
    public void prepareView(App game,final int initwidth,final int initheight,final boolean hasStatusbar){
        // Passing -1 for both real sizes makes prepareSize use the display size.
        prepareView(game,initwidth,initheight,hasStatusbar,-1,-1);
    }

    protected void addAdView() {
        if (!viewAds) return;

        // With viewAdMobAds left at its default of false, no banner is added.
        if (viewAdMobAds)
            initAdmob();
    }

    @SuppressWarnings("deprecation")
    protected AndroidApplicationConfiguration prepareSize(final int initwidth,final int initheight,final int realwidth, final int realheight) {
        // These values are published before anything else so the game code sees the store and
        // device type.
        App.system=system;
        App.subsystem=subsystem;
        App.premium=premium;

        if (system!=MaSystem.GooglePlay) viewAppBrain=false;



        App.system=system;
        Display display=getWindowManager().getDefaultDisplay();
        int phoneWidth=display.getWidth();
        int phoneHeight=display.getHeight();

        int realwidth2=realwidth;
        int realheight2=realheight;
        // A value of -1 means the size reported by the deprecated Display getters is used.
        if (realwidth==-1) realwidth2=phoneWidth;
        if (realheight==-1) realheight2=phoneHeight;

        // REVERSE WIDTH AND HEIGHT (TV NEVER NEED THIS)
        if (subsystem!=MaSystem.TV) {
            // Turns the real size to match the design orientation; for example, a design of
            // 800x480 with a display reported as 1080x1920 becomes 1920x1080.
            if ((realheight2>realwidth2)&&(initheight<initwidth)){
                int temp=realwidth2;
                realwidth2=realheight2;
                realheight2=temp;
            }
            if ((realheight2<realwidth2)&&(initheight>initwidth)) {
                int temp=realwidth2;
                realwidth2=realheight2;
                realheight2=temp;
            }
        }


        float initratio=((float)initwidth)/((float)initheight);
        float realratio=(float)(realwidth2)/(float)realheight2;
        int pxtemp=0;
        int pytemp=0;

        // offset that centres the game area when the aspect ratios differ
        if (realratio>=initratio){
            // Wider screen: a design of 800x480 (ratio 1.667) on 1920x1080 (1.778) gives sum
            // (1.778*800)/1.667 = 853 and dif -53, so px is -26 because int division truncates
            // toward zero; py stays 0.
            int sum=(int)((realratio*((float)(initwidth)))/initratio);
            int dif=initwidth-sum;
            pxtemp=dif/2;
        }else{
            // Taller screen: a design of 800x480 on 1600x1200 (ratio 1.333) gives sum 600 and dif
            // -120, so py is -60.
            int sum=(int)((initratio*((float)(initheight)))/realratio);
            int dif=initheight-sum;
            pytemp=dif/2;
        }
        AndroidApplicationConfiguration cfg=new AndroidApplicationConfiguration();
        cfg.useWakelock=false;
        // The surface renders at the oriented real size, not at the design size.
        cfg.resolutionStrategy=new FixedResolutionStrategy(realwidth2,realheight2);

        DisplayMetrics metrics=new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // App receives the design size, the real size, the centring offsets, the density and the
        // language, so the game can scale and localise.
        App.height=initheight;

        App.width=initwidth;
        App.realwi=realwidth2;
        App.realhe=realheight2;
        App.px=pxtemp;
        App.py=pytemp;
        App.xdpi=metrics.xdpi;
        App.ydpi=metrics.ydpi;
        App.density=metrics.density;
        App.locale=Locale.getDefault().getLanguage();
        return cfg;
    }

    /** Sizes the game with prepareSize, then puts its view and the ads on screen. */
    public void prepareView(App game,final int initwidth,final int initheight,final boolean hasStatusbar,final int realwidth, final int realheight) {
        AndroidApplicationConfiguration cfg=prepareSize(initwidth,initheight,realwidth,realheight);
        // globalLayout must already exist, so onCreateDefault has to run first. The game view is
        // added before the banner, which places the banner above it in the RelativeLayout.
        View gameView=initializeForView(game,cfg);
        globalLayout.addView(gameView);
        if (viewAds) addAdView();

        setContentView(globalLayout);

    }

    public static String[] getTestDevices() {
        return new String[]{
                "4AA3891675403813B5F90B2DEFCEE4F5",
                "5642C3B558C3500EEAE06D7E7A8B0017"
        };
    }

    @Override
    protected void onResume(){
        super.onResume();
        // This lets the payments object pick up again when the activity returns to the foreground.
        if (payments!=null) payments.resume();
    }

    public void onCreateDefault(int orientation){
        setRequestedOrientation(orientation);
        // Creates the layout that prepareView fills; the no-title feature is requested here,
        // before setContentView runs in prepareView, as Android requires.
        globalLayout=new RelativeLayout(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void openUrl(String url) {
        // Opens the URL in whichever app handles ACTION_VIEW for it.
        Uri uri=Uri.parse(url);
        Intent goBrowserIntent=new Intent(Intent.ACTION_VIEW,uri);
        startActivity(goBrowserIntent);
    }

    @Override
    public int getIAnswer() {
        return iAnswer;
    }

    @Override
    public String getUrlString(final String url) {
        // This returns an empty string at once; the fetched text reaches sAnswer only when the
        // thread finishes, so the game polls getSAnswer.
        Thread thread=new Thread(new Runnable(){
            @Override
            public void run() {
                sAnswer=App.readUrl(url);
            }
        });
        thread.start();
        return "";
    }

    public void showView(View view) {
        if (view == null) return;
        view.setEnabled(true);
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        if (view == null) return;
        view.setEnabled(false);
        view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payments gets the first claim on the result; super runs only when there is no payments
        // object or it does not handle the request.
        if (payments==null||!payments.onActivityResult(requestCode,resultCode,data)) super.onActivityResult(requestCode,resultCode,data);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void order(final String command) {
        // Refresh and init are accepted as commands but do nothing here.
        if (command.equals("adRefresh") || command.equals("ads:refresh")) {

        } else if (command.equals("getDeviceID")) {
            this.iAnswer=0;

            String androidId="";
            try{
                // A failed lookup leaves the id empty, and the padding below still guarantees at
                // least four characters.
                androidId=Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);
            }catch(Exception e){}

            androidId=androidId+"012345";
            // Mixes the first four character codes; for example, an id starting "ab12" gives
            // 97+98+49*10+50*7 = 1035.
            this.iAnswer=androidId.charAt(0)+androidId.charAt(1)+androidId.charAt(2)*10+androidId.charAt(3)*7;
        }else if (command.equals("init")){

        }else if (command.equals("gc")){
            System.gc();
        }else if (command.equals("ads:interstitial:show")) {
            // Checking before posting avoids a UI round trip, and the task checks again because
            // ads may be removed in between.
            if (!viewAds) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (viewAds && interstitialAdMob!=null && interstitialAdMob.isLoaded()) {
                        // shownInterstitial is never reset here, so one instance shows at most
                        // maxShowInterstitial interstitials (1 by default).
                        if (shownInterstitial<maxShowInterstitial) {
                            interstitialAdMob.show();
                            shownInterstitial++;
                        }
                    }
                }
            });
        }else if (command.equals("ads:interstitial:load")) {
            if (!viewAds) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    // This only reloads an existing ad. interstitialAdMob is created in
                    // initAdMobInterstitial, and loadAdMobInterstitial dereferences it.
                    if (interstitialAdMob!=null && viewAds) loadAdMobInterstitial();
                }
            });

        }else if (command.equals("ads:interstitial:admob:show")) {
            if (!viewAds) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (viewAds && interstitialAdMob!=null && interstitialAdMob.isLoaded()) {
                        if (shownInterstitial<maxShowInterstitial) {
                            interstitialAdMob.show();
                            shownInterstitial++;
                        }
                    }

                }
            });
        }else if (command.equals("ads:interstitial:admob:load")) {
            if (!viewAds) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (interstitialAdMob!=null && viewAds) loadAdMobInterstitial();
                }
            });

        }else if (command.equals("ads:remove")) {
            // Cleared at once so that ad commands issued before the UI task runs already return
            // early.
            viewAds=false;
            runOnUiThread(new Runnable(){
                public void run(){
                    if (adView!=null) {
                        adView.setEnabled(false);
                        adView.destroy();
                        adView=null;
                    }
                    viewAds=false;
                }
            });
        }else if (command.equals("ads:height")) {
            // Returns the planned pixel height computed in addAdmobView, not the measured one.
            this.iAnswer=adHeight;
        }else if (command.equals("ads:hide")) {
            // The flag makes repeated hide or show commands no-ops and skips needless UI posts.
            if (adsHidden) return;
            adsHidden=true;
            runOnUiThread(new Runnable() {
                public void run(){
                    hideView(adView);
                }
            });
        }else if (command.equals("ads:show")) {
            if (!adsHidden) return;
            adsHidden=false;
            runOnUiThread(new Runnable(){
                public void run(){
                    // The AdMob banner stays hidden while Amazon ads are both allowed and enabled.
                    if (viewAmazonAds && amazonAdEnabled) return;
                    showView(adView);
                }
            });
        }else if (command.equals("adstobottom") || command.equals("ads:bottom")) {
            if (!viewAds) return;
            runOnUiThread(new Runnable(){
                public void run(){
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(adWidth,adHeight);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (adView!=null)
                        adView.setLayoutParams(lp);
                }
            });
        }else if (command.equals("adstotop") || command.equals("ads:top")) {
            if (!viewAds) return;
            runOnUiThread(new Runnable(){
                public void run(){
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(adWidth,adHeight);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (adView!=null)
                        adView.setLayoutParams(lp);
                }
            });
        }else if (command.equals("getdensity")){
            DisplayMetrics metrics=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            fAnswer=metrics.density;
        }else if (command.equals("adheight")){
            DisplayMetrics metrics=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Gives the measured banner height, which is 0 before layout or when there is no
            // banner.
            iAnswer=adView!=null?adView.getHeight():0;
        }else if (command.equals("adwidth")){
            DisplayMetrics metrics=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            iAnswer=adView!=null?adView.getWidth():0;
        }else if (command.startsWith(">")){
            // The game sees this marker until the background fetch overwrites sAnswer.
            sAnswer="empty";
            runOnUiThread(new Runnable(){
                public void run(){
                    getUrlString(command.substring(1));
                }
            });
        }else if (command.startsWith(":")){
            runOnUiThread(new Runnable(){
                public void run(){
                    Toast.makeText(getApplicationContext(),command.substring(1),Toast.LENGTH_LONG).show();
                }
            });
        }else if (command.startsWith("@")) {
            // The command needs at least two '|' separators; the part before the first one is
            // ignored, data[1] becomes the subject and data[2] the body.
            String[] data=command.split("\\|");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, data[1]);
            sendIntent.putExtra(Intent.EXTRA_TEXT, data[2]);
            startActivity(sendIntent);
        }else if (command.startsWith("billing:")) {
            if (payments==null) {
                // Without a payments object every billing command answers 0.
                iAnswer=0;
            } else {
                payments.order(command);
                iAnswer=payments.iAnswer;
                sAnswer=payments.sAnswer;
            }
        }else if (command.startsWith("ask:")) {
            try {
                // The format is ask:question:first:second, so a colon inside the question shifts
                // the fields; fewer than four parts throw inside the try and set iAnswer to 0.
                String[] data=command.split("\\:");
                // iAnswer stays -1 while the dialog is open, then becomes 1 for the positive
                // button or 2 for the negative one.
                iAnswer=-1;

                final String question=data[1];
                final String answer1=data[2];
                final String answer2=data[3];
                runOnUiThread(new Runnable(){
                    public void run(){
                        AlertDialog.Builder builder = new AlertDialog.Builder(AndAppHelperEssential.this);
                        builder.setMessage(question)
                                .setCancelable(false)
                                .setPositiveButton(answer1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        iAnswer=1;
                                    }
                                })
                                .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        iAnswer=2;
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            } catch (Exception e) {
                iAnswer=0;
            }
        }else{
            // Unmatched commands go to actionOrder, which is empty here and can be overridden by
            // subclasses.
            actionOrder(command);
        }
    }

    public void actionOrder(String command) {

    }

    protected boolean isal(){
        try{
            // Returns true only when a class with this name can be loaded.
            Class.forName("smaliHook");
            return true;
        }catch(Exception e){
            return false;
        }
    }

    @Override
    public String getSAnswer() {
        return sAnswer;
    }

    @Override
    public float getFAnswer() {
        return fAnswer;
    }

    protected void initAmazon() {

    }

    protected void initMoPub() {

    }


    public void initAdmob() {
        // The banner is created on first use and reused afterwards, and each call requests a new
        // ad.
        if (adView==null) addAdmobView();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }


    @Override
    protected void onDestroy(){
            super.onDestroy();
            // Payments and the banner are released after the base class has finished its own
            // teardown.
            if (payments!=null) payments.destroy();
            if (adView!=null) adView.destroy();
    }

    public void addAdmobView(){
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // AdSize.BANNER is 320x50 dp and one extra dp is kept in each direction; for example, a
        // density of 2.0 gives 642x102 pixels.
        adWidth=(int)(321*metrics.density);
        adHeight=(int)(51*metrics.density);


        Gdx.app.log("test", "addingAdView");
        adView=new AdView(this);
        adView.setAdUnitId(adMobCode);
        adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(adWidth,adHeight);
        // The rules default to the bottom centre of the layout.
        lp.addRule(adsParam1);
        lp.addRule(adsParam2);
        globalLayout.addView(adView,lp);
    }

    public void removeAds(){
        // Does the same teardown as the ads:remove command, but on the calling thread instead of
        // through runOnUiThread.
        if (adView!=null) {
            adView.setEnabled(false);
            adView.destroy();
            adView=null;
        }
        viewAds=false;
    }

    InterstitialAd interstitialAdMob;
    public String interstitialAdMobCode="";
    /**
     * Counts the interstitials shown by this instance; order compares it with maxShowInterstitial
     * and never resets it.
     */
    int shownInterstitial=0;
    int maxShowInterstitial=1;
    public void initAdMobInterstitial() {
        // This must run before any interstitial command, because until then interstitialAdMob is
        // null and those commands do nothing.
        interstitialAdMob=new InterstitialAd(this);
        interstitialAdMob.setAdUnitId(interstitialAdMobCode);
        loadAdMobInterstitial();
    }

    public void loadAdMobInterstitial(){
        AdRequest.Builder builder=new AdRequest.Builder();
        // Each listed test device receives test ads instead of live ones.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        for (String x : getTestDevices())
            builder.addTestDevice(x);
        // This dereferences interstitialAdMob, so initAdMobInterstitial must have run first.
        interstitialAdMob.loadAd(builder.build());
    }

}
