/*
 * Sets prices for the devices whose ids arrive in the intent extra "devicemanagerids". The user
 * toggles days on the calendar, and selectedDates mirrors exactly the highlighted days. The month
 * can be changed with the arrow buttons or a year/month wheel dialog. The user then fills in four
 * price fields and a password. On submit, dosubmit checks the two default prices, validates every
 * field, packs the dates as {"bookons":[...]} and POSTs everything to "/owner/setdeviceprice". On
 * a response with code 0 it shows a toast and closes the screen 1.5 seconds later.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.DateWheelDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.ui.view.KCalendar;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人机主模式 重设机器默认价格界面
 */
public class MyDeviceSetDefaultPriceActivity extends BaseActivity implements
		View.OnClickListener {

	private InputEditText mIET_Password;// 邦众宝密码

	private ImageView mIV_privesMonth;// 上月
	private ImageView mIV_nextMonth;// 下月
	private TextView mTV_YearMonth;// 年月

	private KCalendar mCalendar;// 自定义日历

	private DateWheelDialog mWheelDialog;// 选择日期弹框

	/**
	 * Date strings exactly as the calendar reports them, in click order; the toggle logic keeps
	 * each date at most once.
	 */
	private List<String> selectedDates;// 选择的时间
	private TextView mTV_selectedDays;// 已选择的时间
	private InputEditText mTV_daprice;// ad价格
	private InputEditText mTV_daprice_default;// 默认ad价格
	private InputEditText mTV_routerprice;// 路由器单价
	private InputEditText mTV_routerprice_default;// 默认路由器单价

	private Button mBT_sure;

	/**
	 * mYear and mMonth are set only by the wheel dialog's confirm button, which uses them to
	 * redraw the calendar.
	 */
	private int mYear;
	private int mMonth;

	/**
	 * Raw id string from the intent, sent unchanged as the "devices" parameter; it is null if the
	 * extra was not supplied.
	 */
	private String mDevicesJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_approve_manager_setprice);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The view with id prives_month steps the calendar back one month, and the view with id
		// last_month steps it forward.
		case R.id.prives_month:
			mCalendar.lastMonth();
			break;
		case R.id.last_month:
			mCalendar.nextMonth();
			break;
		case R.id.tv_year_month:// 弹框选择
			showDialog();
			break;
		case R.id.bt_tradeprice_setprice_confim:// 提交
			dosubmit();
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.invest_main_title_view, this);

		/* 日历 */
		mCalendar = (KCalendar) findViewById(R.id.kc_tradeprice);
		/* 年月 */
		mTV_YearMonth = (TextView) findViewById(R.id.tv_year_month);
		mIV_privesMonth = (ImageView) findViewById(R.id.prives_month);
		mIV_nextMonth = (ImageView) findViewById(R.id.last_month);
		/* 密码 */
		mIET_Password = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_password);
		mIET_Password.setType(6);
		mIET_Password.setTagAndHint("", "邦众宝密码");
		mIET_Password.setEditTextWidth(280);// 宽度
		/* AD */
		mTV_daprice = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_ad);
		mTV_daprice.setType(7);
		mTV_daprice.setInputFilter(Utility.getDecimInputFilter());
		mTV_daprice.setTagAndHint("", "");
		mTV_daprice.setEditTextWidth(100);// 宽度
		/* 路由器价格 */
		mTV_routerprice = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_router);
		mTV_routerprice.setType(7);
		mTV_routerprice.setInputFilter(Utility.getDecimInputFilter());
		mTV_routerprice.setTagAndHint("", "");
		mTV_routerprice.setEditTextWidth(100);// 宽度
		/* 提交按钮 */
		mBT_sure = (Button) findViewById(R.id.bt_tradeprice_setprice_confim);
		/* 已选择的时间 */
		mTV_selectedDays = (TextView) findViewById(R.id.tv_selected_days);
		// The counter starts at zero to match the empty selection list created in
		// SecondInitEvents.
		mTV_selectedDays.setText("已选择 0 天");

		/* 默认ad价格 */
		mTV_daprice_default = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_ad_default);
		mTV_daprice_default.setType(7);
		mTV_daprice_default.setInputFilter(Utility.getDecimInputFilter());
		mTV_daprice_default.setTagAndHint("", "");
		mTV_daprice_default.setEditTextWidth(100);// 宽度
		/* 默认路由器价格 */
		mTV_routerprice_default = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_router_default);
		mTV_routerprice_default.setType(7);
		mTV_routerprice_default.setInputFilter(Utility.getDecimInputFilter());
		mTV_routerprice_default.setTagAndHint("", "");
		mTV_routerprice_default.setEditTextWidth(100);// 宽度

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置价格");
		mTV_YearMonth.setOnClickListener(this);
		mIV_privesMonth.setOnClickListener(this);
		mIV_nextMonth.setOnClickListener(this);
		mBT_sure.setOnClickListener(this);
		// The list must exist before the calendar listener below can fire, and dosubmit reads it
		// later.
		selectedDates = new ArrayList<String>();
		/* 日历点击事件 */
		mCalendar
				.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

					@SuppressLint("ResourceAsColor")
					public void onCalendarClick(int row, int col,
							String dateFormat) {
						/* 如果集合中有数据 */
						if (selectedDates.size() > 0) {
							// count is fixed before the loop, so a date appended on the last pass
							// is not scanned again. Example: with ["a","b"], clicking b matches at
							// i=1 and removes it; clicking c finds no match by i=1 (count-1) and
							// appends it.
							int count = selectedDates.size();
							for (int i = 0; i < count; i++) {
								if (selectedDates.get(i).equals(dateFormat)) {
									// 去除背景色
									mCalendar.removeCalendarDayBgColor(dateFormat);
									// 去除相应位置上的日期
									selectedDates.remove(i);
									// Breaking right after remove(i) stops the loop before it
									// reads a shifted index.
									break;
								} else if (i == count - 1) {
									mCalendar.setCalendarDayBgColor(
											new String[] { dateFormat },
											R.color.black);
									// 加入当前时间
									selectedDates.add(dateFormat);
								}
							}
						} else {// 集合中没有数据
							// With nothing selected, any click simply highlights the day and adds
							// it.
							mCalendar.setCalendarDayBgColor(
									new String[] { dateFormat }, R.color.black);
							// 加入当前时间
							selectedDates.add(dateFormat);
						}
						// The counter is rewritten after every click, so it always equals the
						// number of highlighted days.
						mTV_selectedDays.setText("已选择 " + selectedDates.size()
								+ " 天");
					}
				});

		/* 页面改变监听器 */
		mCalendar
				.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

					@Override
					public void onCalendarDateChanged(int year, int month) {
						// The month is shown as the integer the calendar passes in, with no zero
						// padding.
						mTV_YearMonth.setText(year + "年-" + month + "月");
					}
				});

	}

	@Override
	protected void ThirdInitAction() {

		// 初始化参数
		mDevicesJson =  getIntent().getStringExtra("devicemanagerids");
		LogUtil.getLogger().d("mDevicesJson="+mDevicesJson);

	}

	/**
	 * 弹框选择年月
	 */
	private void showDialog() {
		// A fresh dialog is built on each open and kept in mWheelDialog.
		mWheelDialog = new DateWheelDialog(this);
		mWheelDialog.getDialog("", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 隐藏

					}
				}, "确定", new DialogInterface.OnClickListener() {// 提交

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen year and month are read through static getters on
						// DateWheelDialog, not from the dialog instance.
						mYear = DateWheelDialog.getYear();
						mMonth = DateWheelDialog.getMonth();
						mTV_YearMonth.setText(mYear + "年-" + mMonth + "月");
						mCalendar.showCalendar(mYear, mMonth);
						dialog.dismiss();// 隐藏
					}
				});
		mWheelDialog.show();
	}

	@Override
	public void onHeadClick(int id) {
		// Only the back button is handled; other header ids are ignored.
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	/**
	 * 提交价格设置
	 */
	private void dosubmit() {
       // The default prices are checked before the general validation and get their own toast;
       // submission stops if Utility.isData rejects either text.
       if(!Utility.isData(mTV_daprice_default.getText().toString()) || !Utility.isData(mTV_routerprice_default.getText().toString())){
       	showCustomToast("默认价格不能为空");
       	return;
       }
		// 判断输入数据是否合法
		if (mIET_Password.validate() && mTV_daprice.validate()// ad单价
				&& mTV_routerprice.validate()// 路由器价格
				&& mTV_daprice_default.validate()// 默认ad单价
				&& mTV_routerprice_default.validate()// 默认路由器价格
		) {
			// Dates are sent in selection order, not sorted. Example: selecting a, then b, gives
			// {"bookons":["a","b"]}. An empty selection sends an empty array.
			JSONArray ja = new JSONArray();
			for (int i = 0; i < selectedDates.size(); i++) {
				ja.put(selectedDates.get(i));
			}
			JSONObject js = new JSONObject();
			try {
				js.put("bookons", ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String bookon = js.toString();
			String devicemanagerids                    = mDevicesJson;     // 要设置价格的已审批通过的机器的devicemanagerid拼接成字符串

			RequestParams param = new RequestParams();
			param.addQueryStringParameter("bookons", bookon);                  // 预定日期数组
			param.addQueryStringParameter("devices", devicemanagerids);        // 要设置价格的已审批通过的机器的devicemanagerid拼成字符串  
			param.addQueryStringParameter("videoprice", mTV_daprice.getText().toString());
			param.addQueryStringParameter("routeprice", mTV_routerprice.getText().toString());
			param.addQueryStringParameter("defaultvideoprice", mTV_daprice_default.getText().toString());
			param.addQueryStringParameter("defaultrouteprice",mTV_routerprice_default.getText().toString());
			// The password is the only value sent in the body, and it is sent as its MD5 hash;
			// every other value goes in the query string.
			param.addBodyParameter("password",
					Utility.md5(mIET_Password.getText().toString()));

			// 7012 comes back as requestType in onSuccess, where it triggers the success toast.
			httprequest(HttpRequest.HttpMethod.POST, 7012, param,
					"/owner/setdeviceprice");
		}

	}

	private void httprequest(final HttpRequest.HttpMethod method, final int type,
			RequestParams params, String methodName) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(method, type, methodName,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// Unlike the success path, failure only dismisses the loader and shows
							// the error; the screen stays open so the user can retry.
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int code, String message, String data, int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess="+data.toString());
		                if (code==0) {
							switch (requestType) {
                               case 7012:
                            	   showCustomToast("设置成功");
                                   // Finishing is delayed by 1500 ms on the main thread, so the
                                   // success toast appears before the screen closes.
                                   new Handler().postDelayed(new Runnable() {
                                        public void run () {
                                          defaultFinish();
                                        }
                                   }, 1500);
                                   break;
                               default:
                            	   break;
							
					        }
							} else {
								MyDeviceSetDefaultPriceActivity.this.showPublicFalureDialog(code, message);
							}
						}
					});
		}

	}
}
