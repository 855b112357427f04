/*
 * Passes first-level downline members to OneTextViewAdapter unchanged; all counting and row
 * drawing come from that class.
 */
package com.belnotec.app.adapter;

import android.content.Context;

import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 一级下线成员列表（显示昵称），即OneTextViewAdapter
 */
public class CommerceColiListAdapter extends OneTextViewAdapter {

	public CommerceColiListAdapter(BaseApplication application, Context context,
			List<CommerceColiMemberEntity> datas) {
		super(application, context, datas);
	}
}
