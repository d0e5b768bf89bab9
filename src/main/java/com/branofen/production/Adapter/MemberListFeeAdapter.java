/*
 * Shows monthly-member places with zone, place name and monthly fee, plus a per-month unit label
 * in Thai or English, and hands the tapped item to a MemberListFeeListener. The language is read
 * from Cookie on every bind, so a change of language shows on rows as they are bound again, not on
 * rows already on screen. The caller's list is held by reference and read at bind and click time.
 * The listener is called with no null check, so it must be set through
 * setOnSelectedMemberListFeeListener before rows are tapped.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;

import java.util.ArrayList;
import java.util.List;

public class MemberListFeeAdapter extends RecyclerView.Adapter<MemberListFeeAdapter.ItemHolder> {
    LayoutInflater inflater;
    Context context;
    MemberListFeeListener listener;
    List<MonthlyMemberDataInfo> dataInfos = new ArrayList<>();

    public void setOnSelectedMemberListFeeListener(MemberListFeeAdapter.MemberListFeeListener listner){
        this.listener = listner;
    }

    public MemberListFeeAdapter(Context context, List<MonthlyMemberDataInfo> dataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_member_fee, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.tvZoneName.setText(dataInfos.get(position).getZone_name());
        holder.tvPlaceName.setText(dataInfos.get(position).getPlace_name());
        // String.valueOf turns the fee into text exactly as its type prints it, with no currency
        // sign or grouping added; the unit comes from the label set below.
        holder.tvMemberFee.setText(String.valueOf(dataInfos.get(position).getMonthly_fee()));
        //change lang
        if (Cookie.RetrievedLanguageString(context).equals("th")){
            /*Thai*/
            holder.tvBathPerMonth.setText("บาท / เดือน");
        }else{
            /*English*/
            holder.tvBathPerMonth.setText("Baht / Month");
        }
    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }

    public interface MemberListFeeListener {
        void onMemberListFeeResult(MonthlyMemberDataInfo dataInfo);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvZoneName, tvPlaceName, tvMemberFee, tvBathPerMonth;
        RelativeLayout layout;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvZoneName = itemView.findViewById(R.id.tvZoneName);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvMemberFee = itemView.findViewById(R.id.tvMemberFee);
            tvBathPerMonth = itemView.findViewById(R.id.tvBathPerMonth);

            layout = itemView.findViewById(R.id.layout);


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that arrives while the row is being removed or the layout is pending
                    // gets NO_POSITION, and the early return keeps get from being called with it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onMemberListFeeResult(dataInfos.get(getAdapterPosition()));
                }
            });
        }
    }
}
