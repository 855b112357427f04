/*
 * Offers two ways to share one link: the in-app circle screen, started for a result, or the system
 * share chooser with a plain-text message. The dialog closes before either screen opens.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.friends.circle.FriendsCircleAddShareActivity;

public class ShareTypeDialog extends BaseDialog implements View.OnClickListener {
	private Activity mContext = null;
	private TextView mTvTypeBang = null;
	private TextView mTvTypeThird = null;
	private String mStrUrl = "";
	
	public ShareTypeDialog(Activity context, String strUrl) {
		super(context);
		mContext = context;
		mStrUrl = strUrl;
		setDialogContentView(R.layout.include_share_type_select_item);
		mTvTypeBang = (TextView)findViewById(R.id.tv_share_type_bang);
		mTvTypeThird = (TextView)findViewById(R.id.tv_share_type_third);
		mTvTypeBang.setOnClickListener(this);
		mTvTypeThird.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.tv_share_type_bang:
			dismiss();
			intent.setClass(mContext, FriendsCircleAddShareActivity.class);
			intent.putExtra("strUrl", mStrUrl);
			// Request code 1 lets the calling Activity match the result in onActivityResult; the
			// Activity passed in must be the one expecting it.
			mContext.startActivityForResult(intent, 1);
			break;
		case R.id.tv_share_type_third:
			dismiss();
			// ACTION_SEND with text/plain, wrapped in a chooser, lets any app that accepts text be
			// picked each time; the text is mStrUrl appended to a fixed lead-in.
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "邦众分享");
			intent.putExtra(Intent.EXTRA_TEXT, "分享给你一个链接：" + mStrUrl);
			mContext.startActivity(Intent.createChooser(intent, "分享到"));
			break;
		}
	}
}
