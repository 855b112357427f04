/*
 * Builds the endpoint addresses for two back ends. One is a service host reached through BASE_URL.
 * The other is a router host reached through ROUTER_BASE_URL, BASE_URL_NEW or IMAGE_URL. Most
 * relative paths are paired with an int type code, and the codes are grouped in numeric ranges by
 * feature. Both hosts come from system properties that are read once during static initialization,
 * so those properties must be set before any member of the class is first touched. The static
 * helpers join a base field with a caller's path or file name each time they run. Several final
 * fields, by contrast, were joined once at class load and keep that first value. setRouterBaseUrl
 * replaces the router base and refreshes PostDayReport, and getRouterMethodUrl then builds and
 * logs router calls from the new base.
 */
package com.belnotec.app.htttp;

import com.belnotec.app.utils.LogUtil;

/**
 * Every member is static, and the class keeps no per-instance state, so all callers share the base
 * fields.
 */
public class RequestConstant {
	// 服务器地址：系统属性 belnotec.backend / belnotec.router 可改指本机，默认为原地址
	private static final String SERVICE_HOST = System.getProperty("belnotec.backend", "http://service.example");
	/**
	 * This host feeds ROUTER_BASE_URL, BASE_URL_NEW and IMAGE_URL, and each of them appends the
	 * same fixed path suffix to it.
	 */
	private static final String ROUTER_HOST = System.getProperty("belnotec.router", "http://172.16.88.2:2060");
	// 基础URL
	public static String BASE_URL = SERVICE_HOST + "/api";
	/**
	 * Used by getApkUrl. It has the same starting value as APK_DOWN_URL1, and both keep the "/api"
	 * segment.
	 */
	public static String APK_DOWN_URL = SERVICE_HOST + "/api";
	public static String APK_DOWN_URL1 = SERVICE_HOST + "/api";
	/**
	 * The bare service host without "/api". Because of that, downloadApp builds its link under a
	 * different path prefix than getApkUrl does.
	 */
	public static String APK_DOWN_URL2 = SERVICE_HOST;
	public static String ROUTER_BASE_URL = ROUTER_HOST + "/0123456789abcdefghijklmnopqrstuvwxyz";
	/**
	 * Has the same starting value as ROUTER_BASE_URL but is a separate field. setRouterBaseUrl
	 * never changes it, so getRoluteUrl and the finals built from it keep the host taken from the
	 * system property.
	 */
	public static String BASE_URL_NEW = ROUTER_HOST + "/0123456789abcdefghijklmnopqrstuvwxyz";
	/**
	 * Base for getImageRouteUrl, so image downloads built there go to the router host rather than
	 * the service host.
	 */
	public static String IMAGE_URL = ROUTER_HOST + "/0123456789abcdefghijklmnopqrstuvwxyz";
	
	public static String FILE_DOWN_URL = BASE_URL.substring(0,
			BASE_URL.lastIndexOf("/"));
	// REST 方式获取URL ，
	public static String getAbsoluteUrl(String relativeUrl) {
		// A plain concatenation with no slash or encoding added, so relativeUrl should begin with
		// "/" as the path constants do. For example, getAbsoluteUrl(LOGIN_URL) gives BASE_URL +
		// "/user/login". A null argument is appended as the text "null" by Java string
		// concatenation.
		return BASE_URL + relativeUrl;
	}
	public static String getRoluteUrl(String relativeUrl) {
		// Same joining rule as getAbsoluteUrl but against BASE_URL_NEW, read at call time. For
		// example, passing downloadApp appends "/DownloadApp" to the router-side base.
		return BASE_URL_NEW + relativeUrl;
	}
	//REST 方式获取URL, 下载apk文件
	public static String getApkUrl(String apkName) {
		// The name goes into the query string as given, without URL encoding, so the caller must
		// pass text that is already valid there. For example, "a.apk" yields APK_DOWN_URL +
		// "/file/downloadmaterial?fileName=a.apk".
		return APK_DOWN_URL + "/file/downloadmaterial?fileName="+apkName;
	}
	//REST 方式获取URL, 下载apk文件
	public static String downloadApk(String apkName) {
		// Same path and query as getApkUrl, but on APK_DOWN_URL2. With the default fields, the two
		// results differ only by the missing "/api" segment.
		return APK_DOWN_URL2 + "/file/downloadmaterial?fileName="+apkName;
	}
	
	//REST 方式获取URL, 下载图片文件
	public static String getImageRouteUrl(String imageName) {
		// Same download path and unencoded query, built against IMAGE_URL, so the file is
		// requested from the router host.
		return IMAGE_URL + "/file/downloadmaterial?fileName="+imageName;
	}
	// 直接返回URL
	public static String getImageURL(String fileKey) {
		// Reads BASE_URL at call time and appends the key without encoding. Unlike the download
		// helpers, this uses a getImage path with a fileKey parameter.
		return BASE_URL + "/common/filemanager/getImage?fileKey=" + fileKey;
	}
	// 设置供路由器的BaseUrl
	public static void setRouterBaseUrl(String strRouterIp) {
		ROUTER_BASE_URL = "http://" + strRouterIp + ":2060/cgi-bin";
		// PostDayReport was concatenated from the old base, so it has to be rebuilt here to follow
		// the new router address. It is the only derived field this method refreshes.
		PostDayReport = ROUTER_BASE_URL + "/PostDayReport";
	}
	// 获取供路由器的BaseUrl
	public static String getRouterBaseUrl() {
		// Returns the class-load value until setRouterBaseUrl has run at least once, and the
		// latest value after that.
		return ROUTER_BASE_URL;
	}
	
	// 获取路由器的MethodUrl
	public static String getRouterMethodUrl(String methodName, String... strs) {
		// The base is read once at the start, so the whole URL uses a single consistent value of
		// ROUTER_BASE_URL even if it is replaced while this call is running.
		StringBuffer sb = new StringBuffer(ROUTER_BASE_URL);
		sb.append(methodName);
		// Java passes an empty array when no extra arguments are given, so in that case no "?" is
		// added. An explicit null array would throw NullPointerException when its length is read.
		if (strs.length > 0) {
			sb.append("?");
			// The arguments are joined with "+" rather than as key=value pairs separated by "&".
			// The "+" is written before every argument except the first, so ("/auth", "a", "b")
			// ends in "/auth?a+b".
			for (int i = 0; i < strs.length; i++) {
				if (i != 0) {
					sb.append("+");
				}
				// Each argument is appended unencoded, and a null element becomes the text "null"
				// through StringBuffer.append.
				sb.append(strs[i]);
			}
		}
		// The complete URL, including any argument values, goes to the shared logger before it is
		// returned.
		LogUtil.getLogger().i(sb.toString());
		return sb.toString();
	}
	
	//TOKEN
	public static final String TOKEN = "TOKEN"; 
	
	//mac地址设置
	public static final String MASTER= "/MASTER";
	public static final String UNDERLINE= "/UNDERLINE";
	public static final String MONITOR= "/MONITOR";
	//管理员获取TOKEN
	public static final String getTokenUrl = "/getkey";
	public static final int getTokenType = 900001;
	
