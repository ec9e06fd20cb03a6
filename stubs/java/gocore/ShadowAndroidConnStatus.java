// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidConnStatus for Robolectric.
package gocore;

import daldevex.AndroidConnStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidConnStatus.class)
public class ShadowAndroidConnStatus extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected String getStatus() {
        return get("Status");
    }

    @Implementation
    protected void setStatus(String v) {
        set("Status", v);
    }
}
