/*
 * Lists the user's finished tasks (every list request sends status "3") and lets them reopen one,
 * scan a device QR code, or page through results. Requests go out through the inherited
 * httprequest, and the replies come back in requestCallBack, keyed by the same numeric type. The
 * shared fields listType and curpage tie this together: each loader records which list is shown,
 * each non-empty page advances curpage, and onFooterLoad uses both to fetch the next page. Adapter
 * clicks arrive on the handler, which checks validity with request 10026 before opening
 * TaskInfoActivity. QR scans use a separate request path, httprequest1, whose replies never reach
 * requestCallBack.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.belnotec.app.utils.FileUtils;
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
 * 完成
 */
@SuppressLint("HandlerLeak")
public class FinishFragment extends PoorBaseFragment {
	//***************************接收数据**********************************************
	private Bundle bundle;
	/**
	 * 清单列表的总集合
	 */
	private List<PoorTaskEntity> poorTaskList = new ArrayList<PoorTaskEntity>();
	/**
	 * 清单列表的适配器
	 */
	private PoorTaskAdapter poorTaskAdapter;
	/**
	 * 实体对象
	 */
	private PoorTaskEntity poorTaskEntity;
	/**
	 * 当前显示列表的请求类型
	 */
	private int listType = 10018;

	public FinishFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public FinishFragment(Context context) {
		super(context);
	}

	@SuppressLint("ValidFragment")
	public FinishFragment(BaseApplication baseApplication, Activity activity, Context context) {
		super(baseApplication, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments are kept because ThirdInitAction uses them later to choose the first list;
		// with no arguments the all-tasks list is loaded.
		bundle = this.getArguments();
		LogUtil.getLogger().i(bundle == null);
		return super.createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new background task that runs FileUtils.upFileServer off the UI
		// thread.
		new WSAsyncTask2().execute();
	}

	@Override
	protected void ThirdInitAction() {
		super.ThirdInitAction();
		if (bundle != null) {
			// When arguments exist but serviceType is not "INFO", no list is requested.
			if ("INFO".equals(bundle.getString("serviceType"))) {// 点击信息搬运跳轉
				getInfoCarry();
			}
		} else {
			getAllTask();
		}
	}
	/**
	 * 适配器点击任务后发来消息，先查询任务是否有效
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler. The adapter gets it through setHandler and
		// sends what 1 with the clicked task as obj.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Kept in the field because the 10026 reply in requestCallBack has to act on this
				// same task.
				poorTaskEntity = (PoorTaskEntity) msg.obj;
				RequestParams pa = new RequestParams();
				pa.addQueryStringParameter("taskid", poorTaskEntity.getTranid());
				// Only tasks marked valid locally (isvaild 1) are checked with the server; any
				// other value gets the toast and no request.
				if (poorTaskEntity.getIsvaild() == 1) {
					httprequest(HttpRequest.HttpMethod.POST, 10026, pa, "/tradrt/istaskvaild");
				} else {
					showCustomToast("任务订单已失效！无法操作");
				}
				break;
			}
		}
	};
	
	/**
	 * 功能：获取全部任务
	 */
	private void getAllTask() {
		// Sets listType so that onFooterLoad pages this list. Passing an empty list clears the
		// view only when curpage is 1; otherwise the current rows stay. curpage is sent unchanged,
		// not reset.
		listType = 10018;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");

		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");

	}

	
	/**
	 * 功能：回放监控状态查询
	 */
	private void getMonitors() {
		// No paging parameters are sent, and onFooterLoad does not request more for this type.
		listType = 100004;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");
		httprequest(HttpRequest.HttpMethod.POST, 100004, param, "/vt/getmyplaymonitors");
	}
	
	/**
	 * 功能：获取我的搬运信息任务
	 */
	private void getInfoCarry(){
		// Same pattern as getAllTask: record the list type, show the cleared list or the current
		// rows, then request the page given by curpage, 10 rows per page.
		listType = 10014;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");
		param.addQueryStringParameter("curpage", curpage+"");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10014, param, "/tradrt/getmytrantasks");
	}
	
