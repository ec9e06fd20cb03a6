package tun2socks;

import android.os.ParcelFileDescriptor;
import android.util.Log;

/**
 * Stand-in for the native tun2socks engine: it records whether it is running and logs, but does
 * not move packets between the tun interface and the SOCKS server.
 */
public final class Tun2Socks {
    private static boolean running;

    private Tun2Socks() {
    }

    public static synchronized void start(ParcelFileDescriptor tun, String socksHost, int socksPort) {
        running = true;
        Log.i("Tun2Socks", "forwarding tun fd " + tun.getFd() + " to SOCKS " + socksHost + ":" + socksPort);
    }

    public static synchronized void stop() {
        if (!running) return;
        running = false;
        Log.i("Tun2Socks", "stopped");
    }
}
