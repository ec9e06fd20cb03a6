// Stand-in for the app's Go VPN core: its VPN API. The real core reaches remote VPN servers and
// serves a local SOCKS inbound; this one only walks through the connection states, reports them to
// the delegate and names its own loopback address as the server.
package gocore;

import java.net.Inet6Address;
import java.net.InetAddress;

import daldevex.AndroidBuildInfo;
import daldevex.AndroidConnStats;
import daldevex.AndroidConnStatus;
import daldevex.AndroidIpPair;
import daldevex.AndroidMapIterator;
import daldevex.AndroidVpnApi;
import daldevex.AndroidVpnConfig;
import daldevex.AndroidVpnConnMeta;
import daldevex.AndroidXrayClientDelegate;
import daldevex.OutboundEndpoint;

/**
 * Callbacks run on the caller's thread, inside connect and disconnect, and never while a lock is
 * held.
 */
public final class VpnApi implements AndroidVpnApi {
    /**
     * The port reported as the client's SOCKS inbound, by vpnConfig() and in the connected meta.
     */
    public static final long SOCKS_PORT = 10808;

    private AndroidXrayClientDelegate delegate;
    private String status = "disconnected";
    private AndroidVpnConnMeta activeEndpoint;
    private volatile boolean tunnelOpen;

    VpnApi() {
    }

    @Override
    public synchronized void init(AndroidXrayClientDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reports "connecting" with no meta, then "connected" with a meta whose client config name is
     * the tag. The options are not read.
     */
    @Override
    public void connect(AndroidMapIterator options, String tag) {
        if (tag == null || tag.isEmpty()) {
            throw new IllegalArgumentException("no config name to connect with");
        }
        AndroidXrayClientDelegate target;
        synchronized (this) {
            if (delegate == null) {
                throw new IllegalStateException("connect before init");
            }
            target = changeState("connecting", null);
        }
        target.onStatus(newStatus("connecting"), null);

        AndroidVpnConnMeta meta = newConnectedMeta(tag);
        target = changeState("connected", meta);
        if (target != null) {
            target.onStatus(newStatus("connected"), meta);
        }
    }

    /**
     * Reports "disconnected" with no meta, even when not connected.
     */
    @Override
    public void disconnect() {
        AndroidXrayClientDelegate target = changeState("disconnected", null);
        if (target != null) {
            target.onStatus(newStatus("disconnected"), null);
        }
    }

    @Override
    public synchronized AndroidConnStatus vpnStatus() {
        return newStatus(status);
    }

    @Override
    public synchronized AndroidVpnConnMeta activeEndpoint() {
        return activeEndpoint;
    }

    @Override
    public AndroidVpnConfig vpnConfig() {
        AndroidVpnConfig config = new AndroidVpnConfig();
        config.setClientInboundSocksPort(SOCKS_PORT);
        return config;
    }

    @Override
    public void protectedTunnelOpened() {
        tunnelOpen = true;
    }

    @Override
    public void protectedTunnelClosed() {
        tunnelOpen = false;
    }

    /**
     * Forgets the delegate and drops back to "disconnected" without a callback; init must run
     * again before the next connect.
     */
    @Override
    public synchronized void close() {
        delegate = null;
        status = "disconnected";
        activeEndpoint = null;
    }

    @Override
    public void setNetworkAvailable(boolean available) {
    }

    @Override
    public void switchIp() {
    }

    @Override
    public AndroidBuildInfo buildInfo() {
        return new AndroidBuildInfo();
    }

    @Override
    public AndroidConnStats stats() {
        return new AndroidConnStats();
    }

    /**
     * True between protectedTunnelOpened and protectedTunnelClosed.
     */
    public boolean isTunnelOpen() {
        return tunnelOpen;
    }

    /**
     * Returns the delegate to notify, read under the same lock as the state change.
     */
    private synchronized AndroidXrayClientDelegate changeState(String status, AndroidVpnConnMeta endpoint) {
        this.status = status;
        this.activeEndpoint = endpoint;
        return delegate;
    }

    private static AndroidConnStatus newStatus(String value) {
        AndroidConnStatus status = new AndroidConnStatus();
        status.setStatus(value);
        return status;
    }

    /**
     * The server is this machine's loopback address: an IPv4 one goes in ipv4 with ipv6 empty, and
     * an IPv6 one (when the JVM prefers IPv6) the other way round.
     */
    private static AndroidVpnConnMeta newConnectedMeta(String tag) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        AndroidIpPair ips = new AndroidIpPair();
        if (loopback instanceof Inet6Address) {
            ips.setIpv4("");
            ips.setIpv6(loopback.getHostAddress());
        } else {
            ips.setIpv4(loopback.getHostAddress());
            ips.setIpv6("");
        }

        OutboundEndpoint outbound = new OutboundEndpoint();
        outbound.setAndroidIpPair(ips);

        AndroidVpnConnMeta meta = new AndroidVpnConnMeta();
        meta.setOutbound(outbound);
        meta.setClientConfigName(tag);
        meta.setClientInboundSocksPort(SOCKS_PORT);
        return meta;
    }
}
