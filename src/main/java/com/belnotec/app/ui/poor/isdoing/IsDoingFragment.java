/*
 * Lists the user's in-progress tasks in a pull-to-refresh list and switches between several task
 * lists, each identified by a request type. Each loader (getAllTask, getInfoCarry, getXccsxrz,
 * getMonitors) sets listType, clears or refreshes the rows through setPoorTask, then posts status
 * 1, adding curpage and pagesize 10 where the list is paged. requestCallBack dispatches on request
 * type, appends the parsed entities and advances curpage after a non-empty page. Adapter rows send
 * message 1 to handler, which opens valid tasks directly and checks the others with request 10026
 * first. updata can also launch a QR scanner whose result posts a device MAC and screen type.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belnotec.app.adapter.PoorTaskAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.InfoTransferProgressLogEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.poor.PoorBaseFragment;
import com.belnotec.app.ui.poor.PoorMainActivity;
import com.belnotec.app.ui.poor.TaskInfoActivity;
import com.belnotec.app.ui.poor.TaskInfoEmptyActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 进行中的任务
 */
@SuppressLint("HandlerLeak")
public class IsDoingFragment extends PoorBaseFragment {

	/**
	 * Captured from getArguments in createView and read in ThirdInitAction to pick the first list
	 * to load.
	 */
	private Bundle bundle;
	/**
	 * The task tapped most recently; the 10026 reply reads it again to either open that task or
	 * mark it invalid.
	 */
	private PoorTaskEntity poorTaskEntity;
	/**
	 * The same list object is handed to the adapter, so setPoorTask updates rows by changing it in
	 * place.
	 */
	private List<PoorTaskEntity> poorTaskList = new ArrayList<PoorTaskEntity>();
	private PoorTaskAdapter poorTaskAdapter;
	/**
	 * 当前显示列表的请求类型
	 */
	private int listType = 10018;

	public IsDoingFragment() {
	}

	@SuppressLint("ValidFragment")
	public IsDoingFragment(Context context) {
		super(context);
	}

