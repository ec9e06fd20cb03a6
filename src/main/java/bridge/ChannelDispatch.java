/*
 * Keeps a table of method handlers for each ChannelHost. init makes the host its channel's
 * handler, and the host passes each call to onMethodCall, which looks up the handler by method
 * name. The table has weak keys, so a host that is no longer referenced drops its handlers.
 */
package bridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Routes the calls on a host's channel to the handler registered for the method name, and sends
 * the host's calls to Dart on the same channel.
 */
public final class ChannelDispatch {
    private static final Map<ChannelHost, Map<String, MethodChannel.MethodCallHandler>> handlers = new WeakHashMap<>();

    private ChannelDispatch() {
    }

    public static void init(ChannelHost host) {
        host.getMethodChannel().setMethodCallHandler(host);
    }

    public static void registerHandler(ChannelHost host, String name, MethodChannel.MethodCallHandler handler) {
        // Registering the same name again replaces the earlier handler.
        handlers.computeIfAbsent(host, h -> new HashMap<>()).put(name, handler);
    }

    public static void onMethodCall(ChannelHost host, MethodCall call, MethodChannel.Result result) {
        Map<String, MethodChannel.MethodCallHandler> hostHandlers = handlers.get(host);
        MethodChannel.MethodCallHandler handler = hostHandlers != null ? hostHandlers.get(call.method) : null;
        // An unknown method, or a host with no handlers, is answered notImplemented.
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }

    public static void invokeMethod(ChannelHost host, String method, Object arguments) {
        // No result callback is given, so Dart's reply to this call is not seen.
        host.getMethodChannel().invokeMethod(method, arguments);
    }
}
