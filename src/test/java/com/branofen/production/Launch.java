/*
 * A single Robolectric test that runs the app as the launcher would, against the stub backend on a
 * free port. It shows the home screen, moves the main looper's clock ahead until that screen
 * starts its next activity, and then builds MainActivity from that intent. Both screens are
 * rendered with native graphics to PNG files, and the server is stopped even if a step throws.
 */
package com.branofen.production;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.branofen.production.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher would, against the backend stand-in, and writes each screen shown to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Port 0 lets the system choose a free port; port() reports the one actually bound.
        BackendServer server = BackendServer.start(0);
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity home = Robolectric.buildActivity(HomeScreen.class, launcher).setup().get();
            show(home);
            // Advancing the looper clock 3 s runs the home screen's delayed work, so its next
            // started intent can be read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(home).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // The real sleep gives background threads time to finish their work, and idling then
            // delivers what they posted.
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(main);
        } finally {
            server.stop();
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With no real window, the decor view is measured and laid out at a fixed 1080x1920 so
        // draw has bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by simple class name, so each run overwrites the previous image.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + activity.getClass().getName() + " -> " + file.getPath());
    }
}
