/*
 * Shows houses as rows with place name, house number, villager count and a fixed line in tvMeetUp,
 * all set in the kanit font, and reports a tapped row's position and HouseApiModel to an
 * ItemClickListener. The model list is kept by reference and may be null, in which case no rows
 * are shown. setOnItemClickListener must be called before rows are tapped, because the click
 * handler calls the listener directly.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.HouseApiModel;
import com.branofen.production.R;

import java.util.List;

public class VillageAdapter extends RecyclerView.Adapter<VillageAdapter.ItemHolder>{

    LayoutInflater inflater;
    Context context;
    /**
     * This is the caller's list, held by reference. A null list is allowed and counts as zero
     * rows.
     */
    List<HouseApiModel> models;
    ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VillageAdapter(Context context, List<HouseApiModel> responseDataInfos) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.models = responseDataInfos;
    }



    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView imgVillage;
        TextView tvPlaceName;
        TextView tvHouseNumber;
        TextView tvVillagerNumber;
        TextView tvMeetUp;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            imgVillage = itemView.findViewById(R.id.imgVillage);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvHouseNumber = itemView.findViewById(R.id.tvHouseNumber);
            tvVillagerNumber = itemView.findViewById(R.id.tvVillagerNumber);
            tvMeetUp = itemView.findViewById(R.id.tvMeetUp);

            // A row tap hands its position and house to the ItemClickListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a layout change can report NO_POSITION; returning then avoids
                    // reading index -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(getAdapterPosition(), models.get(getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.adapter_village_layout, viewGroup, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {

        // The font is fetched on every bind and applied to all four text views, so recycled rows
        // always use the same typeface.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.kanit);
        itemHolder.tvPlaceName.setTypeface(typeface);
        itemHolder.tvHouseNumber.setTypeface(typeface);
        itemHolder.tvVillagerNumber.setTypeface(typeface);
        itemHolder.tvMeetUp.setTypeface(typeface);

        itemHolder.tvPlaceName.setText(models.get(i).getPlaceName());
        itemHolder.tvHouseNumber.setText(models.get(i).getHouseNumber());
        // A space is put in front of the count, so 3 villagers show as " 3". The list returned by
        // getVillager must not be null.
        itemHolder.tvVillagerNumber.setText(" " + models.get(i).getVillager().size());

        // Every row shows the same fixed text, whatever the model holds.
        itemHolder.tvMeetUp.setText("ไม่มีรายการนัดหมาย");
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so onBindViewHolder is never called while the list is null.
        return models == null ? 0 : models.size();
    }

    public interface ItemClickListener{

        void onItemClick(int position, HouseApiModel houseApiModel);



    }
}
