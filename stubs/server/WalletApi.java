/* Part of the backend stand-in (Backend): the paths of the wallet (邦邦宝) and the downline (捞下线).
   Each account has a wallet: the md5 payment password (set on activation), the balance in fen, bank cards
   and the records of its transactions. Money comes in only through a UnionPay order that UnionPay's server
   reports paid (paid(tn); no path or setting reaches it: the UnionPay stand-in never pays, and only a test calls it);
   transfers move it between two wallets, withdrawals send it to a bound card. A user counts as verified by
   real name once a bank card is bound in that name. An unverified user who finds the payment password files
   the new one and may confirm it 24 hours later (the stand-in's clock runs ahead by the JVM property
   belnotec.backend.clockShift, in ms, when set). The downline: a number invited by the platform's SMS
   (/tier/sendphones) belongs, once registered, to the first tier of whoever invited it, and so does one that
   registers with the code (signet) of a user (its userId in six digits) or of a device (the last six characters
   of its MAC), taken from the name of the package it downloaded (/tier/holdappurl); the tiers below follow
   the same links. Devices count here with their owner and the members whose upline is the device (its
   deviceId, the MAC); they are the devices area's (DeviceApi.devices, owner by userId). The profits are the
   income of devices (the days their managers booked, DeviceApi.income): the user's own, its downline's and
   its devices' downline's. Members and devices are handed over to another user with /tier/dotransferchild. */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WalletApi {

	static final long DAY_MS = 24 * 60 * 60 * 1000L;

	static class Card {
		String ubcId, cardNo, bankName, cardName;
	}

	static class Record {
		final long time = now();
		final String type, state;
		final long fen;

		Record(String type, long fen, String state) {
			this.type = type;
			this.fen = fen;
			this.state = state;
		}
	}

	static class Wallet {
		String payPw; // md5 as the app sends it, null until activated
		long fen;
		final List<Card> cards = new ArrayList<>();
		String defaultCard = "";
		final List<Record> records = new ArrayList<>();
		String checkedFor = ""; // what the last identity check allows: "update", "realname" or "file"
		long checkedAt; // when it passed
		String pendingPw; // the payment password filed by an unverified user
		long lockTime;
	}

	static class Order {
		final String phone;
		final long fen;
		boolean paid;

		Order(String phone, long fen) {
			this.phone = phone;
			this.fen = fen;
		}
	}

	private static final Map<String, Wallet> wallets = new HashMap<>(); // by phone
	private static final Map<String, Order> orders = new HashMap<>(); // by tn
	private static final Map<String, String> invitedBy = new LinkedHashMap<>(); // phone -> the phone of its upline
	private static int lastCard, lastOrder;

	static void register() {
		Backend.route("/bangbangpay/balance", true, WalletApi::balance);
		Backend.route("/bangbangpay/active", true, WalletApi::activate);
		Backend.route("/bangbangpay/unionpayrequest", true, WalletApi::order);
		Backend.route("/bangbangpay/beforetransfer", true, r -> Json.obj("userId", payee(r, r.get("phoneno")).userId));
		Backend.route("/bangbangpay/transfer", true, WalletApi::transfer);
		Backend.route("/bangbangpay/getcreditcardlst", true, WalletApi::cards);
		Backend.route("/bangbangpay/withdraw", true, WalletApi::withdraw);
		Backend.route("/bangbangpay/gettransationrecord", true, WalletApi::history);
		Backend.route("/mine/bindcreditcard", true, WalletApi::bind);
		Backend.route("/mine/removebankcard", true, WalletApi::unbind);
		Backend.route("/mine/setdefaultbankcard", true, r -> {
			card(wallet(r), r.get("bankcardid"));
			wallet(r).defaultCard = r.get("bankcardid");
			return null;
		});
		Backend.route("/bangbangpay/beforeupdatepaypw", true, r -> {
			checkPayPw(r, r.get("oldpaypw"));
			Backend.checkCode(r.account.phone, r.get("smscode"), true);
			passed(r, "update");
			return null;
		});
		Backend.route("/bangbangpay/updatepaypw", true, r -> {
			checkPayPw(r, r.get("oldpaypw"));
			checked(r, "update");
			wallet(r).payPw = required(r, "newpaypw");
			return null;
		});
		Backend.route("/bangbangpay/beforefindpaypw", true, r -> Json.obj("lockpwdTime",
				wallet(r).pendingPw == null ? "" : String.valueOf(wallet(r).lockTime), "currentTime", now()));
		Backend.route("/bangbangpay/findpaypwbyrealname", true, WalletApi::checkRealName);
		Backend.route("/bangbangpay/getbackpaypw", true, r -> {
			Backend.checkCode(r.account.phone, r.get("smscode"), true);
			checked(r, "realname");
			wallet(r).payPw = required(r, "paypwd");
			return null;
		});
		Backend.route("/bangbangpay/findpaypwdverify", true, r -> {
			if (!r.get("phoneno").equals(r.account.phone) || !r.account.password.equalsIgnoreCase(r.get("loginpwd"))) {
				throw new Backend.Fail("手机号或登录密码错误");
			}
			Backend.checkCode(r.account.phone, r.get("smscode"), true);
			passed(r, "file");
			return null;
		});
		Backend.route("/bangbangpay/findpaypw", true, WalletApi::findPayPw);
		Backend.route("/bangbangpay/cancelfindpasswd", true, r -> {
			if (wallet(r).pendingPw == null) {
				throw new Backend.Fail("没有待确认的找回申请");
			}
			wallet(r).pendingPw = null;
			return null;
		});
		Backend.route("/tier/stcschildcntinc", true, WalletApi::tierCounts);
		Backend.route("/tier/holdappurl", true, r -> Json.obj("appURL",
				Servers.BACKEND + "/download/Bangbang-android_" + code(r.account.userId) + ".apk"));
		Backend.route("/tier/showchildlist", true, r -> {
			List<String> all = tier(List.of(r.account.phone));
			List<String> two = tier(all), three = tier(two);
			return Json.obj("twoTierCnt", two.size(), "threeTierCnt", three.size(), "fourTierCnt", tier(three).size(),
					"oneTierList", members(r, all));
		});
		Backend.route("/tier/showonetierchildexmac", true, r -> Json.obj("oneTierList", members(r, tier(List.of(r.account.phone)))));
		Backend.route("/tier/showdevicesforview", true, WalletApi::devicesOf);
		Backend.route("/tier/dotransferchild", true, WalletApi::handOver);
		Backend.route("/tier/sendphones", true, WalletApi::invite);
	}

	static long now() {
		return System.currentTimeMillis() + Long.getLong("belnotec.backend.clockShift", 0);
	}

	private static Wallet wallet(Req r) {
		return wallets.computeIfAbsent(r.account.phone, p -> new Wallet());
	}

	private static String required(Req r, String name) {
		if (r.get(name).isEmpty()) {
			throw new Backend.Fail("请输入支付密码");
		}
		return r.get(name);
	}

	/** The md5 pay password is the wallet's; the device and Mine writes that send one check it here too. */
	static void checkPayPw(Req r, String md5) {
		Wallet w = wallet(r);
		if (w.payPw == null) {
			throw new Backend.Fail("请先激活邦众宝");
		}
		if (!w.payPw.equalsIgnoreCase(md5)) {
			throw new Backend.Fail("支付密码错误");
		}
	}

	private static void passed(Req r, String what) {
		wallet(r).checkedFor = what;
		wallet(r).checkedAt = now();
	}

	/** The last identity check of the wallet was for this step and passed within 10 minutes; it is spent. */
	private static void checked(Req r, String what) {
		Wallet w = wallet(r);
		if (!w.checkedFor.equals(what) || now() - w.checkedAt > 10 * 60 * 1000) {
			throw new Backend.Fail("请先完成身份验证");
		}
		w.checkedFor = "";
	}

	/** An amount in yuan between min and max, in fen. */
	private static long fen(String money, String min, String max, String msg) {
		try {
			BigDecimal yuan = new BigDecimal(money);
			if (yuan.scale() <= 2 && yuan.compareTo(new BigDecimal(min)) >= 0 && yuan.compareTo(new BigDecimal(max)) <= 0) {
				return yuan.movePointRight(2).longValueExact();
			}
		} catch (NumberFormatException | ArithmeticException e) {
			// refused below
		}
		throw new Backend.Fail(msg);
	}

	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	private static Object balance(Req r) {
		Wallet w = wallet(r);
		return Json.obj("basicCastatu", w.cards.isEmpty() ? "0" : "2", "isActive", w.payPw == null ? "0" : "1",
				"bindstaus", w.cards.isEmpty() ? "0" : "1", "balance", yuan(w.fen),
				"capitalReward", String.format("%.2f", DeviceApi.income(r.account.userId, "")), "relationReward", tierCounts(r).get("totalIncome"));
	}

	private static Object activate(Req r) {
		if (wallet(r).payPw != null) {
			throw new Backend.Fail("邦众宝已激活");
		}
		wallet(r).payPw = required(r, "paypw");
		return null;
	}

	private static Object order(Req r) {
		long fen = fen(r.get("money"), "0.01", "50000", "邦众宝充值金额为0.01~50000元！");
		String tn = String.format("%tY%<tm%<td%06d", new Date(), ++lastOrder);
		orders.put(tn, new Order(r.account.phone, fen));
		return Json.obj("tn", tn);
	}

	/** UnionPay's server reports the order tn paid: its money goes into the wallet, once. */
	private static void paid(String tn) {
		Order o = orders.get(tn);
		if (o == null || o.paid) {
			throw new Backend.Fail("订单不存在或已支付");
		}
		o.paid = true;
		Wallet w = wallets.computeIfAbsent(o.phone, p -> new Wallet());
		w.fen += o.fen;
		w.records.add(new Record("充值", o.fen, "交易成功"));
	}

	private static Backend.Account payee(Req r, String phone) {
		Backend.Account to = Backend.accounts.get(phone);
		if (to == null) {
			throw new Backend.Fail("该用户不存在");
		}
		if (to == r.account) {
			throw new Backend.Fail("不能转账给自己，请重新输入！");
		}
		fen(r.get("money"), "10", "50000", "单次转账限额为10~50000元！");
		return to;
	}

	private static Object transfer(Req r) {
		Backend.Account to = null;
		for (Backend.Account a : Backend.accounts.values()) {
			if (a.userId.equals(r.get("userid"))) {
				to = a;
			}
		}
		if (to == null) {
			throw new Backend.Fail("该用户不存在");
		}
		payee(r, to.phone);
		checkPayPw(r, r.get("paypw"));
		long fen = fen(r.get("money"), "10", "50000", "单次转账限额为10~50000元！");
		pay(r, fen, "转账给" + to.phone);
		Wallet w = wallets.computeIfAbsent(to.phone, p -> new Wallet());
		w.fen += fen;
		w.records.add(new Record("来自" + r.account.phone + "的转账", fen, "交易成功"));
		return null;
	}

	/** Takes fen from the user's wallet for what; refused (2006, which the app answers with 充值) when the balance is short. */
	static void pay(Req r, long fen, String what) {
		Wallet w = wallet(r);
		if (w.fen < fen) {
			throw new Backend.Fail(2006, "余额不足，请充值后继续完成操作");
		}
		w.fen -= fen;
		w.records.add(new Record(what, -fen, "交易成功"));
	}

	private static Object cards(Req r) {
		List<Object> list = new ArrayList<>();
		for (Card c : wallet(r).cards) {
			list.add(Json.obj("cardNo", c.cardNo, "bankName", c.bankName, "bankLogo", "", "cardName", c.cardName,
					"ubcId", c.ubcId, "isDefault", c.ubcId.equals(wallet(r).defaultCard) ? "1" : "0"));
		}
		return Json.obj("creditcardlst", list);
	}

	private static Card card(Wallet w, String ubcId) {
		for (Card c : w.cards) {
			if (c.ubcId.equals(ubcId)) {
				return c;
			}
		}
		throw new Backend.Fail("银行卡不存在");
	}

	private static Object bind(Req r) {
		checkPayPw(r, r.get("paypassword"));
		Wallet w = wallet(r);
		for (Card c : w.cards) {
			if (c.cardNo.equals(r.get("creditno"))) {
				throw new Backend.Fail("该银行卡已绑定");
			}
		}
		if (!r.get("creditno").matches("\\d{16,19}") || r.get("username").isEmpty() || r.get("bankname").isEmpty()) {
			throw new Backend.Fail("银行卡信息不完整");
		}
		Card c = new Card();
		c.ubcId = String.valueOf(++lastCard);
		c.cardNo = r.get("creditno");
		c.cardName = r.get("username");
		c.bankName = r.get("bankname");
		w.cards.add(c);
		if (w.cards.size() == 1) {
			w.defaultCard = c.ubcId;
		}
		return Json.obj("bindcardstatus", "2");
	}

	private static Object unbind(Req r) {
		checkPayPw(r, r.get("paypassword"));
		Wallet w = wallet(r);
		w.cards.remove(card(w, r.get("ubcid")));
		if (w.defaultCard.equals(r.get("ubcid"))) {
			w.defaultCard = w.cards.isEmpty() ? "" : w.cards.get(0).ubcId;
		}
		return null;
	}

	private static Object withdraw(Req r) {
		Wallet w = wallet(r);
		Card card = null;
		for (Card c : w.cards) {
			if (c.cardNo.equals(r.get("cardno"))) {
				card = c;
			}
		}
		if (card == null) {
			throw new Backend.Fail("请选择已绑定的银行卡");
		}
		if (!r.get("phoneno").equals(r.account.phone)) {
			throw new Backend.Fail("请输入本账号的手机号");
		}
		long fen = fen(r.get("money"), "100", "10000", "单次提现限额为100~10000元！");
		checkPayPw(r, r.get("paypw"));
		if (w.fen < fen) {
			throw new Backend.Fail("余额不足");
		}
		Backend.checkCode(r.account.phone, r.get("smscode"), true);
		w.fen -= fen;
		w.records.add(new Record("提现到" + card.bankName + "(" + card.cardNo.substring(card.cardNo.length() - 4) + ")", -fen, "交易跟踪"));
		return null;
	}

	/** The records by month, newest first: the month's totals and its rows. */
	private static Object history(Req r) {
		Map<String, List<Record>> months = new LinkedHashMap<>();
		List<Record> records = wallet(r).records;
		for (int i = records.size() - 1; i >= 0; i--) {
			months.computeIfAbsent(new SimpleDateFormat("yyyy年M").format(new Date(records.get(i).time)), m -> new ArrayList<>())
					.add(records.get(i));
		}
		List<Object> totals = new ArrayList<>();
		Map<String, Object> rows = new LinkedHashMap<>();
		for (Map.Entry<String, List<Record>> month : months.entrySet()) {
			long in = 0, out = 0;
			List<Object> list = new ArrayList<>();
			for (Record rec : month.getValue()) {
				in += Math.max(rec.fen, 0);
				out -= Math.min(rec.fen, 0);
				list.add(Json.obj("transactionType", rec.type, "date", String.valueOf(rec.time),
						"money", (rec.fen > 0 ? "+" : "") + yuan(rec.fen), "moneyState", rec.state));
			}
			totals.add(Json.obj("monthNo", month.getKey(), "monthtotalIncome", yuan(in), "monthtotalPay", yuan(out)));
			rows.put(month.getKey(), list);
		}
		return Json.obj("monthRecordList", totals, "currentMonthRecordList", rows);
	}

	/** A verified user proves who it is: the name and number of a bound card, and the login password. */
	private static Object checkRealName(Req r) {
		boolean found = false;
		for (Card c : wallet(r).cards) {
			found |= c.cardNo.equals(r.get("cardnum")) && c.cardName.equals(r.get("realname"));
		}
		if (!found || r.get("idnum").isEmpty()) {
			throw new Backend.Fail("身份信息与绑定的银行卡不符");
		}
		if (!r.account.password.equalsIgnoreCase(r.get("password"))) {
			throw new Backend.Fail("登录密码错误");
		}
		passed(r, "realname");
		return null;
	}

	/** Files the new payment password of an unverified user, or confirms the one filed 24 hours ago. */
	private static Object findPayPw(Req r) {
		Wallet w = wallet(r);
		String pw = required(r, "paypw");
		if (w.pendingPw == null) {
			checked(r, "file");
			w.pendingPw = pw;
			w.lockTime = now();
		} else if (now() < w.lockTime + DAY_MS) {
			throw new Backend.Fail("请在申请24小时后确认新密码");
		} else if (!w.pendingPw.equalsIgnoreCase(pw)) {
			throw new Backend.Fail("与申请时设置的支付密码不一致");
		} else {
			w.payPw = pw;
			w.pendingPw = null;
		}
		return null;
	}

	// ---------------- downline ----------------

	/** The registered members whose upline is one of the phones. */
	private static List<String> tier(List<String> uplines) {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, String> e : invitedBy.entrySet()) {
			if (uplines.contains(e.getValue()) && Backend.accounts.containsKey(e.getKey())) {
				out.add(e.getKey());
			}
		}
		return out;
	}

	/** The members as the app reads them; by the colour the user gave each as a friend (FriendsApi): 1024 all, -1 not a 邦众 friend. */
	private static List<Object> members(Req r, List<String> phones) {
		List<Object> list = new ArrayList<>();
		String color = r.get("color");
		for (String phone : phones) {
			FriendsApi.Friend f = FriendsApi.friendsOf(r.account.userId).get(Backend.accounts.get(phone).userId);
			if (color.equals("1024") || color.isEmpty() || (f == null ? color.equals("-1") : color.equals(f.color))) {
				list.add(Json.obj("userId", Backend.accounts.get(phone).userId, "phone", phone, "mobile", phone, "nickname", phone));
			}
		}
		return list;
	}

	/** The user's code, in the name of the package its invitation link gives. */
	private static String code(String userId) {
		return String.format("%06d", Long.parseLong(userId));
	}

	/** A new member registered with the code of a user or a device (signet) joins its first tier. */
	static void joined(String phone, String signet) {
		for (Backend.Account a : Backend.accounts.values()) {
			if (code(a.userId).equals(signet)) {
				invitedBy.put(phone, a.phone);
			}
		}
		for (DeviceApi.Device d : DeviceApi.devices.values()) {
			if (signet.length() == 6 && d.mac.endsWith(signet)) {
				invitedBy.put(phone, d.mac);
			}
		}
	}

	/** What the members of the tiers earn from their devices. */
	@SafeVarargs
	private static String income(List<String>... tiers) {
		double sum = 0;
		for (List<String> tier : tiers) {
			for (String phone : tier) {
				sum += DeviceApi.income(Backend.accounts.get(phone).userId, "");
			}
		}
		return String.format("%.2f", sum);
	}

	private static Map<String, Object> tierCounts(Req r) {
		List<String> one = tier(List.of(r.account.phone));
		List<String> two = tier(one), three = tier(two), four = tier(three);
		List<String> myDevices = new ArrayList<>();
		for (DeviceApi.Device d : DeviceApi.devices.values()) {
			if (r.account.userId.equals(d.owner)) {
				myDevices.add(d.mac);
			}
		}
		List<String> mac1 = tier(myDevices), mac2 = tier(mac1), mac3 = tier(mac2), mac4 = tier(mac3);
		int[] macs = { mac1.size(), mac2.size(), mac3.size(), mac4.size() };
		return Json.obj("totalIncome", income(one, two, three, four), "oneTierCount", String.valueOf(one.size()),
				"twoTierCount", String.valueOf(two.size()), "threeTierCount", String.valueOf(three.size()),
				"fourTierCount", String.valueOf(four.size()), "totalMacIncome", income(mac1, mac2, mac3, mac4),
				"oneTierMacCount", String.valueOf(macs[0]), "twoTierMacCount", String.valueOf(macs[1]),
				"threeTierMacCount", String.valueOf(macs[2]), "fourTierMacCount", String.valueOf(macs[3]));
	}

	private static Object devicesOf(Req r) {
		List<Object> list = new ArrayList<>();
		for (DeviceApi.Device d : DeviceApi.devices.values()) {
			if (r.account.userId.equals(d.owner)) {
				List<String> one = tier(List.of(d.mac));
				List<String> two = tier(one), three = tier(two);
				list.add(Json.obj("deviceId", d.mac, "deviceDesc", d.name(), "oneTierCnt", String.valueOf(one.size()),
						"twoTierCnt", String.valueOf(two.size()), "threeTierCnt", String.valueOf(three.size()),
						"fourTierCnt", String.valueOf(tier(three).size())));
			}
		}
		return Json.obj("deviceChildCntList", list);
	}

	/** The values of the JSON array named key in text, e.g. {"userIdList":[12,34]} or {"phoneList":["n1"]}. */
	private static List<String> array(String text, String key) {
		List<String> out = new ArrayList<>();
		Matcher list = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(text);
		if (list.find()) {
			Matcher item = Pattern.compile("\"([^\"]*)\"|([^,\\s]+)").matcher(list.group(1));
			while (item.find()) {
				out.add(item.group(1) != null ? item.group(1) : item.group(2));
			}
		}
		return out;
	}

	private static Object handOver(Req r) {
		Backend.Account to = Backend.accounts.get(r.get("targetPhone"));
		if (to == null) {
			throw new Backend.Fail("受让人未注册");
		}
		if (to == r.account) {
			throw new Backend.Fail("不能转让给自己");
		}
		List<String> users = array(r.get("userIdList"), "userIdList");
		List<String> deviceIds = array(r.get("deviceIdList"), "deviceIdList");
		if (users.isEmpty() && deviceIds.isEmpty()) {
			throw new Backend.Fail("社交下线和设备至少选一个");
		}
		List<String> phones = new ArrayList<>();
		for (Backend.Account a : Backend.accounts.values()) {
			if (users.contains(a.userId)) {
				if (!r.account.phone.equals(invitedBy.get(a.phone))) {
					throw new Backend.Fail("只能转让您的一级下线");
				}
				phones.add(a.phone);
			}
		}
		for (String id : deviceIds) {
			if (!DeviceApi.devices.containsKey(id) || !r.account.userId.equals(DeviceApi.devices.get(id).owner)) {
				throw new Backend.Fail("只能转让您的设备");
			}
		}
		if (phones.size() != users.size()) {
			throw new Backend.Fail("该用户不存在");
		}
		checkPayPw(r, r.get("bbpaypw"));
		Backend.checkCode(r.account.phone, r.get("smscode"), true);
		for (String phone : phones) {
			invitedBy.put(phone, to.phone);
		}
		for (String id : deviceIds) {
			DeviceApi.devices.get(id).owner = to.userId;
		}
		return null;
	}

	/** The platform invites the numbers by SMS; each not yet registered nor invited joins the user's first tier when it registers. */
	private static Object invite(Req r) {
		List<String> phones = array(r.get("phoneList"), "phoneList");
		if (phones.isEmpty()) {
			throw new Backend.Fail("请选择联系人");
		}
		for (String phone : phones) {
			String number = phone.replaceAll("\\D", "");
			number = number.substring(Math.max(0, number.length() - 11));
			if (!Backend.accounts.containsKey(number) && !invitedBy.containsKey(number)) {
				invitedBy.put(number, r.account.phone);
				System.out.println("SMS to " + number + ": " + r.account.phone + " 邀请您加入邦众 " + Servers.BACKEND + "/download");
			}
		}
		return null;
	}
}
