// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidUserToken for Robolectric.
package gocore;

import daldevex.AndroidMapIterator;
import daldevex.AndroidUserToken;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUserToken.class)
public class ShadowAndroidUserToken extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getApp() {
        return get("App");
    }

    @Implementation
    protected void setApp(String v) {
        set("App", v);
    }

    @Implementation
    protected String getDid() {
        return get("Did");
    }

    @Implementation
    protected void setDid(String v) {
        set("Did", v);
    }

    @Implementation
    protected String getUid() {
        return get("Uid");
    }

    @Implementation
    protected void setUid(String v) {
        set("Uid", v);
    }

    @Implementation
    protected AndroidMapIterator getAttributes() {
        return get("Attributes");
    }

    @Implementation
    protected void setAttributes(AndroidMapIterator v) {
        set("Attributes", v);
    }
}
