/*
 * Callbacks for start, stop, status and endpoint changes, a network-availability query, and socket
 * protection inherited from VpnSocketProtectSet.
 */
package daldevex;

public interface AndroidXrayClientDelegate extends VpnSocketProtectSet {
    boolean isNetworkAvailable();
    void onActiveEndpointSelect(daldevex.AndroidVpnConnMeta oldEndpoint, daldevex.AndroidVpnConnMeta newEndpoint);
    void onStarted(long value);
    void onStatus(daldevex.AndroidConnStatus status, daldevex.AndroidVpnConnMeta meta);
    void onStopped();
    @Override
    boolean protect(long fd);
}
