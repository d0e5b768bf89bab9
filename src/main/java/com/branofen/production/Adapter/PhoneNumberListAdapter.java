/*
 * Shows a list of phone number strings, one adapter_phone_number row each, and passes the tapped
 * string to a SelectPhoneNumberListener. The listener must be set through
 * onSelectPhoneNumberListener before any row is tapped, since the row click calls it directly.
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

public class PhoneNumberListAdapter extends RecyclerView.Adapter<PhoneNumberListAdapter.PhoneNumberItemHolder> {
    /**
     * Backing strings, each shown as is in its row.
     */
    List<String> datainfos;
    LayoutInflater inflater;
    Context context;
    SelectPhoneNumberListener listener;

    public void onSelectPhoneNumberListener(SelectPhoneNumberListener listener)
    {
        this.listener = listener;
    }

    public PhoneNumberListAdapter(Context context, List<String> datainfos){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.datainfos = datainfos;
    }
    @NonNull
    @Override
    public PhoneNumberItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_phone_number,parent,false);

        return new PhoneNumberItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneNumberItemHolder holder, int position) {

        holder.phoneNumber.setText(datainfos.get(position));
    }

    @Override
    public int getItemCount() {
        return datainfos.size();
    }


    class PhoneNumberItemHolder extends RecyclerView.ViewHolder{
        TextView phoneNumber;
        LinearLayout layout;
        public PhoneNumberItemHolder(@NonNull View itemView) {
            super(itemView);

            phoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            layout = itemView.findViewById(R.id.layout);

            // The whole row layout is the click target, not only the number text.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks on a holder no longer bound to a position, for example mid-removal,
                    // are skipped because they would otherwise index the list with -1.
                    if (PhoneNumberItemHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onSelectPhoneNumberListener(datainfos.get(PhoneNumberItemHolder.this.getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Called with the tapped string exactly as it is stored in the list.
     */
    public interface SelectPhoneNumberListener{
        void onSelectPhoneNumberListener(String msisdn);
    }

}
