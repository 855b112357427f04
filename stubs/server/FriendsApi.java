/* Part of the backend stand-in (Backend): the paths of friends, chat, groups and the friends circle.
   Friend requests, friendships (each side keeps its own colour, remark and circle settings), one-to-one
   and group messages, groups with members, and circle posts with comments are kept here. What one user
   does that another must learn of is queued for the other as a message of /sns/getmsgs (types 101-106
   for friends, 201-206 for groups), which the app's WorkService polls with the time of the last one. */
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FriendsApi {

	/** What one user keeps about a friend: colour 0 red, 1 black, 2 blue; visitcircle "1" = I don't look at his circle, viewcircle "1" = he doesn't see mine. */
	static class Friend {
		String color, alias = "", visitcircle, viewcircle;
		long time;
	}

	/** A friend request; state 6 waiting, 4 accepted, 5 refused. */
	static class Invite {
		String from, to, desc, color, visitcircle, viewcircle;
		int state = 6;
	}

	static class Group {
		String id, name, color, admin;
		final Set<String> members = new LinkedHashSet<>();
	}

	static class Circle {
		int id, color;
		String userid, content, shareurl;
		List<String> imgs = new ArrayList<>();
		long createdat;
		final List<Map<String, Object>> comments = new ArrayList<>();
	}

	private static final Map<String, Map<String, Friend>> friends = new HashMap<>(); // userId -> friend's userId -> what userId keeps
	private static final List<Invite> invites = new ArrayList<>();
	private static final Map<String, List<Map<String, Object>>> inbox = new HashMap<>(); // userId -> queued messages
	private static final Map<String, Group> groups = new LinkedHashMap<>();
	private static final List<Circle> circles = new ArrayList<>();
	private static long lastTime;
	private static int lastId = 1000;

	static void register() {
		Backend.route("/sns/getmsgs", true, FriendsApi::messages);
		Backend.route("/sns/getuser", true, FriendsApi::user);
		// also asked by other areas of the app; their own route, registered later, takes over
		Backend.route("/user/isbbuser", true, r -> {
			Backend.Account a = Backend.accounts.get(r.get("mobile"));
			return Json.obj("isbbuser", a == null ? "0" : "1", "mobile", r.get("mobile"), "userid", a == null ? "" : a.userId);
		});
		Backend.route("/sns/addfriend", true, FriendsApi::addFriend);
		Backend.route("/sns/getinvitations", true, FriendsApi::invitations);
		Backend.route("/sns/makefriend", true, FriendsApi::makeFriend);
		Backend.route("/sns/refusefriend", true, FriendsApi::refuse);
		Backend.route("/sns/getfriends", true, r -> Json.obj("friends", friendList(r.account.userId, r.get("color"), null), "issync", 1));
		Backend.route("/sns/delfriend", true, FriendsApi::deleteFriend);
		Backend.route("/sns/modmycolor", true, r -> {
			Friend f = friend(r);
			f.color = color(r.get("color"));
			f.alias = r.get("alias");
			return null;
		});
		Backend.route("/sns/modfriendvisitcircle", true, r -> {
			friend(r).visitcircle = flag(r.get("visitcircle"));
			return null;
		});
		Backend.route("/sns/modviewcircle", true, r -> {
			friend(r).viewcircle = flag(r.get("viewcircle"));
			return null;
		});
		Backend.route("/sns/sendtextmsg", true, FriendsApi::sendText);
		Backend.route("/sns/sendvoicemsg/*", true, r -> send(r, r.get("*"), "1", r.get("voicepath")));
		Backend.route("/sns/sendimgmsg/*", true, r -> send(r, r.get("*"), "3", r.get("imgpath")));
		Backend.route("/sns/sendgrpvoicemsg/*", true, r -> sendToGroup(r, r.get("*"), 1, r.get("voicepath")));
		Backend.route("/sns/sendgrpimgmsg/*", true, r -> sendToGroup(r, r.get("*"), 3, r.get("imgpath")));
		Backend.route("/sns/newgroup", true, FriendsApi::newGroup);
		Backend.route("/sns/grouplist", true, r -> Json.obj("groups", groupList(r.account.userId), "issync", 1));
		Backend.route("/sns/outofgrpfrds", true, r -> {
			Group g = group(r, false);
			return Json.obj("friends", friendList(r.account.userId, r.get("color"), g.members));
		});
		Backend.route("/sns/addmembers", true, FriendsApi::addMembers);
		Backend.route("/sns/sendgrptextmsg", true, FriendsApi::sendGroupText);
		Backend.route("/sns/getdelfrds", true, r -> {
			Group g = group(r, true);
			List<Object> list = new ArrayList<>();
			for (Object m : (List<?>) groupJson(g, r.account.userId).get("members")) {
				if (!g.admin.equals(((Map<?, ?>) m).get("userid"))) {
					list.add(m);
				}
			}
			return Json.obj("friends", list);
		});
		Backend.route("/sns/delmembers", true, FriendsApi::deleteMembers);
		Backend.route("/sns/modgroupname", true, r -> {
			Group g = group(r, true);
			if (r.get("groupname").isEmpty()) {
				throw new Backend.Fail("请输入新群名");
			}
			g.name = r.get("groupname");
			for (String to : g.members) {
				if (!to.equals(r.account.userId)) {
					push(to, Json.obj("type", 206, "gid", g.id, "tgname", g.name));
				}
			}
			return null;
		});
		Backend.route("/sns/quitgroup", true, r -> leave(group(r, false), r.account.userId, 202));
		Backend.route("/sns/adminquitgroup", true, r -> leave(group(r, true), r.account.userId, 202));
		Backend.route("/sns/circles", true, FriendsApi::circles);
		Backend.route("/sns/circle", true, r -> circleJson(circle(r.get("circleid"), r.account.userId), r.account.userId));
		Backend.route("/sns/pubcircle", true, FriendsApi::publish);
		Backend.route("/sns/uploadcircleimg", true, r -> {
			if (r.get("file").isEmpty()) {
				throw new Backend.Fail("请选择图片");
			}
			return Json.obj("fileKey", r.get("file"));
		});
		Backend.route("/sns/delcircle", true, r -> {
			Circle c = circle(r.get("circleid"), r.account.userId);
			if (!c.userid.equals(r.account.userId)) {
				throw new Backend.Fail("只能删除自己的说说");
			}
			circles.remove(c);
			return null;
		});
		Backend.route("/sns/commentcircle", true, FriendsApi::comment);
		Backend.route("/sns/delcirclecomment", true, FriendsApi::deleteComment);
	}

	// ---------------- helpers ----------------

	/** A time in ms, later than every one given before, so that it orders the queued messages. */
	private static long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private static Backend.Account account(String userId) {
		for (Backend.Account a : Backend.accounts.values()) {
			if (a.userId.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	static Map<String, Friend> friendsOf(String userId) {
		return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** What the caller keeps about the friend frienduserid, or the failure. */
	private static Friend friend(Req r) {
		Friend f = friendsOf(r.account.userId).get(r.get("frienduserid"));
		if (f == null) {
			throw new Backend.Fail("该好友已不存在");
		}
		return f;
	}

	private static String color(String c) {
		if (!c.equals("0") && !c.equals("1") && !c.equals("2")) {
			throw new Backend.Fail("请选择颜色");
		}
		return c;
	}

	private static String flag(String v) {
		return v.equals("1") ? "1" : "0";
	}

	/** Queues a message for a user's next /sns/getmsgs; its time is set here. */
	private static Map<String, Object> push(String userId, Map<String, Object> msg) {
		msg.put("time", String.valueOf(now()));
		inbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
		return msg;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** The friends of userId as the app's AZSortEntity, of one colour unless 1024 or "", leaving out the users in but. */
	private static List<Object> friendList(String userId, String color, Set<String> but) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, Friend> e : friendsOf(userId).entrySet()) {
			Friend f = e.getValue();
			Backend.Account a = account(e.getKey());
			if ((color.isEmpty() || color.equals("1024") || color.equals(f.color)) && (but == null || !but.contains(a.userId))) {
				list.add(Json.obj("userid", a.userId, "nickname", a.phone, "alias", f.alias, "mobile", a.phone, "headurl", "",
						"color", f.color, "visitcircle", f.visitcircle, "viewcircle", f.viewcircle, "time", String.valueOf(f.time), "isStatus", "1"));
			}
		}
		return list;
	}

	// ---------------- messages ----------------

	/** The caller's queued messages later than time (all when ""), and the time of the last one. */
	private static Object messages(Req r) {
		long since = r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) : 0;
		long last = since;
		List<Object> msgs = new ArrayList<>();
		for (Map<String, Object> m : inbox.getOrDefault(r.account.userId, new ArrayList<>())) {
			long t = Long.parseLong((String) m.get("time"));
			if (t > since) {
				msgs.add(m);
				last = Math.max(last, t);
			}
		}
		return Json.obj("userid", r.account.userId, "time", String.valueOf(last), "msgs", msgs, "left", "0");
	}

	private static Object sendText(Req r) {
		if (r.get("content").isEmpty()) {
			throw new Backend.Fail("发送信息不能为空");
		}
		return send(r, r.get("frienduserid"), "0", encode(r.get("content")));
	}

	/** A one-to-one message to a friend: msgtype 0 text (msg URL-encoded), 1 voice, 3 picture (msg the fileKey). */
	private static Object send(Req r, String to, String msgtype, String msg) {
		if (!friendsOf(r.account.userId).containsKey(to)) {
			throw new Backend.Fail("该好友已不存在");
		}
		if (msg.isEmpty()) {
			throw new Backend.Fail("文件不存在");
		}
		int msgid = ++lastId;
		Map<String, Object> m = push(to, Json.obj("type", 101, "uid", r.account.userId, "msgid", String.valueOf(msgid), "msgtype", msgtype, "msg", msg));
		return Json.obj("msgid", msgid, "time", m.get("time"));
	}

	// ---------------- friends ----------------

	/** A user found by phone: isfrnd 0 none, 1 friends, 2 I asked him, 3 he asked me; "" when nobody has the phone. */
	private static Object user(Req r) {
		Backend.Account a = Backend.accounts.get(r.get("mobile"));
		if (a == null) {
			return null;
		}
		String me = r.account.userId;
		int isfrnd = friendsOf(me).containsKey(a.userId) ? 1 : waiting(me, a.userId) != null ? 2 : waiting(a.userId, me) != null ? 3 : 0;
		return Json.obj("userid", a.userId, "nickname", a.phone, "headurl", "", "isfrnd", isfrnd);
	}

	private static Invite waiting(String from, String to) {
		for (Invite i : invites) {
			if (i.from.equals(from) && i.to.equals(to) && i.state == 6) {
				return i;
			}
		}
		return null;
	}

	private static Object addFriend(Req r) {
		String me = r.account.userId;
		String to = r.get("frienduserid");
		Backend.Account other = account(to);
		if (other == null || to.equals(me)) {
			throw new Backend.Fail("该用户不存在");
		}
		if (friendsOf(me).containsKey(to)) {
			throw new Backend.Fail("已经是好友");
		}
		if (waiting(me, to) != null) {
			throw new Backend.Fail("正在邀请中");
		}
		Invite i = new Invite();
		i.from = me;
		i.to = to;
		i.desc = r.get("desc");
		i.color = color(r.get("color"));
		i.visitcircle = flag(r.get("visitcircle"));
		i.viewcircle = flag(r.get("viewcircle"));
		invites.add(i);
		push(to, Json.obj("type", 102, "uid", me, "nick", r.account.phone, "headurl", "", "mobile", r.account.phone));
		return null;
	}

	/** Requests to me (status 3) and mine (status 2), each with its state as inviteType. */
	private static Object invitations(Req r) {
		String me = r.account.userId;
		List<Object> list = new ArrayList<>();
		for (Invite i : invites) {
			if (i.to.equals(me) || i.from.equals(me)) {
				Backend.Account other = account(i.to.equals(me) ? i.from : i.to);
				list.add(Json.obj("userid", Integer.parseInt(other.userId), "nickname", other.phone, "headurl", "", "mobile", other.phone,
						"desc", i.desc, "status", i.to.equals(me) ? 3 : 2, "inviteType", i.state));
			}
		}
		return Json.obj("friends", list);
	}

	private static Object makeFriend(Req r) {
		String me = r.account.userId;
		Invite i = waiting(r.get("frienduserid"), me);
		if (i == null) {
			throw new Backend.Fail("好友邀请不存在");
		}
		i.state = 4;
		long time = now();
		Friend mine = new Friend();
		mine.color = color(r.get("color"));
		mine.alias = r.get("alias");
		mine.visitcircle = flag(r.get("visitcircle"));
		mine.viewcircle = flag(r.get("viewcircle"));
		mine.time = time;
		friendsOf(me).put(i.from, mine);
		Friend his = new Friend();
		his.color = i.color;
		his.visitcircle = i.visitcircle;
		his.viewcircle = i.viewcircle;
		his.time = time;
		friendsOf(i.from).put(me, his);
		push(i.from, Json.obj("type", 103, "uid", me, "nick", r.account.phone, "headurl", "", "color", his.color, "mobile", r.account.phone,
				"viewcircle", his.viewcircle, "visitcircle", his.visitcircle, "alias", ""));
		return null;
	}

	private static Object refuse(Req r) {
		Invite i = waiting(r.get("frienduserid"), r.account.userId);
		if (i == null) {
			throw new Backend.Fail("好友邀请不存在");
		}
		i.state = 5;
		return null;
	}

	private static Object deleteFriend(Req r) {
		friend(r);
		String me = r.account.userId;
		String other = r.get("frienduserid");
		friendsOf(me).remove(other);
		friendsOf(other).remove(me);
		push(other, Json.obj("type", 106, "uid", me));
		return null;
	}

	// ---------------- groups ----------------

	/** The group groupid; with mustAdmin only its admin may change it, else only its members see it. */
	private static Group group(Req r, boolean mustAdmin) {
		Group g = groups.get(r.get("groupid"));
		if (g == null || !g.members.contains(r.account.userId)) {
			throw new Backend.Fail("该群不存在");
		}
		if (mustAdmin && !g.admin.equals(r.account.userId)) {
			throw new Backend.Fail("只有群主可以操作");
		}
		return g;
	}

	private static Map<String, Object> groupJson(Group g, String me) {
		List<Object> members = new ArrayList<>();
		for (String id : g.members) {
			Backend.Account a = account(id);
			Friend f = friendsOf(me).get(id);
			members.add(Json.obj("groupid", g.id, "userid", id, "nickname", a.phone, "alias", f == null ? "" : f.alias, "headurl", ""));
		}
		return Json.obj("groupid", g.id, "groupname", g.name, "headUrl", "", "color", g.color, "adminid", g.admin,
				"isadmin", g.admin.equals(me) ? 1 : 0, "members", members);
	}

	private static List<Object> groupList(String me) {
		List<Object> list = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.members.contains(me)) {
				list.add(groupJson(g, me));
			}
		}
		return list;
	}

	private static Object newGroup(Req r) {
		if (r.get("groupname").isEmpty()) {
			throw new Backend.Fail("请填写群名称");
		}
		Group g = new Group();
		g.id = String.valueOf(++lastId);
		g.name = r.get("groupname");
		g.color = color(r.get("color"));
		g.admin = r.account.userId;
		g.members.add(g.admin);
		groups.put(g.id, g);
		return groupJson(g, r.account.userId);
	}

	/** Adds the admin's friends listed in members ({members:[id,...]}); each member learns of each new one (201). */
	private static Object addMembers(Req r) {
		Group g = group(r, false);
		List<String> added = new ArrayList<>();
		Matcher m = Pattern.compile("\\d+").matcher(r.get("members"));
		while (m.find()) {
			if (!friendsOf(r.account.userId).containsKey(m.group())) {
				throw new Backend.Fail("只能添加好友");
			}
			if (!g.members.contains(m.group())) {
				added.add(m.group());
			}
		}
		if (added.isEmpty()) {
			throw new Backend.Fail("请选择要添加的好友");
		}
		if (g.members.size() + added.size() > 50) {
			throw new Backend.Fail("选择人数超出，请重新选择");
		}
		g.members.addAll(added);
		for (String id : added) {
			Backend.Account a = account(id);
			for (String to : g.members) {
				if (!to.equals(r.account.userId)) {
					push(to, Json.obj("type", 201, "gid", g.id, "uid", id, "nick", a.phone, "headurl", "", "head", "",
							"msgid", String.valueOf(++lastId), "msgtype", 7, "msg", a.phone + "加入了群"));
				}
			}
		}
		return null;
	}

	/** The admin removes members ({members:[id,...]}); all of them, the removed too, learn it (203). */
	private static Object deleteMembers(Req r) {
		Group g = group(r, true);
		Matcher m = Pattern.compile("\\d+").matcher(r.get("members"));
		boolean any = false;
		while (m.find()) {
			if (g.members.contains(m.group()) && !m.group().equals(g.admin)) {
				any = true;
				leave(g, m.group(), 203);
				push(m.group(), Json.obj("type", 203, "gid", g.id, "uid", m.group(), "nick", account(m.group()).phone, "msgid", String.valueOf(++lastId)));
			}
		}
		if (!any) {
			throw new Backend.Fail("请选择要删除的成员");
		}
		return null;
	}

	/** A member leaves (202) or is removed (203); when the admin leaves, the next member becomes admin (205), and a group left empty is gone. */
	private static Object leave(Group g, String userId, int type) {
		g.members.remove(userId);
		if (g.members.isEmpty()) {
			groups.remove(g.id);
			return null;
		}
		for (String to : g.members) {
			push(to, Json.obj("type", type, "gid", g.id, "uid", userId, "nick", account(userId).phone, "head", "", "msgid", String.valueOf(++lastId),
					"msgtype", 7, "msg", account(userId).phone + (type == 202 ? "退出了群" : "被移出了群")));
		}
		if (g.admin.equals(userId)) {
			g.admin = g.members.iterator().next();
			for (String to : g.members) {
				push(to, Json.obj("type", 205, "gid", g.id, "suid", userId, "nuid", g.admin));
			}
		}
		return null;
	}

	private static Object sendGroupText(Req r) {
		if (r.get("content").isEmpty()) {
			throw new Backend.Fail("发送的内容不能为空");
		}
		return sendToGroup(r, r.get("groupid"), 0, encode(r.get("content")));
	}

	/** A message to the other members of a group (204): msgtype 0 text, 1 voice, 3 picture. */
	private static Object sendToGroup(Req r, String groupid, int msgtype, String msg) {
		r.params.put("groupid", groupid);
		Group g = group(r, false);
		if (msg.isEmpty()) {
			throw new Backend.Fail("文件不存在");
		}
		String msgid = String.valueOf(++lastId);
		for (String to : g.members) {
			if (!to.equals(r.account.userId)) {
				push(to, Json.obj("type", "204", "gid", g.id, "uid", r.account.userId, "nick", r.account.phone, "head", "",
						"msgid", msgid, "msgtype", msgtype, "msg", msg));
			}
		}
		return Json.obj("msgid", msgid, "time", String.valueOf(now()));
	}

	// ---------------- the circle ----------------

	/** Whether viewer sees the posts of author (himself, or a friend who shows him his circle and whom he doesn't hide). */
	private static boolean sees(String viewer, Circle c) {
		if (c.userid.equals(viewer)) {
			return true;
		}
		Friend mine = friendsOf(viewer).get(c.userid);
		Friend his = friendsOf(c.userid).get(viewer);
		return mine != null && his != null && !"1".equals(mine.visitcircle) && !"1".equals(his.viewcircle)
				&& (c.color == 1024 || String.valueOf(c.color).equals(his.color));
	}

	private static Circle circle(String id, String viewer) {
		for (Circle c : circles) {
			if (String.valueOf(c.id).equals(id) && sees(viewer, c)) {
				return c;
			}
		}
		throw new Backend.Fail("该说说已删除");
	}

	private static Map<String, Object> circleJson(Circle c, String viewer) {
		return Json.obj("circleid", c.id, "color", c.color, "userid", Integer.parseInt(c.userid), "nickname", nick(viewer, c.userid),
				"content", c.content, "shareurl", c.shareurl, "imgpathes", c.imgs, "createdat", c.createdat, "comments", c.comments);
	}

	/** How viewer calls the user: his remark, else the user's nickname. */
	private static String nick(String viewer, String userId) {
		Friend f = friendsOf(viewer).get(userId);
		return f != null && !f.alias.isEmpty() ? f.alias : account(userId).phone;
	}

	/** The posts the caller sees, newest first, 10 at a time after lastcircleid; of the friends of one colour unless 1024. */
	private static Object circles(Req r) {
		String me = r.account.userId;
		String color = r.get("color");
		int after = r.get("lastcircleid").matches("\\d+") ? Integer.parseInt(r.get("lastcircleid")) : Integer.MAX_VALUE;
		List<Object> list = new ArrayList<>();
		for (int i = circles.size() - 1; i >= 0 && list.size() < 10; i--) {
			Circle c = circles.get(i);
			Friend f = friendsOf(me).get(c.userid);
			if (c.id < after && sees(me, c) && (color.isEmpty() || color.equals("1024") || f != null && color.equals(f.color))) {
				list.add(circleJson(c, me));
			}
		}
		return Json.obj("circles", list);
	}

	private static Object publish(Req r) {
		Circle c = new Circle();
		c.content = r.get("content");
		c.shareurl = r.get("shareurl");
		Matcher m = Pattern.compile("\"([0-9a-f]{32})\"").matcher(r.get("imgpathes"));
		while (m.find()) {
			c.imgs.add(m.group(1));
		}
		if (c.content.isEmpty() && c.imgs.isEmpty() && c.shareurl.isEmpty()) {
			throw new Backend.Fail("请输入说说内容或分享照片！");
		}
		c.color = r.get("color").matches("0|1|2") ? Integer.parseInt(r.get("color")) : 1024;
		c.id = ++lastId;
		c.userid = r.account.userId;
		c.createdat = now();
		circles.add(c);
		return null;
	}

	/** A comment on a post the caller sees, or a reply to one of its comments (forcommentid). */
	private static Object comment(Req r) {
		Circle c = circle(r.get("circleid"), r.account.userId);
		if (r.get("content").isEmpty()) {
			throw new Backend.Fail("评论内容不能为空！");
		}
		String forNick = "";
		int forId = 0;
		if (!r.get("forcommentid").isEmpty()) {
			for (Map<String, Object> o : c.comments) {
				if (String.valueOf(o.get("commentid")).equals(r.get("forcommentid"))) {
					forId = (Integer) o.get("commentid");
					forNick = nick(r.account.userId, String.valueOf(o.get("commentuserid")));
				}
			}
			if (forId == 0) {
				throw new Backend.Fail("该评论已删除");
			}
		}
		c.comments.add(Json.obj("commentid", ++lastId, "commentuserid", Integer.parseInt(r.account.userId), "commentnickname", r.account.phone,
				"comment", r.get("content"), "forcommentid", forId, "forcommentnick", forNick));
		return null;
	}

	private static Object deleteComment(Req r) {
		for (Circle c : circles) {
			for (Iterator<Map<String, Object>> it = c.comments.iterator(); it.hasNext();) {
				Map<String, Object> o = it.next();
				if (String.valueOf(o.get("commentid")).equals(r.get("circlecommentid"))) {
					if (!String.valueOf(o.get("commentuserid")).equals(r.account.userId)) {
						throw new Backend.Fail("只能删除自己的评论");
					}
					it.remove();
					return null;
				}
			}
		}
		throw new Backend.Fail("该评论已删除");
	}
}
