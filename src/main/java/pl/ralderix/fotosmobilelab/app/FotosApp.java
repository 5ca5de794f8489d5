/*
 * Application subclass that starts Fabric with Crashlytics once the base Application's onCreate
 * has run.
 */
package pl.ralderix.fotosmobilelab.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FotosApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
