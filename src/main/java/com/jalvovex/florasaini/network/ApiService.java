/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend: login and OTP, profile,
 * content and bucket listings, comments, coin and gift purchases, order capture, live and
 * video-call setup, direct messages, greetings and support forms. Retrofit builds the
 * implementation at runtime from the annotations, so each method only describes a request. Each
 * returns a Call that sends nothing until execute or enqueue runs, and a Call runs once, so a
 * retry needs clone. Paths are relative and resolve against the base URL given to the Retrofit
 * builder, which must end with a slash, and that builder's converter factory turns bodies and
 * replies into the model types. The methods share no state: callers pass the Authorization token
 * and the version value "v" on each call, as a query parameter on some endpoints and as a header
 * on others.
 */
package com.jalvovex.florasaini.network;

import com.jalvovex.florasaini.models.AskPojo;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.models.ContentPurchase.PurchaseResponse;
import com.jalvovex.florasaini.models.CustomerBucket;
import com.jalvovex.florasaini.models.GetLikes;
import com.jalvovex.florasaini.models.GreetingsList;
import com.jalvovex.florasaini.models.GreetingsQuota;
import com.jalvovex.florasaini.models.HelpSupport.CaptureConfigData;
import com.jalvovex.florasaini.models.HelpSupport.HelpSupport;
import com.jalvovex.florasaini.models.HomeModel;
import com.jalvovex.florasaini.models.HomePageResponse;
import com.jalvovex.florasaini.models.Likes;
import com.jalvovex.florasaini.models.Live;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.LoginModel;
import com.jalvovex.florasaini.models.LoginResponse;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.MenuBucket2;
import com.jalvovex.florasaini.models.MobileVerify;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.models.PrivateCallListModel;
import com.jalvovex.florasaini.models.PurchaseContentHistory;
import com.jalvovex.florasaini.models.PurchaseRewardHistory;
import com.jalvovex.florasaini.models.RequestGreeting;
import com.jalvovex.florasaini.models.RequestPrivateCallModel;
import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.models.TopFanBean;
import com.jalvovex.florasaini.models.UserStatsV2;
import com.jalvovex.florasaini.models.VideoCallSlotsResponse;
import com.jalvovex.florasaini.models.WardrobeResponse;
import com.jalvovex.florasaini.models.agoramodel.AgoraMain;
import com.jalvovex.florasaini.models.coinpackages.Coins;
import com.jalvovex.florasaini.models.coinpackages.CoinsAllPackages;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.ledger.Ledger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Obtain instances through Retrofit.create; one instance can build any number of calls, because
 * every request is described entirely by the arguments of a single method call.
 */
public interface ApiService {

    /**
     * Unauthenticated home feed page; the int arguments go out as decimal text, and a null String
     * argument is left out of the query string instead of being sent empty.
     */
    @GET("homepagev1")
    Call<HomeModel> getHomePage(@Query("age_restriction") int age_restriction, @Query("page") int page, @Query("platform") String platform, @Query("v") String v, @Query("artist_id") String artist_id);

    /**
     * Builds a form body from the map, so every key and value must be non-null or Retrofit throws
     * while building the request; a null Authorization header is simply omitted.
     */
    @POST("customers/requestotp")
    @FormUrlEncoded
    Call<Login> requestOtp(@Header("Authorization") String header, @FieldMap HashMap<String, String> map);

    /**
     * Sends MobileVerify as the request body, written by the registered converter factory rather
     * than as form fields; the reply is parsed into Login.
     */
    @POST("customers/verifyotp")
    Call<Login> verifyOtp(@Header("Authorization") String header, @Body MobileVerify obj);

    /**
     * Differs from verifyOtp only in its path; both take the same body and parse the reply into
     * Login, so choosing the wrong one reaches a different server flow with identical arguments.
     */
    @POST("customers/login/verifyotp")
    Call<Login> verifyLoginOtp(@Header("Authorization") String header, @Body MobileVerify obj);

    /**
     * Deactivation posts the map as form fields with "v" in the query, and parses the reply into
     * HomePageResponse rather than Login.
     */
    @POST("customers/deactivate")
    @FormUrlEncoded
    Call<HomePageResponse> deactivateAccount(@Header("Authorization") String authHeader,
                                           @FieldMap HashMap<String, String> body,
                                           @Query("v") String v);

    /**
     * Carries no Authorization header; the credentials travel only as form fields from the map,
     * and the trailing question mark in the path adds no parameter of its own.
     */
    @POST("customers/auth/login?")
    @FormUrlEncoded
    Call<Login> loginWithCredentials(@FieldMap HashMap<String, String> map, @Query("v") String v);

    /**
     * Same request shape as loginWithCredentials, with form fields from the map, "v" in the query
     * and a Login reply; a null map makes Retrofit throw IllegalArgumentException before anything
     * is sent.
     */
    @POST("customers/register?")
    @FormUrlEncoded
    Call<Login> register(@FieldMap HashMap<String, String> map, @Query("v") String v);

