/* Part of the backend replacement (stubs/, not the real service): the program's backend, PATH.BASE
 * (http://api.starsign.example:81). Form POSTs in, JSON out with a numeric "status" (200, or a code HttpMsg
 * knows); lists under "rows", paged by pagenum/pagesize. Content (fortunes, articles, trueword/fate, bible,
 * masters, tests, polls, events, tags, the poly-content lists, the watermark packs) comes from stubs/data; users, codes, comments,
 * clicks, votes, photos, matches, messages, feedback, blogs and reports are kept in memory. Tokens are not
 * checked; path ids are read from the end of the path. */
package backend;

import java.io.File;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import backend.Backend.Req;

import static backend.Backend.map;
import static backend.Backend.num;
import static backend.Backend.str;

class Program implements Backend.Handler {

	static final String BASE = "http://api.starsign.example:81";
	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/** idtypes of the plain content items in content.json */
	static final List<String> CONTENT = Arrays.asList("article", "trueword", "fate", "powerkm", "master");
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private final List<Map<String, Object>> users = Backend.read("users.json");
	private final List<Map<String, Object>> content = Backend.read("content.json");
	private final List<Map<String, Object>> tests = Backend.read("tests.json");
	private final List<Map<String, Object>> polls = Backend.read("polls.json");
	private final List<Map<String, Object>> masters = Backend.read("masters.json");
	private final List<Map<String, Object>> events = Backend.read("events.json");
	private final List<Map<String, Object>> pics = Backend.read("pics.json");
	private final List<Map<String, Object>> subjects = Backend.read("subjects.json");
	private final List<Map<String, Object>> tools = Backend.read("tools.json");
	private final List<Map<String, Object>> matchTexts = Backend.read("match.json");
	private final Map<String, Object> luck = Backend.read("luck.json");
	private final Map<String, Object> poly = Backend.read("poly.json");
	private final Map<String, Map<String, List<String>>> tags = Backend.read("tags.json");
	/** watermark packs of the camera's shop; their zips (data/res) are served by uploads.example */
	private final List<Map<String, Object>> res = Backend.read("wm.json");
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> clicks = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> blogs = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	/** verify codes sent, mobile -> code; secret keys, uid|device -> key */
	private final Map<String, String> codes = new HashMap<String, String>(), keys = new HashMap<String, String>();
	private final Random random = new Random();

	Program() {
		// seed ages in the data files are relative (days/hours/minutes ago), so the content is always recent
		int now = Backend.now();
		for (Map<String, Object> m : content) {
			m.put("createTime", now - num(m, "days") * 86400 - num(m, "cid") % 7200);
		}
		for (Map<String, Object> t : tests) {
			t.put("createTime", now - num(t, "days") * 86400);
			int taken = 0;
			for (Map<String, Object> a : list(t, "answers")) {
				taken += num(a, "selectedCount");
			}
			t.put("visitCount", taken);
		}
		for (Map<String, Object> p : polls) {
			p.put("createTime", now - num(p, "days") * 86400);
		}
		for (Map<String, Object> e : events) {
			e.put("starttime", now + num(e, "startDays") * 86400);
			e.put("endtime", now + num(e, "endDays") * 86400);
		}
		for (Map<String, Object> p : pics) {
			p.put("dateline", now - num(p, "hours") * 3600);
			p.remove("hours");
		}
		for (Map<String, Object> w : res) {
			w.put("dataline", now - num(w, "days") * 86400);
		}
		for (Map<String, Object> c : Backend.<List<Map<String, Object>>>read("comments.json")) {
			Map<String, Object> u = find(users, "uid", str(c, "uid"));
			addComment(str(c, "idtype"), str(c, "id"), u, str(u, "username"), "0", "0", str(c, "message"), now - num(c, "minutes") * 60).put("upCount", num(c, "upCount"));
		}
	}

	@Override
	public synchronized void handle(Req r) throws Exception {
		switch (r.seg[0] + "/" + (r.seg.length > 1 ? r.seg[1] : "")) {
		// ---------------- users
		case "user/getVerifyCode": getVerifyCode(r); break;
		case "user/verifyCode": r.fail(codeOk(r.get("mobile"), r.get("verifyCode")) ? 200 : 10006); break;
		case "user/register": register(r); break;
		case "user/login": login(r); break;
		case "user/resetPwd": resetPwd(r); break;
		case "user/updateUser": updateUser(r); break;
		case "user/updatePushInfo": r.ok(); break;
		case "common/getSecretKey": r.ok("secretKey", keys.computeIfAbsent(r.get("uid") + "|" + r.get("deviceId"), k -> Long.toHexString(random.nextLong()))); break;
		// ---------------- content
		case "luck/getLuck": getLuck(r); break;
		case "content/getPolyContent": getPolyContent(r); break;
		case "content/getContentList": getContentList(r); break;
		case "content/getContent": getContent(r); break;
		case "content/getSubject": getSubject(r); break;
		case "content/getQuestionnaire": getQuestionnaire(r); break;
		case "content/getAnswer": getAnswer(r); break;
		case "common/getMasters": r.ok("rows", filter(masters, m -> r.get("type").isEmpty() || r.get("type").equals(str(m, "type")))); break;
		case "common/getTags": getTags(r); break;
		// ---------------- comments, clicks, votes, shares, reports
		case "comment/getCommentList": r.ok("rows", views(Backend.page(commentsOf(r.get("idtype"), r.get("id")), r), this::commentView)); break;
		case "comment/saveComment": saveComment(r); break;
		case "click/doClick": doClick(r); break;
		case "click/clickRecords": clickRecords(r); break;
		case "poll/getPollList": r.ok("rows", views(Backend.page(sorted(polls, "createTime"), r), this::pollView)); break;
		case "poll/pollDetail": pollDetail(r); break;
		case "poll/vote": vote(r); break;
		case "share/updateShareCount": count(r, "shareCount"); break;
		case "common/report": count(r, "reportCount"); break;
		// ---------------- square, events, matches, messages
		case "event/getEventList": r.ok("rows", views(Backend.page(sorted(events, "starttime"), r), this::eventView)); break;
		case "event/getPicList": getPicList(r); break;
		case "event/getPicById": getPicById(r); break;
		case "event/publishPic": publishPic(r); break;
		case "event/delPic": delete(r, pics, "picid"); break;
		case "event/match": match(r); break;
		case "event/getMatchResult": getMatchResult(r); break;
		case "common/pushMsg": pushMsg(r); break;
		case "common/getNotification": getNotification(r); break;
		case "common/delNotification": delNotification(r); break;
		case "blog/publishBlog": publishBlog(r); break;
		case "blog/getBlogList": r.ok("rows", views(Backend.page(filter(sorted(blogs, "dateline"), b -> r.get("uid").isEmpty() || r.get("uid").equals(str(b, "uid"))), r), this::blogView)); break;
		case "blog/getBlogById": getBlogById(r); break;
		case "blog/delBlog": delete(r, blogs, "blogid"); break;
		// ---------------- watermark shop
		case "res/getResList": r.ok("rows", views(filter(sorted(res, "dataline"), w -> r.get("classid").isEmpty() || r.get("classid").equals(str(w, "classid"))), this::resView)); break;
		case "res/resDetail": resDetail(r); break;
		// ---------------- feedback, uploads, pages
		case "common/getFeedback": r.ok("rows", filter(feedback, f -> str(f, "deviceId").equals(r.last(2))
				&& (r.last(1).equals("0") || str(f, "uid").equals(r.last(1))))); break;
		case "common/saveFeedback": saveFeedback(r); break;
		case "common/getUploadToken": getUploadToken(r); break;
		case "common/help": r.file(new File(Backend.DATA, "pages/help.html")); break;
		case "common/recommend": r.file(new File(Backend.DATA, "pages/recommend.html")); break;
		default:
			if (r.seg[0].equals("share") && r.seg.length >= 3) {
				sharePage(r);
			} else {
				r.notFound();
			}
		}
	}

