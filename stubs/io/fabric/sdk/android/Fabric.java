// Stand-in for the Fabric crash-reporting SDK, which no registry serves: it starts nothing and
// sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
