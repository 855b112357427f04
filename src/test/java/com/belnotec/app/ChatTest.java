package com.belnotec.app;

import android.app.Activity;
import android.widget.ListView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.message.ChatOne2OneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** D2, D5, D1: one-to-one chat between the app's user and a friend on another phone, and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void sendATextAndReceiveOneThroughThePolling() {
		String[] other = FriendsRun.friendsWith("13700010011", "13700010012");
		FriendsMainActivity friends = FriendsRun.friends("13700010011");
		friends.findViewById(R.id.friend_findfriend).performClick();
		AppRun.idle(300);
		ListView list = (ListView) friends.findViewById(R.id.friend_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity chat = AppRun.next(friends);
		assertTrue(chat instanceof ChatOne2OneActivity);
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.waitToast("发送信息不能为空");
		FriendsRun.type(chat, R.id.chat_bottom_edittext, "你好 50%");
		chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
		AppRun.idle(1000);
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("你好 50%"));
		assertTrue(FriendsRun.api(other[0], "/sns/getmsgs", "time", "").contains("\"msg\":\"%E4%BD%A0%E5%A5%BD+50%25\""));
		friends.findViewById(R.id.friend_message_line).performClick();
		AppRun.idle(500);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("你好 50%"));
		FriendsRun.api(other[0], "/sns/sendtextmsg", "frienduserid", FriendsRun.field(FriendsRun.api(other[0], "/sns/getuser", "mobile", "13700010011"), "userid"),
				"content", "收到了");
		FriendsRun.poll();
		assertTrue(AppRun.texts(chat.getWindow().getDecorView()).contains("收到了"));
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("收到了"));
	}
}
