/*
 * Wraps each server endpoint in a method that builds a Retrofit call on one of four service roots,
 * chosen by global.TestMode, and hands it to one of four delivery helpers. enqueue serves calls
 * that Retrofit converts itself. list, object and text send raw-body calls through body, which
 * reads the text and parses it with the shared Gson. Every path ends in post, which runs the
 * caller's lambda on the main looper, where most lambdas only reorder value and code for the
 * public listener. Apart from that Gson instance, nothing is kept between calls.
 */
package com.branofen.production.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BookingBuildingInfo;
import com.branofen.production.DataInfo.BookingConfirmReserve;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.FeeInfo;
import com.branofen.production.DataInfo.GetOtpModel;
import com.branofen.production.DataInfo.HistoryDataInfo;
import com.branofen.production.DataInfo.HouseApiModel;
import com.branofen.production.DataInfo.MobileOSDataInfo;
import com.branofen.production.DataInfo.MobileToServer;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.NotificationDataInfo;
import com.branofen.production.DataInfo.NotificationPlayerIdInfo;
import com.branofen.production.DataInfo.OtpModel;
import com.branofen.production.DataInfo.ParkLotLocationApiInfo;
import com.branofen.production.DataInfo.PlaceInfoBrief2DataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.PlaceInfoDetail;
import com.branofen.production.DataInfo.PostCommandBlocker;
import com.branofen.production.DataInfo.PostCommandHomeGate;
import com.branofen.production.DataInfo.PostCommandOpenGate;
import com.branofen.production.DataInfo.PostCreditCardRegisterInfo;
import com.branofen.production.DataInfo.PostFavorite;
import com.branofen.production.DataInfo.PostMemberByQRInfo;
import com.branofen.production.DataInfo.PostSetDefaultCreditCardInfo;
import com.branofen.production.DataInfo.PrivateLotInfo;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.ReqUserInfo;
import com.branofen.production.DataInfo.ResponseMessageResultInfo;
import com.branofen.production.DataInfo.ResponseResultInfo;
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.DataInfo.StampTicketlessDataInfos;
import com.branofen.production.DataInfo.TaxInvoiceListDataInfos;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.global;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every server call of the app. Each method sends one BranofenService request through a fresh
 * RestManager (one per root, so the root is read at each call), parses the answer and calls the
 * listener back on the main thread with the HTTP code. On 200 the listener gets non-null values
 * (an empty list, an empty object or ""). When no answer comes back (no network, refused, timeout)
 * the code is 0, which the callers and AlertDialog show as a network failure; an answer that
 * cannot be parsed gives BranofenKey.responseCode.praseDataError.
 */
public class BranofenApi {
    /**
     * Code handed to listeners when no HTTP answer arrived or the body could not be read; 0 is not
     * a real HTTP status, so it cannot clash with a server code.
     */
    private static final int networkFail = 0;
    /**
     * Gson instances are thread-safe, so this one serves empty, convert and the parsing in body
     * whichever thread runs them.
     */
    private final Gson gson = new Gson();

    /**
     * Unlike most listeners here, the code comes first; on a non-200 answer otpModel is an
     * instance parsed from "{}", not the server's error text.
     */
    public interface SmsOtpApiListener {
        void onSmsOtpApiResult(int httpCode, OtpModel otpModel);
    }

    /**
     * Fed by object(), so unless the answer is a 200 with a parsable body the model is the empty
     * default and only httpCode tells the outcome.
     */
    public interface CheckOtpApiListener {
        void onCheckOtpResult(int httpCode, GetOtpModel otpModel);
    }

    /**
     * Only the code arrives; the Void bodies of these calls are never read.
     */
    public interface ApiResponseNoResultDataListener {
        void onApiResponseNoDataResult(Integer httpCode);
    }

    public interface ChangeLanguageListener {
        void onChangeLanguageResult(int httpCode);
    }

    /**
     * result is not null: it is the 2xx body as Retrofit parsed it, otherwise an empty
     * ResponseResultInfo.
     */
    public interface ApiResponseResultListener {
        void onApiResponseResult(ResponseResultInfo result, Integer code);
    }

    public interface CreditCardRegisterListener {
        void onCardRegisterDataResult(List<CreditCardRegisterInfo> list, Integer code);
    }

