package com.xz.ydls.access;

/**
 * 服务端请求Url
 */
public class ApiUrl {

	/**************************** 公共借口 ****************************/
	/**
	 * 检查版本号
	 * url:common/check_version
	 */
	public static final String getCheckVersionUrl(){
		// The getters return the full address, so callers send to it directly and must not prefix
		// any base URL of their own.
		return "http://gw.ringapp.example/client/common/check_version";
	}
	
	/**************************** 排行借口 ****************************/
	/**
	 * 查询铃声排行榜列表
	 * url : ring/rank/query_list
	 */
	public static final String getQueryRingRankUrl(){
		// Returns the list of rank boards; the rows of a single board come from the query_content
		// sibling below, which shares the ring/rank/ prefix.
		return "http://gw.ringapp.example/client/ring/rank/query_list";
	}
	
	
	/**************************** 排行借口 ****************************/
	/**
	 * 查询铃声排行榜详情列表
	 * url : ring/rank/query_content
	 */
	public static final String getQueryRingRankContentUrl(){
		return "http://gw.ringapp.example/client/ring/rank/query_content";
	}
	
	/**************************** 频道借口 ****************************/
	/**
	 * 查询铃声频道列表
	 * url : ring/channel/query_list
	 */
	public static final String getQueryRingChannelListUrl(){
		// query_list returns the ring channels, while query_index_list below is a separate
		// endpoint for the channels shown on the home page.
		return "http://gw.ringapp.example/client/ring/channel/query_list";
	}
	
	/**
	 * 查询铃声频道首页列表
	 * url : ring/channel/query_index_list
	 */
	public static final String getQueryRingChannelIndexListUrl(){
		return "http://gw.ringapp.example/client/ring/channel/query_index_list";
	}
	/********************************* 频道借口 *********************************/
	/**
	 * 查询铃声详情
	 * url : ring/query_info
	 */
	public static final String getQueryRingInfoUrl(){
		// Although it sits under a channel banner, this path is ring/query_info directly, not
		// under ring/channel/; user/query_info further down is a different endpoint.
		return "http://gw.ringapp.example/client/ring/query_info";
	}
	
	/********************************* 频道借口 *********************************/
	/**
	 * 查询铃声频道内容列表
	 * url : ring/channel/query_content
	 */
	public static final String getQueryRingChannelContentUrl(){
		return "http://gw.ringapp.example/client/ring/channel/query_content";
	}

	/**************************** 歌曲借口 ****************************/
	/**
	 * 查询歌曲频道内容列表
	 * url : music/channel/query_content
	 */
	public static final String getQueryMusicChannelContentUrl(){
		// The music paths mirror the ring ones (channel/query_content, channel/query_list) but
		// under music/, so the two catalogues are addressed separately.
		return "http://gw.ringapp.example/client/music/channel/query_content";
	}

	/**************************** 歌曲借口 ****************************/
	/**
	 * 查询歌曲热门列表
	 * url : music/query_hot_list
	 */
	public static final String getQueryMusicHotListUrl(){
		return "http://gw.ringapp.example/client/music/query_hot_list";
	}

	/**************************** 歌曲借口 ****************************/
	/**
	 * 查询歌曲频道列表
	 * url : music/channel/query_list
	 */
	public static final String getQueryMusicChannelListUrl(){
		return "http://gw.ringapp.example/client/music/channel/query_list";
	}

	/**************************** 搜索借口 ****************************/
	/**
	 * 查询热词列表
	 * url : search/query_hot_word_list
	 */
	public static final String getQueryHotWordListUrl(){
		// Three search endpoints share the search/ prefix: hot words here, full results next, then
		// typeahead suggestions.
		return "http://gw.ringapp.example/client/search/query_hot_word_list";
	}
	
	/**
	 * 查询搜索列表列表
	 * url : search/query_list
	 */
	public static final String getQuerySearchListUrl(){
		return "http://gw.ringapp.example/client/search/query_list";
	}
	
	/**
	 * 查询搜索提示列表列表
	 * url : search/query_suggest_list
	 */
	public static final String getQuerySuggestListUrl(){
		return "http://gw.ringapp.example/client/search/query_suggest_list";
	}

	/**************************** 声音广场借口 ****************************/
	/**
	 * 查询声音广场列表
	 * url : work/square/query_list
	 */
	public static final String getQuerySquareListUrl(){
		// The square list and its detail page live under work/square/, while the user's own works
		// use user/ paths.
		return "http://gw.ringapp.example/client/work/square/query_list";
	}


	/**
	 * 查询声音广场详情页
	 * url : work/square/query_content
	 */
	public static final String getQuerySquareContentUrl(){
		return "http://gw.ringapp.example/client/work/square/query_content";
	}
	
	
	/**************************** 我的借口 ****************************/
	/**
	 * 查询我的收藏列表
	 * user/query_collect_list
	 */
	public static final String getQueryCollectListUrl(){
		return "http://gw.ringapp.example/client/user/query_collect_list";
	}
	
	
	/************************************推荐*************************************************/
	/**
	 * 查询推荐列表
	 * user/query_recommend_list
	 */
	public static final String getQueryRecommendListUrl(){
		// These recommendations are under user/, whereas the carousel list further down uses
		// ring/query_recommend_list; the two paths are not interchangeable.
		return "http://gw.ringapp.example/client/user/query_recommend_list";
	}
	
	
	
	
	/************************************公共接口*************************************************/
	/**
	 * 发送登录验证码
	 * biz/send_login_code
	 */
	public static final String getSendLoginCodeUrl(){
		// The code requested here is the one the user/login endpoint later checks.
		return "http://gw.ringapp.example/client/biz/send_login_code";
	}
	/**
	 * 查询铃声轮播列表
	 * ring/query_recommend_list
	 */
	public static final String getQueryRingRecommendListUrl(){
		return "http://gw.ringapp.example/client/ring/query_recommend_list";
	}
	
	
	
