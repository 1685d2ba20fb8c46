package ixbevik.libande;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import ixbevik.android.AndSelfPromo;
import ixbevik.libese.Logg;

public class AndPrivacy {

    /**
     * Values for statusAdmob: the negative ones mean no answer yet (request pending or never
     * made), zero means outside the EEA and the positive ones mean inside it.
     */
    public static final int PRIVACY_WAITING = -1;
    public static final int PRIVACY_UNCHECKED = -2;
    public static final int PRIVACY_NONEUROPEAN = 0;
    public static final int PRIVACY_EUROPEAN_UNKNOWN = 1;
    public static final int PRIVACY_EUROPEAN_COOKIECONSENTED = 2;
    public static final int PRIVACY_EUROPEAN_CONSENTED = 3;

    /**
     * Static, so it holds for the whole process: once the dialog has been built, showCookieDialog
     * will not build it again unless the stored flag says the user agreed.
     */
    public static boolean alreadyShown = false;

    /**
     * Chooses the pay=true or pay=false query sent to the page and gates userWantsToPay.
     */
    public static boolean removeAdsOption;
    /**
     * Forces onlyNonPersonalised to true and picks the non-personalised privacy policy page.
     */
    public static boolean alwaysNonPersonalised = false;

    public static final int CONSENT_SHOWN = 0;
    public static final int CONSENT_NOTSHOWN = -1;

    public AndSelfPromo selfpromo = new AndSelfPromo();

    /**
     * Both flags must be true before tryShowingConsentDialog does anything; the consent listener
     * sets the first on success or failure, onInitializationFinished sets the second.
     */
    boolean readyToShowConsentAdmob = false;
    boolean readyToShowConsentMopub = false;

    /**
     * Starts UNCHECKED; init moves it to WAITING while the request runs, and the listener sets
     * EUROPEAN_UNKNOWN, NONEUROPEAN, or UNCHECKED again on failure.
     */
    int statusAdmob = PRIVACY_UNCHECKED;
    int statusMopub = PRIVACY_UNCHECKED;

    int statusCombined = PRIVACY_UNCHECKED;

    /**
     * Becomes CONSENT_SHOWN when the SDK already holds a non-UNKNOWN status or when the page sends
     * the agree action.
     */
    int statusConsentShown = CONSENT_NOTSHOWN;

    /**
     * Set by init and used by tryShowingConsentDialog and cookieUserAgreed, so init must run
     * before either is reached.
     */
    AndPrivacyInterface callback;

    public static final String admobId = "pub-0000000000000000";

    public boolean privacyInitialised = false;

    /**
     * Built by showCookieDialog; destroy, pause and removeAds close or release them.
     */
    WebView webView = null;
    Dialog dialog = null;
    Context context;

    /**
     * Each release is null-checked, so this works even if no dialog or WebView was ever built.
     */
    public void destroy() {

        if (dialog!=null) {
            dialog.hide();
            dialog.dismiss();
        }

        if (webView!=null) {
            webView.destroy();
        }
        if (selfpromo!=null) {
            selfpromo.destroy();
        }
    }

    /**
     * Puts every status and readiness field back to the values the field initialisers give.
     */
    public void AndPrivacy() {
        statusAdmob = PRIVACY_UNCHECKED;
        statusMopub = PRIVACY_UNCHECKED;
        statusCombined = PRIVACY_UNCHECKED;
        readyToShowConsentAdmob = false;
        readyToShowConsentMopub = false;
        statusConsentShown = CONSENT_NOTSHOWN;
    }

