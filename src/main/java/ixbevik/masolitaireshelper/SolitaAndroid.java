/*
 * Activity helper that lays an overlay WebView over the game and carries out text commands from
 * it. create() adds a hidden, non-touchable WebView three quarters of the screen wide and
 * registers a JavaScriptInterface named "Android". actionOrder() dispatches on the command, either
 * by its first character or by its whole text: '^' launches an installed app or opens its store
 * page, '*' shows the WebView with a URL or inline HTML, and "hideHint" blanks and hides it.
 * create() must run before any web command, because those commands use wv.
 */
package ixbevik.masolitaireshelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.List;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.klondikesolitairehd.KSGame;
import ixbevik.liband.AndAppHelper;
import ixbevik.libese.Logg;

////////////////////////////////////////////////////////////////////////////////////////////////////
public class SolitaAndroid extends AndAppHelper {
    /**
     * Converts dp using densityDpi / 160; for example, 55 dp at 480 dpi gives 55 * 3 = 165 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    WebView wv;
    GameAppKlondikeSolitaire game;

    public void create(GameAppKlondikeSolitaire game) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The view starts with an empty document and GONE, so later commands only need to load
        // content and show it.
        wv = new WebView(this);
        this.game = game;
        // The '*' branch of actionOrder re-registers the bridge under the same name with the
        // current level as its game.
        wv.addJavascriptInterface(new JavaScriptInterface(this, null), "Android");
        wv.loadData("", "text/html", "utf-8");
        wv.setVisibility(View.GONE);
        wv.getSettings().setTextZoom(100);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (GameAppKlondikeSolitaire.hasBannerAds) {
            // With banner ads, the height fills the screen minus 55 dp; without them, it wraps its
            // content.
            params.height = (int) (metrics.heightPixels - convertDpToPixel(55, this));
        }
        params.width = (int) (metrics.widthPixels * 0.75f);

        // Because the view is not focusable or touchable, input reaches the game underneath; the
        // layout flags let it extend past the screen insets.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.windowAnimations = 0;

        // globalLayout comes from AndAppHelper.
        globalLayout.addView(wv, params);
    }

    @Override
    public void actionOrder(String command) {

        // Commands run on the UI thread because they change views and start activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty command throws here, since there is no first character.
                if (command.charAt(0) == '^') { // MARKET
                    try {
                        String tail = command.substring(1);
                        // The first activity handling ACTION_MAIN whose class name starts with the
                        // tail is launched, with the tail as its package; for example,
                        // "com.x.game" matches "com.x.game.MainActivity".
                        List<ResolveInfo> installApps = SolitaAndroid.this.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN), 0);
                        for (int i = 0; i < installApps.size(); i++) {
                            Logg.list(installApps.get(i).activityInfo.name);
                            if (installApps.get(i).activityInfo.name.startsWith(tail)) {
                                Intent setintent = new Intent();
                                setintent.setClassName(tail, installApps.get(i).activityInfo.name);
                                setintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SolitaAndroid.this.startActivity(setintent);
                                return;
                            }
                        }
                        // When no installed activity matches, the store page is opened from
                        // getMarketUrlStart() plus the tail.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameAppKlondikeSolitaire.getMarketUrlStart() + tail));
                        SolitaAndroid.this.startActivity(intent);
                    } catch (Exception e) {
                        // Any exception during the lookup or launch falls back to the same store
                        // URL.
                        String tail = command.substring(1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameAppKlondikeSolitaire.getMarketUrlStart() + tail));
                        SolitaAndroid.this.startActivity(intent);
                    }

                } else if (command.charAt(0) == '*') { // WEB
                    wv.setVisibility(View.VISIBLE);
                    wv.getSettings().setJavaScriptEnabled(true);
                    String tail = command.substring(1);
                    // A tail starting with "http" is loaded as a remote page with the bridge
                    // removed; any other tail is treated as HTML markup.
                    if (tail.startsWith("http")) {
                        wv.removeJavascriptInterface("Android");
                        wv.loadUrl(tail);
                        wv.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        // The bridge gets the current level cast to KSGame, so the cast fails if
                        // the level is another type.
                        wv.addJavascriptInterface(new JavaScriptInterface(SolitaAndroid.this, (KSGame) game.level), "Android");

                        wv.getSettings().setJavaScriptEnabled(true);
                        wv.setBackgroundColor(Color.TRANSPARENT);
                        wv.setVerticalScrollBarEnabled(true);
                        // The asset base URL makes relative references in the markup resolve to
                        // files in the app's assets.
                        wv.loadDataWithBaseURL("file:///android_asset/", tail, "text/html", "UTF-8", "UTF-8");
                    }

                } else if (command.equals("hideHint")) {
                    // Loading an empty document drops the old page before the view is removed from
                    // the layout with GONE.
                    wv.loadData("", "text/html", "utf-8");
                    wv.setVisibility(View.GONE);

                } else if (command.equals("gplay:ach:win")) {
                    try {
                        SolitaAndroid.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean gplay = GameAppKlondikeSolitaire.gplay;
                            }
                        });

                    } catch (Exception e) {
                    }

                } else if (command.equals("gplay:ach:5ws")) {
                    try {
                        SolitaAndroid.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } catch (Exception e) {
                    }

                } else if (command.equals("gplay:ach:5ws4")) {
                    try {
                        SolitaAndroid.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } catch (Exception e) {
                    }

                } else if (command.equals("gplay")) {
                    try {
                        SolitaAndroid.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } catch (Exception e) {
                    }
                }

            }
        });
    }
}
////////////////////////////////////////////////////////////////////////////////////////////////////
