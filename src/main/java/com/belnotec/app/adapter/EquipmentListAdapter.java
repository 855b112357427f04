package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.entity.RefuseadGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipmentListAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter, CompoundButton.OnCheckedChangeListener {

	private Context mContext;

	private int[] mPositions;

	private int[] headPosition;

	private boolean[] selectPosition;// 子元素和分类全选else全选一个分类不影响全选其他行

	private boolean[] selectHeadPosition;// 分类全选 只管分类

	private List<RefuseadGroupEntity> mDeviceGroupList = new ArrayList<RefuseadGroupEntity>();

	private List<RefuseadEntity> mDeviceList = new ArrayList<RefuseadEntity>();

	private int mCount = 0;

	private Handler mHandler;

	public EquipmentListAdapter(BaseApplication baseContext, Context context,
								List<? extends BaseEntity> datas) {
		super(baseContext, context, datas);
		this.mContext = context;
		mDeviceGroupList = (List<RefuseadGroupEntity>) datas;
		int count = 0;
		if (mDeviceGroupList != null) {

			// 获取数据数组角标和列表数量 以及分组金标
			mPositions = new int[mDeviceGroupList.size()];
			headPosition = new int[mDeviceGroupList.size()];
			for (int i = 0; i < mDeviceGroupList.size(); i++) {
				mPositions[i] = count;
				count += mDeviceGroupList.get(i).getEntityList().size();
				headPosition[i] = count;
				for (int j = 0; j < mDeviceGroupList.get(i).getEntityList()
						.size(); j++) {
					mDeviceList.add(mDeviceGroupList.get(i).getEntityList()
							.get(j));
				}
			}
		}
		mCount = count;
		// 初始化子信息选中状态
		selectPosition = new boolean[mCount];
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}

		// 初始化分组选中状态
		selectHeadPosition = new boolean[mCount];
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}

	}

	@Override
	public int getCount() {
		return mCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mVH;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_device_list, null);
			mVH = new ViewHolder();
			mVH.mLayoutItem = (LinearLayout) convertView
					.findViewById(R.id.ll_device_item);
			mVH.mTV_content = (TextView) convertView
					.findViewById(R.id.tv_device_item);
			mVH.mCK = (CheckBox) convertView.findViewById(R.id.ck_device_item);
			mVH.mLayoutItem_head = (LinearLayout) convertView
					.findViewById(R.id.ll_device_title_item);
			mVH.mTV_content_head = (TextView) convertView
					.findViewById(R.id.tv_device_title_item);
			mVH.mCK_head = (CheckBox) convertView
					.findViewById(R.id.ck_device_title_item);
			mVH.mLayout_boom = (LinearLayout) convertView
					.findViewById(R.id.bootm_empty);

			mVH.mCK.setOnCheckedChangeListener(this);
			convertView.setTag(mVH);
		} else {
			mVH = (ViewHolder) convertView.getTag();
		}
		// 分组数据
		int section = getSectionForPosition(position);
		// 分组位置
		int positionForSection = getPositionForSection(section);
		// 分组
		RefuseadGroupEntity dgeEntity = mDeviceGroupList.get(section);
		// 子数据
		RefuseadEntity de = dgeEntity.getEntityList().get(position - positionForSection);

		if (position == positionForSection) {
			mVH.mLayoutItem_head.setVisibility(View.VISIBLE);
			if (Utility.isData(dgeEntity.getAdname())) {
				mVH.mTV_content_head.setText(dgeEntity.getAdname());
			} else {
				mVH.mTV_content_head.setText("未分类设备");
			}
			mVH.mLayoutItem_head
					.setBackgroundResource(R.drawable.selector_list_title);
			mVH.mLayoutItem_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeByPosition(position);
				}
			});
			mVH.mCK_head.setChecked(selectHeadPosition[position]);
		} else {
			mVH.mLayoutItem_head.setVisibility(View.GONE);
		}

		mVH.mCK.setClickable(false);
		mVH.mCK_head.setClickable(false);
		mVH.mCK.setChecked(selectPosition[position]);
		mVH.mTV_content.setText(de.getName());
		mVH.mLayoutItem.setBackgroundResource(R.drawable.selector_list_white);
		mVH.mLayoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectMany(position);
			}
		});

		if (position == mCount - 1) {
			mVH.mLayout_boom.setVisibility(View.VISIBLE);
		} else {
			mVH.mLayout_boom.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0) {
			return 0;
		}
		int section = getSectionForPosition(realPosition);

		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		int positionForSection = getPositionForSection(section);

		ViewHolderHead mVHH = new ViewHolderHead();
		mVHH.mLayoutInclude = (LinearLayout) header
				.findViewById(R.id.ll_include_device_item);
		mVHH.mTV_contentInclude = (TextView) header
				.findViewById(R.id.tv_include_device_item);
		mVHH.mCK_include = (CheckBox) header
				.findViewById(R.id.ck_include_device_item);

		RefuseadGroupEntity dge = mDeviceGroupList.get(section);

		if (Utility.isData(dge.getAdname())) {
			mVHH.mTV_contentInclude.setText(dge.getAdname());
		} else {
			mVHH.mTV_contentInclude.setText("未分类设备");
		}

		mVHH.mCK_include.setChecked(selectHeadPosition[positionForSection]);

	}

	// 返回分组在列表中的位置
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mDeviceGroupList.size()) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}

		int index = Arrays.binarySearch(mPositions, position);
		if (index >= 0) {
			while (index < mPositions.length - 1 && mPositions[index + 1] == position) {
				index++;
			}
			return index;
		}
		return -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mDeviceGroupList.toArray();
	}

	// 分组全选
	private void changeByPosition(int position) {
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		if (position == positionForSection) {
			if (selectHeadPosition[positionForSection] == true) {
				selectPosition[positionForSection] = false;

				int c = headPosition[section] - positionForSection;
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = false;
				}
				selectHeadPosition[position] = false;
			} else {
				selectPosition[positionForSection] = true;
				int c = headPosition[section] - positionForSection;
				for (int i = positionForSection; i < c + positionForSection; i++) {
					selectPosition[i] = true;
				}
				selectHeadPosition[position] = true;
			}
		} else {
			if (selectPosition[position] == true) {
				selectPosition[position] = false;
			} else {
				selectPosition[position] = true;
			}
		}
		notifyDataSetChanged();
	}

	// 切换单项选中状态，并同步分组选中状态
	public void selectMany(int position) {
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		if (selectPosition[position] == false) {
			selectPosition[position] = true;
			int c = headPosition[section] - positionForSection;
			int count = 0;
			for (int i = positionForSection; i < c + positionForSection; i++) {
				if (selectPosition[i]) {
					count++;
				}
			}
			if (count == c) {
				selectHeadPosition[positionForSection] = true;
			}
		} else {
			selectPosition[position] = false;
			selectHeadPosition[positionForSection] = false;
		}
		notifyDataSetChanged();
	}

	public void selectOnlyOne(int position) {
	}

	// 全选
	public void selectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = true;
		}
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = true;
		}
		notifyDataSetChanged();
	}

	// 全不选
	public void unSelectAll() {
		for (int i = 0; i < mCount; i++) {
			selectPosition[i] = false;
		}
		for (int i = 0; i < mPositions.length; i++) {
			selectHeadPosition[mPositions[i]] = false;
		}
		notifyDataSetChanged();
	}

	public List<RefuseadEntity> getSelectData() {

		List<RefuseadEntity> ll = new ArrayList<RefuseadEntity>();
		if (mDeviceGroupList.size() > 0) {
			for (int i = 0; i < mCount; i++) {
				if (selectPosition[i]) {
					ll.add(mDeviceList.get(i));
				}
			}
			return ll;
		} else {
			return null;
		}
	}

	public int[] getSelectPosition() {
		int count = 0;
		List<RefuseadEntity> data = getSelectData();
		int[] ii = new int[data == null ? 0 : data.size()];
		for (int i = 0; i < mCount; i++) {
			if (selectPosition[i]) {
				ii[count] = i;
				count++;
			}
		}
		return ii;
	}

	public void setSelectPosition(int[] selectPosition) {
		for (int i = 0; i < selectPosition.length; i++) {
			this.selectPosition[selectPosition[i]] = true;
		}
	}

	class ViewHolder {
		LinearLayout mLayoutItem;
		TextView mTV_content;
		CheckBox mCK;

		LinearLayout mLayoutItem_head;
		TextView mTV_content_head;
		CheckBox mCK_head;

		LinearLayout mLayout_boom;
	}

	class ViewHolderHead {

		public LinearLayout mLayoutInclude;
		TextView mTV_contentInclude;
		CheckBox mCK_include;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (mHandler != null) {
			List<RefuseadEntity> list = getSelectData();
			if (list != null && list.size() > 0) {
				mHandler.sendEmptyMessage(11);
			} else {
				mHandler.sendEmptyMessage(12);
			}
		}
	}
}
