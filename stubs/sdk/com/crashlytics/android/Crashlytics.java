// Stand-in for the Crashlytics crash-reporting kit (not served by any registry here): it is
// taken by Fabric.with and reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
