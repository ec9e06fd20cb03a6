/*
 * Forwards throwables to Firebase Crashlytics when an instance was obtained at construction; if
 * getInstance threw, recordError drops every error silently.
 */
package aldefen.com.app.plugin.net_wrapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class CrashReporter {

    private FirebaseCrashlytics crashlytics;

    public CrashReporter(){
        try {
            this.crashlytics = FirebaseCrashlytics.getInstance();
        } catch (Exception ignored) {

        }
    }

    public void recordError(Throwable ex){
        if (this.crashlytics != null) {
            this.crashlytics.recordException(ex);
        }
    }
}
