// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidVpnConnMeta for Robolectric.
package gocore;

import daldevex.AndroidVpnConnMeta;
import daldevex.OutboundEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidVpnConnMeta.class)
public class ShadowAndroidVpnConnMeta extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected OutboundEndpoint getOutbound() {
        return get("Outbound");
    }

    @Implementation
    protected void setOutbound(OutboundEndpoint v) {
        set("Outbound", v);
    }

    @Implementation
    protected String getClientConfigName() {
        return get("ClientConfigName");
    }

    @Implementation
    protected void setClientConfigName(String v) {
        set("ClientConfigName", v);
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
