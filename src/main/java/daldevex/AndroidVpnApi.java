/*
 * Interface that drives a VPN session: connect, disconnect, switch IP, report tunnel and network
 * events, and read status, stats and config.
 */
package daldevex;

public interface AndroidVpnApi {
	AndroidVpnConnMeta activeEndpoint();
	AndroidBuildInfo buildInfo();
	void close();
	void connect(AndroidMapIterator p0, String p1);
	void disconnect();
	void init(AndroidXrayClientDelegate p0);
	void protectedTunnelClosed();
	void protectedTunnelOpened();
	void setNetworkAvailable(boolean p0);
	AndroidConnStats stats();
	void switchIp();
	AndroidVpnConfig vpnConfig();
	AndroidConnStatus vpnStatus();
}
