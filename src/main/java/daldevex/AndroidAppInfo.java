package daldevex;

import go.Seq;

// AndroidAppInfo describes the app, its device and its purchases.
public final class AndroidAppInfo implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	/**
	 * Handle to the native object; both constructors register it with Seq.trackGoRef.
	 */
	private final int refnum;
	
	/**
	 * Adds a native reference for this handle before it is handed across, then returns the same
	 * handle.
	 */
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Wraps a handle that already exists without allocating. The public constructor below
	 * allocates one through __New.
	 */
	AndroidAppInfo(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidAppInfo() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getVersion();
	public final native void setVersion(String v);
	
	public final native String getAppLang();
	public final native void setAppLang(String v);
	
	public final native String getOs();
	public final native void setOs(String v);
	
	public final native String getOsLang();
	public final native void setOsLang(String v);
	
	public final native String getDevice();
	public final native void setDevice(String v);
	
	public final native String getDeviceType();
	public final native void setDeviceType(String v);
	
	public final native String getInstallSource();
	public final native void setInstallSource(String v);
	
	/**
	 * Milliseconds since the Unix epoch; 0 when never set.
	 */
	public final native long getInstallTimeUnixMs();
	/**
	 * Only a long reaches this setter. A map value passed as an Integer is skipped and leaves the
	 * field at 0.
	 */
	public final native void setInstallTimeUnixMs(long v);
	
	/**
	 * Tags and purchases are interfaces, so the stored value is whatever implementation the caller
	 * supplies.
	 */
	public final native AndroidMapIterator getTags();
	public final native void setTags(AndroidMapIterator v);
	
	/**
	 * Like tags, purchases are stored as whatever iterator the caller supplies.
	 */
	public final native AndroidPurchaseBriefIterator getPurchases();
	public final native void setPurchases(AndroidPurchaseBriefIterator v);
}
