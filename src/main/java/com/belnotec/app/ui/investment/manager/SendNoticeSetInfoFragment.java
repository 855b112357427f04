/*
 * Collects a notice's start date, end date and text, then hands them to SendNoticeActivty to move
 * on to device selection. Tapping either date field or its calendar icon records which field is
 * the target in mIntDialogPosition and opens a TimeWheelDialog. The dialog's confirm handler
 * rejects days already past and any start later than the end, and fills the field only when the
 * pick passes. The create button checks that all three inputs are filled, converts the dates to
 * milliseconds and passes them in a Bundle to changeContent. Every warning toast shares
 * mLongLastToast, so repeated taps show at most one toast per two seconds.
 */
package com.belnotec.app.ui.investment.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.TimeWheelDialog;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

/***
 * 新建、修改通知信息设置界面
 */

public class SendNoticeSetInfoFragment extends BaseFragment implements View.OnClickListener{

	private InputEditText mEtTimeStart = null;//开始时间
	private InputEditText mEtTimeEnd = null;//结束时间
	private ImageView mIvTimePickerStart = null;//开始时间选择
	private ImageView mIvTimePickerEnd = null;//结束时间选择
	private EditText mEtNoticeContent = null;//通知内容
	private TimeWheelDialog mStartDialog;
	private Button mBtCreate = null;//创建、修改通知

	private Calendar mCalendar = null;//日历
	/**
	 * 1 targets the start field and 2 the end field; it is set before the dialog opens so the
	 * confirm handler knows which field to fill and which comparison to make.
	 */
	private int mIntDialogPosition = -1;//对话框位置

	private ArrayList<String> mDeviceids = null;//设备ID列表
	private int[] mDevicepositions = null;

	private int mIntIndex = -1;//当前索引
	private SendNoticeActivty mSendNoticeActivty = null;
	/**
	 * Time of the last warning toast, shared by all checks; a new toast shows only when at least
	 * 2000 ms have passed since it.
	 */
	private long mLongLastToast = 0;//上一次开启Toast

