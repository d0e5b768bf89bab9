/*
 * Binds history entries into rows with a header, a trimmed message, a date text and an icon chosen
 * from the entry's numeric type. Each row is filled only from its HistoryDataInfo in
 * onBindViewHolder, while onCreateViewHolder just inflates the layout and ItemHolder caches the
 * four views. The caller's list is kept by reference and not copied, so its size and contents at
 * the moment the RecyclerView asks are what is shown.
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

import com.branofen.production.DataInfo.HistoryDataInfo;
import com.branofen.production.R;

import java.util.List;

public class HistoryInfoAdapter extends RecyclerView.Adapter<HistoryInfoAdapter.ItemHolder> {
    LayoutInflater inflater;
    Context context;
    List<HistoryDataInfo> dataInfos;

    public HistoryInfoAdapter(Context context, List<HistoryDataInfo> dataInfos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataInfos = dataInfos;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_history_info, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // An empty header falls back to the localized FollowingDetails string, so a row never
        // shows a blank title; any other value, including one made only of spaces, is shown as it
        // is.
        if(dataInfos.get(position).getHist_header().equals(""))
        {
            holder.tvHistoryHeader.setText(context.getResources().getString(R.string.FollowingDetails));
        }else{
            holder.tvHistoryHeader.setText(dataInfos.get(position).getHist_header());
        }

        // trim removes leading and trailing whitespace, so a message such as "  Parked \n" is
        // shown as "Parked".
        holder.tvHistoryMessage.setText(dataInfos.get(position).getHist_msg().trim());
        holder.tvHistoryDate.setText(dataInfos.get(position).geteDateTime());

        // pick the icon by history type
        switch ((byte) dataInfos.get(position).getHist_type()) {
            // The cast keeps only the low eight bits of the type, so if the getter returns a wider
            // number, 256 lands here as 0 and 257 lands in case 1; any value outside 0 to 10 after
            // the cast takes the default icon.
            case 0: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.homegate_small));
                break;
            }
            case 1: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.documen));
                break;
            }
            case 2: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                break;
            }
            case 3: {
                // Types 3 and 5 share the car-out icon, just as 4 and 6 share the car-in icon and
                // 2 and 9 share the cancel icon.
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                break;
            }
            case 4: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                break;
            }
            case 5: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_carout));
                break;
            }
            case 6: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_carin));
                break;
            }
            case 7: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_payment_success));
                break;
            }
            case 8: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_reserved_lot_success));
                break;
            }
            case 9: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_cancel_reserved));
                break;
            }
            case 10: {
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.noti_received_ticket));
                break;
            }
            default:
                // Every branch sets a drawable, including this fallback. This matters because
                // holders are reused, and a row left without one would keep the icon of the entry
                // it showed before.
                holder.imgHistory.setImageDrawable(context.getDrawable(R.drawable.documen));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataInfos.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvHistoryHeader, tvHistoryMessage, tvHistoryDate;
        ImageView imgHistory;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvHistoryHeader = itemView.findViewById(R.id.tvHistoryHeader);
            tvHistoryMessage = itemView.findViewById(R.id.tvHistoryMsg);
            tvHistoryDate = itemView.findViewById(R.id.tvHistoryDate);
            imgHistory = itemView.findViewById(R.id.imgHistory);
        }
    }
}
