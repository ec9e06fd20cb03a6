/*
 * Builds a new AndroidConnStatus on each call, with its status string set to "connecting" or
 * "disconnected"; DefaultNvpnBridge uses these for its status getters.
 */
package aldefen.com.app.plugin.net_wrapper;

import daldevex.AndroidConnStatus;

public final class ConnStatusFactory {

    public static AndroidConnStatus connectingStatus(NvpnBridge bridge) {
        var status = new AndroidConnStatus();
        status.setStatus("connecting");
        return status;
    }
    public static AndroidConnStatus disconnectedStatus(NvpnBridge bridge) {
        var status = new AndroidConnStatus();
        status.setStatus("disconnected");
        return status;
    }
}
