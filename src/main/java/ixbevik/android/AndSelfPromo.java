package ixbevik.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Gdx;

import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;

public class AndSelfPromo {
	public Dialog dialog;
	WebView webView = null;
	/**
	 * Together with count this caps shows per instance; show increments count even when called
	 * directly.
	 */
	final int maxShow=1;
	int count=0;
	
	public void destroy(){
		if(dialog!=null){
			dialog.hide();
			dialog.dismiss();
		}
		if(webView!=null)webView.destroy();
	}
	
	/**
	 * Returns false on TV or when self ads are off; otherwise shows with 50% probability while
	 * count is below maxShow.
	 */
	public boolean maybeShow(Context context){
	
		if(App.isSystem(MaSystem.TV)) return false;
		if(AndPremium.viewSelfAds==false) return false;
		Logg.list("SELFAD","maybeShow");
		if(count<maxShow&&Math.random()>0.5){
			Logg.list("SELFAD","showing");
			show(context);
			return true;
		}
		return false;
		
	}
	
	
	public static String getApplicationName(Context context) {
		 ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// A label resource id of 0 means the label exists only as a plain string, so
		// nonLocalizedLabel is used instead.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		}
	
	public void show(Context context){
		count++;
		final String gateway=App.getStoreString();
        dialog = new Dialog(context);
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final float sw = dm.widthPixels;
		final float sh = dm.heightPixels;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logg.list("SELFAD",dialog.getWindow().getDecorView().getWidth(),dialog.getWindow().getDecorView().getHeight(),sw,sh);
        webView = new WebView(context);
        // The dismiss listener destroys this exact WebView even if the field is later replaced by
        // another show call.
        final WebView shown = webView;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) { shown.destroy(); }
        });
        dialog.setCancelable(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
        dialog.setContentView(webView);
        getApplicationName(context);
        String app= context.getPackageName();
        // The query sends the store string as s and the package name as g.
        webView.loadUrl("https://promo.example/g/dds/?s="+gateway+"&g="+app);
        dialog.hide();
        
		webView.setWebViewClient(new WebViewClient() {
			
			boolean isInternalRedirect;
		
			@Override
			public void onLoadResource(WebView view, String url) {
				handleUrl(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				String url = request.getUrl().toString();

				if (isFormUrl(url)) {
					handleUrl(url);
					return true;
				}

				return false;
			}
			

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (isFormUrl(url)) {
					handleUrl(url);
					return true;
				}

				return false;
			}

			private boolean isFormUrl(String url) {
				return !TextUtils.isEmpty(url) && url.startsWith("selfad://");
			}

			private void handleUrl(String url) {
				if (isFormUrl(url)) {
					
					isInternalRedirect = true;
					Uri uri = Uri.parse(url);
					String action = uri.getQueryParameter("action");
					String what = uri.getQueryParameter("what");
					Logg.list("SELFAD","action",action);
					
					// "download" appends what to the market URL prefix; "openurl" opens what as
					// given; other actions are ignored.
					switch (action){
					case "close":
						dialog.dismiss();
						break;
					case "download": 
						Gdx.net.openURI(App.getMarketUrlStart()+what);
						dialog.dismiss();
						break;
					case "openurl": 
						Gdx.net.openURI(what);
						dialog.dismiss();
						break;
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Shows the dialog once the page has finished loading and reapplies the
				// transparent background.
				dialog.show();
				webView.setBackgroundColor(Color.TRANSPARENT);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

		});
        
        
        dialog.show();
        // The dialog becomes a square of 90% of the shorter screen side, e.g. 1920x1080 gives
        // 972x972.
        if(sw>sh){
        	dialog.getWindow().setLayout((int)(sh*0.9f), (int)(sh*0.9f));
        }else{
        	dialog.getWindow().setLayout((int)(sw*0.9f), (int)(sw*0.9f));
        }

        webView.setBackgroundColor(Color.TRANSPARENT);
	}
	
}