    public interface PlaceFavoriteListener {
        void onPlaceFavoriteDataResult(List<FavoriteDataInfo> list, Integer code);
    }

    /**
     * Favorite and MapMember compute isSuccess as code == 200, so a 201 or 204 also arrives as
     * false.
     */
    public interface ApiResultListener {
        void onApiResult(Boolean isSuccess, Integer code);
    }

    public interface FeeInfoListener {
        void onFeeInfoResult(FeeInfo feeInfo, Integer code);
    }

    public interface ConfirmReserveListener {
        void onConfirmReserveDataResult(BookingConfirmReserve info, Integer code);
    }

    public interface CurrentTicketListener {
        void onCurrentTicketDataResult(List<BookingCurrentTicket> list, Integer code);
    }

    /**
     * Filled by list(), so a failed or non-200 call also gives an empty list; only code tells it
     * apart from an answer with no lots.
     */
    public interface ParkLotLocationApiListener {
        void onParkLotLocationApiResult(List<ParkLotLocationApiInfo> list, int code);
    }

    public interface AccessabilityListener {
        void onAccessabilityDataResult(List<ReqAccessabilityInfo> list, Integer code);
    }

    public interface ReqSubscribedZoneListener {
        void onReqSubscribedZone(List<MonthlyMemberDataInfo> list, int code);
    }

    /**
     * body is the answer text for error codes too, because text() reads the error body when the
     * call is not successful.
     */
    public interface TicketlessEStampApiListener {
        void onTicketlessEStampApiListener(String body, int code);
    }

    public interface PostAllowFriendListener {
        void onPostAllowFriendListener(String body, int code);
    }

    /**
     * Code comes first here, the reverse of most list listeners.
     */
    public interface HouseApiListener {
        void onHouseApiResult(int code, List<HouseApiModel> list);
    }

    public interface PostTaxInvoiceInfoListener {
        void onPostTaxInvoiceInfoResult(String body, int code);
    }

    /**
     * base64 holds whatever text the server sent, unquoted if it was a JSON string; nothing here
     * checks its encoding.
     */
    public interface GetTaxImgListener {
        void onGetTaxImgResult(String base64, int code);
    }

    public interface ReqTranListener {
        void onReqTranResult(List<TaxInvoiceListDataInfos> list, int code);
    }

    public interface ReqHistoryControllerListener {
        void onReqHistoryControllerResult(List<HistoryDataInfo> list, int code);
    }

    public interface ParkingFeeTicketListener {
        void onParkingFeeTicketDataResult(List<BookingCurrentTicket> list, Integer code);
    }

    public interface ReqNotiMsgListener {
        void onReqNotiMsgResult(List<NotificationDataInfo> list, int code);
    }

    public interface ReadNotificationListener {
        void onReadNotificationResult(int code);
    }

    public interface SearchMonthlyZoneListener {
        void onSearchMonthlyZoneResult(List<MonthlyMemberDataInfo> list, int code);
    }

    public interface ReqNearestMonthlyZoneListener {
        void onReqNearestMonthlyZoneResult(List<MonthlyMemberDataInfo> list, int code);
    }

    public interface CancelMonthlyListener {
        void onCancelMonthlyResult(String body, int code);
    }

    public interface SubscribeMonthlyListener {
        void onSubscribeMonthlyResult(String body, int code);
    }

    /**
     * Within this class only CancelReserve feeds this, and it passes a new
     * ResponseMessageResultInfo rather than server data.
     */
    public interface ApiMessageInfoResultListener {
        void onApiMessageInfoResult(ResponseMessageResultInfo info, Integer code);
    }

    public interface ReqUserInfoListener {
        void onReqUserResult(ReqUserInfo info, int code);
    }

    public interface ConfirmTransferTicketListener {
        void onConfirmTransferTicketResult(String body, int code);
    }

    public interface PlaceInfoBriefListener {
        void onPlaceInfoResult(List<PlaceInfoBriefDetail> list, Integer code);
    }

    public interface PlaceInfoDetailListener {
        void onPlaceInfoDetailResult(PlaceInfoDetail placeInfoDetail, Integer code);
    }

    public interface ReqMonthlyZoneInPlaceListener {
        void onReqMonthlyZoneInPlaceResult(List<MonthlyMemberDataInfo> list, Integer code);
    }

    public interface ResvAvailableListener {
        void onResvAvailableDataResult(List<BookingResvAvailable> list, Integer code);
    }

