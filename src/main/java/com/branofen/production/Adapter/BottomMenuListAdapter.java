/*
 * Shows a list of menu strings in a RecyclerView, one adapter_menu row each, and reports the
 * tapped row's string to a SelectMenuListener.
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

import com.branofen.production.R;

import java.util.List;

public class BottomMenuListAdapter extends RecyclerView.Adapter<BottomMenuListAdapter.BottomMenuItemHolder> {
    LayoutInflater inflater;

    SelectMenuListener listener;

    public interface SelectMenuListener {
        public void onSelectMenu(String str);
    }

    /**
     * Must be called before any row is tapped, because the click handler calls the listener with
     * no null check.
     */
    public void onSelectMenuListener (SelectMenuListener listener)
    {
        this.listener = listener;
    }


    Context context;
    List<String> datainfos;
    /**
     * Keeps the caller's list itself, so later edits to it show up once the adapter is notified.
     */
    public BottomMenuListAdapter(Context context, List<String> datainfos){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.datainfos = datainfos;
    }

    @NonNull
    @Override
    public BottomMenuListAdapter.BottomMenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_menu,parent,false);
        return new BottomMenuListAdapter.BottomMenuItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomMenuItemHolder holder, int position) {
        holder.tvMenu.setText(datainfos.get(position));
    }

    @Override
    public int getItemCount() {
        return datainfos.size();
    }

    class BottomMenuItemHolder extends RecyclerView.ViewHolder {
        TextView tvMenu;
        LinearLayout layout;

        public BottomMenuItemHolder(@NonNull View itemView) {
            super(itemView);

            tvMenu = itemView.findViewById(R.id.tvMenu);
            layout = itemView.findViewById(R.id.layout);

            // The click is taken on the row's layout and resolved to a string at tap time, so it
            // follows the row's current position after moves.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) appears while the row is being removed or awaiting layout;
                    // get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onSelectMenu(datainfos.get(getAdapterPosition()));
                }
            });
        }
    }
}
