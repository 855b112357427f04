/*
 * Runs a social screen with a bottom bar of four tabs. Each tab click highlights its own icon,
 * resets the other three and replaces the content of friend_contaner with a newly built fragment;
 * mCurrentFragment records which tab is showing. The three init hooks find the views, wire the
 * click listeners and start a background thread that copies phone contacts into the static
 * BaseApplication.allFreindsList, then add the message fragment as the first content. The back key
 * either closes the screen or, when the circle fragment reports its review tab hidden, only shows
 * the tab bar again.
 */
package com.belnotec.app.ui.friends;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.friends.circle.FriendsCircleMainFragment;
import com.belnotec.app.ui.friends.findfriend.FindFriendsFragment;
import com.belnotec.app.ui.friends.jobgroup.GroupListFragment;
import com.belnotec.app.ui.friends.message.ChatAccountFragment;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

public class FriendsMainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 底部导航条四个tab
	 */
	ImageView img_tab1, img_tab2, img_tab3, img_tab4;
	/**
	 * Stays null until the circle tab is first opened. It keeps its last instance after switching
	 * to another tab, and onHeadClick and onKeyDown both read it.
	 */
	private FriendsCircleMainFragment mFriendsCircleMainFragment = null;
	private LinearLayout mTvMessage, mTvFindFriend, mTvCircle, mTvGroup;

	private ChatAccountFragment mStepOneFragment;

	private FindFriendsFragment mStepTowFragment;

	private GroupListFragment mStepFourFragment;

	/**
	 * 当前显示的是哪个界面
	 */
	private int mCurrentFragment = 0;

	private LinearLayout mLlTabView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens,
		// so the bottom tab bar stays where it is.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		setContentView(R.layout.friends_main_activity);
		// The layout is set before super.onCreate runs, so it already exists when the base class's
		// onCreate executes.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id)
	{
		switch (id)
		{
		case R.id.bt_feeling:
			mFriendsCircleMainFragment.addFeeling();
			break;

		default:
			break;
		}
	}

	/**
	 * Neither the superclass nor any code writes to outState, so no view or fragment state is
	 * saved into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.friend_message_line:
			// Clicking the tab that is already shown does nothing. Otherwise the clicked tab gets
			// its pressed icon and the other three get their normal ones.
			if (mCurrentFragment != 1)
			{
				img_tab2.setImageResource(R.drawable.bbang_friend_ico);
				img_tab3.setImageResource(R.drawable.bbang_friend_circle);
				img_tab4.setImageResource(R.drawable.bbang_friend_work);
				img_tab1.setImageResource(R.drawable.bbang_friend_infomaction_p);
				changeContentOne();
			}
			break;
		case R.id.friend_findfriend:
			if (mCurrentFragment != 2)
			{
				img_tab1.setImageResource(R.drawable.bbang_friend_infomaction);
				img_tab2.setImageResource(R.drawable.bbang_friend_icop);
				img_tab3.setImageResource(R.drawable.bbang_friend_circle);
				img_tab4.setImageResource(R.drawable.bbang_friend_work);
				changeContentTow();
			}
			break;
		case R.id.friend_circle:
			if (mCurrentFragment != 3)
			{
				img_tab2.setImageResource(R.drawable.bbang_friend_ico);
				img_tab3.setImageResource(R.drawable.bbang_friend_circlep);
				img_tab4.setImageResource(R.drawable.bbang_friend_work);
				img_tab1.setImageResource(R.drawable.bbang_friend_infomaction);
				changeContentThree();
			}
			break;
		case R.id.friend_job_group:
			if (mCurrentFragment != 4)
			{
				img_tab2.setImageResource(R.drawable.bbang_friend_ico);
				img_tab3.setImageResource(R.drawable.bbang_friend_circle);
				img_tab4.setImageResource(R.drawable.bbang_friend_workp);
				img_tab1.setImageResource(R.drawable.bbang_friend_infomaction);
				changeContentFour();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Lets other code change the bar's visibility; onKeyDown sets it back to VISIBLE.
	 */
	public LinearLayout getBottomTab()
	{
		return mLlTabView;
	}

	@Override
	protected void FirstInitViews()
	{
		initHeaderView(R.id.friend_title_view, FriendsMainActivity.this);
		mLlTabView = (LinearLayout) findViewById(R.id.ll_tab_view);
		mTvMessage = (LinearLayout) findViewById(R.id.friend_message_line);
		mTvFindFriend = (LinearLayout) findViewById(R.id.friend_findfriend);
		mTvCircle = (LinearLayout) findViewById(R.id.friend_circle);
		mTvGroup = (LinearLayout) findViewById(R.id.friend_job_group);
		img_tab1 = (ImageView) findViewById(R.id.img_tab1);
		img_tab2 = (ImageView) findViewById(R.id.img_tab2);
		img_tab3 = (ImageView) findViewById(R.id.img_tab3);
		img_tab4 = (ImageView) findViewById(R.id.img_tab4);
	}

	@Override
	protected void SecondInitEvents()
	{
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "社交");
		mTvMessage.setOnClickListener(this);
		mTvFindFriend.setOnClickListener(this);
		mTvCircle.setOnClickListener(this);
		// All four tab containers share this activity's onClick, which tells them apart by view
		// id.
		mTvGroup.setOnClickListener(this);

		// 启动新线程读取通讯录
		new Thread(runnable).start();
	}

	@Override
	protected void ThirdInitAction()
	{
		initContent();
	}

	private void initContent()
	{
		// The first fragment is added rather than replaced and is not put on the back stack, so it
		// forms the base content of the container.
		mCurrentFragment = 1;
		mStepOneFragment = new ChatAccountFragment(mApplication, FriendsMainActivity.this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.friend_contaner, mStepOneFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void changeContentOne()
	{
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "社交");
		mCurrentFragment = 1;
		// A new fragment is built on every switch rather than reusing the field, so the previous
		// instance is replaced.
		mStepOneFragment = new ChatAccountFragment(mApplication, FriendsMainActivity.this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.friend_contaner, mStepOneFragment);
		// Each switch is pushed onto the back stack. onKeyDown consumes the back key, though, so
		// pressing back does not pop these entries.
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss commits without throwing even if it runs after the activity's
		// state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void changeContentTow()
	{
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "找朋友");
		mCurrentFragment = 2;
		mStepTowFragment = new FindFriendsFragment(mApplication, FriendsMainActivity.this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.friend_contaner, mStepTowFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void changeContentThree()
	{
		mCurrentFragment = 3;
		mFriendsCircleMainFragment = new FriendsCircleMainFragment(mApplication, FriendsMainActivity.this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.friend_contaner, mFriendsCircleMainFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		// Only this tab uses the FEELING header style, and here it is set after the commit instead
		// of before.
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_FEELING_MSG, "社交圈");
	}

	public void changeContentFour()
	{
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "社交工作群");
		mCurrentFragment = 4;
		mStepFourFragment = new GroupListFragment(mApplication, FriendsMainActivity.this, this);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.friend_contaner, mStepFourFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is handled in one of three ways. If the circle tab was never opened, the screen
		// finishes. If the circle fragment reports isHiddenReviewTab, the bar is shown and the
		// screen stays. Otherwise the screen finishes. Because the field is never reset, the
		// second check also runs while another tab is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mFriendsCircleMainFragment == null)
			{
				defaultFinish();
			}
			else if (mFriendsCircleMainFragment.isHiddenReviewTab())
			{
				mLlTabView.setVisibility(View.VISIBLE);

			}
			else
			{
				defaultFinish();
			}
		}
		// Only the back key is consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加读取通讯录的线程
	 */
	Runnable runnable = new Runnable()
	{
		// Runs on its own thread. For each contact it looks up that contact's phone rows,
		// normalises the first number and appends the entry to the shared static list only if
		// Utility.isPhoneNo accepts it. For example, "+86 139 1234 5678" becomes " 139 1234 5678"
		// after the prefix is cut, then "13912345678" once spaces are removed.
		@Override
		public void run()
		{

			// 获取到ContentResolver对象
			ContentResolver cr = getContentResolver();
			// 获取到本地联系人的cursor
			Cursor cs = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

			// A null cursor means nothing is read and the list is left unchanged.
			if (cs != null)
			{

				while (cs.moveToNext())
				{
					// The try is per contact, so an exception on one row is logged and the loop
					// moves on to the next contact.
					try
					{
						AZSortEntity entity = new AZSortEntity();// 联系人实体类，包括联系人姓名、手机号码等信息
						// 获取联系人的姓名以及手机号码
						int nameIndex = cs.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						String name = cs.getString(nameIndex);
						entity.setNickname(name);// 设置联系人姓名
						String number;
						// 获取联系人的ID号
						String contactId = cs.getString(cs.getColumnIndex(ContactsContract.Contacts._ID));
						// Selects only the phone rows whose CONTACT_ID matches this contact, with
						// the id bound as a query argument.
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]
								{ contactId }, null);
						try
						{
						while (phones.moveToNext())
						{
							String strPhoneNumber = phones
									.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (strPhoneNumber.startsWith("+86"))// 获取联系人的号码(有可能有+86开头情况存在)
							{
								strPhoneNumber = strPhoneNumber.substring(3, strPhoneNumber.length());// 去掉+86，去掉空格
							}
							number = strPhoneNumber.replace(" ", "");
							entity.setMobile(number);// 设置联系人号码
							// Only the first phone row is used; any further numbers for the same
							// contact are ignored.
							break;
						}

						}
						finally
						{
							phones.close();
						}
						// 过滤非电话号码
						if (entity.getMobile() == null || entity.getMobile().equals("")
								|| !Utility.isPhoneNo(entity.getMobile()))
						{
							// Contacts with no number, an empty number, or one that fails
							// Utility.isPhoneNo are left out of the list.
							continue;
						}
						// No duplicate check is made before appending, so each run of this thread
						// adds its matches again.
						BaseApplication.allFreindsList.add(entity);

					}
					catch (Exception e)
					{
						LogUtil.getLogger().e(e);
					}

				}// end while
				// Every exception is caught inside the loop, so the loop always finishes and this
				// close is reached.
				cs.close();
			}// end if
		}
	};
}