    public interface SearchPlaceListener {
        void onSearchPlaceResult(List<SearchPlaceDataInfo> list, int code);
    }

    public interface BuildingInfoListener {
        void onBuildingInfoResult(List<BookingBuildingInfo> list, Integer code);
    }

    public interface BuildingInfosListener {
        void onBuildingInfosResult(BuildingInfos buildingInfos, Integer code);
    }

    /**
     * The values are built on the client by RequestPlaceInfoBrief2 from PlaceInfoBriefDetail, not
     * parsed as this type.
     */
    public interface PlaceInfoBrief2Listener {
        void onPlaceInfoBrief2Result(List<PlaceInfoBrief2DataInfo> list, Integer code);
    }

    public interface PrivateDeviceListener {
        void onPrivateDeviceResult(PrivateLotInfo privateLotInfo, Integer code);
    }

    /**
     * versionInfo is an empty MobileOSDataInfo on a non-200 answer, an unparsable body or no
     * answer.
     */
    public interface AppVersionListener {
        void onAppVersionResult(MobileOSDataInfo versionInfo, Integer code);
    }

    // ---- MainAPI ----

    public void GetOtpAPI(Context context, String tel, final SmsOtpApiListener listener) {
        // object() parses the raw body itself, so a 200 whose body is blank or the JSON literal
        // null still yields an empty OtpModel.
        object(main().smsApi(BranofenKey.Token, tel), OtpModel.class, (value, code) -> listener.onSmsOtpApiResult(code, value));
    }

    public void CheckOtpApi(Context context, String tel, String otp, final CheckOtpApiListener listener) {
        object(main().checkOTP(BranofenKey.Token, tel, otp), GetOtpModel.class, (value, code) -> listener.onCheckOtpResult(code, value));
    }

    public void Post_NotificationPlayerId(Integer memberId, String playerId, NotificationPlayerIdInfo info, final ApiResponseNoResultDataListener listener) {
        // No body is read; the listener learns the result from the code alone, 0 meaning no
        // answer.
        enqueue(main().Post_NotificationPlayerId(BranofenKey.Token, memberId, playerId, info), null, (value, code) -> listener.onApiResponseNoDataResult(code));
    }

    public void RequestFavorite(Integer memberId, final PlaceFavoriteListener listener) {
        // Retrofit's converter builds the list; a missing body or a non-2xx answer gives the fresh
        // ArrayList passed here, never null.
        enqueue(main().requestPlaceFavorite(BranofenKey.Token, memberId), new ArrayList<FavoriteDataInfo>(), (value, code) -> listener.onPlaceFavoriteDataResult(value, code));
    }

    /**
     * add true posts the favourite, false deletes it.
     */
    public void Favorite(Integer memberId, Integer placeId, boolean add, final ApiResultListener listener) {
        // Both branches produce a Call<Void>, so one enqueue serves them; the add wraps the ids in
        // PostFavorite with placeId first, while the delete passes them as separate arguments with
        // memberId first.
        Call<Void> call = add ? main().Favorite(BranofenKey.Token, new PostFavorite(placeId, memberId)) : main().unFavorite(BranofenKey.Token, memberId, placeId);
        // Success is exactly 200; a 204 from either branch is reported as false with code 204.
        enqueue(call, null, (value, code) -> listener.onApiResult(code == 200, code));
    }

    public void RequestParkLotLocationApi(Context context, double lat, double lng, Integer radius, Integer registerId, boolean privateOnly, final ParkLotLocationApiListener listener) {
        // radius, registerId and privateOnly go to the endpoint unchanged; no filtering happens on
        // the client.
        list(main().ParkLotLocationApi(BranofenKey.Token, lat, lng, radius, registerId, privateOnly), ParkLotLocationApiInfo.class, (value, code) -> listener.onParkLotLocationApiResult(value, code));
    }

    public void MapMember(String qrCode, String parkLotName, Integer memberId, final ApiResultListener listener) {
        enqueue(main().mapMember(BranofenKey.Token, new PostMemberByQRInfo(qrCode, parkLotName, memberId)), null, (value, code) -> listener.onApiResult(code == 200, code));
    }

    public void HouseApi(Context context, int memberId, final HouseApiListener listener) {
        list(main().GetHouseApi(BranofenKey.Token, memberId), HouseApiModel.class, (value, code) -> listener.onHouseApiResult(code, value));
    }

