/*
 * Turns each IBizInterface call into a blocking HTTP form POST through the one helper post, which
 * builds the body, sends it, checks the status and deserializes the JSON into the requested
 * response type. The public methods only choose the ApiUrl address, the response class and the
 * name/value pairs. Each call blocks until the server answers or a 15-second timeout fires, so
 * callers run it off the Android main thread. Failures surface as unchecked exceptions that
 * callers must catch.
 */
package com.xz.ydls.access.impls;

import android.util.Log;

import com.google.gson.Gson;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.ydls.BuildConfig;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.interfaces.IBizInterface;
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

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 业务接口实现: 每个方法以表单 POST 到 ApiUrl 的地址, 参数名即 IBizInterface 的参数名,
 * 另带客户端版本号 version_code; 返回的 JSON 用 Gson 读成声明的响应类.
 * 请求失败或非 200 响应抛出异常, 由调用方的 onError 处理.
 */
class BizInterfaceImpl implements IBizInterface {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a slow server can hold a
     * call for about 15 s to connect and up to 15 s again between reads.
     */
    private static final int TIMEOUT = 15000;
    /**
     * One Gson instance decodes every response, and Gson instances may be shared by concurrent
     * calls.
     */
    private final Gson mGson = new Gson();

    /**
     * POST 表单并解析响应
     *
     * @param params 参数名与参数值交替, 值为 null 的参数不发送
     */
    private <T> T post(String url, Class<T> clazz, Object... params) {
        // Declared outside the try so that finally can disconnect it whichever step fails.
        HttpURLConnection conn = null;
        try {
            // version_code always comes first, so the body is never empty and each further pair is
            // prefixed with '&'. Example: post(url, X.class, "key", "a b", "page", 2) sends
            // version_code=<VERSION_CODE>&key=a+b&page=2.
            StringBuilder form = new StringBuilder("version_code=" + BuildConfig.VERSION_CODE);
            // Steps two at a time over alternating names and values, so callers must always pass
            // complete pairs; an odd-length array would index past its end.
            for (int i = 0; i < params.length; i += 2) {
                // A null value drops the whole pair instead of sending the text "null", so
                // optional Integer arguments such as user_id may be null. Only values are
                // URL-encoded; names are appended as they are and must already be form-safe.
                if (params[i + 1] != null) {
                    form.append('&').append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
            }
            // The body is turned into bytes before the connection opens, in the same UTF-8 that
            // the Content-Type header declares.
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            // The cast assumes ApiUrl returns http or https addresses.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            // Must be set before getOutputStream, or the connection refuses to hand out a stream
            // for the body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Closing the stream in try-with-resources completes the request body before the
            // response code is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            // Any status other than 200 counts as failure, including other 2xx codes such as 204.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("请求失败: " + url + " " + conn.getResponseCode());
            }
            // The response is read as UTF-8 whatever charset the server names in its headers.
            try (Reader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson maps JSON keys onto fields of the same name, so response classes must keep
                // server spellings such as show_msg. Malformed JSON raises Gson's own runtime
                // exceptions, which this method does not catch and which reach the caller
                // unwrapped.
                T resp = mGson.fromJson(reader, clazz);
                // Gson yields null for an empty body, and turning that into an IOException means
                // callers never receive a null response.
                if (resp == null) {
                    throw new IOException("响应为空: " + url);
                }
                return resp;
            }
        } catch (IOException e) {
            // Wraps the checked exception because post and its callers declare none, and the
            // original IOException stays available as the cause.
            throw new UncheckedIOException(e);
        } finally {
            if (conn != null) {
                // Runs after success or failure; on success the response has already been fully
                // read into the returned object.
                conn.disconnect();
            }
        }
    }

    @Override
    public void upload(String filePath, AjaxCallBack<String> ajaxCallBack) {
        throw new UnsupportedOperationException("upload: ApiUrl has no upload address");
    }

    @Override
    public void uploadRing(String filePath, AjaxCallBack<String> ajaxCallBack) {
        throw new UnsupportedOperationException("uploadRing: ApiUrl has no upload address");
    }

