package com.branofen.production;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensProbe extends AppTest {
    @Test
    public void probe() throws Exception {
        signIn();
        ActivityInfo[] infos = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : infos) {
            try {
                Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, new Intent(context, c)).setup();
                System.out.println("PROBE OK " + info.name);
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + info.name + " " + t);
                StackTraceElement[] st = t.getStackTrace();
                Throwable cause = t;
                while (cause.getCause() != null) cause = cause.getCause();
                System.out.println("   cause " + cause);
                for (StackTraceElement e : cause.getStackTrace()) {
                    if (e.getClassName().startsWith("com.branofen")) { System.out.println("      at " + e); }
                }
            }
        }
    }
}
