package aldefen.com.app.plugin.net_wrapper;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import tun2socks.Tun2Socks;

/**
 * Owns the tun interface and the forwarder that hands its packets to the core's SOCKS inbound.
 */
class TunnelController {
    private ParcelFileDescriptor tun;
    /**
     * True only while Tun2Socks runs, so stop calls Tun2Socks.stop only after a start that began
     * forwarding.
     */
    private boolean forwarding;

    void start(long socksPort, BaseVpnService service, boolean nvpnRunnerEnabled) throws IOException {
        // Loopback only: the SOCKS inbound runs on the device itself.
        String socksAddress = "127.0.0.1:" + socksPort;
        Log.i("TunnelController", "starting tunnel to SOCKS " + socksAddress);
        // A tunnel still open from an earlier start is replaced rather than leaked.
        stop();

        // Each pick gets a fresh enumeration, because an Enumeration can be walked only once.
        TunAddressConfig ipv4 = TunAddressConfig.pickPrivateIpv4(NetworkInterface.getNetworkInterfaces());
        TunAddressConfig ipv6 = TunAddressConfig.pickPrivateIpv6(NetworkInterface.getNetworkInterfaces(), TunAddressConfig.defaultIpv6());
        // All IPv4 and IPv6 traffic is routed into the tunnel; the core's own sockets escape it
        // through protect. The addresses are numeric, so InetAddress.getByName looks nothing up.
        tun = service.newBuilder()
                .addAddress(InetAddress.getByName(ipv4.address), ipv4.prefixLength)
                .addAddress(InetAddress.getByName(ipv6.address), ipv6.prefixLength)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addRoute(InetAddress.getByName("::"), 0)
                .establish();

        // establish gives null when the app is not prepared as the VPN or the system refuses.
        if (tun == null) {
            Log.w("TunnelController", "no tun interface established, nothing forwarded to SOCKS " + socksAddress);
            return;
        }

        // With the runner disabled, the tun interface is still established but nothing here reads
        // it.
        if (nvpnRunnerEnabled) {
            // The port fits an int, as ports range from 0 to 65535.
            Tun2Socks.start(tun, "127.0.0.1", (int) socksPort);
            forwarding = true;
        }
    }

    void stop() {
        if (forwarding) {
            Tun2Socks.stop();
            forwarding = false;
        }

        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tun = null;
            Log.i("TunnelController", "tunnel closed");
        }
    }
}
