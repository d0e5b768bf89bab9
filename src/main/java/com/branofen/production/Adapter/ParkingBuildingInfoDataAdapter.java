/*
 * Lists parking buildings in a RecyclerView, labelling each row with the Building string resource,
 * a space and the item's name, and reports a tapped row's item to a listener. The click handler
 * reads the holder's current adapter position and looks the item up in the same list the adapter
 * binds from. The listener must be set through setOnClickZoneListener before any row is tapped,
 * because the handler calls it directly.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.ParkingBuildingInfo;
import com.branofen.production.R;

import java.util.List;

public class ParkingBuildingInfoDataAdapter extends RecyclerView.Adapter<ParkingBuildingInfoDataAdapter.ItemHoder> {

    List<ParkingBuildingInfo> parkingBuildingInfos;
    LayoutInflater inflater;
    ParkingBuildingInfoDataListener listener;
    Context context;

    /**
     * The listener stored here is called from every row click.
     */
    public void setOnClickZoneListener(ParkingBuildingInfoDataListener listener)
    {
        this.listener = listener;
    }

    public ParkingBuildingInfoDataAdapter(Context context,  List<ParkingBuildingInfo> parkingBuildingInfos)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parkingBuildingInfos = parkingBuildingInfos;

    }


    @NonNull
    @Override
    public ItemHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_parking_building_cells,parent,false);
        return new ItemHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHoder holder, int position) {

        // For example, an item named A produces the Building resource text followed by " A".
        String building = context.getResources().getString(R.string.Building) + " " + parkingBuildingInfos.get(position).getName();
        holder.tvBuildingName.setText(building);


    }

    @Override
    public int getItemCount() {
        return parkingBuildingInfos.size();
    }

    public class ItemHoder extends RecyclerView.ViewHolder
    {

        LinearLayout buildingView;
        TextView tvBuildingName;

        public ItemHoder(View itemView) {
            super(itemView);

            buildingView = itemView.findViewById(R.id.conBuildingInfo);
            tvBuildingName = itemView.findViewById(R.id.tvBuildingName);

            buildingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClicked();
                }
            });
        }
        private void handleItemClicked()
        {
            // A holder whose row is being removed or is not yet laid out reports NO_POSITION (-1),
            // and returning early keeps get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onSelectedParkingBuildingInfo(parkingBuildingInfos.get(getAdapterPosition()));
        }
    }


    /**
     * Callback for a selected building, which receives the list element itself.
     */
    public interface ParkingBuildingInfoDataListener
    {
        void onSelectedParkingBuildingInfo(ParkingBuildingInfo parkingBuildingInfo);
    }
}
