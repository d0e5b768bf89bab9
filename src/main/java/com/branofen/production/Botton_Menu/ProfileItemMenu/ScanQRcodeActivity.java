/*
 * Scans a QR code with the camera and hands its text back to the calling screen as the
 * "barcode_text" extra with RESULT_OK, then closes. onCreate picks one of two scanners: the Mobile
 * Vision detector feeding a CameraSource drawn on cameraView when the detector reports it is
 * operational, otherwise a ZXingScannerView added to content_frame. The status field records that
 * choice, false for the CameraSource path and true for ZXing, and the close, lifecycle and
 * permission handlers branch on it to stop, start or release the matching camera. Closing, going
 * back, pausing or stopping finishes the activity. The nested CheckDevice task looks up a device
 * over HTTP and opens Add_branofen_Activity with the answer.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.Result;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_branofen_Activity;
import com.branofen.production.R;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRcodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Created only on the ZXing path, so it is read only in branches where status is true.
     */
    private ZXingScannerView mScannerView;
    SurfaceView cameraView;
    SurfaceHolder surfaceHolder;
    BarcodeDetector barcode;
    /**
     * Last QR text decoded on the Mobile Vision path; CheckDevice forwards this same field to the
     * next screen.
     */
    String bar;
    CameraSource cameraSource;
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_CAMERA = 0;
    LinearLayout close;
    RelativeLayout relative;
    boolean inPreview;
    /**
     * Before the detector check this is only a default; after onCreate, false means the
     * CameraSource path and true means the ZXing path.
     */
    Boolean status = true;
    boolean isFlashOn = true;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);


        // The request is asynchronous and onCreate carries on building the scanner; the camera
        // start that needs the permission is repeated in onRequestPermissionsResult once it is
        // granted.
        if (ContextCompat.checkSelfPermission(ScanQRcodeActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested whether or not a rationale is due.
            ActivityCompat.requestPermissions(ScanQRcodeActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CAMERA);
        }

        relative = findViewById(R.id.relative);

        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With status false the CameraSource is running, so it is stopped; otherwise the
                // ZXing view's camera is.
                if (!status) {
                    cameraSource.stop();
                } else {
                    mScannerView.stopCamera();
                }
                finish();
                Log.d("debug", "close");
            }
        });


        cameraView = findViewById(R.id.cameraView);
        surfaceHolder = cameraView.getHolder();


        // Limiting the detector to QR_CODE keeps other barcode formats from being reported.
        barcode = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();

        //检查设备是否可以进行扫码
        status = barcode.isOperational();
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // Here status still holds isOperational(); each branch below overwrites it, so true ends
        // up marking the ZXing fallback and false the CameraSource path.
        if (!status) {
            contentFrame.setVisibility(View.VISIBLE);
            relative.setVisibility(View.GONE);
            mScannerView = new ZXingScannerView(this);
            // Setting this activity as the result handler routes ZXing decodes to handleResult.
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            mScannerView.setLaserEnabled(false);
            mScannerView.setBorderColor(Color.RED);
            Log.d("debug", "Zxing");
            contentFrame.addView(mScannerView);
            status = true;
        } else {
            relative.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            status = false;
            Log.d("debug", "Mobile Vision");
            cameraView.setZOrderMediaOverlay(true);

            // Back camera, 24 fps requested, autofocus on and an 864x480 preview; these are
            // requests, and CameraSource uses the closest settings the device supports.
            cameraSource = new CameraSource.Builder(ScanQRcodeActivity.this, barcode)
                    .setFacing(CameraSource.CAMERA_FACING_BACK) //设定相机方向
                    .setRequestedFps(24.0f) //拍照FPS
                    .setAutoFocusEnabled(true) //设定相机自动对焦
                    .setRequestedPreviewSize(864, 480) //预览尺寸
                    .build();

            // The CameraSource can only draw once the surface exists, so its start is tied to
            // surfaceCreated.
            cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
                //Surface尺寸变化时触发
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                //Surface创建时触发
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // Without the permission the camera source is not started. This callback and
                    // the permission result handler are the places in the class that start it.
                    if (ActivityCompat.checkSelfPermission(ScanQRcodeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //权限判断
                        return;
                    }
                    try {
                        //打开相机，视图显示在cameraView中
                        cameraSource.start(cameraView.getHolder());
                    } catch (Exception e) {
                        // On a failed start the source is stopped only while the detector still
                        // reports operational, and the screen closes without setting any result.
                        if (barcode.isOperational()) {
                            cameraSource.stop();
                        }
                        finish();
                    }

                }

                //Surface销毁时触发
                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }

            });

            barcode.setProcessor(new Detector.Processor<Barcode>() {
                //释放资源
                @Override
                public void release() {
                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {

                    //获取二维码的信息相当于接收传来的值
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    // A batch may hold several codes; only the one at index 0 is used, and any
                    // non-empty batch sets the result and finishes the screen.
                    if (barcodes.size() > 0) {
                        Barcode thisCode = barcodes.valueAt(0);
                        //返回二维码的值
                        bar = thisCode.displayValue;
                        Log.d("debug", "barcode=" + bar);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("barcode_text", bar);
                        setResult(RESULT_OK, returnIntent);
                        finish();

                    }
                }
            });


        }


    }

    /**
     * Leaving the screen stops the camera and closes it, except while the camera permission is not
     * yet granted. A scan interrupted this way returns no
     * result unless one was already set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission dialog pauses the screen; it stays open so the result can arrive.
            return;
        }
        if (!status) {
            cameraSource.stop();
        } else {
            mScannerView.stopCamera();
        }
        finish();
        Log.d("debug", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Another request code, an empty grant array from an interrupted request, or a denial all
        // leave the cameras as they are.
        if (requestCode != CAMERA_PERMISSION_CAMERA || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The camera picked by the flag is started now that the permission is granted.
        if (!status) {
            // If the surface is not valid yet, surfaceCreated starts the source later, because its
            // permission check now passes.
            if (cameraView.getHolder().getSurface().isValid()) {
                try {
                    cameraSource.start(cameraView.getHolder());
                } catch (Exception e) {
                    cameraSource.stop();
                    finish();
                }
            }
        } else {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The CameraSource is released here rather than only stopped, as the activity is going
        // away.
        if (!status) {
            cameraSource.release();
        } else {
            mScannerView.stopCamera();
        }
        finish();
        Log.d("debug", "onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!status) {
            cameraSource.stop();
        } else {
            mScannerView.stopCamera();
        }
        finish();
        Log.d("debug", "onBackPressed");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!status) {
            cameraSource.stop();
        } else {
            mScannerView.stopCamera();
        }
        finish();
        Log.d("debug", "onStop");
    }

    /**
     * ZXing path result: the decoded text goes back under the same "barcode_text" key the Mobile
     * Vision path uses.
     */
    @Override
    public void handleResult(Result rawResult) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("barcode_text", rawResult.getText());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sends a GET for the device id and type given to the constructor, then opens
     * Add_branofen_Activity with the scanned text or shows the server's message.
     */
    public class CheckDevice extends AsyncTask<String, Void, String[]> {
        String type_str;
        String id_str;

        public CheckDevice(String type, String id) {
            this.type_str = type;
            this.id_str = id;
        }

        @Override
        protected String[] doInBackground(String... param) {
            String Search_Device = global.Base_url + "ParkLotApi?deviceId=" + id_str + "&TypeID=" + type_str;
            Log.d("debug", "url=" + Search_Device);
            ReadJSON readJSON = new ReadJSON();
            String results[];
            try {
                results = readJSON.getHttpGet(Search_Device);
                return results;

            } catch (Exception e) {
                // Any exception becomes the pair {"999", "null"}, which onPostExecute handles as a
                // non-200 reply.
                return new String[]{"999", "null"};
            }

        }

        @Override
        protected void onPostExecute(String result[]) {
            Log.d("debug", "json[0]." + "=" + result[0]);
            Log.d("debug", "json[1]." + "=" + result[1]);
            // result[0] is compared as the status code and result[1] parsed as the body; only
            // "200" counts as success.
            if (result[0].equals("200")) {
                // An empty array "[]" means no match, yet the next screen still opens, with "null"
                // as the name.
                if (!result[1].equals("[]")) {
                    try {
                        // Only the first element's ParkLotName is used; a parse error or a missing
                        // key falls back to the name "null".
                        JSONArray parkinglot_jsonArray = new JSONArray(result[1]);
                        JSONObject parkinglot_jsonObject = parkinglot_jsonArray.getJSONObject(0);
                        Intent intent = new Intent(getApplication(), Add_branofen_Activity.class);
                        intent.putExtra("barcode_text", bar);
                        intent.putExtra("name", parkinglot_jsonObject.getString("ParkLotName"));
                        startActivity(intent);

                    } catch (Exception e) {
                        Intent intent = new Intent(getApplication(), Add_branofen_Activity.class);
                        intent.putExtra("barcode_text", bar);
                        intent.putExtra("name", "null");
                        startActivity(intent);

                    }

                } else {
                    Intent intent = new Intent(getApplication(), Add_branofen_Activity.class);
                    intent.putExtra("barcode_text", bar);
                    intent.putExtra("name", "null");
                    startActivity(intent);
                }
            } else {
                try {
                    // Non-200 bodies are read as an object with a Message field. For the {"999",
                    // "null"} pair, new JSONObject throws JSONException, so no dialog appears and
                    // only the stack trace is printed.
                    JSONObject jsonObject = new JSONObject(result[1]);
                    showDialogOK(jsonObject.getString("Message"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Single-button dialog whose OK label sits on the negative button, which is why the listener
     * above checks BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ScanQRcodeActivity.this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }

}
