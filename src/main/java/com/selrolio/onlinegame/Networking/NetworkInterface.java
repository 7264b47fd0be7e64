/*
 * Declares the app's server calls for Retrofit, which builds the implementation at runtime from
 * these annotations. Each method returns an unexecuted Call, so no request is sent until the
 * caller executes or enqueues it. Most endpoints send form-encoded fields, some put ids into the
 * URL path, and the three bulk inserts send a whole list as the request body. Every value is
 * passed as a String, so amounts and ids travel as text.
 */
package com.selrolio.onlinegame.Networking;

import com.selrolio.onlinegame.Networking.POJO.AppSettingsModel;
import com.selrolio.onlinegame.Networking.POJO.GameListModel;
import com.selrolio.onlinegame.Networking.POJO.GeneralStatus;
import com.selrolio.onlinegame.Networking.POJO.LoginData;
import com.selrolio.onlinegame.Networking.POJO.MoneyTransferModel;
import com.selrolio.onlinegame.Networking.POJO.PlayFullSangamModel;
import com.selrolio.onlinegame.Networking.POJO.PlayGameModel;
import com.selrolio.onlinegame.Networking.POJO.PlayHalfSangamModel;
import com.selrolio.onlinegame.Networking.POJO.PreviousPlayedGames;
import com.selrolio.onlinegame.Networking.POJO.TransactionModel;
import com.selrolio.onlinegame.Networking.POJO.VerifyOTPModel;
import com.selrolio.onlinegame.POJO.HistoryModel;
import com.selrolio.onlinegame.POJO.PlayGameRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NetworkInterface {

    @FormUrlEncoded
    @POST("login")
    Call<LoginData> login(@Field("mobile") String mobile);

    /**
     * There is no form annotation here because there are no fields, and the reply body is read as
     * a String.
     */
    @POST("getNotice")
    Call<String> getNotice();

    @FormUrlEncoded
    @POST("updateFCMKey")
    Call<Boolean> updateFcmToken(@Field("userId") String userId, @Field("fcmKey") String fcmKey);

    @FormUrlEncoded
    @POST("checkSettings")
    Call<AppSettingsModel> checkSettings(@Field("current_version") String version);

    /**
     * Path values replace the braces in the URL and are URL-encoded by Retrofit, so the user id
     * and OTP end up as path segments rather than in the body.
     */
    @GET("verifyOtp/{user_id}/{otp}")
    Call<VerifyOTPModel> verify_otp(@Path("user_id") String user_id, @Path("otp") String otp);

    @GET("fetch_user_profile/{user_id}")
    Call<LoginData> fetch_user_profile(@Path("user_id") String user_id);

    @FormUrlEncoded
    @POST("addMoney")
    Call<GeneralStatus> addMoney(
            @Field("user_id") String user_id,
            @Field("amount") String amount,
            @Field("app_name") String app_name,
            @Field("trans_id") String trans_id
    );

    @FormUrlEncoded
    @POST("withdrawMoney")
    Call<GeneralStatus> withdrawMoney(
            @Field("user_id") String user_id,
            @Field("amount") String amount,
            @Field("bank_name") String bank_name,
            @Field("branch_name") String branch_name
    );

    @FormUrlEncoded
    @POST("transferMoneyWithinAccounts")
    Call<MoneyTransferModel> transferMoneyWithinAccounts(
           @Field("senderId")String senderId,
           @Field("senderContactNumber")String senderContactNumber,
           @Field("receiverContactNumber")String receiverContactNumber,
           @Field("amount")String amount
    );

    @GET("getGameList")
    Call<List<GameListModel>> getGameList();

    /**
     * Path and form fields can be combined: the user id goes in the URL while the date range goes
     * in the body.
     */
    @FormUrlEncoded
    @POST("getMyTransactions/{user_id}")
    Call<List<TransactionModel>> getMyTransactions(
            @Path("user_id") String user_id,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate
            );

    /**
     * Returns the records that HistoryAdapter displays.
     */
    @FormUrlEncoded
    @POST("getMyPlayedGames/{user_id}")
    Call<List<HistoryModel>> getMyPlayedGames(
            @Path("user_id") String user_id,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate
    );

    @FormUrlEncoded
    @POST("playGame")
    Call<PlayGameModel> playGame(
            @Field("user_id") String user_id,
            @Field("game_id") String game_id,
            @Field("number") String number,
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("points") String points
    );

    @FormUrlEncoded
    @POST("getPreviousPlayed")
    Call<List<PreviousPlayedGames>> getPreviousPlayed(
            @Field("game_id") String game_id,
            @Field("mode") String mode,
            @Field("type") String type,
            @Field("user_id") String user_id
    );

    @POST("bulkInsert")
    Call<PlayGameModel> bulkInsert(
            @Body List<PlayGameRequest> list
    );

    @POST("bulkInsertFullSangam")
    Call<PlayGameModel> bulkInsertFullSangam(
            @Body List<PlayFullSangamModel> list
    );

    @POST("bulkInsertHalfSangam")
    Call<PlayGameModel> bulkInsertHalfSangam(
            @Body List<PlayHalfSangamModel> list
    );

}
