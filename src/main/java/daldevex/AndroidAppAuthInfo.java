package daldevex;

import go.Seq;

/**
 * App identity sent with service authentication: OS, app version and a tag map, all held natively.
 */
public final class AndroidAppAuthInfo implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	/**
	 * Handle to the native object. It is final, so one proxy always refers to the same native
	 * object.
	 */
	private final int refnum;
	
	/**
	 * Raises the native reference count before the handle crosses to the core, and returns the
	 * same handle so it can be passed on.
	 */
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Wraps an existing native object by handle; the public constructor allocates one with __New.
	 */
	AndroidAppAuthInfo(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/**
	 * Allocates a new native object. Registering it ties the native object's release to this proxy
	 * being collected.
	 */
	public AndroidAppAuthInfo() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getOs();
	public final native void setOs(String v);
	
	public final native String getVersion();
	public final native void setVersion(String v);
	
	public final native AndroidMapIterator getTags();
	public final native void setTags(AndroidMapIterator v);
}
