/*
 * Java proxy for a native user token made of three strings, App, Did and Uid, plus an attribute
 * map. AndroidServiceAccessConfig holds one through getUserToken and setUserToken. Every getter is
 * a native call on refnum, so equals and hashCode read all four fields from the native side each
 * time they run and reflect any setter called since.
 */
package daldevex;

import go.Seq;

public final class AndroidUserToken implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	AndroidUserToken(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/**
	 * Creates a fresh native object through __New and registers this proxy under the returned
	 * handle.
	 */
	public AndroidUserToken() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getApp();
	public final native void setApp(String v);
	
	public final native String getDid();
	public final native void setDid(String v);
	
	public final native String getUid();
	public final native void setUid(String v);
	
	/**
	 * Same AndroidMapIterator shape as the credentials' attributes, with string keys and values.
	 */
	public final native AndroidMapIterator getAttributes();
	public final native void setAttributes(AndroidMapIterator v);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidUserToken)) {
			return false;
		}
		AndroidUserToken that = (AndroidUserToken)o;
		String thisApp = this.getApp();
		String thatApp = that.getApp();
		if (thisApp == null) {
			if (thatApp != null)
				return false;
		} else {
			if (!thisApp.equals(thatApp))
				return false;
		}
		String thisDid = this.getDid();
		String thatDid = that.getDid();
		if (thisDid == null) {
			if (thatDid != null)
				return false;
		} else {
			if (!thisDid.equals(thatDid))
				return false;
		}
		String thisUid = this.getUid();
		String thatUid = that.getUid();
		if (thisUid == null) {
			if (thatUid != null)
				return false;
		} else {
			if (!thisUid.equals(thatUid))
				return false;
		}
		AndroidMapIterator thisAttributes = this.getAttributes();
		AndroidMapIterator thatAttributes = that.getAttributes();
		if (thisAttributes == null) {
			if (thatAttributes != null)
				return false;
		} else {
			// Uses the map implementation's own equals, which falls back to identity when it is
			// not overridden.
			if (!thisAttributes.equals(thatAttributes))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// With all fields null the hash is 31^4 = 923521. A map that has only identity equals also
		// hashes by identity, which keeps equals and hashCode consistent.
		return java.util.Arrays.hashCode(new Object[] {getApp(), getDid(), getUid(), getAttributes() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidUserToken").append("{");
		b.append("App:").append(getApp()).append(",");
		b.append("Did:").append(getDid()).append(",");
		b.append("Uid:").append(getUid()).append(",");
		b.append("Attributes:").append(getAttributes()).append(",");
		b.append("}");
		return b.toString();
	}
}
