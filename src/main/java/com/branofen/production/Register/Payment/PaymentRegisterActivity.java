/*
 * Lists the member's saved cards, first from the local cache and then from the server, and leads
 * to the screens that add or change a card. Both server calls run behind one waiting dialog that
 * blocks the screen. A successful card request replaces both the cache and the shown list, while a
 * failed one keeps the cache and offers a retry. Before a card's settings open, the member's
 * monthly memberships are fetched to decide whether that screen may remove the card.
 */
package com.branofen.production.Register.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.CreditCardInfoDataAdapter;
import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.R;
import com.branofen.production.Register.CreditCardSettingActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's credit cards: loads them from the server, keeps UserLog's card cache up to date and
 * lists them. The add row opens AddPaymentActivity, a card opens CreditCardSettingActivity. Both
 * screens come back by starting a new PaymentRegisterActivity, so this one finishes when it opens them.
 */
public class PaymentRegisterActivity extends AppCompatActivity {
    /**
     * Shared by both server calls: shown just before each request and dismissed first thing in its
     * callback; the member cannot cancel it.
     */
    private MaterialDialog waitingDialog;
    private RecyclerView recyclerView;
    private CreditCardInfoDataAdapter adapter;
    /**
     * The one list the adapter was given; showCards changes it in place, so it must never be
     * swapped for another list.
     */
    private final List<CreditCardDataInfo> creditCardInfos = new ArrayList<>();
    /**
     * Compared with != -99 against an int literal, which unboxes it, so the test is by value.
     */
    private Integer userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_register);

        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // -99 marks a missing stored profile; no cards are requested for it.
        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
        }

        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.rvCreditCard);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreditCardInfoDataAdapter(this, creditCardInfos);
        adapter.setOnClickCardListener(new CreditCardInfoDataAdapter.ClickCardListener() {
            @Override
            public void onAddCardListener() {
                startActivity(new Intent(PaymentRegisterActivity.this, AddPaymentActivity.class));
                finish();
            }

            @Override
            public void onSettingCardListener(final CreditCardDataInfo creditCardInfo) {
                // A monthly membership is charged to the card every month, so while the member has
                // one the card can be changed but not removed.
                waitingDialog.show();
                // The stored player id is sent along with the member id.
                new BranofenApi().ReqSubscribedZone(PaymentRegisterActivity.this, userId, Cookie.RetrievedPlayerId(PaymentRegisterActivity.this), new BranofenApi.ReqSubscribedZoneListener() {
                    @Override
                    public void onReqSubscribedZone(List<MonthlyMemberDataInfo> list, int code) {
                        waitingDialog.dismiss();
                        Intent intent = new Intent(PaymentRegisterActivity.this, CreditCardSettingActivity.class);
                        intent.putExtra("credit_card_info", new Gson().toJson(creditCardInfo, new TypeToken<CreditCardDataInfo>(){}.getType()));
                        // True only when the request returned 200 with no memberships. Any other
                        // code leaves removal off, and short-circuiting means list is not touched
                        // in that case. Example: 200 with an empty list gives true; 200 with one
                        // zone, or a 500, gives false.
                        intent.putExtra("isRemoveCard", code == 200 && list.size() == 0);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        // Cached cards appear at once; with no stored profile they are all the screen shows, since
        // no request is made.
        showCards(UserLog.RetrievedCreditCard(this));
        if (userId != -99) {
            requestCreditCard(this);
        }
    }

    private void requestCreditCard(final Context context) {
        waitingDialog.show();
        new BranofenApi().RequestGetCreditCard(context, userId, new BranofenApi.CreditCardRegisterListener() {
            @Override
            public void onCardRegisterDataResult(List<CreditCardRegisterInfo> list, Integer code) {
                waitingDialog.dismiss();
                // With a 200, an empty list clears the cache instead of being stored, and the
                // screen empties too, so a card the server no longer returns is dropped from both.
                if (code == 200) {
                    if (list.size() > 0) {
                        UserLog.SaveMyCreditCard(context, list);
                    } else {
                        UserLog.ClearMyCreditCard(context);
                    }
                    showCards(list);
                } else {
                    // The cached cards stay on screen; OK asks again.
                    AlertDialog dialog = new AlertDialog(context, code,
                            getResources().getString(code == 0 ? R.string.Network_fail : R.string.Server_fail),
                            getResources().getString(code == 0 ? R.string.Please_check_your_network : R.string.TryAgain),
                            new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                    // Each OK starts a fresh request with its own waiting dialog,
                                    // for as many tries as the member makes.
                                    requestCreditCard(context);
                                }

                                // Closing makes no further request.
                                @Override
                                public void onClose() {
                                }
                            });
                    dialog.show(getSupportFragmentManager(), "alert_dialog");
                }
            }
        });
    }

    /**
     * Replaces the shown cards instead of adding to them; an empty list leaves the screen empty.
     */
    private void showCards(List<CreditCardRegisterInfo> cards) {
        creditCardInfos.clear();
        creditCardInfos.addAll(cards);
        adapter.notifyDataSetChanged();
    }
}
