/*
 * Shows the add_device_content layout and, in onCreate, binds only the mapchange image and the lat
 * and lng text views. When a result for request code 1000 arrives, it reveals mapchange and puts
 * the returned coordinate strings into those two text views.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Edit_branofen_Activity extends AppCompatActivity {
    private static final String TAG = "debug";
    Button regButton;
    TextView latandlnt,latss,lngss;
    ImageView mapchange;
    ProgressBar progressBarHolder;

    EditText namelocker, elocation;
    EditText editlockeraddressEditText;

    EditText editlockerstreetEditText;

    EditText editlockercityEditText;

    EditText editlockercountryEditText;

    EditText editlockerzipEditText;

    EditText editlockerlonEditText;
    EditText editlockerlatEditText;

    AlphaAnimation inAnimation;


    AlphaAnimation outAnimation;

    String positonUser;
    boolean deleteme = true;

    ArrayList<HashMap<String, String>> Array = new ArrayList<>();
    ArrayList<Integer> checks = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_content);
        mapchange = findViewById(R.id.mapchange);
        latss = findViewById(R.id.lat);
        lngss = findViewById(R.id.lng);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, finish() closes this screen; no setResult call appears
        // in this class, so a caller waiting for a result receives RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }
    /**
     * Copies s[x] into tv. Any exception, such as x past the end of s or a null array, is
     * swallowed and tv keeps its old text. For example, s of length 2 with x = 3 changes nothing.
     */
    void setTextData(String[] s,EditText tv,int x){
        try{
            tv.setText(s[x]);
        }catch (Exception ex){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is the map-picker round trip. The coordinates are read from the
        // returned data under "lat" and "lng", or from the launching intent when none is returned.
        if(requestCode==1000){
            // mapchange is shown for every request-1000 result, including a cancelled one, because
            // resultCode is not checked. A missing extra yields null, which setText shows as empty
            // text.
            mapchange.setVisibility(View.VISIBLE);

            Intent intent2 = data != null ? data : Edit_branofen_Activity.this.getIntent();
            String s =intent2.getStringExtra("lat");
            String s2 =intent2.getStringExtra("lng");
            latss.setText(s);
            lngss.setText(s2);

        }
    }
}
