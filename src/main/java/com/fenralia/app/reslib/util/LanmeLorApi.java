package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The CMS backend's calls; the paths are relative to the base URL setting. */
public interface LanmeLorApi {
    @GET("api/app/config")
    Observable<JSONObject> getAppConfig();

    @GET("api/theme/list")
    Observable<JSONObject> getTheme(@Query("page") int page, @Query("perPage") int perPage);

    @GET("api/app/number_guide")
    Observable<JSONObject> getNumberGuide();

    /** Signs in a user (the sign-in stand-in's call). */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<JSONObject> login(@Field("mobile") String mobile, @Field("password") String password);

    /** A page of a catalog's content (data.meta, data.components, data.paging). */
    @GET("api/content/list")
    Observable<JSONObject> getArticleList(@Query("catalog_id") String catalogId, @Query("page") int page, @Query("perPage") int perPage);

    /** A page of a catalog's content whose title holds the keyword ("" for all). */
    @GET("api/content/search")
    Observable<JSONObject> getContentListWidthKeyWord(@Query("catalog_id") String catalogId, @Query("page") int page,
            @Query("perPage") int perPage, @Query("platform") String platform, @Query("keyword") String keyword);

    /** The catalogs of a kind (data.meta). */
    @GET("api/catalog/list")
    Observable<JSONObject> getCmsCatalogList(@Query("type") int type);

    /** A channel's programme guide around a day (data.meta: days). */
    @GET("api/live/programs")
    Observable<JSONObject> getLiveProgramList(@Query("channel_id") long channelId, @Query("date") String date);

    /** A user's appointments of a status (1 booked, 2 ended), optionally of one channel (content_id). */
    @GET("api/appointment/list")
    Observable<JSONObject> getAppointmentList(@Query("user_id") String userId, @Query("status") int status,
            @Query("content_id") String contentId, @Query("page") int page, @Query("perPage") int perPage);

