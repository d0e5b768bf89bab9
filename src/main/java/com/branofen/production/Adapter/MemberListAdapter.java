/*
 * Lists monthly-member places with zone, place name plus address, and a distance from the device's
 * last known position, and passes the tapped item to a MemberListListener. The distance is worked
 * out at bind time from the item's latitude and longitude and the shared global.currentLatLng.
 * Rows therefore show the position as it was when they were last bound, and only change when they
 * are bound again. The listener must be set through setOnSelectedMemberListListener before a tap,
 * since the click calls it without a null check.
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

import com.google.android.gms.maps.model.LatLng;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.R;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ItemHolder> {
    LayoutInflater inflater;
    Context context;
    MemberListListener listListener;
    List<MonthlyMemberDataInfo> dataInfos = new ArrayList<>();

    public void setOnSelectedMemberListListener(MemberListAdapter.MemberListListener listListener){
        this.listListener = listListener;
    }

    public MemberListAdapter(Context context, List<MonthlyMemberDataInfo> dataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_member, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.tvZoneName.setText(dataInfos.get(position).getZone_name());
        holder.tvPlaceName.setText(dataInfos.get(position).getPlace_name()+"\n"+dataInfos.get(position).getAddress());

        // The result of Utils.distanceBetween is divided by 1000 and then treated as kilometres in
        // every branch below.
        double ds = Utils.distanceBetween(new LatLng(dataInfos.get(position).getLat(), dataInfos.get(position).getLon()), global.currentLatLng) / 1000.0;
        String dsString = String.format("%.2f", ds);
        // Anything above 100 km reads "> 100 km".
        if(ds >100.0){
            holder.tvDistance.setText("> 100 km");
        }else if(ds< 1.0){
            String newDisString = String.format("%.2f", (ds * 1000.0));
            holder.tvDistance.setText(newDisString + " m");
        }else {
            holder.tvDistance.setText(dsString + " km");
        }

    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }

    public interface MemberListListener {
        void onMemberListResult(MonthlyMemberDataInfo dataInfo);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvZoneName, tvPlaceName, tvDistance;
        RelativeLayout layout;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvZoneName = itemView.findViewById(R.id.tvZoneName);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            layout = itemView.findViewById(R.id.layout);


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or laid out, and
                    // returning early keeps dataInfos.get from receiving that index.
                    if (pos == RecyclerView.NO_POSITION) return;
                    listListener.onMemberListResult(dataInfos.get(pos));
                }
            });
        }
    }
}
