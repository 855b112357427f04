/*
 * Android screen for filing an abnormal-condition report, with a text box, an address label, five
 * clickable rows and a commit button, all handled by this activity's single click listener. The
 * base activity's three init hooks find the views, attach listeners and build the image-select
 * dialog. On commit, the typed text is measured by a weighted character count and a toast is shown
 * when it exceeds 50.
 */
package com.belnotec.app.ui.poor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;

/**
 * 异常申报
 */
public class TaskAbnormalActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_commit;
	private LinearLayout ll_abnormal01,ll_abnormal02,ll_abnormal03,ll_abnormal04,ll_abnormal05;
	private TextView tv_abnormal_address;
	private EditText et_abnormal_content;//异常信息
	
	private ImageSelectDialog mImageSelectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so later findViewById calls can resolve
		// these ids.
		setContentView(R.layout.activity_task_abnormal);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.task_abnormal_title, this);
		
		btn_commit=(Button) findViewById(R.id.btn_commit);
		ll_abnormal01=(LinearLayout) findViewById(R.id.ll_abnormal01);
		ll_abnormal02=(LinearLayout) findViewById(R.id.ll_abnormal02);
		ll_abnormal03=(LinearLayout) findViewById(R.id.ll_abnormal03);
		ll_abnormal04=(LinearLayout) findViewById(R.id.ll_abnormal04);
		ll_abnormal05=(LinearLayout) findViewById(R.id.ll_abnormal05);
		
		tv_abnormal_address=(TextView) findViewById(R.id.tv_abnormal_address);
		
		et_abnormal_content=(EditText) findViewById(R.id.et_abnormal_content);
		
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "异常申报");
		
		btn_commit.setOnClickListener(this);
		ll_abnormal01.setOnClickListener(this);
		ll_abnormal02.setOnClickListener(this);
		ll_abnormal03.setOnClickListener(this);
		ll_abnormal04.setOnClickListener(this);
		ll_abnormal05.setOnClickListener(this);
		
		//图片选择对话框
		mImageSelectDialog=new ImageSelectDialog(this);
		// The dialog is created here, so ShowImageTakeDialog must only run after this hook.
		mImageSelectDialog.setFromTakePhoto();
	}

	@Override
	protected void ThirdInitAction() {
		
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String strContent=et_abnormal_content.getText().toString();
			// The limit uses the weighted count, so 100 ASCII characters pass (50), but 101 give
			// 50.5, which rounds to 51 and is rejected.
			if (calculateLength(strContent) > 50) {
				showCustomToast("您输入的字数不能超过50个");
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 显示图片方式
	 */
	private void ShowImageTakeDialog(){
		mImageSelectDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button only closes the dialog.
				dialog.dismiss();
			}
		});
		mImageSelectDialog.show();
	}
	

	/**
	 * 计算内容的字数，一个汉字=两个英文字母
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 count as half; 0, 127 and all others count as one. For example, "ab汉"
			// gives 0.5+0.5+1 = 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so "abc" (1.5) counts as 2.
		return Math.round(len);
	}
	
}
