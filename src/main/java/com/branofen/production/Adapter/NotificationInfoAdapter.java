/*
 * Shows a list of notification records in a RecyclerView, one inflated adapter_notification_detail
 * row per item. The adapter keeps the caller's list itself, not a copy, so getItemCount and each
 * bind read whatever that list holds at the time, and changes to it must be followed by a
 * RecyclerView notify call. Each bind picks the row background from the read flag, fills the
 * header, message and date texts, and chooses an icon from the message type. Rows have no click
 * handling.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.NotificationDataInfo;
import com.branofen.production.R;

import java.util.List;

public class NotificationInfoAdapter extends RecyclerView.Adapter<NotificationInfoAdapter.ItemHolder> {

    /**
     * Backing records in display order, so row n always shows element n of this list.
     */
    List<NotificationDataInfo> dataInfos;
    LayoutInflater inflater;
    /**
     * Used during binding to load string and drawable resources.
     */
    Context context;

    public NotificationInfoAdapter(Context context, List<NotificationDataInfo> dataInfos)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;


    }
    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because RecyclerView adds each row to the
        // parent itself.
        View view = inflater.inflate(R.layout.adapter_notification_detail,parent,false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        // Unread items get the bg_new_noti_adapter background and read ones get
        // bg_old_cell_adapter, and both branches otherwise set the same texts and icon. Every view
        // is set on every bind because holders are reused, so a view left unset would keep the
        // previous item's value.
        if (!dataInfos.get(position).isRead_status())
        {
            holder.itemView.setBackgroundResource(R.drawable.bg_new_noti_adapter);

            // An empty header string falls back to the FollowingDetails string resource, and any
            // other header is shown as given.
            if (dataInfos.get(position).getMsg_header().equals("")) {
                holder.tvNotiHeader.setText(context.getResources().getString(R.string.FollowingDetails));
            } else {
                holder.tvNotiHeader.setText(dataInfos.get(position).getMsg_header());
            }
            holder.tvNotiDes.setText(dataInfos.get(position).getMsg());
            holder.tvNotiDate.setText(dataInfos.get(position).geteDateTime());

            // Icon by message type: 0, 1 and any unlisted type use noti; 2 and 9 use
            // noti_cancel_reserved; 3 and 5 use noti_carout; 4 and 6 use noti_carin; 7 uses
            // noti_payment_success; 8 uses noti_reserved_lot_success; 10 uses
            // noti_received_ticket. For example, type 5 shows noti_carout and type 42 falls to
            // noti.
            switch (dataInfos.get(position).getMsg_type()) {
                case 0:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;

                case 1:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;

                case 2:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                    break;

                case 3:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                    break;

                case 4:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                    break;

                case 5:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                    break;

                case 6:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                    break;

                case 7:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_payment_success));
                    break;

                case 8:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_reserved_lot_success));
                    break;

                case 9:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                    break;

                case 10:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_received_ticket));
                    break;

                default:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;
            }
        }
        else
        {
            // Read items take the same texts and icons as unread ones, and only this background
            // differs.
            holder.itemView.setBackgroundResource(R.drawable.bg_old_cell_adapter);

            if (dataInfos.get(position).getMsg_header().equals("")) {
                holder.tvNotiHeader.setText(context.getResources().getString(R.string.FollowingDetails));
            } else {
                holder.tvNotiHeader.setText(dataInfos.get(position).getMsg_header());
            }
            holder.tvNotiDes.setText(dataInfos.get(position).getMsg());
            holder.tvNotiDate.setText(dataInfos.get(position).geteDateTime());

            // Same type-to-icon table as the unread branch, so a change to one table needs the
            // same change here to keep read and unread rows consistent.
            switch (dataInfos.get(position).getMsg_type()) {
                case 0:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;

                case 1:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;

                case 2:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                    break;

                case 3:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                    break;

                case 4:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                    break;

                case 5:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                    break;

                case 6:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                    break;

                case 7:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_payment_success));
                    break;

                case 8:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_reserved_lot_success));
                    break;

                case 9:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                    break;

                case 10:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti_received_ticket));
                    break;

                default:
                    holder.imgNoti.setImageDrawable(context.getDrawable(R.drawable.noti));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    class ItemHolder extends RecyclerView.ViewHolder
    {
        TextView tvNotiDate;
        TextView tvNotiDes;
        TextView tvNotiHeader;
        ImageView imgNoti;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvNotiDate = itemView.findViewById(R.id.tvNotiDate);
            tvNotiDes = itemView.findViewById(R.id.tvNotiDes);
            tvNotiHeader = itemView.findViewById(R.id.tvNotiHeader);
            imgNoti = itemView.findViewById(R.id.imgNoti);

        }
    }
}
