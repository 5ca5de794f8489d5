// Stand-in for Fabric (crash reporting, not served by any registry here): with() takes the kits
// and does nothing more.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
