/*
 * Tests ScanQRcodeActivity on its own, with the camera permission denied before each test so that
 * starting the screen asks for it. The tests reach into the ZXing scanner view by reflection to
 * get the Camera it opened, which lets them check that the camera was opened and that both exits
 * release it. A result is fed straight to handleResult instead of decoding a frame, and the result
 * code and intent are read from the activity's shadow.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.branofen.production.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner asks for the camera, scans with ZXing on the device's back camera, returns "barcode_text", and close stops the camera. */
public class ScanQRcodeActivityTest extends ProfileItemScreens {

    /**
     * JUnit runs the base class's appStarted first, which grants the camera, so this denial is
     * what these tests see.
     */
    @Before
    public void firstScan() {
        // Not yet allowed: the first scan on this device.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    }

    /** The camera the scanner view opened (it opens it on its own thread), or null once stopped. */
    static Camera camera(ZXingScannerView scanner) throws Exception {
        // The wrapper is a private field of BarcodeScannerView with no getter, so reflection reads
        // it; its mCamera field is the opened Camera.
        Field f = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        f.setAccessible(true);
        CameraWrapper w = (CameraWrapper) f.get(scanner);
        return w == null ? null : w.mCamera;
    }

    ZXingScannerView scanner(Activity a) throws Exception {
        ViewGroup frame = a.findViewById(R.id.content_frame);
        ZXingScannerView scanner = (ZXingScannerView) frame.getChildAt(0);
        // The view opens the camera on its own thread, so the helper waits until the wrapper holds
        // a camera before returning the view.
        waitFor(() -> camera(scanner) != null);
        return scanner;
    }

    @Test
    public void asksForTheCameraAndReturnsTheScannedText() throws Exception {
        // Built but not yet set up, so the calling activity is in place before the activity's
        // lifecycle starts.
        ActivityController<ScanQRcodeActivity> c = Robolectric.buildActivity(ScanQRcodeActivity.class);
        // Started for a result, as its callers start it.
        shadowOf(c.get()).setCallingActivity(new android.content.ComponentName(context, "com.branofen.production.Botton_Menu.Profile2"));
        ScanQRcodeActivity a = c.setup().get();
        // Starting without the permission makes the screen request exactly the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        Camera camera = camera(scanner(a));

        a.handleResult(new Result("20,5001", null, null, BarcodeFormat.QR_CODE));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("20,5001", shadowOf(a).getResultIntent().getStringExtra("barcode_text"));
        assertTrue(a.isFinishing());
        // Taking the lifecycle through destroy must release the camera captured earlier.
        c.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void closeStopsTheCamera() throws Exception {
        // No calling activity is set here, and the close path must leave no result intent.
        ScanQRcodeActivity a = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        ZXingScannerView scanner = scanner(a);
        Camera camera = camera(scanner);
        a.findViewById(R.id.close).performClick();
        // Right after the click the wrapper is already gone, so closing stops the camera before
        // returning.
        assertNull(camera(scanner));
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }
}
