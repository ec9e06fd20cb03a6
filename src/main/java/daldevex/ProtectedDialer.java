/*
 * Java handle for a native dialer that is itself a VpnSocketProtectSet and also holds another
 * VpnSocketProtectSet as a field. protect, isVServerReady and prepareResolveChan are native calls,
 * and the field is read and set natively. Equality, hashing and text output depend only on the
 * held VpnSocketProtectSet.
 */
package daldevex;

public final class ProtectedDialer implements go.Seq.Proxy, daldevex.VpnSocketProtectSet {
    private final int refnum;

    static { Daldevex.touch(); }

    public ProtectedDialer() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    ProtectedDialer(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }
    
    public final native daldevex.VpnSocketProtectSet getVpnSocketProtectSet();
    public final native void setVpnSocketProtectSet(daldevex.VpnSocketProtectSet v);
    
    public native boolean isVServerReady();
    public native void prepareResolveChan();
    /**
     * Implemented through native code, so a dialer can be passed wherever a VpnSocketProtectSet is
     * expected.
     */
    @Override public native boolean protect(long fd);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ProtectedDialer)) {
            return false;
        }
        ProtectedDialer that = (ProtectedDialer)o;
        boolean eq = true;
        daldevex.VpnSocketProtectSet this_VpnSocketProtectSet = getVpnSocketProtectSet();
        daldevex.VpnSocketProtectSet that_VpnSocketProtectSet = that.getVpnSocketProtectSet();
        // A null held set equals only another null; otherwise the set's own equals decides, so two
        // dialers are equal whenever their sets are.
        if (this_VpnSocketProtectSet == null) {
            eq = that_VpnSocketProtectSet == null;
        } else {
           eq = this_VpnSocketProtectSet.equals(that_VpnSocketProtectSet);
        }
        if (!eq) { return false; }
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getVpnSocketProtectSet()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ProtectedDialer").append("{");
        b.append("VpnSocketProtectSet:").append(getVpnSocketProtectSet()).append(",");
        return b.append("}").toString();
    }

    @Override
    public final int incRefnum() {
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }
    
}
