/*
 * Second step of private-channel setup: shows the devices chosen in step one and lets the user
 * pick a channel count from a wheel dialog and enter a password. It then submits the count, the
 * password and the device ids with request tag 6008. The device list comes from the static mList,
 * which SetPrivateLineOneFragment writes before switching; if it is null when events are
 * initialised, the activity is finished. A success code shows a toast and finishes the activity;
 * other codes use the shared failure dialog.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belnotec.app.adapter.PrivatePwdAdapter;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.WheelDialog;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SetPrivateLineTwoFragment
 * @Description:第二步 设置私有通道
 */
public class SetPrivateLineTwoFragment extends BaseFragment implements View.OnClickListener
{

	private Button mBT;
	private ListView mListView;

	/**
	 * Starts at 5 and is shown on the count button before any choice is made; only the dialog's
	 * confirm button changes it.
	 */
	private int selectNum = 5;

	/**
	 * Static, so it outlives any one fragment instance and is shared with step one, which assigns
	 * it before the switch; nothing here clears it after submitting.
	 */
	public static List<DeviceEntity> mList;

	private WheelDialog mWheelDialog;
	private PrivatePwdAdapter adapter;
	private InputEditText mIETPwd;

	private Button mBTNumber;

	public SetPrivateLineTwoFragment()
	{
		super();
	}

	public SetPrivateLineTwoFragment(Context context)
	{
		super(context);
	}

	public SetPrivateLineTwoFragment(BaseApplication application, Activity activity, Context context)
	{
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_privateline_two, container, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iet_set_privateline_two:
			showDialog();
			break;
		case R.id.bt_set_privateline_two:
			doSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews()
	{
		mBTNumber = (Button) findViewById(R.id.iet_set_privateline_two);
		mIETPwd = (InputEditText) findViewById(R.id.tv_set_privateline_two);
		mIETPwd.setType(6);
		mIETPwd.setTagAndHint("星禾密码", "");
		mIETPwd.setEditTextWidth(250);
		mBT = (Button) findViewById(R.id.bt_set_privateline_two);
		mListView = (ListView) findViewById(R.id.lv_set_privateline_two);
		mBTNumber.setText("已选择通道数:" + selectNum);
	}

	@Override
	protected void SecondInitEvents()
	{
		// Stops the step when no selection was handed over; listeners and adapter are then never
		// set up, so both buttons stay inert.
		if (mList == null)
		{
			finishActivity();
			return;
		}
		mBTNumber.setOnClickListener(this);
		mBT.setOnClickListener(this);
		adapter = new PrivatePwdAdapter(null, mContext, mList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void ThirdInitAction()
	{

	}

	private void showDialog()
	{
		// A new dialog is built on each tap. Cancel only dismisses it, leaving selectNum and the
		// button text unchanged.
		mWheelDialog = new WheelDialog(getActivity(), 0, 6);
		mWheelDialog.getDialog("", "取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				selectNum = mWheelDialog.getData();
				dialog.dismiss();
				mBTNumber.setText("已选择通道数:" + selectNum);
			}
		});
		mWheelDialog.show();
	}

	private void doSubmit()
	{
		// Only a negative count is rejected, so the default 5 or any dialog value of 0 or more
		// passes on to the password field's own validate().
		if (selectNum < 0)
		{
			showCustomToast("请选择通道数");
		}
		else
		{
			if (mIETPwd.validate())
			{
				RequestParams params = new RequestParams();
				// Device ids are wrapped as {"deviceids":[...]} and sent as one JSON string in the
				// query parameter of the same name; for devices with ids a, b and c the value is
				// {"deviceids":[a,b,c]}. If put throws, the exception is only printed and js is
				// sent without the key.
				JSONArray ja = new JSONArray();
				for (int i = 0; i < mList.size(); i++)
				{
					ja.put(mList.get(i).getDeviceid());
				}
				JSONObject js = new JSONObject();
				try
				{
					js.put("deviceids", ja);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				params.addQueryStringParameter("deviceids", js.toString());
				params.addQueryStringParameter("channelnumber", selectNum + "");
				// The password leaves the device only as its MD5 hash, and goes in the request
				// body rather than the query string.
				params.addBodyParameter("paypassword", Utility.md5(mIETPwd.getText().toString()));
				httprequest(HttpRequest.HttpMethod.POST, 6008, params, "/maitaince/setprivatechannelnumbers");
			}
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type, RequestParams params, String url)
	{

		// Without a network no request is made, so the submit button gives no result beyond what
		// the check itself shows.
		if (checkAndShowNetworkState())
		{
			BBHttpClient.getInstance().get(me, type, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onStart(int currentType)
				{
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0, int code, String msg, String entity, int requestType)
				{
					LogUtil.getLogger().d("onSuccess=" + entity.toString());
					dismissLoadingDialog();
					if (code == 0)
					{
						switch (requestType)
						{
						case 6008:
							showCustomToast("设置成功");
							// Success ends the whole activity rather than returning to step one.
							finishActivity();
							break;
						default:
							break;
						}
					}
					else
					{
						// 错误等情况的显示
						showPublicFalureDialog(code, msg);

					}
				}
			});
		}
	}

}
