/*
 * Java proxy for native user credentials: a user name, a credential type string and an attribute
 * map exposed as an AndroidMapIterator. AndroidServiceAccessConfig holds one through getUserCreds
 * and setUserCreds. Accessors are native calls on refnum, and equals, hashCode and toString read
 * all three fields on each call.
 */
package daldevex;

import go.Seq;

// AndroidUserCreds represents the user credentials.
public final class AndroidUserCreds implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	AndroidUserCreds(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidUserCreds() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getUserName();
	public final native void setUserName(String v);
	
	public final native String getCredsType();
	public final native void setCredsType(String v);
	
	/**
	 * Attributes come as a map interface with string keys and values, reached through keys() and
	 * get(key).
	 */
	public final native AndroidMapIterator getAttributes();
	public final native void setAttributes(AndroidMapIterator v);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidUserCreds)) {
			return false;
		}
		AndroidUserCreds that = (AndroidUserCreds)o;
		String thisUserName = this.getUserName();
		String thatUserName = that.getUserName();
		if (thisUserName == null) {
			if (thatUserName != null)
				return false;
		} else {
			if (!thisUserName.equals(thatUserName))
				return false;
		}
		String thisCredsType = this.getCredsType();
		String thatCredsType = that.getCredsType();
		if (thisCredsType == null) {
			if (thatCredsType != null)
				return false;
		} else {
			// The credential type is plain text and is compared exactly; String.equals is
			// case-sensitive.
			if (!thisCredsType.equals(thatCredsType))
				return false;
		}
		AndroidMapIterator thisAttributes = this.getAttributes();
		AndroidMapIterator thatAttributes = that.getAttributes();
		if (thisAttributes == null) {
			if (thatAttributes != null)
				return false;
		} else {
			// Attribute maps compare through the AndroidMapIterator implementation's equals. With
			// the default Object.equals this is identity, so two maps with the same entries do not
			// make the credentials equal.
			if (!thisAttributes.equals(thatAttributes))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// With all three fields null the hash is 31^3 = 29791.
		return java.util.Arrays.hashCode(new Object[] {getUserName(), getCredsType(), getAttributes() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidUserCreds").append("{");
		b.append("UserName:").append(getUserName()).append(",");
		b.append("CredsType:").append(getCredsType()).append(",");
		// Appends the map through its toString, which for an implementation without an override
		// shows the class name and hash rather than the entries.
		b.append("Attributes:").append(getAttributes()).append(",");
		b.append("}");
		return b.toString();
	}
}
