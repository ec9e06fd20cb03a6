/*
 * Java handle for connection metadata whose five fields live natively: the instance holds only a
 * reference number, and every getter and setter is a native call. Loading the class runs
 * Daldevex.touch, so the package's native setup comes before __New or any accessor. equals,
 * hashCode and toString rebuild their results from fresh field reads, so handles with different
 * reference numbers can still compare equal.
 */
package daldevex;

public final class AndroidVpnConnMeta implements go.Seq.Proxy {
    /**
     * The only Java-side state; field values are never copied into this object.
     */
    private final int refnum;

    static { Daldevex.touch(); }

    /**
     * Takes a fresh reference number from __New and registers this handle for it with go.Seq.
     */
    public AndroidVpnConnMeta() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Wraps an existing reference number instead of calling __New; package-private, so only code
     * in this package can wrap one.
     */
    AndroidVpnConnMeta(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }
    
    public final native daldevex.InboundEndpoint getInbound();
    public final native void setInbound(daldevex.InboundEndpoint v);
    
    public final native daldevex.OutboundEndpoint getOutbound();
    public final native void setOutbound(daldevex.OutboundEndpoint v);
    
    public final native String getClientConfigName();
    public final native void setClientConfigName(String v);
    
    public final native long getClientInboundSocksPort();
    public final native void setClientInboundSocksPort(long v);
    
    public final native long getClientInboundHttpPort();
    public final native void setClientInboundHttpPort(long v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AndroidVpnConnMeta)) {
            return false;
        }
        AndroidVpnConnMeta that = (AndroidVpnConnMeta)o;
        boolean eq = true;
        daldevex.InboundEndpoint this_Inbound = getInbound();
        daldevex.InboundEndpoint that_Inbound = that.getInbound();
        if (this_Inbound == null) {
            eq = that_Inbound == null;
        } else {
           eq = this_Inbound.equals(that_Inbound);
        }
        if (!eq) { return false; }
        daldevex.OutboundEndpoint this_Outbound = getOutbound();
        daldevex.OutboundEndpoint that_Outbound = that.getOutbound();
        if (this_Outbound == null) {
            eq = that_Outbound == null;
        } else {
           eq = this_Outbound.equals(that_Outbound);
        }
        if (!eq) { return false; }
        String this_ClientConfigName = getClientConfigName();
        String that_ClientConfigName = that.getClientConfigName();
        if (this_ClientConfigName == null) {
            eq = that_ClientConfigName == null;
        } else {
           eq = this_ClientConfigName.equals(that_ClientConfigName);
        }
        if (!eq) { return false; }
        // Ports are compared as primitive longs, so unlike the fields above no null check is
        // needed.
        if (getClientInboundSocksPort() !=
            that.getClientInboundSocksPort()) {
            return false;
        }
        if (getClientInboundHttpPort() !=
            that.getClientInboundHttpPort()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes the two longs to Long and uses the same five fields as equals, so
        // equal handles hash alike.
        return java.util.Arrays.hashCode(new Object[] {getInbound(), getOutbound(), getClientConfigName(), getClientInboundSocksPort(), getClientInboundHttpPort()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("AndroidVpnConnMeta").append("{");
        b.append("Inbound:").append(getInbound()).append(",");
        b.append("Outbound:").append(getOutbound()).append(",");
        b.append("ClientConfigName:").append(getClientConfigName()).append(",");
        b.append("ClientInboundSocksPort:").append(getClientInboundSocksPort()).append(",");
        b.append("ClientInboundHttpPort:").append(getClientInboundHttpPort()).append(",");
        // Every field is followed by a comma, so the text always ends in ",}".
        return b.append("}").toString();
    }

    @Override
    public final int incRefnum() {
        // Adds a go.Seq reference for refnum before the number is handed back across the native
        // boundary.
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
