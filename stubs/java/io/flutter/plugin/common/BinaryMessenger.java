// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger. The real one moves
// encoded bytes between Java and Dart; this one hands method calls over as objects, without a codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Routes the Dart side's calls on this channel to the handler; null removes it.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Hands a call of the Java side to the Dart side.
     */
    void invokeMethod(String channel, String method, Object arguments);
}
