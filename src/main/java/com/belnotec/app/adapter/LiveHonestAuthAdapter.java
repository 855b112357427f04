package com.belnotec.app.adapter;

import android.content.Context;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 现场诚实性认证列表，即OneTextViewAdapter
 * Its only user passes a null list, which shows as empty.
 */
public class LiveHonestAuthAdapter extends OneTextViewAdapter {

	public LiveHonestAuthAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas) {
		super(application, context, datas);
	}
}