    @Override
    public BaseResp sendLoginCode(String recipients) {
        // Each wrapper only lists name/value pairs, and those names are the exact form keys the
        // server receives, so renaming a key here changes what is sent.
        return post(ApiUrl.getSendLoginCodeUrl(), BaseResp.class, "recipients", recipients);
    }

    @Override
    public SendSmsResp sendSms(String recipients, Integer template_id, String serial_id) {
        // template_id goes through String.valueOf, so 7 is sent as "7" and null leaves the field
        // out.
        return post(ApiUrl.getSendSmsUrl(), SendSmsResp.class, "recipients", recipients, "template_id", template_id,
                "serial_id", serial_id);
    }

    @Override
    public BaseResp submitAdvice(String content, String email, String imei, Integer user_id, String client_version,
                                 String user_token) {
        // Any of these six fields that is null is simply left out of the form.
        return post(ApiUrl.getSubmitAdviceUrl(), BaseResp.class, "content", content, "email", email, "imei", imei,
                "user_id", user_id, "client_version", client_version, "user_token", user_token);
    }

    @Override
    public CheckVersionResp checkVersion() {
        // Sends no form fields other than version_code.
        return post(ApiUrl.getCheckVersionUrl(), CheckVersionResp.class);
    }

    @Override
    public QueryRingInfoResp queryRingInfo(String ringId) {
        // The key is the camel-case ringId, as in saveWork and deleteWork, while most other keys
        // use snake_case.
        return post(ApiUrl.getQueryRingInfoUrl(), QueryRingInfoResp.class, "ringId", ringId);
    }

    @Override
    public BaseResp saveLog(SaveLogReq req) {
        // Only these two getters are sent, and a null from either drops its field.
        return post(ApiUrl.getSaveLogUrl(), BaseResp.class, "type", req.getType(), "other_operate_type",
                req.getOther_operate_type());
    }

    @Override
    public BaseResp saveErrorLog(String imei, Integer user_id, String error, String cause, Throwable trace) {
        // The Throwable is flattened to text with Log.getStackTraceString, and a null trace leaves
        // the trace field out.
        return post(ApiUrl.getSaveErrorLogUrl(), BaseResp.class, "imei", imei, "user_id", user_id, "error", error,
                "cause", cause, "trace", trace == null ? null : Log.getStackTraceString(trace));
    }

    @Override
    public LoginResp login(String user_name, String security_code) {
        return post(ApiUrl.getLoginUrl(), LoginResp.class, "user_name", user_name, "security_code", security_code);
    }

    @Override
    public BaseResp editAvatar(String avatar, String user_token) {
        return post(ApiUrl.getEditAvatarUrl(), BaseResp.class, "avatar", avatar, "user_token", user_token);
    }

    @Override
    public BaseResp editNickName(String nick_name, String user_token) {
        return post(ApiUrl.getEditNickNameUrl(), BaseResp.class, "nick_name", nick_name, "user_token", user_token);
    }

    @Override
    public QuerySearchListResp querySearchList(String key, String channel_id, int page, int page_size) {
        // page and page_size are primitive ints and are therefore always sent, even when 0.
        return post(ApiUrl.getQuerySearchListUrl(), QuerySearchListResp.class, "key", key, "channel_id", channel_id,
                "page", page, "page_size", page_size);
    }

    @Override
    public QuerySuggestListResp querySuggestList(String key) {
        return post(ApiUrl.getQuerySuggestListUrl(), QuerySuggestListResp.class, "key", key);
    }

    @Override
    public QueryHotWordListResp queryHotWordList() {
        return post(ApiUrl.getQueryHotWordListUrl(), QueryHotWordListResp.class);
    }

    @Override
    public QueryCollectListResp queryCollectList(String token, int page, int page_size) {
        return post(ApiUrl.getQueryCollectListUrl(), QueryCollectListResp.class, "token", token, "page", page,
                "page_size", page_size);
    }

    @Override
    public QueryRingChannelListResp queryRingChannelList(Integer token) {
        return post(ApiUrl.getQueryRingChannelListUrl(), QueryRingChannelListResp.class, "token", token);
    }

