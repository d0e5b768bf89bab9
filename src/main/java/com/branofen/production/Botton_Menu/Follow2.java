/*
 * Shows the signed-in user's favorite places in a list and lets the user pick one or remove it.
 * onCreate sends a user with no stored profile to Register. Otherwise it shows a blocking wait
 * dialog, attaches FollowAdapter to the shared dataInfos list and calls CallApi, which refills
 * that list from BranofenApi.RequestFavorite and switches between the data and no-data layouts.
 * Picking a row posts a SelectedPlaceInfoActionEvent and closes with RESULT_OK. Removing a row
 * goes through a menu dialog, a yes/no confirmation and BranofenApi.Favorite, and a successful
 * removal runs CallApi again.
 */
package com.branofen.production.Botton_Menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.FollowAdapter;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Follow2 extends AppCompatActivity {

    /**
     * Modal progress dialog built once in onCreate. It is shown on open and before a delete
     * request, and each API reply dismisses it.
     */
    private MaterialDialog waitingDialog;

    RecyclerView recyclerView;
    FollowAdapter adapter;
    UserProfile userProfile;
    /**
     * The adapter is built over this list. CallApi clears and refills the same instance and then
     * notifies the adapter, and the delete listener looks rows up in it by adapter position.
     */
    List<FavoriteDataInfo> dataInfos = new ArrayList<>();
    LinearLayout layoutNoData;
    ScrollView layoutData;
    TextView refe;
    /**
     * Read from the stored profile in onCreate. Both RequestFavorite and Favorite are sent with
     * it.
     */
    int userId;

    @Override
    protected void onResume() {
        super.onResume();

        // Shared flag checked on every resume: when it is set, this screen closes and clears it,
        // so a later resume does not close again.
        if (global.statusAppToGoMain) {
            finish();
            global.statusAppToGoMain = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow2);

        userProfile = Cookie.RetrievedUserProfile(this);

        // finish() does not end onCreate, so it returns here before the steps below run.
        if (userProfile == null) {
            Follow2.this.finish();

            Intent i_reqRegister = new Intent(this, Register.class);
            startActivity(i_reqRegister);
            return;
        } else {
            userId = userProfile.getID();
        }

        // With autoDismiss off and both cancel paths disabled below, back presses and outside
        // touches cannot close the dialog. It stays until CallApi's callback dismisses it.
        waitingDialog = new MaterialDialog.Builder(Follow2.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();

        layoutNoData = findViewById(R.id.layoutNoData);
        layoutData = findViewById(R.id.layoutData);
        refe = findViewById(R.id.refe);

        //ประกาศ
        recyclerView = findViewById(R.id.recycleView);
        //โชว์
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //เรียก adapter
        adapter = new FollowAdapter(getApplicationContext(), dataInfos);
        // The adapter is attached before CallApi, so rows added by the reply show in an adapter
        // that is already attached.
        recyclerView.setAdapter(adapter);

        CallApi();

        adapter.onSelectedFollow2(new FollowAdapter.Follow2Listener() {
            @Override
            public void onFollow2Result(FavoriteDataInfo info) {
                // Latitude and longitude are turned into text and parsed back as Float, so the
                // event carries float precision. For example, 13.756331 keeps only about seven
                // significant digits.
                SelectedPlaceInfoActionEvent event = new SelectedPlaceInfoActionEvent(new SearchPlaceDataInfo(
                        info.getPlaceID(),
                        info.getPlaceName(),
                        info.getDescripttion(),
                        Float.valueOf(String.valueOf(info.getLatitude())),
                        Float.valueOf(String.valueOf(info.getLongitude()))
                ));
                // The chosen place reaches subscribers through the default EventBus, and only then
                // does the activity finish.
                EventBus.getDefault().post(event);

                // The result intent carries no extras, so the caller learns only RESULT_OK. The
                // place itself travels on the event.
                Intent datatrip = new Intent();
                setResult(RESULT_OK, datatrip);

                finish();
            }

        });

        adapter.onDeleteFavorite(new FollowAdapter.DeleteFavortieListener() {
            @Override
            public void onDeleteFavoriteResult(int position) {
                // The place id is read at tap time, so a later reload of dataInfos does not change
                // which place the confirmation deletes.
                int placeId = dataInfos.get(position).getPlaceID();

                //open dialog more content
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Follow2.this);
                View inflater_dialog_edit = getLayoutInflater().inflate(R.layout.more_content_set, null);
                dialogBuilder.setView(inflater_dialog_edit);

                // AlertDialog.Builder.show() both creates and displays the dialog. The returned
                // handle lets both menu rows dismiss it.
                final Dialog dialogMoreContent = dialogBuilder.show();

                TextView choy1 = inflater_dialog_edit.findViewById(R.id.choy1);
                choy1.setText(getResources().getText(R.string.text_delete));

                LinearLayout layoutDelete = inflater_dialog_edit.findViewById(R.id.layoutDelete);
                layoutDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation is opened first, and then the menu closes. Cancelling
                        // the confirmation therefore leaves no menu behind.
                        showYesNoDialog(placeId);
                        dialogMoreContent.dismiss();
                    }
                });

                LinearLayout closeSetting = inflater_dialog_edit.findViewById(R.id.closeSetting);
                closeSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogMoreContent != null) {
                            dialogMoreContent.dismiss();
                        }
                    }
                });

                if (dialogMoreContent != null) {
                    dialogMoreContent.show();
                }
            }
        });
    }

    /**
     * Fetches favorites for userId and rebuilds the screen from the reply. A 200 reply with a list
     * copies each entry into dataInfos. The layout is then chosen by the reply list's size, even
     * on a non-200 reply. For example, code 500 with three entries shows the data layout with the
     * previous rows, and an empty list shows the no-data layout with a refresh link.
     */
    private void CallApi() {
        BranofenApi api = new BranofenApi();
        api.RequestFavorite(userId, new BranofenApi.PlaceFavoriteListener() {
            @Override
            public void onPlaceFavoriteDataResult(List<FavoriteDataInfo> infoList, Integer code) {

                waitingDialog.dismiss();

                if (code == 200 && infoList != null) {
                    dataInfos.clear();
                    // Each entry is rebuilt from its six fields (id, name, image path, latitude,
                    // longitude, description) rather than added directly.
                    for (int i = 0; i < infoList.size(); i++) {
                        dataInfos.add(new FavoriteDataInfo(
                                infoList.get(i).getPlaceID(),
                                infoList.get(i).getPlaceName(),
                                infoList.get(i).getImagePath(),
                                infoList.get(i).getLatitude(),
                                infoList.get(i).getLongitude(),
                                infoList.get(i).getDescripttion()
                        ));
                    }
                    adapter.notifyDataSetChanged();
                }

                // A null infoList throws NullPointerException at size(), and the catch below then
                // shows the same no-data state as an empty list.
                try {
                    if (infoList.size() < 1) {
                        layoutNoData.setVisibility(View.VISIBLE);
                        layoutData.setVisibility(View.GONE);
                        // The whole refresh text is one clickable span, from index 0 to its
                        // length. Tapping it hides the no-data layout and calls CallApi again,
                        // with no wait dialog for the retry.
                        SpannableString content = new SpannableString(getResources().getText(R.string.refresh));
                        content.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                layoutNoData.setVisibility(View.GONE);
                                CallApi();
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        }, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        refe.setVisibility(View.VISIBLE);
                        // A ClickableSpan only gets taps through LinkMovementMethod. The
                        // transparent highlight hides the press colour.
                        refe.setMovementMethod(LinkMovementMethod.getInstance());
                        refe.setHighlightColor(Color.TRANSPARENT);
                        refe.setText(content);
                    } else {
                        layoutData.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);
                    }

                } catch (Exception x) {
                    // Repeats the empty-list branch, so a failed read of the reply still leaves a
                    // refresh link on screen.
                    layoutNoData.setVisibility(View.VISIBLE);
                    layoutData.setVisibility(View.GONE);
                    SpannableString content = new SpannableString(getResources().getText(R.string.refresh));
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            layoutNoData.setVisibility(View.GONE);
                            CallApi();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    }, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    refe.setVisibility(View.VISIBLE);
                    refe.setMovementMethod(LinkMovementMethod.getInstance());
                    refe.setHighlightColor(Color.TRANSPARENT);
                    refe.setText(content);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then removes placeId for userId. A successful reply reloads the list
     * through CallApi, and a failure leaves the list as it was.
     */
    private void showYesNoDialog(int placeId) {
        String title = getResources().getString(R.string.ConfirmToDeleteThisList);
        String yes = getResources().getString(R.string.ok);
        String no = getResources().getString(R.string.cancel);

        YesNoDialog dialog = new YesNoDialog(title, yes, no, new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                // The wait dialog covers the request and is dismissed when the reply arrives,
                // whether or not it succeeded.
                waitingDialog.show();

                BranofenApi api = new BranofenApi();
                // false is the flag this removal passes to Favorite, together with the user and
                // the place.
                api.Favorite(userId, placeId, false, new BranofenApi.ApiResultListener() {
                    @Override
                    public void onApiResult(Boolean isSuccess, Integer code) {
                        waitingDialog.dismiss();
                        if (isSuccess) {
                            CallApi();
                        }
                    }
                });
            }

            @Override
            public void onNegative() {
            }
        });

        // The confirmation is shown as a fragment on the support fragment manager under the tag
        // "yesno_dialog".
        dialog.show(getSupportFragmentManager(), "yesno_dialog");
    }
}
