/*
 * Declares the Retrofit contract for the app's backend: each method maps one HTTP verb and path,
 * relative to the Retrofit instance's base URL, to a Call that sends nothing until the caller runs
 * execute or enqueue. Almost every method takes the Authorization header value as an argument, so
 * the caller supplies the token on each call and the interface keeps no state. Scalars travel as
 * query parameters and objects as a request body written by the configured converter. ResponseBody
 * results leave parsing to the caller, typed results are deserialized, and Void results discard
 * the body.
 */
package com.branofen.production.API;

import com.branofen.production.DataInfo.BookingConfirmReserve;
import com.branofen.production.DataInfo.BookingFloorInfo;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.FeeInfo;
import com.branofen.production.DataInfo.InstantAllowCallbackModel;
import com.branofen.production.DataInfo.MobileToServer;
import com.branofen.production.DataInfo.NotificationPlayerIdInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.PlaceInfoDetail;
import com.branofen.production.DataInfo.PostCommandBlocker;
import com.branofen.production.DataInfo.PostCommandHomeGate;
import com.branofen.production.DataInfo.PostCommandOpenGate;
import com.branofen.production.DataInfo.PostCreditCardRegisterInfo;
import com.branofen.production.DataInfo.PostFavorite;
import com.branofen.production.DataInfo.PostMemberByQRInfo;
import com.branofen.production.DataInfo.PostPaymentToken;
import com.branofen.production.DataInfo.PostSetDefaultCreditCardInfo;
import com.branofen.production.DataInfo.PrivateLotInfo;
import com.branofen.production.DataInfo.ResponseResultInfo;
import com.branofen.production.DataInfo.StampTicketlessDataInfos;
import com.branofen.production.DataInfo.TempLotInfo;
import com.branofen.production.DataInfo.VillagerQrModel;
import com.branofen.production.DataInfo.VisitorAppointmentModel;

import java.math.BigInteger;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime through Retrofit.create, so a new endpoint needs
 * only a new annotated method here.
 */
public interface BranofenService {
    /**
     * Query keys are sent exactly as written, so this endpoint receives "Radious" while
     * ParkLotLocationApi receives "Radius". Retrofit omits a query whose boxed value is null, so a
     * null coordinate drops that key instead of sending it empty.
     */
    @GET("PlaceInfoBrief")
    Call<List<PlaceInfoBriefDetail>> requestPlaceInfoBrief(@Header("Authorization") String token, @Query("Latitude") Double Latitude, @Query("Longitude") Double Longitude, @Query("Radious") Integer Radious);

    /**
     * PrivateOnly is a primitive boolean, so it is always sent as true or false, unlike the boxed
     * parameters that vanish when null.
     */
    @GET("ParkLotLocationApi")
    Call<ResponseBody> ParkLotLocationApi(@Header("Authorization") String token, @Query("Latitude") Double Latitude, @Query("Longitude") Double Longitude, @Query("Radius") Integer Radius, @Query("RegisterID") Integer RegisterID, @Query("PrivateOnly") boolean PrivateOnly);

    @GET("AllDeviceAuthenInPlace")
    Call<TempLotInfo> requestTempDevice(@Header("Authorization") String token, @Query("DeviceID") Integer DeviceID, @Query("DeviceTypeID") Integer DeviceTypeID, @Query("RegisterID") Integer RegisterID);

    @GET("PrivateDevice")
    Call<PrivateLotInfo> requestPrivateDevice(@Header("Authorization") String token, @Query("RegisterID") Integer RegisterID);

    @GET("PlaceInfoDetail")
    Call<PlaceInfoDetail> requestPlaceInfoDetail(@Header("Authorization") String token, @Query("PlaceId") Integer PlaceId);

    /**
     * Takes the same kind of place id as PlaceInfoDetail but sends it under "PlaceID", together
     * with member and culture ids, and returns the raw body for the caller to parse.
     */
    @GET("PlaceInfo2")
    Call<ResponseBody> request_SelectPlaceInfo(@Header("Authorization") String token, @Query("PlaceID") Integer PlaceId, @Query("MemberID") Integer MemberID, @Query("CultureID") Integer CultureID);

