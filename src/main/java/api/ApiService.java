/*
 * Declares the backend's endpoints, which Retrofit implements in ApiClient. Each method returns an
 * unstarted Call that the caller must enqueue with a Callback or execute. Every method except
 * getRecentResults sends its arguments as form fields named in the annotations, and most send the
 * stored token first. Account actions reply with DataLogIN, picture-game rounds with DataMain, app
 * info with DataApp, and result lists with DataLastResults.
 */
package api;

import com.galvirix.gebo.responseclass.DataApp;
import com.galvirix.gebo.responseclass.DataLastResults;
import com.galvirix.gebo.responseclass.DataLogIN;
import com.galvirix.gebo.responseclass.DataMain;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The backend's calls: form-encoded POSTs under ApiController/. */
public interface ApiService {
    /**
     * Sign-in starts here with the mobile number and a referral code, and verifyOtp then checks
     * the code sent for that same number.
     */
    @FormUrlEncoded
    @POST("ApiController/send_otp")
    Call<DataLogIN> sendOtp(@Field("mobile") String mobile, @Field("referral_code") String referral);

    @FormUrlEncoded
    @POST("ApiController/verify_otp")
    Call<DataLogIN> verifyOtp(@Field("mobile") String mobile, @Field("otp") String otp);

    @FormUrlEncoded
    @POST("ApiController/resend_otp")
    Call<DataLogIN> resendOtp(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("ApiController/app_info")
    Call<DataApp> getAppInfo(@Field("token") String token);

    @FormUrlEncoded
    @POST("ApiController/profile")
    Call<DataLogIN> getProfile(@Field("token") String token);

    @FormUrlEncoded
    @POST("ApiController/gebo_round")
    Call<DataMain> getRound(@Field("token") String token);

    /**
     * table_no names the round, and getResult, clearBets and placeBet all send it along with the
     * token.
     */
    @FormUrlEncoded
    @POST("ApiController/gebo_result")
    Call<DataMain> getResult(@Field("token") String token, @Field("table_no") String tableNo);

    @FormUrlEncoded
    @POST("ApiController/gebo_clear_bets")
    Call<DataMain> clearBets(@Field("token") String token, @Field("table_no") String tableNo);

    /**
     * Every value travels as a string, so the stake goes as its text rather than as a number.
     */
    @FormUrlEncoded
    @POST("ApiController/gebo_place_bet")
    Call<DataMain> placeBet(@Field("token") String token, @Field("table_no") String tableNo,
                            @Field("card_id") String cardId, @Field("card_name") String cardName,
                            @Field("amount") String amount);

    @POST("ApiController/gebo_recent_results")
    Call<DataLastResults> getRecentResults();

    @FormUrlEncoded
    @POST("ApiController/place_bid")
    Call<DataLogIN> placeBid(@Field("token") String token, @Field("game_mode") String gameMode,
                             @Field("number") String number, @Field("amount") String amount);

    /**
     * The bank details and the mobile number go as plain form fields next to the amount and the
     * chosen method.
     */
    @FormUrlEncoded
    @POST("ApiController/withdraw")
    Call<DataLogIN> withdraw(@Field("token") String token, @Field("amount") String amount,
                             @Field("method") String method, @Field("bank_name") String bankName,
                             @Field("account_holder_name") String holderName,
                             @Field("bank_account_no") String accountNo, @Field("ifsc_code") String ifsc,
                             @Field("mobile_no") String mobile);

    @FormUrlEncoded
    @POST("ApiController/won_history")
    Call<DataLastResults> getWonHistory(@Field("token") String token, @Field("type") String type);
}
