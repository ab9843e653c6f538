/*
 * Sets up process-wide services at app start: crash reporting, then a listener that sends the ad
 * library's exceptions to the logger, then the ad library itself. Multidex is loaded before any of
 * this runs.
 */
package com.welvano.iqtest.skills;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.Logger;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.event.Register;
import com.rxdroider.adpps.util.LogUtils;
import com.rxdroider.adpps.util.OnLogListener;

import io.fabric.sdk.android.Fabric;

/**
 * The annotation gives the ad library the Claves class as its key provider and the launcher icon
 * resource.
 */
@Register(tags="189", clazz= Claves.class, logging = false, customSplash = false, appIcon =  R.mipmap.icono1_192 )
public class Aplicacion extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        LogUtils.getInstance().setListener(new OnLogListener() {
            @Override
            public void onLog(Exception e) {
                Logger.e(e.getMessage());
            }
        });

        ADpps.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files load before onCreate.
        MultiDex.install(base);
    }
}