    @GET("FavoriteApi")
    Call<List<FavoriteDataInfo>> requestPlaceFavorite(@Header("Authorization") String token, @Query("MemberId") Integer MemberId);

    /**
     * Shares the FavoriteApi path with the GET and DELETE around it; the favourite travels as a
     * JSON body and the reply body is discarded, so only the HTTP status shows success.
     */
    @POST("FavoriteApi")
    Call<Void> Favorite(@Header("Authorization") String token, @Body PostFavorite postFavorite);

    /**
     * The DELETE identifies the favourite through query keys rather than a body; "MemberId" and
     * "PlaceID" differ in capitalisation and are sent as written.
     */
    @DELETE("FavoriteApi")
    Call<Void> unFavorite(@Header("Authorization") String token, @Query("MemberId") Integer MemberId, @Query("PlaceID") Integer PlaceId);

    @GET("BuildingInfos")
    Call<BuildingInfos> requestBuildingInfos(@Header("Authorization") String token, @Query("PlaceId") Integer placeId);

    /**
     * One POST carries both the member and player ids as query parameters and a
     * NotificationPlayerIdInfo as its body.
     */
    @POST("NotificationPlayerIDApi")
    Call<Void> Post_NotificationPlayerId(@Header("Authorization") String token, @Query("MemberID") Integer MemberID, @Query("PlayerID") String PlayerID, @Body NotificationPlayerIdInfo notificationPlayerIdInfo);

    /**
     * Reports one blocker command entirely in the query string. rssi is a primitive int and is
     * always sent, while each boxed Integer left null is dropped from the URL, so callers can skip
     * unknown battery levels or counters. eDatetime is forwarded as the caller formatted it.
     */
    @POST("commandBlocker")
    Call<ResponseBody> commandBlocker(@Header("Authorization") String token, @Query("cmd") Integer cmd, @Query("device_type") Integer device_type, @Query("device_id") Integer device_id, @Query("status") Integer status, @Query("Appversion") Integer Appversion, @Query("error_code") Integer error_code,
        @Query("rssi") int rssi, @Query("batt_1_level") Integer batt_1_level, @Query("batt_2_level") Integer batt_2_level, @Query("counter") Integer counter, @Query("member_id") Integer member_id, @Query("lot_id") Integer lot_id, @Query("eDatetime") String eDatetime);

    /**
     * Batched form of commandBlocker: the whole list goes as one JSON array body in a single POST.
     */
    @POST("commandBlockerList")
    Call<ResponseBody> commandBlockerList(@Header("Authorization") String token, @Body List<PostCommandBlocker> postCommandBlockerList);

    @POST("cancelReserve")
    Call<Void> cancelReserve(@Header("Authorization") String token, @Query("member_Id") Integer member_Id, @Query("place_id") Integer place_id, @Query("bldg_id") Integer bldg_id, @Query("floor_id") Integer floor_id, @Query("zone_id") Integer zone_id, @Query("lot_id") Integer lot_id);

    /**
     * confirmReserve locates the booking down to zone plus pID and returns a typed
     * BookingConfirmReserve, while cancelReserve locates it down to lot_id and returns nothing, so
     * the two calls do not share a key set.
     */
    @POST("confirmReserve")
    Call<BookingConfirmReserve> confirmReserve(@Header("Authorization") String token, @Query("member_Id") Integer member_Id, @Query("place_id") Integer place_id, @Query("bldg_id") Integer bldg_id, @Query("floor_id") Integer floor_id, @Query("zone_id") Integer zone_id, @Query("pID") String pID);

    /**
     * member_id and zone_id are primitive ints, so they are always sent; a zero goes out as 0
     * rather than being dropped.
     */
    @POST("cancelMonthly")
    Call<ResponseBody> cancelMonthly(@Header("Authorization") String token, @Query("member_id") int member_Id, @Query("pId") String pId, @Query("zone_id") int zone_id);

    @POST("changeLanguage")
    Call<ResponseBody> changeLanguage(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("lang_id") int lang_id);

    /**
     * Shares the SMSApi path with smsApi; this variant adds the OTP key, so the same GET both
     * requests a code (Tel only) and verifies one (Tel plus OTP).
     */
    @GET("SMSApi")
    Call<ResponseBody> checkOTP(@Header("Authorization") String token, @Query("Tel") String tel, @Query("OTP") String otp);

