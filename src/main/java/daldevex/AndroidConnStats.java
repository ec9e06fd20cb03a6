package daldevex;

import go.Seq;

/**
 * Traffic statistics of the native core; no field is read from Java, so only the handle is kept.
 */
public final class AndroidConnStats implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Both constructors register the handle with Seq.trackGoRef, so the native object is tied to
	 * this proxy's lifetime.
	 */
	AndroidConnStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidConnStats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
}
