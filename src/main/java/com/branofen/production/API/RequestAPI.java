/*
 * Fetches three kinds of per-member data (current tickets, registered credit cards and
 * accessability entries) through BranofenApi and mirrors each successful result into local storage
 * via UserLog. Each method reads the stored UserProfile first and sends nothing when there is
 * none. The listener passed to BranofenApi decides what is stored: a 200 result with data saves
 * it, a 200 result with no data clears the stored copy, and any other code leaves the stored copy
 * untouched.
 */
package com.branofen.production.API;

import android.content.Context;

import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;

import java.util.List;

public class RequestAPI {

  public static void Request_CurrentTicketData(Context context) {
    UserProfile userProfile = Cookie.RetrievedUserProfile(context);
    Integer memberId;
    if (userProfile == null) {
      // -99 marks a missing profile, and the check below turns it into an early return, so a
      // member whose getID() is -99 is skipped too.
      memberId = -99;
    } else {
      memberId = userProfile.getID();
    }

    if (memberId == -99) {
      return;
    }
    BranofenApi branofenApi = new BranofenApi();
    branofenApi.Request_CurrentTicket(context, memberId, new BranofenApi.CurrentTicketListener() {
      @Override
      public void onCurrentTicketDataResult(List<BookingCurrentTicket> dataInfos, Integer error) {
        // Only status 200 changes local state; any other code keeps the last saved tickets.
        if (error == 200) {
          if (dataInfos != null) {
            UserLog.SaveMyCurrentTicket(context, dataInfos);
          } else {
            UserLog.ClearMyCurrentTicket(context);

          }

        }
      }
    });
  }

  public static void Request_CreditCardData(Context context) {
    UserProfile profile = Cookie.RetrievedUserProfile(context);
    Integer memberId = -99;
    if (profile != null) {
      memberId = profile.getID();
    } else {
      return;
    }
    BranofenApi branofenApi = new BranofenApi();
    branofenApi.RequestGetCreditCard(context, memberId, new BranofenApi.CreditCardRegisterListener() {
      @Override
      public void onCardRegisterDataResult(List<CreditCardRegisterInfo> creditCardRegisterInfo, Integer error) {
        if (error == 200) {
          // Here an empty list, not a null one, is what clears the stored cards; a size of 0 calls
          // ClearMyCreditCard.
          if (creditCardRegisterInfo.size() > 0) {
            UserLog.SaveMyCreditCard(context, creditCardRegisterInfo);
          } else {
            UserLog.ClearMyCreditCard(context);
          }
        }

      }
    });
  }

  public static void Request_AccessabilityData(Context context) {
    UserProfile profile = Cookie.RetrievedUserProfile(context);
    Integer memberId = -99;
    if (profile != null) {
      memberId = profile.getID();
    } else {
      return;
    }
    // Only this request also sends the player id read from Cookie, alongside the member id.
    String playerId = Cookie.RetrievedPlayerId(context);
    BranofenApi branofenApi = new BranofenApi();
    branofenApi.Request_Accessability(context, memberId, playerId, new BranofenApi.AccessabilityListener() {
      @Override
      public void onAccessabilityDataResult(List<ReqAccessabilityInfo> dataInfos, Integer error) {
        if (error == 200) {
          if (dataInfos != null) {
            UserLog.SaveMyAccessability(context, dataInfos);
          } else {
            UserLog.ClearMyAccessability(context);
          }
        }
      }
    });
  }

}
