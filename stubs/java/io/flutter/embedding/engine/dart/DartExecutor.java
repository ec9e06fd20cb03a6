// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor. There is no Dart
// VM here: running an entrypoint only marks Dart as running, and the Dart side is whatever
// DartSide is set (the example start or a test), which calls in through callFromDart and is handed
// each call that the app makes to Dart.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartSide dartSide;
    private boolean executingDart;

    public interface DartSide {
        void onMethodCall(String channel, MethodCall call);
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (executingDart) {
            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.i("DartExecutor", "Running Dart entrypoint " + entrypoint.dartEntrypointFunctionName);
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /**
     * A call of the Dart side on a channel; with no handler set it is answered notImplemented, as
     * Dart then gets a MissingPluginException.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // The handler runs at once on the caller's thread; Flutter would post it to the platform
        // thread.
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        if (dartSide != null) {
            dartSide.onMethodCall(channel, new MethodCall(method, arguments));
        }
    }
}
