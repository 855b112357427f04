/*
 * Checks the friends circle from the app user's side while a second account, made a friend through
 * FriendsRun.friendsWith, posts, comments and reads its feed through direct backend calls with its
 * token in other[0]. Each test opens the circle tab of the friends screen and waits for the feed
 * to load. It then acts through clicks, dialogs and the posting screens, and checks both the
 * feed's rows and what the backend returns to the friend.
 */
package com.belnotec.app;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.circle.FriendsCircleAddFeelingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The friends circle between the app's user and a friend on another phone. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@Test
	public void seeAFriendsPostAndPublishOneWithAPhoto() {
		String[] other = FriendsRun.friendsWith("13700010031", "13700010032");
		// The friend posts before the app logs in, so the first load of the circle must already
		// show the post.
		FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "春天来了", "imgpathes", "", "shareurl", "");
		FriendsMainActivity friends = FriendsRun.friends("13700010031");
		friends.findViewById(R.id.friend_circle).performClick();
		AppRun.idle(1500);
		assertTrue(AppRun.texts(friends.getWindow().getDecorView()).contains("春天来了"));
		friends.findViewById(R.id.bt_feeling).performClick();
		Activity post = AppRun.next(friends);
		assertTrue(post instanceof FriendsCircleAddFeelingActivity);
		// Publishing with neither text nor a photo must stop at the prompt toast.
		post.findViewById(R.id.bt_publish).performClick();
		AppRun.waitToast("请输入说说内容或分享照片！");
		HomeRun.mediaStore();
		GridView photos = (GridView) post.findViewById(R.id.gv_feeling_photos);
		// Clicking cell 0 of the photo grid opens the photo-source dialog; its take-photo choice
		// is followed by two deviceApp steps.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_take_photo).performClick();
		FriendsRun.deviceApp(post);
		FriendsRun.deviceApp(post);
		FriendsRun.type(post, R.id.tv_feeling_content, "今天去爬山");
		post.findViewById(R.id.bt_publish).performClick();
		AppRun.waitToast("发表成功！");
		String feed = FriendsRun.api(other[0], "/sns/circles", "color", "1024", "lastcircleid", "");
		assertTrue(feed, feed.contains("\"content\":\"今天去爬山\""));
		// The key is the first entry of the imgpathes array, in lowercase hex. The server's reply
		// for it must be longer than 100 characters, which an empty upload would not give.
		String key = feed.replaceFirst("(?s).*\"imgpathes\":\\[\"([0-9a-f]+)\".*", "$1");
		assertTrue(Backend.call("/api/common/filemanager/getImage?fileKey=" + key).length() > 100);
	}

	@Test
	public void feedByColourRefreshAndLoadMore() {
		String[] other = FriendsRun.friendsWith("13700010121", "13700010122");
		for (int i = 1; i <= 11; i++) {
			FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "第" + i + "条", "imgpathes", "", "shareurl", "");
		}
		FriendsMainActivity friends = FriendsRun.friends("13700010121");
		friends.findViewById(R.id.friend_circle).performClick();
		AppRun.idle(1500);
		ListView feed = (ListView) friends.findViewById(R.id.mListView);
		// The friend made eleven posts, but the first page shows ten of them plus one further row,
		// so the count is 1 + 10.
		assertEquals(1 + 10, feed.getAdapter().getCount());
		friends.findViewById(R.id.et_circle_color_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_red).performClick();
		AppRun.idle(1000);
		// Every post went out with color 1024, so filtering on red leaves only the extra row;
		// switching to black brings the ten posts back.
		assertEquals(1, feed.getAdapter().getCount());
		friends.findViewById(R.id.et_circle_color_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_changecolor_black).performClick();
		AppRun.idle(1000);
		assertEquals(1 + 10, feed.getAdapter().getCount());
		FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "最新一条", "imgpathes", "", "shareurl", "");
		View pull = friends.findViewById(R.id.lv_friends_circle_content);
		// Pulling the content down by 400 refreshes the feed and brings in the newest post.
		FriendsRun.pull(pull, 400);
		assertTrue(AppRun.texts(feed).contains("最新一条"));
		feed.setSelection(feed.getAdapter().getCount() - 1);
		AppRun.idle(300);
		// After scrolling to the last row, a pull up by 400 loads the next page, giving 1 + 12
		// rows for all twelve posts.
		FriendsRun.pull(pull, -400);
		assertEquals(1 + 12, feed.getAdapter().getCount());
	}

	@Test
	public void commentReplyDeleteTheCommentAndOwnPost() {
		String[] other = FriendsRun.friendsWith("13700010071", "13700010072");
		// FriendsRun.other on the user's own number gives a token for that account, so this post
		// is the user's own, the one deleted at the end.
		FriendsRun.api(FriendsRun.other("13700010071")[0], "/sns/pubcircle", "color", "1024", "content", "旧照片", "imgpathes", "", "shareurl", "");
		FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "周末爬山", "imgpathes", "", "shareurl", "");
		// The circleid read from the friend's feed identifies the friend's post, which receives
		// the friend's comment and, later, the user's reply.
		String circleid = FriendsRun.field(FriendsRun.api(other[0], "/sns/circles", "color", "1024", "lastcircleid", ""), "circleid");
		FriendsRun.api(other[0], "/sns/commentcircle", "circleid", circleid, "content", "一起吗");
		FriendsMainActivity friends = FriendsRun.friends("13700010071");
		friends.findViewById(R.id.friend_circle).performClick();
		AppRun.idle(1500);
		ListView feed = (ListView) friends.findViewById(R.id.mListView);
		AppRun.find(feed, "评论").performClick();
		AppRun.idle(100);
		FriendsRun.type(friends, R.id.et_friends_review_add_text, "不错");
		friends.findViewById(R.id.bt_friends_review_add_send).performClick();
		AppRun.waitToast("发表评论成功！");
		AppRun.idle(300);
		// Clicking the friend's comment makes the next send a reply to it; an empty reply is
		// refused with a toast.
		AppRun.find(feed, "13700010072：一起吗").performClick();
		AppRun.idle(100);
		friends.findViewById(R.id.bt_friends_review_add_send).performClick();
		AppRun.waitToast("评论内容不能为空！");
		FriendsRun.type(friends, R.id.et_friends_review_add_text, "好啊");
		friends.findViewById(R.id.bt_friends_review_add_send).performClick();
		AppRun.idle(1000);
		assertTrue(AppRun.texts(feed).contains("13700010071：不错"));
		AppRun.find(feed, "13700010071回复13700010072：好啊").performClick();
		// Clicking the user's own reply offers its deletion, and here the first dialog button
		// confirms. The backend must then still hold the friend's comment but not the reply.
		AppRun.waitDialog("确定删除？").findViewById(R.id.dialog_base_button1).performClick();
		AppRun.waitToast("删除评论成功！");
		String seen = FriendsRun.api(other[0], "/sns/circle", "circleid", circleid, "color", "1024");
		assertTrue(seen, seen.contains("一起吗") && !seen.contains("好啊"));
		// The user's own post is the last row of the feed, so the list is scrolled there before
		// the delete link is searched for.
		feed.setSelection(feed.getCount() - 1);
		AppRun.idle(300);
		AppRun.find(feed, "删除").performClick();
		AppRun.waitDialog("确定删除？").findViewById(R.id.dialog_base_button1).performClick();
		AppRun.idle(1000);
		assertFalse(AppRun.texts(feed).contains("旧照片"));
		assertFalse(FriendsRun.api(other[0], "/sns/circles", "color", "1024", "lastcircleid", "").contains("旧照片"));
	}

	@Test
	public void shareAFriendsWebPageIntoTheCircle() {
		String[] other = FriendsRun.friendsWith("13700010131", "13700010132");
		FriendsRun.api(other[0], "/sns/pubcircle", "color", "1024", "content", "好文章", "imgpathes", "", "shareurl", "http://news.example/spring");
		FriendsMainActivity friends = FriendsRun.friends("13700010131");
		friends.findViewById(R.id.friend_circle).performClick();
		AppRun.idle(1500);
		// The post carries a share URL. Tapping it opens the page screen, whose share dialog
		// reposts into the circle with added text, and the friend's feed must show the new post
		// with the same URL.
		AppRun.find(friends.findViewById(R.id.mListView), "http://news.example/spring").performClick();
		Activity page = AppRun.next(friends);
		page.findViewById(R.id.bt_feeling).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_type_bang).performClick();
		Activity share = AppRun.next(page);
		FriendsRun.type(share, R.id.et_share_text, "转给大家");
		share.findViewById(R.id.bt_publish_share).performClick();
		AppRun.waitToast("发表成功！");
		String feed = FriendsRun.api(other[0], "/sns/circles", "color", "1024", "lastcircleid", "");
		assertTrue(feed, feed.contains("\"content\":\"转给大家\",\"shareurl\":\"http://news.example/spring\""));
	}
}
