/*
 * Shows the member's credit cards in a RecyclerView with one extra row at the end for adding a
 * card, and reports taps through ClickCardListener. getItemCount adds one to the card count.
 * onBindViewHolder draws card rows for positions below that count and the add row at the last
 * position, then collapses every row after position 0. So only the first row is ever visible: the
 * first card when cards exist, or the add row when the list is empty. A tap on that row calls
 * onSettingCardListener for a card or onAddCardListener for the add row.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.R;

import java.util.List;

public class CreditCardInfoDataAdapter extends RecyclerView.Adapter<CreditCardInfoDataAdapter.ItemHoder> {

    private LayoutInflater inflater;
    private Context context;
    private List<CreditCardDataInfo> creditCardInfos;


    /**
     * Must be set before the first tap, because the click handler calls it without a null check.
     */
    private ClickCardListener listener;

    public void setOnClickCardListener(ClickCardListener mlistener) {
        this.listener = mlistener;
    }

    public interface ClickCardListener {
        public void onAddCardListener();

        public void onSettingCardListener(CreditCardDataInfo creditCardInfo);

    }

    public CreditCardInfoDataAdapter(Context context, List<CreditCardDataInfo> creditCardInfos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.creditCardInfos = creditCardInfos;

    }

    @NonNull
    @Override
    public ItemHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_credit_card_cells, parent, false);
        return new ItemHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHoder holder, int position) {
        // A recycled row may come from a later position, which is collapsed and greyed below.
        holder.conCreditCardInfo.setVisibility(View.VISIBLE);
        holder.conCreditCardInfo.setBackground(null);
        holder.cardType.setVisibility(View.VISIBLE);
        holder.layoutUnderLine.setVisibility(View.VISIBLE);
        // Positions 0 to size-1 are card rows and position size is the add row; with 2 cards,
        // positions 0 and 1 are cards and 2 is the add row.
        if (position <= creditCardInfos.size()-1) {
            // The card type is matched exactly and case-sensitively against VISA, MASTER and JCB;
            // any other value gets the generic card image.
            if (creditCardInfos.get(position).getCardType().equals("VISA")) {
                holder.cardType.setImageDrawable(context.getDrawable(R.drawable.visa));
            } else if (creditCardInfos.get(position).getCardType().equals("MASTER")) {
                holder.cardType.setImageDrawable(context.getDrawable(R.drawable.mastercard));
            } else if (creditCardInfos.get(position).getCardType().equals("JCB")) {
                holder.cardType.setImageDrawable(context.getDrawable(R.drawable.jcb_card));
            } else {
                holder.cardType.setImageDrawable(context.getDrawable(R.drawable.defaut_credit_card));
            }

            holder.cardDetail.setText(creditCardInfos.get(position).getIssuerBank());
            // The issuer bank is written but hidden, so card rows show only the number.
            holder.cardDetail.setVisibility(View.GONE);
            if (creditCardInfos.get(position).isCardDefault()) {
                // The default card's number is bold at 16sp; the Card_Default label is set but
                // kept hidden, as are the brackets.
                holder.cardNumber.setText(creditCardInfos.get(position).getCardNumber());
                holder.cardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.cardNumber.setTypeface(Typeface.DEFAULT_BOLD);

                holder.showDefault.setText(R.string.Card_Default);
                holder.showDefault.setVisibility(View.GONE);
                holder.tvOpenbracket.setVisibility(View.GONE);
                holder.tvClosebracket.setVisibility(View.GONE);
            } else {
                holder.cardNumber.setText(creditCardInfos.get(position).getCardNumber());
                // getTextSize returned pixels when the holder was built, so COMPLEX_UNIT_PX
                // restores the layout's own size and typeface, undoing the bold 16sp a recycled
                // default-card row may carry.
                holder.cardNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultNumberSize);
                holder.cardNumber.setTypeface(holder.defaultNumberTypeface);
                holder.showDefault.setText("");
                holder.showDefault.setVisibility(View.GONE);
                holder.tvOpenbracket.setVisibility(View.GONE);
                holder. tvClosebracket.setVisibility(View.GONE);
                // Non-default cards hide the underline but keep its space, since an INVISIBLE view
                // still takes part in layout.
                holder.layoutUnderLine.setVisibility(View.INVISIBLE);
            }
            holder.ivRightArrow.setVisibility(View.GONE);
        }

       else{
            // Add row: a grey plus icon, a visible label and right arrow, and an empty number.
            holder.cardType.setImageDrawable(context.getDrawable(R.drawable.add_image_gray));

            holder.cardDetail.setText(R.string.Add_New_Credit_Card);
            holder.cardDetail.setVisibility(View.VISIBLE);

            holder.cardNumber.setText("");
            holder.ivRightArrow.setVisibility(View.VISIBLE);
            holder.showDefault.setText("");
            holder.showDefault.setVisibility(View.GONE);
            holder.tvOpenbracket.setVisibility(View.GONE);
            holder.tvClosebracket.setVisibility(View.GONE);

        }

        // Every row after the first is collapsed with GONE and its controls hidden, whether it is
        // a card or the add row; with 2 cards, rows 1 and 2 take no space, leaving only card 0 on
        // screen.
        if (position > 0) {
            holder.conCreditCardInfo.setVisibility(View.GONE);
            holder.conCreditCardInfo.setBackgroundColor(context.getResources().getColor(R.color.gray_50));
            holder.layoutUnderLine.setVisibility(View.INVISIBLE);

            holder.cardDetail.setVisibility(View.GONE);
            holder.cardType.setVisibility(View.GONE);
            holder.ivRightArrow.setVisibility(View.GONE);
            holder.showDefault.setVisibility(View.GONE);
            holder.tvOpenbracket.setVisibility(View.GONE);
            holder.tvClosebracket.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // One more than the card count, for the trailing add row; an empty list gives 1.
        return creditCardInfos.size() + 1;
    }


    class ItemHoder extends RecyclerView.ViewHolder {
        private LinearLayout conCreditCardInfo;
        private ImageView cardType;
        private TextView cardDetail;
        private TextView cardNumber;
        private ImageView ivRightArrow;
        private TextView showDefault;
        private TextView tvOpenbracket;
        private TextView tvClosebracket;
        private LinearLayout layoutCreditCard;
        private LinearLayout layoutUnderLine;
        /**
         * Captured from the inflated layout before any bind changes it, so non-default rows can
         * return to it.
         */
        private float defaultNumberSize;
        private Typeface defaultNumberTypeface;

        public ItemHoder(@NonNull View itemView) {
            super(itemView);
            conCreditCardInfo = itemView.findViewById(R.id.conCreditCardInfo);

            cardType = itemView.findViewById(R.id.ivCreditCardType);
            cardDetail = itemView.findViewById(R.id.tvCreditCardDetial);
            cardNumber = itemView.findViewById(R.id.tvCreditCardNumber);
            defaultNumberSize = cardNumber.getTextSize();
            defaultNumberTypeface = cardNumber.getTypeface();
            ivRightArrow = itemView.findViewById(R.id.ivRightArrow);
            showDefault = itemView.findViewById(R.id.tvShowDefault);
            tvOpenbracket = itemView.findViewById(R.id.tvOpenbracket);
            tvClosebracket = itemView.findViewById(R.id.tvClosebracket);
            layoutCreditCard = itemView.findViewById(R.id.layoutCreditCard);
            layoutUnderLine = itemView.findViewById(R.id.layoutUnderLine);

            conCreditCardInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions are checked in order: size first, then 0. With no cards both equal
                    // 0 and the add branch wins, while with cards position 0 opens that card's
                    // settings. Any other position, including NO_POSITION (-1), does nothing.
                    int currentPosition = getAdapterPosition();

                    if (currentPosition == creditCardInfos.size()) {
                        listener.onAddCardListener();
                    } else if (currentPosition == 0) {
                        listener.onSettingCardListener(creditCardInfos.get(currentPosition));
                    }

                }
            });

        }
    }
}
