/*
 * Lists BLE devices in a RecyclerView, choosing each row's icon and name colour from the device
 * type, customer type and reserve flag, and showing the device's description as its name.
 * onBindViewHolder splits devices into three groups (types 6 and 12 through 17, type 20, and all
 * others), then picks a drawable for each customer type within each group. Tapping a row passes
 * its BleDeviceInfo to a DeviceInfoDataListener.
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

import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.R;

import java.util.List;

public class DeviceInfoDataAdapter extends RecyclerView.Adapter<DeviceInfoDataAdapter.DeviceInfoItemHolder> {
  LayoutInflater inflater;
  Context context;
  List<BleDeviceInfo> bleDeviceInfos;
  public DeviceInfoDataAdapter(Context context, List<BleDeviceInfo> bleDeviceInfos) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.bleDeviceInfos = bleDeviceInfos;
  }

  @NonNull
  @Override
  public DeviceInfoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.layout_device_info,parent,false);
    return new DeviceInfoItemHolder(itemView);
  }

  /**
   * Must be set before a row is tapped, because handleItemClicked calls it with no null check once
   * an item is found.
   */
  DeviceInfoDataListener deviceInfoDataListener;
  public void SetOnDeviceInfoListener(DeviceInfoDataListener deviceInfoDataListener){
    this.deviceInfoDataListener = deviceInfoDataListener;
  }

  @Override
  public void onBindViewHolder(@NonNull DeviceInfoItemHolder holder, int position) {
    // Device types outside the smart pass group
    BleDeviceInfo info = bleDeviceInfos.get(position);
    // A recycled row may still have a grey name; rows that set no colour below show black.
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      // Context.getColor exists only from API 23, so every colour change sits behind this check;
      // on older devices the name keeps the layout's colour.
      holder.parkLotName.setTextColor(context.getColor(R.color.black));
    }
    // Types 6 and 12 through 17 skip this branch and go to the else at the end.
    if (info.getDeviceType() != 6 &&
        info.getDeviceType() != 12 &&
        info.getDeviceType() != 13 &&
        info.getDeviceType() != 14 &&
        info.getDeviceType() != 15 &&
        info.getDeviceType() != 16 &&
        info.getDeviceType() != 17 ) {
      // Home gate
      if (info.getDeviceType() == 20) {
        byte cusType = info.getCustomerType();
        // Customer types 0x02 and 0x03 share the member icon; every other value takes the small
        // icon.
        switch (cusType) {
          case 0x02:
          case 0x03:
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.homgate_member));
            break;
          default:
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.homegate_small));
            if (android.os.Build.VERSION.SDK_INT >= 23) {
              holder.parkLotName.setTextColor(context.getColor(R.color.black));
            }
        }
      } else {
        byte customer = info.getCustomerType();
        // Here 0x03 and the default case grey out the name and use an unactive icon when
        // isReserve() is true; 0x04 always gets the reserve-active icon and keeps the colour reset
        // above.
        switch (customer) {
          case 0x03:
            // Example: customer 0x03 with isReserve() true shows blockerjudjod_member_unactive
            // with a gray_500 name.
            if (info.isReserve()) {
              //gray type
              holder.icon.setImageDrawable(context.getDrawable(R.drawable.blockerjudjod_member_unactive));
              if (android.os.Build.VERSION.SDK_INT >= 23) {
                holder.parkLotName.setTextColor(context.getColor(R.color.gray_500));
              }
            } else {
              //color type
              holder.icon.setImageDrawable(context.getDrawable(R.drawable.blockerjudjod_member_active));
              if (android.os.Build.VERSION.SDK_INT >= 23) {
                holder.parkLotName.setTextColor(context.getColor(R.color.black));
              }
            }
            break;
          case 0x04:
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.blockerjudjod_reserve_active));
            break;
          default:
            if (info.isReserve()) {
              holder.icon.setImageDrawable(context.getDrawable(R.drawable.blockerjudjod_reserve_unactive));
              if (android.os.Build.VERSION.SDK_INT >= 23) {
                holder.parkLotName.setTextColor(context.getColor(R.color.gray_500));
              }
            } else {
              holder.icon.setImageDrawable(context.getDrawable(R.drawable.blockerjudjod_nomal_active));
              if (android.os.Build.VERSION.SDK_INT >= 23) {
                holder.parkLotName.setTextColor(context.getColor(R.color.black));
              }
            }
        }
      }
    } else {
      holder.icon.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
      byte customer = info.getCustomerType();
      // In this group, customer types 0x02, 0x03 and 0x04 each get their own icon, so the
      // smartpass_small set above stays only in the default case.
      switch (customer) {
        case 0x02:
          holder.icon.setImageDrawable(context.getDrawable(R.drawable.smartpass_private));
          break;
        case 0x03:
          holder.icon.setImageDrawable(context.getDrawable(R.drawable.barrier_memeber));
          break;
        case 0x04:
          holder.icon.setImageDrawable(context.getDrawable(R.drawable.smartpass_booking));
          break;
        default:
          holder.icon.setImageDrawable(context.getDrawable(R.drawable.smartpass_small));
          if (android.os.Build.VERSION.SDK_INT >= 23) {
            holder.parkLotName.setTextColor(context.getColor(R.color.black));
          }
      }
    }
      // The description is shown for every device, whatever its group.
      holder.parkLotName.setText(info.getDesc());
  }

  @Override
  public int getItemCount() {
    // The count follows the caller's list directly, with no extra rows.
    return bleDeviceInfos.size();
  }


  class DeviceInfoItemHolder extends RecyclerView.ViewHolder {
    LinearLayout conDeviceView;
    ImageView icon;
    TextView parkLotName;

    public DeviceInfoItemHolder(View itemView) {
      super(itemView);
      conDeviceView = itemView.findViewById(R.id.conDeviceView);
      icon          = itemView.findViewById(R.id.ivDeviceType);
      parkLotName   = itemView.findViewById(R.id.tvParkLotName);

      conDeviceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handleItemClicked();
        }
      });
    }

    /**
     * Resolves the item at tap time. An empty list, NO_POSITION (-1) or a position at or past the
     * end of the list, as during a removal, leaves info null and the tap is dropped.
     */
    private void handleItemClicked() {
      BleDeviceInfo info = null;
      if (bleDeviceInfos.size() > 0) {
        if ( getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < bleDeviceInfos.size() ) {
          info = bleDeviceInfos.get(getAdapterPosition());
        }
      }
      if (info == null) {
        return;
      }
      deviceInfoDataListener.onSelectedDeviceInfo(info);
    }
  }

  public interface DeviceInfoDataListener {
    public void onSelectedDeviceInfo(BleDeviceInfo deviceInfo);
  }

}
