/*
 * Java handle for an inbound endpoint whose address pair, host and two dynamic-address flags are
 * stored natively and reached only through native accessors. The handle keeps just a reference
 * number, which both constructors register with go.Seq. Its static block calls Daldevex.touch
 * before any native call. equals, hashCode and toString rebuild their results from fresh native
 * reads on each call.
 */
package daldevex;

public final class InboundEndpoint implements go.Seq.Proxy {
    /**
     * The only Java-side state; two handles with different numbers can still be equal by field
     * values.
     */
    private final int refnum;

    static { Daldevex.touch(); }

    public InboundEndpoint() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Wraps an existing reference number rather than allocating one through __New.
     */
    InboundEndpoint(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }
    
    public final native daldevex.AndroidIpPair getAndroidIpPair();
    public final native void setAndroidIpPair(daldevex.AndroidIpPair v);
    
    public final native String getHost();
    public final native void setHost(String v);
    
    public final native boolean getDynamicIpv4();
    public final native void setDynamicIpv4(boolean v);
    
    public final native boolean getDynamicIpv6();
    public final native void setDynamicIpv6(boolean v);

    /**
     * Null-safe per field: a null address pair or host equals only another null, and the first
     * mismatch returns false without reading the later fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof InboundEndpoint)) {
            return false;
        }
        InboundEndpoint that = (InboundEndpoint)o;
        boolean eq = true;
        daldevex.AndroidIpPair this_AndroidIpPair = getAndroidIpPair();
        daldevex.AndroidIpPair that_AndroidIpPair = that.getAndroidIpPair();
        if (this_AndroidIpPair == null) {
            eq = that_AndroidIpPair == null;
        } else {
           eq = this_AndroidIpPair.equals(that_AndroidIpPair);
        }
        if (!eq) { return false; }
        String this_Host = getHost();
        String that_Host = that.getHost();
        if (this_Host == null) {
            eq = that_Host == null;
        } else {
           eq = this_Host.equals(that_Host);
        }
        if (!eq) { return false; }
        if (getDynamicIpv4() !=
            that.getDynamicIpv4()) {
            return false;
        }
        if (getDynamicIpv6() !=
            that.getDynamicIpv6()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The array boxes both booleans to Boolean, and the fields match those of equals, so equal
        // handles hash alike.
        return java.util.Arrays.hashCode(new Object[] {getAndroidIpPair(), getHost(), getDynamicIpv4(), getDynamicIpv6()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("InboundEndpoint").append("{");
        b.append("AndroidIpPair:").append(getAndroidIpPair()).append(",");
        b.append("Host:").append(getHost()).append(",");
        b.append("DynamicIpv4:").append(getDynamicIpv4()).append(",");
        b.append("DynamicIpv6:").append(getDynamicIpv6()).append(",");
        return b.append("}").toString();
    }

    @Override
    public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
