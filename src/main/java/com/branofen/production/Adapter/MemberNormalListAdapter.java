/*
 * Shows places the member has asked to access, with a picture, a place and zone name, and two
 * buttons that appear only when access is granted. Place and zone come from splitting the item's
 * device name, and Picasso loads the picture. Allow and stamp taps go to two separate listeners,
 * and each receives the row's ReqAccessabilityInfo. Both listeners are called with no null check,
 * so each must be set before its button is tapped. The caller's list is kept by reference and read
 * at bind and click time.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MemberNormalListAdapter extends RecyclerView.Adapter<MemberNormalListAdapter.ItemHolder> {
    LayoutInflater inflater;
    Context context;
    MemberListMemberNormalListener listener;
    SelectedStampMemberListListener stampListener;
    List<ReqAccessabilityInfo> dataInfos = new ArrayList<>();

    public void setOnSelectMemberListMemberNormalListener(MemberNormalListAdapter.MemberListMemberNormalListener listner){
        this.listener = listner;
    }

    public void setOnSelectedStampMemberListListener(MemberNormalListAdapter.SelectedStampMemberListListener listner){
        this.stampListener = listner;
    }

    public MemberNormalListAdapter(Context context, List<ReqAccessabilityInfo> dataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataInfos = dataInfos;
    }
    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_myjudjod_member2, parent, false);
        return new ItemHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // device name holds the place name and the zone name on separate lines
        String[] arr = dataInfos.get(position).getDevice_name().split("\r\n");
        // The split needs at least one "\r\n" in the device name. With none, arr has one element
        // and arr[1] throws; with more, lines after the second are ignored. For example, "Place
        // A\r\nZone 2" shows "Place A" as the place and "Zone 2" as the zone.
        holder.tvZoneName.setText(arr[1].trim());
        holder.tvPlaceName.setText(arr[0].trim());
        // A failed image load shows parking_nopic in place of the picture.
        Picasso.get().load(dataInfos.get(position).getImgUrl())
                .error(R.drawable.parking_nopic).into(holder.img);

        // Grated is a Boolean that may be null. Null and false both hide the buttons, and only
        // true shows them. Both branches set both buttons because holders are reused, and GONE
        // also frees their space in the row.
        if (dataInfos.get(position).getGrated() != null && dataInfos.get(position).getGrated() == true) {
            holder.btnStamp.setVisibility(View.VISIBLE);
            holder.btnAllow.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnStamp.setVisibility(View.GONE);
            holder.btnAllow.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return dataInfos.size();
    }
    public interface MemberListMemberNormalListener {
        void onMemberListMemberNormalListener(ReqAccessabilityInfo dataInfo);
    }


    public interface SelectedStampMemberListListener {
        void onSelectedStampMemberListListener(ReqAccessabilityInfo dataInfo);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvZoneName, tvPlaceName;
        RelativeLayout layout;
        LinearLayout btnAllow, btnStamp;
        RoundedImageView img;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvZoneName = itemView.findViewById(R.id.tvZoneName);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            layout = itemView.findViewById(R.id.layout_MemberNormal);
            img = itemView.findViewById(R.id.imgMemberZone);
            btnAllow = itemView.findViewById(R.id.btnAllow);
            btnStamp = itemView.findViewById(R.id.btnStamp);

            btnAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click while the row is being removed gives NO_POSITION, and the return
                    // keeps get from being called with it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onMemberListMemberNormalListener(dataInfos.get(getAdapterPosition()));
                }
            });

            btnStamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The stamp button reports to stampListener, not to the allow button's
                    // listener, so the two actions arrive at separate callbacks.
                    stampListener.onSelectedStampMemberListListener(dataInfos.get(getAdapterPosition()));
                }
            });
        }
    }
}
