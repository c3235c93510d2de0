/*
 * Declares the backend calls as Retrofit methods. Each void method that takes a Callback runs
 * asynchronously and delivers the parsed ImageReceiverModel to success, or an error to failure.
 * Three encodings are used: JSON bodies built from a JsonObject, multipart forms in which files go
 * as TypedFile parts, and one url-encoded form.
 */
package com.melnelia.mvb.api;

import com.google.gson.JsonObject;
import com.melnelia.mvb.Entities.ImageReceiverModel;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * The backend's requests sent through RestClient, each api.php?request=NAME, each answered with an
 * ImageReceiverModel. Multipart part names follow the HttpClient uploads of the same requests.
 */
public interface ApiService {

    /**
     * The image goes as a file part named "image" beside the user_id text part.
     */
    @Multipart
    @POST("/api.php?request=uploadPic")
    void uploadPic(@Part("user_id") String userId, @Part("image") TypedFile image, Callback<ImageReceiverModel> callback);

    /** Body: user_id, image_name (the part of the image's address after "userprofile/"). */
    @POST("/api.php?request=setprofilePic")
    void setprofilePic(@Body JsonObject body, Callback<ImageReceiverModel> callback);

    /** Body: user_id, image_name, as for setprofilePic. */
    @POST("/api.php?request=deleteProfilePic")
    void deleteProfilePic(@Body JsonObject body, Callback<ImageReceiverModel> callback);

    /** Body: user_id, suggestion (the text typed so far). */
    @POST("/api.php?request=getSearchSuggestion")
    void getSearchSuggestion(@Body JsonObject body, Callback<ImageReceiverModel> callback);

    /**
     * Sends a channel's name, description and picture together in one multipart request.
     */
    @Multipart
    @POST("/api.php?request=registerChannel")
    void registerChannel(@Part("user_id") String userId, @Part("channelName") String channelName,
                         @Part("channelDesc") String channelDesc, @Part("channelPic") TypedFile channelPic,
                         Callback<ImageReceiverModel> callback);

    /**
     * Sends only a new channel picture, with user_id, as multipart.
     */
    @Multipart
    @POST("/api.php?request=updateChannelImage")
    void updateChannelImage(@Part("user_id") String userId, @Part("channelPic") TypedFile channelPic,
                            Callback<ImageReceiverModel> callback);

    /**
     * Changes only text, the name and description, so plain form fields are used instead of a
     * multipart body.
     */
    @FormUrlEncoded
    @POST("/api.php?request=updateChannel")
    void updateChannel(@Field("user_id") String userId, @Field("channelName") String channelName,
                       @Field("channelDesc") String channelDesc, Callback<ImageReceiverModel> callback);

    /**
     * Uploads a video file and its image together, with the title, keywords, description, duration
     * and file size sent as text parts.
     */
    @Multipart
    @POST("/api.php?request=uploadVideos")
    void uploadVideos(@Part("user_id") String userId, @Part("channel_id") String channelId,
                      @Part("vdo_title") String title, @Part("keywords") String keywords,
                      @Part("vdodetail") String description, @Part("imgfile") TypedFile image,
                      @Part("vdofile") TypedFile video, @Part("duration") String duration,
                      @Part("filesize") String filesize, Callback<ImageReceiverModel> callback);

    /**
     * Updates a video's text fields and image, identified by vdo_id; no video file part is sent.
     */
    @Multipart
    @POST("/api.php?request=updateChannelVideos")
    void updateChannelVideos(@Part("user_id") String userId, @Part("channel_id") String channelId,
                             @Part("vdo_title") String title, @Part("keywords") String keywords,
                             @Part("vdodetail") String description, @Part("vdo_id") String videoId,
                             @Part("imgfile") TypedFile image, Callback<ImageReceiverModel> callback);

    /** Body: user_id, channel_id. */
    @POST("/api.php?request=getEarningHistory")
    void getEarningHistory(@Body JsonObject body, Callback<ImageReceiverModel> callback);

    /** Body: user_id, channel_id, claimLikes, claimAmount. */
    @POST("/api.php?request=channelEearningWithdraw")
    void channelEearningWithdraw(@Body JsonObject body, Callback<ImageReceiverModel> callback);
}