    public void tryShowingConsentDialog(final Context context) {

        // This copy of the stored flag is only logged; the decision based on it is made in
        // showCookieDialog.
        boolean alreadyAgreed = false;
        Preferences prefs=Gdx.app.getPreferences("prefs");
        if (prefs.getBoolean("cookieConsented",false)) {
            alreadyAgreed = true;
        }

        Logg.list("PRIVACY","alreadyAgreed?",alreadyAgreed,alreadyShown);

        Logg.list("PRIVACY",statusConsentShown);

        if (readyToShowConsentMopub==false) {
            return;
        }

        if (readyToShowConsentAdmob==false) {
            return;
        }

        // A failed request sets statusAdmob back to UNCHECKED rather than WAITING, so failure
        // still lets the flow continue past this check.
        if (statusAdmob == PRIVACY_WAITING) {
            return;
        }

        // For example, an SDK status of PERSONALIZED sets CONSENT_SHOWN, so no dialog appears and
        // initialisation is reported at once.
        if (statusConsentShown == CONSENT_SHOWN) {
            // no need to show the dialog, it was shown and filled
            if (privacyInitialised==false) {
                privacyInitialised = true;

                Logg.list("PRIVACY","init1");
                callback.privacyInitialized();
            }
            privacyInitialised = true;
            return;
        }

       showCookieDialog();
    }


    // General interface

    public void cookieUserAgreed() {

        // EUROPEAN_UNKNOWN covers every EEA or unknown-location user, so agreeing writes
        // NON_PERSONALIZED into the SDK for them; users outside the EEA get no SDK write.
        if (statusAdmob == PRIVACY_EUROPEAN_UNKNOWN) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        if (privacyInitialised==false) {
            privacyInitialised = true;

            Logg.list("PRIVACY","init2");
            callback.privacyInitialized();
        }

        privacyInitialised = true;
        Preferences prefs=Gdx.app.getPreferences("prefs");
        // Persisting the flag makes later showCookieDialog calls skip the dialog and come straight
        // here.
        prefs.putBoolean("cookieConsented",true);
        prefs.flush();

        Logg.list("PRIVACY","cookieConsented");
    } 


    public void userWantsToPay() {
        if (removeAdsOption) {
            callback.privacyRemoveAds();
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A labelRes of 0 means the label was given as a literal string, so nonLocalizedLabel is
        // used; otherwise the resource is resolved for the current locale.
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    /**
     * Closes an open consent dialog but leaves the WebView alive for destroy.
     */
    public void removeAds() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Because alreadyShown stays true, a consent dialog dismissed here is not rebuilt later unless
     * the stored flag is set.
     */
    public void pause() {

        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }

        if (selfpromo!=null) {
            if (selfpromo.dialog!=null) {
                if (selfpromo.dialog.isShowing())
                    selfpromo.dialog.dismiss();
            }
        }
    }

    public void showCookieDialog() {

        Preferences prefs=Gdx.app.getPreferences("prefs");

        boolean alreadyAgreed = false;
        if (prefs.getBoolean("cookieConsented",false)) {
            alreadyAgreed = true;
        }

        Logg.list("PRIVACY","alreadyAgreed",alreadyAgreed,alreadyShown);

        // A stored agreement skips the dialog entirely and reports initialisation instead.
        if (alreadyAgreed) {
            cookieUserAgreed();
        } else {
            if (alreadyShown) return;

            Logg.list("PRIVACY", "SHOWING");

            alreadyShown = true;

            // An older dialog is closed before its reference is replaced, so it is not left on
            // screen.
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            dialog = new Dialog(context);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Sizes in dp: 1080 px wide at density 2.75 gives about 392 dp, and 90% of that is
            // 352 dp, which the window takes as 968 px.
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;

            float percWidth = 0.9f;
            float percHeight = 0.9f;

            dialog.getWindow().setLayout((int)(dpWidth*percWidth*displayMetrics.density), (int)(dpHeight*percHeight*displayMetrics.density));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            webView = new WebView(context);
            dialog.setContentView(webView);
            // Not cancelable, so back presses cannot close it; only the agree action, pause,
            // removeAds or destroy dismiss it.
            dialog.setCancelable(false);
            webView.getSettings().setJavaScriptEnabled(true);

            String name = getApplicationName(context);

            // The app name is URL-encoded for the query, for example "My Game" becomes
            // "My%20Game".
            if (removeAdsOption==false) {
                webView.loadUrl("file:///android_asset/cookie.html?pay=false&name="+Uri.encode(name));
            } else {
                webView.loadUrl("file:///android_asset/cookie.html?pay=true&name="+Uri.encode(name));
            }

            // Fixing text zoom at 100 keeps the system font scale from resizing the page.
            webView.getSettings().setTextZoom(100);

            webView.setWebViewClient(new android.webkit.WebViewClient(){
                boolean isInternalRedirect;

                // Null or empty URLs count as not being consent URLs.
                private boolean isConsentFormUrl(String url) {
                    return (!TextUtils.isEmpty(url) && url.startsWith("consent://"));
                }
                private void handleUrl(String url) {

                    if (!isConsentFormUrl(url)) {
                        return;
                    }

                    isInternalRedirect = true;
                    Uri uri = Uri.parse(url);
                    String action = uri.getQueryParameter("action");

                    Logg.list("PRIVACY", "action", action);

                    switch (action) {
                        case "privacy":
                            if (alwaysNonPersonalised) {
                                Gdx.net.openURI("http://gamestudio.example/privacy-policy-for-ad-supported-games-npa");

                            } else {
                                Gdx.net.openURI("http://gamestudio.example/privacy-policy-for-ad-supported-games");
                            }

                            break;
                        case "pay":
                            userWantsToPay();
                            break;
                        case "agree":
                            // Set before cookieUserAgreed so any later tryShowingConsentDialog
                            // call takes the no-dialog branch.
                            statusConsentShown = CONSENT_SHOWN;
                            dialog.dismiss();
                            cookieUserAgreed();
                            break;
                    }
                }
                @Override
                public void onLoadResource(WebView view, String url) {
                    // Catches consent URLs loaded as resources, which never pass through
                    // shouldOverrideUrlLoading.
                    handleUrl(url);
                }

                // Returning true keeps the WebView from navigating to the consent scheme; any
                // other URL loads normally inside the dialog.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    String url = request.getUrl().toString();

                    if (isConsentFormUrl(url)) {
                        handleUrl(url);
                        return true;
                    }
                    return false;
                }

                // Older overload taking a plain URL string, handled the same way as the
                // request-based one.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (isConsentFormUrl(url)) {
                        handleUrl(url);
                        return true;
                    }
                    return false;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);


                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

            });

