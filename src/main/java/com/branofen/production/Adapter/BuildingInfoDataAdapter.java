/*
 * Lists buildings in a RecyclerView, showing each BuildingInfo's name, overall lot count and
 * available lot count, and passes the tapped BuildingInfo to a BuildingInfoDataListener. Rows are
 * bound from buildingInfos by position, and a click looks the item up again by the holder's
 * current adapter position.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.R;

import java.util.List;

public class BuildingInfoDataAdapter extends RecyclerView.Adapter<BuildingInfoDataAdapter.BuildingInfoItemHolder> {
    LayoutInflater inflater;
    Context context;
    List<BuildingInfo> buildingInfos;

    public BuildingInfoDataAdapter(Context context, List<BuildingInfo> buildingInfos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.buildingInfos = buildingInfos;
    }

    @NonNull
    @Override
    public BuildingInfoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_building_info, parent, false);
        return new BuildingInfoDataAdapter.BuildingInfoItemHolder(itemView);
    }

    /**
     * Optional: taps are ignored while it is null.
     */
    BuildingInfoDataListener buildingInfoDataListener;

    /**
     * Registers the listener that handleItemClicked calls; calling it again replaces the listener,
     * and the newest one receives later taps.
     */
    public void SetOnDeviceInfoListener(BuildingInfoDataListener buildingInfoDataListener) {
        this.buildingInfoDataListener = buildingInfoDataListener;
    }

    @Override
    public int getItemCount() {
        return buildingInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BuildingInfoItemHolder holder, int position) {
        // The item is read fresh on each bind, so a recycled holder always shows the list entry at
        // this position.
        BuildingInfo info = buildingInfos.get(position);
        holder.tvName.setText(info.getName());
        // String.valueOf turns the counts into text; if an int were passed straight to setText,
        // Android would read it as a string resource id. For example, an overall of 40 shows "40".
        holder.tvTotalLot.setText(String.valueOf(info.getOverall()));
        holder.tvLotAvailable.setText(String.valueOf(info.getAvailable()));
    }


    class BuildingInfoItemHolder extends RecyclerView.ViewHolder {
        LinearLayout buildingView;
        TextView tvTotalLot;
        TextView tvLotAvailable;
        TextView tvName;

        ImageView ivBuilding;

        public BuildingInfoItemHolder(View itemView) {
            super(itemView);
            buildingView   = itemView.findViewById(R.id.buildingView);
            tvTotalLot     = itemView.findViewById(R.id.tvTotalLot);
            tvLotAvailable = itemView.findViewById(R.id.tvLotAvailable);
            tvName         = itemView.findViewById(R.id.tvName);
            buildingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   handleItemClicked();
                }
            });
        }

        /**
         * Each guard ends the tap silently: a null or empty list, a missing listener, or
         * NO_POSITION while the row is being removed or laid out. Only when all pass is the item
         * at the current position handed over.
         */
        private void handleItemClicked() {

            if (buildingInfos != null) {
                if (buildingInfos.size() > 0) {
                    if (buildingInfoDataListener != null) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        buildingInfoDataListener.onSelectedBuildingInfo(buildingInfos.get(getAdapterPosition()));
                    }
                }
            }
        }
    }



    public interface BuildingInfoDataListener {
        public void onSelectedBuildingInfo(BuildingInfo buildingInfo);
    }
}
