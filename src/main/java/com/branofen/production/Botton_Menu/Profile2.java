/*
 * Builds the profile tab: onCreate wires the tab bar, the sign-in button and each profile-item
 * entry, while onResume picks one of two layouts from the stored UserProfile and refreshes both
 * badges from Cookie. Tab buttons start their screen and finish this one, whereas most profile
 * items keep it underneath, so returning runs onResume again. Results from Follow2 and
 * ScanQRcodeActivity arrive in onActivityResult. EventBus events keep the badges current between
 * register in onCreate and unregister in onDestroy.
 */
package com.branofen.production.Botton_Menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_Device_Activity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MydeviceActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.OpenHistoryActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Open_History_Activity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.ScanQRcodeActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.AddTaxInvoice;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceDetailActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoiceListActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Village.VillageActivity;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.Utils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.nikartm.support.ImageBadgeView;

/**
 * Profile tab with the bottom menu. Without a stored profile it offers sign-in (Register); with one
 * it shows the member and opens the profile-item screens.
 */
public class Profile2 extends AppCompatActivity {
    // Same request code as the other callers of ScanQRcodeActivity.
    private static final int REQUEST_SCAN_DEVICE = 99;
    // Follow2 answers RESULT_OK once it has posted the chosen place for the main screen.
    private static final int REQUEST_FAVORITE = 98;