    public void Request_SelectPlaceInfo(Context context, Integer placeId, Integer memberId, int langId, final PlaceInfoBriefListener listener) {
        list(main().request_SelectPlaceInfo(BranofenKey.Token, placeId, memberId, langId), PlaceInfoBriefDetail.class, (value, code) -> listener.onPlaceInfoResult(value, code));
    }

    public void RequestPlaceInfoDetail(Context context, Integer placeId, final PlaceInfoDetailListener listener) {
        // On a non-2xx answer or a missing body the listener gets a PlaceInfoDetail parsed from
        // "{}".
        enqueue(main().requestPlaceInfoDetail(BranofenKey.Token, placeId), empty(PlaceInfoDetail.class), (value, code) -> listener.onPlaceInfoDetailResult(value, code));
    }

    public void SendDataToDeviceAPI(Context context, MobileToServer mobileToServer, final ApiResponseNoResultDataListener listener) {
        enqueue(main().SendDataToDeviceapi(BranofenKey.Token, mobileToServer), null, (value, code) -> listener.onApiResponseNoDataResult(code));
    }

    public void OpenBarrierOnlineAPI(Context context, int deviceId, int deviceType, Integer userId, String actionDatetime, int mobileRefCode, final ApiResponseNoResultDataListener listener) {
        enqueue(main().OpenBarrierOnlineApi(BranofenKey.Token, deviceId, deviceType, userId, actionDatetime, mobileRefCode), null, (value, code) -> listener.onApiResponseNoDataResult(code));
    }

    public void RequestBuildingInfos(Integer placeId, final BuildingInfosListener listener) {
        enqueue(main().requestBuildingInfos(BranofenKey.Token, placeId), empty(BuildingInfos.class), (value, code) -> listener.onBuildingInfosResult(value, code));
    }

    public void RequestPlaceInfoBrief2(Context context, Double lat, Double lon, Integer radius, final PlaceInfoBrief2Listener listener) {
        // Retrofit parses the brief list, and the lambda then reshapes it on the main thread after
        // post; on failure value is the empty list passed here, so places stays empty.
        enqueue(main().requestPlaceInfoBrief(BranofenKey.Token, lat, lon, radius), new ArrayList<PlaceInfoBriefDetail>(), (value, code) -> {
            List<PlaceInfoBrief2DataInfo> places = new ArrayList<>();
            for (PlaceInfoBriefDetail d : value) {
                // Nulls are flattened: a detail with PublicVacantLot null and Can_Reserved null
                // becomes vacant 0 and reservable false, and Boolean.TRUE.equals avoids unboxing a
                // null.
                places.add(new PlaceInfoBrief2DataInfo(d.getPlaceID(), d.getPlaceLatitude(), d.getPlaceLongitude(),
                        d.getPublicVacantLot() == null ? 0 : d.getPublicVacantLot(), Boolean.TRUE.equals(d.getCan_Reserved())));
            }
            // The code is passed unchanged, so a network failure arrives as an empty list with
            // code 0.
            listener.onPlaceInfoBrief2Result(places, code);
        });
    }

    public void RequestPrivateDevice(Integer memberId, final PrivateDeviceListener listener) {
        enqueue(main().requestPrivateDevice(BranofenKey.Token, memberId), empty(PrivateLotInfo.class), (value, code) -> listener.onPrivateDeviceResult(value, code));
    }

    public void BranofenAPP(Context context, int mobileOs, String version, final AppVersionListener listener) {
        object(main().BranofenAPP(BranofenKey.Token, mobileOs, version), MobileOSDataInfo.class, (value, code) -> listener.onAppVersionResult(value, code));
    }

    // ---- PaymentMySQL ----

    public void AddCreditCard(Context context, PostCreditCardRegisterInfo info, final ApiResponseResultListener listener) {
        // The payment calls go to their own root but are delivered through the same enqueue as the
        // main calls.
        enqueue(payment().AddCreditCard(BranofenKey.Token, info), empty(ResponseResultInfo.class), (value, code) -> listener.onApiResponseResult(value, code));
    }

    public void RemoveCreditCard(Context context, Integer cardId, final ApiResponseResultListener listener) {
        enqueue(payment().RemoveCreditCard(BranofenKey.Token, cardId), empty(ResponseResultInfo.class), (value, code) -> listener.onApiResponseResult(value, code));
    }