	//手机发送TOKEN
	public static final String sendTokenUrl = "/auth";
	public static final int sendTokenType = 900002;
	
	//注销
	public static final String logOutTokenUrl = "/LogOut";
	public static final int logOutType = 900003;
	
	//幸福安检查认证接口
	public static final String getAdIPUrl = "/ADInfo";
	public static final int getAdIPType = 900004;
	
	/**
	 * No path constant goes with this code.
	 */
	public static final int isMasterType = 900005;
	
	//mac地址上派接口
	public static final String putUid = "/PUTUID";
	/**
	 * Three codes follow this one path (900006, 900016 and 900013); nothing in this class links
	 * them to it beyond their position and names.
	 */
	public static final int putUidType = 900006;
	
	public static final int putUidType1 = 900016;
	
	public static final int putUidType2 = 900013;
	
	/**
	 * Paired with the code on the next line, 900007.
	 */
	public static final String uploadPostMacAddr = "/PostMacAddr";
	 public static final int uploadPostMacAddrType = 900007;
	
	//文件上传接口
	public static final String uploadFile = "/upload";
	 public static final int uploadFileType = 900008;
	 
	 //文件下载接口
	 public static final String downloadroutermsg_URL="/downloadroutermsg";
	 
	//ping路由器
	public static final int pingRoutertwo = 900017;
	public static final int pingRouterone = 900018;
	
	//信息传递差判断
	public static final int INFO_TRANSFER_POOR_TYPE = 900009;
	
	public static final int GETIMFORSTATE_TYPE = 900010;
	
	//获取版本
	public static final String getBangbangVersion = "/GetBangbangVersion";
	 public static final int getBangbangVersion_Type = 900011;
	 
	 public static final int SEND_VERSION_TYPE = 900021;
	 
	 /**
	  * A five-digit code sitting among the 900xxx router codes, with no path of its own.
	  */
	 public static final int getAppINFO = 10040;
	 
	 /**
	  * Computed once at class load from BASE_URL_NEW, and it stays final even if that field is
	  * later reassigned. It depends on static initializers running in text order, so it must stay
	  * below the BASE_URL_NEW declaration.
	  */
	 public static final String PostRecvEggs=BASE_URL_NEW+"/PostRecvEggs";
	 
	 /**
	  * Built in the same way at load, from the BASE_URL_NEW value present then.
	  */
	 public static final String HeartAlive=BASE_URL_NEW+"/HeartAlive";
	 
	 
	 //测试动态包地址
	 public static final String testPostRecvEggs=BASE_URL_NEW+"/getTsDailyReport";
	 
	 //日报上报
	 public static String PostDayReport = ROUTER_BASE_URL+"/PostDayReport";
	 
	//GetResourceInfo  
	 public static final String getAppListUrl = BASE_URL_NEW+"/GetResourceInfo";
	 public static final int downloadApp_Type = 900012;
	 
	//downLoad  
	 public static final String downloadApp_AD = BASE_URL_NEW+"/DownloadAD";
	 
	 //路由器版本检查
	 public static final String ROUTER_CHECKVERSION_URL = "/version/latestversions";
	 public static final int ROUTER_CHECKVERSION_TYPE = 900020;
	 
	//downLoad  
	 public static final String downloadApp = "/DownloadApp";
	 public static final int downloadApp_INFO = 10041;
	 
	 /**
	  * A "/vt" path paired with 10042.
	  */
	 public static final String MAIN_DOWNLOAD_APK_URL = "/vt/showadvs";
	 public static final int MAIN_DOWNLOAD_APK_TYPE = 10042;
	 
	 /**
	  * Paired with 900014. radomUrl below is paired with 900015.
	  */
	 public static final String imformationUrl = "/IMFORMATION";
	 public static final int imformation_TYPE = 900014;
	 
	 public static final String radomUrl = "/RADOM";
	 public static final int radom_Type = 900015;
	
	// 登录
	public static final String LOGIN_URL = "/user/login";
	public static final int LOGIN_TYPE = 2001;
	// 注册
	public static final String REGISTER_URL = "/user/register";
	public static final int REGISTER_TYPE = 2002;

	// =================公共模块=============================
	public static final String PUBLIC_GETVERIFY_CODE_URL = "/sms/getverifycode";// 获取手机验证码
																						// 不需要校验
	public static final int PUBLIC_GETVERIFY_CODE_TYPE = 1001;
	/**
	 * No path of its own. It sits between the get-code and validate-code paths.
	 */
	public static final int PUBLIC_GETVERIFY_CODE_VALIDATE_PAYPW_TYPE = 1006;
	public static final String PUBLIC_GETVERIFY_CODE_VALIDATE_URL = "/sms/validatecode";// 校验手机验证码
																						// 不需要校验
	public static final int PUBLIC_GETVERIFY_CODE_VALIDATE_TYPE = 1003;
	/**
	 * Paired with 1002.
	 */
	public static final String PUBLIC_UPLOAD_IMAGE_URL = "/common/uploadclientimage";// 上传图片
	public static final int PUBLIC_UPLOAD_IMAGE_TYPE = 1002;

	/**
	 * Paired with 1005.
	 */
	public static final String PUBLIC_GET_TAIL_URL = "/tier/holdappurl";// 获取尾巴
	public static final int PUBLIC_GET_TAIL_TYPE = 1005;

	/**
	 * Paired with 1004.
	 */
	public static final String PUBLIC_IS_BANGBANG_USER_URL = "/user/isbbuser";// 是否是啪啪宝用户
	public static final int PUBLIC_IS_BANGBANG_USER_TYPE = 1004;

	/**
	 * Paired with 1007.
	 */
	public static final String PUBLIC_UPLOAD_LOCATION_URL = "/helper/uploadposition";// 上传経纬度
	public static final int PUBLIC_UPLOAD_LOCATION_TYPE = 1007;

	// =================我的模块=============================
	// 1.个人中心
	public static final String MINE_BIND_NEW_PHONE_URL = "/mine/bindnewphone";// 绑定新手机
	public static final int MINE__BIND_NEW_PHONE_TYPE = 4006;

	/**
	 * Paired with 4005.
	 */
	public static final String MINE_GET_USER_INFO_URL = "/mine/getuserinfo";// 获取用户信息
	public static final int MINE_GET_USER_INFO_TYPE = 4005;

	/**
	 * Paired with 4004.
	 */
	public static final String MINE_BIND_PHONE_CHECK_OLD_PHONE_VERIFYCODE_URL = "/mine/verifyoldbindphoneno";// 绑定手机-校验老手机验证码
	public static final int MINE_BIND_PHONE_CHECK_OLD_PHONE_VERIFYCODE_TYPE = 4004;

	/**
	 * Paired with 4008.
	 */
	public static final String MINE_FIND_LOGIN_PASS_URL = "/mine/resetloginpsw";// 找回登录密码-提交
	public static final int MINE_FIND_LOGIN_PASS_TYPE = 4008;

