/*
 * Turns contact, friend, group-member and manager records into AZSortEntity rows for an A-to-Z
 * indexed list, and filters search results for list adapters as the user types. Each filled*
 * method copies the fields it needs (some after a DBManger lookup), picks a display name, and
 * derives a one-character sort letter from the first character of CharacterParser.getSelling, with
 * "#" for anything outside A to Z. It then orders the rows with PinyinComparator. Each filter*
 * method keeps the entries whose raw text contains the query or whose getSelling result starts
 * with it, then pushes the kept list into the adapter it was given. The two static helpers are
 * re-created at the start of every public method, so no call relies on an earlier one.
 */
package com.belnotec.app.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnotec.app.adapter.OneTextViewAdapter;
import com.belnotec.app.adapter.SearchAccountMsgAdapter;
import com.belnotec.app.adapter.SearchMsgAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.entity.FriendEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.entity.HasApprovedManagerEntity;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.entity.SearchMsgEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AZSortUtil {
	/**
	 * Shared by all methods and reassigned on each call; characterParser comes from
	 * CharacterParser.getInstance(), while pinyinComparator is a fresh instance each time.
	 */
	private static CharacterParser characterParser;
	private static PinyinComparator pinyinComparator;

	/**
	 * @param SourceDateList
	 * @return
	 */
	public static List<AZSortEntity> filledData(List<AZSortEntity> SourceDateList) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// Builds new AZSortEntity objects instead of reusing the input ones, so the caller's list
		// and its elements are left untouched.
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			AZSortEntity sortModel = new AZSortEntity();
			sortModel.setAlias(SourceDateList.get(i).getAlias());
			sortModel.setMobile(SourceDateList.get(i).getMobile());
			sortModel.setNickname(SourceDateList.get(i).getNickname());
			sortModel.setUserid(SourceDateList.get(i).getUserid());

			String pinyin = "";
			// Alias wins over nickname when Utility.isData accepts it. With alias "Tom" and mobile
			// "555", name becomes "Tom555" and showTitle becomes "Tom    555" (four spaces), and
			// the sort letter comes from "Tom".
			if (Utility.isData(SourceDateList.get(i).getAlias())) {
				sortModel.setName(SourceDateList.get(i).getAlias()+SourceDateList.get(i).getMobile());
				sortModel.setShowTitle(SourceDateList.get(i).getAlias()+"    "+SourceDateList.get(i).getMobile());
				pinyin = characterParser.getSelling(SourceDateList.get(i).getAlias());
			} else {
				sortModel.setName(SourceDateList.get(i).getNickname()+SourceDateList.get(i).getMobile());
				sortModel.setShowTitle(SourceDateList.get(i).getNickname()+"    "+SourceDateList.get(i).getMobile());
				pinyin = characterParser.getSelling(SourceDateList.get(i).getNickname());
			}

			// Only the first character of the getSelling result counts. "tom" gives "T", which
			// matches [A-Z] and becomes the sort letter. "3com" gives "3", and an empty result
			// gives "", and both of these fall to "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
			
			// Sorting after every add still leaves the list fully ordered by PinyinComparator on
			// return; for an empty input the loop never runs and an empty list is returned.
			Collections.sort(mSortList, pinyinComparator);
		}
		return mSortList;

	}
	
	/**
	 * 为ListView填充数据
	 * 为私信填充数据
	 * @param SourceDateList
	 * @return
	 */
	public static List<AZSortEntity> filledDataForPrivateUser(List<FriendEntity> SourceDateList) {
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		
		
		/**
		 * FriendEntity转AZSortEntity
		 */
		for (int i = 0; i < SourceDateList.size(); i++) {
			/**
			 *  获取当前用户 从数据库中查询好友详细数据
			 */
			List<AZSortEntity> users = null;
			// Only the user id is taken from each FriendEntity; every other field comes from the
			// first row DBManger returns for that id.
			users = DBManger.getInstance(BaseApplication.getInstance()).SearchByUserId(AZSortEntity.class,SourceDateList.get(i).getUserid());
		
			// Friends with no matching database row are skipped, so the output can be shorter than
			// the input.
			if(users!=null && users.size()>0){
				
				AZSortEntity sortModel = new AZSortEntity();
				sortModel.setAlias(users.get(0).getAlias());
				sortModel.setMobile(users.get(0).getMobile());
				sortModel.setNickname(users.get(0).getNickname());
				sortModel.setUserid(users.get(0).getUserid());
	
				String pinyin = "";
				// Same alias-over-nickname rule and name/showTitle format as filledData, applied
				// to the database row instead of the input entity.
				if (Utility.isData(users.get(0).getAlias())) {
					sortModel.setName(users.get(0).getAlias()+users.get(0).getMobile());
					sortModel.setShowTitle(users.get(0).getAlias()+"    "+users.get(0).getMobile());
					pinyin = characterParser.getSelling(users.get(0).getAlias());
				} else {
					sortModel.setName(users.get(0).getNickname()+users.get(0).getMobile());
					sortModel.setShowTitle(users.get(0).getNickname()+"    "+users.get(0).getMobile());
					pinyin = characterParser.getSelling(users.get(0).getNickname());
				}
	
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
				
				// The list is re-sorted after each add, so the returned list ends up ordered by
				// PinyinComparator.
				Collections.sort(mSortList, pinyinComparator);
			}
		}
		return mSortList;
	}	
	
	/**
	 * 
	 * 为ListView填充数据
	 * 为好友合并
	 * @param SourceDateList
	 * @return
	 */
	public static List<AZSortEntity> filledFriendsData(List<AZSortEntity> SourceDateList) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			AZSortEntity sortModel = new AZSortEntity();
			sortModel.setAlias(SourceDateList.get(i).getAlias());
			sortModel.setMobile(SourceDateList.get(i).getMobile());
			sortModel.setNickname(SourceDateList.get(i).getNickname());
			sortModel.setUserid(SourceDateList.get(i).getUserid());
			//---设置头像和私密圈显示元素
			sortModel.setColor(SourceDateList.get(i).getColor());
			sortModel.setHeadurl(SourceDateList.get(i).getHeadurl());
			sortModel.setViewcircle(SourceDateList.get(i).getViewcircle());
			sortModel.setVisitcircle(SourceDateList.get(i).getVisitcircle());

			//---设置昵称用于显示
			String pinyin = "";
			// Only the nickname is used here, and showTitle holds the nickname alone without the
			// mobile. When the nickname is not accepted by Utility.isData, name and showTitle stay
			// unset and pinyin stays "", so the row is still added under "#".
			if (Utility.isData(SourceDateList.get(i).getNickname())) {
				sortModel.setName(SourceDateList.get(i).getNickname()+SourceDateList.get(i).getMobile());
				sortModel.setShowTitle(SourceDateList.get(i).getNickname());
				pinyin = characterParser.getSelling(SourceDateList.get(i).getNickname());
			}
			
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		// Sorted once after the loop, unlike filledData, which sorts inside it.
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}
	
	
	/**
	 * 
	 * 为ListView填充数据
	 * 为群成员
	 * @param SourceDateList
	 * @return
	 */
	public static List<AZSortEntity> filledGroupMember(List<GroupMemberEntity> SourceDateList) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			AZSortEntity sortModel = new AZSortEntity();
			sortModel.setAlias(SourceDateList.get(i).getAlias());
			sortModel.setNickname(SourceDateList.get(i).getNickname());
			sortModel.setUserid(SourceDateList.get(i).getUserid());

			String pinyin = "";
			// Alias first, then nickname; if neither passes Utility.isData, name and showTitle are
			// not set and the row still goes into the list under "#".
			if (Utility.isData(SourceDateList.get(i).getAlias())) {
				sortModel.setName(SourceDateList.get(i).getAlias()+SourceDateList.get(i).getAlias());
				sortModel.setShowTitle(SourceDateList.get(i).getAlias());
				pinyin = characterParser.getSelling(SourceDateList.get(i).getAlias());
			} else if (Utility.isData(SourceDateList.get(i).getNickname())){
				sortModel.setName(SourceDateList.get(i).getNickname()+SourceDateList.get(i).getNickname());
				sortModel.setShowTitle(SourceDateList.get(i).getNickname());
				pinyin = characterParser.getSelling(SourceDateList.get(i).getNickname());
			}
			
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}
	
	
	/**
	 * 为ListView填充数据
	 * 为已审批的管理员
	 * @param SourceDateList
	 * @return
	 */
	public static List<AZSortEntity> filledDataByHasApprovedManagerEntity(List<HasApprovedManagerEntity> SourceDateList) {
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		
		
		/**
		 * HasApprovedManagerEntity转AZSortEntity
		 */
		for (int i = 0; i < SourceDateList.size(); i++) {
			/**
			 *  从数据库中查询管理员详细数据
			 */
			List<AZSortEntity> users = null;
			// Looks the manager up by getManagerId; managers with no matching database row are
			// left out of the result.
			users = DBManger.getInstance(BaseApplication.getInstance()).SearchByUserId(AZSortEntity.class,SourceDateList.get(i).getManagerId());
		
			if(users!=null && users.size()>0){
				
				AZSortEntity sortModel = new AZSortEntity();
				sortModel.setUserid(users.get(0).getUserid());
				// Name and showTitle are both the bare nickname, and no alias or mobile is copied.
				sortModel.setName(users.get(0).getNickname());
				sortModel.setShowTitle(users.get(0).getNickname());
	
				String sortString = "";
				// The sort letter stays "" unless the nickname passes Utility.isData, and "" then
				// fails the [A-Z] test, giving "#".
				if (Utility.isData(users.get(0).getNickname())) {
					sortString = characterParser.getSelling(users.get(0).getNickname()).substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
				
				Collections.sort(mSortList, pinyinComparator);
			}
		}
		return mSortList;
	}	
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 通过获取ListViewAdapter所在Activity中的List作为数据源
	 * 传递进去 这里按备注和昵称过滤
	 * @param filterStr
	 */
	public static void filterDataFriend(String filterStr,List<SearchMsgEntity> SourceDateList,SearchMsgAdapter adapter)
	{
		// With a null or empty source the method returns without touching the adapter, so the list
		// keeps whatever it showed before.
		if(SourceDateList!=null && SourceDateList.size()>0){
			
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
			
		List<SearchMsgEntity> filterDateList = new ArrayList<SearchMsgEntity>();

		// An empty query hands the source list object itself to the adapter, not a copy.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SearchMsgEntity searchEntity:SourceDateList){
				String name1 = searchEntity.getAlias();
				String name2 = searchEntity.getNickName();
				// Null alias or nickname is replaced with "" so the indexOf and getSelling calls
				// below have a string to work on.
				if(name1==null)name1="";
				if(name2==null)name2="";
				// Keeps an entry if the query appears anywhere in the alias or nickname, or if the
				// getSelling result of either one starts with the query. Both checks are
				// case-sensitive, so "Zh" will not match a result starting with "zh".
				if(name1.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name1).startsWith( filterStr.toString())||
						name2.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name2).startsWith( filterStr.toString())
						){
					filterDateList.add(searchEntity);
				}
				
			}
			
			
		}
		LogUtil.getLogger().d("filterDateList="+filterDateList.size());
		// The adapter gets either the whole source or the new filtered list, possibly empty.
		adapter.updateListView(filterDateList);
		}
		
	}
	
	
	/**
	 * 成员和设备搜索过滤方法
	 * 适配器为OneTextViewAdapter
	 * @param filterStr
	 */
	public static void filterData(String filterStr, List<? extends BaseEntity> SourceDateList,OneTextViewAdapter adapter)
	{
		// Nothing happens for a null or empty source.
		if(SourceDateList!=null && SourceDateList.size()>0){
			
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
				
			List<BaseEntity> filterDateList = new ArrayList<BaseEntity>();
	
			// Unlike the other filters, an empty query returns at once and does not reset the
			// adapter.
			if(TextUtils.isEmpty(filterStr)){
				return;
			}else{
				// Only CommerceColiMemberEntity (matched on nickname) and MACEntity (matched on
				// device description) are tested; entries of any other BaseEntity subtype never
				// reach the filtered list.
				for(int i = 0; i<SourceDateList.size(); i++){
					if(SourceDateList.get(i) instanceof CommerceColiMemberEntity){
						CommerceColiMemberEntity entity = (CommerceColiMemberEntity) SourceDateList.get(i);
						String name = entity.getNickname();
						if(name.indexOf(filterStr.toString())!= -1 ||
								characterParser.getSelling(name).startsWith( filterStr.toString())){
							
							filterDateList.add(SourceDateList.get(i));
						}
					}else if(SourceDateList.get(i) instanceof MACEntity){
						MACEntity entity = (MACEntity) SourceDateList.get(i);
						String name = entity.getDeviceDesc();
						if(name.indexOf(filterStr.toString())!= -1 ||
								characterParser.getSelling(name).startsWith( filterStr.toString())){
							
							filterDateList.add(SourceDateList.get(i));
						}
					}
				}
				
				// Reached only for a non-empty query; the adapter receives the matches, which may
				// be none.
				adapter.updateChangeData(filterDateList);
			}
		}
		
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 通过获取ListViewAdapter所在Activity中的List作为数据源
	 * 传递进去 这里在过滤群名字
	 * @param filterStr
	 */
	public static void filterDataGroup(String filterStr, List<SearchMsgEntity> SourceDateList,SearchMsgAdapter adapter)
	{
		// Does nothing for a null or empty source; an empty query shows the source list unchanged.
		if(SourceDateList!=null && SourceDateList.size()>0){
			
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
			
		List<SearchMsgEntity> filterDateList = new ArrayList<SearchMsgEntity>();

		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SearchMsgEntity searchEntity:SourceDateList){
				// Matches on the nickname field only, using the same contains-or-getSelling-prefix
				// test as filterDataFriend.
				String name = searchEntity.getNickName();
				if(name.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name).startsWith( filterStr.toString())){
					filterDateList.add(searchEntity);
				}
				
			}
			
			
		}
		LogUtil.getLogger().d("filterDateList="+filterDateList.size());
		adapter.updateListView(filterDateList);
		}
		
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 通过获取ListViewAdapter所在Activity中的List作为数据源
	 * 传递进去 这里在过滤消息
	 * @param filterStr
	 */
	public static void filterDataMessage(String filterStr,List<SearchMsgEntity> SourceDateList,SearchAccountMsgAdapter adapter)
	{
		// Nothing is sent to the adapter when the source is null or empty.
		if(SourceDateList!=null && SourceDateList.size()>0){
			
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
			
		List<SearchMsgEntity> filterDateList = new ArrayList<SearchMsgEntity>();

		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SearchMsgEntity searchEntity:SourceDateList){
				String name1 = searchEntity.getAlias();
				String name2 = searchEntity.getNickName();
				String name3 = searchEntity.getGroupName();
				String name4 = searchEntity.getMobile();
				
				// Any field that Utility.isData rejects becomes "", so each of the four fields can
				// be tested the same way below.
				if(!Utility.isData(name1))name1="";
				if(!Utility.isData(name2))name2="";
				if(!Utility.isData(name3))name3="";
				if(!Utility.isData(name4))name4="";
				
				
				// An entry is kept if any of alias, nickname, group name or mobile contains the
				// query or has a getSelling result starting with it. For example, the query "555"
				// keeps an entry whose mobile is "5551234".
				if(name1.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name1).startsWith( filterStr.toString())||
						name2.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name2).startsWith( filterStr.toString())||
						name3.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name3).startsWith( filterStr.toString())||
						name4.indexOf(filterStr.toString())!= -1 ||
						characterParser.getSelling(name4).startsWith( filterStr.toString())
						
						
						){
					filterDateList.add(searchEntity);
				}
				
				
				
			}
			
			
		}
		LogUtil.getLogger().d("filterDateList="+filterDateList.size());
		adapter.updateListView(filterDateList);
		}
		
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 通过获取ListViewAdapter所在Activity中的List作为数据源
	 * 传递进去 这里在过滤好友和通讯录联系人
	 * @param filterStr
	 */
	public static void filterDataFriendAndContacts(String filterStr,List<SearchMsgEntity> FriendDateList,List<SearchMsgEntity> ContactsDateList,SearchMsgAdapter adapter)
	{
		
		// The contacts list is only looked at when the friends list is non-empty; with no friends
		// the method returns without updating the adapter.
		if(FriendDateList!=null && FriendDateList.size()>0){
			
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
			
		List<SearchMsgEntity> filterDateList = new ArrayList<SearchMsgEntity>();

		// An empty query shows the whole friends list and skips both the contacts fallback and the
		// broadcast.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = FriendDateList;
		}else{
			filterDateList.clear();
			for(SearchMsgEntity searchEntity:FriendDateList){
				String name1 = searchEntity.getAlias();
				String name2 = searchEntity.getNickName();
				String mobile = searchEntity.getMobile();
				if(name1==null)name1="";
				if(name2==null)name2="";
				
				// Friends match on alias or nickname by contains or getSelling prefix, but the
				// mobile must equal the query exactly.
				if( name1.indexOf(filterStr.toString())!= -1 ||
				characterParser.getSelling(name1).startsWith( filterStr.toString())||
					name2.indexOf(filterStr.toString())!= -1 ||
					characterParser.getSelling(name2).startsWith( filterStr.toString())||
					filterStr.toString().equals(mobile)){
				
				
				filterDateList.add(searchEntity);
				
			}
			}
			// Contacts are searched only when no friend matched, and then only by exact equality
			// of the query with the contact's mobile or alias, with no substring or getSelling
			// matching.
			if(filterDateList.size()<=0){
				if(ContactsDateList!=null && ContactsDateList.size()>0){
					for(SearchMsgEntity contacts:ContactsDateList){
						String mobile = contacts.getMobile();
						String name = contacts.getAlias();
						if( filterStr.toString().equals(mobile) || filterStr.equals(name)){
							filterDateList.add(contacts);
							LogUtil.getLogger().d("**************");
						}
					}
				}
			}
			// Reached only for a non-empty query that matched neither a friend nor a contact.
			if(filterDateList != null && filterDateList.size()<=0){
				/**
				 * 通过表示传递邀请对象
				 */
				Intent i = new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION");
				Bundle b = new Bundle();
				// The query itself is sent under "mobile" together with type 9 to any receiver
				// registered for this action; the adapter is still updated below with the empty
				// list.
				b.putInt("type", 9);
				b.putString("mobile",filterStr );
				i.putExtras(b);
				BaseApplication.getInstance().sendBroadcast(i);
			}
			
			
		}
		LogUtil.getLogger().d("filterDateList="+filterDateList.size());
		adapter.updateListView(filterDateList);
		}
		
	}
	
	
	/**
	 * 为弹出好友列表填充数据
	 * 
	 * @param ListDatas
	 * @return
	 */
	public static List<AZSortEntity> filledFriendsList(List<AZSortEntity> ListDatas){
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		//有备份
		List<AZSortEntity> mSortList = new ArrayList<AZSortEntity>();
		// The input entities are shared rather than copied, so the setName, setShowTitle and
		// setSortLetters calls below change the caller's objects.
		mSortList.addAll(ListDatas);
		// The caller's list is emptied and refilled in this loop; the returned list is that same
		// object.
		ListDatas.clear();
		for (int i = 0; i < mSortList.size(); i++) {
			AZSortEntity mAZSortEntity = mSortList.get(i);
			String pinyin = "";
			// Alias first, then nickname; unlike the other fill methods, name and showTitle hold
			// the bare name with no mobile appended.
			if (Utility.isData(mSortList.get(i).getAlias())) {
				mAZSortEntity.setName(mSortList.get(i).getAlias());
				mAZSortEntity.setShowTitle(mSortList.get(i).getAlias());
				pinyin = characterParser.getSelling(mSortList.get(i).getAlias());
			} else if (Utility.isData(mSortList.get(i).getNickname())){
				mAZSortEntity.setName(mSortList.get(i).getNickname());
				mAZSortEntity.setShowTitle(mSortList.get(i).getNickname());
				pinyin = characterParser.getSelling(mSortList.get(i).getNickname());
			}
			
			//--- 有时候mSortList有空值 所以过滤
			if(pinyin!=null &&!pinyin.equals("")){
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					mAZSortEntity.setSortLetters(sortString.toUpperCase());
				} else {
					mAZSortEntity.setSortLetters("#");
				}
				ListDatas.add(mAZSortEntity);
			}
	}
		
		// Sorts the refilled caller list in place, so the caller sees the new order even without
		// using the return value.
		Collections.sort(ListDatas, pinyinComparator);
		return ListDatas;
	}
	
	
}
