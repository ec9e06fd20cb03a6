// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidUserCreds for Robolectric.
package gocore;

import daldevex.AndroidMapIterator;
import daldevex.AndroidUserCreds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUserCreds.class)
public class ShadowAndroidUserCreds extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getUserName() {
        return get("UserName");
    }

    @Implementation
    protected void setUserName(String v) {
        set("UserName", v);
    }

    @Implementation
    protected String getCredsType() {
        return get("CredsType");
    }

    @Implementation
    protected void setCredsType(String v) {
        set("CredsType", v);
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