	/***********************************业务接口**************************************************/
    /**
     * 下发短信
     */
    public static final String getSendSmsUrl() {
         // send_sms is the general SMS endpoint; the account-opening flow uses the separate
         // send_account_sms path next, then open_account.
         return "http://gw.ringapp.example/client/biz/send_sms";
    }
    
    /**
     * 下发短信(开户接口的下发验证码)
     */
    public static final String getSendAccountSmsUrl() {
         return "http://gw.ringapp.example/client/biz/send_account_sms";
    }
    
    /**
     * 开户接口
     */
    public static final String getOpen_AccountUrl() {
         return "http://gw.ringapp.example/client/biz/open_account";
    }
    
    
    /**
     * 业务设置验证
     */
    public static final String getVerifySetUrl() {
         // verify_set and open_set are two distinct biz/ endpoints: the verification step and the
         // actual setting.
         return "http://gw.ringapp.example/client/biz/verify_set";
    }
    
    /**
     * 业务设置
     */
    public static final String getOpenSetUrl() {
         return "http://gw.ringapp.example/client/biz/open_set";
    }
    
    /**
     * 收藏
     */
    public static final String getCollectUrl() {
         return "http://gw.ringapp.example/client/biz/collect";
    }
    
	/**
	 * 分享
	 * biz/share
	 */
	public static final String getShareUrl(){
		return "http://gw.ringapp.example/client/biz/share";
	}
	
    /**
     * 提交建议
     */
    public static final String getSubmitAdviceUrl() {
         return "http://gw.ringapp.example/client/user/submit_adivce";
    }
	
    /**
     * 修改昵称
     */
    public static final String getEditNickNameUrl() {
         return "http://gw.ringapp.example/client/user/edit_nick_name";
    }
	
    /**
     * 修改头像
     */
    public static final String getEditAvatarUrl() {
         return "http://gw.ringapp.example/client/user/edit_avatar";
    }
	
	/**************************** 用户借口 ****************************/
	/**
	 * 登录
	 * url : user/login
	 */
	public static final String getLoginUrl(){
		return "http://gw.ringapp.example/client/user/login";
	}
	
	/**************************** 公共借口 ****************************/
	/**
	 * 保存错误日志
	 */
	public static final String getSaveErrorLogUrl(){
		return "http://gw.ringapp.example/client/common/save_error_log";
	}
	
	/**
	 * 获取配置信息
	 */
	public static final String getQueryConfigInfoUrl(){
		return "http://gw.ringapp.example/client/common/query_config_info";
	}
	
	/**************************** 首页借口 ****************************/
	/**
	 * 获取首页数据
	 */
	public static final String getQueryHomeDataUrl(){
		// Home data is served from the ring/ segment, not a home segment of its own, despite the
		// home section banner.
		return "http://gw.ringapp.example/client/ring/query_home_data";
	}
	
	/**
	 * 随机获取铃声列表
	 */
	public static final String getQueryRandomRingListUrl(){
		return "http://gw.ringapp.example/client/ring/query_random_list";
	}
	
	/**************************** 日志借口 ****************************/
	/**
	 * 保存日志
	 * url : log/save
	 */
	public static final String getSaveLogUrl(){
		// log/save takes general logs; error logs go to common/save_error_log instead.
		return "http://gw.ringapp.example/client/log/save";
	}
	
	/**
	 * 获取用户主页信息
	 * url : user/query_info
	 */
	public static final String getQueryUserInfoUrl(){
		return "http://gw.ringapp.example/client/user/query_info";
	}
	/**
	 * 查询手机号
	 * biz/find_mobile
	 */
	public static final String getfind_mobileUrl(){
		// find_mobile sits under biz/ with the other business endpoints rather than under user/.
		return "http://gw.ringapp.example/client/biz/find_mobile";
	}

	/**
	 * 获取用户作品列表
	 * user/query_work_list
	 */
	public static final String getQueryWorkListUrl(){
		// The user's works use three user/ paths: query_work_list, save_work and delete_work.
		return "http://gw.ringapp.example/client/user/query_work_list";
	}
	
	/**
	 * 保存用户作品
	 * user/save_work
	 */
	public static final String getQuerySaveWorkUrl(){
		return "http://gw.ringapp.example/client/user/save_work";
	}
	
	/**
	 * 删除用户作品
	 * user/delete_work
	 */
	public static final String getDeleteWorkUrl(){
		return "http://gw.ringapp.example/client/user/delete_work";
	}
	
	/**************************** 其他借口 ****************************/
	/**
	 * 获取版权
	 */
	public static final String getCpyrightUrl(){
		// Unlike every other getter, this URL already carries api_key and api_secret query
		// parameters, so a caller adding parameters must append with '&', not a second '?'.
		return "http://gw.ringapp.example/client/view/copyright?api_key=xxxx&api_secret=yyyy";
	}

}