	@SuppressLint("ValidFragment")
	public IsDoingFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bundle = getArguments();
		LogUtil.getLogger().i(bundle == null);
		return super.createView(inflater, container, savedInstanceState);
	}

	@Override
	protected void ThirdInitAction() {
		super.ThirdInitAction();
		// With arguments, only serviceType "INFO" loads the info-carry list; without arguments the
		// general task list loads.
		if (bundle != null) {
			if ("INFO".equals(bundle.getString("serviceType"))) {
				getInfoCarry();
			}
		} else
			getAllTask();
	}

	/**
	 * 获取全部任务
	 */
	private void getAllTask() {
		listType = 10018;
		// With curpage 1 this empties the shown rows before the request; on later pages it only
		// refreshes the adapter and ends both refresh indicators.
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		// curpage is not reset here: after two non-empty pages it is 3, so a later updata(5004)
		// asks for page 3.
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");
	}

	private void getMonitors() {
		listType = 100004;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		// Sends no paging parameters, which is why onFooterLoad only ends the footer spinner for
		// this list.
		httprequest(HttpRequest.HttpMethod.POST, 100004,
				param, "/vt/getmyplaymonitors");
	}

	/**
	 * 获取信息搬运任务
	 */
	private void getInfoCarry() {
		listType = 10014;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10014, param,
				"/tradrt/getmytrantasks");
	}

	/**
	 * 获取城市性认证任务
	 */
	private void getXccsxrz() {
		listType = 10028;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10028, param, "/auth/getmyauths");

	}

	@Override
	protected void requestCallBack(ResponseInfo<String> responseInfo, int status, String message,
			String result, int requestType) {
		switch (requestType) {
		case 10018:
			List<PoorTaskEntity> temp = ParseJson.parseJson2InfoCarryEntityList(result);
			// An empty first page posts the base runnable after 1 second and shows a toast,
			// leaving curpage at 1. A non-empty page is appended and moves curpage on by one.
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有任务列表");
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;

		case 10014:
			List<PoorTaskEntity> temp2 = ParseJson.parseJson2InfoCarryEntityList(result);
			// The application-wide list is replaced by this page's items alone, not accumulated
			// across pages.
			BaseApplication.getInstance().poorTaskEntityList.clear();
			if (null != temp2)
				BaseApplication.getInstance().poorTaskEntityList.addAll(temp2);
			if (curpage == 1 && (temp2 == null || temp2.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有信息搬运任务");
			} else {
				setPoorTask(temp2);
				curpage++;
			}
			break;
			
		case 100004:
			List<PoorTaskEntity> temp1 = ParseJson.parseJson2InfoCarryEntityList(result);
			if (curpage == 1 && (temp1 == null || temp1.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有监播任务");
			} else {
				setPoorTask(temp1);
				curpage++;
			}
			break;
		case 10026:
			try {
				JSONObject json = new JSONObject(result);
				if (json != null) {
					String number = json.getString("stat");
					// stat "1" opens the detail screen; any other value marks the task invalid,
					// saves the isvaild column through DBManger and redraws the rows.
					if (number != null && number.equals("1")) {
						Intent intent = null;
						// Tasks with materials open TaskInfoActivity, others
						// TaskInfoEmptyActivity; handler makes the same choice.
						if (poorTaskEntity.getMaterials() != null
								&& poorTaskEntity.getMaterials().size() > 0)
							intent = new Intent(mContext, TaskInfoActivity.class);
						else {
							intent = new Intent(mContext, TaskInfoEmptyActivity.class);
						}
						intent.putExtra("orderStatus", PoorTaskAdapter.DOINGJOB);
						// The task reaches the detail screen through this application field, not
						// through the intent.
						BaseApplication.getInstance().mInfoCarryEntity = poorTaskEntity;
						startActivityForResult(intent, PoorMainActivity.REQUEST_CODE);
					} else {
						showCustomToast("任务订单已失效！无法操作");
						poorTaskEntity.setIsvaild(0);
						InfoTransferProgressLogEntity logEntity = new InfoTransferProgressLogEntity(poorTaskEntity, 1);
						DBManger.getInstance(mContext).updataInfoTransferProgressLogEntity(logEntity,"isvaild");
						poorTaskAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}
			break;
		case 10028:
			List<PoorTaskEntity> temp3 = ParseJson.parseJson2InfoCarryEntityList(result);
			BaseApplication.getInstance().poorTaskEntityList.clear();
			if (null != temp3)
				BaseApplication.getInstance().poorTaskEntityList.addAll(temp3);
			// Unlike the other list cases, an empty first page here shows only the toast and posts
			// no delayed runnable.
			if (curpage == 1 && (temp3 == null || temp3.size() == 0)) {
				showCustomToast("没有城市性认证任务");
			} else {
				setPoorTask(temp3);
				curpage++;
			}
			break;
		default:
			break;
		}
	}

	private void notifyDataSetChanged() {
		if (poorTaskAdapter != null)
			poorTaskAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	private void setPoorTask(List<PoorTaskEntity> temp) {
		// Page 1 replaces the rows and later pages append: 10 tasks on page 1 and then 4 on page 2
		// gives 14 rows.
		if (curpage == 1)
			poorTaskList.clear();
		if (temp != null)
			poorTaskList.addAll(temp);
		// The adapter is reused only while the list view still shows a PoorTaskAdapter. Otherwise
		// a new one is built over the same poorTaskList and given handler, so row taps reach this
		// fragment.
		if (poorTaskAdapter != null
				&& mListView.getAdapter() instanceof PoorTaskAdapter) {// 先判断是否为首次启动，
			notifyDataSetChanged();
		} else {
			poorTaskAdapter = new PoorTaskAdapter(mApplication, getActivity(), poorTaskList, 3);
			poorTaskAdapter.setHandler(handler);
			mListView.setAdapter(poorTaskAdapter);
		}

		if (temp != null) {
			temp.size();
		}
		// Both indicators end here whichever gesture started the load.
		mLvContent.onHeaderRefreshFinish();
		mLvContent.onFooterLoadFinish();
	}

	/**
	 * 按页面类型加载任务
	 */
	@Override
	protected void updata(int type) {
		// Unknown type codes only post the base runnable after 1 second.
		switch (type) {
		case 5004:
			getAllTask();
			break;
		case 5002:// 信息搬运任务
			getInfoCarry();
			break;
		case 5005:// 城市性认证任务
			getXccsxrz();
			break;
		case 5001:// 监播
			getMonitors();
			break;
		case 5007: //(认证终端功能) 
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 112 is what onActivityResult matches to read the scanned code.
			startActivityForResult(intent, 112);
			break;
		default:
			mHandler.postDelayed(runnable, 1000);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				poorTaskEntity = (PoorTaskEntity) msg.obj;
				RequestParams pa = new RequestParams();
				pa.addQueryStringParameter("taskid", poorTaskEntity.getTranid());
				// A task with isvaild 1 opens at once. Otherwise its tranid is sent as taskid with
				// request 10026, and requestCallBack opens the task only if the server replies
				// with stat "1".
				if (poorTaskEntity.getIsvaild() == 1) {
					Intent intent = null;
					if (poorTaskEntity.getMaterials() != null
							&& poorTaskEntity.getMaterials().size() > 0)
						intent = new Intent(mContext, TaskInfoActivity.class);
					else {
						intent = new Intent(mContext, TaskInfoEmptyActivity.class);
					}
					intent.putExtra("orderStatus", PoorTaskAdapter.DOINGJOB);
					BaseApplication.getInstance().mInfoCarryEntity = poorTaskEntity;
					startActivityForResult(intent, PoorMainActivity.REQUEST_CODE);
				} else {
					httprequest(HttpRequest.HttpMethod.POST, 10026,
							pa, "/tradrt/istaskvaild");
					return;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets curpage to 1 and listType to 10018, so pulling down always loads the general
		// list, whichever list was showing.
		curpage = 1;
		listType = 10018;
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");

	}

	/**
	 * Requests page curpage of the list being shown, which advances only after a non-empty result.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Info-carry and city tasks reuse their loaders with the current curpage, monitoring tasks
		// have no further pages, and every other listType loads the next page of the general list.
		switch (listType) {
		case 10014:
			getInfoCarry();
			return;
		case 10028:
			getXccsxrz();
			return;
		case 100004:
			mLvContent.onFooterLoadFinish();
			return;
		}
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "1");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult1(requestCode, resultCode, data);

		// A RESULT_OK with PoorTaskAdapter.CODE reloads the general list from the current curpage.
		if (resultCode == Activity.RESULT_OK	&& requestCode == PoorTaskAdapter.CODE
				) {// 刷新请求任务（任务完成 任务提交）
			getAllTask();
		}

		if (requestCode == 112 &&
				resultCode == 1) {
			if (data.getExtras().getBoolean("success")) {
				String qrCode = data.getExtras().getString("strQRCode");
				// The code is split on "*" and needs at least three fields: "A*B*C" sends
				// deviceMac A and screenType C, while "A*B" shows an error toast.
				String items[] = qrCode.toString().split("\\*");
				if(items.length>2){
					String MAC = items[0];
					String TYPE = items[2];
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("deviceMac", MAC);
					params.addQueryStringParameter("screenType", TYPE);
					Mylog.e("TAG:type",TYPE);
					httprequest1(HttpRequest.HttpMethod.POST, 300001, params, "/auth/macowner");
					Mylog.e("TAG:主人",	"发送认证主人请求成功");
					Mylog.e("TAG:所有内容",qrCode);
				}else{
					showCustomToast("二维码内容错误");
				}
			}
		}
	}
	/**
	 * 用于认证主人的httprequest
	 */
	public void httprequest1(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String url) {
		// The request is sent only when checkAndShowNetworkState returns true.
		if (checkAndShowNetworkState())
			// 网络数据层
			  BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
						showLoadingDialog();
					}
					
					@Override
					public void onFailure(HttpException exception, String message) {
						dismissLoadingDialog();
						showCustomToast(exception);
						Mylog.e("异常",exception+"\n");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int status, String message, String result,
							int requestType) {
						LogUtil.getLogger().d("onSuccess=" + result.toString());
						dismissLoadingDialog();
						
						// Status 0 with type 300001 shows a success toast; any other status opens
						// the failure dialog with the server message.
						switch (status) {
						case 0:
							switch (requestType) {
							case 300001:
								showCustomToast("认证主人成功");
							break;
							}
						break;
						default:// 前台提示框
						showPublicFalureDialog(status, message);
							break;
					}
				}
			});
	}

}
