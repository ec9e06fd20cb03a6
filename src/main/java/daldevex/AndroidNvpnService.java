/*
 * Service set up by init, reconfigured by update, and exposing app and VPN APIs.
 */
package daldevex;

public interface AndroidNvpnService {
	AndroidAppApi appApi();
	void close();
	void init(AndroidServiceAccessConfig p0, AndroidAppAuthInfo p1);
	void update(AndroidServiceAccessConfig p0);
	AndroidVpnApi vpnApi();
}
