// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidAppAuthInfo for Robolectric.
package gocore;

import daldevex.AndroidAppAuthInfo;
import daldevex.AndroidMapIterator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidAppAuthInfo.class)
public class ShadowAndroidAppAuthInfo extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getOs() {
        return get("Os");
    }

    @Implementation
    protected void setOs(String v) {
        set("Os", v);
    }

    @Implementation
    protected String getVersion() {
        return get("Version");
    }

    @Implementation
    protected void setVersion(String v) {
        set("Version", v);
    }

    @Implementation
    protected AndroidMapIterator getTags() {
        return get("Tags");
    }

    @Implementation
    protected void setTags(AndroidMapIterator v) {
        set("Tags", v);
    }
}
