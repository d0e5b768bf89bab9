/*
 * Shows a member's own monthly places with zone, place and address, fee, unit label and start
 * date, and passes the tapped item to a MemberListMyjudjodListener. Labels switch between Thai and
 * English according to the language Cookie holds at bind time. The start date is reformatted for
 * display, and a value that can't be converted shows "-" instead of failing the bind. The listener
 * has to be set through setOnSelectedMemberListMyjudjodListener before a tap, since the click
 * calls it without a null check.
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
import com.branofen.production.Utils.DateTime;

import java.util.ArrayList;
import java.util.List;

public class MemberListMyjudjodAdapter extends RecyclerView.Adapter<MemberListMyjudjodAdapter.ItemHolder> {
    LayoutInflater inflater;
    Context context;
    MemberListMyjudjodListener listener;
    List<MonthlyMemberDataInfo> dataInfos = new ArrayList<>();
    public void setOnSelectedMemberListMyjudjodListener(MemberListMyjudjodListener listner){
        this.listener = listner;
    }
    public MemberListMyjudjodAdapter(Context context, List<MonthlyMemberDataInfo> dataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;
    }
    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_monthly_member_myjudjod, parent, false);
        return new ItemHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.tvZoneName.setText(dataInfos.get(position).getZone_name());
        // Place name and address are joined by one space on a single line, whereas
        // MemberListAdapter puts the address on a new line.
        holder.tvPlaceName.setText(dataInfos.get(position).getPlace_name()+ " "+dataInfos.get(position).getAddress());
        holder.tvMemberFee.setText(String.valueOf(dataInfos.get(position).getMonthly_fee()));
        //change lang
        if (Cookie.RetrievedLanguageString(context).equals("th")){
            /*Thai*/
            holder.tvBathPerMonth.setText("บาท / เดือน");
            holder.tvStartDateHeader.setText("เริ่มใช้งาน");
        }else{
            /*English*/
            holder.tvBathPerMonth.setText("Baht / Month");
            holder.tvStartDateHeader.setText("Start using");
        }
        try{
            // The stored value is read with a pattern of year-month-day, a literal T and a time,
            // and written back as day/month/year, which drops the time; any exception from the
            // conversion is caught below and shows "-".
            String date = DateTime.ConvertToStringDateTime(dataInfos.get(position).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy");
            holder.tvStartDate.setText(date);
        }catch (Exception ex){
            holder.tvStartDate.setText("-");
        }
    }
    @Override
    public int getItemCount() {
        return dataInfos.size();
    }
    public interface MemberListMyjudjodListener {
        void onMemberListMyjudjodResult(MonthlyMemberDataInfo dataInfo);
    }
    class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run right after super(view) returns, when itemView is already set, so
         * each findViewById looks inside this row's view. They must stay as field initializers or
         * move after the super call.
         */
        TextView tvZoneName = itemView.findViewById(R.id.tvZoneName) ;
        TextView tvPlaceName = itemView.findViewById(R.id.tvPlaceName) ;
        TextView tvMemberFee= itemView.findViewById(R.id.tvMemberFee) ;
        TextView tvStartDate= itemView.findViewById(R.id.tvStartDate);
        TextView tvStartDateHeader= itemView.findViewById(R.id.tvStartDateHeader);
        TextView tvBathPerMonth= itemView.findViewById(R.id.tvBathPerMonth) ;
        RelativeLayout layout = itemView.findViewById(R.id.layout);
        public ItemHolder(View view) {
            super(view);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onMemberListMyjudjodResult(dataInfos.get(getAdapterPosition()));
                }
            });
        }
    }
}
