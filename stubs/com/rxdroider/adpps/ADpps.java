// Stand-in for the ADpps ad library, which no registry serves: it shows no ads and makes no
// network call, but does the navigation that the app hands to it.
package com.rxdroider.adpps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public final class ADpps {

    private ADpps() {
    }

    /** Called when the app starts; with no ads there is nothing to set up. */
    public static void init(Application application) {
    }

    /** Opens {@code to} and closes {@code from}; the app passes no extras. */
    public static void onBackActivity(Activity from, Class<? extends Activity> to, Bundle extras) {
        from.startActivity(new Intent(from, to));
        from.finish();
    }

    /** Leaves the app from its start screen. */
    public static void exitApp(Activity activity) {
        activity.finish();
    }
}
