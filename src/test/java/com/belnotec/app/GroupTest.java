/*
 * Robolectric tests of work groups, run on the app with friends who act only through the backend
 * API. Groups are either made on screen or created server-side by another account and synced in.
 * The tests go through the group list, its colour filter and search, and the admin screens for
 * members, name, history and quitting. Group chat is checked in both directions, with
 * FriendsRun.poll bringing the other side's messages in. Results are confirmed against the
 * server's group lists and message feeds as well as the screens.
 */
package com.belnotec.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.RecordButton;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.findfriend.CreateGroupActivity;
import com.belnotec.app.ui.friends.findfriend.FindFriendsActivity;
import com.belnotec.app.ui.friends.jobgroup.ChatGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work groups made on the app with a friend on another phone, and their chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	@Test
	public void createAGroupAddAFriendAndChatInIt() {
		String[] other = FriendsRun.friendsWith("13700010021", "13700010022");
		FriendsMainActivity friends = FriendsRun.friends("13700010021");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.waitView(friends, R.id.addFriendCreateGroup).performClick();
		Activity add = AppRun.next(friends);
		// FriendsRun.pick with 0 is the step that leads on to the create-group screen.
		FriendsRun.pick(0);
		Activity create = AppRun.next(add);
		assertTrue(create instanceof CreateGroupActivity);
		create.findViewById(R.id.determine).performClick();
		// Confirming with no name is refused with a toast before anything is sent.
		AppRun.waitToast("请填写群名称");
		FriendsRun.type(create, R.id.groupName, "项目组");
		create.findViewById(R.id.determine).performClick();
		// The second button of the success dialog goes straight on to choosing members.
		AppRun.waitDialog("恭喜您，已成功创建工作群。现在去拉人吧！").findViewById(R.id.dialog_base_button2).performClick();
		Activity pick = AppRun.next(create);
		assertTrue(pick instanceof FindFriendsActivity);
		AppRun.idle(1000);
		ListView list = (ListView) pick.findViewById(R.id.friend_listView);
		// Selects the only friend, then confirming adds them and opens the group's chat.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pick.findViewById(R.id.determine).performClick();
		Activity chat = AppRun.next(pick);
		assertTrue(chat instanceof ChatGroupActivity);
		FriendsRun.type(chat, R.id.chat_bottom_edittext, "开会了");
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.idle(1000);
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("开会了"));
		// The empty time asks the feed for messages without a lower bound; the group id of the new
		// group is then read from its gid field.
		String msgs = FriendsRun.api(other[0], "/sns/getmsgs", "time", "");
		// The message arrives on the friend's side with type 201, and its msg field is compared in
		// the percent-encoded form shown.
		assertTrue(msgs, msgs.contains("\"type\":201") && msgs.contains("\"msg\":\"%E5%BC%80%E4%BC%9A%E4%BA%86\""));
		FriendsRun.api(other[0], "/sns/sendgrptextmsg", "groupid", FriendsRun.field(msgs, "gid"), "content", "马上到");
		// The friend's reply appears in the open chat only after a poll.
		FriendsRun.poll();
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("马上到"));
	}

	@Test
	public void syncedGroupsBrowsedByColourAndSearched() {
		String[] other = FriendsRun.friendsWith("13700010051", "13700010052");
		String me = FriendsRun.field(FriendsRun.api(other[0], "/sns/getuser", "mobile", "13700010051"), "userid");
		// The group is created by the other account with colour 2 and then joined with the app
		// user, so the app learns of it only by syncing.
		String gid = FriendsRun.field(FriendsRun.api(other[0], "/sns/newgroup", "groupname", "野营队", "groupphoto", "", "color", "2"), "groupid");
		// Members go in as the literal text {members:[id,...]}.
		FriendsRun.api(other[0], "/sns/addmembers", "groupid", gid, "members", "{members:[" + me + "]}");
		FriendsMainActivity friends = FriendsRun.friends("13700010051");
		friends.findViewById(R.id.friend_job_group).performClick();
		AppRun.idle(500);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("野营队"));
		friends.findViewById(R.id.tv_chat_group_changecolor).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_red).performClick();
		AppRun.idle(300);
		// With red chosen, this colour 2 group is hidden; blue then shows it again.
		assertFalse(AppRun.texts(friends.getWindow().getDecorView()).contains("野营队"));
		friends.findViewById(R.id.tv_chat_group_changecolor).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_blue).performClick();
		AppRun.idle(300);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("野营队"));
		FriendsRun.type(friends, R.id.filter_edit, "野营");
		AppRun.idle(300);
		View found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(AppRun.texts(found).toString(), AppRun.texts(found).contains("野营队"));
		// Tapping the search hit starts the group's chat, which carries the group id as an extra.
		found.findViewById(R.id.llll).performClick();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(gid, chat.getStringExtra("groupid"));
	}

	@Test
	public void theAdminAddsAndRemovesMembersRenamesClearsAndQuits() {
		String[] b = FriendsRun.friendsWith("13700010061", "13700010062");
		String[] c = FriendsRun.friendsWith("13700010061", "13700010063");
		// The app user's own account, used to make the group through the API with b as its only
		// other member.
		String[] a = FriendsRun.other("13700010061");
		String gid = FriendsRun.field(FriendsRun.api(a[0], "/sns/newgroup", "groupname", "老友会", "groupphoto", "", "color", "0"), "groupid");
		FriendsRun.api(a[0], "/sns/addmembers", "groupid", gid, "members", "{members:[" + b[1] + "]}");
		FriendsMainActivity friends = FriendsRun.friends("13700010061");
		friends.findViewById(R.id.friend_job_group).performClick();
		AppRun.idle(500);
		ListView groups = (ListView) friends.findViewById(R.id.lv_chataccount);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity chat = AppRun.next(friends);
		Activity info = groupInfo(chat);
		GridView grid = (GridView) info.findViewById(R.id.friendsGridView);
		// In the member grid, the second-to-last cell opens adding members and the last cell opens
		// removing them; the view argument is null because only the position is used.
		grid.performItemClick(null, grid.getCount() - 2, 0);
		Intent request = AppRun.nextIntent(info);
		Activity add = AppRun.launch(request);
		AppRun.idle(1000);
		ListView list = (ListView) add.findViewById(R.id.friend_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		add.findViewById(R.id.determine).performClick();
		AppRun.idle(1000);
		// The add screen finishes with a result, but nothing returns it to the info screen
		// automatically, so it is handed back by hand as Android would on return.
		shadowOf(info).receiveResult(request, shadowOf(add).getResultCode(), null);
		// c was not a member before, so seeing the group in c's list shows that the add reached
		// the server.
		assertTrue(FriendsRun.api(c[0], "/sns/grouplist", "color", "1024").contains("老友会"));
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Activity remove = AppRun.next(info);
		AppRun.idle(1000);
		list = (ListView) remove.findViewById(R.id.friend_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		remove.findViewById(R.id.determine).performClick();
		AppRun.waitDialog("确定移除").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.idle(1000);
		// one of the two members is gone
		assertTrue(FriendsRun.api(b[0], "/sns/grouplist", "color", "1024").contains("老友会")
				!= FriendsRun.api(c[0], "/sns/grouplist", "color", "1024").contains("老友会"));
		info.findViewById(R.id.modifyGroupName).performClick();
		Activity rename = AppRun.next(info);
		FriendsRun.type(rename, R.id.newGroupName, "");
		rename.findViewById(R.id.determine).performClick();
		// An empty new name is refused with a toast, and the rename screen stays open.
		AppRun.waitToast("请输入新群名");
		FriendsRun.type(rename, R.id.newGroupName, "新老友会");
		rename.findViewById(R.id.determine).performClick();
		AppRun.idle(1000);
		assertTrue(rename.isFinishing());
		info.findViewById(R.id.deleRecord).performClick();
		AppRun.waitDialog("是否清空聊天记录").findViewById(R.id.dialog_base_button2).performClick();
		// Clearing the history closes the info screen, so it is opened again from the chat before
		// quitting.
		assertTrue(info.isFinishing());
		info = groupInfo(chat);
		info.findViewById(R.id.exitGroup).performClick();
		AppRun.waitDialog("确定删除并退出该群").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.idle(1000);
		assertTrue(info.isFinishing());
		String left = FriendsRun.api(b[0], "/sns/grouplist", "color", "1024") + FriendsRun.api(c[0], "/sns/grouplist", "color", "1024");
		// After the admin quits, the remaining member's list shows the renamed group with isadmin
		// 1. The two answers are concatenated because either b or c may be the one left.
		assertTrue(left, left.contains("新老友会") && left.contains("\"isadmin\":1"));
	}

	/**
	 * Opens the group's info screen from its chat and gives it time to load. It is called again
	 * whenever the info screen has finished.
	 */
	private static Activity groupInfo(Activity chat) {
		chat.findViewById(R.id.bt_group).performClick();
		Activity info = AppRun.next(chat);
		AppRun.idle(300);
		return info;
	}

	@Test
	public void groupChatPictureAndVoiceBothWays() throws Exception {
		String[] other = FriendsRun.friendsWith("13700010141", "13700010142");
		String me = FriendsRun.field(FriendsRun.api(other[0], "/sns/getuser", "mobile", "13700010141"), "userid");
		String gid = FriendsRun.field(FriendsRun.api(other[0], "/sns/newgroup", "groupname", "摄影组", "groupphoto", "", "color", "1"), "groupid");
		FriendsRun.api(other[0], "/sns/addmembers", "groupid", gid, "members", "{members:[" + me + "]}");
		FriendsMainActivity friends = FriendsRun.friends("13700010141");
		friends.findViewById(R.id.friend_job_group).performClick();
		AppRun.idle(500);
		ListView groups = (ListView) friends.findViewById(R.id.lv_chataccount);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity chat = AppRun.next(friends);
		// The camera step needs a media store that can scan files, installed once per test.
		HomeRun.mediaStore();
		chat.findViewById(R.id.chat_bottom_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_take_photo).performClick();
		FriendsRun.deviceApp(chat);
		AppRun.idle(1500);
		chat.findViewById(R.id.chat_bottom_look).performClick();
		AppRun.idle(100);
		RecordButton record = (RecordButton) chat.findViewById(R.id.chat_bottom_bt_voice);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The file the button records into is read by reflection and filled with fixed bytes. This
		// makes the upload's content known, so it can be checked against the server.
		Field path = RecordButton.class.getDeclaredField("mFilePath"); // the microphone's recording
		path.setAccessible(true);
		Files.write(Paths.get((String) path.get(record)), "#!AMR\ngroup".getBytes("UTF-8"));
		// Holds the button down for 1.1 s of wall-clock time before releasing it.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.idle(1000);
		String msgs = FriendsRun.api(other[0], "/sns/getmsgs", "time", "");
		// The greedy (?s).* prefix makes each pattern match the last message of that msgtype in
		// the feed; the key is captured as word characters.
		String picture = msgs.replaceFirst("(?s).*\"msgtype\":3,\"msg\":\"(\\w+)\".*", "$1");
		String voice = msgs.replaceFirst("(?s).*\"msgtype\":1,\"msg\":\"(\\w+)\".*", "$1");
		// The server returns exactly the bytes written into the recording file, read back by the
		// key from the msgtype 1 message.
		assertEquals("#!AMR\ngroup", Backend.call("/api/common/filemanager/getImage?fileKey=" + voice));
		FriendsRun.api(other[0], "/sns/sendgrpimgmsg/" + gid, "imgpath", picture);
		FriendsRun.poll();
		List<GroupChatMsgEntity> stored = DBManger.getInstance(chat).SearchGroupMsgByGid(gid);
		// The last stored group message is the friend's picture, and its image is the image URL
		// built from the same key.
		assertEquals(RequestConstant.getImageURL(picture), stored.get(stored.size() - 1).getImage());
		// Three rows: the picture and the voice sent from the app, then the friend's picture.
		assertEquals(3, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
	}

	@Test
	public void aMemberWhoIsNoFriendIsNamedOnHisMessage() {
		String[] other = FriendsRun.friendsWith("13700010171", "13700010172");
		String[] third = FriendsRun.other("13700010173");
		// third and the other phone become friends; the app user and third do not.
		FriendsRun.api(third[0], "/sns/addfriend", "frienduserid", other[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "");
		FriendsRun.api(other[0], "/sns/makefriend", "frienduserid", third[1], "color", "1", "visitcircle", "0", "viewcircle", "0", "alias", "");
		String me = FriendsRun.field(FriendsRun.api(other[0], "/sns/getuser", "mobile", "13700010171"), "userid");
		String gid = FriendsRun.field(FriendsRun.api(other[0], "/sns/newgroup", "groupname", "球队", "groupphoto", "", "color", "1"), "groupid");
		FriendsRun.api(other[0], "/sns/addmembers", "groupid", gid, "members", "{members:[" + me + "," + third[1] + "]}");
		FriendsMainActivity friends = FriendsRun.friends("13700010171");
		friends.findViewById(R.id.friend_job_group).performClick();
		AppRun.idle(500);
		ListView groups = (ListView) friends.findViewById(R.id.lv_chataccount);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity chat = AppRun.next(friends);
		FriendsRun.api(third[0], "/sns/sendgrptextmsg", "groupid", gid, "content", "我也来");
		FriendsRun.poll();
		List<String> shown = AppRun.texts(chat.getWindow().getDecorView());
		// A sender who is not the app user's friend is labelled by phone number followed by a
		// colon.
		assertTrue(shown.toString(), shown.contains("我也来") && shown.contains("13700010173:"));
	}
}
