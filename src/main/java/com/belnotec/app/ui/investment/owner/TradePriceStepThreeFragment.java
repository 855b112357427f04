/*
 * Runs the third step of setting trade prices: the user picks dates on a calendar, enters per-date
 * and default video and route prices plus a password, and submits them to the server. Calendar
 * clicks toggle entries in selectedDates and highlight the days. The header arrows and the
 * year-month label move or jump the calendar. The device list arrives through the static
 * mDevicesJson, which step two writes before switching here. On submit the form is checked and
 * posted as request type 7012; after a success toast, the host activity returns to step one 1.5
 * seconds later.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.DateWheelDialog;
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

public class TradePriceStepThreeFragment extends BaseFragment implements
		View.OnClickListener {

	private KCalendar mCalendar;
	private TextView mTV_YearMonth;
	private ImageView mIV_privesMonth;
	private ImageView mIV_nextMonth;
	private Button mBT_sure;
	private InputEditText mIET_Password;
	private InputEditText mTV_daprice,mTV_routerprice;
	private TextView mTV_selectedDays;
	private InputEditText mTV_daprice_default,mTV_routerprice_default;
	/**
	 * Chosen dates as yyyyMMdd strings in click order; created in SecondInitEvents, so it is null
	 * before that runs.
	 */
	private List<String> selectedDates;
	/**
	 * Written only by the confirm button of the year-month wheel dialog.
	 */
	private int mYear,mMonth;
	private DateWheelDialog mWheelDialog;
	/**
	 * Devices JSON sent with the submit request, set by step two before it switches here; being
	 * static, it outlives this fragment instance and holds whatever step two stored last.
	 */
	public static String mDevicesJson;

	public TradePriceStepThreeFragment() {
	}

	public TradePriceStepThreeFragment(Context context) {
		super(context);
	}

	public TradePriceStepThreeFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_tradeprice_three, container,
				false);
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.prives_month:
			mCalendar.lastMonth();
			break;
		// Despite its id, last_month is the forward arrow and moves the calendar ahead one month.
		case R.id.last_month:
			mCalendar.nextMonth();
			break;

		case R.id.bt_tradeprice_setprice_confim:
			dosubmit();
			break;
		case R.id.tv_year_month:
			showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		mCalendar = (KCalendar) findViewById(R.id.kc_tradeprice);
		mTV_YearMonth = (TextView) findViewById(R.id.tv_year_month);
		mIV_privesMonth = (ImageView) findViewById(R.id.prives_month);
		mIV_nextMonth = (ImageView) findViewById(R.id.last_month);
		mIET_Password = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_password);
		mIET_Password.setType(6);
		mIET_Password.setTagAndHint("","邦众宝密码");
		mIET_Password.setEditTextWidth(280);
		mTV_daprice = (InputEditText) findViewById(R.id.iet_tradeprice_setprice_ad);
		mTV_daprice.setType(7);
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
		mTV_selectedDays.setText("已选择 0 天");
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
		mTV_YearMonth.setOnClickListener(this);
		mIV_privesMonth.setOnClickListener(this);
		mIV_nextMonth.setOnClickListener(this);
		mBT_sure.setOnClickListener(this);
		// The list exists before the calendar listener that fills it is registered.
		selectedDates = new ArrayList<String>();
		mCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				LogUtil.getLogger().d("dateFormat=" + dateFormat);
				// The clicked date and today both go through the same yyyyMMdd format, so c2 is
				// today at midnight and the time of day is ignored; today compares equal and can
				// be selected.
				DateFormat df=new SimpleDateFormat("yyyyMMdd");  
				Calendar c1=Calendar.getInstance();  
				Calendar c2=Calendar.getInstance();  
				try {  
					c1.setTime(df.parse(dateFormat));  
					c2.setTime(df.parse(df.format(new Date())));  
				} catch (ParseException e) {  
					System.err.println("格式不正确");  
				}
				int result=c1.compareTo(c2);
				// Past dates only get a toast and leave the selection and count untouched.
				if(result<0)
					showCustomToast("不可小于当前日期");
				else{
					// toggle the clicked date in the selection
					if(selectedDates.size()>0){
						// Scans for the date: a match is un-highlighted, removed and ends the
						// loop; reaching the last index without a match highlights and appends it.
						// Example: with two entries A and B, a click on B matches at index 1 and
						// removes it, while a click on a new date C finds no match by i == 1 and
						// is added.
						int count = selectedDates.size();
						for(int i=0;i<count;i++){
							if(selectedDates.get(i).equals(dateFormat)){
								mCalendar.removeCalendarDayBgColor(dateFormat);
								selectedDates.remove(i);
								break;
							}
							if(i==count-1){
								mCalendar.setCalendarDayBgColor(
										new String[] { dateFormat }, R.color.black);
								selectedDates.add(dateFormat);
							}
						}
					}else{
						// With an empty list the loop above would not run, so the first date is
						// added here.
						mCalendar.setCalendarDayBgColor(
								new String[] { dateFormat }, R.color.black);
						selectedDates.add(dateFormat);
					}
					// The label is refreshed after every accepted click, whether it added or
					// removed a date.
					mTV_selectedDays.setText("已选择 "+selectedDates.size()+" 天");
				}
			}
		});
		mCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						// Keeps the header label in step when the calendar's own arrows change the
						// month.
						mTV_YearMonth.setText(year + "年-" + month + "月");

					}
				});
	}

	@Override
	protected void ThirdInitAction() {

	}

	/**
	 * Builds a new wheel dialog on each call. Cancel only dismisses it. Confirm reads the year and
	 * month from DateWheelDialog's static getters, stores them, updates the label and redraws the
	 * calendar at that month.
	 */
	private void showDialog() {
		mWheelDialog = new DateWheelDialog(getActivity());
		mWheelDialog.getDialog("", "取消",
				new DialogInterface.OnClickListener() {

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
	
	/**
	 * Checks run in order: both default prices must be non-empty, then all five fields must pass
	 * validate(), then at least one date must be chosen. The && chain stops at the first field
	 * that fails, and this method then shows no toast of its own.
	 */
	private void dosubmit() {
		if (Utility.isData(mTV_daprice_default.getText().toString())
				&& Utility.isData(mTV_routerprice_default.getText().toString())) {
			if (mIET_Password.validate() && mTV_daprice.validate() && mTV_routerprice.validate() 
					&& mTV_daprice_default.validate() && mTV_routerprice_default.validate()){
				if(selectedDates!=null && selectedDates.size()>0){
					// Wraps the dates as {"bookons":[...]} and sends that object's string form.
					JSONArray ja= new JSONArray();
					for(int i=0;i<selectedDates.size();i++){
						ja.put(selectedDates.get(i));
					}
					JSONObject js= new JSONObject();
					try {
						js.put("bookons", ja);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Prices, dates and devices go in the query string; only the password goes in
					// the body, hashed with Utility.md5.
					RequestParams param = new RequestParams();
					param.addQueryStringParameter("bookons", js.toString());
					param.addQueryStringParameter("devices", mDevicesJson);
					param.addQueryStringParameter("videoprice", mTV_daprice.getText().toString());
					param.addQueryStringParameter("routeprice", mTV_routerprice.getText().toString());
					param.addQueryStringParameter("defaultvideoprice", mTV_daprice_default.getText().toString());
					param.addQueryStringParameter("defaultrouteprice", mTV_routerprice_default.getText().toString());
					param.addBodyParameter("password", Utility.md5(mIET_Password.getText().toString()));
					// The request type 7012 comes back to onSuccess as requestType and selects the
					// success branch there.
					httprequest(HttpRequest.HttpMethod.POST, 7012, param,
							"/owner/setdeviceprice");
				}else
					showCustomToast("请选择日期");
			}
		} else {
			showCustomToast("默认价格不能为空");
		}
	}

	/**
	 * Sends nothing if checkAndShowNetworkState() returns false. The loading dialog shown in
	 * onStart is dismissed in both onFailure and onSuccess.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							showLoadingDialog();
							super.onStart(currentType);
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
						public void onSuccess(
								ResponseInfo<String> responseInfo,
								int resultCode, String errorMessage,
								String result, int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d(
									"onSuccess=" + result.toString());
							// A resultCode of 0 means success. Any other code goes to the host
							// BaseActivity's public failure dialog with the server's error
							// message.
							if (resultCode == 0) {
								switch (requestType) {
								case 7012:
									showCustomToast("设置成功");
									// The 1500 ms delay leaves the success toast visible before
									// leaving. getActivity() is checked because the fragment may
									// be detached by the time the runnable runs.
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											Activity activity = getActivity();
											if (activity != null) {
												((TradePricerActivity)activity).changeContent2One();
											}
										}
									},1500);
										
									break;
								}
							} else {
								((BaseActivity)getActivity()).showPublicFalureDialog(resultCode,
										errorMessage);
							}
						}
					});
		}
	}
}