	/**
	 * This path is under "/bangbangpay" with no code of its own. The one code below follows the
	 * "/mine" path declared next.
	 */
	public static final String MINE_FIND_LOGIN_PASS_CHECK_VERIFYCODE_PAYPW_URL = "/bangbangpay/beforeupdatepaypw";// 找回登录密码-校验验证码获取支付密码的验证码
	public static final String MINE_FIND_LOGIN_PASS_CHECK_VERIFYCODE_URL = "/mine/phonenoverify";// 找回登录密码-提交验证码
	public static final int MINE_FIND_LOGIN_PASS_CHECK_VERIFYCODE_TYPE = 4003;

	/**
	 * Paired with 4002.
	 */
	public static final String MINE_MODIFY_LOGIN_PASS_URL = "/mine/updateloginpsw";// 修改登录密码
	public static final int MINE_MODIFY_LOGIN_PASS_TYPE = 4002;

	/**
	 * A code with no path.
	 */
	public static final int MINE_BIND_TYPE = 4001;

	/**
	 * Paired with 4009.
	 */
	public static final String MINE_PLANTFORM_VERIFY_URL = "/mine/identityverify";// 蚂蚁开放平台-实名认证接口
	public static final int MINE_PLANTFORM_VERIFY_TYPE = 4009;

	/**
	 * The three verification entries below are paired as 4016, 4015 and 4018, in that order.
	 */
	public static final String MINE_POLICE_VERIFY_URL = "/mine/publicverify";// 公安认证接口
	public static final int MINE_POLICE_VERIFY_TYPE = 4016;
	public static final String MINE_GET_PLANTFORM_VERIFY_INFO_URL = "/mine/publicverifyenter";// 获取实名认证信息
	public static final int MINE_GET_PLANTFORM_VERIFY_INFO_TYPE = 4015;
	public static final String MINE_PLANTFORM_VERIFY_ENTER_URL = "/mine/identityverifyenter";// 启动实名认证
	public static final int MINE_PLANTFORM_VERIFY_ENTER_TYPE = 4018;

	/**
	 * The nickname and picture entries are paired with 4010, 4011 and 4014.
	 */
	public static final String MINE_PRIVATE_INIT_URL = "/user/getnicknameinfo";// 获取昵称信息
	public static final int MINE_PRIVATE_INIT_TYPE = 4010;
	public static final String MINE_PRIVATE_SUBMIT_URL = "/user/setnickname";// 设置昵称
	public static final int MINE_PRIVATE_SUBMIT_TYPE = 4011;
	public static final String MINE_PRIVATE_UPLOADPIC_URL = "/user/uploadpicture";// 上传用户图片
	public static final int MINE_PRIVATE_UPLOADPIC_TYPE = 4014;

	/**
	 * Paired with 4012.
	 */
	public static final String MINE_PERSONAL_SEX_URL = "/mine/setuserinfo";// 设置用户个人中心性别
	public static final int MINE_PERSONAL_SEX_TYPE = 4012;

	/**
	 * The type name spells the verb differently from the URL name, so each must be referenced as
	 * written.
	 */
	public static final String MINE_MORE_CHECKVESION_URL = "/more/checkversion";// 检查版本
	public static final int MINE_MORE_SCHECKVERSION_TYPE = 4013;

	/**
	 * Paired with 4017.
	 */
	public static final String MINE_PERSONAL_LOGOUT = "/user/logout";// 注销
	public static final int MINE_PERSONAL_LOGOUT_TYPE = 4017;

	// 意见反馈
	public static final String MORE_FEEDBACK_URL = "/more/feedback";
	public static final int MORE_FEEDBACKK_TYPE = 5001;

	// ==============监控平台===============================
	public static final String POOR_GET_MYSERVICE_URL = "/helper/getmyservices";// 获取我的监控任务
	public static final int POOR_GET_MYSERVICE_TYPE = 100001;
	public static final String POOR_OPEN_MYSERVICE_URL = "/helper/openservice";// 监控任务开始
	public static final int POOR_OPEN_MYSERVICE_TYPE = 100002;
	public static final String POOR_CLOSE_MYSERVICE_URL = "/helper/cancelservice";// 监控任务结束
	public static final int POOR_CLOSE_MYSERVICE_TYPE = 100003;
	public static final String POOR_GET_MYPLAYMONITORS_URL = "/vt/getmyplaymonitors";// 获取我周围的监控任务
	public static final int POOR_GET_MYPLAYMONITORS_TYPE = 100004;
	/**
	 * Uses 10036, from the five-digit series, while its neighbours use 1000xx.
	 */
	public static final String POOR_QIANGDAN_MONITORTASK_URL = "/vt/grabmonitortask";// 抢监控任务
	public static final int POOR_QIANGDAN_MONITORTASK_TYPE = 10036;
	public static final String POOR_ACCEPT_MONITORTASK_URL = "/vt/acceptmonitortask";// 接受监控任务
	public static final int POOR_ACCEPT_MONITORTASK_TYPE = 100005;
	public static final String POOR_REFUSE_MONITORTASK_URL = "/vt/refusemonitortask";// 拒绝监控任务
	public static final int POOR_REFUSE_MONITORTASK_TYPE = 100006;
	public static final String POOR_FINISH_MONITORTASK_URL = "/vt/finishmonitortask";// 完成监控任务
	public static final int POOR_FINISH_MONITORTASK_TYPE = 100007;
	public static final String POOR_REPORT_MONITOREXCEPTION_URL = "/vt/monitortaskexception";// 上报监控任务异常信息
	public static final int POOR_REPORT_MONITOREXCEPTION_TYPE = 100008;
	public static final String POOR_GET_MONITOREPORT_URL = "/vt/monitorrpt";// 获取监控上报任务
	public static final int POOR_GET_MONITOREPORT_TYPE = 100009;
	/**
	 * Information-carry codes move to the five-digit 10xxx series.
	 */
	public static final String POOR_INFO_CARRY_REPORT_URL = "/tradrt/tranrpt";// 信息搬运上报任务
	public static final int POOR_INFO_CARRY_REPORT_TYPE = 10011;

	/**
	 * Paired with 10014.
	 */
	public static final String POOR_INFO_CARRY_LIST_URL = "/tradrt/getmytrantasks";// 获取信息搬运队列
	public static final int POOR_INFO_CARRY_LIST_TYPE = 10014;
	/**
	 * Paired with 100010, from the 1000xx series.
	 */
	public static final String POOR_ACCEPT_INFO_CARRY_URL = "/tradrt/accepttrantask";// 用户点击接受信息搬运任务
	public static final int POOR_ACCEPT_INFO_CARRY_TYPE = 100010;
	/**
	 * Paired with 10016.
	 */
	public static final String POOR_CANCEL_INFO_CARRY_URL = "/tradrt/refusetrantask";// 用户取消本次信息搬运任务
	public static final int POOR_CANCEL_INFO_CARRY_TYPE = 10016;

	/**
	 * Paired with 10015.
	 */
	public static final String POOR_UPLOAD_IMG_URL = "/vt/uploadadimg";// 信息上传任务
	public static final int POOR_UPLOAD_IMG_TYPE = 10015;

