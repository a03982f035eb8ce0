package com.xz.base.model.net.resp;

/**
 * 检查版本响应(字段与VersionInfo相同,由Gson转成VersionInfo保存)
 */
public class CheckVersionResp extends BaseResp {
	/** 是否有新版本 */
	private boolean has_new;
	/** 是否提示更新 */
	private boolean enable_suggest;
	/** 是否可手动检查 */
	private boolean enable_check;
	/** 更新方式: 1 非强制, 2 强制 */
	private int suggest_type;
	private String new_version;
	private String download_url;
	/** 更新说明 */
	private String remark;
}