    /**
     * The receiver is named by number as a string, and enter_time is forwarded exactly as the
     * caller formatted it.
     */
    @POST("confirmTransferTicket")
    Call<ResponseBody> confirmTransferTicket(@Header("Authorization") String token, @Query("member_Id") int member_Id, @Query("receiver_number") String receiver_number, @Query("device_type") int device_type, @Query("device_id") int device_id, @Query("enter_time") String enter_time);

    /**
     * PostPaymentToken serves as both the request body and the deserialized response shape.
     */
    @POST("Token")
    Call<PostPaymentToken> getPaymentToken(@Header("Authorization") String token, @Body PostPaymentToken postPaymentToken);

    @POST("MemberByQR")
    Call<Void> mapMember(@Header("Authorization") String token, @Body PostMemberByQRInfo postMemberByQRInfo);

    /**
     * Single home-gate command with every field in the query; onoffHomegateList sends the same
     * kind of command in bulk as a body list.
     */
    @POST("onoffHomegate")
    Call<ResponseBody> onoffHomegate(@Header("Authorization") String token,
                                     @Query("cmd") Integer cmd,
                                     @Query("device_type") Integer device_type,
                                     @Query("device_id") Integer device_id,
                                     @Query("status") Integer status,
                                     @Query("Appversion") Integer Appversion,
                                     @Query("error_code") Integer error_code,
                                     @Query("hgate_id") Integer hgate_id,
                                     @Query("member_id") Integer member_id,
                                     @Query("eDatetime") String eDatetime);

    @POST("onoffHomegateList")
    Call<ResponseBody> onoffHomegateList(@Header("Authorization") String token, @Body List<PostCommandHomeGate> postCommandHomeGateList);

    /**
     * Boxed parameters left null, zone_id for example, are omitted from the URL, so the server
     * sees only the fields that were set; openGateList is the batched body form.
     */
    @POST("openGate")
    Call<ResponseBody> openGate(@Header("Authorization") String token,
                                @Query("cmd") Integer cmd,
                                @Query("device_type") Integer device_type,
                                @Query("device_id") Integer device_id,
                                @Query("member_id") Integer member_id,
                                @Query("counter") Integer counter,
                                @Query("Appversion") Integer Appversion,
                                @Query("error_code") Integer error_code,
                                @Query("eDatetime") String eDatetime,
                                @Query("gate_id") Integer gate_id,
                                  @Query("zone_id") Integer zone_id);

    @POST("openGateList")
    Call<ResponseBody> openGateList(@Header("Authorization") String token, @Body List<PostCommandOpenGate> postCommandOpenGateList);

    @POST("postAllowfriend")
    Call<ResponseBody> postAllowfriend(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("zone_id") int zone_id, @Query("friend_no") String friend_no, @Query("valid_date") String valid_date);

    /**
     * All tax-invoice details go in the query string; Id_TaxId is a BigInteger written with
     * toString, so long tax ids keep every digit, and isCompany is always sent as true or false.
     */
    @POST("postTaxInvoiceInfo")
    Call<ResponseBody> postTaxInvoiceInfo(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("Name") String Name, @Query("Id_TaxId") BigInteger Id_TaxId, @Query("Address") String Address, @Query("isCompany") boolean isCompany, @Query("branch_name") String branch_name, @Query("province") String province, @Query("zipcode") int zipcode);

    @POST("readNotification")
    Call<ResponseBody> readNotification(@Header("Authorization") String token, @Query("member_id") int member_id);


    /**
     * Besides Authorization, app_version, call_datetime and call_id travel as headers, and
     * Retrofit drops any header whose value is null; request_Accessability and
     * request_CurrentTicket use the same header set.
     */
    @GET("reqBuildingInfo")
    Call<ResponseBody> reqBuildingInfo(@Header("Authorization") String token, @Header("app_version") String app_version, @Header("call_datetime") String call_datetime, @Header("call_id") String call_id, @Query("device_type") Integer device_type, @Query("device_id") Integer device_id, @Query("member_id") Integer member_id);