    /**
     * Profile read for the token's owner; the same arguments and reply type as getCustomerProfile,
     * and only the path differs.
     */
    @GET("customers/profilev2")
    Call<Login> getCustomerProfileV2(@Header("Authorization") String authHeader, @Query("v") String v);

    /**
     * Older profile path with the same signature as getCustomerProfileV2; both parse the reply
     * into Login.
     */
    @GET("customers/profile?")
    Call<Login> getCustomerProfile(@Header("Authorization") String authHeader, @Query("v") String v);

    /**
     * Paged purchase history; query parameters follow parameter order, so page 2, perpage 10 and v
     * "a" produce page=2&perpage=10&v=a.
     */
    @GET("customers/purchases?")
    Call<Coins> getCustomerPurchases(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Paged reward history with the same paging parameters as getCustomerPurchases, parsed into
     * PurchaseRewardHistory.
     */
    @GET("customers/rewards?")
    Call<PurchaseRewardHistory> getCustomerRewards(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Paged spending history; same paging shape as the purchase and reward lists, parsed into
     * PurchaseContentHistory.
     */
    @GET("customers/spendings?")
    Call<PurchaseContentHistory> getCustomerSpendings(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Per-artist statistics for the authorised customer, scoped by artist_id and platform.
     */
    @GET("customers/metaidsv3?")
    Call<UserStatsV2> getUserStats(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Fetches an Agora key for one channel; channel, customer_id and artist_id all go in the
     * query, and a null one is dropped rather than sent empty.
     */
    @GET("accounts/agora/dynamickey?")
    Call<AgoraMain> getAgoraDynamicKey(@Header("Authorization") String authHeader, @Query("channel") String channel, @Query("customer_id") String customer_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Same arguments and AgoraMain reply as getAgoraDynamicKey; only the aggregator path differs,
     * so the two keys come from different server routes.
     */
    @GET("accounts/agora/aggregator/dynamickey?")
    Call<AgoraMain> getAgoraAggregatorDynamicKey(@Header("Authorization") String authHeader, @Query("channel") String channel, @Query("customer_id") String customer_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Unauthenticated list of buckets for an artist and platform, parsed into MenuBucket2.
     */
    @GET("buckets/lists?")
    Call<MenuBucket2> getBucketLists(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * One of several methods on contents/lists; this one filters by bucket_id and pages with page
     * and perpage.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getContentLists(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * content_id is a path parameter: it must not be null, since Retrofit throws for a null path
     * value, and it is percent-encoded into the segment.
     */
    @GET("content/detailv1/{content_id}?")
    Call<Notification> getContentDetailV1(@Path("content_id") String content_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Same parameters as getContentDetailV1 but on the unversioned detail path; both parse into
     * Notification.
     */
    @GET("content/detail/{content_id}?")
    Call<Notification> getContentDetail(@Path("content_id") String content_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Adds parent_id to the getContentLists query, so children of one content item can be paged
     * within a bucket.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getContentListsByParent(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("parent_id") String parent_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Shares contents/lists with the two methods above; is_story is sent as the text "true" or
     * "false" and the method takes no paging parameters.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getStoryContents(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("bucket_id") String bucket_id, @Query("is_story") boolean isStory);

    /**
     * Content list on listsv1 with both age_restriction and parent_id; age_restriction is an int,
     * so it is always sent, even as 0.
     */
    @GET("contents/listsv1?")
    Call<MenuBucket> getContentListV1(@Query("age_restriction") int age_restriction, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("parent_id") String parent_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Sends the same query names as getContentListV1 except parent_id; parameter order differs, so
     * arguments of the same type are easy to swap by mistake.
     */
    @GET("contents/listsv1?")
    Call<MenuBucket> getContentListV1ByAge(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("age_restriction") int age_restriction, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Paged comments for one content_id; no Authorization header is taken.
     */
    @GET("comments/lists?")
    Call<Comment> getComments(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("content_id") String content_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Paged replies keyed by comment_id; parsed into the same Comment model as getComments.
     */
    @GET("commentreplies/lists?")
    Call<Comment> getCommentReplies(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("comment_id") String comment_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Coin packages for an artist and platform, without authorisation.
     */
    @GET("packages/lists?")
    Call<CoinsAllPackages> getCoinPackages(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Same parameters and CoinsAllPackages reply as getCoinPackages, but read from the Paytm
     * package path.
     */
    @GET("paytmpackages/lists?")
    Call<CoinsAllPackages> getPaytmPackages(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /**
     * Gift list filtered by type and live_type; either may be null, in which case that filter is
     * left out of the query.
     */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> getGiftsList(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("type") String type, @Query("live_type") String live_type, @Query("v") String v);


    /**
     * Public greetings addressed by artist_id in the path, paged by page; no Authorization header.
     */
    @GET("celebyte/artist/public/greetings/{artist_id}")
    Call<GreetingsList> getArtistGreetings(@Path("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page);

    /**
     * Authorised greetings list filtered by txn_type; shares the GreetingsList reply type with
     * getArtistGreetings.
     */
    @GET("shoutouts/greetings")
    Call<GreetingsList> getShoutoutGreetings(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("txn_type") String txn_type, @Query("page") int page);


    /**
     * Product list paged by page and filtered by type, parsed into WardrobeResponse.
     */
    @GET("products/lists?")
    Call<WardrobeResponse> getProducts(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page, @Query("type") String type);

    /**
     * Unauthenticated artist configuration, parsed into the Login model.
     */
    @GET("customers/artistconfig?")
    Call<Login> getArtistConfig(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);


    /**
     * POST with no body parameter, so Retrofit sends an empty body and only "v" travels in the
     * query.
     */
    @POST("customers/passbook/puchasestickers?")
    Call<ResponseBean> getPurchasedStickers(@Header("Authorization") String authHeader, @Query("v") String v);

    /**
     * Sticker on a comment, sent as form fields; no "v" parameter, and the reply is parsed into
     * GiftsAllPackages.
     */
    @POST("passbook/sendsticker/comment?")
    @FormUrlEncoded
    Call<GiftsAllPackages> sendStickerComment(@Header("Authorization") String authHeader, @FieldMap HashMap<String, String> map);

    /**
     * Same form shape and reply type as sendStickerComment, on the reply-on-comment path.
     */
    @POST("passbook/sendsticker/replyoncomment?")
    @FormUrlEncoded
    Call<GiftsAllPackages> sendStickerReplyOnComment(@Header("Authorization") String authHeader, @FieldMap HashMap<String, String> map);

    /**
     * New comment as form fields from body, with "v" in the query; reply parsed into ResponseBean.
     */
    @POST("customers/savecomment?")
    @FormUrlEncoded
    Call<ResponseBean> saveComment(@Header("Authorization") String authHeader,
                                 @FieldMap HashMap<String, String> body, @Query("v") String v);

    /**
     * Reply to a comment; same shape as saveComment, and which comment is answered must be among
     * the body fields.
     */
    @POST("customers/replyoncomment?")
    @FormUrlEncoded
    Call<ResponseBean> replyOnComment(@Header("Authorization") String authHeader,
                                    @FieldMap HashMap<String, String> body, @Query("v") String v);

    @POST("customers/changepassword?")
    @FormUrlEncoded
    Call<ResponseBean> changePassword(@Header("Authorization") String authHeader, @Field("email") String email, @Field("old_password") String old_password, @Field("new_password") String new_password, @Query("v") String v);

    /**
     * Each map entry becomes a multipart part named by its key and a null map value throws; a null
     * image part is simply not added.
     */
    @POST("customers/updateprofilev2")
    @Multipart
    Call<Login> updateProfileV2Multipart(@Header("Authorization") String authHeader, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part image);

    /**
     * Same path as updateProfileV2Multipart but form-encoded, with DeviceId and DeviceIp headers
     * and no "v"; a null header is omitted.
     */
    @POST("customers/updateprofilev2")
    @FormUrlEncoded
    Call<Login> updateProfileV2(@Header("Authorization") String authHeader,
                              @Header("DeviceId") String deviceId,
                              @Header("DeviceIp") String deviceIp,
                              @FieldMap HashMap<String, String> map);

    /**
     * POST without a body: content_id and the like flag, sent as "true" or "false", travel in the
     * query, and Retrofit supplies an empty body.
     */
    @POST("customers/like?")
    Call<Likes> setContentLike(@Header("Authorization") String authHeader, @Query("content_id") String content_id, @Query("like") boolean like, @Query("v") String v);

    /**
     * Takes no Authorization header; email is sent as a query parameter with an empty POST body.
     */
    @POST("customers/forgetpassword?")
    Call<ResponseBean> forgotPassword(@Query("email") String email, @Query("v") String v);

    /**
     * Paged store orders for the authorised customer and artist, in the same WardrobeResponse
     * model as product lists.
     */
    @GET("products/store/orders?")
    Call<WardrobeResponse> getStoreOrders(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page);

    /**
     * First of three methods on videocall/list; this one sends only page and parses into
     * PrivateCallListModel.
     */
    @GET("videocall/list")
    Call<PrivateCallListModel> getVideoCallList(@Header("Authorization") String authHeader, @Query("page") int page);

    /**
     * Free-form query built from a map of strings; the map and each value must be non-null, and
     * the reply is parsed into LoginResponse.
     */
    @GET("videocall/list")
    Call<LoginResponse> getVideoCalls(@Header("Authorization") String authHeader, @QueryMap HashMap<String, String> map);

    /**
     * Map values are Objects turned into text by toString unless the converter factory supplies a
     * string converter, so an Integer 3 is sent as "3".
     */
    @GET("videocall/list")
    Call<LoginResponse> getVideoCallsByFilter(@Header("Authorization") String authHeader, @QueryMap HashMap<String, Object> map);

    /**
     * Coin and XP balance for the authorised customer, parsed into Coins.
     */
    @GET("customers/getcoinsxp?")
    Call<Coins> getCoinsXp(@Header("Authorization") String authHeader, @Query("v") String v);

    /**
     * Poll vote as an empty-bodied POST; content_id and option_id travel in the query.
     */
    @POST("polls/submitresult?")
    Call<ResponseBean> submitPollResult(@Header("Authorization") String authHeader, @Query("content_id") String content_id, @Query("option_id") String option_id, @Query("v") String v);

    /**
     * Paged likes on one content item; no Authorization header is taken.
     */
    @GET("customers/content/likes?")
    Call<GetLikes> getContentLikes(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("content_id") String content_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /**
     * Form fields come from Object values turned into text by toString, so Boolean true becomes
     * "true"; a null value throws before sending.
     */
    @POST("customers/passbook/captureandroidorder/v2?")
    @FormUrlEncoded
    Call<InAppOrderStatus> captureAndroidOrder(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /**
     * Same field map and InAppOrderStatus reply as captureAndroidOrder, on the Paytm capture path.
     */
    @POST("customers/passbook/capturepaytmorder?")
    @FormUrlEncoded
    Call<InAppOrderStatus> capturePaytmOrder(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /**
     * Content purchase as form fields, with "v" in the query; the reply is parsed into
     * PurchaseResponse.
     */
    @POST("customers/passbook/purchasecontent?")
    @FormUrlEncoded
    Call<PurchaseResponse> purchaseContent(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /**
     * Gift send as form fields with "v" in the query; the reply shares the GiftsAllPackages model
     * with the gift listing.
     */
    @POST("customers/passbook/sendgift?")
    @FormUrlEncoded
    Call<GiftsAllPackages> sendGift(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /**
     * Form-encoded like sendGift but takes no "v", so none is sent; the reply is parsed into
     * PurchaseResponse.
     */
    @POST("customers/passbook/supersend?")
    @FormUrlEncoded
    Call<PurchaseResponse> superSend(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields);

    /**
     * Live purchase as form fields without "v"; the reply is parsed into HomePageResponse.
     */
    @POST("customers/passbook/purchaselive")
    @FormUrlEncoded
    Call<HomePageResponse> purchaseLive(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields);

    /**
     * Empty-bodied POST whose content_id, artist_id and platform all travel in the query; no "v"
     * parameter.
     */
    @POST("customers/content/view")
    Call<HomePageResponse> recordContentView(@Header("Authorization") String header,
                                          @Query("artist_id") String artist_id,
                                          @Query("platform") String platform,
                                          @Query("content_id") String content_id);

    /**
     * Question submission as form fields; the reply is parsed into the Comment model.
     */
    @POST("customers/asktoartist?")
    @FormUrlEncoded
    Call<Comment> submitAskToArtist(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /**
     * Public, paged question list addressed by artist_id in the path; no Authorization header.
     */
    @GET("customers/asktoartist/{artist_id}")
    Call<AskPojo> getAskToArtist(@Path("artist_id") String artist_id, @Query("platform") String platform, @Query("page") int page, @Query("v") String v);


    /**
     * Paged ledger filtered by txn_type; a null txn_type is left out, so the server sees no type
     * filter.
     */
    @GET("customers/passbook?")
    Call<Ledger> getPassbook(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("page") int page, @Query("platform") String platform, @Query("v") String v, @Query("txn_type") String txn_type);

    /**
     * Here "v" travels as a header rather than a query parameter; the order details are form
     * fields from the map.
     */
    @POST("products/store/purchase")
    @FormUrlEncoded
    Call<WardrobeResponse> purchaseProduct(@Header("Authorization") String authHeader,
                                         @Header("v") String v,
                                         @FieldMap HashMap<String, String> map);

    /**
     * No Authorization header; slot criteria come from an Object map whose values are turned into
     * text by toString.
     */
    @POST("videocall/getslots")
    @FormUrlEncoded
    Call<VideoCallSlotsResponse> getVideoCallSlots(@FieldMap HashMap<String, Object> fields);

    /**
     * room_id goes in the path and every other parameter comes from the map; the method takes no
     * Authorization parameter.
     */
    @GET("directline/messagehistory/{room_id}")
    Call<HomeModel> getDirectMessageHistory(@Path("room_id") String room_id, @QueryMap HashMap<String, String> map);

    /**
     * Empty-bodied POST; the token and "v" both travel as headers.
     */
    @POST("directline/createroom")
    Call<HomeModel> createDirectRoom(@Header("Authorization") String header,
                                  @Header("v") String v);

    /**
     * Text message as form fields, with "v" as a header; shares its path with
     * sendDirectMessageMultipart.
     */
    @FormUrlEncoded
    @POST("directline/sendmessage")
    Call<HomeModel> sendDirectMessage(@Header("Authorization") String header,
                                   @Header("v") String v,
                                   @FieldMap HashMap<String, String> map);

    /**
     * Multipart form of sendDirectMessage; a null image part is skipped, so text-only parts can go
     * through this path too.
     */
    @Multipart
    @POST("directline/sendmessage")
    Call<HomeModel> sendDirectMessageMultipart(@Header("Authorization") String header,
                                            @Header("v") String v,
                                            @PartMap Map<String, RequestBody> params,
                                            @Part MultipartBody.Part image);

    /**
     * artist_id fills the path and every filter comes from the map; the map must be non-null and
     * hold no null values.
     */
    @GET("lives/v2/upcoming/{artist_id}")
    Call<HomePageResponse> getUpcomingLives(@Path("artist_id") String artist_id, @QueryMap HashMap<String, String> map);

    /**
     * Live video request as form fields without "v"; the reply is parsed into Login.
     */
    @FormUrlEncoded
    @POST("lives/video/request")
    Call<Login> requestLiveVideo(@Header("Authorization") String header, @FieldMap HashMap<String, String> map);

    /**
     * Block status lookup keyed by customer_id, entity_id and artist_id, all sent in the query.
     */
    @GET("customer/live/blockstatus?")
    Call<Live> getLiveBlockStatus(@Header("Authorization") String header,
                               @Query("customer_id") String customer_id,
                               @Query("entity_id") String entity_id,
                               @Query("artist_id") String artist_id,
                               @Query("platform") String platform,
                               @Query("v") String v);

    /**
     * The path segment chooses which leaderboard is read; a null value throws, because path
     * parameters cannot be omitted.
     */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getLeaderboard(@Path("leaderboards") String leaderboard,
                                 @Query("platform") String platform,
                                 @Query("v") String v);

    /**
     * Takes only "v"; the configuration is parsed into CaptureConfigData.
     */
    @GET("getconfigdata")
    Call<CaptureConfigData> getCaptureConfig(@Query("v") String v);

    /**
     * No Authorization header; the form fields from the map form the whole submission.
     */
    @POST("captures")
    @FormUrlEncoded
    Call<HelpSupport> submitCaptures(@FieldMap HashMap<String, String> fields, @Query("v") String v);

    /**
     * General-purpose feedback form parsed into ResponseBean; the next three methods use other
     * paths and reply types.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback")
    Call<ResponseBean> submitFeedback(@Header("Authorization") String authHeader,
                                    @FieldMap HashMap<String, String> fields,
                                    @Query("v") String v);

    /**
     * Live-session feedback; same form shape as submitFeedback but parsed into HomePageResponse.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback/live")
    Call<HomePageResponse> submitLiveFeedback(@Header("Authorization") String authHeader,
                                            @FieldMap HashMap<String, String> fields,
                                            @Query("v") String v);

    /**
     * Same shape and reply type as submitLiveFeedback, on the general feedback path.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback/general")
    Call<HomePageResponse> submitGeneralFeedback(@Header("Authorization") String authHeader,
                                               @FieldMap HashMap<String, String> fields,
                                               @Query("v") String v);

    /**
     * Video-call feedback, the only feedback method whose reply is parsed into HomeModel.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback/videocall")
    Call<HomeModel> submitVideoCallFeedback(@Header("Authorization") String authHeader,
                                          @FieldMap HashMap<String, String> fields,
                                          @Query("v") String v);

    /**
     * Device details as form fields with "v" in the query; the reply is parsed into the Likes
     * model.
     */
    @FormUrlEncoded
    @POST("customers/updatedeviceinfo?")
    Call<Likes> updateDeviceInfo(@Header("Authorization") String authHeader,
                              @FieldMap HashMap<String, String> fields,
                              @Query("v") String v);

    /**
     * Sends the DeviceIp header beside the token and takes no "v"; the reply is parsed into
     * LoginModel.
     */
    @FormUrlEncoded
    @POST("customer/acceptanceactivity?")
    Call<LoginModel> submitAcceptanceActivity(@Header("Authorization") String authHeader,
                                            @Header("DeviceIp") String deviceIp,
                                            @FieldMap HashMap<String, String> map);

    /**
     * Join request for a video call, with "v" as a header and the call details as form fields.
     */
    @FormUrlEncoded
    @POST("videocall/join")
    Call<LoginModel> joinVideoCall(@Header("Authorization") String authHeader,
                                @Header("v") String v,
                                @FieldMap HashMap<String, String> map);

    /**
     * Same shape and LoginModel reply as joinVideoCall, on the update path.
     */
    @FormUrlEncoded
    @POST("videocall/update")
    Call<LoginModel> updateVideoCall(@Header("Authorization") String authHeader,
                                  @Header("v") String v,
                                  @FieldMap HashMap<String, String> map);

    /**
     * Object map form fields, turned into text by toString; no "v" parameter, and the reply is
     * parsed into RequestPrivateCallModel.
     */
    @FormUrlEncoded
    @POST("videocall/request")
    Call<RequestPrivateCallModel> requestVideoCall(@Header("Authorization") String authHeader,
                                                @FieldMap HashMap<String, Object> map);

    /**
     * Report carries DeviceId and DeviceIp headers like updateProfileV2; a null header is omitted,
     * not sent empty.
     */
    @FormUrlEncoded
    @POST("support/customer/report/content")
    Call<Login> reportContent(@Header("Authorization") String authHeader,
                           @Header("DeviceId") String deviceId,
                           @Header("DeviceIp") String deviceIp,
                           @FieldMap HashMap<String, String> map);

    /**
     * Retrofit binds parameters by annotation, not position, so placing the two path values before
     * the header changes nothing in the request.
     */
    @GET("customers/bucket/{customer_id}/{artist_id}?")
    Call<CustomerBucket> getCustomerBucket(@Path("customer_id") String customer_id, @Path("artist_id") String artist_id, @Header("Authorization") String authHeader, @Query("platform") String platform, @Query("v") String v);

    /**
     * Unauthenticated social login; the provider's details come from the map and are sent as form
     * fields.
     */
    @POST("customers/sociallogin?")
    @FormUrlEncoded
    Call<Login> socialLogin(@FieldMap HashMap<String, String> map, @Query("v") String v);

    /**
     * Greeting request from an Object map turned into text by toString; no "v" parameter.
     */
    @FormUrlEncoded
    @POST("shoutouts/greetings/request")
    Call<RequestGreeting> requestGreeting(@Header("Authorization") String auth, @FieldMap HashMap<String, Object> map);

    /**
     * Unauthenticated greeting quota for an artist and platform, parsed into GreetingsQuota.
     */
    @GET("shoutouts/greetings/usage")
    Call<GreetingsQuota> getGreetingsUsage(@Query("artist_id") String artistId,
                                        @Query("platform") String platform,
                                        @Query("v") String v);

    /*
     * The methods below are the names the screens call. Each one is the endpoint of the method
     * named in its comment, with the same parameters in the caller's order.
     */

    /** Same endpoint as getHomePage. */
    @GET("homepagev1")
    Call<HomeModel> getHomeData(@Query("age_restriction") int age_restriction, @Query("page") int page, @Query("platform") String platform, @Query("v") String v, @Query("artist_id") String artist_id);

    /** Same endpoint as getBucketLists. */
    @GET("buckets/lists?")
    Call<MenuBucket2> getMenuBuckets(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as getContentListV1ByAge. */
    @GET("contents/listsv1?")
    Call<MenuBucket> getMenuBucket(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("age_restriction") int age_restriction, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getContentLists. */
    @GET("contents/lists?")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getContentListsByParent. */
    @GET("contents/lists?")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("parent_id") String parent_id, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getStoryContents. */
    @GET("contents/lists?")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("bucket_id") String bucket_id, @Query("is_story") boolean isStory);

    /** Same endpoint as getContentListV1ByAge. */
    @GET("contents/listsv1?")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("bucket_id") String bucket_id, @Query("age_restriction") int age_restriction, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getContentDetailV1. */
    @GET("content/detailv1/{content_id}?")
    Call<Notification> getContentDetails(@Path("content_id") String content_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as getContentDetail. */
    @GET("content/detail/{content_id}?")
    Call<Notification> getNotification(@Path("content_id") String content_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as getContentDetail. */
    @GET("content/detail/{content_id}?")
    Call<Notification> getNotificationContent(@Path("content_id") String content_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as getUpcomingLives. */
    @GET("lives/v2/upcoming/{artist_id}")
    Call<HomePageResponse> getUpcomingEvents(@Path("artist_id") String artist_id, @QueryMap HashMap<String, String> map);

    /** Same endpoint as getGiftsList. */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> getGiftPackages(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("type") String type, @Query("live_type") String live_type, @Query("v") String v);

    /** Same endpoint as getGiftsList. */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> getGiftsAllPackages(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("type") String type, @Query("live_type") String live_type, @Query("v") String v);

    /** Same endpoint as sendGift. */
    @POST("customers/passbook/sendgift?")
    @FormUrlEncoded
    Call<GiftsAllPackages> buyGift(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /** Same endpoint as sendGift. */
    @POST("customers/passbook/sendgift?")
    @FormUrlEncoded
    Call<GiftsAllPackages> purchaseGift(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /** Same endpoint as sendStickerComment. */
    @POST("passbook/sendsticker/comment?")
    @FormUrlEncoded
    Call<GiftsAllPackages> postGift(@Header("Authorization") String authHeader, @FieldMap HashMap<String, String> map);

    /** Same endpoint as superSend (no "v"). */
    @POST("customers/passbook/supersend?")
    @FormUrlEncoded
    Call<PurchaseResponse> purchaseSuperComment(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields);

    /** Same endpoint as getCoinsXp. */
    @GET("customers/getcoinsxp?")
    Call<Coins> getCoins(@Header("Authorization") String authHeader, @Query("v") String v);

    /** Same endpoint as getCoinsXp. */
    @GET("customers/getcoinsxp?")
    Call<Coins> getCoinBalance(@Header("Authorization") String authHeader, @Query("v") String v);

    /** Same endpoint as getCustomerPurchases. */
    @GET("customers/purchases?")
    Call<Coins> getPurchaseHistory(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getCustomerSpendings. */
    @GET("customers/spendings?")
    Call<PurchaseContentHistory> getPurchaseContentHistory(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getCustomerRewards. */
    @GET("customers/rewards?")
    Call<PurchaseRewardHistory> getRewardHistory(@Header("Authorization") String authHeader, @Query("page") int page, @Query("perpage") int perpage, @Query("v") String v);

    /** Same endpoint as getPassbook. */
    @GET("customers/passbook?")
    Call<Ledger> getLedgerHistory(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("page") int page, @Query("platform") String platform, @Query("v") String v, @Query("txn_type") String txn_type);

    /** Same endpoint as captureAndroidOrder. */
    @POST("customers/passbook/captureandroidorder/v2?")
    @FormUrlEncoded
    Call<InAppOrderStatus> saveInAppPurchase(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /** Same endpoint as captureAndroidOrder. */
    @POST("customers/passbook/captureandroidorder/v2?")
    @FormUrlEncoded
    Call<InAppOrderStatus> postInAppOrder(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /** Same endpoint as captureAndroidOrder. */
    @POST("customers/passbook/captureandroidorder/v2?")
    @FormUrlEncoded
    Call<InAppOrderStatus> verifyInAppOrder(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /** Same endpoint as capturePaytmOrder. */
    @POST("customers/passbook/capturepaytmorder?")
    @FormUrlEncoded
    Call<InAppOrderStatus> checkInAppOrderStatus(@Header("Authorization") String header, @FieldMap HashMap<String, Object> fields, @Query("v") String v);

    /** Same endpoint as getCoinPackages. */
    @GET("packages/lists?")
    Call<CoinsAllPackages> getAllCoinPackages(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as saveComment. */
    @POST("customers/savecomment?")
    @FormUrlEncoded
    Call<ResponseBean> postComment(@Header("Authorization") String authHeader,
                                 @FieldMap HashMap<String, String> body, @Query("v") String v);

    /** Same endpoint as replyOnComment. */
    @POST("customers/replyoncomment?")
    @FormUrlEncoded
    Call<ResponseBean> postReplyComment(@Header("Authorization") String authHeader,
                                      @FieldMap HashMap<String, String> body, @Query("v") String v);

    /** Same endpoint as getAskToArtist. */
    @GET("customers/asktoartist/{artist_id}")
    Call<AskPojo> getQuestionList(@Path("artist_id") String artist_id, @Query("platform") String platform, @Query("page") int page, @Query("v") String v);

    /** Same endpoint as submitAskToArtist. */
    @POST("customers/asktoartist?")
    @FormUrlEncoded
    Call<Comment> postQuestion(@Header("Authorization") String header, @FieldMap HashMap<String, String> fields, @Query("v") String v);

    /** Same endpoint as getLeaderboard. */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getTopFans(@Path("leaderboards") String leaderboard,
                             @Query("platform") String platform,
                             @Query("v") String v);

    /** Same endpoint as getLeaderboard. */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getTopFanLeaderboard(@Path("leaderboards") String leaderboard,
                                       @Query("platform") String platform,
                                       @Query("v") String v);

    /** Same endpoint as loginWithCredentials (no Authorization header). */
    @POST("customers/auth/login?")
    @FormUrlEncoded
    Call<Login> login(@FieldMap HashMap<String, String> map, @Query("v") String v);

    /** Same endpoint as getCustomerProfileV2. */
    @GET("customers/profilev2")
    Call<Login> getProfile(@Header("Authorization") String authHeader, @Query("v") String v);

    /** Same endpoint as getCustomerProfileV2. */
    @GET("customers/profilev2")
    Call<Login> getUserProfile(@Header("Authorization") String authHeader, @Query("v") String v);

    /** Same endpoint as updateProfileV2Multipart. */
    @POST("customers/updateprofilev2")
    @Multipart
    Call<Login> updateProfile(@Header("Authorization") String authHeader, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part image);

    /** Same endpoint as updateDeviceInfo. */
    @FormUrlEncoded
    @POST("customers/updatedeviceinfo?")
    Call<Likes> postDeviceInfo(@Header("Authorization") String authHeader,
                            @FieldMap HashMap<String, String> fields,
                            @Query("v") String v);

    /** Same endpoint as submitAcceptanceActivity (DeviceIp header, no "v"). */
    @FormUrlEncoded
    @POST("customer/acceptanceactivity?")
    Call<LoginModel> registerUser(@Header("Authorization") String authHeader,
                                @Header("DeviceIp") String deviceIp,
                                @FieldMap HashMap<String, String> map);

    /** Same endpoint as getDirectMessageHistory. */
    @GET("directline/messagehistory/{room_id}")
    Call<HomeModel> getDirectLineMessages(@Path("room_id") String room_id, @QueryMap HashMap<String, String> map);

    /** Same endpoint as createDirectRoom. */
    @POST("directline/createroom")
    Call<HomeModel> getDirectLineRoom(@Header("Authorization") String header,
                                   @Header("v") String v);

    /** Same endpoint as sendDirectMessage. */
    @FormUrlEncoded
    @POST("directline/sendmessage")
    Call<HomeModel> sendDirectLineMessage(@Header("Authorization") String header,
                                       @Header("v") String v,
                                       @FieldMap HashMap<String, String> map);

    /** Same endpoint as sendDirectMessageMultipart. */
    @Multipart
    @POST("directline/sendmessage")
    Call<HomeModel> sendDirectLineMedia(@Header("Authorization") String header,
                                     @Header("v") String v,
                                     @PartMap Map<String, RequestBody> params,
                                     @Part MultipartBody.Part image);

    /** Same endpoint as getProducts. */
    @GET("products/lists?")
    Call<WardrobeResponse> getWardrobe(@Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page, @Query("type") String type);

    /** Same endpoint as getStoreOrders. */
    @GET("products/store/orders?")
    Call<WardrobeResponse> getWardrobeOrders(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page);

    /** Same endpoint as purchaseProduct. */
    @POST("products/store/purchase")
    @FormUrlEncoded
    Call<WardrobeResponse> purchaseStoreProduct(@Header("Authorization") String authHeader,
                                              @Header("v") String v,
                                              @FieldMap HashMap<String, String> map);

    /** Same endpoint as getArtistGreetings. */
    @GET("celebyte/artist/public/greetings/{artist_id}")
    Call<GreetingsList> getGreetings(@Path("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page);

    /** Same endpoint as getArtistGreetings. */
    @GET("celebyte/artist/public/greetings/{artist_id}")
    Call<GreetingsList> getGreetingsList(@Path("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("page") int page);

    /** Same endpoint as getShoutoutGreetings. */
    @GET("shoutouts/greetings")
    Call<GreetingsList> getGreetingsList(@Header("Authorization") String authHeader, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v, @Query("txn_type") String txn_type, @Query("page") int page);

    /** Same endpoint as getGreetingsUsage. */
    @GET("shoutouts/greetings/usage")
    Call<GreetingsQuota> getGreetingsQuota(@Query("artist_id") String artistId,
                                        @Query("platform") String platform,
                                        @Query("v") String v);

    /** Same endpoint as getVideoCallList. */
    @GET("videocall/list")
    Call<PrivateCallListModel> getPrivateCallList(@Header("Authorization") String authHeader, @Query("page") int page, @Query("status") String status);

    /** Same endpoint as getVideoCalls. */
    @GET("videocall/list")
    Call<LoginResponse> getVideoCallEvents(@Header("Authorization") String authHeader, @QueryMap HashMap<String, String> map);

    /** Same endpoint as getVideoCallsByFilter. */
    @GET("videocall/list")
    Call<LoginResponse> getVideoCallRequests(@Header("Authorization") String authHeader, @QueryMap HashMap<String, Object> map);

    /** Same endpoint as getVideoCallsByFilter. */
    @GET("videocall/list")
    Call<LoginResponse> getVideoCallListObjectQuery(@Header("Authorization") String authHeader, @QueryMap HashMap<String, Object> map);

    /** Same endpoint as requestVideoCall. */
    @FormUrlEncoded
    @POST("videocall/request")
    Call<RequestPrivateCallModel> requestPrivateCall(@Header("Authorization") String authHeader,
                                                  @FieldMap HashMap<String, Object> map);

    /** Same endpoint as requestLiveVideo. */
    @FormUrlEncoded
    @POST("lives/video/request")
    Call<Login> requestOneOnOneCall(@Header("Authorization") String header, @FieldMap HashMap<String, String> map);

    /** Same endpoint as getAgoraDynamicKey (private video calls). */
    @GET("accounts/agora/dynamickey?")
    Call<AgoraMain> getAgoraKeys(@Header("Authorization") String authHeader, @Query("channel") String channel, @Query("customer_id") String customer_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as getAgoraAggregatorDynamicKey (live events). */
    @GET("accounts/agora/aggregator/dynamickey?")
    Call<AgoraMain> getAgoraTokens(@Header("Authorization") String authHeader, @Query("channel") String channel, @Query("customer_id") String customer_id, @Query("artist_id") String artist_id, @Query("platform") String platform, @Query("v") String v);

    /** Same endpoint as submitCaptures (no Authorization header). */
    @POST("captures")
    @FormUrlEncoded
    Call<HelpSupport> submitHelpQuery(@FieldMap HashMap<String, String> fields, @Query("v") String v);

}
