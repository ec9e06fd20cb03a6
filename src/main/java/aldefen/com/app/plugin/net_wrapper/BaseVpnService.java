/*
 * Android VpnService base that requires subclasses to supply a VpnService.Builder.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.net.VpnService;

abstract class BaseVpnService extends VpnService {

    abstract VpnService.Builder newBuilder();
}
