// Stand-in for the app's Go VPN core: its service object. The real core authenticates against
// remote servers; this one keeps what it is given and hands out the stand-in APIs.
package gocore;

import daldevex.AndroidAppAuthInfo;
import daldevex.AndroidNvpnService;
import daldevex.AndroidServiceAccessConfig;

/**
 * One per process, reached through Daldevex.getNvpnServiceInstance(). appApi() and vpnApi() always
 * return the same objects.
 */
public final class NvpnService implements AndroidNvpnService {
    private static final NvpnService INSTANCE = new NvpnService();

    private final AppApi appApi = new AppApi();
    private final VpnApi vpnApi = new VpnApi();

    private volatile AndroidServiceAccessConfig accessConfig;
    private volatile AndroidAppAuthInfo authInfo;

    private NvpnService() {
    }

    public static NvpnService instance() {
        return INSTANCE;
    }

    @Override
    public AppApi appApi() {
        return appApi;
    }

    @Override
    public VpnApi vpnApi() {
        return vpnApi;
    }

    @Override
    public void init(AndroidServiceAccessConfig accessConfig, AndroidAppAuthInfo authInfo) {
        this.accessConfig = accessConfig;
        this.authInfo = authInfo;
    }

    /**
     * Replaces the access config only; the auth info from init stays.
     */
    @Override
    public void update(AndroidServiceAccessConfig accessConfig) {
        this.accessConfig = accessConfig;
    }

    @Override
    public void close() {
    }

    /**
     * The access config from the last init or update, or null before the first.
     */
    public AndroidServiceAccessConfig getAccessConfig() {
        return accessConfig;
    }

    /**
     * The auth info from the last init, or null before it.
     */
    public AndroidAppAuthInfo getAuthInfo() {
        return authInfo;
    }
}
