/*
 * Sets up the game activity: it prepares the view, fills in the ad codes and flags, builds the
 * solitaire game object, translates its difficulty labels and hands it to create. The ad flags are
 * copied into the game's static fields, so the activity fields must be set before they are read.
 */
package ixbevik.freecellhd;

import android.os.Bundle;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Mel;
import ixbevik.masolitaireshelper.SolitaAndroid;

public class FreeCellSolitaireHDActivity extends SolitaAndroid {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		prepareView(false);
		App.system=MaSystem.GooglePlay;


		interstitialAdMobCode="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
		adMobCode="YOUR_ADMOB_BANNER_UNIT_ID";
		amazonCode="YOUR_AMAZON_APP_KEY";
		viewAds=true;
		viewAmazonAds=false;
		viewMoPubAds=true;
		adsInterstitials=true;
		adsBanners=false;
		App.calculatePxy();		



		app = new GameAppKlondikeSolitaire(this);
		// Puts the last-shown time 60 seconds after the current Unix time.
		interstitialLastShown=Mel.getUnixtime()+60;
        onCreatePaymentsAndAds("", false);
        GameAppKlondikeSolitaire game=(GameAppKlondikeSolitaire)app;
		game.buttonspos="modern";
		GameAppKlondikeSolitaire.showHint=true;
		// Each label goes through the game's locale lookup; for example "Medium" comes back as
		// "Medio" when the locale is "es", and unchanged when the locale is null or "en".
		game.easy=game.gl(game.easy);
		game.medium=game.gl(game.medium);
		game.hard=game.gl(game.hard);
		game.gamePackage="ixbevik.freecellhd";
		game.logotop=35;
		game.finishAnimation=4;
		GameAppKlondikeSolitaire.hasBannerAds=adsBanners;
		GameAppKlondikeSolitaire.noBanners=!adsBanners;
		GameAppKlondikeSolitaire.hasInterstitials=adsInterstitials;
		create(game);

	}

}
