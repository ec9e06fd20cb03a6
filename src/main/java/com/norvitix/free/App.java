/*
 * Acts as the Android Application that owns one FlutterEngine and a MethodChannel. It exposes
 * native operations to Dart (OS language, install time, install referrer, notifications, delayed
 * actions, URL opening) and forwards native events back. onCreate creates the notification
 * channels and the engine, then adds itself as a plugin, which makes Flutter call
 * onAttachedToEngine and create the channel. Only after that does it register handlers and
 * initialize the bridge helpers. Incoming calls and handler registration are handed to
 * ChannelDispatch, and every outgoing event (boot, launcher, notification show or click, delayed
 * action, referrer) goes through invokeDartMethod. Workers reach this class through
 * getApplicationContext after posting to the main looper.
 */
package com.norvitix.free;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import bridge.ActivityHost;
import bridge.ActivityTracking;
import bridge.ChannelDispatch;
import bridge.ChannelHost;
import bridge.ReferrerHost;
import bridge.SecondaryPlugins;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import vpn.speed.unblock.free.proxy.R;

public final class App extends FlutterApplication implements FlutterPlugin, ActivityHost, ReferrerHost, ChannelHost {
    /**
     * Created in onCreate and also handed to MainActivity through getFlutterEngine, so the screen
     * runs on the same Dart instance that background events reach.
     */
    private FlutterEngine flutterEngine;

    /**
     * Set only in onAttachedToEngine and null until the engine attaches this plugin.
     */
    private MethodChannel methodChannel;

    /**
     * Limits the wait in getInstallReferrer to once per process; later calls answer at once.
     */
    private boolean referrerDelayDone = false;
    private int referrerDelaySeconds = 3;


    /**
     * Tries each listed package in order with a VIEW intent. The first one that starts answers
     * Dart and ends the method; a failure, such as a package that isn't installed, moves on to the
     * next. If no package worked or no list was given, it falls back to an untargeted VIEW.
     * NEW_TASK is needed because startActivity runs from the Application, not from an activity.
     * Every path answers success(null), even when all starts failed.
     */
    private void openUrl(MethodCall methodCall, MethodChannel.Result result) {
        String url = methodCall.argument("url");
        List<String> packages = methodCall.argument("packages");
        if (packages != null) {
            for (String packageName : packages) {
                try {
                    Intent i = new Intent();
                    i.setPackage(packageName);
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    result.success(null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(null);
    }

    /**
     * Each string is the method name Dart uses on the channel, paired with the handler below.
     */
    private void registerMethodHandlers() {
        registerHandler("getOSLanguage", this::getOsLanguage);
        registerHandler("getInstallTime", this::getInstallTime);
        registerHandler("getInstallReferrer", this::getInstallReferrer);
        registerHandler("showNotification", this::showNotification);
        registerHandler("cancelNotification", this::cancelNotification);
        registerHandler("startDelayAction", this::startDelayAction);
        registerHandler("cancelDelayAction", this::cancelDelayAction);
        registerHandler("openUrl", this::openUrl);
    }

    private Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        return Resources.getSystem().getConfiguration().locale;
    }

    private void getOsLanguage(MethodCall methodCall, MethodChannel.Result result) {
        String localeString = getLocale().toString();
        // Keeps the language part before the first underscore; for example, "en_US" yields "en".
        String[] parts = localeString.split("_");
        result.success(parts.length > 0 ? parts[0] : localeString);
    }

    private void getInstallTime(MethodCall methodCall, MethodChannel.Result result) {
        try {
            PackageManager packageManager = getPackageManager();
            // Reports the modification time of the installed package file as the install time, in
            // milliseconds since the epoch. If the package isn't found, Dart gets 0.
            ApplicationInfo ai = packageManager.getApplicationInfo("vpn.speed.unblock.free.proxy", 0);
            File sourceFile = new File(ai.sourceDir);
            long lastModified = sourceFile.lastModified();
            result.success(lastModified);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result.success(0);
        }
    }

    private void getInstallReferrer(MethodCall methodCall, MethodChannel.Result result) {
        SharedPreferences sp = getPreferences();
        String referrer = sp.getString("installReferrer", null);
        // A missing referrer may still be on its way from ReferrerReceiver, so the answer waits
        // referrerDelaySeconds once, with the main thread free to receive it, and reads again.
        if (referrer == null && !referrerDelayDone) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                referrerDelayDone = true;
                // Reads the preference again after the wait; it can still be missing, and then
                // Dart gets null.
                result.success(sp.getString("installReferrer", null));
            }, TimeUnit.SECONDS.toMillis(referrerDelaySeconds));
            return;
        }
        result.success(referrer);
    }

    private void showNotification(MethodCall methodCall, MethodChannel.Result result) {
        Integer id = methodCall.argument("id");
        String title = methodCall.argument("title");
        String text = methodCall.argument("text");
        // With delayMs, the notification is scheduled through WorkManager; without it, the
        // notification shows right away. Flutter's codec sends small numbers as Integer and larger
        // ones as Long, so both are widened to long. Any other type schedules nothing but still
        // answers success.
        if (methodCall.hasArgument("delayMs")) {
            Object delayMsval = methodCall.argument("delayMs");
            Long delayMs;
            if (delayMsval instanceof Integer) {
                delayMs = (long) ((Integer) delayMsval).intValue();
                NotificationWorker.scheduleNotificationWork(
                        this,
                        id,
                        title,
                        text,
                        delayMs
                );
            } else if (delayMsval instanceof Long) {
                delayMs = (Long) delayMsval;
                NotificationWorker.scheduleNotificationWork(
                        this,
                        id,
                        title,
                        text,
                        delayMs
                );
            }
        } else {
            showLocalNotification(id, title, text);
        }
        result.success(null);
    }

