// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidPostFeedbackRequest for Robolectric.
package gocore;

import daldevex.AndroidAppInfo;
import daldevex.AndroidPostFeedbackRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidPostFeedbackRequest.class)
public class ShadowAndroidPostFeedbackRequest extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected AndroidAppInfo getAppInfo() {
        return get("AppInfo");
    }

    @Implementation
    protected void setAppInfo(AndroidAppInfo v) {
        set("AppInfo", v);
    }

    @Implementation
    protected String getComment() {
        return get("Comment");
    }

    @Implementation
    protected void setComment(String v) {
        set("Comment", v);
    }

    @Implementation
    protected String getStars() {
        return get("Stars");
    }

    @Implementation
    protected void setStars(String v) {
        set("Stars", v);
    }
}