    /**
     * Notification and parking badges, set on each resume and by the two EventBus handlers.
     */
    ImageBadgeView imageBadgeView, imageBadgeParking;
    /**
     * Exactly one of these is visible, chosen in onResume by whether a profile is stored.
     */
    LinearLayout layoutSignIn, layoutProfileMenu;
    TextView tvUserName, tvPhoneNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_profile2);

        // Failing to read or apply the language is ignored so the screen still opens.
        try {
            String lang = Cookie.RetrievedLanguageString(this);
            Log.d("debug", "language =" + lang);
            Utils.setLocale(this, lang);
        } catch (Exception ex) {

        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Looked up once here and reused by onResume, which always runs after onCreate.
        imageBadgeView = findViewById(R.id.notiimg);
        imageBadgeParking = findViewById(R.id.parkingImg);

        layoutSignIn = findViewById(R.id.layoutSignIn);
        layoutProfileMenu = findViewById(R.id.layoutProfileMenu);
        tvUserName = findViewById(R.id.tvUserName);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);

        //เมื่อคลิ๊ก Home
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home only closes this tab, uncovering the screen that started it.
                finish();
            }
        });

        findViewById(R.id.follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs starts the next one and finishes this one, so tabs do not pile up
                // on the back stack; the ticket and notification tabs below do the same.
                startActivity(new Intent(Profile2.this, MemberListActivity.class));
                finish();
            }
        });

        findViewById(R.id.menuTicket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile2.this, TicketActivity.class));
                finish();
            }
        });

        findViewById(R.id.noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile2.this, Noti.class));
                finish();
            }
        });

        // This is the profile tab itself.
        findViewById(R.id.profile).setOnClickListener(null);

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register opens without finishing this screen, so onResume runs on return and
                // shows the member layout once a profile is stored.
                startActivity(new Intent(Profile2.this, Register.class));
            }
        });

        // These entries keep Profile2 beneath them; on return onResume refreshes the name and
        // badges.
        openOnClick(R.id.menuMyBranofen, MyBranofenActivity.class);
        openOnClick(R.id.menuMyDevice, MydeviceActivity.class);
        openOnClick(R.id.menuOpenHistory, OpenHistoryActivity.class);
        openOnClick(R.id.menuFrequentHistory, Open_History_Activity.class);
        openOnClick(R.id.menuTaxInvoice, TaxInvoiceListActivity.class);
        openOnClick(R.id.menuVillage, VillageActivity.class);
        openOnClick(R.id.menuCreditCard, PaymentRegisterActivity.class);

        // The profile saved for the signed-in member opens in its details screen, else a new one is added.
        findViewById(R.id.menuTaxProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read fresh on each click, so a profile saved since the screen
                // opened is picked up.
                UserProfile userProfile = Cookie.RetrievedUserProfile(Profile2.this);
                TaxInvoiceDataInfo taxInvoiceDataInfo = Cookie.RetrievedTaxInvoiceDataInfo(Profile2.this);
                // A missing profile, a missing tax record, or a tax record whose member id differs
                // from the signed-in ID all lead to AddTaxInvoice.
                if (userProfile != null && taxInvoiceDataInfo != null && userProfile.getID() == taxInvoiceDataInfo.getMember_id()) {
                    Intent intent = new Intent(Profile2.this, TaxInvoiceDetailActivity.class);
                    // The details screen gets the record as JSON under the key TaxInvoiceDataInfo.
                    intent.putExtra("TaxInvoiceDataInfo", new Gson().toJson(taxInvoiceDataInfo));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Profile2.this, AddTaxInvoice.class));
                }
            }
        });

        findViewById(R.id.menuFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a RESULT_OK answer from Follow2 matters; onActivityResult then closes this
                // screen.
                startActivityForResult(new Intent(Profile2.this, Follow2.class), REQUEST_FAVORITE);
            }
        });

        // A device is added from its scanned QR code; Add_Device_Activity comes back to a new Profile2.
        findViewById(R.id.menuAddDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner answers in onActivityResult with the code under barcode_text.
                startActivityForResult(new Intent(Profile2.this, ScanQRcodeActivity.class), REQUEST_SCAN_DEVICE);
            }
        });
    }

    /**
     * Shared wiring for plain entries: it starts target and leaves this screen in the back stack.
     */
    private void openOnClick(int viewId, final Class<?> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile2.this, target));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a sign-in done in Register shows at once.
        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        // With no stored profile only the sign-in block shows, and the name fields keep their last
        // text.
        if (userProfile == null) {
            layoutSignIn.setVisibility(View.VISIBLE);
            layoutProfileMenu.setVisibility(View.GONE);
        } else {
            layoutSignIn.setVisibility(View.GONE);
            layoutProfileMenu.setVisibility(View.VISIBLE);
            // The name is built from first and last name joined by one space.
            tvUserName.setText(userProfile.getFName() + " " + userProfile.getLName());
            tvPhoneNumber.setText(userProfile.getPhoneNumber());
        }
        // Both badge counts come from values stored in Cookie, not from the server.
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A favourite was picked: back to the main screen, which shows it.
        if (requestCode == REQUEST_FAVORITE && resultCode == RESULT_OK) {
            // Finishing returns the user to the main screen beneath.
            finish();
        }
        // A cancelled scan, a missing result intent or a missing barcode_text leaves this screen
        // as it is.
        if (requestCode == REQUEST_SCAN_DEVICE && resultCode == RESULT_OK && data != null) {
            String barcode = data.getStringExtra("barcode_text");
            if (barcode != null) {
                Intent intent = new Intent(Profile2.this, Add_Device_Activity.class);
                intent.putExtra("barcode_text", barcode);
                // "null" means no name to prefill.
                intent.putExtra("ParkLotName", "null");
                startActivity(intent);
                // Profile2 closes once the device screen has started, so it does not stay under
                // Add_Device_Activity.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the guarded register in onCreate, so no event reaches the screen after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // Events may be posted from worker threads, so the badges are set on the UI thread.
    @Subscribe
    public void onEvent(BadgeNotificationEvent event) {
        // Events whose isChange is false are ignored, and the count shown is read from Cookie, not
        // taken from the event.
        if (event.isChange()) {
            runOnUiThread(() -> imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(Profile2.this)));
        }
    }

    @Subscribe
    public void onEvent(TicketActionEvent event) {
        if (event.isChange()) {
            // The parking badge follows the same rule, reading its count through
            // Cookie.RetrieveBadgeParking.
            runOnUiThread(() -> imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(Profile2.this)));
        }
    }
}
