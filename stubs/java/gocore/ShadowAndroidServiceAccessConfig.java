// Stand-in for the app's Go VPN core: Go-side fields of daldevex.AndroidServiceAccessConfig for Robolectric.
package gocore;

import daldevex.AndroidServiceAccessConfig;
import daldevex.AndroidSliceIterator;
import daldevex.AndroidUserCreds;
import daldevex.AndroidUserToken;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidServiceAccessConfig.class)
public class ShadowAndroidServiceAccessConfig extends StructShadow {
    @Implementation
    protected static int __New() {
        return newRefnum();
    }

    @Implementation
    protected AndroidUserToken getUserToken() {
        return get("UserToken");
    }

    @Implementation
    protected void setUserToken(AndroidUserToken v) {
        set("UserToken", v);
    }

    @Implementation
    protected AndroidUserCreds getUserCreds() {
        return get("UserCreds");
    }

    @Implementation
    protected void setUserCreds(AndroidUserCreds v) {
        set("UserCreds", v);
    }

    @Implementation
    protected AndroidSliceIterator getApiResolvers() {
        return get("ApiResolvers");
    }

    @Implementation
    protected void setApiResolvers(AndroidSliceIterator v) {
        set("ApiResolvers", v);
    }
}