	// Maitaince_

	public static final String MANAGER_GET_DEVICE_LIST_URL = "/maitaince/getmydevicesmanager";// 获取管理者所有的设备
	public static final int MANAGER_GET_DEVICE_LIST_TYPE = 6001;
	/**
	 * Holds the same path string as MANAGER_GET_DEVICE_LIST_URL and has no code of its own.
	 */
	public static final String MANAGER_GET_DEVICE_MANAGEMENT_LIST_URL = "/maitaince/getmydevicesmanager";
	/**
	 * Paired with 6002.
	 */
	public static final String MANAGER_GET_DISTRICT_LIST_URL = "/maitaince/getdevicegroup";// 获取设备圈
	public static final int MANAGER_GET_DISTRICT_LIST_TYPE = 6002;
	/**
	 * The entries from here down to the notice-list entry are paired with 6003 through 6009, in
	 * order.
	 */
	public static final String MANAGER_ADD_DEVICE_TO_GROUP_URL = "/maitaince/adddevicemember";// 增加设备到设备圈
	public static final int MANAGER_ADD_DEVICE_TO_GROUP_TYPE = 6003;
	public static final String MANAGER_SET_PRIVATEPASSWORD_URL = "/maitaince/setprivatepassword";// 设置私信密码
	public static final int MANAGER_SET_PRIVATEPASSWORD_TYPE = 6004;
	public static final String MANAGER_ADD_PARTITION_URL = "/maitaince/adddevicegroup";// 增加分区
	public static final int MANAGER_ADD_PARTITION_TYPE = 6005;
	public static final String MANAGER_UPDATE_PARTITION_URL = "/maitaince/updatedevicegroup";// 修改分区
	public static final int MANAGER_UPDATE_PARTITION_TYPE = 6006;
	public static final String MANAGER_DELETE_PARTITION_URL = "/maitaince/deldevicegroup";// 删除分区
	public static final int MANAGER_DELETE_PARTITION_TYPE = 6007;
	public static final String MANAGER_SET_PRIVATELINE_URL = "/maitaince/setprivatechannelnumbers";// 设置私信频道
	public static final int MANAGER_SET_PRIVATELINE_TYPE = 6008;
	public static final String MANAGER_GET_NOTICE_LIST_URL = "/maitaince/getnoticelist";// 获取通告列表
	public static final int MANAGER_GET_NOTICE_LIST_TYPE = 6009;
	/**
	 * Jumps to 6011; 6010 is not declared in this class.
	 */
	public static final String MANAGER_ADD_PRIVATEUSER_URL = "/maitaince/addprivateuser";// 增加私信用户
	public static final int MANAGER_ADD_PRIVATEUSER_TYPE = 6011;
	/**
	 * The entries down to publishing notices are paired with 6012 through 6015, in order.
	 */
	public static final String MANAGER_GET_HASPRIVATEUSER_URL = "/maitaince/gethasprivateuserlist";// 获取有白名单用户的设备列表
	public static final int MANAGER_GET_HASPRIVATEUSER_TYPE = 6012;
	public static final String MANAGER_GET_DEVICESBYUSER_URL = "/maitaince/getdevicelistbyuserid";// 输入用户获取对应的设备列表
	public static final int MANAGER_GET_DEVICESBYUSER_TYPE = 6013;
	public static final String MANAGER_DELETE_HASPRIVATEUSER_URL = "/maitaince/removeprivateuser";// 删除（次日失效）
	public static final int MANAGER_DELETE_HASPRIVATEUSER_TYPE = 6014;
	public static final String MANAGER_PUBLISH_NOTICE_URL = "/maitaince/publishnotices";// 发布通告信息
	public static final int MANAGER_PUBLISH_NOTICE_TYPE = 6015;

	/**
	 * The ad-device, volume and notice-deletion entries are paired with 6016, 6017 and 6018.
	 */
	public static final String MANAGER_GET_AD_DEVICE_URL = "/maitaince/getmyads";// 获取投放者设备列表
	public static final int MANAGER_GET_AD_DEVICE_TYPE = 6016;
	public static final String MANAGER_SET_VOICE_URL = "/maitaince/setadsvoice";// 修改投放设备音量
	public static final int MANAGER_SET_VOICE_TYPE = 6017;
	public static final String MANAGER_DELETE_NOTICE_URL = "/maitaince/delnotice";// 删除系统广播通知
	public static final int MANAGER_DELETE_NOTICE_TYPE = 6018;
	/**
	 * The two reject-list paths differ only in their last segment and are paired with 6019 and
	 * 6020.
	 */
	public static final String MANAGER_GET_REJECT_EQUIPMENT_TYPE_URL = "/maitaince/getrejectaddevicelist";// 获取拒绝广告列表
	public static final int MANAGER_GET_REJECT_EQUIPMENT_TYPE_TYPE = 6019;
	public static final String MANAGER_GET_REJECT_EQUIPMENT_TYPE_2_URL = "/maitaince/getrejectadlist";// 获取拒绝广告列表
	public static final int MANAGER_GET_REJECT_EQUIPMENT_TYPE_2_TYPE = 6020;

	/**
	 * Paired with 6021.
	 */
	public static final String MANAGER_SEND_REJECT_EQUIPMENT_URL = "/maitaince/updaterejectdevicead";// 发送拒绝广告到设备
	public static final int MANAGER_SEND_REJECT_EQUIPMENT_TYPE = 6021;

	/**
	 * Paired with 6022.
	 */
	public static final String MANAGER_SEND_REJECT_EQUIPMENT_AREA_URL = "/maitaince/updaterejectgroupad";// 发送拒绝广告到设备分区
	public static final int MANAGER_SEND_REJECT_EQUIPMENT_AREA_TYPE = 6022;

	/**
	 * Paired with 6023.
	 */
	public static final String MANAGER_GET_DEVICE_RIGHT_LIST_URL = "/maitaince/getmanagerlist";// 设备权限管理查询
	public static final int MANAGER_GET_DEVICE_RIGHT_LIST_TYPE = 6023;

	/**
	 * Paired with 6024. The 6025 code on the next line has no path of its own.
	 */
	public static final String MANAGER_APPLY_DEVICE_RIGHT_URL = "/maitaince/savedeviceinfo";// 修改设备信息
	public static final int MANAGER_APPLY_DEVICE_RIGHT_TYPE = 6024;
	public static final int MANAGER_APPLY_DEVICE_MANAGEMENT_TYPE = 6025;

	/**
	 * Paired with 6026.
	 */
	public static final String MANAGER_EMERGENCY_NOTICE_URL = "/maitaince/stopnotice";// 紧急通告
	public static final int MANAGER_EMERGENCY_NOTICE_TYPE = 6026;

	/**
	 * Paired with 6027.
	 */
	public static final String MANAGER_WITHDRAWN_NOTICE_URL = "/maitaince/withdrawnotice";// 撤回紧急通告
	public static final int MANAGER_WITHDRAWN_NOTICE_TYPE = 6027;

