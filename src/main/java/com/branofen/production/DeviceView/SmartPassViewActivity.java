/*
 * Shows a smart-pass device decoded from the "ble_device_info" JSON extra. On submit it posts a
 * DeviceViewActionEvent with action 0x31 on the default EventBus and then finishes. Unlike the
 * general device view, the images do not depend on device state, and there is no off control.
 */
package com.branofen.production.DeviceView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.R;

import org.greenrobot.eventbus.EventBus;

public class SmartPassViewActivity extends AppCompatActivity {

    ImageView ivClose;
    TextView tvDeviceName;
    ImageView ivDeviceImg;
    ImageView ivSubmit;

    BleDeviceInfo bleDeviceInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartpass_view);

        String bleDeviceInfoString = getIntent().getStringExtra("ble_device_info");
        Gson gson = new Gson();
        // Gson returns null for a null string, so the extra must be present before getDesc is
        // called below.
        bleDeviceInfo = gson.fromJson(bleDeviceInfoString, BleDeviceInfo.class);

        ivClose = findViewById(R.id.btnClose);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        ivDeviceImg = findViewById(R.id.ivDeviceImg);
        ivSubmit = findViewById(R.id.ivSubmit);

        //set text
        tvDeviceName.setText(bleDeviceInfo.getDesc());

        ivDeviceImg.setImageDrawable(getDrawable(R.drawable.smartpass_small));

        //set image
        // every customer type uses the same images
        bleDeviceInfo.getCustomerType();

        ivDeviceImg.setImageDrawable(getDrawable(R.drawable.smartpass_small));
        ivSubmit.setImageDrawable(getDrawable(R.drawable.openth));

        // A null or empty password hides submit, so handleSubmit can only run for a device that
        // carries a non-empty password.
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
    }

    private void handleClose() {
        finish();
    }

    /**
     * The action is always 0x31, whatever the device status, because this screen has no
     * state-based toggle.
     */
    private void handleSubmit() {

        DeviceViewActionEvent evt = new DeviceViewActionEvent();
        evt.setBleDeviceInfo(bleDeviceInfo);

        evt.setAction((byte) 0x31);
        EventBus.getDefault().post(evt);
        finish();
    }
}
