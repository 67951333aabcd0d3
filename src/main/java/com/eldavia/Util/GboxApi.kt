/*
 * Declares the backend's Retrofit endpoints: each method names a path relative to the base URL
 * chosen in buildGboxApi and returns a Call that must be executed or enqueued to get the
 * Gson-parsed model. No method takes a token, because the client built alongside adds the
 * Authorization header and also rewrites responses of the page path.
 */
package com.eldavia.Util

import com.eldavia.model.MobileAlertModel
import com.eldavia.model.RazorpayOrderModel
import com.eldavia.model.ShopProductModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GboxApi {

    /**
     * Sends the image string and the isPro flag as query parameters; the reply carries the
     * hashtags and the remaining credits.
     */
    @GET("generateHashtag")
    fun getHashTags(
        @Query("image") image: String,
        @Query("isPro") isPro: Boolean
    ): Call<HashTagsModel>

    /**
     * The boolean is sent as the text true or false in the x-apicache-bypass header.
     */
    @GET("find-top9/{username}")
    @Deprecated(message = "This api won't be used anymore")
    fun getTop9(
        @Path("username") username: String,
        @Query("hash") hash: String,
        @Header("x-apicache-bypass") apiCache: Boolean
    ): Call<InstaTop9>

    @GET("getTop9")
    fun getTop9New(): Call<InstaTop9>

    @GET("get-instapostdata/{id}")
    fun getInstaPostDetail(@Path("id") id: String): Call<RepostModel>

    @GET("get-instadp")
    fun getInstaUserName(): Call<InstaUserNamePathModel>

    @GET("get-instadp/{username}")
    fun getUserProfile(
        @Path("username") username: String
    ): Call<InstaUserId>

    @GET("profile")
    fun getProfile(): Call<ProfileModel>

    @POST("order")
    fun postOrder(): Call<RazorpayOrderModel>

    @GET("purchase")
    fun getValidatePurchase(
        @Query("token") token: String,
        @Query("productId") productId: String
    ): Call<ValidatePurchaseModel>

    /**
     * Same path and queries as getValidatePurchase; only the model the reply is parsed into
     * differs.
     */
    @GET("purchase")
    fun getValidateSubscription(
        @Query("token") token: String,
        @Query("productId") productId: String
    ): Call<ValidateSubscriptionModel>


    @GET("instaconnect")
    fun getInstaconnect(
        @Query("code") code: String
    ): Call<InstaconnectModel>

    @GET("config")
    fun getConfig(): Call<ConfigModel>

    /**
     * Its response reaches callers with the content string also parsed into a data object by the
     * client's interceptor.
     */
    @GET("page")
    fun getPage(): Call<TaphereModel>

    @POST("pagePublish")
    fun publishTaphere(@Body taphereModel: TaphereModel): Call<TapherePublishResponseModel>

    @POST("nameSpaceAvailability")
    fun getNameSpace(@Body nameSpaceModel: NameSpaceModel): Call<NameSpaceResponseModel>

    @GET("namespaceSuggestion")
    fun getNameSpaceSuggestion(
        @Query("domain") domain: String
    ): Call<NameSpaceSuggestionModel>

    @GET("creativeElements")
    fun getCreativeElements(): Call<List<CreativeElementModel>>

    @GET("creativeFonts")
    fun getCreativeFonts(): Call<CreativeFontsModel>

    //store
    @GET("store/products")
    fun getFeaturedProducts(@Query("isFeatured") featured: Boolean = true): Call<List<ShopProductModel>>

    /**
     * Same path with no isFeatured query, while getFeaturedProducts sends isFeatured=true unless
     * told otherwise.
     */
    @GET("store/products")
    fun getAllProducts(): Call<List<ShopProductModel>>

    @GET("mobileAlerts")
    fun getMobileAlerts(
        @Query("version") version: String,
        @Query("platform") platform: String
    ): Call<MobileAlertModel>
}
