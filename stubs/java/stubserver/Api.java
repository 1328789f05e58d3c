/*
 * Dispatches each parsed request by its "cmd" to a handler that reads and changes the shared
 * State, and builds the reply with Reply, so each answer comes only from the State and the
 * request. Req.str looks a field up under several spellings: first in "params", then at the top
 * level, then in any other nested object. Handlers check their input and return a result "1" reply
 * before they change the State. Pictures are stored through StubServer, which also supplies the
 * base address used in every link.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the backend's command handlers: one method per "cmd" of R.string.url. Every reply is
 * computed from the State and the request, and carries "result" ("0" success, "1" failure) and
 * "resultNote" as JSON strings.
 */
class Api {

	private final State state;
	private final StubServer server;

	Api(State state, StubServer server) {
		this.state = state;
		this.server = server;
	}

	/** One parsed request: the top-level object and its "params" object (empty when absent). */
	static class Req {
		final JsonObject top;
		final JsonObject params;

		Req(JsonObject top) {
			this.top = top;
			this.params = top.has("params") && top.get("params").isJsonObject()
					? top.getAsJsonObject("params") : new JsonObject();
		}

		boolean has(String name) {
			return str(name) != null;
		}

		/**
		 * The first of the given spellings found in "params", then at the top level, then in any other
		 * object the request carries (a Gson wrapper's payload, addReward's "bookInfo").
		 */
		String str(String... names) {
			for (String n : names) {
				String v = value(params, n);
				if (v == null) {
					v = value(top, n);
				}
				if (v == null) {
					for (Entry<String, JsonElement> e : top.entrySet()) {
						if (e.getValue().isJsonObject() && !"params".equals(e.getKey())) {
							v = value(e.getValue().getAsJsonObject(), n);
							if (v != null) {
								break;
							}
						}
					}
				}
				if (v != null) {
					return v;
				}
			}
			return null;
		}

		private static String value(JsonObject o, String name) {
			JsonElement e = o.get(name);
			return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
		}
	}

	JsonObject handle(Req r) {
		String cmd = r.str("cmd");
		if (cmd == null) {
			return fail("缺少cmd");
		}
		switch (cmd) {
		case "login": return login(r);
		case "Authlogin": return authLogin(r);
		case "register": return register(r);
		case "changePassword": return changePassword(r);
		case "editPassword": return editPassword(r);
		case "editUserInfo": return editUserInfo(r);
		case "uploadPhoto": return uploadPhoto(r);
		case "getSchoolList": return getSchoolList();
		case "checkVersion": return checkVersion(r);
		case "getMianAd": return getMianAd();
		case "getDataAdList": return ok("").add("adTopImages", ads(state.ads.info)).json;
		case "getInfoList": return getInfoList(r);
		case "getAnswer": return getAnswer(r);
		case "getBookDetail": return getBookDetail(r);
		case "getMyCoin": return getMyCoin(r);
		case "payBook": return payBook(r);
		case "bookList": return bookList(r);
		case "authBook": return authBook(r);
		case "infoDirList": return infoDirList(r);
		case "sendTalkToBook": return sendTalkToBook(r);
		case "feedBackBookError": return state.section(r.str("sectionID", "sectionId")) == null ? fail("章节不存在")
				: report(r, "书籍错误 " + r.str("sectionID", "sectionId") + ": " + r.str("feedContent"));
		case "feebBackNoBook": return report(r, "求答案 " + r.str("scanCode", "scanText"));
		case "dataList": return dataList(r);
		case "searchBook2": return search(r, state.books);
		case "searchData2": return search(r, state.materials);
		case "searchRewardList": return searchRewardList(r);
		case "searchTalk": return searchTalk(r);
		case "favourite": return favourite(r);
		case "myFavourite": return myFavourite(r);
		case "sousouList":
		case "sousouList2": return postList(r);
		case "tieziInfo": return tieziInfo(r);
		case "replyTalk": return replyTalk(r);
		case "replyTalkToTalk": return replyTalkToTalk(r);
		case "deleteMyNote": return deleteMyNote(r);
		case "sendTalk": return sendTalk(r);
		case "reward": return reward(r);
		case "getRewardList": return getRewardList(r);
		case "joinReward": return joinReward(r);
		case "addReward": return addReward(r);
		case "getCharge": return getCharge(r);
		default: return fail("未知命令: " + cmd);
		}
	}

	// ---- accounts ----

	private JsonObject login(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		if (u == null) {
			return fail("用户不存在");
		}
		String pass = r.str("passWord", "password");
		if (empty(pass) || !u.passWord.equals(pass)) {
			return fail("密码错误");
		}
		if (r.has("token")) {
			u.token = r.str("token");
		}
		return withUser(ok("登录成功"), u);
	}

