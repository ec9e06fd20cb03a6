// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivity: when created it
// takes its engine from provideFlutterEngine (or makes one) and runs the Dart entrypoint; nothing
// is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        // Runs Dart in onCreate; Flutter's activity waits for onStart.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }
}