	/**
	 * 获取城市性认证任务
	 */
	private void getXccsxrz(){
		listType = 10028;
		setPoorTask(new ArrayList<PoorTaskEntity>());
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10028, param, "/auth/getmyauths");
	}
	
	

	@Override
	protected void requestCallBack(ResponseInfo<String> responseInfo, int code, String message, String result, int requestType) {
		dismissLoadingDialog();
		List<PoorTaskEntity> temp = null;
		// Each list case follows one rule. On page 1, an empty or null result posts runnable after
		// 1000 ms and shows a toast. Otherwise the rows are added and curpage moves on. For
		// example, curpage 1 and 10 rows replace the list and set curpage to 2, so the next footer
		// load asks for page 2.
		switch (requestType) {
		case 100004:// 监播任务
			temp = ParseJson.parseJson2InfoCarryEntityList(result);

			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有监播任务");
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 10014:// 信息搬运
			temp = ParseJson.parseJson2InfoCarryEntityList(result);
			// The application-wide list is replaced before the empty check, so it holds only the
			// most recent page of this request.
			BaseApplication.getInstance().poorTaskEntityList.clear();
			if (temp != null) {
				BaseApplication.getInstance().poorTaskEntityList.addAll(temp);
			}
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有信息搬运任务");
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 10018:// 我的登记任务状态
			temp = ParseJson.parseJson2InfoCarryEntityList(result);
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mHandler.postDelayed(runnable, 1000);
				showCustomToast("没有任务列表");
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 10026:// istaskvaild
			try {
				// A missing "stat" key makes getString throw. The catch below handles it, so
				// nothing opens and the task is not marked invalid.
				JSONObject json = new JSONObject(result);
				if (json != null) {
					String number = json.getString("stat");
					if (number != null && number.equals("1")) {// 有效
						// 进行跳转
						Intent intent = new Intent(mContext, TaskInfoActivity.class);
						intent.putExtra("orderStatus", PoorTaskAdapter.TRANSCARRY);
						// The task goes through BaseApplication instead of the intent, so it has
						// to be set before TaskInfoActivity starts.
						BaseApplication.getInstance().mInfoCarryEntity = poorTaskEntity;
						startActivityForResult(intent, PoorMainActivity.REQUEST_CODE);
					} else {
						showCustomToast("任务订单已失效！无法操作");
						// An invalid task is marked locally, its isvaild column is saved through
						// DBManger, and the list is redrawn so the row shows the new state.
						poorTaskEntity.setIsvaild(0);// 无效
						InfoTransferProgressLogEntity logEntity = new InfoTransferProgressLogEntity(poorTaskEntity, 1);
						DBManger.getInstance(mContext).updataInfoTransferProgressLogEntity(logEntity, "isvaild");
						poorTaskAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
				dismissLoadingDialog();
			}

			break;
		case 10028:// 城市性资质认证
			temp = ParseJson.parseJson2InfoCarryEntityList(result);
			BaseApplication.getInstance().poorTaskEntityList.clear();
			if (temp != null) {
				BaseApplication.getInstance().poorTaskEntityList.addAll(temp);
			}
			// Unlike the other list cases, an empty first page here only shows the toast and posts
			// no runnable.
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				showCustomToast("没有城市性认证任务");
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;

		default:
			break;
		}

	}
	/**
	 * 刷新列表数据
	 */
	private void notifyDataSetChanged() {
		if (poorTaskAdapter != null) {
			poorTaskAdapter.notifyDataSetChanged();
		}
	}

	private void setPoorTask(List<PoorTaskEntity> temp) {
		// Page 1 replaces the rows, and later pages append. For example, with curpage 2 and 10 new
		// rows, a list of 10 grows to 20.
		if(curpage==1){
			poorTaskList.clear();
		}
		
		if (temp != null) {
			poorTaskList.addAll(temp);
		}
		// A new adapter is built only when none exists or the list view now holds an adapter of
		// another type. The handler is attached so that row clicks reach it. Otherwise the
		// existing adapter is notified, since it wraps this same list.
		if (null == poorTaskAdapter || !(mListView.getAdapter() instanceof PoorTaskAdapter)) {
			poorTaskAdapter = new PoorTaskAdapter(mApplication, getActivity(), poorTaskList, 4);
			poorTaskAdapter.setHandler(handler);
			mListView.setAdapter(poorTaskAdapter);
		} else {
			notifyDataSetChanged();
		}
		if(temp !=null){
		int position=temp.size();
		}
		// Both indicators are finished whichever gesture started the load.
		mLvContent.onHeaderRefreshFinish();// 下拉刷新完成
		mLvContent.onFooterLoadFinish();// 上拉加载完成
	}

	/**
	 * 動態更新fragment
	 */
	@Override
	protected void updata(int type) {
		// Maps the type code sent to the fragment to a loader. Any code not listed here only posts
		// runnable.
		switch (type) {
		case 5001:// 回放监控
			getMonitors();
			break;
		case 5002:// 信息搬运
			getInfoCarry();
			break;
		case 5004:// 全部任务
			getAllTask();
			break;
		case 5005:// 城市性认证
			getXccsxrz();
			break;
		case 5007: //扫一扫
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// 112 is the request code that onActivityResult checks for the scan result.
			startActivityForResult(intent, 112);
			break;  
		default:
			mHandler.postDelayed(runnable, 1000);

			break;
		}

	}

	/**
	 * 功能：扫一扫后接收，然后传到后台<br>
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 112) {
			if (resultCode == 1) {
				// Only resultCode 1 with success true is handled, and the code reads extras
				// without a null check.
				boolean success = data.getExtras().getBoolean("success");
				if (success) {
					String strs = data.getExtras().getString("strQRCode");
					// Splits on a literal asterisk (escaped because split takes a regex). Part 0
					// is sent as the MAC and part 2 as the screen type; part 1 is not used. For
					// example, "A*B*C" sends "A" and "C", while "A*B" gives the error toast.
					String[] strings = strs.toString().split("\\*");
					if (strings.length > 2) {
						String MAC = strings[0];
						String TYPE = strings[2];
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("deviceMac", MAC);
						params.addQueryStringParameter("screenType", TYPE);
						Mylog.e("TAG:type", TYPE);
						httprequest1(HttpRequest.HttpMethod.POST, 300001, params, "/auth/macowner");
						Mylog.e("TAG:主人", "发送认证主人请求成功");
						Mylog.e("TAG:所有内容", strs);
					} else {
						showCustomToast("二维码内容错误");
					}

				}

			}
		}
		// The superclass gets every result, including code 112.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 发送请求
	 * @param me
	 * @param type
	 * @param params
	 * @param url
	 */
	public void httprequest1(HttpRequest.HttpMethod me, int type, RequestParams params, String url) {
		
		// Uses its own callback, so these replies skip requestCallBack and the list is never
		// touched. With code 0, type 300001 shows a success toast and any other type shows the raw
		// result.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}
				@Override
				public void onFailure(HttpException error, String message) {
					dismissLoadingDialog();
					showCustomToast(error);
					Mylog.e("异常", error + "\n");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String message, String result,
						int requestType) {
					LogUtil.getLogger().d("onSuccess=" + result.toString());
					dismissLoadingDialog();
					if (code == 0) {
						switch (requestType) {
						case 300001:// 认证主人
							showCustomToast("认证主人成功");
							break;

						default:
							showCustomToast(responseInfo.result);
							break;
						}
					} else {
						// 失败
						showPublicFalureDialog(code, message);
					}
				}

			});
		}
	}



	/**
	 * The inner task holds a reference to the fragment only while doInBackground runs. It returns
	 * nothing and does no UI work.
	 */
	class WSAsyncTask2 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			FileUtils.upFileServer();
			return null;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down always goes back to page 1 of the all-tasks list, whichever list was shown
		// before.
		curpage = 1;
		listType = 10018;
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// curpage was already advanced after the last applied page, so this requests the next page
		// of the list being shown.
		switch (listType) {
		case 10014:
			getInfoCarry();
			return;
		case 10028:
			getXccsxrz();
			return;
		// The monitor list has no paging, so this only stops the footer spinner.
		case 100004:
			mLvContent.onFooterLoadFinish();
			return;
		}
		// Type 10018 and any other type fall through to the next page of all tasks.
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "3");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		httprequest(HttpRequest.HttpMethod.POST, 10018, param, "/helper/getmytasks");

	}
}
