/*
 * Resolves the launcher activity of the app's own package as a home screen would, builds it
 * through its lifecycle under Robolectric, and prints the application class, the activity class
 * and an indented tree of its content views with their ids, texts, hidden marks and click
 * listeners. It asserts nothing; the printed output is the whole result.
 */
package com.welvano.iqtest.skills;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what its first screen shows.
 * The suite skips it (its name does not end in Test); run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // Makes the intent explicit, so the activity receives the same intent that a launcher
        // would send.
        launch.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * Recurses depth first, indenting each level two more spaces.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id are skipped, since getResourceEntryName throws for an id that has no
        // resource.
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // isShown is false when this view or any of its ancestors is not visible.
        System.out.println(line + (view.isShown() ? "" : " (hidden)") + (view.hasOnClickListeners() ? " [clickable]" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
