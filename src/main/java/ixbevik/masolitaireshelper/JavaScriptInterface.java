/*
 * A bridge object whose annotated methods JavaScript in a page can call. It clears and reads game
 * statistics, passes text keys to the KSGame it holds, opens URLs, writes to the log, and hides
 * the owning activity's WebView.
 */
package ixbevik.masolitaireshelper;

import android.view.View;

import com.badlogic.gdx.Gdx;

import ixbevik.klondikesolitairehd.KSGame;

public class JavaScriptInterface {
    SolitaAndroid mContext;
    KSGame game;
    /** Instantiate the interface and set the context */
    JavaScriptInterface(SolitaAndroid c, KSGame _game) {
        mContext = c;
        game=_game;
    }

    @android.webkit.JavascriptInterface
    public void clearStats(){
        game.state.clearStats();
    }

    @android.webkit.JavascriptInterface
    public void url(String url){
        Gdx.net.openURI(url);
    }

    @android.webkit.JavascriptInterface
    public String gl(String key){
        return game.gl(key);
    }

    @android.webkit.JavascriptInterface
    public void log(String mess){
        Gdx.app.log("test",mess);
    }

    @android.webkit.JavascriptInterface
    public String getGameName(String prefix){
        // An empty state.game selects one of three fixed prefixes; any other prefix returns an
        // empty string.
        if (game.state.game.equals("")){
            if(prefix.equals("klondikeeasy")) return game.gl(game.ap.easy);
            if(prefix.equals("klondikemedium")) return game.gl(game.ap.medium);
            if(prefix.equals("klondikehard")) return game.gl(game.ap.hard);
            return "";
           }   else {
            // NORMAL GAME + MODIFIER
            return game.glName(game.state.game, prefix);
        }

    }

    @android.webkit.JavascriptInterface
    public String getStat(String _stat,int _multiplier){
        // The preference key is the game, stat and multiplier joined together, so game "x", stat
        // "wins" and multiplier 3 read "xwins3"; a missing key yields "0".
        return ""+Gdx.app.getPreferences("stats2").getLong(game.state.game+_stat+_multiplier,0);
    }

    @android.webkit.JavascriptInterface
    public void hide(){
       // JavaScript bridge calls arrive off the UI thread, and views may be changed only on the UI
       // thread. This hides the view with INVISIBLE, whereas "hideHint" uses GONE.
       mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            mContext.wv.setVisibility(View.INVISIBLE);
            }
        });
    }

}
