package bridge;

import com.norvitix.free.App;

import aldefen.com.app.plugin.net_wrapper.NetWrapperPlugin;

/**
 * Adds the app's other Flutter plugins to its engine.
 */
public final class SecondaryPlugins {
    private SecondaryPlugins() {
    }

    public static void init(App app) {
        // The engine must already exist; once added, the plugin is attached to the engine.
        app.getFlutterEngine().getPlugins().add(new NetWrapperPlugin());
    }
}
