/*
 * Loads startup data from the server into the local database. getInstance must run before start,
 * because it stores the context in a static field that the failure toast and DBManger use. Of the
 * three init steps in start, only the friend step does any work. It posts to "/sns/getfriends"
 * with request type 8001. On success the reply is parsed into AZSortEntity rows, and each friend's
 * stored row is replaced.
 */
package com.belnotec.app.manage;

import android.content.Context;
import android.widget.Toast;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class InitManager {
	private static Context mContext = null;
	private static InitManager instance = null;

	public static InitManager getInstance(Context context) {
		if(instance == null) {
			instance = new InitManager(context);
		}
		return instance;
	}
	
	private InitManager(Context context) {
		// Writes the static field. Since the instance is made once, the first context passed stays
		// in use.
		this.mContext = context;
	}

	public static void start() {
		/** 初始化个人信息数据 */
		initPersonalData();
		/** 初始化好友信息数据 */
		initFriendData();
		/** 初始化群组信息数据 */
		initGroupData();
	}

	/** 初始化个人信息数据 */
	private static int initPersonalData() {
		// Does no work and returns 0; initGroupData does the same.
		return 0;
	}

	/** 初始化好友信息数据 */
	private static int initFriendData() {

		/** 获取好友信息 **/
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("color", "1024");


		// 8001 is passed as the request type. The callback gets it back as type and uses it to
		// pick the switch branch.
		httprequest(HttpRequest.HttpMethod.POST, 8001, params,
				"/sns/getfriends");
		return 0;
	}

	/** 初始化群组信息数据 */
	private static int initGroupData() {
		return 0;
	}

	private static void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params,
			String str) {
		BBHttpClient.getInstance().get(mtype, type, str, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException exp, String arg1) {
						// Shows the exception's string form as a short toast; nothing is retried.
						Toast.makeText(mContext, "" + exp, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int what,
							String strMsg, String strData, int type) {
						LogUtil.getLogger().d("onSuccess=" + strData.toString());
						// Replies whose what is not 0 are dropped without notice.
						if (what == 0) {
							switch (type) {
							case 8001:
								if (Utility.isData(strData)) {
									List<AZSortEntity> conversationTable = ParseJson.parseJson2FindFriendslist(strData);
									if (conversationTable != null && conversationTable.size() > 0) {
										for(int i = 0; i < conversationTable.size(); i++){
											// Deletes by user id before inserting, so each friend
											// keeps one row. If the list holds the same id twice,
											// the later entry wins.
											DBManger.getInstance(mContext).DeleteByUserId("AZSortEntity",conversationTable.get(i).getUserid());
											DBManger.getInstance(mContext).insert(conversationTable.get(i));
										}
									}
								}

								break;

							default:
								break;
							}
						}
					}
				});

	}

}
