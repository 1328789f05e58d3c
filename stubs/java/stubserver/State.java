package stubserver;


import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's database: the server's whole state, held in memory. It is loaded
 * from stubs/data/seed.json (the field names below are that file's keys) and then changed only
 * by the commands.
 */
class State {

	static class User {
		String userName, passWord, nickName = "", school = "", grade = "", doMain = "", userIcon = "", token = "";
		int score;
		List<String> bought = new ArrayList<String>();
		List<String> favouriteBooks = new ArrayList<String>();
		List<String> favouritePosts = new ArrayList<String>();
	}

	static class Section {
		String id, name;
		boolean html;
	}

	static class Chapter {
		String name;
		List<Section> sections = new ArrayList<Section>();
	}

	static class BookComment {
		String user, content, image = "", date;
	}

	/** An answer book (category -1) or a 资料 material (category 0..n-1). */
	static class Book {
		String id, name, author, press, intro, cover;
		int price;
		int category = -1;
		boolean recommended;
		List<String> codes = new ArrayList<String>();
		List<BookComment> comments = new ArrayList<BookComment>();
		List<Section> bookSection = new ArrayList<Section>();
		List<Section> classBook = new ArrayList<Section>();
		List<Section> otherBook = new ArrayList<Section>();
		List<Chapter> chapters = new ArrayList<Chapter>();
	}

	/** A 悬赏: students asking for a book's answers. */
	static class Reward {
		String id, name, author, press, isbn, intro, cover, date;
		int money;
		List<String> requesters = new ArrayList<String>();
	}

	static class Reply {
		String id, user, content, date;
	}

	static class Comment {
		String id, user, content, image = "", date;
		boolean rewarded;
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Post {
		String id, user, title, content, image = "", date;
		int reward, views;
		boolean top;
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Ad {
		String image, link, title = "";
	}

	static class Ads {
		Ad splash;
		List<Ad> answer = new ArrayList<Ad>();
		List<Ad> info = new ArrayList<Ad>();
	}

	static class Province {
		String name;
		List<String> schools = new ArrayList<String>();
	}

	static class Message {
		String to, title, subTitle;
	}

	static class Page {
		String title, body;
	}

	static class Version {
		int versionCode;
		String versionName;
	}

	Version version;
	int answerPageSize = 4;
	List<String> categories = new ArrayList<String>();
	List<User> users = new ArrayList<User>();
	List<Book> books = new ArrayList<Book>();
	List<Book> materials = new ArrayList<Book>();
	List<Reward> rewards = new ArrayList<Reward>();
	Ads ads = new Ads();
	List<Province> provinces = new ArrayList<Province>();
	List<Message> messages = new ArrayList<Message>();
	List<Post> posts = new ArrayList<Post>();
	Map<String, Page> pages = new LinkedHashMap<String, Page>();

	// Made by the commands, never seeded.
	transient List<Map<String, Object>> charges = new ArrayList<Map<String, Object>>();
	transient int nextId = 5000;

	static State load(File dataDir) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
				StandardCharsets.UTF_8);
		return StubServer.GSON.fromJson(text, State.class);
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	User user(String name) {
		if (name == null) {
			return null;
		}
		for (User u : users) {
			if (u.userName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** An answer book or a material. */
	Book book(String id) {
		for (Book b : books) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		for (Book b : materials) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	Reward reward(String id) {
		for (Reward r : rewards) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	Post post(String id) {
		for (Post p : posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The section with this id, in any book or material. */
	Section section(String id) {
		List<Book> all = new ArrayList<Book>(books);
		all.addAll(materials);
		for (Book b : all) {
			for (Section s : sectionsOf(b)) {
				if (s.id.equals(id)) {
					return s;
				}
			}
		}
		return null;
	}

	static List<Section> sectionsOf(Book b) {
		List<Section> list = new ArrayList<Section>(b.bookSection);
		list.addAll(b.classBook);
		list.addAll(b.otherBook);
		for (Chapter c : b.chapters) {
			list.addAll(c.sections);
		}
		return list;
	}
}
