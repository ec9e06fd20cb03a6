// Stand-in for the app's Go VPN core: the library entry points of daldevex.Daldevex for
// Robolectric, answered by the plain Java core in this package.
package gocore;

import daldevex.AndroidCryptApi;
import daldevex.AndroidNvpnService;
import daldevex.Daldevex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Like the Go library, hands out one service and one crypt API for the whole process.
 */
@Implements(Daldevex.class)
public class ShadowDaldevex {
    @Implementation
    protected static AndroidNvpnService getNvpnServiceInstance() {
        return NvpnService.instance();
    }

    @Implementation
    protected static AndroidCryptApi getCryptApiInstance() {
        return CryptApi.instance();
    }
}
