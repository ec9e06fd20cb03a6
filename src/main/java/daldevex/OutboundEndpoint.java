/*
 * Java handle for an outbound endpoint holding an address pair and a prioritized IP type string,
 * both stored natively and reached only through native accessors. Both constructors register the
 * reference number with go.Seq, and the static block calls Daldevex.touch first. equals, hashCode
 * and toString read the two fields afresh on each call.
 */
package daldevex;

public final class OutboundEndpoint implements go.Seq.Proxy {
    /**
     * The only Java-side state; field values are never copied here.
     */
    private final int refnum;

    static { Daldevex.touch(); }

    public OutboundEndpoint() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    OutboundEndpoint(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }
    
    public final native daldevex.AndroidIpPair getAndroidIpPair();
    public final native void setAndroidIpPair(daldevex.AndroidIpPair v);
    
    public final native String getPrioritizedIpType();
    public final native void setPrioritizedIpType(String v);

    /**
     * The two fields are compared null-safely in order, and an unequal address pair returns false
     * before the IP type is read.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof OutboundEndpoint)) {
            return false;
        }
        OutboundEndpoint that = (OutboundEndpoint)o;
        boolean eq = true;
        daldevex.AndroidIpPair this_AndroidIpPair = getAndroidIpPair();
        daldevex.AndroidIpPair that_AndroidIpPair = that.getAndroidIpPair();
        if (this_AndroidIpPair == null) {
            eq = that_AndroidIpPair == null;
        } else {
           eq = this_AndroidIpPair.equals(that_AndroidIpPair);
        }
        if (!eq) { return false; }
        String this_PrioritizedIpType = getPrioritizedIpType();
        String that_PrioritizedIpType = that.getPrioritizedIpType();
        if (this_PrioritizedIpType == null) {
            eq = that_PrioritizedIpType == null;
        } else {
           eq = this_PrioritizedIpType.equals(that_PrioritizedIpType);
        }
        if (!eq) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getAndroidIpPair(), getPrioritizedIpType()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("OutboundEndpoint").append("{");
        b.append("AndroidIpPair:").append(getAndroidIpPair()).append(",");
        b.append("PrioritizedIpType:").append(getPrioritizedIpType()).append(",");
        // Output has the form OutboundEndpoint{AndroidIpPair:…,PrioritizedIpType:…,}, with a
        // trailing comma before the brace.
        return b.append("}").toString();
    }

    @Override
    public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
