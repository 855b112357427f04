/*
 * Shows the user's own phone number alongside a QR code of it, and routes elsewhere: to a
 * phone-number friend search, to FriendAddActivity or to NewFriendsActivity. When started with the
 * "group" extra set to true, it opens a colour dialog at once; picking an entry opens
 * CreateGroupActivity with a colour code, and any dismissal of the dialog closes this screen. The
 * activity adds itself to two shared BaseApplication lists on create and removes itself in
 * onDestroy, so other screens can reach it while it lives.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ColorSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 *加好友建工作群
 */
public class AddFriendsGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout createGroup, addFriends;
	private EditText number;
	private ImageButton searchButton;
	private ImageView QRcode;
	private TextView myName;
	private static final int QR_WIDTH = 400;
	private boolean isGroup;
	private ColorSelectDialog colorDialog;
	/**
	 * Labels and codes are matched by index: position 0 sends "0", position 1 sends "2" and
	 * position 2 sends "1", so both arrays must keep the same length and order.
	 */
	private final String[] colorsName = { "红色昵称", "蓝色昵称",  "黑色昵称" };
	private static final String[]colors={"0","2","1"};
	@Override
	protected void onCreate(Bundle arg0) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friends);
		super.onCreate(arg0);
		BaseApplication.findFriendsActivityList.add(this);
		BaseApplication.invitedActivityList.add(this);
	}

	@Override
	public void onHeadClick(int judge) {
	}

	@Override
	protected void FirstInitViews() {
		Intent intent = getIntent();
		// Starting this screen requires an extras bundle; a missing "group" key reads as false.
		isGroup = intent.getExtras().getBoolean("group");
		initHeaderView(R.id.my_devices_title_view, this);
		createGroup = (LinearLayout) findViewById(R.id.createGroup);
		addFriends = (LinearLayout) findViewById(R.id.addFriends);
		number = (EditText) findViewById(R.id.telephoneBBNumber);
		// setFilters replaces any filters declared in the layout with the shared emoji filter
		// alone.
		number.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		QRcode = (ImageView) findViewById(R.id.QRcode);
		myName = (TextView) findViewById(R.id.myName);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "加好友创建工作群");
		createGroup.setOnClickListener(this);
		addFriends.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		myName.setText(mApplication.phone);
		// The QR encodes the same phone string shown above it; for a null or empty phone,
		// createQRImage returns null and the image is left blank.
		QRcode.setImageBitmap(createQRImage(mApplication.phone));
		if (isGroup) {
			// The dialog is built only once. On a later call while it is hidden, only the dismiss
			// listener is set again before showing it. Since onItemClick also dismisses, the
			// screen finishes whether the user picks a colour or just closes the dialog.
			if(colorDialog==null){
				colorDialog = new ColorSelectDialog(this, colorsName);
				colorDialog
						.setOnColorItenClickListener(new ColorSelectDialog.onColorItenClickListener() {

							@Override
							public void onItemClick(ColorSelectDialog dialog,
									int postion, long id) {
								Intent intent = new Intent(
										AddFriendsGroupActivity.this,
										CreateGroupActivity.class);
								// postion indexes colors, so it must stay within the three labels
								// given to the dialog.
								intent.putExtra("color", colors[postion]);
								startActivity(intent);
								colorDialog.dismiss();
							}

								});
				colorDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								defaultFinish();
							}
						});
				colorDialog.show();
			}else if(!colorDialog.isShowing()){
				colorDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						defaultFinish();
					}
				});
				colorDialog.show();
			}
					
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			// A number rejected by Utility.isPhoneNo stops here with a toast; only accepted
			// numbers reach FriendInfoActivity.
			if (!Utility.isPhoneNo(number.getText().toString())) {
				showCustomToast("请正确输入手机号");
				break;
			}

			Intent intent = new Intent(this, FriendInfoActivity.class);
			intent.putExtra("telephone", number.getText().toString());
			startActivity(intent);
			break;
		case R.id.createGroup:
			Intent intent1 = new Intent(this, FriendAddActivity.class);
			startActivity(intent1);
			break;
		case R.id.addFriends:
			startActivity(NewFriendsActivity.class);
			break;
		}
	}

	/**
	 * 根据内容生成相应的二维码
	 * 
	 * @param content
	 */
	private Bitmap createQRImage(String content) {
		try {
			if (content == null || "".equals(content)
					|| content.length() < 1) {
				return null;
			}
			// The UTF-8 hint lets non-ASCII content encode; passing QR_WIDTH as both width and
			// height gives a square matrix.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix qrMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
			// One int per pixel in row-major order, so module (x=3, y=2) lands at index 2*400+3 =
			// 803. Set modules become opaque black and unset ones opaque white.
			int[] qrPixels = new int[QR_WIDTH * QR_WIDTH];
			for (int y = 0; y < QR_WIDTH; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (qrMatrix.get(x, y)) {
						qrPixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						qrPixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap outputBmp = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH,
					Bitmap.Config.ARGB_8888);
			outputBmp.setPixels(qrPixels, 0, QR_WIDTH, 0, 0, QR_WIDTH,
					QR_WIDTH);
			return outputBmp;
		} catch (WriterException e) {
			// An encoding failure is logged and then treated like empty content: the caller gets
			// null.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the two adds in onCreate, so the shared lists keep no destroyed screen.
		BaseApplication.findFriendsActivityList.remove(this);
		BaseApplication.invitedActivityList.remove(this);
	}

}
