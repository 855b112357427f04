/*
 * Shows a group's members as a list of name-and-avatar rows, followed by one or two action tiles
 * chosen by `role`. The constructor and every `notifyDataSetChanged` call run `setAdmin`. It looks
 * up the group through `DBManger` and moves the member whose userid equals the group's admin id to
 * the front of the shared list. Each member row prefers the name and avatar from the local
 * `AZSortEntity` record for that userid, and falls back to the member entity's own alias, nickname
 * and head URL. Role 1 gets an add tile and a delete tile after the members; any other role gets
 * only an add tile.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class GroupmemberAdapter extends BaseObjectListAdapter {

	private List<GroupMemberEntity> mDatas;

	/**
	 * Starts at -1; only the value 1 adds the second, delete tile, and every other value is
	 * treated the same.
	 */
	private int role = -1;

	private String groupid;

	public GroupmemberAdapter(BaseApplication application, Context context,
			List<GroupMemberEntity> datas, int role, String groupid) {
		super(application, context, datas);

		this.role = role;
		this.groupid = groupid;
		mDatas = datas;
		setAdmin();
	}

	private GroupMemberEntity getItemObject(int position) {
		return (GroupMemberEntity) getItem(position);
	}

	@Override
	public int getCount() {
		// Counts the members plus the tiles. For example, 5 members with role 1 give 7 positions:
		// 0–4 are members, 5 is add and 6 is delete. A null list gives 0, so no tiles are shown.
		int i = 0;
		if (role == 1) {
			i = mDatas == null ? 0 : mDatas.size() + 2;
		} else {
			i = mDatas == null ? 0 : mDatas.size() + 1;
		}
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_group_member_list, null);
			holder.head = (ImageView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.nickname);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (role == 1) {
			// Tile positions are measured from the end of the count, so they always follow the
			// last member whatever the list size.
			if (position == getCount() - 2) {
				holder.head.setImageResource(R.drawable.bbang_groupnerber_add);
				// Tiles hide the name; member rows set it back to VISIBLE because a recycled tile
				// view may be reused for a member.
				holder.name.setVisibility(View.GONE);
			} else if (position == getCount() - 1) {
				holder.head
						.setImageResource(R.drawable.bbang_groupnerber_delete);
				holder.name.setVisibility(View.GONE);
			} else {
				holder.name.setVisibility(View.VISIBLE);
				AZSortEntity temp = DBManger.getInstance(mContext)
						.SearchAZSortEntityByUserid(
								getItemObject(position).getUserid());
				// A local contact record, when found, overrides the member's own fields for both
				// the name and the head image.
				if (temp != null) {
					// Alias wins over nickname only when `Utility.isData` accepts it.
					if (Utility.isData(temp.getAlias())) {
						holder.name.setText(temp.getAlias());
					} else {
						holder.name.setText(temp.getNickname());
					}
					BaseApplication.getInstance().mBitmapUtils.display(
							holder.head,
							RequestConstant.getImageURL(temp.getHeadurl()));
				} else {
					if (Utility.isData(getItemObject(position).getAlias())) {
						holder.name.setText(getItemObject(position).getAlias());
					} else {
						holder.name.setText(getItemObject(position)
								.getNickname());
					}
					BaseApplication.getInstance().mBitmapUtils.display(
							holder.head,
							RequestConstant.getImageURL(getItemObject(position)
									.getHeadurl()));
				}
			}
		} else {
			if (position == getCount() - 1) {
				holder.head.setImageResource(R.drawable.add);
				holder.name.setVisibility(View.GONE);
			} else {
				holder.name.setVisibility(View.VISIBLE);
				AZSortEntity temp = DBManger.getInstance(mContext)
						.SearchAZSortEntityByUserid(
								getItemObject(position).getUserid());
				if (temp != null) {
					if (Utility.isData(temp.getAlias())) {
						holder.name.setText(temp.getAlias());
					} else {
						holder.name.setText(temp.getNickname());
					}
					BaseApplication.getInstance().mBitmapUtils.display(
							holder.head,
							RequestConstant.getImageURL(temp.getHeadurl()));
				} else {
					if (Utility.isData(getItemObject(position).getAlias())) {
						holder.name.setText(getItemObject(position).getAlias());
					} else {
						holder.name.setText(getItemObject(position)
								.getNickname());
					}
					BaseApplication.getInstance().mBitmapUtils.display(
							holder.head,
							RequestConstant.getImageURL(getItemObject(position)
									.getHeadurl()));
				}
			}
		}
		return view;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
	}

	/**
	 * @param role
	 *            the role to set
	 */
	public void setRole(int role) {
		// The new role only shows after the list is redrawn, since `getCount` and `getView` read
		// it each time.
		this.role = role;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reorders before the base notification so the redraw already sees the admin first.
		setAdmin();
		super.notifyDataSetChanged();
	}

	private void setAdmin() {
		try {
			// Nothing to reorder for a null or empty list, and the database lookup is skipped.
			if (mDatas == null || mDatas.size() == 0)
				return;
			GroupEntity entity = DBManger.getInstance(mContext).searchGroupById(
					groupid);
			for (int i = 0; i < mDatas.size(); i++) {
				GroupMemberEntity member = mDatas.get(i);
				// If the group record is missing, `entity` is null and the resulting exception is
				// caught below, leaving the order unchanged.
				if (member.getUserid().equals(entity.getAdminid())) {
					// Mutates the caller's list in place. The loop stops after the first match
					// because moving the element shifts the indexes.
					mDatas.remove(member);
					mDatas.add(0, member);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