            dialog.show();
        }
    }

    /**
     * Only the first call while UNCHECKED sends the request; after a failure the status is
     * UNCHECKED again, so a later init retries.
     */
    public void init(final Context context, String key, AndPrivacyInterface callback) {

        this.callback = callback;
        this.context = context;

        if (statusAdmob == PRIVACY_UNCHECKED) {
            statusAdmob = PRIVACY_WAITING;

            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            String[] publisherIds = { admobId };
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(com.google.ads.consent.ConsentStatus status) {
                    Logg.list("PRIVACY", status);

                    readyToShowConsentAdmob = true;

                    // EEA and unknown locations are both treated as European.
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        statusAdmob = PRIVACY_EUROPEAN_UNKNOWN;
                    }
                    else {
                        statusAdmob = PRIVACY_NONEUROPEAN;
                    }

                    // Either personalised or non-personalised status counts as already answered.
                    if (status == com.google.ads.consent.ConsentStatus.UNKNOWN) {
                        statusConsentShown = CONSENT_NOTSHOWN;
                    } else {
                        statusConsentShown = CONSENT_SHOWN;
                    }

                    tryShowingConsentDialog(context);
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Logg.list("PRIVACY","admob-noinfo");
                    readyToShowConsentAdmob = true;
                    statusAdmob = PRIVACY_UNCHECKED;

                    tryShowingConsentDialog(context);
                }
            });
        }

        // Runs at once, usually before the listener answers; statusAdmob is then WAITING, so
        // tryShowingConsentDialog returns and the listener drives the flow later.
        onInitializationFinished();
    }

    /**
     * Only a confirmed non-EEA result allows personalised ads; pending, failed or EEA results
     * return true, for example WAITING (-1) gives true.
     */
    public boolean onlyNonPersonalised() {
        if (alwaysNonPersonalised) return true;
        if (statusAdmob!=PRIVACY_NONEUROPEAN) return true; // in europe and user didn't agree

        return false;
    }

    /**
     * Public, so it can be called again; each call retries tryShowingConsentDialog with the stored
     * context.
     */
    public void onInitializationFinished() {
        readyToShowConsentMopub = true;
        tryShowingConsentDialog(context);
    }
}