    public void SetDefaultCreditCard(Context context, PostSetDefaultCreditCardInfo info, final ApiResponseResultListener listener) {
        enqueue(payment().SetDefaultCreditCard(BranofenKey.Token, info), empty(ResponseResultInfo.class), (value, code) -> listener.onApiResponseResult(value, code));
    }

    public void RequestGetCreditCard(Context context, Integer memberId, final CreditCardRegisterListener listener) {
        enqueue(payment().requestCreditCardRegister(BranofenKey.Token, memberId), new ArrayList<CreditCardRegisterInfo>(), (value, code) -> listener.onCardRegisterDataResult(value, code));
    }

    // ---- TicketlessAPI ----

    public void TicketlessEStampApi(Context context, List<StampTicketlessDataInfos> stamps, final TicketlessEStampApiListener listener) {
        // This is the only call in the class that carries no BranofenKey.Token, just the stamp
        // list.
        text(ticketless().TicketlessEStampApi(stamps), (value, code) -> listener.onTicketlessEStampApiListener(value, code));
    }

    // ---- bookingapi ----

    public void ChangeLanguage(Context context, int memberId, int langId, final ChangeLanguageListener listener) {
        // Only the code reaches the listener; a language change that fails leaves no body to
        // inspect.
        enqueue(booking().changeLanguage(BranofenKey.Token, memberId, langId), null, (value, code) -> listener.onChangeLanguageResult(code));
    }

    public void RequestFeeInfo(Context context, int deviceType, int deviceId, Integer memberId, String playerId, final FeeInfoListener listener) {
        enqueue(booking().reqFeeInfo(BranofenKey.Token, deviceType, deviceId, memberId, playerId), empty(FeeInfo.class), (value, code) -> listener.onFeeInfoResult(value, code));
    }

    public void SendLog_openGateSmartpassList(Context context, List<UserLog.prepare_temp_log_data_sendToApi> logs, final ApiCallSuccess.SendLog_openGateSmartpassList listener) {
        // convert reshapes the stored open-gate logs into PostCommandOpenGate records before the
        // request is built, so a conversion error is thrown here rather than reported through the
        // listener.
        enqueue(booking().openGateList(BranofenKey.Token, convert(logs, PostCommandOpenGate.class)), null, (value, code) -> listener.OnCallbackSendLog_openGateSmartpassList(code));
    }

    public void SendLog_CommandBlockerList(Context context, List<DeviceInfo.send_temp_log_blocker_gate_to_api> logs, final ApiCallSuccess.SendLog_CommandBlockerList listener) {
        // The callback's first argument is always null here; only code carries the result.
        enqueue(booking().commandBlockerList(BranofenKey.Token, convert(logs, PostCommandBlocker.class)), null, (value, code) -> listener.OnCallbackLog_CommandBlockerList(null, code));
    }

    public void SendLog_OnoffHomegateList(Context context, List<DeviceInfo.send_temp_log_onoffhomegate> logs, final ApiCallSuccess.SendLog_OnoffHomegateList listener) {
        enqueue(booking().onoffHomegateList(BranofenKey.Token, convert(logs, PostCommandHomeGate.class)), null, (value, code) -> listener.OnCallbackLog_OnoffHomegateList(null, code));
    }

    public void ConfirmReserve(Context context, Integer memberId, Integer placeId, Integer bldgId, Integer floorId, Integer zoneId, String playerId, final ConfirmReserveListener listener) {
        enqueue(booking().confirmReserve(BranofenKey.Token, memberId, placeId, bldgId, floorId, zoneId, playerId), empty(BookingConfirmReserve.class), (value, code) -> listener.onConfirmReserveDataResult(value, code));
    }

    public void CancelReserve(Context context, Integer memberId, Integer placeId, Integer bldgId, Integer floorId, Integer zoneId, Integer lotId, final ApiMessageInfoResultListener listener) {
        // The Void body is discarded, so the listener always gets an unfilled
        // ResponseMessageResultInfo and only code reflects the server's answer.
        enqueue(booking().cancelReserve(BranofenKey.Token, memberId, placeId, bldgId, floorId, zoneId, lotId), null, (value, code) -> listener.onApiMessageInfoResult(new ResponseMessageResultInfo(), code));
    }

