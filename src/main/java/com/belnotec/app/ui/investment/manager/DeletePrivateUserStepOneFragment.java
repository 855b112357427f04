/*
 * Step one of the private-user removal flow fetches the private users, shows them as a
 * letter-sorted list with a side index and a search box, and passes the chosen user on to later
 * steps. ThirdInitAction starts a GET request of type 6012, and its success callback feeds the
 * JSON to initViews, which builds the adapter and attaches the list, index and filter listeners.
 * The adapter is given mHandler, whose messages toggle the Next button. Next copies the adapter's
 * selection into static fields of the step-two and step-three fragments and asks
 * DeletePrivateUserActivity to show step two. No network, a failed request and an empty list all
 * show the empty layout with Next disabled.
 */
package com.belnotec.app.ui.investment.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortAdapter;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class DeletePrivateUserStepOneFragment extends BaseFragment implements View.OnClickListener {

	/**全选**/
	private TextView mTvSelectAll;
	/**取消全选**/
	private TextView mTvUnSelectAll;
	/**私有用户列表**/
	private TrasHistoryListview sortListView;
	/**
	 * Letter index beside the list; touching a letter scrolls to the first entry under that
	 * letter.
	 */
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Created only when the list has data, so it stays null in the empty cases; onClick checks for
	 * that before using it.
	 */
	private AZSortAdapter adapter;
	private ClearEditText mClearEditText;
	private Button mBtNext;
	private RelativeLayout mEmpty_layout;//空页面
	
	/**abc...数据源**/
	private List<AZSortEntity> SourceDateList;

	/**
	 * No-argument constructor; DeletePrivateUserActivity uses the three-argument form.
	 */
	public DeletePrivateUserStepOneFragment() {
	}
	
	public DeletePrivateUserStepOneFragment(Context appContext) {
		super(appContext);
	}

	public DeletePrivateUserStepOneFragment(BaseApplication app, Activity base, Context appContext) {
		super(app, base, appContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("DeletePrivateUserStepOneFragment");
		return inflater.inflate(R.layout.fragment_delete_privateuser, container, false);
	}
	
	/**
	 * Message 11 enables Next and 12 disables it; other codes are ignored. The adapter receives
	 * this handler in initViews.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				//下一步
				case 11:
					mBtNext.setEnabled(true);
					break;
				case 12:
					mBtNext.setEnabled(false);
					break;
			}
		}
	};
	
	private void initViews(String json) {
		// Parses the response into private users and fills them for the A–Z list; a null or empty
		// result takes the empty-state branch below.
		SourceDateList = AZSortUtil.filledDataForPrivateUser(ParseJson.parseJson2Privateuserlist(json));
		
		if(SourceDateList!=null&&SourceDateList.size()>0){
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					// -1 means no entry starts with that letter, so the list is left where it is.
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			});
			adapter = new AZSortAdapter(getActivity(), SourceDateList);
			adapter.setHandler(mHandler);
			sortListView.setAdapter(adapter);
			sortListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.azlist_item_head, sortListView, false));
			
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Single-choice selection: tapping a row makes it the only selected user.
					adapter.selectOnlyOne(position);
				}
			});
			
			// 根据输入框输入值的改变来过滤搜索
			mClearEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Passes the full SourceDateList on every keystroke, not the currently shown
					// subset.
					ClearEditText.filterData(s.toString(), SourceDateList, adapter);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		}else{
			// Empty list: show the empty page and disable Next and select-all, the same state as
			// the no-network and failure paths.
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBtNext.setEnabled(false);
			mTvSelectAll.setEnabled(false);
		}
	}

	@Override
	protected void FirstInitViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (TrasHistoryListview) findViewById(R.id.lv_delete_privateuser);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mTvSelectAll = (TextView) findViewById(R.id.tv_delete_privateuser_selectall);
		mBtNext = (Button) findViewById(R.id.bt_delete_privateuser_next);
		mTvUnSelectAll=(TextView) findViewById(R.id.tv_delete_privateuser_unselectall);
		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		// Next stays disabled until a message 11 arrives through mHandler.
		mBtNext.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		mTvSelectAll.setVisibility(View.INVISIBLE);
		mBtNext.setOnClickListener(this);
		mTvUnSelectAll.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void ThirdInitAction() {
		//查询私有用户
		httprequest(HttpRequest.HttpMethod.GET, 6012, null, "/maitaince/gethasprivateuserlist");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_delete_privateuser_selectall:
			if (adapter != null) {
				adapter.selectAll();
				mTvSelectAll.setVisibility(View.INVISIBLE);
				mTvUnSelectAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_delete_privateuser_unselectall:
			if(adapter!=null){
				adapter.unSelectAll();
				mTvSelectAll.setVisibility(View.VISIBLE);
				mTvUnSelectAll.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bt_delete_privateuser_next:
			if (adapter != null) {
				// With nothing selected, a toast is shown and the flow stays on this step.
				if (adapter.getSelectData().size() > 0) {
					// Hands the selection to the later steps through static fields, which must be
					// set before changeContent2Two builds step two; getSelectData is called once
					// for each field.
					DeletePrivateUserStepTwoFragment.mList = adapter.getSelectData();
					DeletePrivateUserStepThreeFragment.mAZList = adapter.getSelectData();
					((DeletePrivateUserActivity)getActivity()).changeContent2Two();
				} else {
					showShortToast("请选择用户");
				}
			}
			break;
		}
	}

	/**
	 * @Title: httprequest
	 * @Description: 获取私有用户
	 */
	private void httprequest(final HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
		// Without a network no request is sent and the page falls back to the empty state.
		if (!checkAndShowNetworkState()) {
			mEmpty_layout.setVisibility(View.VISIBLE);
			mBtNext.setEnabled(false);
			mTvSelectAll.setEnabled(false);
		} else {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int curtentType) {
					showLoadingDialog();
					super.onStart(curtentType);
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					showCustomToast(error);
					mEmpty_layout.setVisibility(View.VISIBLE);
					mBtNext.setEnabled(false);
					mTvSelectAll.setEnabled(false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response,int code, String msg, String json, int requestType) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + json.toString());
					// Code 0 is success; any other code goes to the host's failure dialog, which
					// requires the host to be a BaseActivity.
					if (code == 0) {
						switch(requestType){
						//查询私有用户
						case 6012:
								initViews(json);
								break;
						}
					} else {
						((BaseActivity)getActivity()).showPublicFalureDialog(code,msg);
					}
				}
			});
		}
	}
}
