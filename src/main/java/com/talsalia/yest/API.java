/*
 * Holds the app's server endpoints as static final string constants, so callers use names instead
 * of literals. Most endpoints append a script or path name to one of three base constants:
 * ICALL_URL for account and content scripts, PAY_URL for recharge, and ALIAO_URL for call,
 * balance, number-switch and call-log operations. Changing a base therefore moves every endpoint
 * built on it. These are compile-time constant expressions, so the compiler copies their values
 * into each caller, and callers must be recompiled after an edit.
 */
package com.talsalia.yest;

/**
 * 用来统一管理接口信息
 *
 */
public class API {

	// -------------------------官网-----------------------------
	/**
	 * 官网
	 */
	public static final String GUANWANG_URL = "http://wap.vendor.example/nwap/indexnew.html";
	/*************************************************************/
	/**
	 * 服务器主地址
	 */
	public static final String ICALL_URL = "http://biz.service.example/";
	/**
	 * 充值服务器地址
	 */
	public static final String PAY_URL = "http://pay.service.example/recharge/service/";
	/**
	 * 登录地址
	 */
	public static final String LOGIN_URL = ICALL_URL + "applogin.php";
	/**
	 * 注册地址
	 */
	public static final String REGISTER_URL = ICALL_URL + "appreg.php";
	/**
	 * 修改密码
	 */
	public static final String CHANGE_PSW_URL = ICALL_URL + "apprepwd.php";

	/**
	 * * 拨打方案介绍
	 */
	public static final String EXPLAIN = ICALL_URL + "expapi.php";
	/** 拨打广告 */
	public static final String DAIL_AD_URL = ICALL_URL + "adapi.php";
	/** 充值 */
	public static final String RECHARGE_URL = PAY_URL + "easypay.php";
	/**
	 * 获取验证码
	 */
	public static final String VERIFICATION_CODE_URL = ICALL_URL + "msgapi.php";
	/**
	 * 修改用户密码
	 */
	public static final String CHANGE_PWD_URL = "http://mob.service.example:8899/change_pwd";
	/**
	 * 版本号信息
	 */
	public static final String UPDATE_VERSION = ICALL_URL + "updateapi.php";
	/**
	 * 关于我们,免费流量,流量补充,余额补充
	 */
	public static final String ABOUT_US_URL = ICALL_URL + "abusapi.php";
	/**
	 * 获取充值方案显示
	 */
	public static final String MOREAPI = ICALL_URL + "moreapi.php";
	/**
	 * 服务器地址
	 */
	public static final String ALIAO_URL = "http://mob.service.example:8899/";
	/**
	 * 发起呼叫
	 */
	public static final String CALL_URL = ALIAO_URL + "call";
	/**
	 * 查询余额
	 */
	public static final String QUERY_BALANCE_URL = ALIAO_URL + "search_balance";
	/**
	 * 切换号码
	 */
	public static final String SWITCH_ACCOUNT = ALIAO_URL + "change_phone";
	/**
	 * 获取通话记录
	 */
	public static final String MSG_URL2 = ALIAO_URL + "mobile_calllog";
	/**
	 * 应用下载地址
	 */
	public static final String DOWNLOAD_URL = "http://agent.download.example/icall/app";

	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Written out in full instead of being built from ICALL_URL, so editing ICALL_URL does not
	 * move this endpoint.
	 */
	public static final String PAY2 = "http://biz.service.example/getPay.php";
}
