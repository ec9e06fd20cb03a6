/*
 * Bridges the Dart "net_wrapper" method channel to the shared NetWrapper core, the NvpnVpnService
 * and the VPN permission activity. Attaching to an engine creates the channel on the application
 * context, makes a main-looper handler and registers the plugin as a status listener on the core.
 * handleMethodCall then routes each Dart call by name to the core, to the service through intents,
 * or to VpnPrepareActivity. Status events from the core are posted to the main thread and pushed
 * back to Dart as onStatusUpdated JSON, while prepareVPN answers wait in a static map until
 * onVpnPrepared reports the user's choice.
 */
package aldefen.com.app.plugin.net_wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main entry point for the Flutter VPN plugin.
 * Bridges Dart method call platform channels with VPN core operations.
 */
public final class NetWrapperPlugin
        implements FlutterPlugin, VpnPrepareActivity.VpnPrepareListener, StatusListener {

    /**
     * Static and keyed by one fixed name; a prepareVPN call made before an earlier one completes
     * waits with it, and all of them get the same answer.
     */
    private static final HashMap<String, List<MethodChannel.Result>> pendingResults = new HashMap<>();
    /**
     * Package-visible static, filled on first use by getCore and shared by every plugin instance.
     */
    static NetWrapper core;
    /**
     * Created in onAttachedToEngine; publishStatus sends nothing while it is still null.
     */
    private MethodChannel channel;
    /**
     * Bound to the main looper so status pushes reach the channel on the platform thread, whatever
     * thread the core reports from.
     */
    private Handler handler;

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public static NetWrapper getCore() {
        // First call caches NetWrapper.getInstance in the static field; later calls return that
        // cached object.
        if (core == null) {
            core = NetWrapper.getInstance();
        }
        return core;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static boolean hasDrawable(Context ctx, String name) {
        // getIdentifier returns 0 when the app package has no drawable of that name, so an unknown
        // icon name yields false.
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        return id != 0;
    }

    private static void warmUpVpn(Context ctx) {
        // prepare returns a consent intent while the user has not approved this app and null once
        // approved, so warm-up waits for approval.
        Intent prepareIntent = VpnService.prepare(ctx);
        if (prepareIntent != null) return; // not yet authorized

        // From API 26, starting a service from the background needs startForegroundService, which
        // requires the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(
                    new Intent(ctx, NvpnVpnService.class).setAction(NvpnVpnService.ACTION_WARM_UP));
        } else {
            ctx.startService(
                    new Intent(ctx, NvpnVpnService.class).setAction(NvpnVpnService.ACTION_WARM_UP));
        }
    }

    // -------------------------------------------------------------------------
    // Method call dispatcher
    // -------------------------------------------------------------------------

    private void handleMethodCall(Context ctx, MethodCall call, MethodChannel.Result result) {
        switch (call.method) {

            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                return;

            case "getConfig":
                // Several cases answer immediately with the core's return value; initClient,
                // connectVPN, disconnectVPN and postFeedback answer once their work is handed on.
                result.success(getCore().getConfig(call.arguments()));
                return;

            case "getTranslations":
                result.success(getCore().getTranslations(call.arguments()));
                return;

            case "prepareVPN":
                // The result is not answered here; it completes when the activity calls back into
                // onVpnPrepared.
                pendingResults.computeIfAbsent("prepare_vpn_result", key -> new ArrayList<>()).add(result);
                VpnPrepareActivity.launch(ctx, this);
                return;

            case "initClient":
                // Warm-up is handed to initService as a callback, so the service starts only when
                // the core invokes it and only if permission was already granted.
                getCore().initService(call.arguments(), () -> warmUpVpn(ctx));
                result.success(null);
                return;

            case "connectVPN":
                // The config is set on the core before the service is asked to start.
                getCore().setConfig(call.arguments());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startForegroundService(new Intent(ctx, NvpnVpnService.class)
                            .setAction(NvpnVpnService.ACTION_START));
                } else {
                    ctx.startService(new Intent(ctx, NvpnVpnService.class)
                            .setAction(NvpnVpnService.ACTION_START));
                }
                result.success(null);
                return;

            case "disconnectVPN":
                // Stop is sent as a broadcast rather than a service intent, so it acts only
                // through a receiver registered for ACTION_STOP.
                ctx.sendBroadcast(new Intent(NvpnVpnService.ACTION_STOP));
                result.success(null);
                return;

            case "getVpnStatus":
                result.success(getCore().getStatus().toJson());
                return;

            case "postFeedback":
                getCore().postFeedback(call.arguments());
                result.success(null);
                return;

            case "encrypt":
                result.success(getCore().encrypt(call.arguments()));
                return;

            case "decrypt":
                result.success(getCore().decrypt(call.arguments()));
                return;

            case "setAndroidNotificationIcon":
                // The answer tells whether the icon was kept.
                result.success(saveNotificationIcon(call, ctx));
                return;

            default:
                // Flutter surfaces this on the Dart side as a MissingPluginException.
                result.notImplemented();
        }
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    private void sendStatus(StatusInfo status) {
        // Must run on the main thread; publishStatus reaches it only through the handler.
        channel.invokeMethod("onStatusUpdated", status.toJson());
    }

    @SuppressWarnings("unchecked")
    private boolean saveNotificationIcon(MethodCall call, Context ctx) {
        // Expects a map argument carrying the drawable name under defaultIcon.
        Map<String, Object> args = call.arguments();
        String iconName = (String) args.get("defaultIcon");
        if (!hasDrawable(ctx, iconName)) return false;

        // apply writes asynchronously, keeping the name under defaultIcon in the private
        // net_wrapper_plugin_cache preferences.
        ctx.getSharedPreferences("net_wrapper_plugin_cache", Context.MODE_PRIVATE)
                .edit()
                .putString("defaultIcon", iconName)
                .apply();
        return true;
    }

    // -------------------------------------------------------------------------
    // StatusListener
    // -------------------------------------------------------------------------

    @Override
    public void publishStatus(StatusInfo status) {
        // Events arriving before attachment are dropped; others are posted because the core may
        // publish from any thread.
        if (channel != null && handler != null) {
            handler.post(() -> sendStatus(status));
        }
    }

    // -------------------------------------------------------------------------
    // VpnPrepareListener
    // -------------------------------------------------------------------------

    @Override
    public void onVpnPrepared(boolean approved) {
        final List<MethodChannel.Result> pending = pendingResults.get("prepare_vpn_result");
        // Removing the list before answering means a prepareVPN that arrives during the answers
        // starts a fresh list; with nothing pending, no result is touched.
        pendingResults.remove("prepare_vpn_result");
        if (pending != null) pending.forEach(waiting -> waiting.success(approved));
    }

    // -------------------------------------------------------------------------
    // FlutterPlugin lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        getCore(); // initialize singleton
        Context ctx = binding.getApplicationContext();
        // The handler uses the application context's main looper, not any activity's.
        handler = new Handler(ctx.getMainLooper());
        channel = new MethodChannel(binding.getBinaryMessenger(), "net_wrapper");
        channel.setMethodCallHandler((call, result) -> handleMethodCall(ctx, call, result));
        // Registered last, so every status published from here on finds the channel and handler
        // already set.
        getCore().addStatusListener(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Undoes the call handler and listener registration made in onAttachedToEngine.
        channel.setMethodCallHandler(null);
        getCore().removeStatusListener(this);
    }
}
