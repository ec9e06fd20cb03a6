/*
 * Chooses tunnel addresses that avoid networks already present on the device's interfaces.
 * pickPrivateIpv4 starts from four candidate private ranges, drops each one an interface already
 * uses, and returns one that remains. pickPrivateIpv6 compares the first nine characters of a
 * candidate with every interface IPv6 address and, on a clash, swaps in a random ULA pair. Each
 * config holds a local address, its peer and a prefix length.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Random;

public class TunAddressConfig {

    public final String address;
    public final String network;
    public final int prefixLength;
    public final String peer;

    public TunAddressConfig(String address, String network, int prefixLength, String peer) {
        this.address = address;
        this.network = network;
        this.prefixLength = prefixLength;
        this.peer = peer;
    }

    public static TunAddressConfig defaultIpv4() {
        // A /30 holds four addresses, so .1 and .2 are the two usable hosts, used as local and
        // peer.
        return new TunAddressConfig("26.26.26.1", "", 30, "26.26.26.2");
    }

    public static TunAddressConfig defaultIpv6() {
        return new TunAddressConfig("da26:2626::1", "", 126, "da26:2626::2");
    }

    private static TunAddressConfig randomUlaIpv6() {
        // Seeded with the clock, so two calls in the same millisecond give the same address.
        var rand = new Random(System.currentTimeMillis());
        var ip = new StringBuilder("fd");
        ip.append(String.format("%02x", rand.nextInt(256)));
        for (var i = 0; i < 4; i++) {
            ip.append(":");
            while (true) {
                // Regenerate the group until it contains no zero digit.
                var hex = String.format("%04x", rand.nextInt(65536));
                if (!hex.contains("0")) {
                    ip.append(hex);
                    break;
                }
            }
        }
        var ipStr = ip.toString();
        // Example: "fd3a" plus four groups gives "fd3a:b1c2:d3e4:f5a6:b7c8", with ::1 as local and
        // ::2 as peer inside a /126.
        return new TunAddressConfig(ipStr + "::1", "", 126, ipStr + "::2");
    }

    public static TunAddressConfig pickPrivateIpv4(Enumeration<NetworkInterface> interfaces) {
        var privateRanges = new HashMap<String, TunAddressConfig>();
        privateRanges.put("10", new TunAddressConfig("10.0.0.1", "10.0.0.0", 8, "10.0.0.2"));
        privateRanges.put("172", new TunAddressConfig("172.16.0.1", "172.16.0.0", 12, "172.16.0.2"));
        privateRanges.put("192", new TunAddressConfig("192.168.0.1", "192.168.0.0", 16, "192.168.0.2"));
        privateRanges.put("169", new TunAddressConfig("169.254.1.1", "169.254.1.0", 24, "169.254.1.2"));
        for (NetworkInterface intf : Collections.list(interfaces)) {
            for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                if (addr instanceof Inet4Address) {
                    var ip = addr.getHostAddress();
                    if (ip == null) {
                        continue;
                    }
                    if (ip.startsWith("10.")) {
                        privateRanges.remove("10");
                    } else if (ip.startsWith("172.") && (addr.getAddress()[1] & 0xf0) == 0x10) {
                        privateRanges.remove("172");
                    } else if (ip.startsWith("192.168")) {
                        privateRanges.remove("192");
                    }
                }
            }
        }
        if (privateRanges.size() > 0) {
            // HashMap iteration order is unspecified, so when several ranges remain, the one
            // returned need not follow insertion order; with 10.x and 192.168.x in use, either 172
            // or 169 may come back.
            return privateRanges.values().iterator().next();
        } else {
            Log.d("PrivateAddress", "no private IPv4 address available, used app default");
            return defaultIpv4();
        }
    }

    public static TunAddressConfig pickPrivateIpv6(Enumeration<NetworkInterface> interfaces, TunAddressConfig ipv6) {
        var existingIpv6 = new ArrayList<String>();
        for(NetworkInterface intf : Collections.list(interfaces)) {
            for(InetAddress addr : Collections.list(intf.getInetAddresses())) {
               if (addr instanceof Inet6Address) {
                   var ip = addr.getHostAddress();
                   if (ip == null) {
                       continue;
                   }
                   existingIpv6.add(ip);
               }
            }
        }
        if (existingIpv6.size() == 0) {
            Log.d("PrivateAddress", "no private IPv6 address available, used app default");
            // With no IPv6 address on any interface, the fixed default is returned and the
            // caller's candidate is ignored.
            return defaultIpv6();
        }
        var matchPrefix = true;
        while (matchPrefix) {
            // Nine characters cover the first two full groups of the candidate, for example
            // "da26:2626" from the default.
            var prefix = ipv6.address.substring(0, 9);
            Log.d("PrivateAddress", "candidate first two groups: " + prefix);
            var match = false;
            for (var ip : existingIpv6) {
                // The length check skips short forms such as "::1", which would make substring
                // throw.
                if (ip.length() >= 9 && ip.substring(0, 9).equals(prefix)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                matchPrefix = false;
                break;
            }
            // A clash is resolved once with a random ULA prefix, which is not checked again.
            ipv6 = randomUlaIpv6();
            // Both exits break, so the loop body runs at most once.
            break;
        }
        return ipv6;
    }
}
