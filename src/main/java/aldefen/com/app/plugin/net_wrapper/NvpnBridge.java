/*
 * Package-private contract for each call the plugin makes into the daldevex VPN library,
 * implemented directly by DefaultNvpnBridge and by VpnApiProxy, which forwards every call to one
 * shared delegate. No state lives in the contract. The service yields the app API and VPN API
 * handles, the VPN API yields its config, status and active endpoint, and each handle is passed
 * back in explicitly.
 */
package aldefen.com.app.plugin.net_wrapper;

import daldevex.AndroidAppApi;
import daldevex.AndroidAppAuthInfo;
import daldevex.AndroidAppInfo;
import daldevex.AndroidConnStatus;
import daldevex.AndroidCryptApi;
import daldevex.AndroidNvpnService;
import daldevex.AndroidPostFeedbackRequest;
import daldevex.AndroidServiceAccessConfig;
import daldevex.AndroidVpnApi;
import daldevex.AndroidVpnConfig;
import daldevex.AndroidVpnConnMeta;
import daldevex.OutboundEndpoint;

interface NvpnBridge {
    AndroidVpnConnMeta getActiveEndpoint(AndroidVpnApi vpnApi);

    AndroidConnStatus getConnectingStatus();

    byte[] getTranslations(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception;

    OutboundEndpoint getOutbound(AndroidVpnConnMeta meta);

    /**
     * current is the caller's cached VPN API handle, possibly null; DefaultNvpnBridge returns it
     * whenever it is non-null.
     */
    AndroidVpnApi resolveVpnApi(AndroidNvpnService vpnService, AndroidVpnApi current);

    /**
     * Declared to throw Exception, like init, initService and the app API calls, so library
     * failures reach the caller.
     */
    void connect(AndroidVpnApi vpnApi, ConnectOptions options, String protocol) throws Exception;

    void init(AndroidVpnApi vpnApi, LoggingXrayDelegate xrayDelegate) throws Exception;

    String getStatus(AndroidConnStatus status);

    AndroidVpnConfig getVpnConfig(AndroidVpnApi vpnApi);

    void disconnect(AndroidVpnApi vpnApi);

    AndroidConnStatus getVpnStatus(AndroidVpnApi vpnApi);

    AndroidConnStatus getDisconnectedStatus();

    void initService(AndroidNvpnService vpnService, AndroidServiceAccessConfig accessConfig, AndroidAppAuthInfo authInfo) throws Exception;

    AndroidAppApi getAppApi(AndroidNvpnService vpnService);

    long getSocksPort(AndroidVpnConfig vpnConfig);

    void close(AndroidVpnApi vpnApi);

    AndroidCryptApi getCryptApi();

    byte[] getConfig(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception;

    /**
     * Implementations may ignore the status.
     */
    void onStatusUpdated(StatusListener.StatusInfo status);

    void postFeedback(AndroidAppApi appApi, AndroidPostFeedbackRequest req) throws Exception;
}
