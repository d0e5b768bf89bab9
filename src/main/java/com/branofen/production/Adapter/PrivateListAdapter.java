/*
 * Lists private devices in a RecyclerView, showing an icon that depends on the device type and the
 * device name for each record, and reports taps through two listeners. A tap on the row layout
 * sends the record to the PrivateListListener. A tap on imgMoreDetail sends both the adapter
 * position and the record to the DeletePrivateListListener, so the caller knows which index the
 * record came from. Each listener must be set through its setter before its view is tapped,
 * because the handlers call it directly. The adapter reads the caller's list directly, not a copy.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateListAdapter extends RecyclerView.Adapter<PrivateListAdapter.ItemHolder> {

    /**
     * The constructor replaces this empty ArrayList with its argument, so rows come from the
     * caller's list.
     */
    List<ReqAccessabilityInfo> dataInfos = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Receives imgMoreDetail taps, with the position and the record.
     */
    DeletePrivateListListener deletePrivateListListener;
    /**
     * Receives taps on the whole row layout.
     */
    PrivateListListener privateListListener;



    /**
     * Creates the inflater once from the context, so every onCreateViewHolder call reuses it.
     */
    public PrivateListAdapter(Context context, List<ReqAccessabilityInfo> dataInfos)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;


    }

    public void setOnSelectedDeletePrivateListListener(DeletePrivateListListener deletePrivateListListener)
    {
        this.deletePrivateListListener = deletePrivateListListener;
    }

    public void setOnSelectedPrivateListListener(PrivateListListener privateListListener)
    {
        this.privateListListener = privateListListener;
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds each row to the
        // parent itself.
        View view = inflater.inflate(R.layout.adapter_private_device,parent,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        // Icon by device type: 6 and 12 through 17 use smartpass_small, 8 and 9 use blogger_small,
        // 20 uses hgs, and every other value, listed or not, uses parking_nopic. For example, type
        // 14 shows smartpass_small and type 21 shows parking_nopic. The icon is set on every bind
        // so a reused holder never keeps the previous device's icon.
        switch (dataInfos.get(position).getDevice_type())
        {
            case 0:

                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 1:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 2:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 3:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 4:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 5:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 6:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 7:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 8:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.blogger_small));
                break;

            case 9:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.blogger_small));
                break;

            case 10:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 11:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 12:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 13:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 14:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 15:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 16:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 17:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
                break;

            case 18:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 19:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 20:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.hgs));
                break;

            case 21:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 22:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 23:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 24:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 25:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 26:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 27:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 28:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 29:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 30:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;

            case 31:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;


            default:
                holder.img.setImageDrawable(context.getDrawable(R.drawable.parking_nopic));
                break;
        }

        // The device name is the row's label text.
        holder.lot.setText(dataInfos.get(position).getDevice_name());
    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }

    /**
     * Looks up the row views once and wires the two click targets. Each handler resolves its item
     * at tap time from getAdapterPosition, not from a position captured at bind, so it stays
     * correct after rows above it are inserted or removed.
     */
    class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView img;
        TextView lot;
        ImageButton delete_mydevice;
        LinearLayout layout;
        ImageView imgMoreDetail;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_myDevice);
            img = itemView.findViewById(R.id.img);
            lot = itemView.findViewById(R.id.lot);
            delete_mydevice = itemView.findViewById(R.id.delete_mydevice);

            imgMoreDetail = itemView.findViewById(R.id.imgMoreDetail);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) means the holder is detached from the data, for example
                    // while its row is being removed, and returning avoids dataInfos.get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    privateListListener.onPrivateListResult(dataInfos.get(getAdapterPosition()));
                }
            });

            imgMoreDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The listener gets the position as well as the record. For example, tapping
                    // the third row passes 2 together with dataInfos.get(2).
                    deletePrivateListListener.onDeletePrivateListResult(getAdapterPosition(),dataInfos.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface DeletePrivateListListener
    {
        /**
         * The int parameter is the adapter position at the moment of the tap.
         */
        void onDeletePrivateListResult(int getAdapterPosition, ReqAccessabilityInfo dataInfo);
    }

    public interface PrivateListListener
    {
        void onPrivateListResult(ReqAccessabilityInfo dataInfo);
    }
}
