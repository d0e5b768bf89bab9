/*
 * Shows one BLE device, passed as JSON in the "ble_device_info" intent extra, and lets the user
 * send it an action. onCreate decodes the extra with Gson into bleDeviceInfo, which both click
 * handlers read later. It picks the images and the off button's visibility from the device type,
 * status, zone type and header. The submit and off handlers each post a DeviceViewActionEvent on
 * the default EventBus, carrying the device and an action byte, and then finish. The subscribers
 * to that event do the actual work. The close button only finishes.
 */
package com.branofen.production.DeviceView;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.R;

import org.greenrobot.eventbus.EventBus;

public class DeviceViewActivity extends AppCompatActivity {

    ImageView ivClose;
    TextView tvDeviceName;
    ImageView ivDeviceImg;
    ImageView ivSubmit;
    Button btnOff;
    BleDeviceInfo bleDeviceInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_view);

        String bleDeviceInfoString = getIntent().getStringExtra("ble_device_info");
        Gson gson = new Gson();
        // Gson returns null for a null string, so the extra must be present; every later step
        // dereferences bleDeviceInfo.
        bleDeviceInfo = gson.fromJson(bleDeviceInfoString,BleDeviceInfo.class);

        ivClose = findViewById(R.id.btnClose);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        ivDeviceImg = findViewById(R.id.ivDeviceImg);
        ivSubmit = findViewById(R.id.ivSubmit);
        btnOff = findViewById(R.id.btnOff);

        //set text
        tvDeviceName.setText(bleDeviceInfo.getDesc());

        //set image
        // device types 9, 10, 11, 8 and 18 are shown as blockers, 20 as a gate
        if (bleDeviceInfo.getDeviceType() == 9 ||
            bleDeviceInfo.getDeviceType() == 10 ||
            bleDeviceInfo.getDeviceType() == 11 ||
            bleDeviceInfo.getDeviceType() == 8 ||
            bleDeviceInfo.getDeviceType() == 18) {

            // Status 0 or 3 shows the on image with the open control, and any other status shows
            // the off pair. handleSubmit uses the same split to choose between 0x31 and 0x30.
            if (bleDeviceInfo.getStatus() == 0 ||
                    bleDeviceInfo.getStatus() == 3) {
                ivDeviceImg.setImageDrawable(getDrawable(R.drawable.blocker_on));
                ivSubmit.setImageDrawable(getDrawable(R.drawable.openth));
            } else {
                ivDeviceImg.setImageDrawable(getDrawable(R.drawable.blocker_off));
                ivSubmit.setImageDrawable(getDrawable(R.drawable.closeth));
            }
            
            // The off button stays visible only for zone type 2 with a header other than 52651 or
            // 52652 and a status other than 4. For example, zone type 2, header 1 and status 4
            // hides it and replaces the image chosen above with blockeroffdown.
            if (bleDeviceInfo.getZonetype() == 2) {
                if (bleDeviceInfo.getHeader() == 52651) {
                    btnOff.setVisibility(View.GONE);
                } else if (bleDeviceInfo.getHeader() == 52652) {
                    btnOff.setVisibility(View.GONE);
                } else {
                    if (bleDeviceInfo.getStatus() == 4) {
                        btnOff.setVisibility(View.GONE);

                        ivDeviceImg.setImageDrawable(getDrawable(R.drawable.blockeroffdown));
                    } else {
                        btnOff.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                btnOff.setVisibility(View.GONE);
            }
        } else if (bleDeviceInfo.getDeviceType() == 20) {
            ivDeviceImg.setImageDrawable(getDrawable(R.drawable.homegate_small));
            ivSubmit.setImageDrawable(getDrawable(R.drawable.opencloseth));
            btnOff.setVisibility(View.GONE);
        }

        // A null or empty password hides submit. INVISIBLE keeps its space in the layout, unlike
        // GONE.
        if (bleDeviceInfo.getPassword() != null) {
            if (bleDeviceInfo.getPassword().equals("")) {
                ivSubmit.setVisibility(View.INVISIBLE);
            }
        } else {
            ivSubmit.setVisibility(View.INVISIBLE);
        }



        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleClose();
            }
        });

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleSubmit();
            }
        });

        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleOffed();
            }
        });

    }

    private void handleClose() {
        finish();
    }

    private void handleSubmit() {

        DeviceViewActionEvent evt = new DeviceViewActionEvent();
        evt.setBleDeviceInfo(bleDeviceInfo);

        // Type 20 always sends 0x31. Other types send 0x31 for status 0 or 3 and 0x30 otherwise,
        // matching the image chosen in onCreate.
        if (bleDeviceInfo.getDeviceType() == 20) {

            evt.setAction((byte) 0x31);
            EventBus.getDefault().post(evt);

        } else {
            if (bleDeviceInfo.getStatus() == 0 ||
                    bleDeviceInfo.getStatus() == 3) {

                evt.setAction((byte) 0x31);
                EventBus.getDefault().post(evt);
            } else {

                evt.setAction((byte) 0x30);
                EventBus.getDefault().post(evt);
            }
        }
        // Finishing after the post returns the user to the previous screen whatever the receiver
        // does.
        finish();
    }

    private void handleOffed() {

        DeviceViewActionEvent evt = new DeviceViewActionEvent();
        evt.setBleDeviceInfo(bleDeviceInfo);

        // For type 20, and for other types whose status is not 0 or 3, the event is posted without
        // setAction being called. Only status 0 or 3 sets 0x32.
        if (bleDeviceInfo.getDeviceType() == 20) {

            EventBus.getDefault().post(evt);

        } else {
            if (bleDeviceInfo.getStatus() == 0 ||
                    bleDeviceInfo.getStatus() == 3) {

                evt.setAction((byte) 0x32);
            }

            EventBus.getDefault().post(evt);
        }
        finish();
    }

}
