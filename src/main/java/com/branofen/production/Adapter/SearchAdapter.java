/*
 * Shows place search results in a RecyclerView with each place's name, description and distance
 * from the shared global.currentLatLng, and reports a tapped place to a listener. Distances are
 * computed at bind time, so each row reflects the current position value when that row was last
 * bound. updateList swaps in a new result list and redraws all rows.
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

import com.google.android.gms.maps.model.LatLng;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.R;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchItemHolder> {

    List<PlaceInfoBriefDetail> placeInfoBriefDetails;
    LayoutInflater inflater;
    Context context;
    SelectedPlaceInfoListener listener;

    public SearchAdapter(Context context, List<PlaceInfoBriefDetail> placeInfoBriefDetails)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.placeInfoBriefDetails = placeInfoBriefDetails;
    }

    public void setOnSelectedPlaceListener(SelectedPlaceInfoListener listener)
    {
        this.listener = listener;
    }
    @NonNull
    @Override
    public SearchItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_search,parent,false);
        return new SearchItemHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull SearchItemHolder holder, int position) {
        PlaceInfoBriefDetail placeInfoBriefDetail = placeInfoBriefDetails.get(position);

        holder.name.setText(placeInfoBriefDetail.getPlaceName());
        holder.address.setText(placeInfoBriefDetail.getDescription());

        LatLng from = new LatLng(placeInfoBriefDetail.getPlaceLatitude(),placeInfoBriefDetail.getPlaceLongitude());
        // The result of Utils.distanceBetween is divided by 1000 and shown with two decimals and a
        // km suffix. For example, 1234.5 becomes 1.2345 and shows 1.23 km, while 150000 becomes
        // 150, which is above 99, so +99 km is shown instead. String.format uses the default
        // locale, so the decimal separator can be a comma.
        double distance = Utils.distanceBetween(from, global.currentLatLng);

        distance = distance / 1000;

        String d = String.format("%.2f", + distance);

        if (distance > 99)
        {
            holder.distance.setText("+99" + " km");
        }
        else
        {
            holder.distance.setText(d + " km");
        }
    }

    @Override
    public int getItemCount() {
        return placeInfoBriefDetails.size();
    }


    /**
     * Replaces the list reference rather than its contents, and notifyDataSetChanged rebinds every
     * row because no per-item change is known.
     */
    public void updateList(List<PlaceInfoBriefDetail> list){
        placeInfoBriefDetails = list;
        notifyDataSetChanged();
    }
    class SearchItemHolder extends RecyclerView.ViewHolder
    {
        LinearLayout conPlaceInfoItem;
        TextView name;
        TextView address;
        TextView distance;

        public SearchItemHolder(View itemView) {
            super(itemView);

            conPlaceInfoItem = itemView.findViewById(R.id.conPlaceInfoItem);

            name = itemView.findViewById(R.id.namesearch);
            address = itemView.findViewById(R.id.searchAddress);
            distance = itemView.findViewById(R.id.distant);


            conPlaceInfoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns when the holder has no position, for example during removal, so get
                    // is never called with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onSelectedPlace(placeInfoBriefDetails.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface SelectedPlaceInfoListener
    {
        void onSelectedPlace(PlaceInfoBriefDetail placeInfoBriefDetail);
    }
}
