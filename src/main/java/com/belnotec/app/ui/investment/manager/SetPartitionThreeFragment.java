/*
 * Edits or deletes the device group whose id is in the static mGroupId, with the name field
 * prefilled from the static mOldName, so both must be set before this screen is built. Save trims
 * the entered name and posts groupid and groupname to the update endpoint with tag 6006. Delete
 * asks for confirmation, then posts groupid to the delete endpoint with tag 6007. A code-0 reply
 * to either one shows a toast and, 1.5 seconds later, switches the host SetPartitionActivity back
 * to the group list.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SetPartitionThreeFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Static, so the value is shared by every instance and outlives this fragment.
	 */
	public static String mGroupId;
	/** 分区名 */
	public static String mOldName = "";
	private InputEditText mIET;
	private Button mBTSure;
	private Button mBTDelete;
	private BaseDialog mDialog;

	public SetPartitionThreeFragment() {
		super();
	}

	public SetPartitionThreeFragment(Context context) {
		super(context);
	}

	public SetPartitionThreeFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_partition_three,
				container, false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_partition_delete_three:
			ShowDialog();
			break;
		case R.id.bt_partition_sure_three:
			doSubmit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		mIET = (InputEditText) findViewById(R.id.iet_set_partition_three);
		mIET.setType(1);
		mIET.setTagAndHint("分区名", "");
		// Prefills the field with the current name, so saving without edits resends that name
		// unchanged.
		mIET.setText(mOldName);
		mBTSure = (Button) findViewById(R.id.bt_partition_sure_three);
		mBTDelete = (Button) findViewById(R.id.bt_partition_delete_three);
	}

	@Override
	protected void SecondInitEvents() {
		mBTSure.setOnClickListener(this);
		mBTDelete.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// The dialog is built here, so ShowDialog must not run before ThirdInitAction.
		mDialog = new BaseDialog(getActivity());
	}

	private void doSubmit() {
		LogUtil.getLogger().d("doSubmit()");
		String name = mIET.getText().toString().trim();
		// If Utility.isData rejects the trimmed name, a toast asks for a name and nothing is sent.
		if (!Utility.isData(name)) {
			showCustomToast("请输入分区名");
		} else {
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("groupid", mGroupId);
			param.addQueryStringParameter("groupname", name);
			httprequest(HttpRequest.HttpMethod.POST, 6006, param,
					"/maitaince/updatedevicegroup");
		}

	}

	private void doDelete() {
		LogUtil.getLogger().d("doDelete()");
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("groupid", mGroupId);
		httprequest(HttpRequest.HttpMethod.POST, 6007, param,
				"/maitaince/deldevicegroup");
	}

	private void ShowDialog() {
		// The message warns that devices in the deleted partition become unclassified and must be
		// added to a partition again; cancel only closes the dialog.
		mDialog.getDialog("确定删除此区?删除后,所在区设备将成为为分类设备,删除后请重新添加设备至区.",
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Delete is sent only from this confirm button, after the dialog is
						// closed.
						doDelete();
					}
				});
		mDialog.show();
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type,
			RequestParams params, final String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							// On failure the toast is shown and the loading dialog closed, and the
							// screen does not change.
							showCustomToast(exception);
							dismissLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String result, int type) {
							LogUtil.getLogger().d(
									"onSuccess=" + result.toString());
							dismissLoadingDialog();
							if (code == 0) {
								switch (type) {
								case 6006:
									showCustomToast("修改成功");
									// The 1500 ms delay keeps the toast visible before the switch,
									// and the null check skips the switch if the fragment has been
									// detached in the meantime.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (getActivity() != null)
												((SetPartitionActivity) getActivity())
														.changeContent2One();
										}
									}, 1500);
									break;
								case 6007:
									showCustomToast("删除成功");
									// When the fragment is already detached at reply time,
									// finishActivity is called at once instead of scheduling the
									// switch.
									if(getActivity()!=null){
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (getActivity() != null)
													((SetPartitionActivity) getActivity())
															.changeContent2One();
											}
										}, 1500);
									}else {
										finishActivity();
									}
									
									break;
								}
							} else {
								// Any nonzero code shows the failure dialog with the server's
								// message and keeps this screen open.
								showPublicFalureDialog(code, msg);
							}
						}
					});
		}
	}
}