    private void cancelNotification(MethodCall methodCall, MethodChannel.Result result) {
        // The argument is the bare id, not a map. Both pending scheduled work and an already shown
        // notification with this id are removed.
        int id = (Integer) methodCall.arguments;
        NotificationWorker.cancelNotificationWork(this, id);
        NotificationManagerCompat.from(this).cancel(id);
        result.success(null);
    }

    /**
     * Uses the same Integer and Long handling as showNotification; scheduling a name again
     * replaces any earlier pending work for that name.
     */
    private void startDelayAction(MethodCall methodCall, MethodChannel.Result result) {
        String name = methodCall.argument("name");
        Object delayMsval = methodCall.argument("delayMs");
        Long delayMs;
        if (delayMsval instanceof Integer) {
            delayMs = (long) ((Integer) delayMsval).intValue();
            DelayActionWorker.scheduleDelayWork(
                    this,
                    name,
                    delayMs
            );
        } else if (delayMsval instanceof Long) {
            delayMs = (Long) delayMsval;
            DelayActionWorker.scheduleDelayWork(
                    this,
                    name,
                    delayMs
            );
        }
        result.success(null);
    }

    private void cancelDelayAction(MethodCall methodCall, MethodChannel.Result result) {
        // The argument is the bare name string.
        String name = (String) methodCall.arguments;
        DelayActionWorker.cancelDelayWork(this, name);
        result.success(null);
    }

    public void initActivityCallbacks() {
        ActivityTracking.register(this);
    }


    /**
     * scheduleBoot also cancels every pending WorkManager job of the app, including scheduled
     * notifications and delayed actions. The default Dart entrypoint is started on the shared
     * engine before the event is sent, so a Dart side is running to take the call.
     */
    void onBootCompleted() {
        BootWorker.scheduleBoot(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        invokeDartMethod("onBootCompleted", null);
    }

    public void initLocalPlugins() {
        ChannelDispatch.init(this);
    }

    public void initSecondaryPlugins() {
        SecondaryPlugins.init(this);
    }

    void onLauncherAction() {
        invokeDartMethod("onLauncherAction", null);
    }

    void notifyNotificationAction(int id, String action) {
        // Packs id and action into one map, the shape Dart receives for both "show" and "click".
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("action", action);
        invokeDartMethod("onNotificationAction", data);
    }

    void onRunDelayAction(String name) {
        invokeDartMethod("onRunDelayAction", name);
    }

    public void onSessionReferrer(String referrer) {
        invokeDartMethod("onSessionReferrer", referrer);
    }

    void onVpnAlwaysOnAction() {
        invokeDartMethod("onVpnAlwaysOnAction", null);
    }

    void showLocalNotification(Integer id, String title, String text) {
        // Posts on "vpn_channel", which onCreate creates on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this,
                "vpn_channel"
        ).setContentTitle(title).setContentText(text)
                .setSmallIcon(R.drawable.ic_verified_user);
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward, so a tap arrives through
        // onNewIntent instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // MainActivity reads this extra to report a "click" action for this notification; the id as
        // request code keeps each notification's extra apart.
        intent.putExtra("notification_id", id);
        builder.setContentIntent(PendingIntent.getActivity(
                this,
                id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        ));
        builder.setAutoCancel(true);
        // Notifying with an id already in use replaces that notification. Dart is told "show"
        // after posting, whether this was called directly or from NotificationWorker.
        NotificationManagerCompat.from(this).notify(id, builder.build());
        notifyNotificationAction(id, "show");
    }

    @Override
    public App getApp() {
        return this;
    }

    @Override
    public SharedPreferences getPreferences() {
        return ActivityTracking.getPreferences(this);
    }

    @Override
    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void registerHandler(String name, MethodChannel.MethodCallHandler handler) {
        ChannelDispatch.registerHandler(this, name, handler);
    }

    @Override
    public Activity getTrackedActivity() {
        return ActivityTracking.getTrackedActivity(this);
    }

    @Override
    public void onReferrer(String referrer) {
        invokeDartMethod("onReferrer", referrer);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityTracking.onActivityCreated(this, activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracking.onActivityDestroyed(this, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityTracking.onActivityPaused(this, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracking.onActivityResumed(this, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ActivityTracking.onActivitySaveInstanceState(this, activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracking.onActivityStarted(this, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracking.onActivityStopped(this, activity);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The channel name must match the one Dart opens; it is created here because the messenger
        // exists only once the engine binds this plugin.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "plugins.flutter.io/app");
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding bindings) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        ChannelDispatch.onMethodCall(this, call, result);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26. Creating a channel that already exists has
        // no effect, so this runs on every process start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel vpnChannel = new NotificationChannel(
                    "vpn_channel",
                    "Vpn",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel nvpnChannel = new NotificationChannel(
                    "NVpn",
                    "NVpn",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(vpnChannel);
                notificationManager.createNotificationChannel(nvpnChannel);
            }
        }
        flutterEngine = new FlutterEngine(this);
        // Adding the plugin attaches it and sets methodChannel, so getMethodChannel is non-null by
        // the time the handler registration and init calls below run.
        flutterEngine.getPlugins().add(this);

        registerMethodHandlers();
        initActivityCallbacks();
        initSecondaryPlugins();
        initLocalPlugins();
    }

    public void invokeDartMethod(String methodName, Object methodArguments) {
        ChannelDispatch.invokeMethod(this, methodName, methodArguments);
    }
}