	/**
	 * Android needs a public no-argument constructor to recreate a fragment.
	 */
	public SendNoticeSetInfoFragment(){

	}
	public SendNoticeSetInfoFragment(Context context){
		super(context);
	}
	public SendNoticeSetInfoFragment(BaseApplication application,Activity activity, Context context){
		super(application, activity, context);
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_notice_info, container,
				false);
	}

	/**
	 * Message protocol: what 1 carries a Calendar in obj, and arg1 picks the field (1 start, 2
	 * end) that receives its formatted date; other arg1 values only update mCalendar.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mCalendar = (Calendar) msg.obj;
				String strFormatDate = TextUtils.getFormatDate(mCalendar.getTimeInMillis());
				if(msg.arg1 == 1){
					mEtTimeStart.setText(strFormatDate);
				}else if(msg.arg1 == 2){
					mEtTimeEnd.setText(strFormatDate);
				}
				break;
			}
		}
	};

	@Override
	protected void FirstInitViews() {
		mEtTimeStart = (InputEditText) findViewById(R.id.et_set_notice_info_time_start);
		mEtTimeStart.setCustomType("开始日期",true,"请选择开始日期");
		mEtTimeEnd = (InputEditText)findViewById(R.id.et_set_notice_info_time_end);
		mEtTimeEnd.setCustomType("结束日期",true, "请选择结束日期");
		mIvTimePickerStart = (ImageView) findViewById(R.id.iv_time_start_calendar_picker);
		mIvTimePickerEnd = (ImageView) findViewById(R.id.iv_time_end_calendar_picker);
		mEtNoticeContent = (EditText) findViewById(R.id.et_notice_content);
		mBtCreate = (Button) findViewById(R.id.bt_create_notice);
	}

	@Override
	protected void SecondInitEvents() {
		mEtTimeStart.setOnClickListener(this);
		mIvTimePickerStart.setOnClickListener(this);
		mEtTimeEnd.setOnClickListener(this);
		mIvTimePickerEnd.setOnClickListener(this);
		mBtCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_set_notice_info_time_start:
		case R.id.iv_time_start_calendar_picker:
			mIntDialogPosition = 1;
			showNewCalendarDialog();
			break;
		case R.id.et_set_notice_info_time_end:
		case R.id.iv_time_end_calendar_picker:
			mIntDialogPosition = 2;
			showNewCalendarDialog();
			break;
		case R.id.bt_create_notice:
			createOrModifyNotice();
			break;

		default:
			break;
		}

	}

	/***
	 * 开始日期结束时间选择
	 */
	private void showNewCalendarDialog() {
		// A new dialog is built on each tap; the chosen values are read back afterwards through
		// TimeWheelDialog's static getters.
		mStartDialog = new TimeWheelDialog(getActivity());
		mStartDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				int year = TimeWheelDialog.getYear();
				int month = TimeWheelDialog.getMonth();
				int day = TimeWheelDialog.getDay();
				// Month and day are appended as plain ints, so single digits are not zero-padded;
				// this same string is what goes into the text fields and is parsed again by
				// getDateInMillis later.
				String strDate = new StringBuilder()
						.append(year)
						.append("-")
						.append(month)
						.append("-")
						.append(day).toString();
				// 所选日期的最后一秒早于当前时间即视为过去的日期
				if (TextUtils
						.getDateInMillis(strDate)
						+ 86399000L < System
						.currentTimeMillis()) {
					// When the pick is rejected, dismiss is not called, so the dialog stays open
					// for another choice.
					if (System.currentTimeMillis()
							- mLongLastToast >= 2000L) {
						showCustomToast("选择时间不得小于系统日期！");
						mLongLastToast = System.currentTimeMillis();
					}
				} else {
					if (mIntDialogPosition == 1) {
						// The order check runs only when the other field already has a date. The
						// test is strictly greater, so a start equal to the end is accepted.
						if (!"".equals(mEtTimeEnd.getText().toString().trim())) {
							long endDate = TextUtils
									.getDateInMillis(mEtTimeEnd.getText()
											.toString().trim());
							long startDate = TextUtils
									.getDateInMillis(strDate);
							if (startDate > endDate) {
								if (System.currentTimeMillis()
										- mLongLastToast >= 2000L) {
									showCustomToast("开始日期不得大于结束日期！");
									mLongLastToast = System
											.currentTimeMillis();
								}
								// Returning before dismiss leaves the dialog open and the start
								// field unchanged.
								return;
							}
						}
						mEtTimeStart.setText(strDate);
					} else if (mIntDialogPosition == 2) {
						if (!"".equals(mEtTimeStart.getText().toString()
								.trim())) {
							long startDate = TextUtils
									.getDateInMillis(mEtTimeStart.getText()
											.toString().trim());
							long endDate = TextUtils
									.getDateInMillis(strDate);
							if (startDate > endDate) {
								if (System.currentTimeMillis()
										- mLongLastToast >= 2000L) {
									showCustomToast("结束日期不得小于开始日期！");
									mLongLastToast = System
											.currentTimeMillis();
								}
								return;
							}
						}
						mEtTimeEnd.setText(strDate);
					}
					// The dialog closes only after a valid date has been written into the target
					// field.
					dialog.dismiss();
				}
			}
		});
		mStartDialog.show();
	}

	@Override
	protected void ThirdInitAction() {
	}

	/***
	 * 创建通知
	 */
	private void createOrModifyNotice(){
		// The date fields are compared without trim because they are only filled from the dialog.
		// The content is trimmed, so text made only of spaces counts as empty.
		if ("".equals(mEtTimeStart.getText().toString())) {
			if (System.currentTimeMillis()
					- mLongLastToast >= 2000L) {
				showCustomToast("请设置通知开始日期！");
				mLongLastToast = System.currentTimeMillis();
			}
			
		} else if ("".equals(mEtTimeEnd.getText().toString())) {
			if (System.currentTimeMillis()
					- mLongLastToast >= 2000L) {
				showCustomToast("请设置通知结束日期！");
				mLongLastToast = System.currentTimeMillis();
			}
		} else if ("".equals(mEtNoticeContent.getText().toString().trim())) {
			if (System.currentTimeMillis()
					- mLongLastToast >= 2000L) {
				showCustomToast("请设置通知内容！");
				mLongLastToast = System.currentTimeMillis();
			}
			mEtNoticeContent.requestFocus();
		} else {
			// The button is disabled before the hand-off so a second tap cannot start another
			// switch to the device list.
			mBtCreate.setEnabled(false);
			long longNoticeStart = TextUtils.getDateInMillis(mEtTimeStart
					.getText().toString());
			// The end is pushed to the last second of its day: 86400000 ms (one day) minus 1000
			// gives 86399000, so the notice covers the whole end day.
			long longNoticeEnd = TextUtils.getDateInMillis(mEtTimeEnd.getText()
					.toString())
					+ 86399000L;
			String strContent = mEtNoticeContent.getText().toString();

			// The Bundle keys match the ones SendNoticeActivty reads from its intent. The cast
			// below requires the host activity to be SendNoticeActivty, or it throws
			// ClassCastException.
			Bundle bundle = new Bundle();
			bundle.putLong(NoticeEntity.KEY_DATE_START, longNoticeStart);
			bundle.putLong(NoticeEntity.KEY_DATE_END, longNoticeEnd);
			bundle.putString(NoticeEntity.KEY_CONTENT, strContent);
			((SendNoticeActivty)getActivity()).changeContent(bundle);
		}
	}
}
