/*
 * Java proxy for a native object holding two strings, an IPv4 and an IPv6 value, reached through
 * the go.Seq bridge by the handle in refnum. Equality, hashing and the text form read both strings
 * through native getters on every call, so their results follow any later setter call.
 */
package daldevex;

import go.Seq;

public final class AndroidIpPair implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	/**
	 * Handle naming the native object that every native getter and setter below acts on.
	 */
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Adopts a handle that already exists; the public constructor below instead gets a new one
	 * from __New.
	 */
	AndroidIpPair(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidIpPair() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getIpv4();
	public final native void setIpv4(String v);
	
	public final native String getIpv6();
	public final native void setIpv6(String v);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidIpPair)) {
			return false;
		}
		AndroidIpPair that = (AndroidIpPair)o;
		String thisIpv4 = this.getIpv4();
		String thatIpv4 = that.getIpv4();
		if (thisIpv4 == null) {
			if (thatIpv4 != null)
				return false;
		} else {
			if (!thisIpv4.equals(thatIpv4))
				return false;
		}
		String thisIpv6 = this.getIpv6();
		String thatIpv6 = that.getIpv6();
		if (thisIpv6 == null) {
			if (thatIpv6!= null)
				return false;
		} else {
			if (!thisIpv6.equals(thatIpv6))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// With both strings null the hash is 31*(31*1+0)+0 = 961.
		return java.util.Arrays.hashCode(new Object[] {getIpv4(), getIpv6() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidIpPair").append("{");
		b.append("Ipv4:").append(getIpv4()).append(",");
		b.append("Ipv6:").append(getIpv6()).append(",");
		b.append("}");
		return b.toString();
	}
}
