/*
 * Default NvpnBridge, which VpnApiProxy installs when building its FirebasePerformance-based
 * bridge throws. Every call is stateless: the caller passes in the daldevex handle the call needs
 * and gets back that handle's result. Handles must therefore be fetched first, for example an
 * AndroidAppApi from getAppApi before getConfig or getTranslations. Status objects come from
 * ConnStatusFactory, and library errors reach the caller uncaught.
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
import daldevex.Daldevex;
import daldevex.OutboundEndpoint;

/**
 * Passes each bridge call straight to the matching daldevex object with no added behaviour.
 */
public class DefaultNvpnBridge implements NvpnBridge {
    @Override
    public AndroidVpnConnMeta getActiveEndpoint(AndroidVpnApi vpnApi) {
        return vpnApi.activeEndpoint();
    }

    @Override
    public AndroidConnStatus getConnectingStatus() {
        // Builds a new status object on every call via ConnStatusFactory, so two calls never
        // return the same instance.
        return connectingStatus();
    }

    @Override
    public byte[] getTranslations(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception {
        return appApi.getTranslations(appInfo);
    }

    @Override
    public OutboundEndpoint getOutbound(AndroidVpnConnMeta meta) {
        return meta.getOutbound();
    }

    @Override
    public AndroidVpnApi resolveVpnApi(AndroidNvpnService vpnService, AndroidVpnApi current) {
        // A non-null current handle is returned as is, and vpnService is asked for vpnApi() only
        // when current is null, so callers can pass their cached handle on every call.
        return current == null ? vpnService.vpnApi() : current;
    }

    @Override
    public void connect(AndroidVpnApi vpnApi, ConnectOptions options, String protocol) throws Exception {
        vpnApi.connect(options, protocol);
    }

    @Override
    public void init(AndroidVpnApi vpnApi, LoggingXrayDelegate xrayDelegate) throws Exception {
        vpnApi.init(xrayDelegate);
    }

    @Override
    public String getStatus(AndroidConnStatus status) {
        return status.getStatus();
    }

    @Override
    public AndroidVpnConfig getVpnConfig(AndroidVpnApi vpnApi) {
        return vpnApi.vpnConfig();
    }

    @Override
    public void disconnect(AndroidVpnApi vpnApi) {
        vpnApi.disconnect();
    }

    @Override
    public AndroidConnStatus getVpnStatus(AndroidVpnApi vpnApi) {
        return vpnApi.vpnStatus();
    }

    @Override
    public AndroidConnStatus getDisconnectedStatus() {
        return disconnectedStatus();
    }

    @Override
    public void initService(AndroidNvpnService vpnService, AndroidServiceAccessConfig accessConfig, AndroidAppAuthInfo authInfo) throws Exception {
        vpnService.init(accessConfig, authInfo);
    }

    @Override
    public AndroidAppApi getAppApi(AndroidNvpnService vpnService) {
        return vpnService.appApi();
    }

    @Override
    public long getSocksPort(AndroidVpnConfig vpnConfig) {
        // The port is returned as the long the config reports, not narrowed to int.
        return vpnConfig.getClientInboundSocksPort();
    }

    @Override
    public void close(AndroidVpnApi vpnApi) {
        vpnApi.close();
    }

    @Override
    public AndroidCryptApi getCryptApi() {
        // Reads the static Daldevex accessor, so no service or API handle needs to exist before
        // asking for the crypto API.
        return Daldevex.getCryptApiInstance();
    }

    @Override
    public byte[] getConfig(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception {
        return appApi.config(appInfo);
    }

    @Override
    public void onStatusUpdated(StatusListener.StatusInfo status) {
        // No-op.
    }

    @Override
    public void postFeedback(AndroidAppApi appApi, AndroidPostFeedbackRequest req) throws Exception {
        appApi.postFeedback(req);
    }

    /**
     * Public helpers that pass this bridge to ConnStatusFactory; getConnectingStatus and
     * getDisconnectedStatus route through them.
     */
    public AndroidConnStatus connectingStatus() {
        return ConnStatusFactory.connectingStatus(this);
    }

    public AndroidConnStatus disconnectedStatus() {
        return ConnStatusFactory.disconnectedStatus(this);
    }
}
