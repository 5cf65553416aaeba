/*
 * Declares the app's HTTP endpoints as RxJava 1 Observables, with paths relative to the base URL
 * that RestApi gives Retrofit when it builds the implementation. Every call passes through
 * RestApi's interceptor, which adds shared device and app parameters plus a token: as query
 * parameters for GET, and as fields of a rebuilt form body for calls with a body. A @Field or
 * @Query value passed here replaces a shared parameter of the same name, as request_time does in
 * the notification calls. Results are typed as BaseResponseModel, ListResponseModel or RESTResult.
 */
package cn.callerio.news.net;

import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.model.RedPacketModel;
import cn.callerio.news.model.SignModel;
import cn.callerio.news.model.SystemInitModel;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.bean.UserCenterEntrance;
import com.lordenor.wxrd.bean.UserTaskInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * POSTs without fields, such as init() or sign(), go out with an empty body; the interceptor reads
 * that as no parameters and replaces it with a form carrying only the shared parameters and token.
 * A body that parses as an ApiError with isError() true is thrown during conversion instead of
 * being mapped to the declared type.
 */
public interface ApiService {
    /**
     * 系统初始化接口
     */
    @POST("v6/system/init.json")
    Observable<BaseResponseModel<SystemInitModel>> init();

    /**
     * 签到
     */
    @POST("v6/user/sign.json")
    Observable<BaseResponseModel<SignModel>> sign();

    /**
     * 签到分享回调
     */
    @FormUrlEncoded
    @POST("v6/user/sign_share_callback.json")
    Observable<BaseResponseModel<LocalAd>> signShareCallback(@Field("type") int signType);

    /**
     * 首页热点弹窗
     */
    @GET("v6/popup/get.json")
    Observable<BaseResponseModel<HomePopup>> popup();

    /**
     * 根据广告位置获取广告列表
     */
    @GET("v6/ad/lists.json")
    Observable<ListResponseModel<List<LocalAd>>> adList(@Query("image_type") int adType);

    /**
     * 请求开屏广告
     */
    @GET("v6/ad/openscreen.json")
    Observable<BaseResponseModel<LocalAd>> adOpenscreen(@Query("ad_area") String ad_area, @Query("display_density") String display_density);

    /**
     * 请求广告统计上报接口
     */
    @FormUrlEncoded
    @POST("v6/ad/census.json")
    Observable<ListResponseModel<List<Void>>> adCensus(@Field("data") String data);

    /**
     * 请求广告统计上报接口
     */
    @FormUrlEncoded
    @POST("v6/ad/baidu_census.json")
    Observable<BaseResponseModel<LocalAd>> adBaiduCensus(@Field("click_num") int clickNum, @Field("pos") int pos, @Field("catid") String adId);

    /**
     * 获取系统消息
     */
    @GET("v6/user/notification/system.json")
    Observable<ListResponseModel<List<SystemNotice>>> systemNoticeList(@Query("page") int page, @Query("request_time") long request_time);

    /**
     * 获取用户消息
     */
    @GET("v6/user/notification/reply.json")
    Observable<ListResponseModel<List<SystemNotice>>> userMessage(@Query("page") int page, @Query("request_time") long request_time);

    /**
     * 标记为已读
     */
    @FormUrlEncoded
    @POST("v6/user/notification/read.json")
    Observable<RESTResult> markRead(@Field("id") String id, @Field("request_time") long request_time);

    /**
     * 消息一键清除
     */
    @GET("v6/user/notification/clear.json")
    Observable<RESTResult> clearMessage(@Query("action") String action, @Query("request_time") long request_time);

    /**
     * 得到tab上任务
     */
    @GET("v6/user/task_nav.json")
    Observable<BaseResponseModel<UserCenterEntrance>> newBieTask();

    /**
     * 领取新手红包
     */
    @POST("v6/user/novice_red.json")
    Observable<BaseResponseModel<RedPacketModel>> userNoticeRed();

    /**
     * 领取邀请红包
     */
    @POST("v6/user/invite_red.json")
    Observable<BaseResponseModel<RedPacketModel>> inviteRed();

    /**
     * 领取奖励红包
     */
    @POST("v6/user/apprentice_red.json")
    Observable<BaseResponseModel<RedPacketModel>> apprenticeRed();

    /**
     * 用户任务
     */
    @POST("v6/user/task_new2.json")
    Observable<BaseResponseModel<UserTaskInfo>> userTaskNew();

    /**
     * 邀请参与用户接口
     */
    @FormUrlEncoded
    @POST("v6/user/invite_put.json")
    Observable<BaseResponseModel<Void>> userInvitePut(@Field("code") String to_code);

    /**
     * 标记清除新手任务入口的小红点
     */
    @GET("v6/clear/newuser.json")
    Observable<RESTResult> newNser();

    /**
     * 视频列表
     */
    @GET("v6/video/lists.json")
    Observable<BaseResponseModel<List<Article>>> videoList(@Query("page") int page);

    /**
     * 置顶文章
     */
    @POST("v6/article/top.json")
    Observable<BaseResponseModel<Article>> articleTop();

    /**
     * 文章分享
     */
    @FormUrlEncoded
    @POST("v6/article/share.json")
    Observable<BaseResponseModel<Void>> shareArticle(@Field("article_id") String articleId, @Field("type") String pos);

    /**
     * 用户安装应用已完成回调（用于下载完成安装后调用）
     */
    @FormUrlEncoded
    @POST("v6/ad/install.json")
    Observable<BaseResponseModel<Void>> appInstall(@Field("ad_id") int adId);

    /**
     * Sends device_id and uid explicitly, and these override the shared values of the same names.
     * An empty string therefore replaces the stored value, and addToken then drops the key from
     * the request entirely. A null value is skipped by Retrofit, which leaves the shared value in
     * place.
     */
    @FormUrlEncoded
    @POST("v6/count/start.json")
    Observable<BaseResponseModel<SystemInitModel>> countStart(@Field("device_id") String device_id, @Field("uid") String uid);

    /**
     * 获取配置文件
     */
    @GET("v6/config/explain.json")
    Observable<BaseResponseModel<ConfigExplainModel>> configExplain();

}