	// 啪啪宝
	public static final String BANGBANGBAO_RECHARGE_URL = "/bangbangpay/unionpayrequest";// 账户充值
	public static final int BANGBANGBAO_RECHARGE_TYPE = 3001;
	/**
	 * Paired with 3002.
	 */
	public static final String BANGBANGBAO_MODIFY_PAYMENT_PASS_URL = "/bangbangpay/updatepaypw";// 修改支付密码
	public static final int BANGBANGBAO_MODIFY_PAYMENT_PASS_TYPE = 3002;
	// 找回支付密码
	public static final String BANGBANGBAO_FIND_PAYMENT_PASS_URL = "/bangbangpay/findpaypw";// 找回支付密码
	public static final int BANGBANGBAO_FIND_PAYMENT_PASS_TYPE = 3003;
	public static final String BANGBANGBAO_FIND_PAYMENT_SUBMIT_URL = "/bangbangpay/findpaypw";// 找回支付密码
	public static final int BANGBANGBAO_FIND_PAYMENT_SUBMIT_SETPWD_TYPE = 3021;

	/**
	 * Paired with 3004.
	 */
	public static final String BANGBANGBAO_TRANSFER_CHECK_URL = "/bangbangpay/beforetransfer";// 转账前验证
	public static final int BANGBANGBAO_TRANSFER_CHECK_TYPE = 3004;
	/**
	 * Paired with 3005.
	 */
	public static final String BANGBANGBAO_TRANSFER_URL = "/bangbangpay/transfer";// 转账
	public static final int BANGBANGBAO_TRANSFER_TYPE = 3005;

	/**
	 * Paired with 3006, declared after a blank line.
	 */
	public static final String BANGBANGBAO_TRANSACTION_HISTORY_URL = "/bangbangpay/gettransationrecord";// 交易历史

	public static final int BANGBANGBAO_TRANSACTION_HISTORY_TYPE = 3006;

	/**
	 * Paired with 3007.
	 */
	public static final String BANGBANGBAO_GET_MONEY_URL = "/bangbangpay/balance";// 查询余额

	public static final int BANGBANGBAO_GET_MONEY_TYPE = 3007;

	/**
	 * Paired with 3008.
	 */
	public static final String BANGBANGBAO_ACTIVE_PAYMENT_URL = "/bangbangpay/active";// 开通支付密码

	public static final int BANGBANGBAO_ACTIVE_PAYMENT_TYPE = 3008;

	/**
	 * No code of its own.
	 */
	public static final String BANGBANGBAO_FIND_PAYMENT_PASS_BEFORE_URL = "/bangbangpay/beforefindpaypw";// 找回密码前的准备

	/**
	 * Its type name drops "PASS", so it is BANGBANGBAO_FIND_PAYMENT_CANCEL_LOOK_TYPE.
	 */
	public static final String BANGBANGBAO_FIND_PAYMENT_PASS_CANCEL_LOOK_URL = "/bangbangpay/cancelfindpasswd";// 找回密码撤回

	public static final int BANGBANGBAO_FIND_PAYMENT_CANCEL_LOOK_TYPE = 3012;

	/**
	 * Paired with 3013.
	 */
	public static final String BANGBANGBAO_FIND_PAYMENT_ENSURE_URL = "/bangbangpay/checktemporarypasswd";// 确认临时密码

	public static final int BANGBANGBAO_FIND_PAYMENT_ENSURE_TYPE = 3013;

	/**
	 * Paired with 3009.
	 */
	public static final String BANGBANGBAO_GET_BIND_CREDITCARD_LIST_URL = "/bangbangpay/getcreditcardlst";// 查询绑定的银行卡

	public static final int BANGBANGBAO_GET_BIND_CREDITCARD_LIST_TYPE = 3009;
	/**
	 * Declared before the withdrawal URL it sits beside.
	 */
	public static final int BANGBANGBAO_WITHDRAWALS_TYPE = 3010;
	public static final String BANGBANGBAO_BANGBANGBAO_WITHDRAWALS_URL = "/bangbangpay/withdraw";// 提现
	/**
	 * Paired with 3011. The 3014 code after it has no path of its own.
	 */
	public static final String BANGBANGBAO_UNBIND_CREDITCARD_URL = "/mine/removebankcard";// 解绑银行卡
	public static final int BANGBANGBAO_UNBIND_CREDITCARD_TYPE = 3011;
	public static final int BANGBANGBAO_FIND_PAYMENT_VALIDATE_USERINFO_TYPE = 3014;

	/**
	 * Paired with 3015.
	 */
	public static final String BANGBANGBAO_MANGERBINDCREDIT_SETDEFAULT_URL = "/mine/setdefaultbankcard";// 银行卡设置页面-设为默认
	public static final int BANGBANGBAO_MANGERBINDCREDIT_SETDEFAULT_TYPE = 3015;

	/**
	 * Its type name adds "CREDITCARD", which the URL name lacks.
	 */
	public static final String BANGBANGBAO_BIND_URL = "/mine/bindcreditcard";// 银行卡设置页面-绑定银行卡
	public static final int BANGBANGBAO_BIND_CREDITCARD_TYPE = 3016;

	/**
	 * Paired with 3017.
	 */
	public static final String BANGBANGBAO_PRIVATE_UPLOADPIC_URL = "/bangbangpay/uploadimage";// 银行卡设置页面-上传图片确认
	public static final int BANGBANGBAO_PRIVATE_UPLOADPIC_TYPE = 3017;

	/**
	 * Paired with 3018.
	 */
	public static final String BANGBANGBAO_VALIDATE_PIC_URL = "/bangbangpay/findpaypwbyrealname";// 获得验证图片url
	public static final int BANGBANGBAO_VALIDATE_PIC_TYPE = 3018;

	/**
	 * Paired with 3019.
	 */
	public static final String BANGBANGBAO_VALIDATE_PIC_STATUS_URL = "/bangbangpay/queryverifystatus";// 获取认证状态
	public static final int BANGBANGBAO_VALIDATE_PIC_STATUS_TYPE = 3019;

	/**
	 * Paired with 3020.
	 */
	public static final String BANGBANGBAO_PASS_VALIDATE_PIC_SETPWD_URL = "/bangbangpay/getbackpaypw";// 找回支付密码
	public static final int BANGBANGBAO_PASS_VALIDATE_PIC_SETPWD_TYPE = 3020;

	/**
	 * Paired with the code on the next line.
	 */
	public static final String BANGBANGBAO_NOPASS_VALIDATE_PIC_SETPWD_URL = "/bangbangpay/findpaypwdverify";// 找回支付密码验证
	public static final int BANGBANGBAO_NOPASS_VALIDATE_PIC_SETPWD_TYPE = 3021;

