package daldevex;

/**
 * App-level service calls: config and translations come back as raw bytes for the caller to
 * decode.
 */
public interface AndroidAppApi {
	/**
	 * Called with no arguments; what it releases is not visible from the Java side.
	 */
	void close();
	/**
	 * The argument is a native-backed proxy, filled through AndroidAppInfo's setters before the
	 * call.
	 */
	byte[] config(AndroidAppInfo p0);
	byte[] getTranslations(AndroidAppInfo p0);
	void postFeedback(AndroidPostFeedbackRequest p0);
	void verifyPurchases(AndroidAppInfo p0);
}
