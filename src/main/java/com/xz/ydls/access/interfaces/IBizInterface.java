/*
 * Declares the client's server operations: login and SMS codes, ring and music catalogue queries,
 * search, favourites, user works, logging and the biz account and setting calls. The two upload
 * methods report through an afinal AjaxCallBack; every other method returns its response object
 * directly, so its result is ready when the call returns. Some calls form pairs: a code sent by
 * sendLoginCode or send_Account_Sms is later passed back to login or open_Account.
 */
package com.xz.ydls.access.interfaces;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.FindMobileByImsiResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.OpenAccountResp;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryRandomRingListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QueryRingInfoResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.access.model.resp.QuerySuggestListResp;
import com.xz.ydls.access.model.resp.QueryUserInfoResp;
import com.xz.ydls.access.model.resp.QueryWorkListResp;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;

import net.tsz.afinal.http.AjaxCallBack;

public interface IBizInterface {

    /**
     * 上传文件
     *
     * @param filePath
     */
    void upload(String filePath, AjaxCallBack<String> ajaxCallBack);

    /**
     * 上传铃声文件
     *
     * @param filePath
     */
    void uploadRing(String filePath, AjaxCallBack<String> ajaxCallBack);


    /**
     * 发送登录验证码
     *
     * @param recipients
     * @return
     */
    BaseResp sendLoginCode(String recipients);


    /**
     * 下发短信
     *
     * @param recipients
     * @param template_id
     * @param serial_id
     * @return
     */
    SendSmsResp sendSms(String recipients, Integer template_id, String serial_id);

    /**
     * 提交建议
     *
     * @param content
     * @param email
     * @param imei
     * @param user_id
     * @param client_version
     * @return
     */
    BaseResp submitAdvice(String content,
                          String email,
                          String imei,
                          Integer user_id,
                          String client_version,
                          String user_token);

    /**
     * 检查版本信息
     *
     * @return
     */
    CheckVersionResp checkVersion();

    /**
     * 查询声音详情
     *
     * @param ringId
     * @return
     */
    QueryRingInfoResp queryRingInfo(String ringId);

    /**
     * 保存日志
     *
     * @param req
     * @return
     */
    BaseResp saveLog(SaveLogReq req);

    /**
     * 保存错误日志
     *
     * @param imei
     * @param user_id
     * @param error
     * @param cause
     * @param trace
     * @return
     */
    BaseResp saveErrorLog(String imei, Integer user_id, String error, String cause, Throwable trace);


    /**
     * 登陆
     *
     * @param user_name
     * @param security_code
     * @return
     */
    LoginResp login(String user_name, String security_code);

    /**
     * 修改头像
     *
     * @param avatar
     * @return
     */
    BaseResp editAvatar(String avatar, String user_token);

    /**
     * 修改昵称
     *
     * @param nick_name
     * @return
     */
    BaseResp editNickName(String nick_name, String user_token);

    /**
     * 查询搜索列表列表
     *
     * @param key
     * @param channel_id
     * @return
     */
    QuerySearchListResp querySearchList(String key, String channel_id, int page, int page_size);

    /**
     * 查询搜索提示列表
     *
     * @param key
     * @return
     */
    QuerySuggestListResp querySuggestList(String key);

    /**
     * 查询热词
     *
     * @return
     */
    QueryHotWordListResp queryHotWordList();

    /**
     * 查询我的收藏列表
     *
     * @param token
     * @return
     */
    QueryCollectListResp queryCollectList(String token, int page, int page_size);

    /**
     * 查询铃声频道列表
     *
     * @param token
     * @return
     */
    QueryRingChannelListResp queryRingChannelList(Integer token);

    /**
     * 查询铃声频道内容列表
     *
     * @param token
     * @return
     */
    QueryRingChannelContentResp queryRingChannelContent(String token, Integer channel_id, int page, int page_size);

    /**
     * 查询内容配置
     *
     * @return
     */
    QueryConfigInfoResp queryConfigInfo();

    /**
     * 获取首页数据
     *
     * @return
     */
    QueryHomeDataResp queryHomeData();

    /**
     * 获取随机铃声列表
     *
     * @return
     */
    QueryRandomRingListResp queryRandomRingList();

    /**
     * 查询用户信息
     *
     * @param token
     * @return
     */
    QueryUserInfoResp queryUserInfo(String token);

    /**
     * collect and unCollect take the same arguments and return CollectResp; ring_id is an Integer
     * here while saveWork and deleteWork pass the ring id as a String.
     */
    CollectResp collect(String token, Integer ring_id, String channel_id);

    /**
     * Undoes collect for the same token, ring and channel.
     */
    CollectResp unCollect(String token, Integer ring_id, String channel_id);

    /**
     * 查询推荐铃声列表
     *
     * @return
     */
    QueryRecommendListResp queryRecommendList(Integer count, int page, int page_size);

    /**
     * Takes no arguments, unlike queryRingChannelList, which needs an Integer.
     */
    QueryRingChannelIndexListResp queryRingChannelIndexList();

    /**
     * Lists the token owner's works in one call, without the page and page_size arguments that the
     * collect and search queries take.
     */
    QueryWorkListResp queryWorkList(String token);

    /**
     * Creates a work for the token owner from a name, description, avatar and ring id; the result
     * is only a BaseResp.
     */
    BaseResp saveWork(String token, String name, String description, String avatar, String ringId);

    BaseResp deleteWork(String token, String ringId);

    /**
     * Takes no arguments, so the caller passes no number or device identity; the response type is
     * FindMobileByImsiResp.
     */
    FindMobileByImsiResp find_mobile();

    /**
     * The code sent to this mobile is what open_Account expects as its code argument for the same
     * mobile.
     */
    BaseResp send_Account_Sms(String mobile);

    OpenAccountResp open_Account(String mobile, String code);

    /**
     * resource_type is an Integer and resource_id a String, unlike the Integer ring ids used by
     * collect.
     */
    SetCrbtResp verifySet(String mobile, String verify_code, Integer resource_type, String resource_id);

    /**
     * Takes the same four arguments and returns the same SetCrbtResp type as verifySet.
     */
    SetCrbtResp openSet(String mobile, String verify_code, Integer resource_type, String resource_id);
}
