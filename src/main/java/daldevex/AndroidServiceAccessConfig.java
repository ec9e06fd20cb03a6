/*
 * Java proxy for a native bundle of a user token, user credentials, a list of resolver strings, a
 * resolved-connections string and a log level. AndroidNvpnService takes it as the first argument
 * to init and as the only argument to update. The nested values come back as AndroidUserToken and
 * AndroidUserCreds proxies and the resolver list as an AndroidSliceIterator, so equals and
 * hashCode here hand off to those types. Every read is a fresh native call on refnum.
 */
package daldevex;

import go.Seq;

// AndroidServiceAccessConfig describes the necessary parameters to access the API service.
public final class AndroidServiceAccessConfig implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	AndroidServiceAccessConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/**
	 * Creates a fresh native object through __New and registers this proxy under the handle it
	 * returns.
	 */
	public AndroidServiceAccessConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native AndroidUserToken getUserToken();
	public final native void setUserToken(AndroidUserToken v);
	
	public final native AndroidUserCreds getUserCreds();
	public final native void setUserCreds(AndroidUserCreds v);
	
	/**
	 * The resolver list is typed as the AndroidSliceIterator interface rather than as a Java array
	 * or list.
	 */
	public final native AndroidSliceIterator getApiResolvers();
	public final native void setApiResolvers(AndroidSliceIterator v);
	
	public final native String getResolvedApiConnections();
	public final native void setResolvedApiConnections(String v);
	
	public final native String getLogLevel();
	public final native void setLogLevel(String v);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidServiceAccessConfig)) {
			return false;
		}
		AndroidServiceAccessConfig that = (AndroidServiceAccessConfig)o;
		AndroidUserToken thisUserToken = this.getUserToken();
		AndroidUserToken thatUserToken = that.getUserToken();
		if (thisUserToken == null) {
			if (thatUserToken != null)
				return false;
		} else {
			// The token is compared through AndroidUserToken.equals, which in turn compares its
			// three strings and its attribute map.
			if (!thisUserToken.equals(thatUserToken))
				return false;
		}
		AndroidUserCreds thisUserCreds = this.getUserCreds();
		AndroidUserCreds thatUserCreds = that.getUserCreds();
		if (thisUserCreds == null) {
			if (thatUserCreds != null)
				return false;
		} else {
			if (!thisUserCreds.equals(thatUserCreds))
				return false;
		}
		AndroidSliceIterator thisApiResolvers = this.getApiResolvers();
		AndroidSliceIterator thatApiResolvers = that.getApiResolvers();
		if (thisApiResolvers == null) {
			if (thatApiResolvers != null)
				return false;
		} else {
			// Compares resolver lists with the iterator's own equals. If the implementation does
			// not override it, this is Object identity, so two lists holding the same strings can
			// still be unequal.
			if (!thisApiResolvers.equals(thatApiResolvers))
				return false;
		}
		String thisResolvedApiConnections = this.getResolvedApiConnections();
		String thatResolvedApiConnections = that.getResolvedApiConnections();
		if (thisResolvedApiConnections == null) {
			if (thatResolvedApiConnections != null)
				return false;
		} else {
			if (!thisResolvedApiConnections.equals(thatResolvedApiConnections))
				return false;
		}
		String thisLogLevel = this.getLogLevel();
		String thatLogLevel = that.getLogLevel();
		if (thisLogLevel == null) {
			if (thatLogLevel != null)
				return false;
		} else {
			if (!thisLogLevel.equals(thatLogLevel))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// The nested token and credentials are hashed through their own hashCode, which reads
		// their fields through native getters at call time.
		return java.util.Arrays.hashCode(new Object[] {getUserToken(), getUserCreds(), getApiResolvers(), getResolvedApiConnections(), getLogLevel() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidServiceAccessConfig").append("{");
		b.append("UserToken:").append(getUserToken()).append(",");
		b.append("UserCreds:").append(getUserCreds()).append(",");
		// The resolver list is appended through its toString; an implementation that does not
		// override it prints its class name and hash, not the strings.
		b.append("ApiResolvers:").append(getApiResolvers()).append(",");
		b.append("ResolvedApiConnections:").append(getResolvedApiConnections()).append(",");
		b.append("LogLevel:").append(getLogLevel()).append(",");
		b.append("}");
		return b.toString();
	}
}
