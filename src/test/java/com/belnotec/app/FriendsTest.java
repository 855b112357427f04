/*
 * Robolectric tests of the friends screens, run as one phone logged into the app while other test
 * accounts act only through the backend API. Each test first seeds accounts, friendships,
 * invitations or messages on the server. It then drives the screens and checks both what the
 * screens show and what the server answers the other accounts. FriendsRun.poll is the step that
 * brings server-side changes into the running app, so every check of something sent from elsewhere
 * comes after it.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.findfriend.AddFriendsGroupActivity;
import com.belnotec.app.ui.friends.findfriend.FriendInfoActivity;
import com.belnotec.app.ui.friends.findfriend.FriendsVerifyActivity;
import com.belnotec.app.ui.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, their colours and friend requests between the app's user and other phones. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void findAUserByPhoneAndRequestFriendship() {
		// The returned pair is used with element 0 as the first argument of FriendsRun.api and
		// element 1 as a user id.
		String[] other = FriendsRun.other("13700010002");
		FriendsMainActivity friends = FriendsRun.friends("13700010001");
		friends.findViewById(R.id.friend_findfriend).performClick();
		// Gives the tab time to build before its add_friend view is awaited.
		AppRun.idle(300);
		AppRun.waitView(friends, R.id.add_friend).performClick();
		Activity add = AppRun.next(friends);
		assertTrue(add instanceof AddFriendsGroupActivity);
		// Seven digits, short of a full phone number, so the search must refuse with a toast
		// rather than open a profile.
		FriendsRun.type(add, R.id.telephoneBBNumber, "1370001");
		add.findViewById(R.id.searchButton).performClick();
		AppRun.waitToast("请正确输入手机号");
		FriendsRun.type(add, R.id.telephoneBBNumber, "13700010002");
		add.findViewById(R.id.searchButton).performClick();
		Activity info = AppRun.next(add);
		assertTrue(info instanceof FriendInfoActivity);
		AppRun.idle(1000);
		// A profile of someone not yet a friend offers the 添加为社交好友 action that the next step taps.
		assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("添加为社交好友"));
		info.findViewById(R.id.addFriend).performClick();
		Activity verify = AppRun.next(info);
		FriendsRun.type(verify, R.id.nickName, "老同学");
		verify.findViewById(R.id.submit).performClick();
		AppRun.waitDialog("消息已发送，等待好友同意");
		// The nickname typed on the verify screen reaches the other phone as the invitation's
		// desc, checked on the next line.
		String invites = FriendsRun.api(other[0], "/sns/getinvitations");
		assertTrue(invites, invites.contains("\"desc\":\"老同学\""));
		// The other account accepts with the inviter's user id read from its invitation list; an
		// empty alias leaves the display name to the app.
		FriendsRun.api(other[0], "/sns/makefriend", "frienduserid", FriendsRun.field(invites, "userid"), "color", "0",
				"visitcircle", "0", "viewcircle", "0", "alias", "");
		// Only after polling does the accepted friendship reach the app, whose list then shows the
		// friend's phone number.
		FriendsRun.poll();
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("13700010002"));
	}

	@Test
	public void acceptOneInvitationAndRejectAnother() {
		String[] first = FriendsRun.other("13700010004");
		String[] second = FriendsRun.other("13700010005");
		// The app user must exist on the server before the other accounts can look up its user id
		// by mobile.
		Backend.register("13700010003", "pw13700010003");
		String me = FriendsRun.field(FriendsRun.api(first[0], "/sns/getuser", "mobile", "13700010003"), "userid");
		FriendsRun.api(first[0], "/sns/addfriend", "frienduserid", me, "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "甲");
		FriendsRun.api(second[0], "/sns/addfriend", "frienduserid", me, "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "乙");
		FriendsMainActivity friends = FriendsRun.friends("13700010003");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.waitView(friends, R.id.add_friend).performClick();
		Activity add = AppRun.next(friends);
		add.findViewById(R.id.addFriends).performClick();
		Activity invitations = AppRun.next(add);
		AppRun.idle(1000);
		ListView list = (ListView) invitations.findViewById(R.id.newFriendsListView);
		// One row for each of the two invitations seeded above.
		assertEquals(2, list.getChildCount());
		AppRun.tap(list.getChildAt(1), "拒绝");
		AppRun.idle(1000);
		List<String> refused = AppRun.texts(list.getChildAt(1));
		// After refusing, the row keeps only the 已拒绝 label; both action buttons must be gone.
		assertTrue(refused.toString(), refused.contains("已拒绝") && !refused.contains("同意") && !refused.contains("拒绝"));
		AppRun.tap(list.getChildAt(0), "同意");
		Activity verify = AppRun.next(invitations);
		FriendsRun.type(verify, R.id.nickName, "甲兄");
		verify.findViewById(R.id.submit).performClick();
		// Accepting leads to a chat intent rather than a started activity; the "first" extra of
		// "1" is what makes the chat greet the new friend.
		Intent chat = AppRun.nextIntent(verify);
		assertEquals("1", chat.getStringExtra("first"));
		AppRun.launch(chat);
		// The greeting names the friend by the nickname typed on the verify screen.
		AppRun.waitToast("甲兄已成为你的好友，你们现在可以开始通话了。");
		// The accepting side's friendship is visible from the inviter's account, queried with
		// colour 1024 as in the other tests.
		assertTrue(FriendsRun.api(first[0], "/sns/getfriends", "color", "1024").contains("\"mobile\":\"13700010003\""));
		assertTrue(FriendsRun.api(second[0], "/sns/getinvitations").contains("\"inviteType\":5"));
	}

	@Test
	public void friendsAToZWithSideBarColourFilterSearchAndMyQrCode() {
		// Each call returns the credentials of the second phone, now a friend of the first;
		// element 1 is that friend's user id.
		String[] b = FriendsRun.friendsWith("13700010101", "13700010102");
		String[] c = FriendsRun.friendsWith("13700010101", "13700010103");
		String me = FriendsRun.other("13700010101")[0];
		// Gives the two friends different colours and aliases from the app user's side, so the
		// colour filter below can tell them apart.
		FriendsRun.api(me, "/sns/modmycolor", "frienduserid", b[1], "color", "0", "alias", "张三");
		FriendsRun.api(me, "/sns/modmycolor", "frienduserid", c[1], "color", "2", "alias", "李四");
		FriendsMainActivity friends = FriendsRun.friends("13700010101");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.idle(300);
		SideBar bar = (SideBar) friends.findViewById(R.id.sidrbar);
		// Touches the sidebar at 25.5/27 of its height, the middle of the 26th of 27 equal bands.
		// For example, a 270 px bar is touched at y = 255, inside the band from 250 to 260.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", ((TextView) friends.findViewById(R.id.dialog)).getText().toString());
		friends.findViewById(R.id.chooseColorFriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_red).performClick();
		AppRun.idle(1000);
		List<String> shown = AppRun.texts(friends.findViewById(R.id.friend_listView));
		// Picking red must keep 张三 (colour 0) and drop 李四 (colour 2).
		assertTrue(shown.toString(), shown.contains("张三") && !shown.contains("李四"));
		FriendsRun.type(friends, R.id.filter_edit, "李");
		AppRun.idle(300);
		// The search result appears in a popup window, not in the list, and it finds 李四 even
		// though the red filter hides him.
		assertTrue(AppRun.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("李四"));
		friends.findViewById(R.id.add_friend).performClick();
		Activity add = AppRun.next(friends);
		// The add screen shows the user's own phone as its name, along with a QR code image.
		assertEquals("13700010101", ((TextView) add.findViewById(R.id.myName)).getText().toString());
		assertNotNull(((ImageView) add.findViewById(R.id.QRcode)).getDrawable());
	}

	@Test
	public void addFromPhoneContactsOrInviteByMessage() {
		FriendsRun.other("13700010112");
		// The contact's number is stored formatted with +86 and spaces; the list still shows it as
		// the bare 11 digits found below.
		ColiTest.contacts("0", "王五", "+86 137 0001 0112");
		ColiTest.Contacts.people.put("1", new String[] { "赵六", "13700010113" });
		FriendsMainActivity friends = FriendsRun.friends("13700010111");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.waitView(friends, R.id.add_friend).performClick();
		Activity add = AppRun.next(friends);
		add.findViewById(R.id.createGroup).performClick();
		Activity contacts = AppRun.next(add);
		AppRun.idle(300);
		ListView list = (ListView) contacts.findViewById(R.id.friend_listView);
		assertEquals(2, list.getAdapter().getCount());
		// The phone number's text view sits two levels below the list row, so the row is reached
		// through two getParent calls before its button is found.
		AppRun.touch(((View) AppRun.find(list, "13700010113").getParent().getParent()).findViewById(R.id.btn_friend_item_yz));
		Intent sms = AppRun.nextIntent(contacts);
		// A contact who is not on the server gets an SMS invitation carrying the app's download
		// link.
		assertEquals("smsto:13700010113", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("/download/Bangbang-android_"));
		AppRun.touch(((View) AppRun.find(list, "13700010112").getParent().getParent()).findViewById(R.id.btn_friend_item_yz));
		// A contact who is already registered is offered as a friend instead, and the button leads
		// to the verify screen.
		AppRun.waitToast("添加为社交好友");
		assertEquals(FriendsVerifyActivity.class.getName(), AppRun.nextIntent(contacts).getComponent().getClassName());
	}

	/** Rules the jobs rest on: the poll's cursor (a message counts once), and what a lookup by phone tells. */
	@Test
	public void aMessageCountsOnceAndLookupsTellTheInvitationState() {
		String[] b = FriendsRun.friendsWith("13700010151", "13700010152");
		String[] c = FriendsRun.other("13700010153");
		FriendsRun.other("13700010154");
		String me = FriendsRun.field(FriendsRun.api(b[0], "/sns/getuser", "mobile", "13700010151"), "userid");
		FriendsRun.api(c[0], "/sns/addfriend", "frienduserid", me, "color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "丙");
		FriendsMainActivity friends = FriendsRun.friends("13700010151");
		FriendsRun.api(b[0], "/sns/sendtextmsg", "frienduserid", me, "content", "一次");
		// Polling twice must not count the same message twice: the row shows a count of 1, and the
		// database holds exactly one one-to-one message.
		FriendsRun.poll();
		FriendsRun.poll();
		List<String> row = AppRun.texts(((ListView) friends.findViewById(R.id.lv_chataccount)).getChildAt(0));
		assertTrue(row.toString(), row.contains("一次") && row.contains("1"));
		assertEquals(1, DBManger.getInstance(friends).Search(ChatOne2OneMsgEntity.class).size());
		// The app user's own token, so this invitation is sent from the app user's side.
		String token = BaseApplication.TOKEN;
		FriendsRun.api(token, "/sns/addfriend", "frienduserid", FriendsRun.field(FriendsRun.api(token, "/sns/getuser", "mobile", "13700010154"), "userid"),
				"color", "1", "visitcircle", "0", "viewcircle", "0", "desc", "");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.waitView(friends, R.id.add_friend).performClick();
		Activity add = AppRun.next(friends);
		// Each pair is a phone number and the state a lookup must report. The first number has
		// invited the app user, the app user has invited the second, and the third was never
		// registered.
		String[][] states = { { "13700010153", "好友正在邀请我" }, { "13700010154", "正在邀请中" }, { "13700010159", "没有好友信息" } };
		for (String[] state : states) {
			FriendsRun.type(add, R.id.telephoneBBNumber, state[0]);
			add.findViewById(R.id.searchButton).performClick();
			Activity info = AppRun.next(add);
			AppRun.idle(1000);
			// Depending on the state, the message is either shown on the profile screen or raised
			// as a toast, so either one passes.
			assertTrue(state[1], AppRun.texts(info.getWindow().getDecorView()).contains(state[1]) || AppRun.toast().equals(state[1]));
		}
	}
}
