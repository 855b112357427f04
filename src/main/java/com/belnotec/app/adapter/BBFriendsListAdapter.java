/*
 * Adds nothing to AZSortSimpleAdapter; it only gives the friends list its own type name.
 */
package com.belnotec.app.adapter;

import android.content.Context;

import com.belnotec.app.entity.AZSortEntity;

import java.util.List;

/**
 * 邦众好友列表（A–Z排序，无选择框），即AZSortSimpleAdapter
 */
public class BBFriendsListAdapter extends AZSortSimpleAdapter {

	public BBFriendsListAdapter(Context mContext, List<AZSortEntity> list) {
		super(mContext, list);
	}
}
