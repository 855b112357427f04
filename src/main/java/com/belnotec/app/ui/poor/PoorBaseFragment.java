/*
 * Abstract base for list fragments that inflates a pull-to-refresh layout around a ListView and
 * registers itself as the header and footer listener. Network calls go through BBHttpClient and
 * show a loading dialog while they run. A reply with result 0 goes to the subclass's
 * requestCallBack, and any other result opens the shared failure dialog. The hosting activity
 * changes the list type through activityToFragmentData. That call posts to an internal handler,
 * which resets paging and then calls the subclass's updata.
 */
package com.belnotec.app.ui.poor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belnotec.app.entity.PoorMyServiceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找工作界面
 * */
public abstract class PoorBaseFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,  
		AbPullToRefreshView.OnFooterLoadListener{
	
	protected  AbPullToRefreshView mLvContent;
	protected  ListView mListView;
	protected Context mContext;
	/**
	 * Together with curpage this defines paging, e.g. page 2 covers items 11 to 20.
	 */
	protected final  int pagesize=10; // 每页默认十个条目
	
	/**
	 * Set back to 1 whenever message 3 arrives, so a new list type always reloads from the first
	 * page.
	 */
	protected  int curpage  =1;  // 默认当前的页码是一页
	/**
	 * Stored before updata runs, so subclasses can read the current type while loading later
	 * pages.
	 */
	protected int type =0;    //记录类型
	
	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that built the
	 * fragment; only what == 3 is handled.
	 */
	private Handler handler =new Handler()
	 {
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 3: //这里代表的是点击顶部的tab切换
				curpage=1;
				type =msg.arg1;
				updata(msg.arg1);
				break;

			default:
				break;
			}
			 
		 };
	 };

	protected abstract void updata(int i);  //与顶部的tab做交互  需要子类编写
	 
	public PoorBaseFragment() {
		super();
	}

	public PoorBaseFragment(BaseApplication mApplication, Activity mActivity,
			Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	public PoorBaseFragment(Context context) {
		super(context);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_findjob, container, false);
	}

	@Override
	protected void FirstInitViews() {
		// Taken from the host activity once views are initialised, not from the constructors,
		// which may not receive a context.
		mContext=getActivity();
		mLvContent = (AbPullToRefreshView) findViewById(R.id.lv_continer);
		mListView = (ListView)findViewById(R.id.mListView);
		mListView = (ListView)findViewById(R.id.mListView);
        if (mListView!=null) {
        	//设置listview绘制缓存的颜色提示
        	mListView.setCacheColorHint(0);
        }
		//刷新以及加载模块
		mLvContent.setOnHeaderRefreshListener(this);
		mLvContent.setOnFooterLoadListener(this);
		//刷新加载更多颜色
		mLvContent.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mLvContent.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
  
	}

	@Override
	protected void SecondInitEvents() {

	}

	@Override
	protected void ThirdInitAction() {
	}
	//网络回调函数
	protected abstract void requestCallBack(ResponseInfo<String> responseInfo,
			int result, String msg, String mSuh, int requestType);
	
	/**
	 * Same as the five-argument form with no entity; type is the request code that the client
	 * passes back as requestType in onSuccess.
	 */
	protected void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		httprequest(mtype,type, params, url, null);
	}

	protected void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url,final PoorMyServiceEntity entity) {
		//网络检查
		if (!checkAndShowNetworkState()) {
			//隐藏下拉刷新以及底部刷新状态
			mLvContent.onHeaderRefreshFinish();
			mLvContent.onFooterLoadFinish();
			return;		
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,new RequestCallBack<String>() {

					@Override
					public void onStart(int RequestType) {
						super.onStart(RequestType);
							showLoadingDialog();
						}
					
					@Override
					public void onFailure(HttpException e, String error) {
						dismissLoadingDialog();
						showCustomToast(e);
					}

					@Override
				public void onSuccess(ResponseInfo<String> responseInfo,int result, String msg, String mSuh,int requestType) {
						dismissLoadingDialog();
						LogUtil.getLogger().i(mSuh + "ok");
						// Only result 0 reaches the subclass; any non-zero code shows the failure
						// dialog with the server message instead.
						if (result == 0) {
							requestCallBack(responseInfo, result,msg,mSuh,requestType);
						} else {
							showPublicFalureDialog(result, msg);
						}
					}
					

				});
	}
	
	
	/**
	 * 由Activity向Fragment传递类型
	 * */
	public  void activityToFragmentData(int type)
	{
		 // Posting rather than calling updata directly defers the reload until the handler's
		 // looper processes it, after this method returns.
		 handler.sendMessage(handler.obtainMessage(3, type,0));
	}
	boolean falg=false;
	public void onRefresh() {
		
	}
	public void onActivityResult1(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	protected Handler mHandler=new Handler();
	/**
	 * Subclasses can post this on mHandler, for example with a delay, to close both indicators
	 * after a load.
	 */
	protected  Runnable runnable=new Runnable() {  //结束下拉刷新和加载更多的状态

		@Override
		public void run() {
				mLvContent.onHeaderRefreshFinish();
				mLvContent.onFooterLoadFinish();
		}
	};
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
	}
}
