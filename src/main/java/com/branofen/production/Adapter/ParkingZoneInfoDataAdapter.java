/*
 * Lists available parking zones in a RecyclerView, showing each zone's name and vacant count, and
 * passes a tapped zone to a listener. Binding and clicks both index the list handed to the
 * constructor, which is kept as is rather than copied. The listener set through
 * setOnClickZoneListener must be present before a row is tapped, since the click handler calls it
 * directly.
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

import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.R;

import java.util.List;

public class ParkingZoneInfoDataAdapter extends RecyclerView.Adapter<ParkingZoneInfoDataAdapter.ItemHoder> {

    /**
     * Zone records in display order, shared with the caller who created the adapter.
     */
    List<BookingResvAvailable> parkingZoneInfos;
    LayoutInflater inflater;
    ParkingZoneInfoDataListener listener;
    Context context;

    public ParkingZoneInfoDataAdapter(Context context, List<BookingResvAvailable> parkingZoneInfos)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parkingZoneInfos = parkingZoneInfos;

    }

    public void setOnClickZoneListener(ParkingZoneInfoDataListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_parking_zone_cells,parent,false);
        return new ItemHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHoder holder, int position) {

       // Both texts are cleared when the list is null or empty, so a reused holder never shows
       // stale zone values.
       if (parkingZoneInfos != null)
       {
           if (parkingZoneInfos.size() > 0) {
               holder.tvZoneName.setText(parkingZoneInfos.get(position).getZone_name());

               // getVacant returns an object here, so toString turns a count such as 3 into the
               // label text "3".
               holder.tvVacant.setText(parkingZoneInfos.get(position).getVacant().toString());
           }
           else
           {
               holder.tvZoneName.setText("");
               holder.tvVacant.setText("");
           }
       }
       else
       {
           holder.tvZoneName.setText("");
           holder.tvVacant.setText("");
       }

    }

    @Override
    public int getItemCount() {
        return parkingZoneInfos.size();
    }

    public class ItemHoder extends RecyclerView.ViewHolder
    {

        LinearLayout zoneView;
        TextView tvZoneName;
        TextView tvVacant;

        public ItemHoder(View itemView) {
            super(itemView);

            zoneView = itemView.findViewById(R.id.conZoneInfo);
            tvZoneName = itemView.findViewById(R.id.tvZoneName);
            tvVacant = itemView.findViewById(R.id.tvVacant);

            zoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClicked();
                }
            });
        }
        private void handleItemClicked()
        {

                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, and the early return avoids get(-1).
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onSelectedParkingZone(parkingZoneInfos.get(getAdapterPosition()));
        }
    }

    /**
     * Receives the exact BookingResvAvailable element that was tapped.
     */
    public interface ParkingZoneInfoDataListener
    {
        void onSelectedParkingZone(BookingResvAvailable parkingZoneInfo);
    }
}
