package aldefen.com.app.plugin.net_wrapper;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Build;
import android.util.Log;

import daldevex.AndroidConnStatus;
import daldevex.AndroidVpnConnMeta;

/**
 * The VPN service. WARM_UP and START arrive as service intents, STOP as a broadcast, so stopping
 * never starts the service.
 */
public class NvpnVpnService extends BaseVpnService {
    static final String ACTION_WARM_UP = "com.example.nvpn_android_example.vpn.NvpnVpnService.WARM_UP";
    static final String ACTION_START = "com.example.nvpn_android_example.vpn.NvpnVpnService.START";
    static final String ACTION_STOP = "com.example.nvpn_android_example.vpn.NvpnVpnService.STOP";
    // Kept apart from the ids Dart chooses for the app's own notifications.
    private static final int NOTIFICATION_ID = 7401;

    /**
     * The running instance, set in onCreate and cleared in onDestroy. The delegate acts on it,
     * because the core keeps the first delegate it is given for the life of the process.
     */
    private static volatile NvpnVpnService running;
    /**
     * Set in onCreate and never cleared, so isNetworkAvailable still works after the service is
     * destroyed; it is null until the first onCreate.
     */
    private static Context appContext;

    private static final LoggingXrayDelegate delegate = new LoggingXrayDelegate() {
        @Override
        public boolean protect(long fd) {
            // Read once into a local, so onDestroy clearing running cannot make it null between
            // the check and the call.
            NvpnVpnService service = running;
            // Without a running service the socket cannot be kept out of the tunnel.
            return service != null && service.protect((int) fd);
        }

        @Override
        public boolean isNetworkAvailable() {
            ConnectivityManager cm = appContext.getSystemService(ConnectivityManager.class);
            // Any active network counts, whether or not it reaches the internet.
            return cm != null && cm.getActiveNetwork() != null;
        }

        @Override
        public void onStatus(AndroidConnStatus status, AndroidVpnConnMeta connMeta) {
            // The base class's logging dereferences connMeta, which may be null, so it is skipped.
            String value = status != null ? status.getStatus() : null;
            Log.d("NvpnVpnService", "core status: " + value);
            NvpnVpnService service = running;
            // Only the connected status opens the tunnel; every other status is just logged.
            if (service != null && "connected".equals(value)) {
                NetWrapperPlugin.getCore().openTunnel(true, false, service);
            }
        }

        @Override
        public void onActiveEndpointSelect(AndroidVpnConnMeta oldData, AndroidVpnConnMeta newData) {
            Log.d("NvpnVpnService", "endpoint changed, reopening tunnel");
            NvpnVpnService service = running;
            // Without a running service the new endpoint is only logged.
            if (service != null) {
                NetWrapperPlugin.getCore().openTunnel(true, true, service);
            }
        }
    };

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("NvpnVpnService", "stop requested");
            stopVpn();
        }
    };

    /**
     * Set by START and cleared by stopVpn, so a WARM_UP arriving while connected does not drop the
     * running VPN out of the foreground.
     */
    private boolean vpnStarted;

    @Override
    VpnService.Builder newBuilder() {
        return new Builder();
    }

    private int notificationIcon() {
        // The icon named in the plugin's cache is used when it exists as a drawable; otherwise the
        // app icon, then a system icon.
        String name = getSharedPreferences("net_wrapper_plugin_cache", MODE_PRIVATE).getString("defaultIcon", null);
        int id = name != null ? getResources().getIdentifier(name, "drawable", getPackageName()) : 0;
        if (id != 0) return id;
        int appIcon = getApplicationInfo().icon;
        return appIcon != 0 ? appIcon : android.R.drawable.ic_dialog_info;
    }

    private void goForeground() {
        // The "NVpn" channel is created by the application on API 26 and later.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, "NVpn")
                : new Notification.Builder(this);
        // The same id every time, so repeated calls update one notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, builder
                .setSmallIcon(notificationIcon())
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true)
                .build());
    }

    private void stopVpn() {
        // Cleared first, so a WARM_UP arriving after the stop may leave the foreground and stop
        // again.
        vpnStarted = false;
        NetWrapperPlugin.getCore().disconnect();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any start command runs, so the delegate finds this instance as soon as the
        // core calls it.
        running = this;
        appContext = getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_STOP);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot stop the VPN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.i("NvpnVpnService", "start command: " + action);

        if (ACTION_WARM_UP.equals(action)) {
            // startForegroundService was used, so the service must enter the foreground even though
            // it only initialises the core's VPN api and then stops.
            goForeground();
            // The delegate is handed over on warm up as well, so the core already has it when
            // START connects.
            NetWrapperPlugin.getCore().setXrayDelegate(delegate);
            if (!vpnStarted) {
                stopForeground(true);
                // Stops only if no later start arrived meanwhile.
                stopSelf(startId);
            }
        } else if (ACTION_START.equals(action)) {
            vpnStarted = true;
            goForeground();
            NetWrapperPlugin.getCore().setXrayDelegate(delegate);
            // Connecting only starts the core; the tunnel opens when the delegate hears the
            // connected status.
            NetWrapperPlugin.getCore().connect();
        } else if (SERVICE_INTERFACE.equals(action)) {
            // Always-on VPN: the system starts the service, and Dart decides whether to connect.
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch.setAction("vpn_always_on").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Log.w("NvpnVpnService", "no launch activity for always-on VPN");
            }
        }
        // After being killed the service is not restarted, so a null intent is not expected here.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        Log.i("NvpnVpnService", "VPN permission revoked");
        stopVpn();
    }

    @Override
    public void onDestroy() {
        Log.i("NvpnVpnService", "destroyed");
        // The core is closed while running still points here, so a protect call made during
        // closing still finds this service.
        NetWrapperPlugin.getCore().closeVpn();
        unregisterReceiver(stopReceiver);
        running = null;
        super.onDestroy();
    }
}