	// COLI
	public static final String COLI_INCOME__COUNT_URL = "/tier/stcschildcntinc";// 获取拿分佣金计数
	public static final int COLI_INCOME_COUNT_TYPE = 9001;
	/**
	 * The tier entries here are paired with 9002 through 9005, in order.
	 */
	public static final String COLI_COMMERCE_URL = "/tier/showchildlist";// 商户列表
	public static final int COLI_COMMERCE_TYPE = 9002;
	public static final String COLI_MAC_LIST_URL = "/tier/showdevicesforview";// 设备列表
	public static final int COLI_MAC_LIST_TYPE = 9003;
	public static final String COLI_FRIEND_LIST_URL = "/tier/showonetierchildexmac";// 好友列表
	public static final int COLI_FRIEND_LIST_TYPE = 9004;
	public static final String COLI_TRANSFER_URL = "/tier/dotransferchild";// 转推
	public static final int COLI_TRANSFER_TYPE = 9005;
	/**
	 * Its code name has no _TYPE suffix and spells "PLARTFORM".
	 */
	public static final String COLI_PUSH_PLATFROM_URL = "/tier/sendphones";
	public static final int COLI_PUSH_PLARTFORM = 9006;

	// ==============好友模块===============================
	public static final String FRIEND_PUBLIC_GET_MESSAGE_URL = "/sns/getmsgs";// 获取消息
	public static final int FRIEND_PUBLIC_GET_MESSAGE_TYPE = 8000;
	/**
	 * The entries from here to the voice group message are paired with 8001 through 8012, in
	 * order.
	 */
	public static final String FRIEND_GET_FRIEND_LIST_URL = "/sns/getfriends";// 获取好友列表
	public static final int FRIEND_GET_FRIEND_LIST_TYPE = 8001;
	public static final String FRIEND_CREATE_GROUP_URL = "/sns/newgroup";// 创建群组
	public static final int FRIEND_CREATE_GROUP_TYPE = 8002;
	public static final String FRIEND_ADD_FRIENDS_TO_GROUP_URL = "/sns/addmembers";// 添加群成员
	public static final int FRIEND_ADD_FRIENDS_TO_GROUP_TYPE = 8003;
	public static final String FRIEND_FRIENDSLIST_TO_GROUP_URL = "/sns/outofgrpfrds";// 不在群中的好友
	public static final int FRIEND_FRIENDSLIST_TO_GROUP_TYPE = 8004;
	public static final String FRIEND_REJECT_INVITE_URL = "/sns/refusefriend";// 拒绝好友邀请
	public static final int FRIEND_REJECT_INVITE_TYPE = 8005;
	public static final String FRIEND_AGREE_INVITE_URL = "/sns/makefriend";// 同意好友邀请
	public static final int FRIEND_AGREE_INVITE_TYPE = 8006;
	public static final String FRIEND_SEND_TEXT_URL = "/sns/sendtextmsg";// 发送文字消息
	public static final int FRIEND_SEND_TEXT_TYPE = 8007;
	public static final String FRIEND_SEND_VOICE_URL = "/sns/sendvoicemsg";// 发送语音消息
	public static final int FRIEND_SEND_VOICE_TYPE = 8008;
	public static final String FRIEND_SEND_IMG_URL = "/sns/sendimgmsg";// 发送图片消息
	public static final int FRIEND_SEND_IMG_TYPE = 8009;
	public static final String FRIEND_SEND_TEXT_2GROUP_URL = "/sns/sendgrptextmsg";// 群发文字消息
	public static final int FRIEND_SEND_TEXT_2GROUP_TYPE = 8010;
	public static final String FRIEND_SEND_IMG_2GROUP_URL = "/sns/sendgrpimgmsg";// 群发图片消息
	public static final int FRIEND_SEND_IMG_2GROUP_TYPE = 8011;
	public static final String FRIEND_SEND_VOICE_2GROUP_URL = "/sns/sendgrpvoicemsg";// 群发语音消息
	public static final int FRIEND_SEND_VOICE_2GROUP_TYPE = 8012;
	/**
	 * Paired with 8013.
	 */
	public static final String FRIEND_CHANGE_MYCOLOR_URL = "/sns/modmycolor";
	public static final int FRIEND_CHANGE_MYCOLOR_TYPE = 8013;
	/**
	 * Skips to 8015.
	 */
	public static final String FRIEND_CHANGE_FRIEND_CIRCLE_MOD_URL = "/sns/modfriendvisitcircle";
	public static final int FRIEND_CHANGE_FRIEND_CIRCLE_MOD_TYPE = 8015;
	/**
	 * Paired with 8016.
	 */
	public static final String FRIEND_CHANGE_MINE_CIRCLE_MOD_URL = "/sns/modviewcircle";
	public static final int FRIEND_CHANGE_MINE_CIRCLE_MOD_TYPE = 8016;
	/**
	 * The entries from friend deletion to deleting a review run from 8017 to 8034, one code per
	 * path, in order.
	 */
	public static final String FRIEND_DELETE_FARIEND_URL = "/sns/delfriend";// 删除好友
	public static final int FRIEND_DELETE_FARIEND_TYPE = 8017;
	public static final String FRIEND_MODIFY_GROUP_NAME_URL = "/sns/modgroupname";// 修改群名称
	public static final int FRIEND_MODIFY_GROUP_NAME_TYPE = 8018;
	public static final String FRIEND_GET_GROUP_LIST_URL = "/sns/grouplist";// 获取群列表
	public static final int FRIEND_GET_GROUP_LIST_TYPE = 8019;
	public static final String FRIEND_GET_FRIEND_INFO_URL = "/sns/getuser";// 获取好友信息
	public static final int FRIEND_GET_FRIEND_INFO_TYPE = 8020;
	public static final String FRIEND_VERIFY_FRIEND_URL = "/sns/addfriend";// 添加好友
	public static final int FRIEND_VERIFY_FRIEND_TYPE = 8021;
	public static final String FRIEND_PUBLISH_FEELING_URL = "/sns/pubcircle";// 发布动态
	public static final int FRIEND_PUBLISH_FEELING_TYPE = 8022;
	public static final String FRIEND_GET_FEELING_LIST_URL = "/sns/circles";// 获取动态列表
	public static final int FRIEND_GET_FEELING_LIST_TYPE = 8023;
	/**
	 * Three of the group type names end in "TYPR", and they must be referenced with that spelling.
	 */
	public static final String FRIEND_GET_GROUP_FRIENDS_LIST_URL = "/sns/groupmembers";// 获取群成员
	public static final int FRIEND_GET_GROUP_FRIENDS_LIST_TYPR = 8024;
	public static final String FRIEND_DELET_GROUP_MEMBER_URL = "/sns/delmembers";// 删除群成员
	public static final int FRIEND_DELET_GROUP_MEMBER_TYPR = 8025;
	public static final String FRIEND_MEMBER_EXIT_GROUP_URL = "/sns/quitgroup";// 成员退群
	public static final int FRIEND_MEMBER_EXIT_GROUP_TYPR = 8026;
	public static final String FRIEND_ADMIN_EXIT_GROUP_URL = "/sns/adminquitgroup";// 群主退群
	public static final int FRIEND_ADMIN_EXIT_GROUP_TYPE = 8027;
	public static final String FRIEND_SEND_REVIEW_URL = "/sns/commentcircle";// 评论动态
	public static final int FRIEND_SEND_REVIEW_TYPE = 8028;
	public static final String FRIEND_GET_FEELING_URL = "/sns/circle";// 获取单条动态
	public static final int FRIEND_GET_FEELING_TYPE = 8029;
	public static final String FRIEND_INVITE_INFO_URL = "/sns/getinvitations";// 获取好友邀请
	public static final int FRIEND_INVITE_INFO_TYPE = 8030;
	public static final String FRIEND_GET_GROUP_MEMBER_2_DELETE_URL = "/sns/getdelfrds";
	public static final int FRIEND_GET_GROUP_MEMBER_2_DELETE_TYPE = 8031;
	public static final String FRIEND_UPLOAD_PHOTOS_URL = "/sns/uploadcircleimg";// 上传动态图片
	public static final int FRIEND_UPLOAD_PHOTOS_TYPE = 8032;
	public static final String FRIEND_DELETE_FEELING_URL = "/sns/delcircle";// 删除动态
	public static final int FRIEND_DELETE_FEELING_TYPE = 8033;
	public static final String FRIEND_DELETE_REVIEW_URL = "/sns/delcirclecomment";// 删除评论
	public static final int FRIEND_DELETE_REVIEW_TYPE = 8034;
	/**
	 * A code with no path of its own.
	 */
	public static final int FRIEND_LOAD_MORE_FEELING_TYPE = 8035;

