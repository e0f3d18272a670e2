/*
 * 应用后台的替身（stand-in for the app's backend）：按应用发出的请求和它读取的字段写成，
 * 不是原后台的代码。内存中保存状态，每个接口的回答都由这些状态算出。
 * 雇主一方由本类代为操作：师傅端提醒雇主（选标、签单、验收）时，雇主即做这一步。
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

	public static class User {
		public int workerID;
		public String phone, passWords, RealName, area, license, nickName = "", ImageUrl = "", Levels = "1";
		public String IsGZBZ = "0", IsQywx = "0", cardNumber = "", payWays = "", servicetype = "", StoreId = "";
		public JsonObject auth; // 资质认证资料（图片换成了地址）
	}

	public static class Order {
		public String num, uid; // 订单号，发布订单的雇主ID
		public JsonObject d; // 种子里的订单字段
		public double lng = Double.NaN, lat = Double.NaN;
		public List<String> images = new ArrayList<>(), quals = new ArrayList<>();
		public int pubState = 1, state = 1;
		public Bid winner;
		public int lastAsker; // 最近查询投标状态的师傅（提醒雇主选标时没有师傅ID）
		public JsonObject confirm, clearing, advice, evaluation;
		public double extras; // 确认订单时的额外费用合计
		public int days; // 确认的施工天数
		public Log log;
	}

	public static class Bid {
		public int id, workerID;
		public String orderNum;
		public boolean followed, won, lost, abandoned;
		public long at, followedAt;
		public JsonObject follow;
		public String failReason, abandonReason;

		boolean active() {
			return !won && !lost && !abandoned;
		}
	}

	public static class Log {
		public String id, beginDate, beginTime, beforeDesc = "";
		public boolean beforeDone;
		public JsonArray before = new JsonArray();
		public List<Day> days = new ArrayList<>();
	}

	public static class Day {
		public String date, desc = "";
		public boolean done;
		public JsonArray imgs = new JsonArray();
	}

	public static class Shop {
		public String StoreId, StoreName, StoreDescription, address, phone, position, CreateTime;
		public int workerID;
		public List<JsonObject> services = new ArrayList<>();
	}

	public static class Msg {
		public String Title, Contents, SendTime;
	}

	/** 拒绝请求，带原因 */
	static class Refuse extends RuntimeException {
		Refuse(String m) {
			super(m);
		}
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final String base; // http://<host>:5200
	public String latestVersion = "1.0"; // 服务器上最新的安装包版本

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<Integer, User> byId = new HashMap<>();
	public final Map<String, String> codes = new HashMap<>(); // 每个手机号最近的验证码
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final List<Bid> bids = new ArrayList<>();
	public final Map<String, Order> logs = new HashMap<>(); // 工作记录ID -> 订单
	public final Map<String, Shop> shops = new LinkedHashMap<>();
	public final Map<Integer, List<Msg>> msgs = new HashMap<>();
	public final List<JsonObject> feedback = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	final Map<String, Integer> visits = new HashMap<>(); // 每天首页访问次数
	int nextWorker = 1001, nextBid = 1, nextLog = 1, nextShop = 1, nextService = 1, nextImg = 1;
	long tick;
	final Random rnd = new Random();

	Backend(String host) {
		base = "http://" + host + ":5200";
	}

	// ---------- 订单种子 ----------

	/** 雇主发布一个订单（种子文件的每一项） */
	public synchronized Order publish(JsonObject s) {
		Order o = new Order();
		o.d = s.deepCopy();
		for (String k : new String[] {"lng", "lat", "images", "qualifications", "state"})
			o.d.remove(k);
		o.num = s(s, "ordersNum");
		o.uid = s(s, "orderUserID");
		if (s.has("lng") && s.has("lat")) {
			o.lng = s.get("lng").getAsDouble();
			o.lat = s.get("lat").getAsDouble();
		}
		if (s.has("images"))
			for (JsonElement e : s.getAsJsonArray("images")) {
				String n = e.getAsString();
				images.computeIfAbsent(n, k -> png(96, 96, 0x404040 | (k.hashCode() & 0xBFBFBF)));
				o.images.add(n);
			}
		if (s.has("qualifications"))
			for (JsonElement e : s.getAsJsonArray("qualifications"))
				o.quals.add(e.getAsString());
		if (s.has("state"))
			o.pubState = o.state = s.get("state").getAsInt();
		if (!o.d.has("clearingForm"))
			o.d.addProperty("clearingForm", "立结");
		orders.put(o.num, o);
		return o;
	}

	// ---------- 接口 ----------

	public synchronized JsonObject call(String m, JsonObject q) {
		try {
			return handle(m, q);
		} catch (Refuse e) {
			return no(e.getMessage());
		} catch (RuntimeException e) {
			return no("请求有误：" + e);
		}
	}

	private JsonObject handle(String m, JsonObject q) {
		switch (m) {
		// ----- 账户 -----
		case "SendMsg": {
			String p = s(q, "Phone");
			need(p.matches("1\\d{10}"), "手机号码格式不正确");
			String c = String.format("%06d", rnd.nextInt(1000000));
			codes.put(p, c);
			return ok(c);
		}
		case "Register": {
			String p = s(q, "phone");
			need(p.matches("1\\d{10}"), "手机号码格式不正确");
			need(!users.containsKey(p), "该手机号已注册");
			need(s(q, "Code").equals(codes.get(p)), "验证码不正确"); // 验证码由服务器核对
			need(!s(q, "passWords").isEmpty(), "密码不能为空");
			User u = new User();
			u.workerID = nextWorker++;
			u.phone = p;
			u.passWords = s(q, "passWords");
			u.RealName = s(q, "realName");
			u.area = s(q, "area");
			u.license = s(q, "license"); // 企业注册的执照编号
			users.put(p, u);
			byId.put(u.workerID, u);
			return ok("注册成功");
		}
		case "Login": {
			User u = users.get(s(q, "phone"));
			need(u != null, "该手机号未注册");
			need(u.passWords.equals(s(q, "passWords")), "密码错误");
			return res("1", userJson(u), null);
		}
		case "ResetPassword": {
			User u = users.get(s(q, "phone"));
			need(u != null, "该手机号未注册");
			need(s(q, "Code").equals(codes.get(u.phone)), "验证码不正确");
			need(!s(q, "passWords").isEmpty(), "密码不能为空");
			u.passWords = s(q, "passWords");
			return ok("修改成功");
		}
		case "ViewInformation": {
			User u = users.get(s(q, "phone"));
			need(u != null, "用户不存在");
			return ok("获取成功", arr(userJson(u)));
		}
		case "UpdateNickName": {
			User u = worker(q, "workerID");
			need(!s(q, "nickName").isEmpty(), "昵称不能为空");
			u.nickName = s(q, "nickName");
			return ok("修改成功");
		}
		case "UpdateImage": {
			User u = worker(q, "workerID");
			JsonArray l = list(q, "userimageList");
			need(l.size() > 0, "没有上传图片");
			u.ImageUrl = saveImage(l.get(0).getAsJsonObject());
			return ok(u.ImageUrl);
		}
		case "AddPayMent": {
			User u = worker(q, "WorkerID");
			need(!s(q, "CardNumber").isEmpty(), "账号不能为空");
			u.cardNumber = s(q, "CardNumber");
			u.payWays = s(q, "Ways");
			return ok("添加成功");
		}
		case "SelectServiceType": {
			User u = users.get(s(q, "phone"));
			need(u != null, "用户不存在");
			need(s(q, "servicetype").matches("[123](,[123])*"), "请至少选择一项服务类型");
			u.servicetype = s(q, "servicetype");
			return ok("提交成功");
		}
		case "Authentication": {
			User u = worker(q, "workerId");
			need(!s(q, "realName").isEmpty(), "姓名不能为空");
			JsonObject a = q.deepCopy();
			for (JsonElement e : list(a, "userimageList")) {
				JsonObject img = e.getAsJsonObject();
				img.addProperty("url", saveImage(img));
				img.remove("fileContent");
			}
			u.auth = a;
			u.RealName = s(q, "realName");
			return ok("提交成功，等待审核");
		}
		case "UpdateGZBZ":
			worker(q, "workerID").IsGZBZ = "1";
			return ok("提交成功");
		case "UpdateQYWX":
			worker(q, "workerID").IsQywx = "1";
			return ok("加入成功");
		case "FeedbackOpinions":
			need(!s(q, "FeedInformation").isEmpty(), "请填写反馈内容");
			feedback.add(q);
			return ok("提交成功");
		case "GetMessageList": {
			User u = worker(q, "workerID");
			List<Msg> l = new ArrayList<>(msgs.getOrDefault(u.workerID, Collections.emptyList()));
			Collections.reverse(l);
			l = page(l, i(q, "PageIndex"), i(q, "PageSize"));
			need(!l.isEmpty(), "暂无消息");
			return ok("获取成功", gson.toJsonTree(l).getAsJsonArray());
		}
		case "GetUpdateBag": {
			need(dbl(latestVersion) > dbl(s(q, "versionnum")), "已是最新版本");
			return ok("有新版本", arr(obj("Status", "1", "updateUrl", base + "/AndroidApk/BDBmaster.apk",
					"userType", s(q, "userType"), "versionnum", latestVersion, "SystemType", s(q, "SystemType"))));
		}

		// ----- 首页与任务大厅 -----
		case "GetTradeCount": {
			String today = day(0);
			visits.merge(today, 1, Integer::sum);
			double money = 0;
			int open = 0, bidsToday = 0;
			JsonArray banners = new JsonArray();
			for (Order o : orders.values()) {
				if (o.winner != null)
					money += total(o);
				if (open(o)) {
					open++;
					if (banners.size() < 3 && !o.images.isEmpty())
						banners.add(obj("urls", cover(o)));
				}
			}
			for (Bid b : bids)
				if (date(b.at).equals(today))
					bidsToday++;
			// orderTotal：已选标订单的交易金额；todayVisit：今天首页访问次数；xdCount：可投标订单数；zbCount：今天的投标数
			return ok("获取成功", arr(obj("orderTotal", money(money), "todayVisit", String.valueOf(visits.get(today)),
					"xdCount", String.valueOf(open), "zbCount", String.valueOf(bidsToday), "listurl", banners)));
		}
		case "GetOrderList": {
			double[] at = where(s(q, "WorkLocaltion"));
			JsonArray l = new JsonArray();
			for (Order o : page(openOrders(0), 1, i(q, "PageSize"))) {
				JsonObject r = row(o, at);
				r.addProperty("orderbounty", "1".equals(s(o.d, "orderbounty")) ? "1" : "0");
				l.add(r);
			}
			need(l.size() > 0, "暂无可接的订单");
			return ok("获取成功", l);
		}
		case "GetOrderTask": {
			User u = worker(q, "workerID");
			double[] at = where(s(q, "WorkLocaltion"));
			JsonArray l = new JsonArray();
			for (Order o : page(openOrders(u.workerID), i(q, "pageIndex"), i(q, "pageSize")))
				l.add(row(o, at));
			return ok(l.size() > 0 ? "获取成功" : "暂时没有更多订单", l);
		}

		// ----- 订单流程 -----
		case "GetOrderDetail":
			return ok("获取成功", arr(detail(order(q, "ordersNum"))));
		case "GetOrderState": {
			Order o = orders.get(s(q, "ordersNum"));
			JsonObject r = res(o == null ? "0" : "1", new JsonPrimitive(o == null ? "0" : String.valueOf(o.state)), null);
			r.addProperty("RecordRemarkMessage", o == null ? "订单不存在" : stateText(o.state));
			return r;
		}
		case "GetOrderStatePerson": {
			Order o = order(q, "ordersNum");
			Bid b = bid(o, worker(q, "workerID").workerID);
			need(b != null, "您未投标该订单");
			o.lastAsker = b.workerID;
			return ok(b.abandoned ? "放弃了订单" : b.lost ? "被淘汰" : b.won ? "已经中标" : person(b));
		}
		case "GetOrder": {
			Order o = order(q, "orderNum");
			User u = worker(q, "workID");
			need(open(o), "订单当前不能投标：" + stateText(o.state));
			need(!u.cardNumber.isEmpty(), "请先添加收款方式");
			need(bid(o, u.workerID) == null, "您已投标该订单");
			Bid b = new Bid();
			b.id = nextBid++;
			b.workerID = u.workerID;
			b.orderNum = o.num;
			b.at = now();
			bids.add(b);
			o.state = Math.max(o.state, 7);
			return ok(String.valueOf(b.id));
		}
		case "ContactFailReason": {
			Bid b = bidById(q, "OrderBidId");
			need(b.active(), "该投标已结束");
			b.failReason = s(q, "Reason");
			return ok("提交成功");
		}
		case "FollowOrder": {
			Bid b = bidById(q, "OrderBidId");
			need(b.orderNum.equals(s(q, "orderNum")) && b.workerID == i(q, "WorkerID"), "投标信息不符");
			Order o = orders.get(b.orderNum);
			need(b.active() && open(o), "订单当前不能跟进：" + stateText(o.state));
			b.follow = q;
			b.followed = true;
			b.followedAt = now();
			o.state = Math.max(o.state, 9);
			return ok("跟进成功");
		}
		case "RemindMerchantResponse": {
			Order o = merchantOrder(q);
			need(o.state >= 9 && o.state <= 11, "当前不能提醒雇主选标：" + stateText(o.state));
			// 雇主选标：优先选刚查询过投标状态的师傅（即发出提醒的师傅），否则选最近跟进的师傅
			Bid w = null;
			for (Bid b : bids)
				if (b.orderNum.equals(o.num) && b.active() && b.followed
						&& (w == null || b.workerID == o.lastAsker || (w.workerID != o.lastAsker && b.followedAt > w.followedAt)))
					w = b;
			need(w != null, "还没有师傅填写跟单记录");
			w.won = true;
			o.winner = w;
			o.state = 12;
			for (Bid b : bids)
				if (b.orderNum.equals(o.num) && b.active()) {
					b.lost = true;
					msg(b.workerID, "投标结果", "很遗憾，订单" + o.num + "的雇主选择了其他师傅");
				}
			msg(w.workerID, "恭喜中标", "订单" + o.num + "的雇主选择了您，请尽快确认订单");
			return ok("已提醒雇主，雇主已选标");
		}
		case "AbandonOrder": {
			Order o = order(q, "orderNum");
			Bid b = bid(o, worker(q, "workID").workerID);
			need(b != null && !b.abandoned && !b.lost, "没有可放弃的投标");
			need((b.id + o.num).equals(s(q, "BidID")), "投标信息不符"); // BidID：投标ID接订单号
			need(o.state <= 13, "订单已确认，不能放弃");
			b.abandoned = true;
			b.abandonReason = s(q, "Reason");
			b.won = false;
			if (o.winner == b)
				o.winner = null;
			if (o.winner == null) { // 没有中标师傅时，订单回到投标中
				o.state = o.pubState;
				for (Bid x : bids)
					if (x.orderNum.equals(o.num) && x.active())
						o.state = Math.max(o.state, x.followed ? 9 : 7);
			}
			return ok("已放弃订单");
		}
		case "ConfirmOrder": {
			Order o = order(q, "orderNum");
			winner(o, i(q, "WorkerID"));
			need(o.state == 12 || o.state == 13, "当前不能确认订单：" + stateText(o.state));
			int days = i(s(q, "confirmLimit").replaceAll("\\D", ""));
			need(days > 0, "请选择施工天数");
			JsonObject c = q.deepCopy();
			double extra = 0;
			for (JsonElement e : list(c, "listExtraCost")) {
				JsonObject x = e.getAsJsonObject();
				extra += dbl(s(x, "total"));
				for (JsonElement im : list(x, "listImage")) {
					im.getAsJsonObject().addProperty("url", saveImage(im.getAsJsonObject()));
					im.getAsJsonObject().remove("fileContent");
				}
			}
			o.confirm = c;
			o.extras = extra;
			o.days = days;
			o.state = 14;
			return ok("确认成功，等待雇主签单");
		}
		case "RemindMerchantSign": {
			Order o = merchantOrder(q);
			need(o.state == 14 || o.state == 15, "当前不能提醒雇主签单：" + stateText(o.state));
			o.state = 17;
			msg(o.winner.workerID, "雇主已签单", "订单" + o.num + "的雇主已签单，可以开始工作");
			return ok("雇主已签单，可以开始工作");
		}
		case "BeginWork": {
			Order o = order(q, "ordersNum");
			need(o.state >= 17 && o.winner != null, "当前不能开工：" + stateText(o.state));
			if (o.log == null) { // 第一次调用：开工，建立工作记录
				Log l = new Log();
				l.id = String.valueOf(nextLog++);
				l.beginDate = day(0);
				l.beginTime = new SimpleDateFormat("HH:mm").format(new Date());
				for (int k = 0; k < o.days; k++) {
					Day d = new Day();
					d.date = day(k);
					l.days.add(d);
				}
				o.log = l;
				logs.put(l.id, o);
				o.state = 19;
			}
			return ok("获取成功", arr(logJson(o)));
		}
		case "WorkRecord": {
			Order o = logs.get(s(q, "WorkRecordID"));
			need(o != null, "工作记录不存在");
			need(o.state >= 19 && o.state <= 21, "当前不能添加工作记录：" + stateText(o.state));
			boolean before = q.has("imageListW");
			JsonArray l = list(q, before ? "imageListW" : "imageList");
			need(l.size() > 0, "请添加图片");
			JsonObject first = l.get(0).getAsJsonObject();
			if (before) {
				need(!o.log.beforeDone, "施工前图片已提交");
				o.log.before = groups(l);
				o.log.beforeDesc = s(first, "RecordDescription");
				o.log.beforeDone = true;
				o.state = Math.max(o.state, 20);
			} else {
				need(o.log.beforeDone, "请先添加施工前图片");
				Day d = null;
				for (Day x : o.log.days)
					if (x.date.equals(s(first, "WorkDate")))
						d = x;
				need(d != null, "日期不在施工期内");
				need(!d.done, "当天的工作记录已提交");
				d.imgs = groups(l);
				d.desc = s(first, "RecordDescription");
				d.done = true;
				boolean all = true;
				for (Day x : o.log.days)
					all &= x.done;
				if (all)
					o.state = 21;
			}
			return ok("上传成功");
		}
		case "SubmitCheck": {
			Order o = order(q, "ordersNum");
			winner(o, i(q, "orderUserID"));
			need(o.state == 21, "请先提交工作记录");
			o.state = 22;
			return ok("提交成功，等待雇主验收");
		}
		case "RemindMerchantCheck": {
			Order o = merchantOrder(q);
			need(o.state >= 22 && o.state <= 24, "当前不能提醒雇主验收：" + stateText(o.state));
			// 雇主验收并做清算单
			double t = total(o), bond = ratio(s(o.d, "orderbondratio")), pre = ratio(s(o.d, "orderbuuntyratio"));
			double zb = round(t * bond), yf = round(t * pre);
			o.clearing = obj("ordersNum", o.num, "orderBudget", money(t), "orderzbBudget", money(zb), "orderyfBudget", money(yf),
					"orderbondratio", s(o.d, "orderbondratio"), "orderbuuntyratio", s(o.d, "orderbuuntyratio"),
					"ordersjBudget", money(t - zb - yf), "clearingForm", s(o.d, "clearingForm"));
			o.state = 28;
			msg(o.winner.workerID, "雇主已验收", "订单" + o.num + "的雇主已验收，清算单已生成，请查看");
			return ok("雇主已验收，清算单已生成");
		}
		case "LiquidationOrder": {
			Order o = order(q, "ordersNum");
			winner(o, i(q, "WorkerID"));
			need(o.state >= 28, "清算单尚未生成");
			o.state = Math.max(o.state, 30);
			return ok("获取成功", arr(o.clearing));
		}
		case "GetAdviceMerchant": {
			Order o = order(q, "ordersNum");
			need(o.state >= 28, "清算单尚未生成");
			return ok("获取成功", arr(obj("Leavels", "", "MerchantID", o.uid, "Phone", s(o.d, "orderPhone"),
					"RealName", s(o.d, "userName"), "WorkRecordID", o.log.id, "WorkerID", String.valueOf(o.winner.workerID),
					"signId", "", "imgUrl", cover(o))));
		}
		case "AdviceMearchant": {
			Order o = closing(q);
			need(o.state >= 28 && o.state <= 30 && o.advice == null, "当前不能提交意见：" + stateText(o.state));
			o.advice = q;
			o.state = 30;
			return ok("提交成功");
		}
		case "EvaluationMearchant": {
			Order o = closing(q);
			need(o.state == 30, "当前不能评价：" + stateText(o.state));
			o.evaluation = q;
			o.state = 32;
			return ok("评价成功");
		}
		case "GetWorkerOrderList": {
			User u = worker(q, "workerID");
			String type = s(q, "type");
			List<JsonObject> l = new ArrayList<>();
			for (int k = bids.size() - 1; k >= 0; k--) {
				Bid b = bids.get(k);
				if (b.workerID != u.workerID || !(type.equals("1") || type.equals("2") && b.active()
						|| type.equals("3") && b.won || type.equals("4") && (b.lost || b.abandoned)))
					continue;
				Order o = orders.get(b.orderNum);
				int code = b.abandoned ? -1 : b.won ? o.state : b.followed ? 9 : 7;
				l.add(obj("ImageUrl", cover(o), "OrderBudget", s(o.d, "orderBudget"), "OrderNum", o.num,
						"OrderState", b.won ? stateText(o.state) : person(b), "OrderStateCode", String.valueOf(code),
						"OrderStatePerson", person(b), "BidId", String.valueOf(b.id), "RealName", s(o.d, "userName"),
						"orderDescription", s(o.d, "orderDescription")));
			}
			l = page(l, i(q, "PageIndex"), i(q, "PageSize"));
			need(!l.isEmpty(), "暂无订单");
			return ok("获取成功", gson.toJsonTree(l).getAsJsonArray());
		}

		// ----- 店铺 -----
		case "CreareStore": {
			User u = worker(q, "workerID");
			need(u.StoreId.isEmpty(), "您已经开过店铺");
			need(!s(q, "StoreName").isEmpty(), "店铺名称不能为空");
			Shop s = new Shop();
			s.StoreId = String.valueOf(nextShop++);
			s.workerID = u.workerID;
			s.StoreName = s(q, "StoreName");
			s.StoreDescription = s(q, "StoreDescription");
			s.address = s(q, "address");
			s.phone = s(q, "phone");
			s.position = s(q, "position");
			s.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			shops.put(s.StoreId, s);
			u.StoreId = s.StoreId;
			return ok(s.StoreId);
		}
		case "CreareStoreService": {
			Shop s = shops.get(s(q, "StoreId"));
			need(s != null, "店铺不存在");
			need(!s(q, "ServiceName").isEmpty(), "服务名称不能为空");
			s.services.add(obj("ServiceImgurl", "", "ServiceId", String.valueOf(nextService++), "ServiceName", s(q, "ServiceName"),
					"Price", s(q, "Price"), "Descriptions", s(q, "Descriptions"), "StoreId", s.StoreId));
			return ok("添加成功");
		}
		case "StoreDetail": {
			Shop s = shops.get(s(q, "StoreId"));
			need(s != null, "店铺不存在");
			User u = byId.get(s.workerID);
			double done = 0, doing = 0;
			int nDone = 0, nDoing = 0;
			JsonArray lbt = new JsonArray(); // 轮播图：中标订单的图片
			for (Bid b : bids)
				if (b.workerID == u.workerID && b.won) {
					Order o = orders.get(b.orderNum);
					if (lbt.size() < 3 && !o.images.isEmpty())
						lbt.add(obj("url", cover(o)));
					if (o.state >= 28) {
						nDone++;
						done += total(o);
					} else {
						nDoing++;
						doing += total(o);
					}
				}
			// 服务器上没有对师傅的评价，好评率和评分为"暂无"
			return ok("获取成功", arr(obj("StoreId", s.StoreId, "StoreName", s.StoreName, "StoreDescription", s.StoreDescription,
					"WorkerId", String.valueOf(u.workerID), "CreateTime", s.CreateTime, "RealName", u.RealName, "url", u.ImageUrl,
					"leavels", u.Levels, "address", s.address, "phone", s.phone, "position", s.position, "haopingl", "暂无",
					"pingfen", "暂无", "chengjiao", money(done), "shouchu", String.valueOf(nDone), "jxzjinge", money(doing), "jxzbishu", String.valueOf(nDoing),
					"listLbt", lbt, "listService", gson.toJsonTree(s.services))));
		}
		default:
			return no("不支持的接口：" + m);
		}
	}

	// ---------- 回答 ----------

	static JsonObject res(String status, JsonElement remark, JsonArray detail) {
		JsonObject r = new JsonObject();
		r.addProperty("RecordStatus", status);
		r.add("RecordRemark", remark);
		if (detail != null)
			r.add("RecordDetail", detail);
		return r;
	}

	static JsonObject ok(String remark) {
		return res("1", new JsonPrimitive(remark), null);
	}

	static JsonObject ok(String remark, JsonArray detail) {
		return res("1", new JsonPrimitive(remark), detail);
	}

	static JsonObject no(String remark) {
		return res("0", new JsonPrimitive(remark), null);
	}

	static void need(boolean c, String why) {
		if (!c)
			throw new Refuse(why);
	}

	JsonObject userJson(User u) {
		JsonObject r = obj("workerID", u.workerID, "phone", u.phone, "userName", u.phone, "RealName", u.RealName,
				"nickName", u.nickName, "area", u.area, "ImageUrl", u.ImageUrl, "Levels", u.Levels, "IsGZBZ", u.IsGZBZ,
				"IsQywx", u.IsQywx, "cardNumber", u.cardNumber, "servicetype", u.servicetype, "StoreId", u.StoreId);
		if (u.auth != null) // 资质认证填写的资料
			for (String[] k : new String[][] {{"identityCard", "cardNum"}, {"profession", "profession"}, {"sex", "sex"}, {"adress", "address"}})
				r.addProperty(k[0], s(u.auth, k[1]));
		return r;
	}

	/** 任务大厅一行（OrderList / GarbMission） */
	JsonObject row(Order o, double[] at) {
		JsonObject r = new JsonObject();
		for (String k : new String[] {"ordersNum", "orderTitle", "orderDescription", "orderBudget", "orderAddress", "orderTime", "orderTimeDeline", "userName"})
			r.addProperty(k, s(o.d, k));
		r.addProperty("imgUrl", cover(o));
		r.addProperty("Distance", at == null || Double.isNaN(o.lng) ? "" : String.format("%.2f", km(at[0], at[1], o.lng, o.lat)));
		return r;
	}

	JsonObject detail(Order o) {
		JsonObject r = o.d.deepCopy();
		r.remove("clearingForm");
		r.addProperty("orderStatus", String.valueOf(o.state));
		JsonArray im = new JsonArray(), qs = new JsonArray();
		for (int k = 0; k < o.images.size(); k++) {
			String n = o.images.get(k);
			im.add(obj("iamgeID", String.valueOf(k + 1), "newFileName", n, "originalFileName", n, "fileExtension", ".png",
					"orderNum", o.num, "ModeType", "订单图片", "url", url(n)));
		}
		for (int k = 0; k < o.quals.size(); k++)
			qs.add(obj("dicCode", o.quals.get(k), "dicCodeType", "OrderQualication", "orderNum", o.num,
					"qulicationID", String.valueOf(k + 1)));
		r.add("OrderImageList", im);
		r.add("OrderQualicationList", qs);
		r.add("OrderVideoList", new JsonArray());
		r.add("OrderVoiceList", new JsonArray());
		return r;
	}

	JsonObject logJson(Order o) {
		Log l = o.log;
		JsonArray ds = new JsonArray();
		for (Day d : l.days)
			ds.add(obj("Date", d.date, "isSubmit", d.done ? "1" : "0", "WorkDescirption", d.desc, "ListImage", d.imgs));
		return obj("BeginDate", l.beginDate, "BeginTime", l.beginTime, "SignId", "", "confirmLimit", s(o.confirm, "confirmLimit"),
				"orderNum", o.num, "workReCoreID", l.id, "ListDate", ds,
				"ListImgW", obj("ListImageW", l.before, "WorkDescirption", l.beforeDesc, "isSubmit", l.beforeDone ? "1" : "0"));
	}

	/** 上传的图片按 imagePostion 分组：[{ImagePostion, listurl:[{url}]}] */
	JsonArray groups(JsonArray l) {
		Map<String, JsonArray> g = new java.util.TreeMap<>();
		for (JsonElement e : l) {
			JsonObject x = e.getAsJsonObject();
			g.computeIfAbsent(s(x, "imagePostion"), k -> new JsonArray()).add(obj("url", saveImage(x)));
		}
		JsonArray r = new JsonArray();
		for (Map.Entry<String, JsonArray> e : g.entrySet())
			r.add(obj("ImagePostion", e.getKey(), "listurl", e.getValue()));
		return r;
	}

	static String stateText(int c) {
		if (c < 0) return "订单已被取消";
		if (c <= 6) return "订单招标中";
		if (c <= 8) return "已有师傅投标";
		if (c <= 11) return "等待雇主选标";
		if (c <= 13) return "雇主已选定师傅，等待确认订单";
		if (c <= 16) return "订单已确认，等待雇主签单";
		if (c <= 18) return "雇主已签单，等待开工";
		if (c == 19) return "施工中，请添加施工前图片";
		if (c == 20) return "施工中，请填写每日工作记录";
		if (c == 21) return "工作记录已全部填写，请提交验收";
		if (c <= 27) return "已提交验收，等待雇主验收";
		if (c <= 29) return "雇主已验收，清算单已生成";
		if (c <= 31) return "清算完成，等待评价";
		return "订单已结束";
	}

	static String person(Bid b) {
		if (b.abandoned) return "师傅放弃了订单";
		if (b.lost) return "被淘汰";
		if (b.won) return "已经中标";
		return b.followed ? "已投标已填写跟单记录" : "已投标未填写跟单记录";
	}

	// ---------- 查找 ----------

	User worker(JsonObject q, String k) {
		User u = byId.get(i(q, k));
		need(u != null, "用户不存在");
		return u;
	}

	Order order(JsonObject q, String k) {
		Order o = orders.get(s(q, k));
		need(o != null, "订单不存在");
		return o;
	}

	/** 提醒雇主的请求：订单号和雇主ID要对得上 */
	Order merchantOrder(JsonObject q) {
		Order o = order(q, "ordersNum");
		need(o.uid.equals(s(q, "orderUserID")), "雇主信息不符");
		return o;
	}

	/** 清算之后的意见和评价：订单、中标师傅和工作记录要对得上 */
	Order closing(JsonObject q) {
		Order o = order(q, "OrderNum");
		winner(o, i(q, "WorkerID"));
		need(o.log != null && o.log.id.equals(s(q, "workReCoreID")), "工作记录不符");
		return o;
	}

	void winner(Order o, int workerID) {
		need(o.winner != null && o.winner.workerID == workerID, "您不是该订单的中标师傅");
	}

	Bid bid(Order o, int workerID) {
		for (Bid b : bids)
			if (b.orderNum.equals(o.num) && b.workerID == workerID)
				return b;
		return null;
	}

	Bid bidById(JsonObject q, String k) {
		for (Bid b : bids)
			if (b.id == i(q, k))
				return b;
		throw new Refuse("投标不存在");
	}

	static boolean open(Order o) {
		return o.state >= 1 && o.state <= 11;
	}

	/** 可投标的订单；exceptWorker 不为 0 时去掉该师傅投过的 */
	List<Order> openOrders(int exceptWorker) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders.values())
			if (open(o) && (exceptWorker == 0 || bid(o, exceptWorker) == null))
				l.add(o);
		return l;
	}

	double total(Order o) {
		return round(dbl(s(o.d, "orderBudget")) + o.extras);
	}

	void msg(int workerID, String title, String contents) {
		Msg m = new Msg();
		m.Title = title;
		m.Contents = contents;
		m.SendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		msgs.computeIfAbsent(workerID, k -> new ArrayList<>()).add(m);
	}

	// ---------- 图片 ----------

	String url(String name) {
		return base + "/img/" + name;
	}

	/** 订单的第一张图片 */
	String cover(Order o) {
		return o.images.isEmpty() ? "" : url(o.images.get(0));
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	/** 解码 Base64 图片，保存并返回地址 */
	String saveImage(JsonObject img) {
		byte[] b = Base64.getMimeDecoder().decode(s(img, "fileContent"));
		need(b.length > 0, "图片内容为空");
		String n = "u" + (nextImg++) + ".png";
		images.put(n, b);
		return url(n);
	}

	/** 生成一张纯色带条纹的 PNG */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				int c = (y / 16) % 2 == 0 ? rgb : (rgb >> 1) & 0x7F7F7F;
				for (int x = 0; x < w; x++) {
					raw.write(c >> 16);
					raw.write(c >> 8);
					raw.write(c);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------- 小工具 ----------

	/** 取值：缺失或 null 为 ""，数字转成文本 */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull())
			return "";
		return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	static int i(JsonObject o, String k) {
		return i(s(o, k));
	}

	static int i(String v) {
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonArray list(JsonObject o, String k) {
		JsonElement e = o.get(k);
		JsonArray r = new JsonArray();
		if (e != null && e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				if (x.isJsonObject())
					r.add(x);
		o.add(k, r);
		return r;
	}

	static JsonArray arr(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** obj("键", 值, "键", 值...)：值可为文本、数字或 JsonElement */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	static <T> List<T> page(List<T> l, int index, int size) {
		if (index < 1 || size < 1)
			return l;
		int from = Math.min(l.size(), (index - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** "(经度,纬度)" -> {lng, lat}；没有位置时为 null */
	static double[] where(String v) {
		Matcher m = Pattern.compile("\\(\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*\\)").matcher(v);
		if (!m.matches())
			return null;
		try {
			return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double km(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(a));
	}

	/** "5%" -> 0.05 */
	static double ratio(String v) {
		return v.endsWith("%") ? dbl(v.substring(0, v.length() - 1)) / 100 : dbl(v);
	}

	static double round(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** 递增的时间戳，用来排先后 */
	long now() {
		return tick = Math.max(tick + 1, System.currentTimeMillis());
	}

	/** 今天之后第 n 天的日期 */
	static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return date(c.getTimeInMillis());
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
