/*
 * Builds a numeric string from the stored user id, the current time and the Signature field, and
 * shows it as a QR code image. onCreate encrypts the joined text with Convert.Aes128Encrypt,
 * writes each encrypted byte into result as three decimal digits, and passes that string to
 * Utils.encodeAsBitmap.
 */
package com.branofen.production.Botton_Menu;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Utils.Convert;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Utils;

public class GenQrCodeSmartPassActivity extends AppCompatActivity {

    ImageView imgQrCode;
    /**
     * Appended to the plaintext after the timestamp.
     */
    String Signature = "INNET9";
    String result = "";

    UserProfile my_profile;
    private Integer userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_qr_code_smart_pass);

        imgQrCode = findViewById(R.id.imgQrCode);

        my_profile = Cookie.RetrievedUserProfile(this);

        if (my_profile == null) {
            // -99 stands in when no profile is stored, so a code is still produced.
            userId = -99;
        } else {
            userId = my_profile.getID();
        }

        // The id is zero-padded to ten characters: 42 becomes "0000000042", and -99 becomes
        // "-000000099". A fourteen-digit yyyyMMddHHmmss timestamp follows, then Signature.
        byte[] msgEncrypt = Convert.Aes128Encrypt(String.format("%010d", userId) + DateTime.GetCurrentDateTime("yyyyMMddHHmmss") + Signature);
        for (int i = 0; i < msgEncrypt.length; i++) {
            // Each byte becomes 0–255 and is written as exactly three digits: byte -1 gives "255"
            // and byte 7 gives "007". So n bytes give 3n digits.
            int tmp = Convert.ByteToUnsignedInt(msgEncrypt[i]);
            result += new String(String.format("%03d", tmp));
        }

        // onCreate already runs on the main thread, so this Runnable executes at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A WriterException is swallowed, and the view is then left without a bitmap.
                    imgQrCode.setImageBitmap(Utils.encodeAsBitmap(result, 200));
                } catch (WriterException e) {
                }
            }
        });
    }
}
