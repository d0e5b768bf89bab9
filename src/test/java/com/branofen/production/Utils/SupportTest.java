/*
 * Unit checks, under Robolectric, of app helpers: BLE advertisement decoding by
 * SecurityController.DataDecription, the ranged transform of encriptAndDecript applied twice,
 * permanent devices stored by UserLog and read back through Cookie, and the OK path of the app's
 * alert dialog. The advertisement payload is built by hand with put, which writes an int
 * big-endian with each byte XORed with the key.
 */
package com.branofen.production.Utils;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.AppTest;
import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.MyPermanentDevice;
import com.branofen.production.DataInfo.PrivateLotInfo;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The app's code that rests on the support classes. */
public class SupportTest extends AppTest {

    /** A plain (scan-response) advertisement: header 0x25 0x37, id and battery as big-endian ints, all XORed with the key. */
    @Test
    public void advertisementDecodesWithBigEndianIds() {
        byte key = 0x5A;
        byte[] data = new byte[22];
        data[2] = 1;                                   // device mode
        data[3] = 10;                                  // device type: blocker
        // The header bytes are stored XORed with the key, like the id, status, detection and
        // battery fields below.
        data[4] = (byte) (0x25 ^ key);
        data[5] = (byte) (0x37 ^ key);
        put(data, 6, 0x00012C39 /* 76857 */, key);     // device id
        data[10] = (byte) (3 ^ key);                   // status
        data[11] = (byte) (1 ^ key);                   // car detected
        put(data, 12, 95, key);                        // battery level
        // Bytes 17 to 20 are written plain. With data[20] at zero, data[21] is the XOR of bytes 17
        // to 19 and the key: 0x11 ^ 0x22 ^ 0x44 = 0x77, and 0x77 ^ 0x5A = 0x2D.
        data[17] = 0x11;
        data[18] = 0x22;
        data[19] = 0x44;
        data[20] = 0x00;
        data[21] = (byte) (0x11 ^ 0x22 ^ 0x44 ^ key);  // checksum ^ data[20] ^ data[21] gives the key

        BleDeviceInfo info = SecurityController.DataDecription(new BleAdvertisementDataInfo(null, "00:11:22:33:44:55", "A-01", -60, data, 0, ""), false, 52651);
        assertNotNull(info);
        assertEquals(76857, info.getDeviceId());
        assertEquals(10, info.getDeviceType());
        assertEquals(3, info.getStatus());
        assertEquals(1, info.getCar_detect());
        assertEquals(95, info.getBattery_level());
        assertEquals(key, info.getKey());
        // The last argument comes back unchanged from getHeader().
        assertEquals(52651, info.getHeader());

        // One bit of the second header byte is flipped and every other byte and argument stays the
        // same, so the null comes from the header alone.
        data[5] ^= 1; // a broken header is no device
        assertNull(SecurityController.DataDecription(new BleAdvertisementDataInfo(null, "00:11:22:33:44:55", "A-01", -60, data, 0, ""), false, 52651));
    }

    @Test
    public void encryptionRoundTripsAndKeepsBytesOutsideItsRange() {
        byte[] plain = new byte[24];
        for (int i = 0; i < plain.length; i++) {
            // The bytes i * 7 + 3 give 24 distinct values, from 3 up to 164.
            plain[i] = (byte) (i * 7 + 3);
        }
        // The key is the two bytes read as one int by subByteArrayToInt, narrowed to a short.
        short key = (short) Utils.subByteArrayToInt(new byte[]{0x12, 0x34}, 0, 2);
        // A copy is passed, so plain stays the reference even if the method changes its argument.
        byte[] sent = SecurityController.encriptAndDecript(plain.clone(), key, 2, 21);
        assertArrayEquals(Arrays.copyOfRange(plain, 0, 2), Arrays.copyOfRange(sent, 0, 2));
        // Bytes 0 and 1 and bytes 21 to 23 come out unchanged. The range therefore starts at 2
        // inclusive and ends at 21 exclusive.
        assertArrayEquals(Arrays.copyOfRange(plain, 21, 24), Arrays.copyOfRange(sent, 21, 24));
        // Applying the same call to the output gives the plain bytes back, so one method serves
        // both directions.
        assertArrayEquals(plain, SecurityController.encriptAndDecript(sent, key, 2, 21));
    }

    /** MainActivity stores the PrivateDevice answer through UserLog and isUsableDevice reads it back through Cookie. */
    @Test
    public void permanentDevicesStoredByUserLogAreReadThroughCookie() {
        // Gson reads the single-quoted JSON because fromJson parses leniently. The answer holds
        // one blocker, one home gate and no smart pass.
        PrivateLotInfo answer = new Gson().fromJson("{'Blocker':[{'ParkLotID':531,'DeviceID':3201,'DeviceTypeID':18,'ParkLotName':\"Somchai's lot\","
                + "'Key':'D4E5F6A1B2C3','AutoOpen':'0'}],'HomeGate':[{'ParkLotID':0,'DeviceID':5001,'DeviceTypeID':20,'ParkLotName':'Home gate 12/3',"
                + "'Key':'E5F6A1B2C3D4','AutoOpen':'0'}],'SmartPass':[]}", PrivateLotInfo.class);
        UserLog.SavePermanentDevice(context, answer);

        List<MyPermanentDevice> stored = Cookie.RetrievedMyPermanentDevice(context);
        // The blocker and the home gate come back together as one stored list of two.
        assertEquals(2, stored.size());
        MyPermanentDevice gate = null;
        for (MyPermanentDevice device : stored) {   // as MainActivity.isUsableDevice matches type and id
            // Type 20 and id 5001 pick out the home gate from the answer above.
            if (device.getDeviceTypeID().equals(20) && device.getDeviceID().equals(5001)) {
                gate = device;
            }
        }
        assertNotNull(gate);
        assertEquals("Home gate 12/3", gate.getParkLotName());
        assertEquals("E5F6A1B2C3D4", gate.getKey());
    }

    @Test
    public void alertOkReachesItsListener() {
        // A bare AppCompatActivity is enough to host the dialog fragment.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] ok = {0};
        AlertDialog alert = new AlertDialog(activity, 404, "Server fail", "Try again", new AlertDialog.iDialogEventListener() {
            @Override
            public void onOK() {
                ok[0]++;
            }

            @Override
            public void onClose() {
                // Throwing here fails the test if the OK tap reaches the close path.
                throw new AssertionError("close is hidden for a failure");
            }
        });
        alert.show(activity.getSupportFragmentManager(), "alert_dialog");
        // show() commits the fragment transaction asynchronously, so the main looper is idled
        // before the dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = alert.getDialog();
        // The detail view shows the code's reason phrase and the code, not the "Try again" text
        // passed in.
        assertEquals("Not Found code : 404", ((TextView) dialog.findViewById(R.id.tvAlertDetail)).getText().toString());

        dialog.findViewById(R.id.btnOK).performClick();
        // Idling again lets the dismissal finish before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ok[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Writes value big-endian: for i = 0 the shift is 24, which gives the top byte. For 0x00012C39
     * the bytes are 00 01 2C 39, each XORed with the key before it is stored.
     */
    private static void put(byte[] data, int off, int value, byte key) {
        for (int i = 0; i < 4; i++) {
            data[off + i] = (byte) ((value >> (24 - 8 * i)) ^ key);
        }
    }
}
