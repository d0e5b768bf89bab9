/*
 * Binds current parking tickets into cards showing place, lot, location, start time and a device
 * image, and routes taps on close, details, navigation and transfer to a TicketInfoDataListener
 * along with the ticket and its position. Each TicketInfoItemHolder records its layout's default
 * text size, image, label, colours, visibilities and click listeners when it is created.
 * onBindViewHolder calls resetRecycledState before applying per-ticket changes, so a view reused
 * from a resized or greyed-out row starts from the layout's state. The ticket's device type id
 * then decides whether navigation or transfer is disabled. SetOnTicketInfoListener must be called
 * before any tap, because every handler calls the listener directly.
 */
package com.branofen.production.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.R;
import com.branofen.production.Utils.DateTime;

import java.util.List;

public class TicketInfoDataAdapter extends RecyclerView.Adapter<TicketInfoDataAdapter.TicketInfoItemHolder>{

    /**
     * Each callback receives the tapped ticket and its adapter position read at the moment of the
     * tap.
     */
    public interface TicketInfoDataListener{
        void onClickCloseTicket(BookingCurrentTicket ticketInfo, int ticketPosition);
        void onClickMoreInfo(BookingCurrentTicket ticketInfo, int ticketPosition);
        void onClickNav(BookingCurrentTicket ticketInfo, int ticketPosition);
        void onTransferTicket(BookingCurrentTicket ticketInfo, int ticketPosition);
        void onSelectTicketInfo(BookingCurrentTicket ticketInfo, int ticketPosition);
    }

    /**
     * This is the caller's list, held by reference. The handlers re-check its size at tap time
     * because it can change after a row was bound.
     */
    List<BookingCurrentTicket> parkingTicketInfos;
    Context context;
    LayoutInflater layoutInflater;
    TicketInfoDataListener ticketInfoDataListener;

    public TicketInfoDataAdapter(Context context, List<BookingCurrentTicket> tickets){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        parkingTicketInfos = tickets;
    }

    public void SetOnTicketInfoListener(TicketInfoDataListener ticketInfoDataListener){
        this.ticketInfoDataListener = ticketInfoDataListener;
    }