    /**
     * Fee lookup keyed by device and pID, deserialized into FeeInfo; request_ParkingFee asks for a
     * fee by member and device and returns the raw body instead.
     */
    @GET("reqFeeInfo")
    Call<FeeInfo> reqFeeInfo(@Header("Authorization") String token, @Query("device_type") Integer device_type, @Query("device_id") Integer device_id, @Query("member_id") Integer member_id, @Query("pID") String pID);

    /**
     * Returns the floors of one building as a typed list for the given member.
     */
    @GET("reqFloorInfo")
    Call<List<BookingFloorInfo>> reqFloorInfo(@Header("Authorization") String token, @Query("building_id") Integer building_id, @Query("member_id") Integer member_id);

    @GET("reqHistory")
    Call<ResponseBody> reqHistory(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("lang_id") int lang_id);

    @GET("reqMonthlyZoneInPlace")
    Call<ResponseBody> reqMonthlyZoneInPlace(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("place_id") int place_id);

    /**
     * Coordinates are primitive doubles under "lat" and "lon", unlike the "Latitude" and
     * "Longitude" keys of the place lookups.
     */
    @GET("reqNearestMonthlyZone")
    Call<ResponseBody> reqNearestMonthlyZone(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("lat") double lat, @Query("lon") double lon);

    @GET("reqNotiMsg")
    Call<ResponseBody> reqNotiMsg(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("lang_id") int lang_id);

    /**
     * pId is a String, so passing null leaves it out of the query.
     */
    @GET("reqSubscribedZone")
    Call<ResponseBody> reqSubscribedZone(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("pId") String pId);

    @GET("reqTaxInvoiceInfo")
    Call<ResponseBody> reqTaxInvoiceInfo(@Header("Authorization") String token, @Query("member_id") int member_id);

    @GET("reqParkingFee")
    Call<ResponseBody> request_ParkingFee(@Header("Authorization") String token, @Query("member_id") Integer member_id, @Query("device_type") Integer device_type, @Query("device_id") Integer device_id);

    @GET("reqAccessability")
    Call<ResponseBody> request_Accessability(@Header("Authorization") String token, @Header("app_version") String app_version, @Header("call_datetime") String call_datetime, @Header("call_id") String call_id, @Query("member_id") Integer member_id, @Query("pID") String pID);

    @GET("reqCurrentTicket")
    Call<ResponseBody> request_CurrentTicket(@Header("Authorization") String token, @Header("app_version") String app_version, @Header("call_datetime") String call_datetime, @Header("call_id") String call_id, @Query("member_id") Integer member_id);

    @GET("reqResvAvailable")
    Call<ResponseBody> request_ResvAvailable(@Header("Authorization") String token, @Query("place_id") Integer place_id, @Query("bldg_id") Integer bldg_id, @Query("member_id") Integer member_id);

    @GET("requserInfo")
    Call<ResponseBody> requserInfo(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("mobile_number") String mobile_number);




    /**
     * The member is identified under "userid" here rather than "member_id".
     */
    @GET("reqTrans")
    Call<ResponseBody> reqTransApi(@Header("Authorization") String token, @Query("userid") int userid);

    /**
     * transref is a long, so transaction references beyond the int range are sent intact.
     */
    @GET("getTaxIMG")
    Call<ResponseBody> getTaxIMG(@Header("Authorization") String token, @Query("transref") long transref);

    /**
     * start_date is sent as the caller formatted it; subscribing and cancelMonthly both name the
     * zone by pId and zone_id.
     */
    @POST("subscribeMonthly")
    Call<ResponseBody> subscribeMonthly(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("pId") String pId, @Query("zone_id") int zone_id, @Query("start_date") String start_date);

    @GET("searchMonthlyZone")
    Call<ResponseBody> searchMonthlyZone(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("searchStr") String searchStr);

    @GET("searchPlace")
    Call<ResponseBody> searchPlace(@Header("Authorization") String token, @Query("member_id") int member_id, @Query("searchStr") String searchStr);

    @GET("SMSApi")
    Call<ResponseBody> smsApi(@Header("Authorization") String token, @Query("Tel") String tel);

