/*
 * Lets the owner set two per-day prices for chosen calendar days and two default prices for the
 * devices passed in under "devicemanagerids", then posts them with a password. Each tap on the
 * KCalendar toggles a day from today onward in selectedDates and in its highlight. The arrows and
 * the year-month wheel dialog change the shown month, and the month listener keeps the header
 * label in step. On confirm, dosubmit checks the fields, packs the days into a JSON array under
 * "bookons" and sends request 7007 through httprequest, whose callback shows a success toast or
 * the shared failure dialog.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveManagerSetPriceActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTV_YearMonth;
	private ImageView mIV_privesMonth;
	private ImageView mIV_nextMonth;
	private KCalendar mCalendar;// 日历组件
	private InputEditText mIET_Password;
	private InputEditText mTV_daprice;
	private InputEditText mTV_routerprice;
	private InputEditText mTV_daprice_default;
	private InputEditText mTV_routerprice_default;
	private TextView mTV_selectedDays;
	private Button mBT_sure;
	
	/**
	 * Year and month are written only by the wheel dialog's confirm button, and from there go to
	 * the label and to showCalendar.
	 */
	private int mYear;// 年
	private int mMonth;// 月
	private DateWheelDialog mWheelDialog;
	/**
	 * Holds the picked days as yyyyMMdd strings in tap order, with no duplicates because a second
	 * tap removes the day; it is created in SecondInitEvents, so it is null before that.
	 */
	private List<String> selectedDates;
	/**
	 * The raw intent extra, read in ThirdInitAction and sent unchanged as the devicemanagerids
	 * query parameter.
	 */
	private String mDevicesJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base
		// class's creation already find it.
		setContentView(R.layout.activity_approve_manager_setprice);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.prives_month: // 上一个月
			mCalendar.lastMonth();
			break;
		case R.id.last_month: // 下一个月
			mCalendar.nextMonth();
			break;
		case R.id.tv_year_month: // 选择年月
			showDialog();
			break;
		case R.id.bt_tradeprice_setprice_confim: //设置确定
			dosubmit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.invest_main_title_view, this);
		
		mCalendar = (KCalendar) findViewById(R.id.kc_tradeprice);
		mTV_YearMonth = (TextView) findViewById(R.id.tv_year_month);
		mIV_privesMonth = (ImageView) findViewById(R.id.prives_month);
		mIV_nextMonth = (ImageView) findViewById(R.id.last_month);
		mIET_Password = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_password);
		mIET_Password.setType(6);
		mIET_Password.setTagAndHint("", "邦众宝密码");
		mIET_Password.setEditTextWidth(280);
		mTV_daprice = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_ad);
		mTV_daprice.setType(7);
		// The input filter from Utility.getDecimInputFilter restricts typing in each of the four
		// price fields; validate() in dosubmit is the check made at submit time.
		mTV_daprice.setInputFilter(Utility.getDecimInputFilter());
		mTV_daprice.setTagAndHint("", "");
		mTV_daprice.setEditTextWidth(100);
		mTV_routerprice = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_router);
		mTV_routerprice.setType(7);
		mTV_routerprice.setInputFilter(Utility.getDecimInputFilter());
		mTV_routerprice.setTagAndHint("", "");
		mTV_routerprice.setEditTextWidth(100);
		mBT_sure = (Button) findViewById(R.id.bt_tradeprice_setprice_confim);
		
		mTV_selectedDays = (TextView) findViewById(R.id.tv_selected_days);
		// The counter starts at zero and is rewritten after every accepted tap.
		mTV_selectedDays.setText("已选择 " + 0 + " 天");
		
		mTV_daprice_default = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_ad_default);
		mTV_daprice_default.setType(7);
		mTV_daprice_default.setInputFilter(Utility.getDecimInputFilter());
		mTV_daprice_default.setTagAndHint("", "");
		mTV_daprice_default.setEditTextWidth(100);
		mTV_routerprice_default = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_router_default);
		mTV_routerprice_default.setType(7);
		mTV_routerprice_default.setInputFilter(Utility.getDecimInputFilter());
		mTV_routerprice_default.setTagAndHint("", "");
		mTV_routerprice_default.setEditTextWidth(100);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设置价格");
		mTV_YearMonth.setOnClickListener(this);
		mIV_privesMonth.setOnClickListener(this);
		mIV_nextMonth.setOnClickListener(this);
		mBT_sure.setOnClickListener(this);
		selectedDates = new ArrayList<String>();
		// 监听所选中的日期
		mCalendar
				.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
					@SuppressLint("ResourceAsColor")
					public void onCalendarClick(int row, int col, String dateFormat) {
						LogUtil.getLogger().d("dateFormat=" + dateFormat);
						// Both the tapped day and today go through the same yyyyMMdd format, which
						// drops the time of day: a tap on today at 15:30 yields two midnights,
						// compareTo gives 0, and the day is accepted.
						DateFormat df = new SimpleDateFormat("yyyyMMdd");
						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance();
						try
						{
							 c1.setTime(df.parse(dateFormat));
							 c2.setTime(df.parse(df.format(new java.util.Date()))); //今天
						 }
						 catch (ParseException e)
						 {
							 System.err.println("格式不正确");
						 }
						 int result = c1.compareTo(c2);
						 // A negative result means a day before today, which is refused with a
						 // toast and left out of the list.
						 if(result < 0){
							 showCustomToast("不可小于当前日期");
						 }else{
							 if(selectedDates.size() > 0){
								 int count = selectedDates.size();
								 // count is read once before the loop, so the loop must stop with
								 // break as soon as it removes a match, because the list has
								 // shrunk by then.
								 for(int i = 0 ; i < count ; i++){
									 if(selectedDates.get(i).equals(dateFormat)){
										 mCalendar.removeCalendarDayBgColor(dateFormat);
										 selectedDates.remove(i);
										 break;
									 }
									 // The append check comes after the match check in the same
									 // pass, so a match on the last element is removed rather than
									 // added. With two stored days and a tap on a third, neither
									 // index matches and at i == 1 the new day is appended.
									 if(i == count - 1){
										 mCalendar.setCalendarDayBgColor(new String[]{dateFormat}, R.color.black);
										 selectedDates.add(dateFormat);
									 }
								 }
							 }else{
								 mCalendar.setCalendarDayBgColor(new String[]{dateFormat}, R.color.black);
								 selectedDates.add(dateFormat);
							 }
							 mTV_selectedDays.setText("已选择 " + selectedDates.size() + " 天");
						 }
					}
				});

		// 监听当前月份
		mCalendar
				.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					public void onCalendarDateChanged(int year, int month) {
						// This listener fires for month changes from the arrows as well, so the
						// label follows the calendar.
						mTV_YearMonth.setText(year + "年-" + month + "月");
					}
				});
	}

	@Override
	protected void ThirdInitAction() {
		mDevicesJson = getIntent().getStringExtra("devicemanagerids");
		LogUtil.getLogger().d("mDevicesJson=" + mDevicesJson);
	}
	
	/**
	 * A new dialog is built on every open. Cancel only dismisses it, while confirm reads the
	 * picked year and month from DateWheelDialog's static getters and shows that month on the
	 * calendar.
	 */
	private void showDialog() {

		mWheelDialog = new DateWheelDialog(this);
		mWheelDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mYear = DateWheelDialog.getYear();
				mMonth = DateWheelDialog.getMonth();
				mTV_YearMonth.setText(mYear + "年-" + mMonth + "月");
				mCalendar.showCalendar(mYear, mMonth);
				dialog.dismiss();
			}
		});
		mWheelDialog.show();
	}

	@Override
	public void onHeadClick(int id) {
		if(id == R.id.bt_back){
			// Only the header's back button finishes the screen; other header ids are ignored.
			defaultFinish();
		}
	}
	
	private void dosubmit(){
		// Default prices are mandatory and are checked for emptiness first, so an empty default
		// field shows the toast before validate() runs on it.
		if(!Utility.isData(mTV_daprice_default.getText().toString()) || !Utility.isData(mTV_routerprice_default.getText().toString()) ){
			showCustomToast("默认价格不能为空");
			return;
		}
		if(!mIET_Password.validate() || !mTV_daprice_default.validate() || !mTV_routerprice_default.validate()){
			return;
		}
		// The per-day prices are optional as a pair. If either one is filled, both must pass
		// validate() and at least one day must be picked. With both empty, the request still goes
		// out with empty price strings and whatever days are in the list, possibly none.
		if(Utility.isData(mTV_daprice.getText().toString()) || Utility.isData(mTV_routerprice.getText().toString()) ){
			if(!mTV_daprice.validate() || !mTV_routerprice.validate()){
				return;
			}
			if(selectedDates == null || selectedDates.size() <= 0){
				showCustomToast("请选择日期");
				return;
			}
		}
		// Days are copied in tap order and wrapped as an object with a single "bookons" array,
		// which is sent as one string parameter.
		JSONArray ja = new JSONArray();
		for(int i = 0 ; i < selectedDates.size() ; i++){
			ja.put(selectedDates.get(i));
		}
		JSONObject js = new JSONObject();
		try {
			js.put("bookons", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("devicemanagerids", mDevicesJson);
		param.addQueryStringParameter("bookons", js.toString());
		param.addQueryStringParameter("videoprice", mTV_daprice.getText().toString());
		param.addQueryStringParameter("routeprice", mTV_routerprice.getText().toString());
		param.addQueryStringParameter("defaultvideoprice", mTV_daprice_default.getText().toString());
		param.addQueryStringParameter("defaultrouteprice", mTV_routerprice_default.getText().toString());
		// Only the password goes in the body, and it passes through Utility.md5 first; every other
		// value is a query-string parameter.
		param.addBodyParameter("password", Utility.md5(mIET_Password.getText().toString()));
		// 7007 is the request type handed back as requestType in onSuccess, where it selects the
		// success toast.
		httprequest(HttpRequest.HttpMethod.POST,
				7007, param, "/maitaince/authorize");
	}
	
	/**
	 * Nothing is sent when checkAndShowNetworkState returns false. Otherwise the loading dialog
	 * shown in onStart is dismissed in both onFailure and onSuccess.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url,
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
						public void onFailure(HttpException exception,
								String message) {
							dismissLoadingDialog();
							showCustomToast(exception);
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int resultCode, String resultMsg, String resultJson,
								int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d(
									"onSuccess=" + resultJson.toString());
							// A resultCode of 0 counts as success, and only request 7007 then gets
							// the success toast. Any other code goes to showPublicFalureDialog
							// with the server's code and message.
							if (resultCode == 0) {
								switch (requestType) {
								case 7007:
									showCustomToast("设置成功");
									break;

								default:
									break;
								}
							} else {
								showPublicFalureDialog(resultCode, resultMsg);
							}
						}
					});
		}
	}

}