    @NonNull
    @Override
    public TicketInfoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_parking_ticket, parent, false);
        return new TicketInfoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketInfoItemHolder holder, int position) {

        BookingCurrentTicket ticket = parkingTicketInfos.get(position);

        holder.tvPlaceName.setText(ticket.getPlace_name());
        // This must run before the size and colour changes below. It restores the defaults
        // captured in the holder's constructor, so settings left by a previously bound ticket do
        // not leak into this row: smaller text, grey filter, removed listener, hidden button.
        holder.resetRecycledState();

        // Long place names shrink: over 15 characters gives 8sp, 9 to 15 gives 10sp, and 8 or
        // fewer keeps the layout's size. setTextSize(float) takes sp.
        if (ticket.getPlace_name()!= null)
        {
            String placeName =
                    ticket.getPlace_name();
            if (placeName.length() > 15) {
                holder.tvPlaceName.setTextSize(8);
            } else if (placeName.length() > 8) {
                holder.tvPlaceName.setTextSize(10);
            }
        }

        // A null lot name shows as empty text, and surrounding whitespace is trimmed before the
        // length checks. Both length ranges set 14sp, and names of 8 or fewer characters leave the
        // current size as it is.
        String lotName = ticket.getLot_name() != null ? ticket.getLot_name().trim() : "";
        holder.tvLotName.setText(lotName);
        if( ticket.getLot_name()!= null){
            if (lotName.length() > 15) {
                holder.tvLotName.setTextSize(14);
            } else if (lotName.length() > 8) {
                holder.tvLotName.setTextSize(14);
            }
        }

        // This is the default label. A reserve time below replaces it with the reservation label;
        // an enter time, or no time at all, keeps it.
        holder.tvTicketType.setText(context.getResources().getString(R.string.ETicket));

        // Each present, non-empty part appends a space, its localized word, a space and the value,
        // in building, floor, zone order. For example, building "A" and zone "3" with no floor
        // give " <Building> A <Zone> 3", so the text always begins with a space when anything is
        // added.
        String lotLocationText = "";
        if (ticket != null)
        {
            if (ticket.getBuilding_name() != null && !ticket.getBuilding_name().equals(""))
            {
                lotLocationText += " " + context.getResources().getString(R.string.Building) + " " + ticket.getBuilding_name();
            }

            if (ticket.getFloor_name() != null && !ticket.getFloor_name().equals(""))
            {
                lotLocationText += " " + context.getResources().getString(R.string.Floor ) + " " + ticket.getFloor_name();
            }

            if (ticket.getZone_name() != null && !ticket.getZone_name().equals(""))
            {
                lotLocationText += " " + context.getResources().getString(R.string.Zone) + " " + ticket.getZone_name();
            }
        }

        holder.tvLotDesc.setText(lotLocationText);

        // Shown when neither a reserve time nor an enter time is set.
        String startTime = "--:--";

        String reserveTime = ticket.getReserveDateTime();

        // A reserve time takes priority over an enter time. Both are parsed with the same pattern
        // and cut down to hours and minutes, so a value ending in T08:30:00 shows "08:30".
        if (reserveTime != null && !reserveTime.isEmpty())
        {
            startTime = DateTime.ConvertToStringDateTime(reserveTime, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
            holder.tvTicketType.setText(context.getResources().getString(R.string.Reserve_parking_space));
        }
        else {
            String enterTime = ticket.getEnterDateTime();

            if (enterTime != null && !enterTime.isEmpty())
            {
                startTime = DateTime.ConvertToStringDateTime(enterTime, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
                holder.tvTicketType.setText(context.getResources().getString(R.string.ETicket));
            }
        }

        holder.tvStartTime.setText(startTime);

        // Grey out (or hide on older devices) the action that does not apply to this device type
        if (ticket.getDevice_type_id() != null)
        {
            // The id arrives as a string. Integer.valueOf throws NumberFormatException for
            // non-numeric text, which ends this bind before the device image is set.
            int deviceType = Integer.valueOf(ticket.getDevice_type_id());
            // Ids 8, 9, 10 and 11 disable transfer, and 10 also sets its own device image. Ids 6,
            // 12, 15, 13, 16, 14 and 17 set the smart pass image and a gate label, and disable
            // navigation. Any other id, like a null id, shows icon_nottitle.
            switch (deviceType) {
                case 10 :
                    holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallblockerup));

                    // From API level M the button stays visible but is tinted grey and loses its
                    // listener, so taps do nothing. Below M the button is made INVISIBLE, which
                    // still keeps its space in the layout.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgTransfer.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btnTransfer.setOnClickListener(null);
                    }
                    else {
                        holder.btnTransfer.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 9:
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgTransfer.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btnTransfer.setOnClickListener(null);
                    }
                    else {
                        holder.btnTransfer.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 8 :
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgTransfer.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btnTransfer.setOnClickListener(null);
                    }
                    else {
                        holder.btnTransfer.setVisibility(View.INVISIBLE);
                    }
                    break;

                // This group and the two gate groups after it differ only in the tvLotAt text. All
                // three disable navigation and leave transfer working.
                case 6: //GateIn
                case 12:
                case 15:
                    holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass)); //SmartPass
                    holder.tvLotAt.setText(context.getResources().getString(R.string.GateIn));

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgNavigator.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvNavigator.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btn_Nav.setOnClickListener(null);
                    }
                    else {
                        holder.btn_Nav.setVisibility(View.INVISIBLE);
                    }

                    break;

                case 13: //GateOut
                case 16:
                    holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass)); //SmartPass
                    holder.tvLotAt.setText(context.getResources().getString(R.string.GateOut));

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgNavigator.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvNavigator.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btn_Nav.setOnClickListener(null);
                    }
                    else {
                        holder.btn_Nav.setVisibility(View.INVISIBLE);
                    }

                    break;

                case 14: //GateIn Out
                case 17:
                    holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass)); //SmartPass
                    holder.tvLotAt.setText(context.getResources().getString(R.string.GateInOut));

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgNavigator.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvNavigator.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btn_Nav.setOnClickListener(null);
                    }
                    else {
                        holder.btn_Nav.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 11 :
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        holder.imgTransfer.setColorFilter(ContextCompat.getColor(context, R.color.gray_600));
                        holder.tvTransfer.setTextColor(ContextCompat.getColor(context, R.color.gray_600));
                        holder.btnTransfer.setOnClickListener(null);
                    }
                    else {
                        holder.btnTransfer.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.icon_nottitle));
                    break;
            }
        }
        else {
            holder.ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.icon_nottitle));
        }
    }

    @Override
    public int getItemCount() {
        return parkingTicketInfos.size();
    }

    /**
     * Holds the card's views plus the defaults read from the freshly inflated layout;
     * resetRecycledState writes those defaults back on every bind.
     */
    class TicketInfoItemHolder extends RecyclerView.ViewHolder{

        ImageView ivDeviceImg;
        TextView tvPlaceName;
        TextView tvLotName;
        TextView tvTicketType;
        TextView tvStartTime;
        TextView tvLotDesc;
        TextView tvLotAt;
        LinearLayout btn_Nav;
        ImageView imgNavigator;
        TextView tvNavigator;
        LinearLayout btnTransfer;
        ImageView imgTransfer;
        TextView tvTransfer;
        /**
         * Read with getTextSize, so the value is in pixels, not sp.
         */
        float defaultPlaceNameSize;
        Drawable defaultDeviceImg;
        CharSequence defaultLotAt;
        ColorFilter defaultNavigatorFilter;
        ColorFilter defaultTransferFilter;
        ColorStateList defaultNavigatorColors;
        ColorStateList defaultTransferColors;
        int defaultNavVisibility;
        int defaultTransferVisibility;
        /**
         * Kept so resetRecycledState can reattach them after a disable branch cleared them with
         * setOnClickListener(null).
         */
        View.OnClickListener navClickListener;
        View.OnClickListener transferClickListener;
        public TicketInfoItemHolder(@NonNull View itemView) {
            super(itemView);

            // The close icon and detail area are found only locally, because nothing changes them
            // after construction.
            ImageView ivClose = itemView.findViewById(R.id.ivClose);
            LinearLayout layout_TicketDetail = itemView.findViewById(R.id.layout_TicketDetail);
            ivDeviceImg = itemView.findViewById(R.id.ivDeviceImg);
            tvLotName =  itemView.findViewById(R.id.tvLotName);
            tvLotDesc = itemView.findViewById(R.id.tvLotDesc);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvTicketType = itemView.findViewById(R.id.tvTicketType);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvLotAt = itemView.findViewById(R.id.tvLotAt);

            btn_Nav = itemView.findViewById(R.id.btn_Nav);
            btnTransfer = itemView.findViewById(R.id.btnTransfer);
            imgNavigator = itemView.findViewById(R.id.imgNavigator);
            imgTransfer = itemView.findViewById(R.id.imgTransfer);
            tvNavigator = itemView.findViewById(R.id.tvNavigator);
            tvTransfer = itemView.findViewById(R.id.tvTransfer);

            // These must be captured here, before any bind, so they are the layout's own values
            // and not ones left behind by a ticket.
            defaultPlaceNameSize = tvPlaceName.getTextSize();
            defaultDeviceImg = ivDeviceImg.getDrawable();
            defaultLotAt = tvLotAt.getText();
            defaultNavigatorFilter = imgNavigator.getColorFilter();
            defaultTransferFilter = imgTransfer.getColorFilter();
            defaultNavigatorColors = tvNavigator.getTextColors();
            defaultTransferColors = tvTransfer.getTextColors();
            defaultNavVisibility = btn_Nav.getVisibility();
            defaultTransferVisibility = btnTransfer.getVisibility();


            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClicked_CloseTicket();
                }
            });

            layout_TicketDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClicked_MoreInfo();
                }
            });

            // Assigning inside the call both installs the listener and keeps it for
            // resetRecycledState.
            btn_Nav.setOnClickListener(navClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClicked_Nav();
                }
            });

            btnTransfer.setOnClickListener(transferClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleTransferTicket();
                }
            });

        }

        private void resetRecycledState()
        {
            // COMPLEX_UNIT_PX matches the pixel value from getTextSize; setTextSize(float) would
            // read the same number as sp and scale it again.
            tvPlaceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPlaceNameSize);
            ivDeviceImg.setImageDrawable(defaultDeviceImg);
            tvLotAt.setText(defaultLotAt);
            imgNavigator.setColorFilter(defaultNavigatorFilter);
            tvNavigator.setTextColor(defaultNavigatorColors);
            btn_Nav.setOnClickListener(navClickListener);
            btn_Nav.setVisibility(defaultNavVisibility);
            imgTransfer.setColorFilter(defaultTransferFilter);
            tvTransfer.setTextColor(defaultTransferColors);
            btnTransfer.setOnClickListener(transferClickListener);
            btnTransfer.setVisibility(defaultTransferVisibility);
        }

        private void handleItemClicked_CloseTicket()
        {
            // Checks that the list is non-empty and the position is valid and below its size
            // before reading. The same guard repeats in each handler below.
            if (parkingTicketInfos.size()>0 && getAdapterPosition() >= 0 && getAdapterPosition() < parkingTicketInfos.size())
            {
                // Passes the position read at tap time. It can differ from the one used when the
                // row was bound if the list changed since then.
                ticketInfoDataListener.onClickCloseTicket(parkingTicketInfos.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        private void handleItemClicked_MoreInfo()
        {
            if (parkingTicketInfos.size()>0 && getAdapterPosition() >= 0 && getAdapterPosition() < parkingTicketInfos.size())
            {
                ticketInfoDataListener.onClickMoreInfo(parkingTicketInfos.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        private void handleItemClicked_Nav()
        {
            if (parkingTicketInfos.size()>0 && getAdapterPosition() >= 0 && getAdapterPosition() < parkingTicketInfos.size())
            {
                ticketInfoDataListener.onClickNav(parkingTicketInfos.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        private void handleTransferTicket()
        {
            if (parkingTicketInfos.size()>0 && getAdapterPosition() >= 0 && getAdapterPosition() < parkingTicketInfos.size())
            {
                ticketInfoDataListener.onTransferTicket(parkingTicketInfos.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
