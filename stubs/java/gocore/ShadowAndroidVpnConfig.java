// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidVpnConfig for Robolectric.
package gocore;

import daldevex.AndroidVpnConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidVpnConfig.class)
public class ShadowAndroidVpnConfig extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected long getClientInboundSocksPort() {
        return getLong("ClientInboundSocksPort");
    }

    @Implementation
    protected void setClientInboundSocksPort(long v) {
        set("ClientInboundSocksPort", v);
    }
}
