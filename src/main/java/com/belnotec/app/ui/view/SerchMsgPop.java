/*
 * Builds a popup as wide as the display that shows search results in a friend list and a group
 * list, filled from the local database or the device contacts. The constructor inflates the layout
 * and creates the PopupWindow; one of the set methods then turns rows into SearchMsgEntity items
 * and binds an adapter to each list view. The matching sort method later hands the keyword, that
 * same list and that same adapter to AZSortUtil for filtering. A sort call therefore depends on
 * the set call that filled its fields, since before that they are null. Several set methods write
 * the same fields, so the last one called decides what a sort works on.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.SearchAccountMsgAdapter;
import com.belnotec.app.adapter.SearchMsgAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.ContactsEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.entity.SearchMsgEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.ContactsUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SerchMsgPop {
	private static SerchMsgPop instance;
	/**
	 * 上下文
	 */
	private Context mContext;
	private Activity mActivity;

	private PopupWindow popupWindow;
	private View popupWindow_view;
	private List<SearchMsgEntity> mListGroupMembers;
	private List<SearchMsgEntity> mListFriends;
	private SearchMsgAdapter mGroupAdapter;
	private SearchMsgAdapter mFriendAdapter;
	private List<SearchMsgEntity> mListFriendMessage;
	private List<SearchMsgEntity> mListGroupMessage;
	private SearchAccountMsgAdapter mMessageAdapter;
	private SearchAccountMsgAdapter mMessageGroupAdapter;
	private List<SearchMsgEntity> mListContacts;
	/**
	 * 群组列表
	 */
	private NoScrollListView mLvGroup;
	/**
	 * 好友列表
	 */
	private NoScrollListView mLvFriend;
	private TextView mTvFriend;
	private TextView mTvGroup;
	
	private SerchMsgPop() {

		super();
	}

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here; the
	 * activity's window manager supplies the popup width.
	 */
	public SerchMsgPop(Context context) {
		super();
		mActivity = (Activity) context;
		mContext = context;
		// 初始化弹出框
		initPopuptWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		int density = (int) (mActivity.getResources().getDisplayMetrics().density);
		LogUtil.getLogger().d("density=" + density);
		int size = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		LogUtil.getLogger().d("size=" + size);

		// 获取自定义布局文件的视图
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent view; the PopupWindow below takes the display width and a
		// wrapped height, and its final true argument makes it focusable.
		popupWindow_view = inflater.inflate(R.layout.search_msg_pop_down, null);
		mLvGroup = ((NoScrollListView) popupWindow_view.findViewById(R.id.msg_history_list_1));
		mLvFriend = ((NoScrollListView) popupWindow_view.findViewById(R.id.msg_history_list));
		mTvFriend = ((TextView) popupWindow_view.findViewById(R.id.search_msg_friend));
		mTvGroup = ((TextView) popupWindow_view.findViewById(R.id.search_msg_group));
		// 创建PopupWindow实例，宽度为屏幕宽度，高度自适应
		popupWindow = new PopupWindow(popupWindow_view, mActivity.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Gives one row per member of every group, each tagged with its group's name, id and member
	 * count as a string. For example, groups of 3 and 2 members give 5 rows, the first three with
	 * group size "3". With no groups, the field becomes a new empty list but the list view keeps
	 * its previous adapter.
	 */
	public void setGroupMembers() {

		List<GroupEntity> listGroup = (DBManger.getInstance(BaseApplication.getInstance()))
				.Search(GroupEntity.class);
		mListGroupMembers = new ArrayList<SearchMsgEntity>();
		if (null != listGroup && listGroup.size() > 0) {

			for (int i = 0; i < listGroup.size(); i++) {
				List<GroupMemberEntity> listGMember = DBManger.getInstance(BaseApplication.getInstance())
						.SearchGroupMemberEntity(listGroup.get(i).getGroupid());
				if (null != listGMember && listGMember.size() > 0) {
					for (GroupMemberEntity gme : listGMember) {
						SearchMsgEntity sm = new SearchMsgEntity();
						sm.setAlias(gme.getAlias());
						sm.setHeadUrl(gme.getHeadurl());
						sm.setNickName(gme.getNickname());
						sm.setUserId(gme.getUserid());
						sm.setGroupName(listGroup.get(i).getGroupname());
						sm.setGroupSize(listGMember.size() + "");
						sm.setGroupId(listGroup.get(i).getGroupid());
						mListGroupMembers.add(sm);
					}
				}

			}

			mGroupAdapter = new SearchMsgAdapter(mContext, mListGroupMembers, 1);
			mLvGroup.setAdapter(mGroupAdapter);
		}

	}

	/**
	 * Gives one row per group rather than per member: the group name fills both nickname and group
	 * name, alias and user id are empty, and the size falls back to "0" when the member query
	 * returns null. It writes the same field and adapter as setGroupMembers, so sortGroup filters
	 * whichever ran last.
	 */
	public void setGroups() {

		List<GroupEntity> listGroup = (DBManger.getInstance(BaseApplication.getInstance())).searchGroupEntity();
		mListGroupMembers = new ArrayList<SearchMsgEntity>();
		if (null != listGroup && listGroup.size() > 0) {

			for (int i = 0; i < listGroup.size(); i++) {
				List<GroupMemberEntity> listGMember = DBManger.getInstance(BaseApplication.getInstance())
						.SearchGroupMemberEntity(listGroup.get(i).getGroupid());
				SearchMsgEntity sm = new SearchMsgEntity();
				sm.setAlias("");
				sm.setHeadUrl(listGroup.get(i).getHeadUrl());
				sm.setNickName(listGroup.get(i).getGroupname());
				sm.setUserId("");
				sm.setGroupName(listGroup.get(i).getGroupname());
				sm.setGroupSize((null != listGMember ? listGMember.size() : 0) + "");
				sm.setGroupId(listGroup.get(i).getGroupid());
				mListGroupMembers.add(sm);

			}

			mGroupAdapter = new SearchMsgAdapter(mContext, mListGroupMembers, 2);
			mLvGroup.setAdapter(mGroupAdapter);
		}

	}

	/**
	 * Copies stored friends without their mobile number into adapter mode 0; an empty or null
	 * result leaves the list and adapter unchanged.
	 */
	public void setFriendMembers() {
		List<AZSortEntity> listFriend = (DBManger.getInstance(BaseApplication.getInstance()))
				.Search(AZSortEntity.class);
		if (null != listFriend && listFriend.size() > 0) {
			mListFriends = new ArrayList<SearchMsgEntity>();
			for (AZSortEntity gme : listFriend) {
				SearchMsgEntity sm = new SearchMsgEntity();
				sm.setAlias(gme.getAlias());
				sm.setHeadUrl(gme.getHeadurl());
				sm.setNickName(gme.getNickname());
				sm.setUserId(gme.getUserid());
				mListFriends.add(sm);
			}
			mFriendAdapter = new SearchMsgAdapter(mContext, mListFriends, 0);
			mLvFriend.setAdapter(mFriendAdapter);
		}

	}
	/**
	 * Works on the caller's list instead of the database and also copies the mobile number. The
	 * existing list object is cleared and refilled, but a new adapter is still built, given the
	 * handler and marked with setIsdownItem(true). Null or empty input changes nothing.
	 */
	public void setFriendMembers(List<AZSortEntity> FreindsList,Handler handler) {
		if (FreindsList != null && FreindsList.size() > 0) {
			if (mListFriends!=null) {
				mListFriends.clear();
			}else {
				mListFriends = new ArrayList<SearchMsgEntity>();
			}
			for (AZSortEntity gme : FreindsList) {
				SearchMsgEntity sm = new SearchMsgEntity();
				sm.setAlias(gme.getAlias());
				sm.setHeadUrl(gme.getHeadurl());
				sm.setNickName(gme.getNickname());
				sm.setUserId(gme.getUserid());
				sm.setMobile(gme.getMobile());
				mListFriends.add(sm);
			}
			mFriendAdapter = new SearchMsgAdapter(mContext, mListFriends, 0);
			mFriendAdapter.setHandler(handler);
			mFriendAdapter.setIsdownItem(true);
			mLvFriend.setAdapter(mFriendAdapter);
		}
		
	}

	/**
	 * Both section headers are shown before loading, so they stay visible even when no chat
	 * accounts exist.
	 */
	public void setMessageAccount() {
		mTvFriend.setVisibility(View.VISIBLE);
		mTvGroup.setVisibility(View.VISIBLE);
		List<FriendChatAccountEntity> mlist = (DBManger.getInstance(BaseApplication.getInstance()))
				.Search(FriendChatAccountEntity.class);
		if (null != mlist && mlist.size() > 0) {
			mListFriendMessage = new ArrayList<SearchMsgEntity>();
			mListGroupMessage = new ArrayList<SearchMsgEntity>();
			for (FriendChatAccountEntity gme : mlist) {
				// Accounts whose user id passes Utility.isData become friend rows. All others are
				// treated as groups and expanded through their gid into one row per member, so a
				// group with no stored members adds no rows.
				if (Utility.isData(gme.getUserId())) {
					SearchMsgEntity sm = new SearchMsgEntity();
					sm.setAlias(gme.getAlias());
					sm.setHeadUrl(gme.getImagePath());
					sm.setNickName(gme.getName());
					sm.setUserId(gme.getUserId());
					sm.setMobile(gme.getMobile());
					mListFriendMessage.add(sm);
				} else {
					List<GroupMemberEntity> listGMember = DBManger.getInstance(BaseApplication.getInstance())
							.SearchGroupMemberEntity(gme.getGid());
					if (null != listGMember && listGMember.size() > 0) {
						for (GroupMemberEntity gm : listGMember) {
							SearchMsgEntity sm = new SearchMsgEntity();
							sm.setAlias(gm.getAlias());
							sm.setHeadUrl(gm.getHeadurl());
							sm.setNickName(gm.getNickname());
							sm.setUserId(gm.getUserid());
							sm.setGroupName(gme.getName());
							sm.setGroupSize(listGMember.size() + "");
							sm.setGroupId(gme.getGid());
							mListGroupMessage.add(sm);
						}
					}
				}
			}
			mMessageAdapter = new SearchAccountMsgAdapter(mContext, mListFriendMessage, 0);
			mLvFriend.setAdapter(mMessageAdapter);
			mMessageGroupAdapter = new SearchAccountMsgAdapter(mContext, mListGroupMessage, 1);
			mLvGroup.setAdapter(mMessageGroupAdapter);

		}
	}
	
	/**
	 * Friends go to adapter mode 3 with alias falling back to nickname when empty. Device contacts
	 * become rows with only the contact name as alias and the phone number; no adapter is built
	 * for them, they are only passed to the combined filter.
	 */
	public void setFriendsAndContacts() {
		List<AZSortEntity> listFriend = (DBManger.getInstance(BaseApplication.getInstance()))
				.Search(AZSortEntity.class);
		if (null != listFriend && listFriend.size() > 0) {
			mListFriends = new ArrayList<SearchMsgEntity>();
			for (AZSortEntity gme : listFriend) {
				SearchMsgEntity sm = new SearchMsgEntity();
				if (Utility.isData(gme.getAlias())) {
					sm.setAlias(gme.getAlias());
				} else {
					sm.setAlias(gme.getNickname());
				}
				
				sm.setHeadUrl(gme.getHeadurl());
				sm.setNickName(gme.getNickname());
				sm.setUserId(gme.getUserid());
				sm.setMobile(gme.getMobile());
				mListFriends.add(sm);
			}
			mFriendAdapter = new SearchMsgAdapter(mContext, mListFriends, 3);
			mLvFriend.setAdapter(mFriendAdapter);
		}
		// A failure reading contacts is printed and leaves list null, so mListContacts keeps
		// whatever it held before.
		List<ContactsEntity> list = null;
		try {
			list = ContactsUtils.getInstance(mContext).getContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null != list && list.size() > 0) {
			mListContacts = new ArrayList<SearchMsgEntity>();
			for (ContactsEntity ce : list) {
				SearchMsgEntity sm = new SearchMsgEntity();
					sm.setAlias(ce.getName());;
					sm.setMobile(ce.getPhoneNum());
					mListContacts.add(sm);
			}
		}
	}
	

	/**
	 * Pairs with setFriendsAndContacts: friends and contacts are filtered together into the friend
	 * adapter.
	 */
	public void sortFriendAndContacts(String keyword) {
		AZSortUtil.filterDataFriendAndContacts(keyword,mListFriends,mListContacts,mFriendAdapter);
	}
	public void sortFriend(String keyword) {
		AZSortUtil.filterDataFriend(keyword,mListFriends,mFriendAdapter);
	}
	
	public void sortGroup(String keyword) {
		AZSortUtil.filterDataGroup(keyword,mListGroupMembers,mGroupAdapter);
	}
	
	/**
	 * Pairs with setMessageAccount; the same keyword filters the friend message rows and the group
	 * member rows, each into its own adapter.
	 */
	public void sortMessage(String keyword) {
		AZSortUtil.filterDataMessage(keyword, mListFriendMessage, mMessageAdapter);
		AZSortUtil.filterDataMessage(keyword, mListGroupMessage, mMessageGroupAdapter);
	}

}
