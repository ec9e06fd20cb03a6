/*
 * Tests NetWrapper's helpers one at a time. It covers how appInfo maps become AndroidAppInfo and
 * how status listeners are registered. It also covers which status stops each Firebase Performance
 * trace in TracedVpnBridge, and how TunAddressConfig picks tunnel ranges that no network interface
 * on the machine already uses. The address tests read the real interfaces, so the values they pick
 * depend on the host.
 */
package aldefen.com.app.plugin.net_wrapper;

import static org.junit.Assert.*;

import com.google.firebase.perf.FirebasePerformance;

import daldevex.AndroidAppInfo;
import daldevex.AndroidConnStatus;
import daldevex.AndroidVpnConnMeta;
import gocore.AppApi;
import gocore.NvpnService;
import gocore.VpnApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import support.Dart;

/** Rules the plugin's jobs rest on; nothing here initialises the core through NetWrapper. */
@RunWith(RobolectricTestRunner.class)
public class NetWrapperRulesTest {

    @Test
    public void aBadAppInfoValueSkipsOnlyItsOwnField() {
        LinkedHashMap<String, Object> args = new LinkedHashMap<>();
        args.put("installTimeUnixMs", 1700000000); // an Integer, where a Long is read
        args.put("version", "3.0");
        args.put("os_lang", "fr");
        Dart.ofApp().send("net_wrapper", "postFeedback", args);
        AppApi api = NvpnService.instance().appApi();
        Dart.await(() -> api.getLastFeedbackRequest() != null);
        AndroidAppInfo info = api.getLastFeedbackRequest().getAppInfo();
        // The Integer is not read as a Long, so installTimeUnixMs stays 0, while version and
        // os_lang, set after it, are still read.
        assertEquals(0, info.getInstallTimeUnixMs());
        assertEquals("3.0", info.getVersion());
        assertEquals("fr", info.getOsLang());
    }

    @Test
    public void aListenerAddedTwiceIsToldOnce() {
        NetWrapper core = NetWrapper.getInstance();
        List<StatusListener.StatusInfo> told = new ArrayList<>();
        StatusListener listener = told::add;
        core.addStatusListener(listener);
        // The second add of the same listener is ignored; getStatus then reports the current
        // status once to each registered listener.
        core.addStatusListener(listener);
        core.getStatus();
        core.removeStatusListener(listener);
        assertEquals(1, told.size());
    }

    /**
     * Counts the FirebasePerf log lines that report this trace as stopped, so each stop shows up
     * as one line.
     */
    private static long stops(String trace) {
        return ShadowLog.getLogsForTag("FirebasePerf").stream()
                .filter(log -> log.msg.startsWith("trace daldevex_android_vpn_" + trace + " stopped")).count();
    }

    private static void status(TracedVpnBridge bridge, String status) {
        bridge.onStatusUpdated(new StatusListener.StatusInfo(status, ""));
    }

    @Test
    public void connectAndDisconnectTracesAreStoppedOnlyByTheirOwnStatus() {
        VpnApi vpn = NvpnService.instance().vpnApi();
        // The bridge needs an initialised VpnApi. This delegate accepts every socket it is asked
        // to protect and drops status reports, so only the statuses fed in below drive the traces.
        vpn.init(new LoggingXrayDelegate() {
            @Override
            public boolean protect(long fd) {
                return true;
            }

            @Override
            public void onStatus(AndroidConnStatus status, AndroidVpnConnMeta meta) {
            }
        });
        TracedVpnBridge bridge = new TracedVpnBridge(FirebasePerformance.getInstance());
        bridge.connect(vpn, new ConnectOptions(new HashMap<>()), "tn_ws");
        status(bridge, "connecting");
        // A disconnected status while connecting leaves the connect trace running; only connected
        // stops it.
        status(bridge, "disconnected");
        assertEquals(0, stops("connect"));
        status(bridge, "connected");
        assertEquals(1, stops("connect"));

        bridge.disconnect(vpn);
        status(bridge, "connecting");
        status(bridge, "connected");
        // After disconnect the roles swap: connected no longer stops anything, and only
        // disconnected stops the disconnect trace, while the connect trace count stays at 1.
        assertEquals(0, stops("disconnect"));
        status(bridge, "disconnected");
        assertEquals(1, stops("disconnect"));
        assertEquals(1, stops("connect"));
    }

    private static List<InetAddress> interfaceAddresses() throws Exception {
        List<InetAddress> addresses = new ArrayList<>();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            addresses.addAll(Collections.list(nic.getInetAddresses()));
        }
        return addresses;
    }

    @Test
    public void pickedIpv4RangeHoldsNoInterfaceAddress() throws Exception {
        TunAddressConfig picked = TunAddressConfig.pickPrivateIpv4(NetworkInterface.getNetworkInterfaces());
        // The mask comes from the prefix length; for example, 24 gives -1 << 8, which is
        // 255.255.255.0.
        int mask = -1 << (32 - picked.prefixLength);
        int network = ByteBuffer.wrap(InetAddress.getByName(picked.network).getAddress()).getInt();
        for (InetAddress address : interfaceAddresses()) {
            if (address instanceof Inet4Address) {
                // No IPv4 address of any interface may fall inside the picked network once masked.
                assertNotEquals(address.toString(), network, ByteBuffer.wrap(address.getAddress()).getInt() & mask);
            }
        }
    }

    @Test
    public void ipv6CandidateIsKeptUnlessAnInterfaceSharesItsPrefix() throws Exception {
        List<NetworkInterface> nics = Collections.list(NetworkInterface.getNetworkInterfaces());
        List<String> taken = new ArrayList<>();
        for (InetAddress address : interfaceAddresses()) {
            if (address instanceof Inet6Address) taken.add(address.getHostAddress());
        }
        TunAddressConfig free = TunAddressConfig.defaultIpv6();
        // With no clash, the same candidate object comes back, not a copy.
        assertSame(free, TunAddressConfig.pickPrivateIpv6(Collections.enumeration(nics), free));

        // A candidate built on an address an interface already has, with prefix 126, must be
        // replaced. taken.get(0) needs the host to have at least one IPv6 address.
        TunAddressConfig clash = new TunAddressConfig(taken.get(0), "", 126, taken.get(0));
        String picked = TunAddressConfig.pickPrivateIpv6(Collections.enumeration(nics), clash).address;
        assertTrue(picked, picked.startsWith("fd") && picked.endsWith("::1"));
        for (String address : taken) {
            // The replacement is an fd range ending in ::1. Its first nine characters, such as
            // fd12:3456 from fd12:3456::1, must not begin any taken address.
            assertFalse(address, address.startsWith(picked.substring(0, 9)));
        }
    }
}
