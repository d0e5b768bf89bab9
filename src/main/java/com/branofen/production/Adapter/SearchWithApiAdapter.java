/*
 * Shows place search results as rows of name, address and distance from the device, and reports a
 * tapped row's SearchPlaceDataInfo to a SelectedPlaceInfoListener. The adapter keeps the caller's
 * list by reference, so getItemCount and each bind read whatever that list holds at that moment.
 * Distance is worked out at bind time against global.currentLatLng, so it reflects the location
 * stored when the row is drawn. setOnSelectedPlaceListener has to be called before any row is
 * tapped, because the click handler calls the listener directly.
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
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.R;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.List;

public class SearchWithApiAdapter extends RecyclerView.Adapter<SearchWithApiAdapter.ItemHolder>{

    List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    /**
     * Held by reference, not copied; its indices are the adapter positions that both bind and
     * click use.
     */
    List<SearchPlaceDataInfo> dataInfos;
    LayoutInflater inflater;
    Context context;
    class ItemHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;
        LinearLayout layoutSearch;
        public ItemHolder(@NonNull View view) {
            super(view);

            tvName = view.findViewById(R.id.tvName);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvDistance = view.findViewById(R.id.tvDistance);
            layoutSearch = view.findViewById(R.id.layoutSearch);

            layoutSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a layout change can report NO_POSITION; returning then avoids
                    // reading index -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onSelectedPlace(dataInfos.get(getAdapterPosition()));
                }
            });
        }
    }

    public SearchWithApiAdapter(Context context, List<SearchPlaceDataInfo> dataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;
    }

    SelectedPlaceInfoListener listener;

    public void setOnSelectedPlaceListener(SelectedPlaceInfoListener onSelectedPlaceListener){
        this.listener = onSelectedPlaceListener;
    }
    public interface SelectedPlaceInfoListener{
        void onSelectedPlace(SearchPlaceDataInfo searchPlaceInfo);
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adapter_search_with_api, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.tvName.setText(dataInfos.get(position).getPlace_name());
        holder.tvAddress.setText(dataInfos.get(position).getAddress());

        LatLng destinationLatLng = new LatLng(dataInfos.get(position).getLat(), dataInfos.get(position).getLon());
        double distance = 0;
        try {
            // The result is divided by 1000 and treated as km by the branches below. If the call
            // throws, distance stays 0 and the row shows "0.00 m".
            distance = Utils.distanceBetween(destinationLatLng, global.currentLatLng)/1000;
        }catch (Exception e){

        }

        String distanceStr = String.format("%.2f", distance);
        // There are three ranges: over 100 km shows a fixed label, under 1 km switches to metres,
        // and the rest shows km with two decimals. For example, 0.75 gives "750.00 m", 2.5 gives
        // "2.50 km" and 150 gives "> 100 km". Exactly 100 or exactly 1 falls to the km branch.
        if (distance > 100)
        {
            holder.tvDistance.setText("> 100 km");
        }
        else if (distance < 1) {
            String distanceStr_m = String.format("%.2f", distance * 1000);
            holder.tvDistance.setText(distanceStr_m + " m");
        }
        else {

            holder.tvDistance.setText(distanceStr + " km");
        }
    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }
}