    public void Request_CurrentTicket(Context context, Integer memberId, final CurrentTicketListener listener) {
        // Each request carries the app version, the time from callDatetime and a UUID generated
        // for this call alone.
        list(booking().request_CurrentTicket(BranofenKey.Token, global.versionApp, callDatetime(), UUID.randomUUID().toString(), memberId), BookingCurrentTicket.class, (value, code) -> listener.onCurrentTicketDataResult(value, code));
    }

    public void Request_Accessability(Context context, Integer memberId, String playerId, final AccessabilityListener listener) {
        list(booking().request_Accessability(BranofenKey.Token, global.versionApp, callDatetime(), UUID.randomUUID().toString(), memberId, playerId), ReqAccessabilityInfo.class, (value, code) -> listener.onAccessabilityDataResult(value, code));
    }

    public void RequestBuildingInfo(Context context, int deviceType, int deviceId, Integer memberId, final BuildingInfoListener listener) {
        // Sends the same version, time and per-call UUID arguments as Request_CurrentTicket, ahead
        // of the device arguments.
        list(booking().reqBuildingInfo(BranofenKey.Token, global.versionApp, callDatetime(), UUID.randomUUID().toString(), deviceType, deviceId, memberId), BookingBuildingInfo.class, (value, code) -> listener.onBuildingInfoResult(value, code));
    }

    public void ReqSubscribedZone(Context context, int memberId, String playerId, final ReqSubscribedZoneListener listener) {
        list(booking().reqSubscribedZone(BranofenKey.Token, memberId, playerId), MonthlyMemberDataInfo.class, (value, code) -> listener.onReqSubscribedZone(value, code));
    }

    public void PostAllowFriend(Context context, int memberId, Integer zoneId, String friendTel, String validDate, final PostAllowFriendListener listener) {
        // text() delivers the server's text whatever the status, so the listener must look at code
        // to tell acceptance from an error message.
        text(booking().postAllowfriend(BranofenKey.Token, memberId, zoneId, friendTel, validDate), (value, code) -> listener.onPostAllowFriendListener(value, code));
    }

    public void PostTaxInvoiceInfo(Context context, Integer memberId, String name, BigInteger taxId, String address, boolean isCompany, String branchName, String province, int zipcode, final PostTaxInvoiceInfoListener listener) {
        text(booking().postTaxInvoiceInfo(BranofenKey.Token, memberId, name, taxId, address, isCompany, branchName, province, zipcode), (value, code) -> listener.onPostTaxInvoiceInfoResult(value, code));
    }

    public void GetTaxIMG(Context context, long transRef, final GetTaxImgListener listener) {
        // The image comes back as plain text through text(), not as bytes.
        text(booking().getTaxIMG(BranofenKey.Token, transRef), (value, code) -> listener.onGetTaxImgResult(value, code));
    }

    public void ReqTran(Context context, int userId, final ReqTranListener listener) {
        list(booking().reqTransApi(BranofenKey.Token, userId), TaxInvoiceListDataInfos.class, (value, code) -> listener.onReqTranResult(value, code));
    }

    public void ReqHistoryController(Context context, int memberId, int langId, final ReqHistoryControllerListener listener) {
        list(booking().reqHistory(BranofenKey.Token, memberId, langId), HistoryDataInfo.class, (value, code) -> listener.onReqHistoryControllerResult(value, code));
    }

    public void Request_ParkingFee(Context context, Integer memberId, Integer deviceTypeId, Integer deviceId, final ParkingFeeTicketListener listener) {
        list(booking().request_ParkingFee(BranofenKey.Token, memberId, deviceTypeId, deviceId), BookingCurrentTicket.class, (value, code) -> listener.onParkingFeeTicketDataResult(value, code));
    }

    public void ReqNotiMsg(Context context, int memberId, int langId, final ReqNotiMsgListener listener) {
        list(booking().reqNotiMsg(BranofenKey.Token, memberId, langId), NotificationDataInfo.class, (value, code) -> listener.onReqNotiMsgResult(value, code));
    }

    public void ReadNotification(Context context, int memberId, final ReadNotificationListener listener) {
        // Only the code is reported; nothing tells the listener how many notifications changed.
        enqueue(booking().readNotification(BranofenKey.Token, memberId), null, (value, code) -> listener.onReadNotificationResult(code));
    }

