/*
 * Builds an AdMob banner view, places it in the caller's RelativeLayout and starts loading an ad,
 * returning the view so the caller can keep or remove it. The shorter overload uses the standard
 * banner size, and placement comes from two static layout rules that can be changed before
 * calling.
 */
package ixbevik.libande;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MaAds {
    /**
     * RelativeLayout rule verbs applied to every new banner; the default is bottom, horizontally
     * centred.
     */
    public static int adsParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static int adsParam2 = RelativeLayout.CENTER_HORIZONTAL;

    int adWidth = 0;
    int adHeight = 0;

    public com.google.android.gms.ads.AdView addAdmobView(final AndroidApplication app, RelativeLayout layout, String id) {

        return addAdmobView(app, layout, id, AdSize.BANNER);
    }

    public AdView addAdmobView(final AndroidApplication app, RelativeLayout layout, String id, AdSize adsize) {

        DisplayMetrics metrics = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // The layout box is one dp larger each way than a 320x50 dp banner, whatever adsize is
        // passed; at density 2.0 that is 642 x 102 px.
        int adWidth = (int)(321.0f*density);
        int adHeight = (int)(51.0f*density);

        Gdx.app.log("test","addingAdView");
        final AdView adView = new AdView(app);
        adView.setAdUnitId(id);
        adView.setAdSize(adsize);
        adView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);


        adParams.addRule(adsParam1);
        adParams.addRule(adsParam2);
        layout.addView(adView, adParams);

        adView.setVisibility(View.VISIBLE);

        // Requests from the listed test devices receive test ads.
        AdRequest.Builder builder = new AdRequest.Builder();

        //Add test devices here, one per line

        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        builder.addTestDevice("56EF49E6265B6111539681F55E543CB6");

        builder.addTestDevice("4AFBFA5BF101B217C9588266C42BD41A");

        builder.addTestDevice("682237D5D4EFAED2659874A5A8DC46A6");

        builder.addTestDevice("72B9FB9D9472BB06C9DAEC0D1122E7A2");

        // end of test devices list

        adView.loadAd(builder.build());

        return adView;
    }

}
