/*
 * Java proxy for a native VPN configuration of sixteen fields. These are an HTTP version, CA
 * certificate and timeout; URL templates and ports for auth and quality check; an IP penetration
 * check template; retry and check timeouts; local SOCKS and HTTP inbound ports; a log level; and a
 * preferred IP type. AndroidVpnApi.vpnConfig returns one. Eight fields are Java longs compared
 * with !=, and eight are strings compared with String.equals after a null check. Equals reads the
 * fields in declaration order and stops at the first mismatch.
 */
package daldevex;

import go.Seq;

public final class AndroidVpnConfig implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	/**
	 * Handle of the native config; all sixteen getters and setters act on the object it names.
	 */
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	AndroidVpnConfig(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/**
	 * Makes a new native config through __New; what the fields hold before any setter runs is
	 * decided on the native side.
	 */
	public AndroidVpnConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	/**
	 * Held as a long across the bridge, so any 64-bit value passes through and equals compares it
	 * exactly.
	 */
	public final native long getHttpVer();
	public final native void setHttpVer(long v);
	
	/**
	 * The CA certificate travels as a single String, and equals compares the full text, so any
	 * difference in whitespace makes two configs unequal.
	 */
	public final native String getHttpCaCert();
	public final native void setHttpCaCert(String v);
	
	public final native long getHttpTimeOutMs();
	public final native void setHttpTimeOutMs(long v);
	
	/**
	 * URL templates are plain strings compared exactly; this class neither expands nor validates
	 * them.
	 */
	public final native String getAuthUrlTemplate();
	public final native void setAuthUrlTemplate(String v);
	
	/**
	 * The auth port is a String while the inbound ports below are longs, so equals compares it as
	 * text: "8080" and "08080" are different values.
	 */
	public final native String getAuthUrlPort();
	public final native void setAuthUrlPort(String v);
	
	public final native String getQualityCheckUrlTemplate();
	public final native void setQualityCheckUrlTemplate(String v);
	
	/**
	 * Has the same String typing as the auth port and is compared with String.equals.
	 */
	public final native String getQualityCheckUrlPort();
	public final native void setQualityCheckUrlPort(String v);
	
	/**
	 * Like the other timeouts this is a plain long; the Java side applies no range check before
	 * the native setter, so zero or negative values reach it as given.
	 */
	public final native long getNodeRetryTimeoutMs();
	public final native void setNodeRetryTimeoutMs(long v);
	
	public final native long getQualityCheckTimeoutMs();
	public final native void setQualityCheckTimeoutMs(long v);
	
	public final native long getIpPenetrationTimeoutMs();
	public final native void setIpPenetrationTimeoutMs(long v);
	
	/**
	 * The inbound ports are longs, unlike the auth and quality-check ports, so they compare
	 * numerically.
	 */
	public final native long getClientInboundSocksPort();
	public final native void setClientInboundSocksPort(long v);
	
	public final native long getClientInboundHttpPort();
	public final native void setClientInboundHttpPort(long v);
	
	public final native String getLogLevel();
	public final native void setLogLevel(String v);
	
	/**
	 * Unlike auth and quality check, this template has no separate port field.
	 */
	public final native String getIpPenetrationCheckUrlTemplate();
	public final native void setIpPenetrationCheckUrlTemplate(String v);
	
	public final native long getIpPenetrationCheckTimeoutMs();
	public final native void setIpPenetrationCheckTimeoutMs(long v);
	
	/**
	 * Held as free text, so a difference in case or spacing makes two configs unequal.
	 */
	public final native String getPrioritizedIpType();
	public final native void setPrioritizedIpType(String v);
	
	/**
	 * When two configs match, equals makes 32 native calls, 16 on each side.
	 */
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidVpnConfig)) {
			return false;
		}
		AndroidVpnConfig that = (AndroidVpnConfig)o;
		// Each long is read once per side and compared with !=, and equals returns false at the
		// first difference without reading any later field.
		long thisHttpVer = this.getHttpVer();
		long thatHttpVer = that.getHttpVer();
		if (thisHttpVer != thatHttpVer) {
			return false;
		}
		String thisHttpCaCert = this.getHttpCaCert();
		String thatHttpCaCert = that.getHttpCaCert();
		// Two null certificates count as equal; a null and a non-null certificate do not.
		if (thisHttpCaCert == null) {
			if (thatHttpCaCert != null)
				return false;
		} else {
			if (!thisHttpCaCert.equals(thatHttpCaCert))
				return false;
		}
		long thisHttpTimeOutMs = this.getHttpTimeOutMs();
		long thatHttpTimeOutMs = that.getHttpTimeOutMs();
		if (thisHttpTimeOutMs != thatHttpTimeOutMs) {
			return false;
		}
		String thisAuthUrlTemplate = this.getAuthUrlTemplate();
		String thatAuthUrlTemplate = that.getAuthUrlTemplate();
		if (thisAuthUrlTemplate == null) {
			if (thatAuthUrlTemplate != null)
				return false;
		} else {
			if (!thisAuthUrlTemplate.equals(thatAuthUrlTemplate))
				return false;
		}
		String thisAuthUrlPort = this.getAuthUrlPort();
		String thatAuthUrlPort = that.getAuthUrlPort();
		if (thisAuthUrlPort == null) {
			if (thatAuthUrlPort != null)
				return false;
		} else {
			if (!thisAuthUrlPort.equals(thatAuthUrlPort))
				return false;
		}
		String thisQualityCheckUrlTemplate = this.getQualityCheckUrlTemplate();
		String thatQualityCheckUrlTemplate = that.getQualityCheckUrlTemplate();
		if (thisQualityCheckUrlTemplate == null) {
			if (thatQualityCheckUrlTemplate != null)
				return false;
		} else {
			if (!thisQualityCheckUrlTemplate.equals(thatQualityCheckUrlTemplate))
				return false;
		}
		String thisQualityCheckUrlPort = this.getQualityCheckUrlPort();
		String thatQualityCheckUrlPort = that.getQualityCheckUrlPort();
		if (thisQualityCheckUrlPort == null) {
			if (thatQualityCheckUrlPort != null)
				return false;
		} else {
			if (!thisQualityCheckUrlPort.equals(thatQualityCheckUrlPort))
				return false;
		}
		long thisNodeRetryTimeoutMs = this.getNodeRetryTimeoutMs();
		long thatNodeRetryTimeoutMs = that.getNodeRetryTimeoutMs();
		if (thisNodeRetryTimeoutMs != thatNodeRetryTimeoutMs) {
			return false;
		}
		long thisQualityCheckTimeoutMs = this.getQualityCheckTimeoutMs();
		long thatQualityCheckTimeoutMs = that.getQualityCheckTimeoutMs();
		if (thisQualityCheckTimeoutMs != thatQualityCheckTimeoutMs) {
			return false;
		}
		long thisIpPenetrationTimeoutMs = this.getIpPenetrationTimeoutMs();
		long thatIpPenetrationTimeoutMs = that.getIpPenetrationTimeoutMs();
		if (thisIpPenetrationTimeoutMs != thatIpPenetrationTimeoutMs) {
			return false;
		}
		long thisClientInboundSocksPort = this.getClientInboundSocksPort();
		long thatClientInboundSocksPort = that.getClientInboundSocksPort();
		if (thisClientInboundSocksPort != thatClientInboundSocksPort) {
			return false;
		}
		long thisClientInboundHttpPort = this.getClientInboundHttpPort();
		long thatClientInboundHttpPort = that.getClientInboundHttpPort();
		if (thisClientInboundHttpPort != thatClientInboundHttpPort) {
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
		String thisIpPenetrationCheckUrlTemplate = this.getIpPenetrationCheckUrlTemplate();
		String thatIpPenetrationCheckUrlTemplate = that.getIpPenetrationCheckUrlTemplate();
		if (thisIpPenetrationCheckUrlTemplate == null) {
			if (thatIpPenetrationCheckUrlTemplate!= null)
				return false;
		} else {
			if (!thisIpPenetrationCheckUrlTemplate.equals(thatIpPenetrationCheckUrlTemplate))
				return false;
		}
		long thisIpPenetrationCheckTimeoutMs = this.getIpPenetrationCheckTimeoutMs();
		long thatIpPenetrationCheckTimeoutMs = that.getIpPenetrationCheckTimeoutMs();
		if (thisIpPenetrationCheckTimeoutMs != thatIpPenetrationCheckTimeoutMs) {
			return false;
		}
		String thisPrioritizedIpType = this.getPrioritizedIpType();
		String thatPrioritizedIpType = that.getPrioritizedIpType();
		if (thisPrioritizedIpType == null) {
			if (thatPrioritizedIpType!= null)
				return false;
		} else {
			if (!thisPrioritizedIpType.equals(thatPrioritizedIpType))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// The eight long values are boxed to Long, and each hashes as (int)(v ^ (v >>> 32)): 5000
		// gives 5000, and 1L << 32 gives 1. Null strings add 0. The sixteen hashes fold in equals'
		// field order, starting from 1 and multiplying by 31 before each add.
		return java.util.Arrays.hashCode(new Object[] {getHttpVer(), getHttpCaCert(), getHttpTimeOutMs(), getAuthUrlTemplate(), getAuthUrlPort(), getQualityCheckUrlTemplate(), getQualityCheckUrlPort(), getNodeRetryTimeoutMs(), getQualityCheckTimeoutMs(), getIpPenetrationTimeoutMs(), getClientInboundSocksPort(), getClientInboundHttpPort(), getLogLevel(), getIpPenetrationCheckUrlTemplate(), getIpPenetrationCheckTimeoutMs(), getPrioritizedIpType() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidVpnConfig").append("{");
		// Long fields print as decimal digits and null strings as the word null, and every entry,
		// the last one included, ends with a comma.
		b.append("HttpVer:").append(getHttpVer()).append(",");
		b.append("HttpCaCert:").append(getHttpCaCert()).append(",");
		b.append("HttpTimeOutMs:").append(getHttpTimeOutMs()).append(",");
		b.append("AuthUrlTemplate:").append(getAuthUrlTemplate()).append(",");
		b.append("AuthUrlPort:").append(getAuthUrlPort()).append(",");
		b.append("QualityCheckUrlTemplate:").append(getQualityCheckUrlTemplate()).append(",");
		b.append("QualityCheckUrlPort:").append(getQualityCheckUrlPort()).append(",");
		b.append("NodeRetryTimeoutMs:").append(getNodeRetryTimeoutMs()).append(",");
		b.append("QualityCheckTimeoutMs:").append(getQualityCheckTimeoutMs()).append(",");
		b.append("IpPenetrationTimeoutMs:").append(getIpPenetrationTimeoutMs()).append(",");
		b.append("ClientInboundSocksPort:").append(getClientInboundSocksPort()).append(",");
		b.append("ClientInboundHttpPort:").append(getClientInboundHttpPort()).append(",");
		b.append("LogLevel:").append(getLogLevel()).append(",");
		b.append("IpPenetrationCheckUrlTemplate:").append(getIpPenetrationCheckUrlTemplate()).append(",");
		b.append("IpPenetrationCheckTimeoutMs:").append(getIpPenetrationCheckTimeoutMs()).append(",");
		b.append("PrioritizedIpType:").append(getPrioritizedIpType()).append(",");
		b.append("}");
		return b.toString();
	}
}