	private JsonObject authLogin(Req r) {
		String name = r.str("userName", "username");
		String pass = r.str("passWord", "password");
		if (empty(name)) {
			return fail("缺少用户名");
		}
		State.User u = state.user(name);
		String note = "登录成功";
		if (u == null) {
			u = new State.User();
			u.userName = name;
			u.passWord = pass == null ? "" : pass;
			u.nickName = text(r.str("nickName", "nikeName"));
			u.userIcon = text(r.str("userhead", "userHead", "userIcon"));
			state.users.add(u);
			note = "注册成功";
		} else if (pass != null && !pass.equals(u.passWord)) {
			return fail("密码错误");
		}
		Reply reply = ok(note).put("userIcon", url(u.userIcon)).put("userName", u.userName)
				.put("nikeName", u.nickName).put("nickName", u.nickName).put("grade", u.grade)
				.put("doMain", u.doMain).put("school", u.school).put("score", String.valueOf(u.score));
		return withUser(reply, u);
	}

	private JsonObject register(Req r) {
		String name = r.str("userName", "username");
		String pass = r.str("passWord", "password");
		String bad = checkAccount(name, pass);
		if (bad != null) {
			return fail(bad);
		}
		if (state.user(name) != null) {
			return fail("该用户名已被注册");
		}
		State.User u = new State.User();
		u.userName = name;
		u.passWord = pass;
		u.school = text(r.str("school"));
		u.doMain = text(r.str("doMain"));
		u.grade = text(r.str("grade"));
		u.token = text(r.str("token"));
		state.users.add(u);
		return withUser(ok("注册成功"), u);
	}

	private JsonObject changePassword(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		String pass = r.str("newPassword", "passWord");
		if (u == null) {
			return fail("用户不存在");
		}
		// The code of the last SMS sent to the number proves the request comes from its owner.
		String code = server.lastSmsCode(u.userName);
		if (code == null || !code.equals(r.str("code"))) {
			return fail("验证码不正确");
		}
		String bad = checkAccount(u.userName, pass);
		if (bad != null) {
			return fail(bad);
		}
		u.passWord = pass;
		return ok("密码修改成功").json;
	}

