/*
 * Drives the one-to-one chat screen and the conversation list under Robolectric against the
 * backend, with a second account acting as the friend's phone. Each test pairs two fresh phone
 * numbers as friends with FriendsRun.friendsWith, opens the friends screen logged in as the first
 * number and reaches the chat through FriendsRun.chat. The second account's token in other[0] then
 * calls the backend directly, either to read what arrived or to send something back. The UI is
 * stepped by clicks and by running the main looper (AppRun.idle) or waiting for a toast or dialog.
 * Results are checked on screen, in the local DBManger store and on the backend.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.view.RecordButton;
import com.belnotec.app.ui.base.BaseApplication;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.message.ChatOne2OneActivity;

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

/** One-to-one chat between the app's user and a friend on another phone, and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void sendATextAndReceiveOneThroughThePolling() {
		// other[0] goes where the backend calls take a token, the same slot BaseApplication.TOKEN
		// fills for the app's own user, so those calls act as the second phone.
		String[] other = FriendsRun.friendsWith("13700010011", "13700010012");
		FriendsMainActivity friends = FriendsRun.friends("13700010011");
		Activity chat = FriendsRun.chat(friends);
		assertTrue(chat instanceof ChatOne2OneActivity);
		// Sending while the field is still empty must stop at the toast.
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.waitToast("发送信息不能为空");
		// The text mixes non-ASCII characters, a space and a percent sign, so the backend check
		// below shows how each one was encoded.
		FriendsRun.type(chat, R.id.chat_bottom_edittext, "你好 50%");
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.idle(1000);
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("你好 50%"));
		// The backend must hold the message form-URL-encoded as UTF-8, with the space as + and the
		// percent sign as %25; a raw or double-encoded send fails this match.
		assertTrue(FriendsRun.api(other[0], "/sns/getmsgs", "time", "").contains("\"msg\":\"%E4%BD%A0%E5%A5%BD+50%25\""));
		friends.findViewById(R.id.friend_message_line).performClick();
		AppRun.idle(500);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("你好 50%"));
		// The friend's phone looks up the app user's id by mobile number and sends a reply.
		// FriendsRun.poll lets the app's polling fetch it, and then both the open chat and the
		// conversation list must show it.
		FriendsRun.api(other[0], "/sns/sendtextmsg", "frienduserid", FriendsRun.field(FriendsRun.api(other[0], "/sns/getuser", "mobile", "13700010011"), "userid"),
				"content", "收到了");
		FriendsRun.poll();
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("收到了"));
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("收到了"));
	}

	@Test
	public void friendDetailsCircleTogglesColourRemarkClearHistoryAndDelete() {
		String[] other = FriendsRun.friendsWith("13700010041", "13700010042");
		FriendsMainActivity friends = FriendsRun.friends("13700010041");
		Activity chat = FriendsRun.chat(friends);
		FriendsRun.type(chat, R.id.chat_bottom_edittext, "在吗");
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.idle(1000);
		// bt_people opens the friend's detail screen. Once its circle switch is clicked, a post
		// the friend publishes afterwards must not appear in the user's /sns/circles feed.
		chat.findViewById(R.id.bt_people).performClick();
		Activity detail = AppRun.next(chat);
		((ToggleButton) detail.findViewById(R.id.chataccount_mycircle_detail_switch)).performClick();
		AppRun.idle(1000);
		FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "他的说说", "imgpathes", "", "shareurl", "");
		assertFalse(FriendsRun.api(BaseApplication.TOKEN, "/sns/circles", "color", "1024", "lastcircleid", "").contains("他的说说"));
		detail.findViewById(R.id.chat_detail_changenick).performClick();
		Activity nick = AppRun.next(detail);
		// A twelve-character name must be refused with the length toast. After red is picked in
		// the colour dialog, a two-character name is saved and becomes the friend's alias in the
		// user's friend list.
		FriendsRun.type(nick, R.id.et_changename, "一二三四五六七八九十十一");
		nick.findViewById(R.id.bt_changecolor).performClick();
		AppRun.waitToast("超出长度限制");
		nick.findViewById(R.id.ll_changecolor).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_red).performClick();
		AppRun.idle(100);
		FriendsRun.type(nick, R.id.et_changename, "老王");
		nick.findViewById(R.id.bt_changecolor).performClick();
		AppRun.waitToast("修改成功");
		String mine = FriendsRun.api(BaseApplication.TOKEN, "/sns/getfriends", "color", "0");
		assertTrue(mine, mine.contains("\"alias\":\"老王\""));
		detail.findViewById(R.id.chat_detail_swip).performClick();
		AppRun.waitDialog("确定清空聊天记录！").findViewById(R.id.dialog_base_button2).performClick();
		// Clearing the history must empty the local message table, not only the screen.
		assertEquals(0, DBManger.getInstance(detail).Search(ChatOne2OneMsgEntity.class).size());
		detail.findViewById(R.id.chat_detail_delete).performClick();
		AppRun.waitDialog("确定删除该好友！").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.waitDialog("删除成功");
		assertFalse(FriendsRun.api(other[0], "/sns/getfriends", "color", "1024").contains("13700010041"));
		// Deleting the friend removes the user from the other phone's friend list and leaves that
		// phone a message of type 106.
		assertTrue(FriendsRun.api(other[0], "/sns/getmsgs", "time", "").contains("\"type\":106"));
	}

	@Test
	public void sendAPictureAndAVoiceClipAndReceiveAPicture() throws Exception {
		String[] other = FriendsRun.friendsWith("13700010081", "13700010082");
		FriendsMainActivity friends = FriendsRun.friends("13700010081");
		Activity chat = FriendsRun.chat(friends);
		// HomeRun.mediaStore and FriendsRun.deviceApp wrap the take-photo choice from the add
		// button's dialog; the msgtype 3 entry read back below shows that the picture was sent.
		HomeRun.mediaStore();
		chat.findViewById(R.id.chat_bottom_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_take_photo).performClick();
		FriendsRun.deviceApp(chat);
		AppRun.idle(1000);
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.chat_bottom_edittext)); // the focus a device gives the text field
		chat.findViewById(R.id.chat_bottom_look).performClick();
		AppRun.idle(100);
		RecordButton record = (RecordButton) chat.findViewById(R.id.chat_bottom_bt_voice);
		// The press starts a recording. The file it records into is read from the private
		// mFilePath field and filled with known bytes, so the file the backend later serves can be
		// compared exactly.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the microphone's recording
		Field path = RecordButton.class.getDeclaredField("mFilePath");
		path.setAccessible(true);
		Files.write(Paths.get((String) path.get(record)), "#!AMR\nvoice".getBytes("UTF-8"));
		// Holds the press for more than a second before releasing it, and the release sends the
		// clip.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.idle(1000);
		String msgs = FriendsRun.api(other[0], "/sns/getmsgs", "time", "");
		// (?s) lets .* cross line breaks, and the greedy leading .* makes each pattern capture the
		// key of the last message of that msgtype: 3 for the picture and 1 for the voice clip.
		String picture = msgs.replaceFirst("(?s).*\"msgtype\":\"3\",\"msg\":\"(\\w+)\".*", "$1");
		String voice = msgs.replaceFirst("(?s).*\"msgtype\":\"1\",\"msg\":\"(\\w+)\".*", "$1");
		assertEquals("#!AMR\nvoice", Backend.call("/api/common/filemanager/getImage?fileKey=" + voice));
		// The friend sends the same picture key back. After the poll the local store holds three
		// messages, and the received one, third in order, keeps the full image URL built from the
		// key.
		FriendsRun.api(other[0], "/sns/sendimgmsg/" + BaseApplication.getInstance().userId, "imgpath", picture);
		FriendsRun.poll();
		List<ChatOne2OneMsgEntity> stored = DBManger.getInstance(chat).Search(ChatOne2OneMsgEntity.class);
		assertEquals(3, stored.size());
		assertEquals(RequestConstant.getImageURL(picture), stored.get(2).getImagePath());
	}

	@Test
	public void leaveTheChatWhileTheVoicePanelIsOpen() {
		FriendsRun.friendsWith("13700010351", "13700010352");
		FriendsMainActivity friends = FriendsRun.friends("13700010351");
		Activity chat = FriendsRun.chat(friends);
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.chat_bottom_edittext)); // the focus a device gives the text field
		// With the text field focused, touching the look button opens the voice panel; the back
		// button must still finish the chat when no view has focus.
		AppRun.touch(chat.findViewById(R.id.chat_bottom_look));
		shadowOf(chat).setCurrentFocus(null); // the text field is gone, so a device leaves no view focused
		AppRun.touch(chat.findViewById(R.id.bt_back));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void copyAndDeleteAMessageSearchAndDeleteTheConversation() {
		FriendsRun.friendsWith("13700010091", "13700010092");
		FriendsMainActivity friends = FriendsRun.friends("13700010091");
		Activity chat = FriendsRun.chat(friends);
		for (String text : new String[] { "第一句", "第二句" }) {
			FriendsRun.type(chat, R.id.chat_bottom_edittext, text);
			chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
			// Each send waits 800 ms so that the message reaches the list and the local store
			// before the next one is typed.
			AppRun.idle(800);
		}
		// A long press on a message opens a popup; its copy item must put exactly that message's
		// text on the clipboard.
		AppRun.find(chat.findViewById(R.id.chat_list), "第一句").performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy).performClick();
		assertEquals("第一句", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		AppRun.find(chat.findViewById(R.id.chat_list), "第二句").performLongClick();
		// Deleting the second message and confirming must leave only the first one in the local
		// store.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
		AppRun.waitDialog("确定删除！").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.idle(300);
		assertEquals(1, DBManger.getInstance(chat).Search(ChatOne2OneMsgEntity.class).size());
		friends.findViewById(R.id.friend_message_line).performClick();
		AppRun.idle(500);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("第一句"));
		// Typing the tail of the friend's number into the filter shows a result popup. Clicking
		// its entry must start the chat screen, which is checked through the started intent and
		// not by running that screen.
		FriendsRun.type(friends, R.id.filter_edit, "092");
		AppRun.idle(300);
		View found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		found.findViewById(R.id.llll).performClick();
		assertEquals(ChatOne2OneActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// With the filter cleared, a long press on the conversation followed by the confirmation
		// must remove the conversation and also all of its stored messages.
		FriendsRun.type(friends, R.id.filter_edit, "");
		ListView conversations = (ListView) friends.findViewById(R.id.lv_chataccount);
		conversations.getChildAt(0).performLongClick();
		AppRun.waitDialog("是否删除该信息条！").findViewById(R.id.dialog_base_button2).performClick();
		AppRun.idle(300);
		assertEquals(0, conversations.getAdapter().getCount());
		assertEquals(0, DBManger.getInstance(chat).Search(ChatOne2OneMsgEntity.class).size());
	}
}
