/*
 * Base delegate for the daldevex Xray client that writes start, stop, status and endpoint-change
 * callbacks to the Android debug log under the XrayWrapper tag, and reports no network unless a
 * subclass overrides that check.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.util.Log;

import daldevex.AndroidConnStatus;
import daldevex.AndroidVpnConnMeta;
import daldevex.AndroidXrayClientDelegate;

abstract class LoggingXrayDelegate implements AndroidXrayClientDelegate {

    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public void onActiveEndpointSelect(AndroidVpnConnMeta oldData, AndroidVpnConnMeta newData) {
        // Both endpoint arguments must be non-null, since toString is called on each.
        Log.d("XrayWrapper", String.format("Old Endpoint data: %s", oldData.toString()));
        Log.d("XrayWrapper", String.format("New Endpoint data: %s", newData.toString()));
    }

    @Override
    public void onStarted(long code) {
        Log.d("XrayWrapper", "onStarted: " + code);
    }

    @Override
    public void onStatus(AndroidConnStatus status, AndroidVpnConnMeta connMeta) {
        // The status and its connection data must also be non-null for the same reason.
        Log.d("XrayWrapper", String.format("onStatus: %s, data: %s", status.toString(), connMeta.toString()));
    }

    @Override
    public void onStopped() {
        Log.d("XrayWrapper", "onStopped");
    }
}
