// Stand-in for the ADpps ad library's base activity: a plain Activity whose banner slot stays empty.
package com.rxdroider.adpps;

import android.app.Activity;

public class ActivityADpps extends Activity {

    /** The view with this id would hold the ad banner; no ad is shown, so it stays empty. */
    protected void setBanner(int bannerId) {
    }
}
