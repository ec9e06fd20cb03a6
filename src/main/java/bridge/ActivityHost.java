package bridge;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.norvitix.free.App;

/**
 * The application side of activity tracking: it hears the lifecycle of every activity and keeps the
 * one in front, and owns the app's preferences.
 */
public interface ActivityHost extends Application.ActivityLifecycleCallbacks {
    /**
     * The application, on which the callbacks are registered and the preferences opened.
     */
    App getApp();

    SharedPreferences getPreferences();

    Activity getTrackedActivity();
}
