/*
 * Shows the friends the server returns for a chosen colour filter and lets the user check several
 * of them or pick one through a search popup, handing the result back through the shared
 * mApplication.friendList. Every fetch goes through requestData with the current color code.
 * setData then rebuilds the adapter, passes it the friends already in friendList and, only under
 * the first filter, gives the same list to the search popup. The filter changes through the colour
 * dialog or a handler message; each updates color and the label before fetching again. Confirming
 * replaces friendList with the checked items and finishes with result code 10, while choosing a
 * search result adds it to friendList and finishes.
 */
package com.belnotec.app.ui.coli.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.SelectFriendAdapter;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ColorSelectDialog;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.ManagSearchPop;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectFriendActivity
 * @Description: 选择好友
 */
public class SelectFriendActivity extends BaseActivity {
	/**
	 * Filter codes sent as the color parameter, matched by index to colorsName and to the rows of
	 * the colour dialog.
	 */
	private static final String[] colors={ "1024","0" ,"2","1","-1"};
	private final String[] colorsName={"全部","红色好友","蓝色好友","黑色好友","非邦众好友"};

	private ManagSearchPop pop;
	
	private LinearLayout dataLayout;
	private LinearLayout bottomLayout;
	private ListView listView;
	private SelectFriendAdapter adapter;

	private ClearEditText search;
	private Button ok;
	
	private TextView changeColor;
	private ColorSelectDialog colorDialog;
	/**
	 * Current filter code; it starts as colors[0], which ThirdInitAction labels with
	 * colorsName[0].
	 */
	private String color="1024";
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message arg1 becomes the filter code and obj the label text, then the list is
			// fetched again.
			color=msg.arg1+"";
			LogUtil.getLogger().i(color);
			changeColor.setText((String) msg.obj);
			requestData();
		}};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_friend);
		pop=new ManagSearchPop(this);
		colorDialog=new ColorSelectDialog(this,colorsName);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int position) {
	
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		changeColor=(TextView) findViewById(R.id.changeColor);
		listView=(ListView) findViewById(R.id.friend_list);
		search=(ClearEditText) findViewById(R.id.search);
		ok=(Button) findViewById(R.id.ok);
		dataLayout=(LinearLayout) findViewById(R.id.dataLayout);
		bottomLayout=(LinearLayout) findViewById(R.id.bottomLayout);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "管理");
		changeColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(colorDialog!=null&&!colorDialog.isShowing())
				{
					colorDialog.show();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter!=null)
				{
					ArrayList<CommerceColiMemberEntity> list=adapter.getCheckedItems();
					// Over 50 checked friends keeps the screen open and leaves friendList
					// unchanged.
					if(list.size()>50)
					{
						showCustomToast("您选择的好友不能超过50个");
						return;
					}
					// Replaces the shared list rather than merging with it, so friends unchecked
					// here drop out of it.
					mApplication.friendList=list;
					setResult(10);
					defaultFinish();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(adapter!=null)
				{
					adapter.selectMany(position);
				}
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.getLogger().d( "arg0="+s.toString());
				// Text that Utility.isData accepts opens the popup below the search box if it is
				// not already showing and re-filters it on each change; any other text hides it.
				if(Utility.isData(s.toString()))
				{
					if(!pop.getPopupWindow().isShowing())
					{
						pop.getPopupWindow().showAsDropDown(search, 0, 0);
					}
					pop.sort(s.toString());
				}else
				{
					pop.getPopupWindow().dismiss();
				}
				search.requestFocus();
			}
			public void afterTextChanged(Editable s) {
			}
		});
		pop.setOnSelectItem(new ManagSearchPop.OnSelectItem() {
			
			@Override
			public void selectItem(int position, Object item) {
				if(item instanceof CommerceColiMemberEntity)
				{
					// When friendList is null the item is added here, and the contains test below
					// then finds it and skips a second add.
					if(mApplication.friendList==null)
					{
						mApplication.friendList=new ArrayList<CommerceColiMemberEntity>();
						mApplication.friendList.add((CommerceColiMemberEntity) item);
					}
					if(!mApplication.friendList.contains((CommerceColiMemberEntity) item))
					{
						mApplication.friendList.add((CommerceColiMemberEntity) item);
					}
					// Finishes without setResult, unlike the ok button, which sets code 10.
					defaultFinish();
				}
			}
		});
		colorDialog.setOnColorItenClickListener(new ColorSelectDialog.onColorItenClickListener() {
			
			@Override
			public void onItemClick(ColorSelectDialog dialog, int positon, long id) {
				// positon indexes both arrays, so the code sent and the label shown stay paired.
				color=colors[positon];
				changeColor.setText(colorsName[positon]);
				requestData();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		listView.setCacheColorHint(0);
		changeColor.setText(colorsName[0]);
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the search popup is showing.
		pop.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
		pop.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		requestData();
	}
	
	private void requestData()
	{
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("color", color);
		httprequest(HttpRequest.HttpMethod.POST, 9004, params, "/tier/showonetierchildexmac");
	}
	private void httprequest(final HttpRequest.HttpMethod mtype,final int type,RequestParams params,
            String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(mtype, type, url, params,
                    new RequestCallBack<String>() 
                    {

                        @Override
                        public void onStart(int requestType) 
                        {
                        	super.onStart(requestType);
                        	showLoadingDialog();
                        }
                        @Override
                        public void onLoading(long total , long current,
                                boolean isUploading) 
                        {
                        	super.onLoading(total, current, isUploading);
                        	showLoadingDialog();
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) 
                        {
                        	// A failed fetch hides the list.
                        	dataLayout.setVisibility(View.GONE);
                        	dismissLoadingDialog();
                            showCustomToast(arg0);
                        }

                        @Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								final int responseCode, final String responseMsg,  final String content,
								int requestType) {
                        	dismissLoadingDialog();
                        	LogUtil.getLogger().i(content);
                            if (responseCode == 0) {
                                	// Empty content counts as no friends, the same outcome as an
                                	// empty parsed list in setData.
                                	if(!Utility.isData(content))
                                	{
                                		showCustomToast("没有好友数据");
                                    	dataLayout.setVisibility(View.GONE);
                                	}else
                                	{
                                		setData(content);
                                	}
                            }
                            else
                            {
                            	showPublicFalureDialog(responseCode, responseMsg);
                            }
                        }
                    });
        }

    }

	private void setData(String data) {
		List<CommerceColiMemberEntity> list=ParseJson.parseJson2CommerceColiMemberEntityList(data);
		if(list!=null&&list.size()!=0)
		{
			dataLayout.setVisibility(View.VISIBLE);
			// A new adapter replaces the old one on every fetch; friends already in
			// mApplication.friendList are passed to it through initList.
			adapter=new SelectFriendAdapter(mApplication,this,list);
			listView.setAdapter(adapter);
			List<CommerceColiMemberEntity> temp=mApplication.friendList;
			if(temp!=null)
			{
				adapter.initList(temp);
			}
			// Only the unfiltered "1024" result goes to the search popup. Searching therefore
			// covers the list from the last fetch made under that filter, even after switching to
			// another colour.
			if("1024".equals(color))
			{
				pop.setData(list);
			}
			
		}else
		{
			showCustomToast("没有好友数据");
			dataLayout.setVisibility(View.GONE);
		}
	}

}
