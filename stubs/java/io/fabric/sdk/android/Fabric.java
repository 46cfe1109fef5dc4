// Stand-in for Fabric, the crash reporting service's starter, which no registry here serves:
// with() starts nothing and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
