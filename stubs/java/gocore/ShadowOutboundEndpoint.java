// Stand-in for the app's Go VPN core: Go-side fields of daldevex.OutboundEndpoint for Robolectric.
package gocore;

import daldevex.AndroidIpPair;
import daldevex.OutboundEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OutboundEndpoint.class)
public class ShadowOutboundEndpoint extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected AndroidIpPair getAndroidIpPair() {
        return get("AndroidIpPair");
    }

    @Implementation
    protected void setAndroidIpPair(AndroidIpPair v) {
        set("AndroidIpPair", v);
    }
}
