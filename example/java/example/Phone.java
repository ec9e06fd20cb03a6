/*
 * Runs the app on a simulated phone as a single JUnit test under Robolectric, which main starts
 * through JUnitCore. The test installs the package, starts the launcher activity, then reads
 * commands one line at a time, sending each one as a Dart call, a broadcast, an intent or a
 * service start, and settles the main looper after each. The activities and services maps hold one
 * controller per component class. runComponents picks up whatever the app started since the last
 * round, and startActivity or startService build or reuse the controller for it; intents that
 * resolve to no class of the app go to startOtherApp or are only printed. decode and json convert
 * between JSON text and the values the Flutter codec uses.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.VpnService;

import com.norvitix.free.App;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * The example start: the app on a phone under Robolectric, with this class playing the Dart side
 * and Android's. It reads one line at a time from standard input:
 * <pre>
 *   call CHANNEL METHOD [JSON]   a Dart call on plugins.flutter.io/app or net_wrapper
 *   boot                         the boot broadcast
 *   referrer TEXT                the install-referrer broadcast
 *   intent launcher | intent vpn_always_on | intent link URL | tap ID
 *                                an intent to MainActivity (tap: the shown notification ID's)
 *   always-on                    the system starts the VPN service for always-on VPN
 *   wait MS                      lets MS milliseconds pass
 * </pre>
 * and prints each reply and every call that the app makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    /**
     * Keyed by activity class and kept in insertion order, so the last value is the most recently
     * built activity still alive, which startOtherApp takes as the one in front.
     */
    private final Map<Class<?>, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    /**
     * One controller per service class, so a second start of the same class reuses the created
     * instance.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented before every startCommand, so start ids run 1, 2, 3 across all services and a
     * service's stopSelf(startId) can tell whether a newer start has arrived.
     */
    private int startId;
    private App app;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        // Every failure's stack trace is printed before exiting with 0 on success and 1 otherwise.
        result.getFailures().forEach(failure -> System.out.println("failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The application that Robolectric created from the manifest; the cast fails if the
        // manifest's application class is not App.
        app = (App) org.robolectric.RuntimeEnvironment.getApplication();
        install();
        DartExecutor dart = app.getFlutterEngine().getDartExecutor();
        // Every call the app sends toward Dart is printed as channel, method and JSON arguments
        // instead of reaching a Dart program.
        dart.setDartSide((channel, call) -> System.out.println("to Dart: " + channel + " " + call.method + " " + json(call.arguments)));
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Lets the launcher activity finish starting and print its first calls before any command
        // is read.
        settle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank and comment lines are skipped without an echo or a settle.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most four words, so JSON arguments keep their spaces: "call net_wrapper connect
            // {"a": 1}" gives words[3] = {"a": 1}.
            String[] words = line.split("\\s+", 4);
            switch (words[0]) {
                case "call":
                    String method = words[2];
                    // With no fourth word the method receives null arguments.
                    Object arguments = words.length > 3 ? decode(new JSONTokener(words[3]).nextValue()) : null;
                    // The reply is printed whenever the handler answers, which may be during a
                    // later settle if the handler finishes its work on another thread.
                    dart.callFromDart(words[1], method, arguments, new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            System.out.println("reply to " + method + ": " + json(result));
                        }

                        @Override
                        public void notImplemented() {
                            System.out.println("reply to " + method + ": notImplemented");
                        }
                    });
                    break;
                case "boot":
                    // setPackage limits the broadcast to the app's own receivers.
                    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
                    break;
                case "referrer":
                    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                            .setPackage(app.getPackageName()).putExtra("referrer", line.substring(9)));
                    break;
                case "intent":
                    // Begins from the launch intent so its explicit component still names the
                    // launcher activity; "launcher" or any other word sends it unchanged.
                    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    if (words[1].equals("vpn_always_on")) {
                        intent.setAction("vpn_always_on").removeCategory(Intent.CATEGORY_LAUNCHER);
                    } else if (words[1].equals("link")) {
                        intent.setAction(Intent.ACTION_VIEW).removeCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(words[2]));
                    }
                    startActivity(intent);
                    break;
                case "tap":
                    NotificationManager manager = app.getSystemService(NotificationManager.class);
                    // A non-numeric ID throws NumberFormatException, which ends the test as a
                    // failure.
                    android.app.Notification notification = shadowOf(manager).getNotification(Integer.parseInt(words[1]));
                    if (notification == null) {
                        System.out.println("no notification " + words[1]);
                    } else {
                        // The activity that the pending intent starts is recorded by Robolectric
                        // and started by runComponents in the settle below.
                        notification.contentIntent.send();
                    }
                    break;
                case "always-on":
                    // Resolved through the service filter for VpnService.SERVICE_INTERFACE, which
                    // NvpnVpnService handles by starting the launch activity with the
                    // vpn_always_on action.
                    startService(new Intent(VpnService.SERVICE_INTERFACE).setPackage(app.getPackageName()));
                    break;
                case "wait":
                    long end = Long.parseLong(words[1]);
                    // Advances in steps of at most 50 ms, so "wait 120" idles 50, 50 and then 20
                    // ms of looper time, each followed by the same real sleep so background
                    // threads keep pace.
                    for (long passed = 0; passed < end; passed += 50) {
                        ShadowLooper.idleMainLooper(Math.min(50, end - passed), TimeUnit.MILLISECONDS);
                        runComponents();
                        Thread.sleep(Math.min(50, end - passed));
                    }
                    break;
                default:
                    System.out.println("unknown line");
            }
            // Settling after every command prints the replies and any calls that follow before the
            // next line is read.
            settle();
        }
    }

    /**
     * As Android installs the app: its package file is the one the build made, and the manifest's
     * content providers are created.
     */
    private void install() throws Exception {
        Properties config = new Properties();
        // The properties file that the Android build puts on the unit-test classpath;
        // android_resource_apk names the APK it built.
        config.load(Phone.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        // Code that reads the app's package file path gets that built APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = config.getProperty("android_resource_apk");
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider declared in the manifest is created and registered under its
            // authority; a class that cannot be loaded throws and fails the test.
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    /**
     * Lets the main thread and background work run for a short real time.
     */
    private void settle() throws InterruptedException {
        // Fifty rounds of 10 ms, about half a second of real time, each running the main looper's
        // due tasks and then the components they started.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            runComponents();
            Thread.sleep(10);
        }
    }

    /**
     * Creates and starts the activities and services that the app asked for, and ends the services
     * that stopped themselves.
     */
    private void runComponents() {
        ShadowApplication shadowApp = shadowOf((Application) app);
        Intent intent;
        // Drained until empty, so activities that another activity starts during its own setup are
        // handled in the same call.
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            startActivity(intent);
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        // Services that called stopSelf are destroyed and dropped, so a later start builds a fresh
        // instance that goes through onCreate again.
        services.entrySet().removeIf(entry -> {
            if (!shadowOf(entry.getValue().get()).isStoppedBySelf()) return false;
            entry.getValue().destroy();
            return true;
        });
        // Finishing activities go through pause, stop and destroy and are dropped, so a later
        // start of that class builds a new activity instead of delivering newIntent.
        activities.entrySet().removeIf(entry -> {
            if (!entry.getValue().get().isFinishing()) return false;
            entry.getValue().pause().stop().destroy();
            return true;
        });
    }

    /**
     * The app's own class that the intent starts, or null when it is for another app.
     */
    private Class<?> componentOf(Intent intent, ResolveInfo resolved) throws ClassNotFoundException {
        // activityInfo is set for a resolveActivity result and serviceInfo for a resolveService
        // result.
        ComponentInfo info = resolved == null ? null
                : resolved.activityInfo != null ? resolved.activityInfo : resolved.serviceInfo;
        // An explicit component wins; otherwise the resolved class is used only when the intent
        // has an action, so an intent without a component or an action gives null.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null && intent.getAction() != null ? info.name : null;
        // An explicit component in another package counts as another app even if its class could
        // be loaded here.
        if (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        return name != null ? Class.forName(name) : null;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        try {
            // A resolved class that is not on the classpath throws ClassNotFoundException, which
            // the catch below treats as another app.
            Class<?> component = componentOf(intent, app.getPackageManager().resolveActivity(intent, 0));
            if (component == null) {
                startOtherApp(intent);
                return;
            }
            ActivityController<? extends Activity> running = activities.get(component);
            if (running != null) {
                // A class already running gets the intent through onNewIntent rather than a second
                // instance.
                running.newIntent(intent);
            } else {
                // setup() takes the new activity through create, start, postCreate, resume and
                // visible.
                activities.put(component, Robolectric.buildActivity((Class<Activity>) component, intent).setup());
            }
        } catch (ClassNotFoundException e) {
            startOtherApp(intent);
        }
    }

    /**
     * Another app's activity is only printed; one that the activity in front started for a result
     * is answered as the user agreeing, and agreeing to the system's VPN dialog makes the app the approved VPN.
     */
    private void startOtherApp(Intent intent) {
        System.out.println("intent for another app: " + intent.toUri(0));
        Activity top = null;
        // The loop leaves top as the last activity in insertion order.
        for (ActivityController<? extends Activity> controller : activities.values()) {
            top = controller.get();
        }
        // The peek leaves the pending request in place; only a request with a non-negative request
        // code whose intent is filterEquals to this one, which compares action, data, type, class,
        // package and categories but not extras, gets an answer.
        ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
        if (forResult == null || forResult.requestCode < 0 || !forResult.intent.filterEquals(intent)) {
            return;
        }
        // Consumed once matched so the same request is not answered twice.
        shadowOf(top).getNextStartedActivityForResult();
        // While the app is not yet the approved VPN, prepare returns the system dialog intent;
        // setting the prepare result to null makes later prepare calls return null, as after
        // approval.
        Intent vpnDialog = VpnService.prepare(app);
        if (vpnDialog != null && vpnDialog.filterEquals(intent)) {
            ShadowVpnService.setPrepareResult(null);
        }
        System.out.println("the user agrees");
        // Delivers RESULT_OK with no data to the activity's onActivityResult.
        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<?> component = componentOf(intent, app.getPackageManager().resolveService(intent, 0));
            if (component == null) {
                System.out.println("service intent for another app: " + intent.toUri(0));
                return;
            }
            ServiceController<? extends Service> running = services.get(component);
            if (running == null) {
                // The service is created once and kept in services until it stops itself.
                running = Robolectric.buildService((Class<Service>) component, intent).create();
                services.put(component, running);
            }
            // Every start delivers the intent with flags 0 and a new start id.
            running.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            System.out.println("service intent for another app: " + intent.toUri(0));
        }
    }

    /**
     * JSON as Flutter's standard codec hands it to Java: mutable maps and lists, ints as Integer
     * or Long when they don't fit.
     */
    private static Object decode(Object value) throws Exception {
        if (value instanceof JSONObject) {
            // A HashMap, so the order of keys in the JSON text is not kept.
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(decode(((JSONArray) value).get(i)));
            }
            return list;
        }
        // A Long that fits in an int becomes Integer: 5 becomes Integer 5, while 3000000000 stays
        // Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        // JSONObject.NULL becomes null; strings, booleans, numbers that are not Long, and Longs
        // too large for an int pass unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static String json(Object value) {
        // Strings are quoted here because wrap would return them as they are and print them
        // without quotes; maps and lists print as JSON objects and arrays, and null prints as
        // null.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }
}