	private JsonObject editPassword(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		String pass = r.str("newPassword");
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.passWord.equals(r.str("oldPasswrod", "oldPassword"))) {
			return fail("原密码错误");
		}
		String bad = checkAccount(u.userName, pass);
		if (bad != null) {
			return fail(bad);
		}
		u.passWord = pass;
		return ok("密码修改成功，请重新登录").json;
	}

	private JsonObject editUserInfo(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		if (u == null) {
			return fail("用户不存在");
		}
		// Fields the request leaves out keep their values; the score is never taken from it.
		if (r.has("nickName")) {
			u.nickName = r.str("nickName");
		}
		if (r.has("school")) {
			u.school = r.str("school");
		}
		if (r.has("grade")) {
			u.grade = r.str("grade");
		}
		if (r.has("doMain")) {
			u.doMain = r.str("doMain");
		}
		if (!empty(r.str("userIcon"))) {
			u.userIcon = r.str("userIcon");
		}
		return withUser(ok("修改成功"), u);
	}

	private JsonObject uploadPhoto(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		if (u == null) {
			return fail("用户不存在");
		}
		String data = r.str("userIcon");
		String name = none(data) ? null : server.storeImage(data);
		if (name == null) {
			return fail("图片格式错误");
		}
		u.userIcon = name;
		return ok("上传成功").put("photoUrl", url(name)).put("userIcon", url(name)).json;
	}

	private JsonObject getSchoolList() {
		JsonArray list = new JsonArray();
		for (State.Province p : state.provinces) {
			JsonArray schools = new JsonArray();
			for (String s : p.schools) {
				schools.add(new Reply().put("categoryName", s).json);
			}
			list.add(new Reply().put("provinceName", p.name).add("schoolList", schools).json);
		}
		return ok("").add("schoolLists", list).json;
	}

	private JsonObject checkVersion(Req r) {
		int installed = toInt(r.str("versionCode"), 0);
		Reply reply = installed < state.version.versionCode ? ok("发现新版本") : ok("当前已是最新版本");
		return reply.put("versionCode", String.valueOf(state.version.versionCode))
				.put("versionName", state.version.versionName)
				.put("downloadAdress", server.base() + "/zx/download.html").json;
	}

	// ---- ads and messages ----

	private JsonObject getMianAd() {
		if (state.ads.splash == null) {
			return fail("暂无广告");
		}
		return ok("").put("adUrl", url(state.ads.splash.image)).json;
	}

	private JsonArray ads(List<State.Ad> ads) {
		JsonArray list = new JsonArray();
		for (State.Ad ad : ads) {
			list.add(new Reply().put("adUrl", server.base() + "/zx/" + ad.link).put("adImage", url(ad.image))
					.put("adTitle", ad.title).json);
		}
		return list;
	}

	private JsonObject getInfoList(Req r) {
		String name = r.str("userName", "username");
		JsonArray list = new JsonArray();
		for (State.Message m : state.messages) {
			if (empty(m.to) || m.to.equals(name)) {
				list.add(new Reply().put("infoTitle", m.title).put("infoSubTitle", m.subTitle).json);
			}
		}
		return ok("").add("infoList", list).json;
	}

	// ---- books ----

	private JsonObject getAnswer(Req r) {
		String viewer = r.str("username", "userName");
		boolean first = "YES".equals(r.str("isReward"));
		int page = toInt(r.str("nowPage", "pageNum"), 1);
		JsonArray recommended = new JsonArray();
		if (first) {
			for (State.Book b : state.books) {
				if (b.recommended) {
					recommended.add(bookJson(b, viewer));
				}
			}
		}
		JsonArray list = new JsonArray();
		for (State.Book b : page(state.books, page, state.answerPageSize)) {
			list.add(bookJson(b, viewer));
		}
		return ok("").put("totalPage", totalPages(state.books.size(), state.answerPageSize))
				.add("adTopImages", first ? ads(state.ads.answer) : new JsonArray())
				.add("adBookList", recommended).add("recommendBook", list).json;
	}

	private JsonObject getBookDetail(Req r) {
		String viewer = r.str("userName", "username");
		State.Book b = state.book(r.str("bookID", "bookId"));
		if (b == null) {
			return fail("书籍不存在");
		}
		JsonArray talks = new JsonArray();
		for (State.BookComment c : b.comments) {
			State.User u = state.user(c.user);
			talks.add(new Reply().put("talkContent", c.content).put("talkDate", c.date)
					.put("talkImageUrl", url(c.image)).put("talkImageIcon", u == null ? "" : url(u.userIcon))
					.put("talkUsername", display(c.user)).json);
		}
		return ok("").add("bookInfo", bookJson(b, viewer)).add("bookTalkList", talks).json;
	}

	private JsonObject getMyCoin(Req r) {
		State.User u = state.user(r.str("uid", "userName", "username"));
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("").put("myCoin", u.score).json;
	}

	private JsonObject payBook(Req r) {
		State.User u = state.user(r.str("username", "userName"));
		State.Book b = state.book(r.str("bookID", "bookId"));
		if (u == null) {
			return failure("用户不存在").put("score", "0").json;
		}
		Reply failed = new Reply().put("result", "1").put("score", String.valueOf(u.score));
		if (b == null) {
			return failed.put("resultNote", "书籍不存在").json;
		}
		if (canRead(b, u.userName)) {
			return ok("已购买").put("score", String.valueOf(u.score)).json;
		}
		if (u.score < b.price) {
			return failed.put("resultNote", "学币不足，请先充值").json;
		}
		u.score -= b.price;
		u.bought.add(b.id);
		return ok("购买成功").put("score", String.valueOf(u.score)).json;
	}

	private JsonObject bookList(Req r) {
		String viewer = r.str("username", "userName");
		State.Book b = state.book(r.str("bookID", "bookId"));
		if (b == null) {
			return failure("书籍不存在").put("authState", "1")
					.put("isFavourite", "1").add("bookSection", new JsonArray()).add("classBook", new JsonArray())
					.add("otherBook", new JsonArray()).json;
		}
		// A material's chapters are all listed in bookSection.
		List<State.Section> main = b.bookSection;
		if (!b.chapters.isEmpty()) {
			main = new ArrayList<State.Section>();
			for (State.Chapter c : b.chapters) {
				main.addAll(c.sections);
			}
		}
		// Web sections go only to the older BookDirActivity ("isAndroid":"0"); the reader opens PDFs alone.
		boolean web = "0".equals(r.str("isAndroid"));
		return ok("").put("authState", canRead(b, viewer) ? "0" : "1")
				.put("isFavourite", isFavourite(viewer, b.id) ? "0" : "1")
				.add("bookSection", sections(main, web)).add("classBook", sections(b.classBook, web))
				.add("otherBook", sections(b.otherBook, web)).json;
	}

	private JsonObject authBook(Req r) {
		State.Book b = state.book(r.str("bookID", "bookId"));
		if (b == null) {
			return fail("书籍不存在");
		}
		return canRead(b, r.str("username", "userName")) ? ok("").json : fail("请先购买本书");
	}

	private JsonObject infoDirList(Req r) {
		String viewer = r.str("username", "userName");
		State.Book b = state.book(r.str("bookId", "bookID"));
		if (b == null) {
			return failure("资料不存在").put("authState", "1")
					.add("infoList", new JsonArray()).json;
		}
		List<State.Chapter> chapters = b.chapters;
		if (chapters.isEmpty()) {
			chapters = new ArrayList<State.Chapter>();
			String[] names = {"章节", "课堂", "其他"};
			List<List<State.Section>> groups = new ArrayList<List<State.Section>>();
			groups.add(b.bookSection);
			groups.add(b.classBook);
			groups.add(b.otherBook);
			for (int i = 0; i < 3; i++) {
				State.Chapter c = new State.Chapter();
				c.name = names[i];
				c.sections = groups.get(i);
				chapters.add(c);
			}
		}
		JsonArray list = new JsonArray();
		for (State.Chapter c : chapters) {
			list.add(new Reply().put("sectionName", c.name).put("sectionID", "").put("sectionId", "")
					.put("sectionURL", "").put("sectionUrl", "").add("sectionList", sections(c.sections, true)).json);
		}
		return ok("").put("authState", canRead(b, viewer) ? "0" : "1").add("infoList", list).json;
	}

	private JsonObject sendTalkToBook(Req r) {
		State.Book b = state.book(r.str("bookID", "bookId"));
		State.User u = state.user(r.str("userName", "username"));
		String content = text(r.str("talkContent")).trim();
		String image = r.str("talkImage");
		if (b == null) {
			return fail("书籍不存在");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (content.isEmpty() && none(image)) {
			return fail("评论内容不能为空");
		}
		String name = picture(image);
		if (name == null) {
			return fail("图片格式错误");
		}
		State.BookComment c = new State.BookComment();
		c.user = u.userName;
		c.content = content;
		c.image = name;
		c.date = now();
		b.comments.add(c);
		return ok("评论成功").json;
	}

	private JsonObject report(Req r, String what) {
		if (state.user(r.str("username", "userName")) == null) {
			return fail("用户不存在");
		}
		System.out.println("[report from " + r.str("username", "userName") + "] " + what);
		return ok("反馈成功").json;
	}

	private JsonObject dataList(Req r) {
		String viewer = r.str("username", "userName");
		int type = toInt(r.str("listType"), -1);
		int size = toInt(r.str("pageSize"), 20);
		// No category: the named user's own 资料 (the ones bought), as 我的资料 asks.
		boolean mine = text(r.str("listType")).isEmpty();
		State.User u = state.user(viewer);
		if (!mine && (type < 0 || type >= state.categories.size())) {
			return failure("没有这个分类").put("totalPage", 1)
					.add("recommendData", new JsonArray()).json;
		}
		List<State.Book> found = new ArrayList<State.Book>();
		for (State.Book b : state.materials) {
			if (mine ? u != null && u.bought.contains(b.id) : b.category == type) {
				found.add(b);
			}
		}
		JsonArray list = new JsonArray();
		for (State.Book b : page(found, toInt(r.str("pageNum", "nowPage"), 1), size)) {
			list.add(bookJson(b, viewer));
		}
		return ok("").put("totalPage", totalPages(found.size(), size)).add("recommendData", list).json;
	}

	// ---- searches ----

	private JsonObject search(Req r, List<State.Book> books) {
		String text = text(r.str("searchText")).trim().toLowerCase(Locale.ROOT);
		String code = code(r.str("scanText", "scanCode"));
		JsonArray list = new JsonArray();
		for (State.Book b : books) {
			boolean byCode = !code.isEmpty() && b.codes.contains(code);
			boolean byText = !text.isEmpty() && (b.name.toLowerCase(Locale.ROOT).contains(text)
					|| b.author.toLowerCase(Locale.ROOT).contains(text));
			if (byCode || byText) {
				list.add(bookJson(b, r.str("username", "userName")));
			}
		}
		return ok(list.size() == 0 ? "没有找到相关的书" : "").add("recommendBook", list).json;
	}

	private JsonObject searchRewardList(Req r) {
		String viewer = r.str("userName", "username");
		String text = text(r.str("searchText")).trim().toLowerCase(Locale.ROOT);
		String code = code(r.str("scanCode", "scanText"));
		JsonArray list = new JsonArray();
		for (State.Reward w : state.rewards) {
			if ((!code.isEmpty() && code.equals(code(w.isbn))) || (!text.isEmpty()
					&& (w.name.toLowerCase(Locale.ROOT).contains(text) || w.author.toLowerCase(Locale.ROOT).contains(text)))) {
				list.add(rewardJson(w, viewer));
			}
		}
		return ok(list.size() == 0 ? "没有找到相关的悬赏" : "").put("totalPage", 1).add("bookList", list).json;
	}

	private JsonObject searchTalk(Req r) {
		String viewer = r.str("username", "userName");
		String word = text(r.str("keyWord", "keyword", "searchText")).trim().toLowerCase(Locale.ROOT);
		JsonArray list = new JsonArray();
		if (!word.isEmpty()) {
			for (State.Post p : newestFirst(state.posts)) {
				if (p.title.toLowerCase(Locale.ROOT).contains(word) || p.content.toLowerCase(Locale.ROOT).contains(word)) {
					list.add(postJson(p, viewer));
				}
			}
		}
		return ok(list.size() == 0 ? "没有找到相关的帖子" : "").put("totalPage", 1).add("tz_list", list)
				.add("tzList", list).json;
	}

	// ---- favourites ----

	private JsonObject favourite(Req r) {
		State.User u = state.user(r.str("username", "userName"));
		String type = r.str("type");
		String stateType = r.str("stateType");
		String id = r.str("ID", "id");
		if (u == null) {
			return fail("用户不存在");
		}
		List<String> favourites;
		if ("0".equals(type)) {
			if (state.post(id) == null) {
				return fail("帖子不存在");
			}
			favourites = u.favouritePosts;
		} else {
			// Books are kept by id, whatever type code the screen sends.
			if (state.book(id) == null) {
				return fail("书籍不存在");
			}
			favourites = u.favouriteBooks;
		}
		if ("0".equals(stateType)) {
			if (!favourites.contains(id)) {
				favourites.add(id);
			}
			return ok("收藏成功").json;
		}
		if ("1".equals(stateType)) {
			favourites.remove(id);
			return ok("已取消收藏").json;
		}
		return fail("未知的收藏操作: " + stateType);
	}

	private JsonObject myFavourite(Req r) {
		State.User u = state.user(r.str("username", "userName"));
		JsonArray answers = new JsonArray();
		JsonArray materials = new JsonArray();
		JsonArray posts = new JsonArray();
		if (u != null) {
			for (String id : u.favouriteBooks) {
				State.Book b = state.book(id);
				if (b != null) {
					(b.category < 0 ? answers : materials).add(bookJson(b, u.userName));
				}
			}
			for (String id : u.favouritePosts) {
				State.Post p = state.post(id);
				if (p != null) {
					posts.add(postJson(p, u.userName));
				}
			}
		}
		Reply reply = u == null ? failure("用户不存在") : ok("");
		return reply.add("answerData", answers).add("favouriteAnswer", answers).add("recommendData", materials)
				.add("tzList", posts).json;
	}

	// ---- posts ----

	private JsonObject postList(Req r) {
		String viewer = r.str("username", "userName");
		String type = text(r.str("listType"));
		int size = toInt(r.str("pageSize"), 20);
		List<State.Post> found = new ArrayList<State.Post>();
		for (State.Post p : newestFirst(state.posts)) {
			if ("0".equals(type) || ("1".equals(type) && p.reward > 0) || ("2".equals(type) && p.user.equals(viewer))) {
				found.add(p);
			}
		}
		JsonArray list = new JsonArray();
		for (State.Post p : page(found, toInt(r.str("pageNum", "nowPage"), 1), size)) {
			list.add(postJson(p, viewer));
		}
		return ok("").put("totalPage", totalPages(found.size(), size)).add("tzList", list).add("tz_list", list).json;
	}

	private JsonObject tieziInfo(Req r) {
		State.Post p = state.post(r.str("tzID", "tzId", "id"));
		if (p == null) {
			return fail("帖子不存在");
		}
		p.views++;
		return details(ok(""), p, r.str("username", "userName"));
	}

	private JsonObject replyTalk(Req r) {
		State.Post p = state.post(r.str("tzId", "tzID"));
		State.User u = state.user(r.str("replyUserName", "userName", "username"));
		String content = text(r.str("replyContent")).trim();
		String image = r.str("replyImage");
		if (p == null) {
			return fail("帖子不存在");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (content.isEmpty() && none(image)) {
			return fail("回复内容不能为空");
		}
		String name = picture(image);
		if (name == null) {
			return fail("图片格式错误");
		}
		State.Comment c = new State.Comment();
		c.id = state.newId();
		c.user = u.userName;
		c.content = content;
		c.image = name;
		c.date = now();
		p.comments.add(c);
		return details(ok("回复成功"), p, u.userName);
	}

	private JsonObject replyTalkToTalk(Req r) {
		String target = r.str("tz_rp_ID", "talkID");
		State.User u = state.user(r.str("replyUserName", "userName", "username"));
		String content = text(r.str("replyContent")).trim();
		if (u == null) {
			return fail("用户不存在");
		}
		if (content.isEmpty()) {
			return fail("回复内容不能为空");
		}
		// A reply to a nested reply goes to the comment that holds it.
		for (State.Post p : state.posts) {
			for (State.Comment c : p.comments) {
				boolean hit = c.id.equals(target);
				for (State.Reply x : c.replies) {
					hit |= x.id.equals(target);
				}
				if (hit) {
					State.Reply x = new State.Reply();
					x.id = state.newId();
					x.user = u.userName;
					x.content = content;
					x.date = now();
					c.replies.add(x);
					return details(ok("回复成功"), p, u.userName);
				}
			}
		}
		return fail("评论不存在");
	}

	private JsonObject deleteMyNote(Req r) {
		State.Post p = state.post(r.str("tzID", "tzId"));
		if (p == null) {
			return fail("帖子不存在");
		}
		if (!p.user.equals(r.str("userName", "username"))) {
			return fail("只能删除自己的帖子");
		}
		state.posts.remove(p);
		for (State.User u : state.users) {
			u.favouritePosts.remove(p.id);
		}
		return ok("删除成功").json;
	}

	private JsonObject sendTalk(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		String title = text(r.str("title", "tzTitle")).trim();
		String content = text(r.str("content", "tzContent")).trim();
		String image = r.str("image", "tzImage");
		int price = toInt(r.str("price", "rewardNum"), 0);
		if (u == null) {
			return fail("用户不存在");
		}
		if (title.isEmpty() || content.isEmpty()) {
			return fail("标题和内容不能为空");
		}
		if (price < 0 || price > u.score) {
			return fail("学币不足，悬赏不能超过余额");
		}
		String name = picture(image);
		if (name == null) {
			return fail("图片格式错误");
		}
		State.Post p = new State.Post();
		p.id = state.newId();
		p.user = u.userName;
		p.title = title;
		p.content = content;
		p.image = name;
		p.reward = price;
		p.date = now();
		state.posts.add(p);
		return ok("发布成功").put("tzID", p.id).put("id", p.id).json;
	}

	private JsonObject reward(Req r) {
		State.User payer = state.user(r.str("username", "userName"));
		State.User to = state.user(r.str("rewardUserName"));
		int amount = toInt(r.str("rewardNum"), 0);
		if (payer == null) {
			return failure("用户不存在").put("score", "0").json;
		}
		Reply failed = new Reply().put("result", "1").put("score", String.valueOf(payer.score));
		if (to == null) {
			return failed.put("resultNote", "被打赏的用户不存在").json;
		}
		if (to == payer) {
			return failed.put("resultNote", "不能打赏自己").json;
		}
		if (amount <= 0) {
			return failed.put("resultNote", "打赏金额无效").json;
		}
		State.Comment comment = null;
		String postId = r.str("tzID", "tzId");
		if (postId != null) {
			State.Post p = state.post(postId);
			if (p == null) {
				return failed.put("resultNote", "帖子不存在").json;
			}
			if (!p.user.equals(payer.userName)) {
				return failed.put("resultNote", "只有楼主可以打赏").json;
			}
			for (State.Comment c : p.comments) {
				if (c.id.equals(r.str("talkID"))) {
					comment = c;
				}
			}
			if (r.has("talkID") && comment == null) {
				return failed.put("resultNote", "评论不存在").json;
			}
			if (comment != null && !comment.user.equals(to.userName)) {
				return failed.put("resultNote", "该评论不是被打赏用户的").json;
			}
			if (comment != null && comment.rewarded) {
				return failed.put("resultNote", "该评论已打赏").json;
			}
		}
		if (payer.score < amount) {
			return failed.put("resultNote", "学币不足，请先充值").json;
		}
		payer.score -= amount;
		to.score += amount;
		if (comment != null) {
			comment.rewarded = true;
		}
		return ok("打赏成功").put("score", String.valueOf(payer.score)).json;
	}

	// ---- 悬赏 ----

	private JsonObject getRewardList(Req r) {
		String viewer = r.str("userName", "username");
		final String order = text(r.str("orderby"));
		List<State.Reward> sorted = new ArrayList<State.Reward>(state.rewards);
		Collections.reverse(sorted);
		Collections.sort(sorted, new Comparator<State.Reward>() {
			@Override
			public int compare(State.Reward a, State.Reward b) {
				if ("2".equals(order)) {
					return b.requesters.size() - a.requesters.size();
				}
				if ("3".equals(order)) {
					return b.money - a.money;
				}
				return b.date.compareTo(a.date);
			}
		});
		JsonArray list = new JsonArray();
		for (State.Reward w : page(sorted, toInt(r.str("nowPage", "pageNum"), 1), 20)) {
			list.add(rewardJson(w, viewer));
		}
		return ok("").put("totalPage", totalPages(sorted.size(), 20)).add("bookList", list).json;
	}

	private JsonObject joinReward(Req r) {
		State.Reward w = state.reward(r.str("bookID", "bookId"));
		State.User u = state.user(r.str("userName", "username"));
		if (w == null) {
			return fail("悬赏不存在");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (w.requesters.contains(u.userName)) {
			return fail("您已参与过该悬赏");
		}
		w.requesters.add(u.userName);
		return ok("参与成功").put("rewardNum", String.valueOf(w.requesters.size())).json;
	}

	private JsonObject addReward(Req r) {
		State.User u = state.user(r.str("userName", "username"));
		String name = text(r.str("bookName")).trim();
		String image = r.str("bookImage");
		if (u == null) {
			return fail("用户不存在");
		}
		if (name.isEmpty()) {
			return fail("请填写书名");
		}
		if (none(image)) {
			return fail("请添加书的照片");
		}
		String picture = server.storeImage(image);
		if (picture == null) {
			return fail("图片格式错误");
		}
		State.Reward w = new State.Reward();
		w.id = state.newId();
		w.name = name;
		w.author = text(r.str("bookAuthor")).trim();
		w.press = text(r.str("bookman", "press")).trim();
		w.isbn = code(r.str("bookISBN", "isbn"));
		w.money = Math.max(0, toInt(r.str("rewardMoney"), 0));
		w.intro = "";
		w.cover = picture;
		w.date = now();
		// The one who asks is the first requester.
		w.requesters.add(u.userName);
		state.rewards.add(w);
		return ok("发布成功").put("bookID", w.id).json;
	}

	// ---- coins ----

	private JsonObject getCharge(Req r) {
		State.User u = state.user(r.str("uid", "userName", "username"));
		int amount = toInt(r.str("amount"), 0);
		if (u == null) {
			return fail("用户不存在");
		}
		if (amount <= 0) {
			return fail("充值金额无效");
		}
		// An order waiting for its payment: nothing here credits coins.
		String orderNo = "zx" + state.newId() + System.currentTimeMillis();
		// This charge's "credential" holds only its object name, unlike a charge created through
		// Ping++, whose credential carries the chosen channel's payment data. The Pingpp stub's
		// createPayment ignores the charge string, so nothing here can complete a payment.
		Map<String, Object> charge = new LinkedHashMap<String, Object>();
		charge.put("id", "ch_" + orderNo);
		charge.put("object", "charge");
		charge.put("created", System.currentTimeMillis() / 1000);
		charge.put("livemode", false);
		charge.put("paid", false);
		charge.put("app", "app_zx_stub");
		charge.put("channel", text(r.str("channel")));
		charge.put("order_no", orderNo);
		charge.put("amount", amount);
		charge.put("currency", "cny");
		charge.put("subject", "学币充值");
		charge.put("body", text(r.str("body")));
		charge.put("client_ip", "127.0.0.1");
		charge.put("metadata", Collections.singletonMap("uid", u.userName));
		charge.put("credential", Collections.singletonMap("object", "credential"));
		state.charges.add(charge);
		return ok("").put("charge", StubServer.GSON.toJson(charge)).put("orderNo", orderNo).json;
	}

	// ---- reply shapes ----

	private JsonObject bookJson(State.Book b, String viewer) {
		String price = String.valueOf(b.price);
		String code = b.codes.isEmpty() ? "" : b.codes.get(0);
		int favourites = 0;
		for (State.User u : state.users) {
			if (u.favouriteBooks.contains(b.id)) {
				favourites++;
			}
		}
		String shop = server.base() + "/zx/shop.html?book=" + b.id;
		return new Reply().put("bookID", b.id).put("bookId", b.id).put("bookName", b.name).put("bookAuthor", b.author)
				.put("bookman", b.press).put("bookIntro", b.intro).put("bookUrl", url(b.cover))
				.put("bookPrice", price).put("price", price).put("score", price).put("buyCount", price)
				.put("buy", canRead(b, viewer)).put("isBuy", canRead(b, viewer))
				.put("favourite", isFavourite(viewer, b.id)).put("favouriteNum", String.valueOf(favourites))
				.put("reward", false).put("rewardNum", "0").put("rewardMoney", "0")
				.put("dangdangAadress", shop + "&shop=dangdang").put("dangndangAadress", shop + "&shop=dangdang")
				.put("realyAdress", shop + "&shop=buy").put("scanText", code)
				.put("listType", b.category < 0 ? "" : String.valueOf(b.category))
				.put("type", b.category < 0 ? "1" : "2").json;
	}

	private JsonObject rewardJson(State.Reward w, String viewer) {
		return new Reply().put("bookID", w.id).put("bookId", w.id).put("bookName", w.name).put("bookAuthor", w.author)
				.put("bookman", w.press).put("bookIntro", w.intro).put("bookUrl", url(w.cover))
				.put("bookPrice", "0").put("price", "0").put("score", "0").put("buyCount", "0")
				.put("buy", false).put("isBuy", false).put("favourite", false).put("favouriteNum", "0")
				.put("reward", viewer != null && w.requesters.contains(viewer))
				.put("rewardNum", String.valueOf(w.requesters.size())).put("rewardMoney", String.valueOf(w.money))
				.put("bookISBN", w.isbn).put("scanText", w.isbn).put("date", w.date)
				.put("dangdangAadress", "").put("dangndangAadress", "").put("realyAdress", "").json;
	}

	private JsonArray sections(List<State.Section> list, boolean web) {
		JsonArray array = new JsonArray();
		for (State.Section s : list) {
			if (s.html && !web) {
				continue;
			}
			String link = server.base() + "/zx/files/sec-" + s.id + (s.html ? ".html" : ".pdf");
			array.add(new Reply().put("sectionName", s.name).put("sectionID", s.id).put("sectionId", s.id)
					.put("sectionURL", link).put("sectionUrl", link).add("sectionList", new JsonArray()).json);
		}
		return array;
	}

	private JsonObject postJson(State.Post p, String viewer) {
		State.User u = state.user(p.user);
		String icon = u == null ? "" : url(u.userIcon);
		String favourite = isFavouritePost(viewer, p.id) ? "0" : "1";
		String reward = String.valueOf(p.reward);
		return new Reply().put("tzID", p.id).put("id", p.id).put("tzTitle", p.title).put("tzContent", p.content)
				.put("tzSubtitle", p.content.length() > 20 ? p.content.substring(0, 20) : p.content)
				.put("tzDate", p.date).put("tzUsername", display(p.user)).put("tzuid", p.user).put("memberId", p.user)
				.put("tzReplyNum", String.valueOf(p.comments.size())).put("tzOpenNum", String.valueOf(p.views))
				.put("tzImageUrl", icon).put("tzImageIcon", icon).put("tzImage", url(p.image))
				.put("tzMoneyNum", reward).put("rewardNum", reward).put("sendReward", reward)
				.put("tzIsFavourite", favourite).put("state", favourite)
				.put("top", p.top).put("my", p.user.equals(viewer)).json;
	}

	/** tieziInfo's shape: tzInfo (with the author's tzUserInfor) and talkList. */
	private JsonObject details(Reply reply, State.Post p, String viewer) {
		JsonObject info = postJson(p, viewer);
		info.add("tzUserInfor", userInfor(p.user));
		JsonArray talks = new JsonArray();
		for (State.Comment c : p.comments) {
			JsonArray replies = new JsonArray();
			for (State.Reply x : c.replies) {
				replies.add(talk(x.id, x.user, x.content, "", x.date, viewer).add("talkedList", new JsonArray())
						.put("talkReplyNum", "0").put("whetherOffer", false).json);
			}
			talks.add(talk(c.id, c.user, c.content, c.image, c.date, viewer).add("talkedList", replies)
					.put("talkReplyNum", String.valueOf(c.replies.size())).put("whetherOffer", c.rewarded).json);
		}
		return reply.add("tzInfo", info).add("talkList", talks).json;
	}

	private Reply talk(String id, String user, String content, String image, String date, String viewer) {
		State.User u = state.user(user);
		return new Reply().put("talkID", id).put("talkUid", user).put("talkUsername", display(user))
				.put("talkUserNickName", display(user)).put("talkContent", content).put("talkDate", date)
				.put("talkImageIcon", u == null ? "" : url(u.userIcon)).put("talkImageUrl", url(image))
				.put("isMy", user.equals(viewer)).put("isTop", false).add("talkUserInfor", userInfor(user));
	}

	private JsonObject userInfor(String name) {
		State.User u = state.user(name);
		if (u == null) {
			return new Reply().put("userIcon", "").put("tzUsername", name).put("doMain", "").put("grade", "")
					.put("nickName", name).put("score", "0").put("school", "").json;
		}
		return new Reply().put("userIcon", url(u.userIcon)).put("tzUsername", display(name)).put("doMain", u.doMain)
				.put("grade", u.grade).put("nickName", display(name)).put("score", String.valueOf(u.score))
				.put("school", u.school).json;
	}

	private JsonObject withUser(Reply reply, State.User u) {
		JsonObject info = new Reply().put("userName", u.userName).put("userIcon", url(u.userIcon))
				.put("nickName", u.nickName).put("school", u.school).put("grade", u.grade)
				.put("doMain", u.doMain).put("score", u.score).json;
		return reply.add("userinfo", info).add("userInfo", info.deepCopy()).json;
	}

	// ---- helpers ----

	private boolean canRead(State.Book b, String viewer) {
		State.User u = state.user(viewer);
		return b.price == 0 || (u != null && u.bought.contains(b.id));
	}

	private boolean isFavourite(String viewer, String bookId) {
		State.User u = state.user(viewer);
		return u != null && u.favouriteBooks.contains(bookId);
	}

	private boolean isFavouritePost(String viewer, String postId) {
		State.User u = state.user(viewer);
		return u != null && u.favouritePosts.contains(postId);
	}

	private String display(String name) {
		State.User u = state.user(name);
		return u == null || empty(u.nickName) ? name : u.nickName;
	}

	/** A stored picture's address: a file name under /zx/files/, or an outside URL as it is. */
	private String url(String name) {
		if (empty(name)) {
			return "";
		}
		return name.startsWith("http") ? name : server.base() + "/zx/files/" + name;
	}

	private static List<State.Post> newestFirst(List<State.Post> posts) {
		List<State.Post> list = new ArrayList<State.Post>(posts);
		Collections.reverse(list);
		Collections.sort(list, new Comparator<State.Post>() {
			@Override
			public int compare(State.Post a, State.Post b) {
				return b.date.compareTo(a.date);
			}
		});
		return list;
	}

	/** Pages count from 1; page 0 (the older screens' first page) is page 1. */
	private static <T> List<T> page(List<T> list, int page, int size) {
		int from = (Math.max(page, 1) - 1) * size;
		if (size <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static int totalPages(int count, int size) {
		return Math.max(1, (count + size - 1) / Math.max(size, 1));
	}

	private static String checkAccount(String name, String pass) {
		if (empty(name) || !(name.matches("1\\d{10}") || name.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))) {
			return "用户名必须是手机号或邮箱";
		}
		if (pass == null || !pass.matches("[0-9A-Za-z]{6,16}")) {
			return "密码必须由6-16位数字或英文字母组成";
		}
		return null;
	}

	/** The integer part of a number text ("15.50" is 15). */
	static int toInt(String s, int otherwise) {
		if (s == null) {
			return otherwise;
		}
		s = s.trim();
		if (s.contains(".")) {
			s = s.substring(0, s.indexOf('.'));
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String code(String s) {
		return text(s).replace("-", "").replace(" ", "").trim();
	}

	private static boolean none(String image) {
		return image == null || image.trim().isEmpty() || "null".equals(image.trim());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** An optional picture: "" when none was sent, else its stored name, or null if it is not Base64. */
	private String picture(String image) {
		return none(image) ? "" : server.storeImage(image);
	}

	private static Reply ok(String note) {
		return new Reply().put("result", "0").put("resultNote", note);
	}

	static JsonObject fail(String note) {
		return failure(note).json;
	}

	private static Reply failure(String note) {
		return new Reply().put("result", "1").put("resultNote", note);
	}

	/** A reply object built in one chain. */
	static class Reply {
		final JsonObject json = new JsonObject();

		Reply put(String key, String value) {
			json.addProperty(key, value == null ? "" : value);
			return this;
		}

		Reply put(String key, int value) {
			json.add(key, new JsonPrimitive(value));
			return this;
		}

		Reply put(String key, boolean value) {
			json.addProperty(key, value);
			return this;
		}

		Reply add(String key, JsonElement value) {
			json.add(key, value);
			return this;
		}
	}
}
