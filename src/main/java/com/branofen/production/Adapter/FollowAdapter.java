/*
 * Shows a list of favorite places as rows with a name and a picture, and reports taps on a row or
 * its detail icon to listeners the caller registers. The constructor keeps the caller's list by
 * reference, and every bind and click reads it at that moment, so after changing the list the
 * caller has to notify the adapter itself. A tap on the row passes the whole FavoriteDataInfo to
 * the Follow2Listener, while a tap on the detail icon passes only the row's index to the
 * DeleteFavortieListener. Both listeners are called without a null check, so they must be set
 * through onSelectedFollow2 and onDeleteFavorite before rows can be tapped.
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

import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ItemHolder>{
    Context context;
    LayoutInflater inflater;
    Follow2Listener follow2Listener;
    DeleteFavortieListener deleteFavortieListener;
    List<FavoriteDataInfo> favoriteDataInfos;

    public void onSelectedFollow2(Follow2Listener follow2Listener) {
        this.follow2Listener = follow2Listener;
    }

    public void onDeleteFavorite(DeleteFavortieListener deleteFavortieListener) {
        this.deleteFavortieListener = deleteFavortieListener;
    }

    public FollowAdapter(Context context, List<FavoriteDataInfo> favoriteDataInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.favoriteDataInfos = favoriteDataInfos;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_follow2, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.tvPlaceName.setText(favoriteDataInfos.get(position).getPlaceName());
        // Picasso loads the image off the main thread and puts it into the view when it is ready;
        // a failed load shows the parking_nopic drawable instead.
        Picasso.get().load(favoriteDataInfos.get(position).getImagePath())
                .error(R.drawable.parking_nopic).into(holder.imgCompany);
    }

    @Override
    public int getItemCount() {
        return favoriteDataInfos.size();
    }

    public interface Follow2Listener {
        void onFollow2Result(FavoriteDataInfo favoriteDataInfo);
    }

    public interface DeleteFavortieListener {
        void onDeleteFavoriteResult(int index);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvPlaceName;
        LinearLayout layout;
        ImageView imgCompany, imgDeleteFav, imgMoreDetail;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            imgCompany = itemView.findViewById(R.id.imgCompany);
            imgDeleteFav = itemView.findViewById(R.id.imgDeleteFav);
            imgMoreDetail = itemView.findViewById(R.id.imgMoreDetail);

              layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // getAdapterPosition returns NO_POSITION while the item is being removed or
                      // the layout is pending, and the check stops favoriteDataInfos.get from
                      // being called with that index.
                      int position = getAdapterPosition();
                      if (position == RecyclerView.NO_POSITION) return;
                      follow2Listener.onFollow2Result(favoriteDataInfos.get(position));
                  }
              });

            imgMoreDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Only the index is passed, so the listener must look the item up in the same
                    // list it gave the constructor, and read it before that list changes.
                    deleteFavortieListener.onDeleteFavoriteResult(getAdapterPosition());
                }
            });
        }
    }
}