	// ================================================================== users

	/** /user/getVerifyCode/{timestamp}/{token}/{mobile}/{action}; action "0" register, "1" reset password. */
	private void getVerifyCode(Req r) throws Exception {
		String mobile = r.last(2), action = r.last(1);
		if (!mobile.matches("1\\d{10}")) {
			r.fail(10014);
		} else if ("0".equals(action) && find(users, "mobile", mobile) != null) {
			r.fail(10002);
		} else if ("1".equals(action) && find(users, "mobile", mobile) == null) {
			r.fail(10008);
		} else {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			// the SMS that would carry it: Backend.sms(mobile) reads it back
			System.setProperty("backend.sms." + mobile, code);
			r.ok();
		}
	}

	private boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	private void register(Req r) throws Exception {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			r.fail(10014);
		} else if (find(users, "mobile", mobile) != null) {
			r.fail(10002);
		} else if (!codeOk(mobile, r.get("verifyCode")) || r.get("password").isEmpty()) {
			r.fail(10006);
		} else {
			codes.remove(mobile);
			Map<String, Object> u = newUser("星友" + mobile.substring(7));
			u.put("mobile", mobile);
			u.put("password", r.get("password"));
			r.ok("entity", entity(u));
		}
	}

	private Map<String, Object> newUser(String name) {
		Map<String, Object> u = map("uid", nextId(users, "uid"), "username", name, "avatar", "", "email", "", "sex", "0", "blood", "",
				"birthyear", 0, "birthmonth", 0, "birthday", 0, "tags", "", "isLock", "0", "isNew", "1");
		users.add(u);
		return u;
	}

	/** Third-party login by openId (the user is made on first login), or phone (mobile or mobileOrEmail) + MD5 password. */
	private void login(Req r) throws Exception {
		Map<String, Object> u;
		String openId = r.get("openId");
		if (!openId.isEmpty()) {
			u = find(users, "openId", openId);
			if (u == null) {
				u = newUser(r.get("username").isEmpty() ? "星友" : r.get("username"));
				u.put("openId", openId);
				u.put("avatar", r.get("avatar"));
				u.put("sex", r.get("sex"));
				u.put("blood", r.get("bloodType"));
			}
		} else {
			u = find(users, "mobile", r.get("mobile").isEmpty() ? r.get("mobileOrEmail") : r.get("mobile"));
			if (u == null) {
				r.fail(10008);
				return;
			}
			if (!str(u, "password").equalsIgnoreCase(r.get("password"))) {
				r.fail(10009);
				return;
			}
		}
		if ("1".equals(str(u, "isLock"))) {
			r.fail(10001);
		} else {
			r.ok("entity", entity(u));
		}
	}

	private void resetPwd(Req r) throws Exception {
		String mobile = r.get("mobileOrEmail");
		Map<String, Object> u = find(users, "mobile", mobile);
		if (u == null) {
			r.fail(10008);
		} else if (!codeOk(mobile, r.get("verifyCode")) || r.get("password").isEmpty()) {
			r.fail(10006);
		} else {
			codes.remove(mobile);
			u.put("password", r.get("password"));
			r.ok("entity", entity(u));
		}
	}

	/** /user/updateUser/{token}/{IMEI}/{uid} with the profile fields to change. */
	private void updateUser(Req r) throws Exception {
		Map<String, Object> u = find(users, "uid", r.last(1));
		if (u == null) {
			r.fail(10008);
			return;
		}
		for (String[] f : new String[][] { { "username", "username" }, { "nickName", "username" }, { "avatar", "avatar" },
				{ "sex", "sex" }, { "blood", "blood" }, { "bloodType", "blood" }, { "email", "email" }, { "tags", "tags" } }) {
			if (r.p.containsKey(f[0])) {
				u.put(f[1], r.get(f[0]));
			}
		}
		String[] birth = r.get("birthday").split("-");
		if (birth.length == 3) {
			u.put("birthyear", Integer.parseInt(birth[0]));
			u.put("birthmonth", Integer.parseInt(birth[1]));
			u.put("birthday", Integer.parseInt(birth[2]));
		} else {
			for (String k : new String[] { "birthyear", "birthmonth", "birthday" }) {
				if (r.get(k).matches("\\d+")) {
					u.put(k, Integer.parseInt(r.get(k)));
				}
			}
		}
		u.put("isNew", "0");
		r.ok("entity", entity(u));
	}

	/** The user as the app reads it (ApiParse.parseUserInfo); mobile, password and openId stay here. */
	private Map<String, Object> entity(Map<String, Object> u) {
		Map<String, Object> e = map();
		for (String k : new String[] { "uid", "username", "avatar", "email", "sex", "blood", "tags", "birthyear", "birthmonth", "birthday", "isLock", "isNew" }) {
			e.put(k, u.get(k));
		}
		return e;
	}

	/** The sign of the user's birthday, "" when unknown. */
	static String sign(Map<String, Object> u) {
		int m = num(u, "birthmonth"), d = num(u, "birthday");
		if (m < 1 || m > 12 || d < 1) {
			return "";
		}
		int[] cut = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		return SIGNS[(d < cut[m - 1] ? m + 8 : m + 9) % 12];
	}

	// ================================================================== fortunes and content

	/** Today's and tomorrow's fortune, this week, month and year, and the 7-day trend of this week, for the sign xz. */
	@SuppressWarnings("unchecked")
	private void getLuck(Req r) throws Exception {
		int si = Arrays.asList(SIGNS).indexOf(r.get("xz"));
		Map<String, Object> sign = (Map<String, Object>) luck.get(r.get("xz"));
		if (sign == null) {
			r.fail(10012);
			return;
		}
		LocalDate today = LocalDate.now(ZONE), monday = today.with(DayOfWeek.MONDAY);
		List<Map<String, Object>> trend = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			Map<String, Object> d = day(sign, si, monday.plusDays(i));
			trend.add(map("all", d.get("zonghe"), "msg", d.get("msg")));
		}
		String share = BASE + "/share/luck/" + (si + 1) + "/";
		DateTimeFormatter md = DateTimeFormatter.ofPattern("M月d日");
		Map<String, Object> rows = map("trend", trend,
				"today", fortune(day(sign, si, today), today.format(DateTimeFormatter.ofPattern("yyyy年M月d日")), share + "today"),
				"tomorrow", fortune(day(sign, si, today.plusDays(1)), today.plusDays(1).format(DateTimeFormatter.ofPattern("yyyy年M月d日")), share + "tomorrow"),
				"week", map("dateStr", monday.format(md) + "-" + monday.plusDays(6).format(md), "shareUrl", share + "week", "rows", sign.get("week")),
				"month", map("dateStr", today.format(DateTimeFormatter.ofPattern("yyyy年M月")), "shareUrl", share + "month", "rows", sign.get("month")),
				"year", map("dateStr", today.getYear() + "年", "shareUrl", share + "year", "rows", sign.get("year")));
		r.ok("week", today.getDayOfWeek().getValue(), "rows", rows);
	}

	/** The fortune of one day: the sign's daily entries taken in turn by date. */
	private Map<String, Object> day(Map<String, Object> sign, int si, LocalDate date) {
		List<Map<String, Object>> days = list(sign, "days");
		return days.get((int) Math.floorMod(date.toEpochDay() + si, (long) days.size()));
	}

	private Map<String, Object> fortune(Map<String, Object> d, String dateStr, String shareUrl) {
		Map<String, Object> f = new LinkedHashMap<String, Object>(d);
		f.remove("msg");
		f.put("dateStr", dateStr);
		f.put("shareUrl", shareUrl);
		return f;
	}

	/** Home feed (moduleType firstpage) and editor's picks (jingxuan): rows of one-key maps built from poly.json. */
	private void getPolyContent(Req r) throws Exception {
		List<Map<String, Object>> defs = list(poly, r.get("moduleType"));
		if (defs == null) {
			r.fail(10012);
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> def : defs) {
			String key = def.keySet().iterator().next(), ref = str(def, key);
			Object v;
			switch (key) {
			case "fateAndTrueword":
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Object cid : (List<?>) def.get(key)) {
					items.add(view(find(content, "cid", String.valueOf(cid))));
				}
				v = items;
				break;
			case "event":
				List<Map<String, Object>> active = filter(sorted(events, "starttime"), e -> num(e, "endtime") > Backend.now());
				v = active.isEmpty() ? null : views(active.subList(0, Math.min(3, active.size())), this::eventView);
				break;
			case "square":
				List<Map<String, Object>> hot = hotPics();
				v = hot.isEmpty() ? null : picView(hot.get(0));
				break;
			case "tools":
				v = find(tools, "toolId", ref);
				break;
			case "poll":
				v = pollView(find(polls, "pid", ref));
				break;
			case "subject":
				Map<String, Object> s = find(subjects, "sid", ref);
				v = s == null ? null : map("sid", s.get("sid"), "title", s.get("title"), "coverImg", s.get("coverImg"), "description", s.get("description"));
				break;
			case "tests":
				v = testView(find(tests, "cid", ref));
				break;
			default:
				v = view(find(content, "cid", ref));
			}
			if (v != null) {
				rows.add(map(key, v));
			}
		}
		r.ok("rows", rows);
	}

	/** idtype article|trueword|fate|powerkm|master|tests, optional categoryId ("3" or "3,7") and type; newest first. */
	private void getContentList(Req r) throws Exception {
		String idtype = r.get("idtype"), type = r.get("type");
		if (!idtype.equals("tests") && !CONTENT.contains(idtype)) {
			r.fail(10012);
			return;
		}
		List<String> cats = new ArrayList<String>();
		for (String c : r.get("categoryId").split(",")) {
			if (!c.trim().isEmpty()) {
				cats.add(c.trim());
			}
		}
		List<Map<String, Object>> all = filter(sorted(idtype.equals("tests") ? tests : content, "createTime"),
				m -> str(m, "idtype").equals(idtype) && (cats.isEmpty() || cats.contains(str(m, "categoryId")))
						&& (type.isEmpty() || type.equals(str(m, "type"))));
		r.ok("rows", views(Backend.page(all, r), idtype.equals("tests") ? this::testView : this::view));
	}

	/** A content item as the lists show it. */
	private Map<String, Object> view(Map<String, Object> it) {
		if (it == null) {
			return null;
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>(it);
		v.keySet().removeAll(Arrays.asList("text", "imgs", "body", "days"));
		String idtype = str(it, "idtype");
		if (idtype.equals("trueword") || idtype.equals("fate")) {
			// a JSON string: the cards count its "imgs"
			v.put("description", json(map("content", it.get("text"), "imgs", it.get("imgs"))));
		} else {
			v.put("description", it.get("text"));
		}
		if (idtype.equals("article")) {
			Map<String, Object> u = find(users, "uid", str(it, "uid"));
			v.put("username", str(u, "username"));
			v.put("avatar", str(u, "avatar"));
		} else if (idtype.equals("master")) {
			Map<String, Object> m = find(masters, "masterId", str(it, "masterId"));
			v.put("name", str(m, "name"));
			v.put("avatar", str(m, "avatar"));
		} else if (idtype.equals("powerkm") && !"2".equals(str(it, "type"))) {
			v.put("html", Backend.text(str(it, "body")));
		}
		return v;
	}

	/** /content/getContent/{idtype}/{cid}: the item with its html body, hot comments and recommendations. */
	private void getContent(Req r) throws Exception {
		String idtype = r.last(2), cid = r.last(1);
		Map<String, Object> it = item(idtype, cid);
		if (it == null || !content.contains(it)) {
			r.fail(10012);
			return;
		}
		Backend.inc(it, "visitCount", 1);
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		for (Object src : (List<?>) it.get("imgs")) {
			images.add(map("src", src));
		}
		Map<String, Object> c = map("name", it.get("title"),
				"create_time", Instant.ofEpochSecond(num(it, "createTime")).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
				"description", json(map("content", it.get("text"))), "body", Backend.text(str(it, "body")), "image", images,
				"comments_count", num(it, "commentCount"), "upCount", num(it, "upCount"), "click1", num(it, "click1"),
				"click2", num(it, "click2"), "click3", num(it, "click3"), "visitCount", num(it, "visitCount"));
		List<Map<String, Object>> hot = commentsOf(idtype, cid);
		hot.sort(Comparator.comparingInt((Map<String, Object> m) -> -num(m, "upCount")));
		List<Map<String, Object>> same = filter(content, m -> str(m, "idtype").equals(idtype));
		List<Map<String, Object>> recommends = new ArrayList<Map<String, Object>>();
		for (int i = 1; i < same.size() && recommends.size() < 3; i++) {
			Map<String, Object> m = same.get((same.indexOf(it) + i) % same.size());
			recommends.add(map("cid", m.get("cid"), "idtype", idtype, "type", m.get("type"), "title", m.get("title"),
					"coverImg", m.get("coverImg"), "visitCount", m.get("visitCount")));
		}
		r.ok("comunities", Arrays.asList(c), "comments", views(hot.subList(0, Math.min(3, hot.size())), this::commentView),
				"recommends", recommends, "shareUrl", BASE + "/share/" + idtype + "/" + cid);
	}

	private void getSubject(Req r) throws Exception {
		Map<String, Object> s = find(subjects, "sid", r.get("sid"));
		if (s == null) {
			r.fail(10012);
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object cid : (List<?>) s.get("items")) {
			rows.add(view(find(content, "cid", String.valueOf(cid))));
		}
		r.ok("rows", rows);
	}

	private Map<String, Object> testView(Map<String, Object> t) {
		if (t == null) {
			return null;
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>(t);
		v.keySet().removeAll(Arrays.asList("questions", "answers", "days"));
		return v;
	}

	/** A test with its questions and answers, and three other tests to recommend. Type "0" adds scores, "2" jumps by skipTo, "1" is read only. */
	private void getQuestionnaire(Req r) throws Exception {
		Map<String, Object> t = find(tests, "cid", r.get("cid"));
		if (t == null) {
			r.fail(10012);
			return;
		}
		if ("1".equals(str(t, "type"))) {
			Backend.inc(t, "visitCount", 1);
		}
		Map<String, Object> q = testView(t);
		q.put("questions", t.get("questions"));
		q.put("answers", t.get("answers"));
		List<Map<String, Object>> others = filter(tests, o -> o != t && str(o, "categoryId").equals(str(t, "categoryId")));
		others.addAll(filter(tests, o -> o != t && !others.contains(o)));
		List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : others.subList(0, Math.min(3, others.size()))) {
			recommend.add(map("id", o.get("cid"), "type", o.get("type"), "title", o.get("title"), "coverImg", o.get("coverImg")));
		}
		r.ok("questionnaire", q, "recommendData", recommend);
	}

	/** The result reached (answerId, counted once per call) and how often each result was reached; "" counts nothing. */
	private void getAnswer(Req r) throws Exception {
		Map<String, Object> t = find(tests, "cid", r.get("cid"));
		if (t == null) {
			r.fail(10012);
			return;
		}
		List<Map<String, Object>> answers = list(t, "answers");
		if (!r.get("answerId").isEmpty()) {
			Map<String, Object> a = find(answers, "answerId", r.get("answerId"));
			if (a == null) {
				r.fail(10012);
				return;
			}
			Backend.inc(a, "selectedCount", 1);
			Backend.inc(t, "visitCount", 1);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : answers) {
			rows.add(map("num", a.get("num"), "answerId", a.get("answerId"), "content", a.get("content"), "selectedCount", a.get("selectedCount")));
		}
		r.ok("answers", map("title", t.get("title"), "visitCount", t.get("visitCount"), "answers", rows));
	}

	private void getTags(Req r) throws Exception {
		Map<String, List<String>> byType = tags.get(r.get("type"));
		List<String> names = byType == null ? null : byType.get(r.get("subType").isEmpty() ? "0" : r.get("subType"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String n : Backend.page(names == null ? new ArrayList<String>() : names, r)) {
			rows.add(map("tag_name", n));
		}
		r.ok("rows", rows);
	}

	// ================================================================== comments, clicks, votes

	/** Comments on one thing (idtype + id; without id all of the idtype, as for "luck"), newest first. */
	private List<Map<String, Object>> commentsOf(String idtype, String id) {
		return filter(sorted(comments, "dateline"), c -> str(c, "idtype").equals(idtype) && (id.isEmpty() || str(c, "id").equals(id)));
	}

	private Map<String, Object> addComment(String idtype, String id, Map<String, Object> author, String name, String toUid, String pcid, String message, int dateline) {
		Map<String, Object> parent = "0".equals(pcid) ? null : find(comments, "cid", pcid);
		Map<String, Object> c = map("cid", nextId(comments, "cid"), "idtype", idtype, "id", id, "uid", author.get("uid"),
				"username", name.isEmpty() ? str(author, "username") : name, "avatar", str(author, "avatar"), "message", message,
				"pcid", parent == null ? "0" : pcid, "touid", toUid, "dateline", dateline, "upCount", 0);
		if (parent != null) {
			c.put("p_username", parent.get("username"));
		}
		comments.add(c);
		Map<String, Object> it = item(idtype, id);
		if (it != null) {
			Backend.inc(it, "commentCount", 1);
		}
		return c;
	}

	private Map<String, Object> commentView(Map<String, Object> c) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(c);
		Map<String, Object> u = find(users, "uid", str(c, "uid"));
		if (u != null) {
			v.put("avatar", str(u, "avatar"));
		}
		return v;
	}

	/** uid = the user answered (owner of the content, or author of the comment pcid), authorid/author = who writes. */
	private void saveComment(Req r) throws Exception {
		Map<String, Object> author = find(users, "uid", r.get("authorid"));
		if (author == null) {
			r.fail(10001);
		} else if (r.get("content").isEmpty()) {
			r.fail(10006);
		} else {
			String pcid = r.get("pcid").isEmpty() ? "0" : r.get("pcid");
			Map<String, Object> c = addComment(r.get("idtype"), r.get("id"), author, r.get("author"), r.get("uid"), pcid, r.get("content"), Backend.now());
			Map<String, Object> to = find(users, "uid", r.get("uid"));
			if (to != null && to != author) {
				notice(to, author, "comment", str(c, "username") + "回复了你", r.get("content"), r.get("idtype"), r.get("id"));
			}
			r.ok("cid", c.get("cid"));
		}
	}

	/** The thing an idtype + id names (content item, photo, master, poll, test, comment, blog, event). */
	private Map<String, Object> item(String idtype, String id) {
		switch (idtype) {
		case "square": return find(pics, "picid", id);
		case "masterInfo": return find(masters, "masterId", id);
		case "poll": return find(polls, "pid", id);
		case "tests": return find(tests, "cid", id);
		case "comment": return find(comments, "cid", id);
		case "blog": return find(blogs, "blogid", id);
		case "event": return find(events, "eventid", id);
		default:
			Map<String, Object> m = find(content, "cid", id);
			return m != null && str(m, "idtype").equals(idtype) ? m : null;
		}
	}

	/** A like ("4") or a face ("1"–"3"), once per user and thing; counted on the thing. */
	private void doClick(Req r) throws Exception {
		String idtype = r.get("idtype"), id = r.get("id"), clickid = r.get("clickid");
		Map<String, Object> it = item(idtype, id);
		if (find(users, "uid", r.get("uid")) == null) {
			r.fail(10001);
		} else if (!clickid.matches("[1-4]")) {
			r.fail(10006);
		} else if (it == null) {
			r.fail(10012);
		} else if (clicked(r.get("uid"), idtype, id)) {
			r.fail(10007);
		} else {
			clicks.add(map("uid", r.get("uid"), "idtype", idtype, "id", id, "clickid", clickid));
			Backend.inc(it, !clickid.equals("4") ? (idtype.equals("tests") && clickid.equals("2") ? "downCount" : "click" + clickid)
					: idtype.equals("poll") ? "hot" : idtype.equals("masterInfo") ? "attentionCount" : "upCount", 1);
			r.ok();
		}
	}

	private boolean clicked(String uid, String idtype, String id) {
		return !filter(clicks, c -> str(c, "uid").equals(uid) && str(c, "idtype").equals(idtype) && str(c, "id").equals(id)).isEmpty();
	}

	private void clickRecords(Req r) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : filter(clicks, c -> str(c, "uid").equals(r.get("uid")))) {
			rows.add(map("idtype", c.get("idtype"), "id", c.get("id"), "clickid", c.get("clickid")));
		}
		r.ok("clickRecords", rows);
	}

	private Map<String, Object> pollView(Map<String, Object> p) {
		if (p == null) {
			return null;
		}
		int voters = 0;
		for (Map<String, Object> o : list(p, "options")) {
			voters += num(o, "votenum");
		}
		return map("pid", p.get("pid"), "id", p.get("pid"), "idtype", "poll", "subject", p.get("subject"), "title", p.get("subject"),
				"description", p.get("description"), "coverImg", p.get("coverImg"), "hot", p.get("hot"), "voternum", voters,
				"createTime", p.get("createTime"));
	}

	private void pollDetail(Req r) throws Exception {
		Map<String, Object> p = find(polls, "pid", r.get("pid"));
		if (p == null) {
			r.fail(10012);
			return;
		}
		Map<String, Object> entity = pollView(p);
		entity.put("options", p.get("options"));
		List<Map<String, Object>> recommends = new ArrayList<Map<String, Object>>();
		for (int i = 1; i < polls.size() && recommends.size() < 3; i++) {
			Map<String, Object> o = polls.get((polls.indexOf(p) + i) % polls.size());
			recommends.add(map("id", o.get("pid"), "title", o.get("subject")));
		}
		r.ok("entity", entity, "recommends", recommends);
	}

	/** One vote per user and poll, kept as the click record "pollvote". */
	private void vote(Req r) throws Exception {
		Map<String, Object> p = find(polls, "pid", r.get("pid"));
		Map<String, Object> o = p == null ? null : find(list(p, "options"), "oid", r.get("oid"));
		if (find(users, "uid", r.get("uid")) == null) {
			r.fail(10001);
		} else if (o == null) {
			r.fail(10012);
		} else {
			// a second vote is refused (10007); both replies carry the poll as it stands, as pollDetail does
			boolean again = clicked(r.get("uid"), "pollvote", r.get("pid"));
			if (!again) {
				clicks.add(map("uid", r.get("uid"), "idtype", "pollvote", "id", r.get("pid"), "clickid", r.get("oid")));
				Backend.inc(o, "votenum", 1);
			}
			Map<String, Object> entity = pollView(p);
			entity.put("options", p.get("options"));
			r.json(map("status", again ? 10007 : 200, "entity", entity));
		}
	}

	/** /share/updateShareCount/{idtype}/{id}, /common/report/{idtype}/{id}: counted on the thing. */
	private void count(Req r, String field) throws Exception {
		Map<String, Object> it = item(r.last(2), r.last(1));
		if (it == null) {
			r.fail(10012);
			return;
		}
		Backend.inc(it, field, 1);
		if (field.equals("reportCount")) {
			reports.add(map("idtype", r.last(2), "id", r.last(1), "dateline", Backend.now()));
		}
		r.ok();
	}

	// ================================================================== square, events, matches

	private Map<String, Object> eventView(Map<String, Object> e) {
		int joined = filter(pics, p -> str(p, "eventid").equals(str(e, "eventid"))).size();
		return map("eventid", e.get("eventid"), "title", e.get("title"), "poster", e.get("poster"), "coverImg", e.get("coverImg"),
				"hot", num(e, "hot") + joined, "starttime", e.get("starttime"), "endtime", e.get("endtime"),
				"isExpired", num(e, "endtime") < Backend.now() ? "1" : "0", "detail", e.get("detail"));
	}

	private Map<String, Object> picView(Map<String, Object> p) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		Map<String, Object> u = find(users, "uid", str(p, "uid"));
		v.put("username", str(u, "username"));
		v.put("avatar", str(u, "avatar"));
		v.put("sex", str(u, "sex"));
		v.put("constellation", u == null ? "" : sign(u));
		List<Map<String, Object>> cs = commentsOf("square", str(p, "picid"));
		List<Map<String, Object>> first = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : cs.subList(0, Math.min(2, cs.size()))) {
			first.add(map("avatar", commentView(c).get("avatar"), "message", c.get("message")));
		}
		v.put("comments", first);
		v.put("commentCount", cs.size());
		v.put("hot", num(p, "upCount") + num(p, "click1") + num(p, "click2") + num(p, "click3") + cs.size());
		v.put("shareUrl", BASE + "/share/square/" + p.get("picid"));
		return v;
	}

	private List<Map<String, Object>> hotPics() {
		List<Map<String, Object>> hot = sorted(pics, "dateline");
		hot.sort(Comparator.comparingInt((Map<String, Object> p) -> -num(picView(p), "hot")));
		return hot;
	}

	/** orderby hot|new, or eventid, or uid (a user's own photos); rows is an object: pics, plus on page 1 the running events (hot) or the other events (eventid). */
	private void getPicList(Req r) throws Exception {
		String eventid = r.get("eventid");
		Map<String, Object> rows = map();
		List<Map<String, Object>> all;
		boolean first = r.num("pagenum", 1) <= 1;
		if (!eventid.isEmpty()) {
			all = filter(sorted(pics, "dateline"), p -> str(p, "eventid").equals(eventid));
			List<Map<String, Object>> others = filter(sorted(events, "starttime"), e -> !str(e, "eventid").equals(eventid));
			if (first && !others.isEmpty()) {
				rows.put("beforEvents", views(others.subList(0, Math.min(3, others.size())), this::eventView));
			}
		} else if (r.get("orderby").equals("hot")) {
			all = hotPics();
			List<Map<String, Object>> running = filter(sorted(events, "starttime"), e -> num(e, "endtime") > Backend.now());
			if (first && !running.isEmpty()) {
				rows.put("events", views(running, this::eventView));
			}
		} else if (!r.get("uid").isEmpty()) {
			all = filter(sorted(pics, "dateline"), p -> str(p, "uid").equals(r.get("uid")));
		} else {
			all = sorted(pics, "dateline");
		}
		rows.put("pics", views(Backend.page(all, r), this::picView));
		r.ok("rows", rows);
	}

	private void getPicById(Req r) throws Exception {
		Map<String, Object> p = find(pics, "picid", r.get("picid"));
		if (p == null) {
			r.fail(10012);
		} else {
			r.ok("entity", picView(p));
		}
	}

	private void publishPic(Req r) throws Exception {
		Map<String, Object> u = find(users, "uid", r.get("uid"));
		String eventid = r.get("eventid").isEmpty() ? "0" : r.get("eventid");
		if (u == null) {
			r.fail(10001);
		} else if (r.get("imgUrl").isEmpty()) {
			r.fail(10006);
		} else if (!eventid.equals("0") && find(events, "eventid", eventid) == null) {
			r.fail(10012);
		} else {
			Map<String, Object> p = map("picid", nextId(pics, "picid"), "uid", u.get("uid"), "eventid", Integer.parseInt(eventid),
					"filepath", r.get("imgUrl"), "scale", r.get("scale").isEmpty() ? "1" : r.get("scale"), "title", r.get("content"),
					"tags", r.get("tags"), "canMatch", "1".equals(r.get("canMatch")) ? 1 : 0, "dateline", Backend.now(),
					"upCount", 0, "click1", 0, "click2", 0, "click3", 0);
			pics.add(p);
			r.ok("picid", p.get("picid"), "shareUrl", BASE + "/share/square/" + p.get("picid"));
		}
	}

	/** /event/delPic/{ts}/{token}/{IMEI}/{uid}/{picid}, /blog/delBlog/…/{uid}/{blogid}: the owner removes it. */
	private void delete(Req r, List<Map<String, Object>> list, String key) throws Exception {
		Map<String, Object> m = find(list, key, r.last(1));
		if (m == null) {
			r.fail(10012);
		} else if (!str(m, "uid").equals(r.last(2))) {
			r.fail(10001);
		} else {
			list.remove(m);
			r.ok();
		}
	}

	/** How well the user (selfie imgUrl) matches the photo picid: by the elements of both signs, varied by the two photos. */
	private void match(Req r) throws Exception {
		Map<String, Object> u = find(users, "uid", r.get("uid")), p = find(pics, "picid", r.get("picid"));
		if (u == null) {
			r.fail(10001);
			return;
		}
		if (p == null) {
			r.fail(10012);
			return;
		}
		Map<String, Object> pu = find(users, "uid", r.get("puid").isEmpty() ? str(p, "uid") : r.get("puid"));
		int a = Arrays.asList(SIGNS).indexOf(sign(u)), b = Arrays.asList(SIGNS).indexOf(sign(pu));
		int base = a < 0 || b < 0 ? 70 : a % 4 == b % 4 ? 90 : (a + b) % 2 == 0 ? 80 : 65;
		int value = Math.min(99, base + Math.floorMod((r.get("imgUrl") + str(p, "filepath")).hashCode(), 10));
		String result = "";
		for (Map<String, Object> t : matchTexts) {
			if (value >= num(t, "min")) {
				result = str(t, "text");
				break;
			}
		}
		Map<String, Object> m = map("mid", nextId(matches, "mid"), "uid", u.get("uid"), "puid", str(pu, "uid"), "picid", p.get("picid"),
				"imgUrl", r.get("imgUrl"), "pimgUrl", p.get("filepath"), "matchValue", value + "%", "matchResult", result);
		matches.add(m);
		r.ok("mid", m.get("mid"), "matchValue", m.get("matchValue"), "matchResult", result, "shareUrl", BASE + "/share/match/" + m.get("mid"));
	}

	private void getMatchResult(Req r) throws Exception {
		Map<String, Object> m = find(matches, "mid", r.last(1));
		if (m == null) {
			r.fail(10012);
			return;
		}
		Map<String, Object> u = find(users, "uid", str(m, "uid")), pu = find(users, "uid", str(m, "puid"));
		r.ok("entity", map("mid", m.get("mid"), "username", str(u, "username"), "avatar", str(u, "avatar"), "imgUrl", m.get("imgUrl"),
				"pusername", str(pu, "username"), "pavatar", str(pu, "avatar"), "pimgUrl", m.get("pimgUrl"),
				"matchValue", m.get("matchValue"), "matchResult", m.get("matchResult")));
	}

	// ================================================================== watermark shop

	/** A pack as the shop lists it: the zip's address and size (KB), and how many watermarks it holds. */
	private Map<String, Object> resView(Map<String, Object> w) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(w);
		v.keySet().removeAll(Arrays.asList("zip", "imgs", "days"));
		v.put("downloadUrl", "http://uploads.example/" + str(w, "zip"));
		v.put("num", list(w, "imgs").size());
		v.put("size", (int) Math.max(1, (new File(Backend.DATA, str(w, "zip")).length() + 1023) / 1024));
		return v;
	}

	/** The watermarks of a pack: rows of {url}. */
	private void resDetail(Req r) throws Exception {
		Map<String, Object> w = find(res, "resid", r.get("resid"));
		if (w == null) {
			r.fail(10012);
			return;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object url : (List<?>) w.get("imgs")) {
			rows.add(map("url", url));
		}
		r.ok("rows", rows);
	}

	// ================================================================== messages, feedback, blogs, uploads

	private void notice(Map<String, Object> to, Map<String, Object> from, String type, String title, String desc, String idtype, String id) {
		notices.add(map("id", nextId(notices, "id"), "uid", to.get("uid"), "fromUid", from.get("uid"), "username", from.get("username"),
				"avatar", from.get("avatar"), "type", type, "title", title, "desc", desc, "idtype", idtype, "objectId", id, "dateline", Backend.now()));
	}

	/** /common/pushMsg/{token}/{timestamp}/{puid}/{uid}/{idtype}/{id}: a message from uid to puid. */
	private void pushMsg(Req r) throws Exception {
		Map<String, Object> to = find(users, "uid", r.last(4)), from = find(users, "uid", r.last(3));
		if (to == null || from == null) {
			r.fail(10008);
			return;
		}
		notice(to, from, r.get("type").isEmpty() ? "system" : r.get("type"), r.get("title"), r.get("desc"), r.last(2), r.last(1));
		r.ok();
	}

	private void getNotification(Req r) throws Exception {
		r.ok("rows", Backend.page(filter(sorted(notices, "dateline"), n -> str(n, "uid").equals(r.get("uid"))
				&& (r.get("type").isEmpty() || str(n, "type").equals(r.get("type")))), r));
	}

	/** One message by id, or all of a user's messages of a type. */
	private void delNotification(Req r) throws Exception {
		notices.removeIf(n -> r.get("id").isEmpty() ? str(n, "uid").equals(r.get("uid")) && str(n, "type").equals(r.get("type"))
				: str(n, "id").equals(r.get("id")));
		r.ok();
	}

	/** /common/saveFeedback/{IMEI}/{uid}: read back by /common/getFeedback/{IMEI}/{uid}: this device's, and this user's where uid isn't "0". */
	private void saveFeedback(Req r) throws Exception {
		if (r.get("message").isEmpty()) {
			r.fail(10006);
			return;
		}
		Map<String, Object> u = find(users, "uid", r.last(1));
		feedback.add(map("deviceId", r.last(2), "uid", r.last(1), "action", 0, "username", r.get("username"),
				"avatar", str(u, "avatar"), "message", r.get("message"), "dateline", Backend.now()));
		r.ok();
	}

	private Map<String, Object> blogView(Map<String, Object> b) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(b);
		v.put("avatar", str(find(users, "uid", str(b, "uid")), "avatar"));
		v.put("commentCount", commentsOf("blog", str(b, "blogid")).size());
		// the user centre's pager (UserCenterPublishAdapter) reads message, pic and hot
		v.put("message", b.get("content"));
		v.put("pic", b.get("imgUrl"));
		v.put("hot", num(b, "upCount") + num(v, "commentCount"));
		return v;
	}

	private void publishBlog(Req r) throws Exception {
		if (find(users, "uid", r.get("uid")) == null) {
			r.fail(10001);
		} else if (r.get("content").isEmpty() && r.get("imgUrl").isEmpty()) {
			r.fail(10006);
		} else {
			Map<String, Object> b = map("blogid", nextId(blogs, "blogid"), "uid", Integer.parseInt(r.get("uid")), "username", r.get("username"),
					"imgUrl", r.get("imgUrl"), "content", r.get("content"), "tag", r.get("tag"), "classid", r.get("classid"),
					"dateline", Backend.now(), "upCount", 0);
			blogs.add(b);
			r.ok("blogid", b.get("blogid"));
		}
	}

	private void getBlogById(Req r) throws Exception {
		Map<String, Object> b = find(blogs, "blogid", r.get("blogid"));
		if (b == null) {
			r.fail(10012);
		} else {
			r.ok("entity", blogView(b));
		}
	}

	/** A token of the shape qiniu-android-sdk parses (access key : signature : url-safe base64 of scope and deadline). */
	private void getUploadToken(Req r) throws Exception {
		String policy = json(map("scope", "starsign", "deadline", Backend.now() + 3600));
		// The middle part is random hex and the access key is the fixed word "stub", whereas a
		// real Qiniu upload token carries the URL-safe base64 of an HMAC-SHA1 of the encoded
		// policy under the account's secret key; this token has only the shape of one, not a
		// signature that Qiniu can verify.
		r.ok("token", "stub:" + Long.toHexString(random.nextLong()) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes("UTF-8")));
	}

	// ================================================================== web pages

	/** /share/{idtype}/{id} and /share/luck/{sign 1-12}/{today|tomorrow|week|month|year}: data/pages/share.html filled in. */
	@SuppressWarnings("unchecked")
	private void sharePage(Req r) throws Exception {
		String kind = r.seg[1], id = r.seg[2], title = null, text = "", img = "";
		if (kind.equals("luck") && id.matches("([1-9]|1[0-2])") && r.seg.length > 3) {
			String sign = SIGNS[Integer.parseInt(id) - 1];
			Map<String, Object> s = (Map<String, Object>) luck.get(sign);
			LocalDate day = LocalDate.now(ZONE).plusDays(r.seg[3].equals("tomorrow") ? 1 : 0);
			title = sign + "运势";
			if (r.seg[3].equals("today") || r.seg[3].equals("tomorrow")) {
				text = str(day(s, Integer.parseInt(id) - 1, day), "content");
			} else if (s.get(r.seg[3]) != null) {
				for (Map<String, Object> row : list(s, r.seg[3])) {
					text += str(row, "title") + "：" + str(row, "content") + " ";
				}
			}
		} else if (kind.equals("square") && find(pics, "picid", id) != null) {
			Map<String, Object> p = picView(find(pics, "picid", id));
			title = str(p, "username") + "的照片";
			text = str(p, "title");
			img = str(p, "filepath");
		} else if (kind.equals("match") && find(matches, "mid", id) != null) {
			Map<String, Object> m = find(matches, "mid", id);
			title = "爱情匹配度 " + str(m, "matchValue");
			text = str(m, "matchResult");
			img = str(m, "pimgUrl");
		} else if (kind.equals("poll") && find(polls, "pid", id) != null) {
			Map<String, Object> p = find(polls, "pid", id);
			title = str(p, "subject");
			text = str(p, "description");
			img = str(p, "coverImg");
		} else if (item(kind, id) != null) {
			Map<String, Object> it = item(kind, id);
			title = str(it, "title");
			text = it.containsKey("text") ? str(it, "text") : str(it, "description");
			img = str(it, "coverImg");
		}
		if (title == null) {
			r.notFound();
			return;
		}
		String page = Backend.text("pages/share.html");
		if (img.isEmpty()) {
			page = page.replaceAll("(?m)^.*\\{\\{img}}.*\\n", "");
		}
		r.html(page.replace("{{title}}", esc(title)).replace("{{text}}", esc(text)).replace("{{img}}", esc(img)));
	}

	// ================================================================== helpers (Older uses them too)

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String json(Object o) {
		try {
			return Backend.JSON.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String k) {
		return (List<Map<String, Object>>) m.get(k);
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
		for (Map<String, Object> m : list) {
			if (str(m, key).equals(id)) {
				return m;
			}
		}
		return null;
	}

	static List<Map<String, Object>> filter(List<Map<String, Object>> list, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (p.test(m)) {
				out.add(m);
			}
		}
		return out;
	}

	/** Newest first by the time field (then by order of adding, newest first). */
	static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String time) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
		Collections.reverse(out);
		out.sort(Comparator.comparingInt((Map<String, Object> m) -> -num(m, time)));
		return out;
	}

	static List<Map<String, Object>> views(List<Map<String, Object>> list, Function<Map<String, Object>, Map<String, Object>> view) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			out.add(view.apply(m));
		}
		return out;
	}

	static int nextId(List<Map<String, Object>> list, String key) {
		int max = 0;
		for (Map<String, Object> m : list) {
			max = Math.max(max, num(m, key));
		}
		return max + 1;
	}
}
