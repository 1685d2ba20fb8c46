package ixbevik.liband;

import android.content.pm.ActivityInfo;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import ixbevik.libande.AndAppHelperEssential;
import ixbevik.libese.App;
import ixbevik.libese.Mel;
import ixbevik.mapaymentsgoogleplay.MaPaymentsGooglePlay;

/**
 * Activity base for a landscape game on a 1280x800 table. onCreate calls prepareView first, which
 * sets up the window and the App sizes, then builds the game into app, then calls
 * onCreatePaymentsAndAds, which puts it on screen with its payments and ads.
 */
public class AndAppHelper extends AndAppHelperEssential {
    public App app;
    public boolean adsInterstitials=false;
    public boolean adsBanners=false;
    /** Unix time in seconds; no interstitial is shown before it. */
    public long interstitialLastShown=0;
    AndroidApplicationConfiguration cfg;

    /**
     * Window setup and sizes, before the game exists. Like prepareView(App, ...), the window stays
     * fullscreen whatever hasStatusbar says.
     */
    public void prepareView(boolean hasStatusbar) {
        onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cfg=prepareSize(1280,800,-1,-1);
    }

    /**
     * Puts the game view of app on screen, with the banner on top of it. key is the store key for
     * the payments, made only when withPayments is set.
     */
    public void onCreatePaymentsAndAds(String key, boolean withPayments) {
        globalLayout.addView(initializeForView(app,cfg));
        if (withPayments) payments=new MaPaymentsGooglePlay(this,key);
        if (viewAds&&adsInterstitials) initAdMobInterstitial();
        if (viewAds&&adsBanners) initAdmob();
        setContentView(globalLayout);
    }

    @Override
    public void order(final String command) {
        if ((command.equals("ads:interstitial:show")||command.equals("ads:interstitial:admob:show"))&&Mel.getUnixtime()<interstitialLastShown) return;
        super.order(command);
    }
}
