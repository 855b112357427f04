/*
 * Shows a full-width popup listing the user's services that are not yet open, loaded from the
 * server when the popup is built. The constructor inflates the window and starts a POST request at
 * once. Only a successful reply with code 0 creates the adapter, so until then the list stays
 * empty and updata does nothing, and nothing loads when the network check fails. The caller's
 * Handler goes to Poor_NotOpen_Adapter, while the list's header row sends a broadcast instead.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.app.adapter.Poor_NotOpen_Adapter;
import com.belnotec.app.entity.PoorMyServiceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 
 * @use 身份未开通弹出窗口
 * 
 */
public class PoorPop {

	private ListView mListView;
	public Poor_NotOpen_Adapter mAdapter;

	private Handler handler;
	private Activity mActivity;
	private Context mContext;
	private PopupWindow popupWindow;
	private View popupWindow_view;

	/**
	 * Type codes; only ALL is used here, as the type extra of the header's broadcast.
	 */
	public final static int JIAN_BO = 5001;
	public final static int BAN_YUN = 5002;
	public final static int CENG_WANG = 5003;
	public final static int ALL = 5004;
	public final static int CHENG_SHI_REN_ZHENG = 5005;
	public final static int REN_ZHEN_ZHU_REN = 5007;
	public final static int GUANG_DIAN_JIAN_BO = 5008;

	/**
	 * The context must be an Activity, and the handler is passed on to the adapter once data
	 * arrives.
	 */
	public PoorPop(Context context, Handler handler) {
		mActivity = (Activity) context;
		this.handler = handler;
		mContext = context;

		initPopuptWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindow_view = inflate.inflate(R.layout.poor_pop, null);

		popupWindow = new PopupWindow(popupWindow_view, mActivity
				.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside touch lets a tap outside the window dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		mListView = (ListView) popupWindow_view.findViewById(R.id.msg_history_list);
		mListView.setCacheColorHint(Color.TRANSPARENT);

		View view = inflate.inflate(R.layout.listview_headview, null);
		mListView.addHeaderView(view);

		// Dismisses before sending, so the window is already closed when receivers of the
		// FIND_JOB_RECEIVER action handle type ALL.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Intent i = new Intent(
						"com.belnotec.app.ui.FIND_JOB_RECEIVER");
				i.putExtra("type", ALL);
				mContext.sendBroadcast(i);
			}
		});

		initPop();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Passes data to the adapter only after the request has created it; earlier calls are dropped.
	 */
	public void updata(PoorMyServiceEntity data) {
		if (mAdapter != null) {
			mAdapter.updata(data);
		}
	}

	/**
	 * Request type 100001 comes back as the type argument of onSuccess, which picks the parsing
	 * branch.
	 */
	private void initPop() {
		httprequest(HttpRequest.HttpMethod.POST, 100001, null,
				"/helper/getmyservices");
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String url) {
		if (!NetWorkUtils.CheckNetwork()) {
			return;
		}

		BBHttpClient.getInstance().get(mtype, type , url, params,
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
					public void onFailure(HttpException error, String message) {
						// Failures are only logged, and the list stays without an adapter.
						LogUtil.getLogger().d(
								"onFailure=" + message.toString());

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int code, String message, String data, int type) {
						LogUtil.getLogger().d(
								"onSuccess=" + data.toString());

						if (code == 0) {
							switch (type) {
							case 100001:
								List<PoorMyServiceEntity> listpp = ParseJson
										.parseJson2PoorMyServiceEntityList(data);

								// Appends two fixed entries after the server's list, so in this
								// branch they are the last two rows.
								PoorMyServiceEntity zr = new PoorMyServiceEntity();
								zr.setName("设备认证主人");
								zr.setType("RZZR");
								listpp.add(zr);

								PoorMyServiceEntity gdjb = new PoorMyServiceEntity();
								gdjb.setName("地铁监播人");
								gdjb.setType("GUANGDIANJIANBO");
								listpp.add(gdjb);

								if (listpp != null) {
									LogUtil.getLogger().d(
											"listpp="+listpp.size());
									mAdapter = new Poor_NotOpen_Adapter(
											mContext, listpp, handler);
									mListView.setAdapter(mAdapter);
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
