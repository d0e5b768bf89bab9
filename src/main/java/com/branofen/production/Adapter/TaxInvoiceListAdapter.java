/*
 * Lists tax invoices as rows with a place image, the place name and one line joining entry date
 * and price, and passes a tapped row's TaxInvoiceListDataInfos to a TaxInvoiceSelectedListener.
 * The list given to the constructor replaces the empty list the field starts with and is kept by
 * reference, so bind, count and click all read the caller's list. The callback is stored through
 * the method named TaxInvoiceSelectedListener, which must run before any row is tapped because the
 * click handler calls it directly.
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

import com.branofen.production.DataInfo.TaxInvoiceListDataInfos;
import com.branofen.production.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TaxInvoiceListAdapter extends RecyclerView.Adapter<TaxInvoiceListAdapter.TaxInvoiceListItemHolder>{

    /**
     * Starts empty, but the constructor overwrites it with the caller's list.
     */
    List<TaxInvoiceListDataInfos> taxInvoiceListDataInfos = new ArrayList<>();
    LayoutInflater layoutInflater;
    Context context;
    public interface TaxInvoiceSelectedListener{
        void onTaxInvoiceSelectedResult(TaxInvoiceListDataInfos data);
    }
    TaxInvoiceSelectedListener taxInvoiceSelectedListener;

    public TaxInvoiceListAdapter(Context context, List<TaxInvoiceListDataInfos> listDataInfo){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        taxInvoiceListDataInfos = listDataInfo;
    }

    /**
     * This is a plain setter despite sharing the interface's name; it stores the callback that
     * every row's click handler invokes.
     */
    public void TaxInvoiceSelectedListener (TaxInvoiceSelectedListener taxInvoiceSelectedListener){
        this.taxInvoiceSelectedListener = taxInvoiceSelectedListener;
    }
    @NonNull
    @Override
    public TaxInvoiceListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_tax_invoice_list, parent, false);
        return new TaxInvoiceListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaxInvoiceListItemHolder holder, int position) {

        holder.tvPlaceName.setText(taxInvoiceListDataInfos.get(position).getPlace_Name());
        // Builds one string from three resource strings and two fields, in this order:
        // description, entry date, price label, price, currency. The resources must carry their
        // own spacing, because nothing is inserted between the parts.
        holder.tvDateEntrance.setText(context.getResources().getString(R.string.TaxInvoice_ABB_Des) + taxInvoiceListDataInfos.get(position).getDate_Entrance() +
                context.getResources().getString(R.string.price) + taxInvoiceListDataInfos.get(position).getPrice() +
                context.getResources().getString(R.string.baht));
         // Picasso loads the image asynchronously into the recycled view; if loading fails,
         // parking_nopic is shown instead.
         Picasso.get().load(taxInvoiceListDataInfos.get(position).getPlace_IMG())
                .error(R.drawable.parking_nopic)
                .into(holder.imgCompany);
    }

    @Override
    public int getItemCount() {
        return taxInvoiceListDataInfos.size();
    }

    class TaxInvoiceListItemHolder extends RecyclerView.ViewHolder{

       RoundedImageView imgCompany;
        TextView tvDateEntrance;
        TextView tvPlaceName;
        TextView tvPrice;
        LinearLayout layout;
        public TaxInvoiceListItemHolder(@NonNull View itemView) {
            super(itemView);

            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvDateEntrance = itemView.findViewById(R.id.tvDateEntrance);
            imgCompany = itemView.findViewById(R.id.imgCompany);
            layout = itemView.findViewById(R.id.layout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps that arrive while the row has no adapter position, such as while
                    // it is being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    taxInvoiceSelectedListener.onTaxInvoiceSelectedResult(taxInvoiceListDataInfos.get(getAdapterPosition()));
                }
            });
        }

    }
}
