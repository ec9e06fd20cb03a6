/*
 * Abstract NvpnBridge that forwards every call to a bridge chosen when an instance is constructed.
 * The constructor first tries to build a TracedVpnBridge around the FirebasePerformance instance.
 * If that throws, it falls back to DefaultNvpnBridge, so the proxy works whether or not Firebase
 * was set up. The choice is stored in a static field, so all instances share it and each new
 * construction replaces it. Every forwarding method passes its arguments through unchanged, so
 * results and exceptions come from the chosen bridge.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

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

public abstract class VpnApiProxy implements NvpnBridge {

    /**
     * Assigned in both constructor branches, so it is set before any instance method can run.
     */
    private static NvpnBridge delegate;

    public VpnApiProxy() {
        try {
            VpnApiProxy.delegate = new TracedVpnBridge(FirebasePerformance.getInstance());
        } catch (Exception err) {
            Log.e("CATCHED", "FirebasePerformance not initialized, continue with proxy");
            VpnApiProxy.delegate = new DefaultNvpnBridge();
        }
    }

    @Override
    public AndroidVpnConnMeta getActiveEndpoint(AndroidVpnApi vpnApi) {
        return delegate.getActiveEndpoint(vpnApi);
    }

    @Override
    public AndroidConnStatus getConnectingStatus() {
        return delegate.getConnectingStatus();
    }

    @Override
    public byte[] getTranslations(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception {
        return delegate.getTranslations(appApi, appInfo);
    }

    @Override
    public OutboundEndpoint getOutbound(AndroidVpnConnMeta meta) {
        return delegate.getOutbound(meta);
    }

    @Override
    public AndroidVpnApi resolveVpnApi(AndroidNvpnService service, AndroidVpnApi current) {
        // With the default bridge, this returns current when it is non-null and asks the service
        // only otherwise.
        return delegate.resolveVpnApi(service, current);
    }

    @Override
    public void connect(AndroidVpnApi vpnApi, ConnectOptions options, String protocol) throws Exception {
        delegate.connect(vpnApi, options, protocol);
    }

    @Override
    public void init(AndroidVpnApi vpnApi, LoggingXrayDelegate xrayDelegate) throws Exception {
        delegate.init(vpnApi, xrayDelegate);
    }

    @Override
    public String getStatus(AndroidConnStatus connStatus) {
        return delegate.getStatus(connStatus);
    }

    @Override
    public AndroidVpnConfig getVpnConfig(AndroidVpnApi vpnApi) {
        return delegate.getVpnConfig(vpnApi);
    }

    @Override
    public void disconnect(AndroidVpnApi vpnApi) {
        delegate.disconnect(vpnApi);
    }

    @Override
    public AndroidConnStatus getVpnStatus(AndroidVpnApi vpnApi) {
        return delegate.getVpnStatus(vpnApi);
    }

    @Override
    public AndroidConnStatus getDisconnectedStatus() {
        // Status objects are built by the delegate; with the default bridge, each call yields a
        // new instance.
        return delegate.getDisconnectedStatus();
    }

    @Override
    public void initService(AndroidNvpnService vpnService, AndroidServiceAccessConfig accessConfig, AndroidAppAuthInfo authInfo) throws Exception {
        delegate.initService(vpnService, accessConfig, authInfo);
    }

    @Override
    public AndroidAppApi getAppApi(AndroidNvpnService vpnService) {
        return delegate.getAppApi(vpnService);
    }

    @Override
    public long getSocksPort(AndroidVpnConfig vpnConfig) {
        return delegate.getSocksPort(vpnConfig);
    }

    @Override
    public void close(AndroidVpnApi vpnApi) {
        delegate.close(vpnApi);
    }

    @Override
    public AndroidCryptApi getCryptApi() {
        return delegate.getCryptApi();
    }

    @Override
    public byte[] getConfig(AndroidAppApi appApi, AndroidAppInfo appInfo) throws Exception {
        return delegate.getConfig(appApi, appInfo);
    }

    @Override
    public void onStatusUpdated(StatusListener.StatusInfo info) {
        // With DefaultNvpnBridge as delegate, this call has no effect.
        delegate.onStatusUpdated(info);
    }

    @Override
    public void postFeedback(AndroidAppApi appApi, AndroidPostFeedbackRequest request) throws Exception {
        // Any exception from the delegate's postFeedback propagates unchanged to the caller.
        delegate.postFeedback(appApi, request);
    }
}