	// =======good deal

	public static final String OWNER_HASAPPROVED_MANAGER_LIST_URL = "/owner/hasauthorize";// 获取已授权管理员列表
	public static final int OWNER_HASAPPROVED_MANAGER_LIST_TYPE = 7001;

	/**
	 * Paired with 7002.
	 */
	public static final String OWNER_NOTAPPROVED_MANAGER_LIST_URL = "/owner/notauthorize";// 获取未授权管理员列表
	public static final int OWNER_NOTAPPROVED_MANAGER_LIST_TYPE = 7002;

	/**
	 * Paired with 7003.
	 */
	public static final String OWNER_APPROVE_OWNER_URL = "/owner/becameowner";// 申请为投放者
	public static final int OWNER_APPROVE_OWNER_TYPE = 7003;

	/**
	 * Paired with 7004.
	 */
	public static final String OWNER_HASAPPROVED_QUERYMANAGERINFO_URL = "/owner/querymanagerinfo";// 获取管理者信息
	public static final int OWNER_HASAPPROVED_QUERYMANAGERINFO_TYPE = 7004;

	/**
	 * Paired with 7005.
	 */
	public static final String OWNER_HASAPPROVED_QUERYDEVICESINFO_URL = "/owner/getdeviceinfo";// 获取设备信息
	public static final int OWNER_HASAPPROVED_QUERYDEVICEINFO_TYPE = 7005;

	/**
	 * Listed in the owner group, but the path is under "/maitaince".
	 */
	public static final String OWNER_NOTAPPROVED_REFUSE_URL = "/maitaince/refuseauthorize";// 拒绝授权管理申请
	public static final int OWNER_NOTAPPROVED_REFUSE_TYPE = 7006;

	/**
	 * Its type name is spelled "PPROVE".
	 */
	public static final String OWNER_NOTAPPROVED_APPROVE_URL = "/maitaince/authorize";// 同意授权管理申请
	public static final int OWNER_NOTAPPROVED_PPROVE_TYPE = 7007;

	/**
	 * Paired with 7008.
	 */
	public static final String OWNER_GET_MY_DEVICE_ACTIVATED_LIST_URL = "/owner/mydevicehasactived";// 获取我的已激活设备
	public static final int OWNER_GET_MY_DEVICE_ACTIVATED_LIST_TYPE = 7008;

	/**
	 * Paired with 7009.
	 */
	public static final String OWNER_GET_MY_DEVICE_INACTIVATE_LIST_URL = "/owner/mydevicenotactived";// 获取我的未激活设备
	public static final int OWNER_GET_MY_DEVICE_INACTIVATE_LIST_TYPE = 7009;

	/**
	 * Paired with 7010.
	 */
	public static final String OWNER_GET_MY_DEVICE_DETAIL_URL = "/owner/mydevicedetail";// 获取设备的具体信息
	public static final int OWNER_GET_MY_DEVICE_DETAIL_TYPE = 7010;

	/**
	 * The three device-price entries are paired with 7011, 7012 and 7013.
	 */
	public static final String OWNER_TRADEPRICE_DEVICELIST_URL = "/owner/getdeviceprice";// 获取设备议价信息列表
	public static final int OWNER_TRADEPRICE_DEVICELIST_TYPE = 7011;

	public static final String OWNER_TRADEPRICE_SET_DEVICEPRICE_URL = "/owner/setdeviceprice";// 设置设备的最低广告单价
	public static final int OWNER_TRADEPRICE_SET_DEVICEPRICE_TYPE = 7012;

	public static final String OWNER_TRADEPRICE_SET_DEFAULTDEVICEPRICE_URL = "/owner/setdevicedefaultprice";// 设置设备的默认价格
	public static final int OWNER_TRADEPRICE_SET_DEFAULTDEVICEPRICE_TYPE = 7013;

	/**
	 * A "/tier" path paired with 7014.
	 */
	public static final String OWNER_REPLACE_REFERRAL_URL = "/tier/replacereferrals";// 更新为代理商
	public static final int OWNER_REPLACE_REFERRAL_TYPE = 7014;

	/**
	 * Paired with 7015.
	 */
	public static final String OWNER_MYPRIFIT_GETVALUE_URL = "/owner/queryprofit";// 收益数据
	public static final int OWNER_MYPRIFIT_GETVALUE_TYPE = 7015;

	/**
	 * Paired with 7016.
	 */
	public static final String OWNER_QUERYRIGHT_URL = "/maitaince/queryright";// 查询权限
	public static final int OWNER_QUERYRIGHT_TYPE = 7016;

	/**
	 * Paired with 7017.
	 */
	public static final String OWNER_GET_MY_DEVICE_LIST_URL = "/maitaince/getmydevicesowner";// 投放者设备列表
	public static final int OWNER_GET_MY_DEVICE_LIST_TYPE = 7017;

	/**
	 * Paired with 7018.
	 */
	public static final String OWNER_AUTH_DEVICE_URL = "/auth/authdeviceEx";// 绑定设备
																			// 5.0获得手机验证码授权设备信息
	public static final int OWNER_AUTH_DEVICE_TYPE = 7018;

	/**
	 * A "/test" path. Its code is 7020, while 7019 belongs to the entry after it.
	 */
	public static final String OWNER_AUTH_DEVICEGEO_URL = "/test/devicegeo";// 绑定设备
	public static final int OWNER_AUTH_ACCREDIT_DEVICEGEO_TYPE = 7020;

	/**
	 * Paired with 7019.
	 */
	public static final String OWNER_AUTH_ACCREDIT_DEVICE_URL = "/auth/accreditdeviceEx";// 绑定设备
																							// 投放者授权设备给他的用户
	public static final int OWNER_AUTH_ACCREDIT_DEVICE_TYPE = 7019;

