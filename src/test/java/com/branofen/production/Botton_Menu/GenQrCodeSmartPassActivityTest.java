/*
 * Signs in, opens the smart-pass screen and reads the bitmap back out of its ImageView. The bitmap
 * is decoded with ZXing's QR reader, the decimal digits it holds are turned into bytes and
 * decrypted with Convert.Aes128Decrypt, and the plain text must match a fixed pattern.
 */
package com.branofen.production.Botton_Menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.branofen.production.R;
import com.branofen.production.Utils.Convert;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Smart-pass QR (GenQrCodeSmartPassActivity), opened from MainActivity's smart-pass card without extras. */
public class GenQrCodeSmartPassActivityTest extends BottomScreens {
    @Test
    public void drawsTheMembersEncryptedCode() throws Exception {
        signIn();
        GenQrCodeSmartPassActivity a = Robolectric.buildActivity(GenQrCodeSmartPassActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
        // getPixels fills the ARGB values row by row with a stride equal to the width, which is
        // the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String digits = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // Three digits a byte of the AES-128 cipher text of id, time and signature.
        byte[] cipher = new byte[digits.length() / 3];
        for (int i = 0; i < cipher.length; i++) {
            // The byte cast wraps values above 127, so "200" becomes -56 and the whole range from
            // 0 to 255 fits in a signed byte.
            cipher[i] = (byte) Integer.parseInt(digits.substring(3 * i, 3 * i + 3));
        }
        String plain = Convert.Aes128Decrypt(cipher);
        // The decrypted text doubles as the assertion message, so a failing run shows what was
        // actually decoded.
        assertTrue(plain, plain.matches("0000001001\\d{14}INNET9"));
    }
}
