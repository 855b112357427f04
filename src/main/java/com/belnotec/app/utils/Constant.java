/*
 * Holds the app's fixed values as public static final fields in nested static classes, read as
 * Constant.Group.NAME without creating an instance. The groups hold key strings, broadcast action
 * strings, color codes kept as strings, and the settings for a native transfer library: its path,
 * a server host and port, and direction codes.
 */
package com.belnotec.app.utils;

/**
 * 
 * @ClassName: Constant
 * @Description: 常量类
 * 
 */
public class Constant {

	/**
	 * 
	 * @ClassName: Share
	 * @Description: 常量
	 * @FileName: Constant.java
	 * 
	 */
	public static class Share {
		/**
		 * Key strings shared by the code that writes a value and the code that reads it back; both
		 * sides must use the same constant.
		 */
		public static final String MESSAGE_TIME = "messagetime";
		public static final String SIGN_NET = "signet";
		public static final String IS_FIRST_INSTALLED = "isfirstinstalled";
	}

	/**
	 * Each action is a distinct string, and a sender and a listener match only on the exact
	 * string, so no two constants here may share a value.
	 */
	public static class ReceiverAction {
		public static final String IS_DOING_INIT = "com.belnotec.app.ui.ISDOINGINIT";
		public static final String IS_DOING_INIT_UPLOAD = "com.belnotec.app.ui.ISDOINGINIT1.UPLOAD";
		public static final String MOBILE_ACTION = "com.belnotec.app.ui.MOBILE";
		public static final String MOBILE_ACTION_PUT = "com.belnotec.app.ui.MOBILEPUT";
		public static final String MOBILE_ACTION_BY = "com.belnotec.app.ui.MOBILEBY";
		public static final String WIFI_ACTION = "com.belnotec.app.ui.WIFI";
		/**
		 * Some values join "ui" and the name with an underscore rather than a dot, and one has no
		 * "ui" at all; the exact string is what counts when matching.
		 */
		public static final String WIFIR_ACTION = "com.belnotec.app.ui_WIFI_ACTION";
		public static final String FIND_JOB_RECEIVER = "com.belnotec.app.ui.FIND_JOB_RECEIVER";
		public static final String JB_ACTION = "com.belnotec.app.ui_JB_ACTION";
		public static final String SC_ACTION = "com.belnotec.app.ui_SC_ACTION";
		public static final String ZUAN_ACTION = "com.belnotec.app.ui_ZUAN_ACTION";
		public static final String FRIENDS_CHANGE_ACTION = "com.belnotec.app.ui_FRIENDS_CHANGE_ACTION";
		public static final String GROUP_MSG_ACTION = "com.belnotec.app.ui_GROUP_MSG_ACTION";
		public static final String GROUP_CHANGE_NAME_ACTION = "com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION";
		public static final String GROUP_ADMIN_CHANGE_ACTION = "com.belnotec.app.GROUP_ADMIN_CHANGE_ACTION";
		public static final String ADD_DELETE_GROUP_ACTION = "com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION";
		public static final String INFO_TRANSFER_RESULT_ACTION = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTION";
		/**
		 * The numbered variants differ from INFO_TRANSFER_RESULT_ACTION only by a trailing run of
		 * one to five 's' characters, which keeps all six strings distinct.
		 */
		public static final String INFO_TRANSFER_RESULT_ACTION1 = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONs";
		public static final String INFO_TRANSFER_RESULT_ACTION2 = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONss";
		public static final String INFO_TRANSFER_RESULT_ACTION3 = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsss";
		public static final String INFO_TRANSFER_RESULT_ACTION4 = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONssss";
		public static final String INFO_TRANSFER_RESULT_ACTION5 = "com.belnotec.app.ui.INFO_TRANSFER_RESULT_ACTIONsssss";
		public static final String AGREE_FRIEND_INVITE_ACTION = "com.belnotec.app.ui.AGREE_FRIEND_INVITE_ACTION";
	}

	/**
	 * The codes are Strings, not ints, so callers compare them with equals.
	 */
	public static class Color {
		public static final String COLOR_RED = "0";
		public static final String COLOR_BLAK = "1";
		public static final String COLOR_BLUE = "2";
		public static final String COLOR_ALL = "1024";//获取全部
		public static final String NO_USER="-1";//获取某终端不同群的所有成员
	}

	public static class InfoTansfer {
		/**
		 * The path contains the package name com.belnotec.app.ui, so it only points at the library
		 * while the app is installed under that package.
		 */
		public static final String SO_PATH = "/data/data/com.belnotec.app.ui/lib/libAndroidBDTransmit.so";
		/**
		 * Host and port together name the remote transfer endpoint.
		 */
		public static final String REMOUTIP = "transfer-server.example";
		public static final int REMOUTPORT = 7887;

		/**
		 * Upload is 2 and download is 1, not 0 and 1, so direction checks must compare against
		 * these constants.
		 */
		public static final int FILE_TRANSFER_ORIENTATION_UP= 2;//上传
		public static final int FILE_TRANSFER_ORIENTATION_DOWN= 1;//下载
		
	}
}