	/**
	 * Paired with 7021.
	 */
	public static final String OWNER_AUTH_ACCREDIT_REPLACE_DEVICE_URL = "/auth/devicereplace";// 投放者授权设备给他的用户
	public static final int OWNER_AUTH_ACCREDIT_REPLACE_DEVICE_TYPE = 7021;

	/**
	 * One of three six-digit 3000xx codes; the other two are declared further down. It has no path
	 * of its own.
	 */
	public static final int GDJB_MACOWNER_YPTE = 300003;
	/**
	 * No code of its own.
	 */
	public static final String OWNER_AUTH_GETVERIYCODE_URL = "/auth/getverifycode";// 绑定设备
																					// 授权者添加用户的验证码

	// =====initMipcaWifiListmple
	public static final int POOR_GET_MONITORTASK_PHOTO_TYPE = 10012;
	public static final String POOR_GET_MONITORTASK_PHOTO_URL = "/owner/mydevicedetailnotactived";// 获取未激活设备详情

	/**
	 * The Wi-Fi and router-address codes from 10017 to 10023 have no paths here, except 10018,
	 * which is paired with the tasks path below.
	 */
	public static final int POOR_GET_WIFI_LIST_TYPE = 10017;
	public static final int POOR_GET_ALL_TASK_TYPE = 10018;
	public static final String POOR_GET_ALL_TASK_URL = "/helper/getmytasks";

	public static final int POOR_GET_WIFI_INFO_TYPE = 10019;
	public static final int POOR_CONFIG_WIFI_TYPE = 10020;
	public static final int POOR_DELETE_WIFI_TYPE = 10021;

	public static final int POOR_GET_ROUTER_ADDRESS_TYPE = 10022;
	public static final int POOR_CONFIG_FREE_WIFI_TYPE = 10023;

	/**
	 * Paired with 10024.
	 */
	public static final String POOR_MAITAICE_SEN_URL = "/maitaince/sendmsgs";// 发送消息
	public static final int POOR_MAITAICE_SEN_TYPE = 10024;

	/**
	 * Paired with 10025.
	 */
	public static final String POOR_TRADRT_URL = "/tradrt/finishtrantask";// 完成信息搬运任务
	public static final int POOR_TRADRT_TYPE = 10025;

	/**
	 * Paired with 10026.
	 */
	public static final String POOR_ISTASKVAILD_URL = "/tradrt/istaskvaild";// 任务是否有效
	public static final int POOR_ISTASKVAILD_TYPE = 10026;

	/**
	 * Two codes, 10027 and 10033, follow this path.
	 */
	public static final String POOR_MIPCA_URL = "/maitaince/doornotauth";
	public static final int POOR_UPLOAD_MIPCA_TYPE = 10027;
	public static final int POOR_UPLOAD_MIPCA_TYPE1 = 10033;
	/**
	 * No code of its own.
	 */
	public static final String phone_auth_URL = "/phone/auth";

	/**
	 * Paired with 10028. The refuse and accept codes follow it, and their paths are declared
	 * below.
	 */
	public static final String POOR_INFO_CARRY_AUTH_URL = "/auth/getmyauths";// 获取授权管理员列表
	public static final int POOR_INFO_CARRY_AUTH_TYPE = 10028;
	public static final int POOR_INFO_CARRY_REFUSEAUTH_TYPE = 10029;
	public static final int POOR_INFO_CARRY_ACCESSAUTH_TYPE = 10030;
	public static final String POOR_REFUSE_REFUSEAUTH_URL = "/auth/refuseauth";// 拒绝授权管理申请
	/**
	 * These two "/auth" paths have no codes of their own.
	 */
	public static final String POOR_POST_ISOWNER_URL = "/auth/isowner";
	public static final String POOR_POST_MACOWNER_URL = "/auth/macowner";
	public static final String POOR_REFUSE_ACCESSAUTH_URL = "/auth/accessauth";// 同意授权管理申请

	/**
	 * Declared before its URL.
	 */
	public static final int POOR_MISSMATDEVSBYUID_TYPE = 10031;
	public static final String POOR_MISSMATDEVSBYUID_URL = "/tradrt/getmissmatdevs";// 获取用户没有传递完成的信息列表

	/**
	 * Paired with the transport-exception path on the next line.
	 */
	public static final int POOR_TRANSPORTE_TYPE = 10032;
	public static final String POOR_TRANSPORTE_URL = "/tradrt/transportexceptionEx";// app启动时将离开未完成的实名认证任务上报到后台的接口

	/**
	 * Starts with "/" like the router method names.
	 */
	public static final String POOR_SETTING_METHOD = "/net_cfg";// 路由器网络配置

	/**
	 * No code of its own.
	 */
	public static final String POOR_GET_MONITORTASK_ISNEAR_URL = "/vt/isnear";

	/**
	 * Paired with 10034.
	 */
	public static final String POLL_CENG_NETWORK = "/maitaince/wifilist";
	public static final int POLL_CENGWANG_TYPE = 10034;
	
	// 心跳
	public static final String POLL_Heartbeat_URL = "/refresh";
	public static final int POLL_Heartbeat_TYPE = 10033;
	
	/**
	 * No code of its own; GDJB_MACOWNER_YPTE is declared elsewhere.
	 */
	public static final String POOR_POST_GDJB_MACOWNER_URL = "/vt/ismonitortaskfinish";
	
	/**
	 * The two 3000xx codes after this path have no paths of their own.
	 */
	public static final String POOR_POST_RECCWD_URL = "/cw/reccwd";
	public static final int RZZR_MACOWNER = 300001;
	public static final int SELECT_RZZR_MACOWNER = 300002;

	
	/**
	 * Paired with 10035.
	 */
	public static final String POOR_FINISHALLTRANSFER_URL = "/tradrt/getFinishAllTransfer";
	public static final int POOR_FINISHALLTRANSFER_TYPE = 10035;
	
	
	/**
	 * Holds exactly the same path string as PostGetegg.
	 */
	public static final String PostMaitaince="/maitaince/getmsgsbymobiles";
	
	public static final String PostGetegg="/maitaince/getmsgsbymobiles";
	
	/**
	 * These two paths differ only by a trailing "c". The codes after them are 10056, 10058 and
	 * 10055.
	 */
	public static final String PostEggs_URL="/PostEggs";
	
	public static final String PostEggssc_URL="/PostEggsc";
	
	public static final int POOR_POSTEGGS_URL_TYPE = 10056;
	
	public static final int POOR_POSTEGGS_URL_TYP1 = 10058;
	
	public static final int POOR_GETEGGS_TYPE = 10055;
	
	/**
	 * Has no path of its own in this class.
	 */
	public static final int POOR_GET_ISNEAR_TYPE = 10066;
	
   /**
    * A code with no path of its own. phone_auth_URL, declared earlier, is the nearest auth path.
    */
   public static final int POOR_PHONE_AUTH = 10111;
	
}