    /** Books a programme (data.id: the appointment). */
    @FormUrlEncoded
    @POST("api/appointment/add")
    Observable<JSONObject> appointment(@retrofit2.http.FieldMap java.util.Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/appointment/cancel")
    Observable<JSONObject> cancelAppointment(@retrofit2.http.FieldMap java.util.Map<String, Object> params);

    /** One page of an author's content for one menu tab. */
    @GET("api/author/menu/content")
    Observable<JSONObject> getAuthorMenuContent(@Query("userId") String userId, @Query("menuId") String menuId,
                                                @Query("page") int page);

    /** A catalog's sub-catalogs (the live pane's channels). */
    @GET("api/catalog/children")
    Observable<JSONObject> getCatalogChildren(@Query("catalog_id") String catalogId);

    /** A page of a catalog's content. */
    @GET("api/catalog/contents")
    Observable<JSONObject> getCatalogContents(@Query("catalog_id") String catalogId, @Query("page") int page,
            @Query("perPage") int perPage);

    /** The weather at a place (lat, lng). */
    @GET("api/weather")
    Observable<JSONObject> getWeather(@Query("lat") String lat, @Query("lng") String lng, @Query("type") String type,
            @Query("source") String source);

    /** One article's detail (its counts and whether it can still be read) for a user. */
    @GET("api/article/detail")
    Observable<JSONObject> getArticleDetail(@Query("id") long id, @Query("catid") String catid,
            @Query("userid") String userid, @Query("timestamp") String timeStamp);

    /** The user's like state: of one id (isList 0, data.isSupport) or of comma-joined ids (isList 1, data.{id: 1/0}). */
    @GET("api/support/state")
    retrofit2.Call<JSONObject> getArticleSupport(@Query("ids") String ids, @Query("uid") String uid, @Query("type") int type, @Query("isList") int isList);

    /** The user's collections (data.meta[]: source, source_id, id), paged by page/perPage in the map. */
    @GET("api/collection/list")
    Observable<JSONObject> getCollectionList(@Query("userid") String userid, @retrofit2.http.QueryMap java.util.Map<String, String> params);

    @GET("api/search/app")
    Observable<JSONObject> searchApp(@Query("keyword") String keyword, @Query("page") int page, @Query("perPage") int perPage);

    @GET("api/search/article")
    Observable<JSONObject> searchArticle(@Query("keyword") String keyword, @Query("spider_userid") String spiderUserId,
                                         @Query("page") int page, @Query("perPage") int perPage);

    /** attention 1 follows the spider author userId, 0 unfollows. */
    @FormUrlEncoded
    @POST("api/spider/attention")
    Observable<JSONObject> spiderAttention(@Field("spider_userid") String spiderUserId, @Field("userId") String userId,
                                           @Field("attention") int attention);

    @GET("api/spider/author")
    Observable<JSONObject> getSpiderAuthor(@Query("userId") String userId);

    /** A live room's recommended items (data.meta[], data.paging). */
    @GET("api/live/recommend")
    Observable<JSONObject> getXmlRecommendList(@Query("type") int type, @Query("page") int page, @Query("perPage") int perPage);

    /** Questions (data.meta[]: id, title, userId, isConcern, hotInteractionreply) whose title holds the keyword. */
    @GET("api/answer/question/list")
    Observable<JSONObject> getQuestionList(@Query("keyword") String keyword, @Query("userid") String userid,
                                           @Query("page") int page, @Query("perPage") int perPage);

    /** The user's Q&A lists: kind dynamic, agree, reply, question or concern. */
    @GET("api/answer/my/{kind}")
    Observable<JSONObject> getMyAnswerList(@retrofit2.http.Path("kind") String kind, @Query("userid") String userid,
                                           @Query("page") int page, @Query("perPage") int perPage);

    /** Toggles the user's follow of a question. */
    @FormUrlEncoded
    @POST("api/answer/concern")
    Observable<JSONObject> addConcern(@Field("interaction_id") int interactionId, @Field("userid") String userid,
                                      @Field("type") int type);

    /** A question with its answers (data: id, title, replies[]). */
    @GET("api/answer/question")
    Observable<JSONObject> getQuestion(@Query("id") int id);

    /** One answer (data: id, content, interactionId). */
    @GET("api/answer/reply")
    Observable<JSONObject> getAnswer(@Query("id") int id);

    /** Reports a user (the author of what was reported) for a reason. */
    @FormUrlEncoded
    @POST("api/report/add")
    Observable<JSONObject> report(@Field("userId") String userId, @Field("reason") String reason);

    /** A page of a catalog's content by a map of catalog_id, page, perPage (the content list). */
    @GET("api/content/list")
    Observable<JSONObject> getArticleCmsList(@retrofit2.http.QueryMap java.util.Map<String, Object> params);

    /** One item's detail as data.meta, looked up in every catalog's content. */
    @GET("api/content/detail")
    Observable<JSONObject> getArticleByIdWidthNidV2(@Query("id") String id, @Query("catid") String catid, @Query("nid") String nid);

    /** The playback url (data.url) of a live channel's review address between two times (ms). */
    @GET("api/live/playback")
    Observable<JSONObject> getLivePlayBackUrl(@Query("review_url") String reviewUrl, @Query("code") String code,
                                              @Query("start") long startMs, @Query("end") long endMs);

    /** The public-account tags (data.meta[]: authorTagId, authorTagName). */
    @GET("api/publicnumber/tags")
    Observable<JSONObject> getPublicNumberTags(@Query("access_token") String accessToken, @Query("userid") String userid);

    /** A page of a tag's public accounts (data.meta, data.paging: total pages, currentPage). */
    @GET("api/publicnumber/list")
    Observable<JSONObject> getPublicNumberList(@Query("access_token") String accessToken, @Query("page") String page,
                                               @Query("perPage") String perPage, @Query("tag_id") String tagId);

    /** The accounts the token's user follows (data.meta, data.paging). */
    @GET("api/publicnumber/my")
    Observable<JSONObject> getMyPublicNumbers(@Query("access_token") String accessToken, @Query("page") int page, @Query("type") int type);

    /** A page of the videos of the accounts the token's user follows (data.meta: articles). */
    @GET("api/publicnumber/videos")
    Observable<JSONObject> getLanmeLorAttentionList(@Query("id") String id, @Query("page") int page, @Query("perPage") int perPage,
                                                    @Query("access_token") String accessToken);

    /** Writes a comment (articleId) or a reply (replyId): content, userid, nickname, type. */
    @FormUrlEncoded
    @POST("api/comment/add")
    Observable<JSONObject> addComment(@retrofit2.http.FieldMap java.util.Map<String, Object> params);

    /** Likes (support 1) or unlikes (support 0) an item for a user. */
    @FormUrlEncoded
    @POST("api/support/add")
    Observable<JSONObject> addSupport(@Field("id") String id, @Field("uid") String uid, @Field("type") int type,
                                      @Field("support") int support);

    /** Whether a user collected an item (data.collected 1/0). */
    @GET("api/collection/state")
    Observable<JSONObject> getCollectionState(@Query("userid") String userid, @Query("source_id") String sourceId);

    /** Collects (collect 1) or uncollects (collect 0) an item for a user. */
    @FormUrlEncoded
    @POST("api/collection/add")
    Observable<JSONObject> addCollection(@Field("userid") String userid, @Field("source") int source,
                                         @Field("source_id") String sourceId, @Field("collect") int collect);

    /** A channel's programme guide from `before` days before the date to `after` days after it (data.meta: days). */
    @GET("api/live/programs")
    Observable<JSONObject> getLiveProgramListByDays(@Query("channel_id") long channelId, @Query("date") String date,
                                                    @Query("before") int before, @Query("after") int after);

    /** A page of an article's top-level comments, newest first (data.meta[]: commentid, content, nickname). */
    @GET("api/comment/list")
    Observable<JSONObject> getCommentList(@Query("type") int type, @Query("articleId") String articleId, @Query("page") int page,
                                          @Query("perPage") int perPage, @Query("userid") String userid);

    /** Reports a read of an article (counted in its hitCount). */
    @FormUrlEncoded
    @POST("api/read/report")
    Observable<JSONObject> readStatistics(@Field("id") String id, @Field("type") int type, @Field("status") int status);

    /** A page of the replies under a head comment, newest first (data.meta[]: replyid, content, nickname; data.paging); userid and type may be left out. */
    @GET("api/comment/replies")
    Observable<JSONObject> getReplyCommentList(@Query("commentId") String commentId, @Query("page") int page, @Query("perPage") int perPage,
                                               @Query("userid") String userid, @Query("type") Integer type);
}
