/*
 * Fills the task details from intent extras and uses type and price to choose which of the grab,
 * accept and refuse buttons stay visible. When a deviceid extra is present, it also requests the
 * device's photos, which doResultImage loads into the five image views. Every request goes through
 * httprequest with a RequestConstant type, and onSuccess switches on that type. Photos are
 * displayed, taking a task goes through taken, and refusing sets indexPoor to 0 and closes. The
 * shared indexPoor field on the application is how the list learns which tab to show.
 */
package com.belnotec.app.ui.poor.findjob;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.PoorMonitorPhotoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 找活：监播任务 / 诚实性认证任务详情（未接的任务）。
 * 有酬金的监播任务只能抢单（/vt/grabmonitortask），平台派发的监播任务接受或拒绝
 * （/vt/acceptmonitortask、/vt/refusemonitortask），认证任务（extra type 为 1）接受或拒绝
 * （/auth/accessauth、/auth/refuseauth）。抢到或接受后回到"进行中"，拒绝后回到"找活"。
 */
public class FindJianBoMissionDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvMission; // 任务
	private TextView mTvAddress; // 地址
	private TextView mTvTime; // 截止时间
	private TextView mTvSSID; // 路由器热点
	private TextView mTvPrice; // 酬金
	/**
	 * Protected so the large-screen subclass can show and fill it.
	 */
	protected TextView mTvWorktime; // 工作时段（巨屏）

	private ImageView mTvPhoto1;
	private ImageView mTvPhoto2;
	private ImageView mTvPhoto3;
	private ImageView mTvPhoto4;
	private ImageView mTvPhoto5;

	private Button mBtGrab; // 抢单
	private Button mBtAccept; // 接受
	private Button mBtRefuse; // 拒绝

	private String monitorid;
	private String deviceid;
	private String authid;
	private String MAC;
	/** 1 为诚实性认证任务，0 为监播任务 */
	private int type;
	/**
	 * Missing extras give 0, which decides grab versus accept/refuse below.
	 */
	private int price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_find_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_find_mission_title_view, this);
		mTvMission = (TextView) findViewById(R.id.tv_mission);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvSSID = (TextView) findViewById(R.id.tv_ssid);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mTvWorktime = (TextView) findViewById(R.id.tv_worktime);

		mTvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
		mTvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
		mTvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
		mTvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
		mTvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);

		mBtGrab = (Button) findViewById(R.id.bt_grab);
		mBtAccept = (Button) findViewById(R.id.bt_accept);
		mBtRefuse = (Button) findViewById(R.id.bt_refuse);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "任务详情");
		mBtGrab.setOnClickListener(this);
		mBtAccept.setOnClickListener(this);
		mBtRefuse.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		mTvMission.setText(getIntent().getStringExtra("task"));
		mTvAddress.setText(getIntent().getStringExtra("address"));
		mTvTime.setText(getIntent().getStringExtra("time"));
		monitorid = getIntent().getStringExtra("monitorid");
		deviceid = getIntent().getStringExtra("deviceid");
		authid = getIntent().getStringExtra("authid");
		MAC = getIntent().getStringExtra("MAC");
		// With both extras missing the task counts as unpaid monitoring (type 0, price 0), which
		// keeps accept and refuse.
		type = getIntent().getIntExtra("type", 0);
		price = getIntent().getIntExtra("price", 0);

		// 路由器SSID：BangZoneFree- 加上MAC后四位；巨屏任务没有MAC
		if (MAC != null && MAC.length() >= 4) {
			// Takes the last four characters; for example a MAC string ending in ab12 gives
			// BangZoneFree-ab12. A null or shorter MAC hides the row.
			mTvSSID.setText("BangZoneFree-" + MAC.substring(MAC.length() - 4));
		} else {
			mTvSSID.setVisibility(View.GONE);
		}

		if (type == 1) { // 认证任务没有酬金，只能接受或拒绝
			mTvPrice.setVisibility(View.GONE);
			mBtGrab.setVisibility(View.GONE);
		} else {
			mTvPrice.setText(price + "");
			if (price > 0) { // 有酬金的任务同行抢单
				mBtAccept.setVisibility(View.GONE);
				mBtRefuse.setVisibility(View.GONE);
			} else {
				// Price 0 or below, including a missing extra, keeps accept and refuse and hides
				// grab.
				mBtGrab.setVisibility(View.GONE);
			}
		}

		// Photos are requested only when deviceid has data. Otherwise the image views keep what
		// the layout shows.
		if (Utility.isData(deviceid)) {
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("deviceid", deviceid);
			httprequest(HttpRequest.HttpMethod.POST,
					RequestConstant.POOR_GET_MONITORTASK_PHOTO_TYPE, param,
					RequestConstant.POOR_GET_MONITORTASK_PHOTO_URL);
		}
	}

	@Override
	public void onClick(View v) {
		// A new parameter set for each click; every branch adds exactly one id.
		RequestParams param = new RequestParams();
		switch (v.getId()) {
		case R.id.bt_grab:
			param.addQueryStringParameter("monitorid", monitorid);
			httprequest(HttpRequest.HttpMethod.POST,
					RequestConstant.POOR_QIANGDAN_MONITORTASK_TYPE, param,
					RequestConstant.POOR_QIANGDAN_MONITORTASK_URL);
			break;
		case R.id.bt_accept:
			// type 1 sends authid and any other type sends monitorid, matching the buttons shown
			// in ThirdInitAction.
			if (type == 1) {
				param.addQueryStringParameter("authid", authid);
				httprequest(HttpRequest.HttpMethod.POST,
						RequestConstant.POOR_INFO_CARRY_ACCESSAUTH_TYPE, param,
						RequestConstant.POOR_REFUSE_ACCESSAUTH_URL);
			} else {
				param.addQueryStringParameter("monitorid", monitorid);
				httprequest(HttpRequest.HttpMethod.POST,
						RequestConstant.POOR_ACCEPT_MONITORTASK_TYPE, param,
						RequestConstant.POOR_ACCEPT_MONITORTASK_URL);
			}
			break;
		case R.id.bt_refuse:
			if (type == 1) {
				param.addQueryStringParameter("authid", authid);
				httprequest(HttpRequest.HttpMethod.POST,
						RequestConstant.POOR_INFO_CARRY_REFUSEAUTH_TYPE, param,
						RequestConstant.POOR_REFUSE_REFUSEAUTH_URL);
			} else {
				param.addQueryStringParameter("monitorid", monitorid);
				httprequest(HttpRequest.HttpMethod.POST,
						RequestConstant.POOR_REFUSE_MONITORTASK_TYPE, param,
						RequestConstant.POOR_REFUSE_MONITORTASK_URL);
			}
			break;
		default:
			break;
		}
	}

	private void doResultImage(String resultjson) {
		PoorMonitorPhotoEntity entity = ParseJson
				.parseJson2PoorMonitorPhotoEntity(resultjson);
		// If parsing gives no entity, the image views are left as they are.
		if (entity == null) {
			return;
		}
		// Photo slots 0-4 go to image views 1-5, with the app logo while loading, for an empty
		// address and on failure.
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImageURL(entity.getPhoto0()), mTvPhoto1,
				BaseApplication.getDisplayImageOptions(R.drawable.bbang_home_applogo));
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImageURL(entity.getPhoto1()), mTvPhoto2,
				BaseApplication.getDisplayImageOptions(R.drawable.bbang_home_applogo));
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImageURL(entity.getPhoto2()), mTvPhoto3,
				BaseApplication.getDisplayImageOptions(R.drawable.bbang_home_applogo));
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImageURL(entity.getPhoto3()), mTvPhoto4,
				BaseApplication.getDisplayImageOptions(R.drawable.bbang_home_applogo));
		ImageLoader.getInstance().displayImage(
				RequestConstant.getImageURL(entity.getPhoto4()), mTvPhoto5,
				BaseApplication.getDisplayImageOptions(R.drawable.bbang_home_applogo));
	}

	/**
	 * 任务领到手：下次回到列表时显示"进行中"
	 */
	private void taken(String toast) {
		showCustomToast(toast);
		BaseApplication.getInstance().indexPoor = 2;
		// RESULT_OK is set before finishing so the caller can refresh its list.
		setResult(RESULT_OK);
		defaultFinish();
	}

	// 发送请求
	private void httprequest(HttpRequest.HttpMethod mtype, int httpType,
			RequestParams params, String url) {
		// Without a network, return before any request or loading dialog.
		if (!checkAndShowNetworkState()) {
			return;
		}
		// httpType comes back as requestType in onSuccess and selects the branch there.
		BBHttpClient.getInstance().get(mtype, httpType, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int requestType) {
						super.onStart(requestType);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						LogUtil.getLogger().d("onFailure=" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int code, String codeString, String result,
							int requestType) {
						dismissLoadingDialog();
						// 0 means success. Any other code shows the shared failure dialog with
						// codeString.
						if (code == 0) {
							switch (requestType) {
							case RequestConstant.POOR_GET_MONITORTASK_PHOTO_TYPE:
								doResultImage(result);
								break;
							case RequestConstant.POOR_QIANGDAN_MONITORTASK_TYPE:
								taken("抢单成功");
								break;
							// Accepting a monitoring task and accepting an authentication task end
							// the same way.
							case RequestConstant.POOR_ACCEPT_MONITORTASK_TYPE:
							case RequestConstant.POOR_INFO_CARRY_ACCESSAUTH_TYPE:
								taken("已接受该任务");
								break;
							case RequestConstant.POOR_REFUSE_MONITORTASK_TYPE:
							case RequestConstant.POOR_INFO_CARRY_REFUSEAUTH_TYPE:
								showCustomToast("已拒绝该任务");
								// Unlike taken, there is no setResult here. indexPoor 0 here
								// versus 2 in taken is what the list reads to pick its tab.
								BaseApplication.getInstance().indexPoor = 0;
								defaultFinish();
								break;
							}
						} else {
							showPublicFalureDialog(code, codeString);
						}
					}
				});
	}
}
