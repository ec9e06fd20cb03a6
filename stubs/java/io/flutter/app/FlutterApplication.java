// Stand-in for the Flutter engine's io.flutter.app.FlutterApplication: no Flutter engine can be had
// here, so this is a plain Application that the app's own App extends.
package io.flutter.app;

import android.app.Application;

/**
 * Unlike Flutter's, this onCreate starts no Flutter loader.
 */
public class FlutterApplication extends Application {
}
