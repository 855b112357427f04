/*
 * Flattens message sections, each an `MSGEntity` holding child entries, into one scrolling list
 * with a pinned section header. The constructor records each section's starting flat index in
 * `mPositions` and the total child count in `mCount`, once only, so a changed list needs a new
 * adapter. `getView` maps a flat position to its section and child, and shows the section title on
 * the section's first child. `getPinnedHeaderState` and `configurePinnedHeader` drive the header
 * of `TrasHistoryListview` from the same mapping.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.MSGChildEntity;
import com.belnotec.app.entity.MSGEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MSGListAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter {

	private List<MSGEntity> MSGList = new ArrayList<MSGEntity>();
	private Context mContext;
	private int mCount;
	private int[] mPositions;

	public MSGListAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas) {
		super(application, context, datas);
		mCount = 0;
		mContext = context;
		MSGList = (List<MSGEntity>) datas;
		// For example, sections with 2, 0 and 3 children give `mPositions` [0, 2, 2] and `mCount`
		// 5.
		int position = 0;
		// start position of each section in the flattened list
		if (MSGList != null) {
			mPositions = new int[MSGList.size()];
			for (int i = 0; i < MSGList.size(); i++) {
				mPositions[i] = position;
				position += MSGList.get(i).getContents().size();
			}
		}
		mCount = position;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.listitem_msg, null);
			mViewHolder = new ViewHolder();
			mViewHolder.msg_head = view.findViewById(R.id.ll_msg_head);
			mViewHolder.msg_title = (TextView) view
					.findViewById(R.id.tv_msg_title);
			mViewHolder.msg_content_head = view.findViewById(R.id.ll_msg_content);
			mViewHolder.msg_content_content = (TextView) view
					.findViewById(R.id.tv_msg_content);
			mViewHolder.msg_content_time = (TextView) view
					.findViewById(R.id.tv_msg_time);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// With [0, 2, 2], position 1 maps to section 0, child 1, with no header. Position 2 maps
		// to section 2, child 0, and shows that section's header.
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		MSGEntity msgEntity = MSGList.get(section);
		final MSGChildEntity mce = msgEntity.getContents().get(
				position - positionForSection);

		if (position == positionForSection) {
			mViewHolder.msg_head.setVisibility(View.VISIBLE);
			mViewHolder.msg_title.setText(msgEntity.getHead());
		} else {
			mViewHolder.msg_head.setVisibility(View.GONE);
		}
		mViewHolder.msg_content_content.setText(mce.getContent());
		mViewHolder.msg_content_time.setText(mce.getTime());
		mViewHolder.msg_content_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The toast shows the flat list position, not the child index.
				Toast.makeText(mContext, "position="+position, Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: gone, 1: visible, 2: pushed up by the next section
		if (position < 0) {
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		// Returns 2 on the last row of a section so the next header can push this one up. For the
		// last section, the next start is -1, so the state stays 1.
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		MSGEntity msgEntity = MSGList.get(section);
		TextView v = (TextView) header.findViewById(R.id.tv_include_msg_title);
		v.setText(msgEntity.getHead());
		v.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= MSGList.size()) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// A miss returns -(insertionPoint)-1, and -index-2 turns that into insertionPoint-1, the
		// section that started before the position. For example, position 1 in [0, 2, 2] gives -2
		// and then section 0. On a hit among equal starts, the loop advances to the last of them.
		int index = Arrays.binarySearch(mPositions, position);
		// Empty sections share a start with the next section; take the last one starting here.
		while (index >= 0 && index + 1 < mPositions.length
				&& mPositions[index + 1] == position) {
			index++;
		}
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		// Returns the section entities themselves as the section objects.
		return MSGList.toArray();
	}

	class ViewHolder {
		View msg_head;
		TextView msg_title;
		View msg_content_head;
		TextView msg_content_content;
		TextView msg_content_time;
	}
}