    /**
     * Card management is spread over CardTokenRegister: this GET lists cards under a sub-path,
     * AddCreditCard posts to the base path, SetDefaultCreditCard posts to another sub-path and
     * RemoveCreditCard deletes by id, with the three writes returning a ResponseResultInfo.
     */
    @GET("CardTokenRegister/GetCardTokenRegisterbyuserID")
    Call<List<CreditCardRegisterInfo>> requestCreditCardRegister(@Header("Authorization") String token, @Query("userID") Integer userID);

    @POST("CardTokenRegister")
    Call<ResponseResultInfo> AddCreditCard(@Header("Authorization") String authorization, @Body PostCreditCardRegisterInfo postCreditCardRegisterInfo);

    @POST("CardTokenRegister/DefaultCardTokenRegister")
    Call<ResponseResultInfo> SetDefaultCreditCard(@Header("Authorization") String authorization, @Body PostSetDefaultCreditCardInfo postSetDefaultCreditCard);

    @DELETE("CardTokenRegister")
    Call<ResponseResultInfo> RemoveCreditCard(@Header("Authorization") String authorization, @Query("id") Integer Id);

    @GET("HouseApi")
    Call<ResponseBody> GetHouseApi(@Header("Authorization") String authorization, @Query("MemberID") int MemberID);

    @POST("VillagerQRApi")
    Call<ResponseBody> PostVillagerQRApi(@Header("Authorization") String authorization, @Body VillagerQrModel villagerQrModel);

    /**
     * Removes a villager QR by house and member ids in the query; PostVillagerQRApi creates one
     * from a body on the same path.
     */
    @DELETE("VillagerQRApi")
    Call<ResponseBody> DeleteVillagerQRApi(@Header("Authorization") String authorization, @Query("HouseID") int HouseID, @Query("MemberID") int MemberID);


    /**
     * TransDate is a caller-formatted string sent alongside the member id.
     */
    @GET("InstantAllowApi")
    Call<ResponseBody> GetInstantAllowApi(@Header("Authorization") String authorization, @Query("MemberID") int MemberID, @Query("TransDate") String TransDate);

    @POST("InstantAllowCallbackApi")
    Call<ResponseBody> PostInstantAllowCallbackApi(@Header("Authorization") String authorization, @Body InstantAllowCallbackModel instantAllowCallbackModel);
    @POST("SendDataToDeviceapi")
    Call<ResponseBody> SendDataToDeviceapi(@Header("Authorization") String authorization, @Body MobileToServer mobileToServer);

    /**
     * Opening the barrier online is a GET whose action data, MobileRefCode included, sits entirely
     * in the query string; every parameter is primitive or a String.
     */
    @GET("OpenBarrierOnlineApi")
    Call<ResponseBody> OpenBarrierOnlineApi(@Header("Authorization") String authorization, @Query("deviceId") int deviceId, @Query("TypeID") int TypeID, @Query("UserID") int UserID, @Query("ActionDatetime") String ActionDatetime, @Query("MobileRefCode") int MobileRefCode);

    @GET("VisitorAppointmentAPI")
    Call<ResponseBody> GetVisitorAppointmentAPI(@Header("Authorization") String authorization, @Query("PlaceID") int PlaceID, @Query("HouseID") int HouseID);

    /**
     * Shares the VisitorAppointmentAPI path with the GET above, which lists by place and house;
     * this POST sends one appointment as a body.
     */
    @POST("VisitorAppointmentAPI")
    Call<ResponseBody> PostVisitorAppointmentAPI(@Header("Authorization") String authorization, @Body VisitorAppointmentModel visitorAppointmentModel);

    /**
     * Takes no Authorization parameter; the request carries only the JSON array of stamp entries.
     */
    @POST("TicketlessEStampApi")
    Call<ResponseBody> TicketlessEStampApi(@Body List<StampTicketlessDataInfos> stampTicketlessDataInfosList);

    /**
     * MobileOS is an int code and Version a string; the raw reply is left to the caller.
     */
    @GET("BranofenAPP")
    Call<ResponseBody> BranofenAPP(@Header("Authorization") String authorization, @Query("MobileOS") int MobileOS, @Query("Version") String Version);
}
