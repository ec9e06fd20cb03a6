package bridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * Owns the app's method channel; the calls that arrive on it come to onMethodCall.
 */
public interface ChannelHost extends MethodChannel.MethodCallHandler {
    MethodChannel getMethodChannel();

    /**
     * One handler per method name; calls still arrive through onMethodCall.
     */
    void registerHandler(String name, MethodChannel.MethodCallHandler handler);
}
