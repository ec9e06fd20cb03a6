// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidIpPair for Robolectric.
package gocore;

import daldevex.AndroidIpPair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidIpPair.class)
public class ShadowAndroidIpPair extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getIpv4() {
        return get("Ipv4");
    }

    @Implementation
    protected void setIpv4(String v) {
        set("Ipv4", v);
    }

    @Implementation
    protected String getIpv6() {
        return get("Ipv6");
    }

    @Implementation
    protected void setIpv6(String v) {
        set("Ipv6", v);
    }
}
