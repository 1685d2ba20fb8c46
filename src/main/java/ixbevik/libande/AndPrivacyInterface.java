package ixbevik.libande;

/**
 * The caller of AndPrivacy.init hears through this when consent is settled or ads are to go.
 */
public interface AndPrivacyInterface {
	void privacyInitialized();
	void privacyRemoveAds();
}
