/*
 * Declares Retrofit calls for organisation members, organisations and their messages. Each returns
 * an Observable of the raw JSON body, so callers parse the answer and choose the schedulers. Paths
 * are relative to the base URL of the Retrofit instance that creates this interface. GET calls
 * send their arguments as query parameters, and the FormUrlEncoded POST calls send them as form
 * fields.
 */
package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The Yunfu organisation calls (members, organisations, organisation messages). */
public interface YunFuTongApi {
    @GET("api/yunfu/member/list")
    Observable<JSONObject> getMemberList(@Query("keyword") String keyword, @Query("page") int page, @Query("perPage") int perPage);

    @FormUrlEncoded
    @POST("api/yunfu/org/delete_member")
    Observable<JSONObject> deleteOrgMember(@Field("user_id") String userId, @Field("be_user_id") String beUserId, @Field("org_id") String orgId);

    @FormUrlEncoded
    @POST("api/yunfu/org/rename")
    Observable<JSONObject> updateOrgName(@Field("user_id") String userId, @Field("org_id") String orgId, @Field("org_name") String orgName);

    @GET("api/yunfu/org/mine")
    Observable<JSONObject> getMineOrgList(@Query("user_id") String userId);

    @GET("api/yunfu/org/can_join")
    Observable<JSONObject> userCanJoinOrg(@Query("user_id") String userId, @Query("org_id") String orgId);

    /**
     * user_ids is a single string, so the caller joins several members into it before the call.
     */
    @FormUrlEncoded
    @POST("api/yunfu/org/add_members")
    Observable<JSONObject> addMembersIntoOrg(@Field("user_ids") String userIds, @Field("org_id") String orgId);

    @GET("api/yunfu/msg/list")
    Observable<JSONObject> getOrgMsgList(@Query("user_id") String userId, @Query("page") int page, @Query("perPage") int perPage);

    @GET("api/yunfu/msg/log")
    Observable<JSONObject> getOrgMsgLog(@Query("id") String id);

    @FormUrlEncoded
    @POST("api/yunfu/msg/operate")
    Observable<JSONObject> operationOrgApply(@Field("user_id") String userId, @Field("user_status") String userStatus, @Field("id") String id);

    @GET("api/yunfu/msg/unread")
    Observable<JSONObject> getUnReadMsgNum(@Query("user_id") String userId);

    /**
     * The message id travels in the field named "id", although the parameter is msgId.
     */
    @FormUrlEncoded
    @POST("api/yunfu/msg/read")
    Observable<JSONObject> readOrgMsg(@Field("user_id") String userId, @Field("id") String msgId);
}
