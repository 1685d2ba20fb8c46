package ixbevik.libese;

/**
 * The activity side that App talks to: orders go out as strings and their answers are read back
 * through the getters.
 */
public interface IActivityHandler {
	void openUrl(String url);
	void order(String command);
	int getIAnswer();
	float getFAnswer();
	String getSAnswer();
	String getUrlString(String url);
}
