package support;

import static org.junit.Assert.fail;

import android.app.Application;

import androidx.startup.InitializationProvider;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Plays the Dart side of the app's engine in tests: calls the app's channels as Dart does and keeps
 * every call that the app makes to Dart. Waits let Android's main thread and background work run.
 */
public final class Dart implements DartExecutor.DartSide {
    /**
     * A plain marker object, so compare it with assertSame.
     */
    public static final Object NOT_IMPLEMENTED = new Object();

    /**
     * Copy-on-write, so the test can read these lists while other threads add to them.
     */
    public final List<String> channels = new CopyOnWriteArrayList<>();
    public final List<MethodCall> calls = new CopyOnWriteArrayList<>();
    private final DartExecutor executor;

    private Dart(DartExecutor executor) {
        this.executor = executor;
        // From here on the app's calls to Dart on this executor arrive in onMethodCall.
        executor.setDartSide(this);
    }

    /**
     * The Dart side of the running app, whose engine App made; WorkManager is started as the
     * manifest's startup provider starts it on a device.
     */
    public static Dart ofApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the provider is set up, or startup would find the earlier test's
        // singletons and skip initialising.
        forgetStartup();
        // androidx.startup declares its provider under the package name plus .androidx-startup.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        return new Dart(((com.norvitix.free.App) app).getFlutterEngine().getDartExecutor());
    }

    /**
     * Drops the startup and WorkManager singletons of an earlier test in this JVM, which still hold
     * that test's App, so WorkManager starts anew on this one as in a new process.
     */
    private static void forgetStartup() {
        try {
            for (String[] f : new String[][] {{"androidx.startup.AppInitializer", "sInstance"},
                    {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                    {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}}) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                // Static fields, so the target is null.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onMethodCall(String channel, MethodCall call) {
        channels.add(channel);
        calls.add(call);
    }

    /**
     * Calls a method on a channel and waits for the reply (the value, or NOT_IMPLEMENTED).
     */
    public Object call(String channel, String method, Object arguments) {
        AtomicReference<Object> reply = send(channel, method, arguments);
        await(() -> reply.get() != null);
        Object value = reply.get();
        return value == NULL ? null : value;
    }

    /**
     * Marks a null result, since a null in the reply reference means no reply has come yet.
     */
    private static final Object NULL = new Object();

    /**
     * Calls a method without waiting; the reference holds the reply once there is one.
     */
    public AtomicReference<Object> send(String channel, String method, Object arguments) {
        AtomicReference<Object> reply = new AtomicReference<>();
        executor.callFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(result == null ? NULL : result);
            }

            @Override
            public void notImplemented() {
                reply.set(NOT_IMPLEMENTED);
            }
        });
        return reply;
    }

    /**
     * Waits for the app's next call of this method to Dart after the first {@code after} calls.
     */
    public MethodCall awaitCall(String method, int after) {
        AtomicReference<MethodCall> found = new AtomicReference<>();
        await(() -> {
            // Starts at index after, so calls matched by earlier waits are skipped.
            for (int i = after; i < calls.size(); i++) {
                if (calls.get(i).method.equals(method)) {
                    found.set(calls.get(i));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Runs the main looper, letting its clock and real time pass, until the condition holds; fails
     * after ten seconds of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is in real time and is checked only while the condition is false, so a
            // condition already met never fails.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Each round moves the looper clock 100 ms but sleeps only 10 ms, so looper time runs
            // ahead of real time; the sleep lets background threads progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
