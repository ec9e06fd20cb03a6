/*
 * Implements the bridge calls to the daldevex VPN, app and crypt APIs. Each call goes straight to
 * the API and is wrapped in a Firebase Performance trace named after it. Most calls start and stop
 * their trace around the single call. connect and disconnect instead leave their trace open in a
 * field until onStatusUpdated sees "connected" or "disconnected", so those traces time the whole
 * change of state.
 */
package aldefen.com.app.plugin.net_wrapper;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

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

public class TracedVpnBridge implements NvpnBridge {
    /**
     * Open from connect until a "connected" status arrives; a new connect replaces the field.
     */
    private Trace connectTrace = null;
    /**
     * Open from disconnect until a "disconnected" status arrives; a new disconnect replaces the
     * field.
     */
    private Trace disconnectTrace = null;
    private final FirebasePerformance perf;

    public TracedVpnBridge(FirebasePerformance perf) {
        this.perf = perf;
    }

    @Override
    public OutboundEndpoint getOutbound(AndroidVpnConnMeta connMeta) {
        Trace t = perf.newTrace("daldevex_android_vpn_conn_meta_get_outbound");
        t.start();
        OutboundEndpoint res = connMeta.getOutbound();
        t.stop();
        return res;
    }

    @Override
    public AndroidConnStatus getDisconnectedStatus() {
        // The status object is built before the trace starts, so the trace times only setStatus.
        AndroidConnStatus s = new AndroidConnStatus();
        Trace t = perf.newTrace("daldevex_get_android_vpn_status_set_disconnected");
        t.start();
        s.setStatus("disconnected");
        t.stop();
        return s;
    }

    @Override
    public AndroidVpnConnMeta getActiveEndpoint(AndroidVpnApi vpnApi) {
        Trace t = perf.newTrace("daldevex_get_android_vpn_active_endpoint");
        t.start();
        AndroidVpnConnMeta res = vpnApi.activeEndpoint();
        t.stop();
        return res;
    }

    @Override
    public void init(AndroidVpnApi vpnApi, LoggingXrayDelegate xrayDelegate) {
        Trace t = perf.newTrace("daldevex_android_vpn_init");
        t.start();
        vpnApi.init(xrayDelegate);
        t.stop();
    }

    // The trace is stopped once the "disconnected" status arrives.
    @Override
    public void disconnect(AndroidVpnApi vpnApi) {
        disconnectTrace = perf.newTrace("daldevex_android_vpn_disconnect");
        disconnectTrace.start();
        vpnApi.disconnect();
    }

    @Override
    public AndroidVpnApi resolveVpnApi(AndroidNvpnService service, AndroidVpnApi api) {
        // Traces and queries the service only when no API is given; a non-null api is returned
        // unchanged and untraced.
        if (api == null) {
            Trace t = perf.newTrace("daldevex_get_android_vpn_api");
            t.start();
            api = service.vpnApi();
            t.stop();
        }
        return api;
    }

    // The trace is stopped once the "connected" status arrives.
    @Override
    public void connect(AndroidVpnApi vpnApi, ConnectOptions opts, String protocol) {
        connectTrace = perf.newTrace("daldevex_android_vpn_connect");
        connectTrace.start();
        vpnApi.connect(opts, protocol);
    }

    @Override
    public AndroidConnStatus getConnectingStatus() {
        // Same pattern as getDisconnectedStatus: only setStatus is timed.
        AndroidConnStatus s = new AndroidConnStatus();
        Trace t = perf.newTrace("daldevex_get_android_vpn_status_set_connecting");
        t.start();
        s.setStatus("connecting");
        t.stop();
        return s;
    }

    @Override
    public byte[] getTranslations(AndroidAppApi appApi, AndroidAppInfo appInfo) {
        Trace t = perf.newTrace("daldevex_get_translations");
        t.start();
        byte[] res = appApi.getTranslations(appInfo);
        t.stop();
        return res;
    }

    @Override
    public void postFeedback(AndroidAppApi appApi, AndroidPostFeedbackRequest request) {
        Trace t = perf.newTrace("daldevex_post_feedback");
        t.start();
        appApi.postFeedback(request);
        t.stop();
    }

    @Override
    public String getStatus(AndroidConnStatus status) {
        Trace t = perf.newTrace("daldevex_android_vpn_status_get");
        t.start();
        String res = status.getStatus();
        t.stop();
        return res;
    }

    @Override
    public AndroidVpnConfig getVpnConfig(AndroidVpnApi vpnApi) {
        Trace t = perf.newTrace("daldevex_get_android_vpn_config");
        t.start();
        AndroidVpnConfig vpnConfig = vpnApi.vpnConfig();
        t.stop();
        return vpnConfig;
    }

    @Override
    public long getSocksPort(AndroidVpnConfig vpnConfig) {
        Trace t = perf.newTrace("daldevex_get_android_vpn_client_inbound_socks_port");
        t.start();
        long port = vpnConfig.getClientInboundSocksPort();
        t.stop();
        return port;
    }

    /**
     * Ends a pending connect or disconnect trace when its status arrives. Other statuses leave
     * both traces running.
     */
    @Override
    public void onStatusUpdated(StatusListener.StatusInfo info) {
        String status = info.status;

        // Checks "connected" first and returns, so one update ends at most one trace; a status
        // with no pending trace of its kind changes nothing.
        if (status.equals("connected") && this.connectTrace != null) {
            this.connectTrace.stop();
            this.connectTrace = null;
            return;
        }

        if (status.equals("disconnected") && this.disconnectTrace != null) {
            this.disconnectTrace.stop();
            this.disconnectTrace = null;
        }
    }

    @Override
    public void initService(
            AndroidNvpnService service,
            AndroidServiceAccessConfig config,
            AndroidAppAuthInfo authInfo) {
        // Times the service's own init, which NetWrapper runs on a background thread.
        Trace t = perf.newTrace("daldevex_init");
        t.start();
        service.init(config, authInfo);
        t.stop();
    }

    @Override
    public AndroidConnStatus getVpnStatus(AndroidVpnApi vpnApi) {
        Trace t = perf.newTrace("daldevex_get_android_vpn_status");
        t.start();
        AndroidConnStatus res = vpnApi.vpnStatus();
        t.stop();
        return res;
    }

    @Override
    public AndroidAppApi getAppApi(AndroidNvpnService service) {
        Trace t = perf.newTrace("daldevex_get_app_api");
        t.start();
        AndroidAppApi appApi = service.appApi();
        t.stop();
        return appApi;
    }

    @Override
    public void close(AndroidVpnApi vpnApi) {
        Trace t = perf.newTrace("daldevex_android_vpn_close");
        t.start();
        vpnApi.close();
        t.stop();
    }

    @Override
    public byte[] getConfig(AndroidAppApi api, AndroidAppInfo info) {
        Trace t = perf.newTrace("daldevex_get_config");
        t.start();
        byte[] config = api.config(info);
        t.stop();
        return config;
    }

    @Override
    public AndroidCryptApi getCryptApi() {
        // The crypt API comes from the static Daldevex accessor, not from a service instance.
        Trace t = perf.newTrace("daldevex_get_crypt_api");
        t.start();
        AndroidCryptApi api = Daldevex.getCryptApiInstance();
        t.stop();
        return api;
    }
}