    @Override
    public QueryRingChannelContentResp queryRingChannelContent(String token, Integer channel_id, int page,
                                                               int page_size) {
        return post(ApiUrl.getQueryRingChannelContentUrl(), QueryRingChannelContentResp.class, "token", token,
                "channel_id", channel_id, "page", page, "page_size", page_size);
    }

    @Override
    public QueryConfigInfoResp queryConfigInfo() {
        return post(ApiUrl.getQueryConfigInfoUrl(), QueryConfigInfoResp.class);
    }

    @Override
    public QueryHomeDataResp queryHomeData() {
        return post(ApiUrl.getQueryHomeDataUrl(), QueryHomeDataResp.class);
    }

    @Override
    public QueryRandomRingListResp queryRandomRingList() {
        return post(ApiUrl.getQueryRandomRingListUrl(), QueryRandomRingListResp.class);
    }

    @Override
    public QueryUserInfoResp queryUserInfo(String token) {
        return post(ApiUrl.getQueryUserInfoUrl(), QueryUserInfoResp.class, "token", token);
    }

    @Override
    public CollectResp collect(String token, Integer ring_id, String channel_id) {
        // A null ring_id or channel_id is left out of the form instead of being sent empty.
        return post(ApiUrl.getCollectUrl(), CollectResp.class, "token", token, "ring_id", ring_id, "channel_id",
                channel_id);
    }

    @Override
    public CollectResp unCollect(String token, Integer ring_id, String channel_id) {
        throw new UnsupportedOperationException("unCollect: ApiUrl has no uncollect address");
    }

    @Override
    public QueryRecommendListResp queryRecommendList(Integer count, int page, int page_size) {
        // count is optional, while page and page_size are always present.
        return post(ApiUrl.getQueryRecommendListUrl(), QueryRecommendListResp.class, "count", count, "page", page,
                "page_size", page_size);
    }

    @Override
    public QueryRingChannelIndexListResp queryRingChannelIndexList() {
        return post(ApiUrl.getQueryRingChannelIndexListUrl(), QueryRingChannelIndexListResp.class);
    }

    @Override
    public QueryWorkListResp queryWorkList(String token) {
        return post(ApiUrl.getQueryWorkListUrl(), QueryWorkListResp.class, "token", token);
    }

    @Override
    public BaseResp saveWork(String token, String name, String description, String avatar, String ringId) {
        return post(ApiUrl.getQuerySaveWorkUrl(), BaseResp.class, "token", token, "name", name, "description",
                description, "avatar", avatar, "ringId", ringId);
    }

    @Override
    public BaseResp deleteWork(String token, String ringId) {
        return post(ApiUrl.getDeleteWorkUrl(), BaseResp.class, "token", token, "ringId", ringId);
    }

    @Override
    public FindMobileByImsiResp find_mobile() {
        return post(ApiUrl.getfind_mobileUrl(), FindMobileByImsiResp.class);
    }

    @Override
    public BaseResp send_Account_Sms(String mobile) {
        return post(ApiUrl.getSendAccountSmsUrl(), BaseResp.class, "mobile", mobile);
    }

    @Override
    public OpenAccountResp open_Account(String mobile, String code) {
        return post(ApiUrl.getOpen_AccountUrl(), OpenAccountResp.class, "mobile", mobile, "code", code);
    }

    @Override
    public SetCrbtResp verifySet(String mobile, String verify_code, Integer resource_type, String resource_id) {
        // verifySet and openSet send the same four fields to different addresses and both decode
        // into SetCrbtResp.
        return post(ApiUrl.getVerifySetUrl(), SetCrbtResp.class, "mobile", mobile, "verify_code", verify_code,
                "resource_type", resource_type, "resource_id", resource_id);
    }

    @Override
    public SetCrbtResp openSet(String mobile, String verify_code, Integer resource_type, String resource_id) {
        return post(ApiUrl.getOpenSetUrl(), SetCrbtResp.class, "mobile", mobile, "verify_code", verify_code,
                "resource_type", resource_type, "resource_id", resource_id);
    }
}