    public void SearchMonthlyZone(Context context, int memberId, String searchStr, final SearchMonthlyZoneListener listener) {
        list(booking().searchMonthlyZone(BranofenKey.Token, memberId, searchStr), MonthlyMemberDataInfo.class, (value, code) -> listener.onSearchMonthlyZoneResult(value, code));
    }

    public void ReqNearestMonthlyZone(Context context, int memberId, double lat, double lon, final ReqNearestMonthlyZoneListener listener) {
        list(booking().reqNearestMonthlyZone(BranofenKey.Token, memberId, lat, lon), MonthlyMemberDataInfo.class, (value, code) -> listener.onReqNearestMonthlyZoneResult(value, code));
    }

    public void ReqMonthlyZoneInPlace(Context context, Integer memberId, int placeId, final ReqMonthlyZoneInPlaceListener listener) {
        list(booking().reqMonthlyZoneInPlace(BranofenKey.Token, memberId, placeId), MonthlyMemberDataInfo.class, (value, code) -> listener.onReqMonthlyZoneInPlaceResult(value, code));
    }

    public void CancelMonthly(Context context, int memberId, String playerId, int zoneId, final CancelMonthlyListener listener) {
        // On a non-2xx answer the listener gets the error body's text with that code, not an empty
        // string.
        text(booking().cancelMonthly(BranofenKey.Token, memberId, playerId, zoneId), (value, code) -> listener.onCancelMonthlyResult(value, code));
    }

    public void SubscribeMonthly(Context context, int memberId, String playerId, int zoneId, String startDate, final SubscribeMonthlyListener listener) {
        text(booking().subscribeMonthly(BranofenKey.Token, memberId, playerId, zoneId, startDate), (value, code) -> listener.onSubscribeMonthlyResult(value, code));
    }

    public void RequserInfo(Context context, int memberId, String tel, final ReqUserInfoListener listener) {
        // A non-200 answer gives an empty ReqUserInfo, so callers must check code before reading
        // fields.
        object(booking().requserInfo(BranofenKey.Token, memberId, tel), ReqUserInfo.class, (value, code) -> listener.onReqUserResult(value, code));
    }

    public void ConfirmTransferTicket(Context context, int memberId, String receiverTel, int deviceType, int deviceId, String enterTime, final ConfirmTransferTicketListener listener) {
        text(booking().confirmTransferTicket(BranofenKey.Token, memberId, receiverTel, deviceType, deviceId, enterTime), (value, code) -> listener.onConfirmTransferTicketResult(value, code));
    }

    public void Request_ResvAvailable(Context context, Integer placeId, Integer bldgId, Integer memberId, final ResvAvailableListener listener) {
        list(booking().request_ResvAvailable(BranofenKey.Token, placeId, bldgId, memberId), BookingResvAvailable.class, (value, code) -> listener.onResvAvailableDataResult(value, code));
    }

    public void SearchPlace(Context context, int memberId, String text, final SearchPlaceListener listener) {
        list(booking().searchPlace(BranofenKey.Token, memberId, text), SearchPlaceDataInfo.class, (value, code) -> listener.onSearchPlaceResult(value, code));
    }

    // ---- plumbing ----

    private BranofenService main() {
        // global.TestMode is read when each request is built, so switching it affects the next
        // call and not one already enqueued.
        return global.TestMode ? new RestManager().getDeveloperService() : new RestManager().getProductionService();
    }

    private BranofenService booking() {
        return global.TestMode ? new RestManager().getBookingDeveloperService() : new RestManager().getBookingProductionService();
    }

    private BranofenService payment() {
        return global.TestMode ? new RestManager().getPaymentDeveloperService() : new RestManager().getPaymentProductionService();
    }

    private BranofenService ticketless() {
        return global.TestMode ? new RestManager().getTicketLessDeveloperService() : new RestManager().getTicketLessProductionService();
    }

