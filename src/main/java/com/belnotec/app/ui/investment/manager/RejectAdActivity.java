/*
 * Shows a read-only, one-section list of ad-rejection types passed in through the intent.
 * SecondInitEvents reads the "title" and "item" extras, each defaulting to the same Chinese label,
 * and sets the header title. ThirdInitAction splits the item string into one EquipmentEntity per
 * piece, wraps them in a single EquipmentGroupEntity and binds it to a pinned-header list.
 * ThirdInitAction relies on mItemValue having been set by SecondInitEvents.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnotec.app.adapter.ClickRejectAdItemAdapter;
import com.belnotec.app.entity.EquipmentEntity;
import com.belnotec.app.entity.EquipmentGroupEntity;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RejectAdActivity extends BaseActivity
{

	private TrasHistoryListview mTList;
	private ClickRejectAdItemAdapter adapter;

	private RelativeLayout mEmpty_layout;

	/**
	 * Holds the single group built in ThirdInitAction; its devices list is mDeviceList.
	 */
	private List<EquipmentGroupEntity> mDeviceGroupList = new ArrayList<EquipmentGroupEntity>();
	private List<EquipmentEntity> mDeviceList = new ArrayList<EquipmentEntity>();
	private RelativeLayout mCover_layout;

	private String mStrTitle;
	private String mItemValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		setContentView(R.layout.reject_ad_type_activity);
		ActivityManager.getInstance_2().addActivity(RejectAdActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int viewId)
	{
		if (viewId == R.id.bt_back)
		{
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews()
	{

		initHeaderView(R.id.reject_ad_type_activity_title_view, RejectAdActivity.this);

		mEmpty_layout = (RelativeLayout) findViewById(R.id.empty_data);
		mCover_layout = (RelativeLayout) findViewById(R.id.cover_button);
		// The cover button area from the shared layout is hidden because this screen has no action
		// to offer.
		mCover_layout.setVisibility(View.GONE);

		mTList = (TrasHistoryListview) findViewById(R.id.bt_reject_ad_Listview);

	}

	@Override
	protected void SecondInitEvents()
	{

		if (null != getIntent().getExtras())
		{

			// The default applies only when a key is absent; with no extras at all both fields
			// stay null.
			mStrTitle = getIntent().getExtras().getString("title", "拒绝广告类型");
			mItemValue = getIntent().getExtras().getString("item", "拒绝广告类型");
			
		}
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, mStrTitle);

	}

	@Override
	protected void ThirdInitAction()
	{

		// The split uses the full-width comma, so "A，B，C" yields three entries, while text with
		// only ASCII commas stays one entry.
		String[] arry = mItemValue.split("，");
		LogUtil.getLogger().d("mItemValue="+mItemValue.toString());
		for (int i = 0; i < arry.length; i++)
		{
			EquipmentEntity eentity = new EquipmentEntity();
			LogUtil.getLogger().d("arry["+i+"]="+arry[i]);
			// Only the name is set; each entry exists just to show one rejection type as a row.
			eentity.setDevicename(arry[i]);
			mDeviceList.add(eentity);
		}
		EquipmentGroupEntity elist = new EquipmentGroupEntity();
		// The group name becomes the text of the pinned section header.
		elist.setGroupname("拒绝广告类型:");
		elist.setDevices(mDeviceList);
		mDeviceGroupList.add(elist);

		
		if ((null != mDeviceGroupList) && (mDeviceGroupList.size() > 0))
		{
			// No application object is passed; the adapter gets only the activity and the group
			// list.
			adapter = new ClickRejectAdItemAdapter(null, RejectAdActivity.this, mDeviceGroupList);
			mTList.setAdapter(adapter);
			mTList.setPinnedHeaderView(getLayoutInflater()
					.inflate(R.layout.include_item_device_list, mTList, false)); 
		} else
		{

			mEmpty_layout.setVisibility(View.VISIBLE);
		}

	}

}
