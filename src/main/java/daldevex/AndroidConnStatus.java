package daldevex;

import go.Seq;

/**
 * Connection status as a single string such as "connecting", "connected" or "disconnected"; the
 * value lives on the native side.
 */
public final class AndroidConnStatus implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	/**
	 * Raises the native reference count before the handle crosses to the core.
	 */
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Wraps an existing native object by its handle, as when the core reports a status.
	 */
	AndroidConnStatus(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidConnStatus() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getStatus();
	/**
	 * Stores any string. Nothing here restricts it to the known status values.
	 */
	public final native void setStatus(String v);
}