    private String callDatetime() {
        // The pattern uses HH, so hours run 0 to 23, and the string is made just before the
        // request is enqueued.
        return DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Internal callback shared by every helper; code is an HTTP status, networkFail or
     * praseDataError.
     */
    private interface Result<T> {
        void onResult(T value, int code);
    }

    private <T> T empty(Class<T> cls) {
        // Parsing an empty JSON object sets no fields, so callers get a non-null instance with its
        // construction-time values in place of a missing body.
        return gson.fromJson("{}", cls);
    }

    /**
     * The stored logs go out as the command records the endpoints take, field by field.
     */
    private <T> List<T> convert(List<?> logs, Class<T> cls) {
        // Round trip through JSON: each log is written under its field names and read back as cls,
        // so only fields whose JSON names match are carried over; a log with fields a and b read
        // as a class with a and c gives a record holding a, with c unset. An incompatible field
        // type can make fromJson throw.
        return gson.fromJson(gson.toJson(logs), TypeToken.getParameterized(List.class, cls).getType());
    }

    private <T> void post(final Result<T> result, final T value, final int code) {
        // A new main-looper Handler per delivery, so listeners always run on the UI thread
        // whichever thread Retrofit called back on.
        new Handler(Looper.getMainLooper()).post(() -> result.onResult(value, code));
    }

    /**
     * For calls Retrofit parses itself: a missing body becomes empty.
     */
    private <T> void enqueue(Call<T> call, final T empty, final Result<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit leaves body() null for non-2xx answers and for Void calls, so a 500
                // reaches the listener as the empty default with code 500.
                T body = response.body();
                post(result, body != null ? body : empty, response.code());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d("debug", "api fail " + call.request().url() + " : " + t);
                // Gson's MalformedJsonException extends IOException, so it is excluded to count as
                // a parse error. A timeout or refused connection gives 0, and any other throwable,
                // such as a converter's JsonSyntaxException, gives praseDataError.
                boolean noAnswer = t instanceof IOException && !(t instanceof MalformedJsonException);
                post(result, empty, noAnswer ? networkFail : BranofenKey.responseCode.praseDataError);
            }
        });
    }

    private <T> void list(Call<ResponseBody> call, Class<T> cls, Result<List<T>> result) {
        // A runtime List<cls> type is needed; with only List.class Gson would fill the list with
        // maps instead of cls objects.
        body(call, TypeToken.getParameterized(List.class, cls).getType(), new ArrayList<T>(), result);
    }

    private <T> void object(Call<ResponseBody> call, Class<T> cls, Result<T> result) {
        // The default object is built once per request, before enqueue, and is shared by every
        // non-200 outcome of that request.
        body(call, cls, empty(cls), result);
    }

    /**
     * The body as text; a JSON string ("SUCCESS" with its quotes) is unquoted.
     */
    private void text(Call<ResponseBody> call, Result<String> result) {
        // String.class selects the text branch in body, which skips the code check; the default
        // survives only when reading or unquoting fails or no answer arrives.
        body(call, String.class, "", result);
    }

    /**
     * For raw-body calls: parses a 200 body into type; other codes hand over empty (text calls get
     * the error body).
     */
    @SuppressWarnings("unchecked")
    private <T> void body(Call<ResponseBody> call, final Type type, final T empty, final Result<T> result) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                T value = empty;
                try {
                    // Non-2xx answers carry their text in errorBody, so a text call gets a 400's
                    // message rather than nothing.
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    // string() reads the whole body and closes it, so it can run only once; an I/O
                    // error here lands in the IOException branch as code 0.
                    String text = body == null ? "" : body.string();
                    if (type == String.class) {
                        // A leading quote marks a JSON string literal, which Gson unquotes;
                        // unquoted text passes through as is, and a malformed literal throws and
                        // leaves the default with praseDataError.
                        value = (T) (text.startsWith("\"") ? gson.fromJson(text, String.class) : text);
                    } else if (code == 200 && !text.isEmpty()) {
                        T parsed = gson.fromJson(text, type);
                        // Gson returns null for a body that is the literal null, so this check
                        // keeps the default instead of handing null to the listener.
                        if (parsed != null) {
                            value = parsed;
                        }
                    }
                } catch (IOException e) {
                    code = networkFail;
                } catch (JsonParseException e) {
                    Log.d("debug", "api parse fail " + call.request().url() + " : " + e);
                    code = BranofenKey.responseCode.praseDataError;
                }
                // Every branch above ends here, so each response makes exactly one post.
                post(result, value, code);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("debug", "api fail " + call.request().url() + " : " + t);
                // Any throwable becomes 0 here, whereas enqueue reports parse errors separately.
                post(result, empty, networkFail);
            }
        });
    }
}
