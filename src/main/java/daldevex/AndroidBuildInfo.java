package daldevex;

import go.Seq;

/**
 * Build details of the native core; no field is read from Java, so only the handle is kept.
 */
public final class AndroidBuildInfo implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Wraps a handle the core already holds. Tracking it ties the native object's release to this
	 * proxy.
	 */
	AndroidBuildInfo(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidBuildInfo() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
}
