/*
 * Serves the survey API over HTTPS on localhost under PATH, using the keystore named by the
 * javax.net.ssl.trustStore properties as its own key, with the surveys and version read from
 * surveys.json. One synchronized handler routes each request. An empty path gets plain text, and
 * the getmessage and getresult paths get HTML pages built from a user's messages or submissions.
 * Every other path goes to call, which reads the POSTed form and replies with JSON whose
 * responsestatus is 1 or 99, or 404 for an unknown path. Users, device bindings, settings and
 * submissions live only in maps of the object, and uids are numbered by registration count.
 */
package surveyserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Mobile Survey server, the PHP back end behind DataManager.getEndpoint(), which
 * can't be had here. It serves the calls of ../shared/API.md over HTTPS on localhost, with the
 * certificate in the keystore that the test JVM trusts (javax.net.ssl.trustStore). The surveys and
 * the newest app version come from stubs/server/surveys.json; users, device bindings, settings and
 * submissions live in memory. There is no mail server: a mail is written to the log instead and kept
 * as a message of its user.
 */
public class SurveyServer {

	public static final String PATH = "/survey_dev/index.php";
	static final int SUCCESS = 1, FAIL = 99;
	static final int TEXT = 1, MC = 2;

	static class Data {
		String version;
		Survey[] surveys;
	}

	static class Survey {
		int id;
		String code, title, next;
		Question[] questions;
	}

	static class Question {
		int question_no, type;
		String question;
		Answer[] answers;
	}

	/** An option of a MC question; the one answer of a TEXT question holds its model answer in title. */
	static class Answer {
		int id;
		String answer_no, title;
		boolean is_correct;
	}

	/** One entry of the "answers" field of /survey/submit. */
	static class Submitted {
		int question_no;
		String answer_no, input;
	}

	static class User {
		String uid, studentId, password, email, pushId;
		Map<String, String> settings = new HashMap<>();
		List<String> messages = new ArrayList<>();
		/** survey id -> question_no -> the answer given */
		Map<Integer, Map<Integer, Submitted>> submissions = new LinkedHashMap<>();
	}

	private final Gson gson = new Gson();
	private final Data data;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> devices = new HashMap<>();
	private final HttpsServer server;

	public SurveyServer(int port) throws Exception {
		try (Reader in = new FileReader("stubs/server/surveys.json", StandardCharsets.UTF_8)) {
			data = gson.fromJson(in, Data.class);
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** The URL to set as the app's "endpoint". */
	public String getEndpoint() {
		return "https://localhost:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/** The push ID that SetRegisterID last stored for this user. */
	public synchronized String getPushId(String uid) {
		return users.get(uid).pushId;
	}

	/** The value of a setting that /user/setting stored for this user. */
	public synchronized String getSetting(String uid, String key) {
		return users.get(uid).settings.get(key);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String reply;
		int status = 200;
		String type = "application/json";
		if (path.isEmpty()) {
			reply = "Mobile Survey";
			type = "text/plain";
		} else if (path.startsWith("/survey/getmessage/")) {
			type = "text/html";
			reply = messagePage(users.get(path.substring("/survey/getmessage/".length())));
		} else if (path.startsWith("/survey/getresult/")) {
			type = "text/html";
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			reply = resultPage(users.get(query.get("uid")), survey(path.substring("/survey/getresult/".length()), null),
					query.get("qno"));
		} else {
			Object result = call(path, form);
			reply = result == null ? null : gson.toJson(result);
		}
		if (reply == null) {
			status = 404;
			reply = "<html><body>Not found</body></html>";
			type = "text/html";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The reply to one POSTed action, or null for an unknown path. */
	private Object call(String path, Map<String, String> form) {
		switch (path) {
			case "/user/login":
				return login(form);
			case "/user/register":
				return register(form);
			case "/user/forgetpwd":
				return forgetPwd(form.get("email"));
		}
		User user = users.get(form.get(path.equals("/survey/SetRegisterID") ? "id" : "uid"));
		if (user == null) {
			return fail("Your account was not found. Please log in again.");
		}
		switch (path) {
			case "/user/logout":
				devices.remove(form.get("device_id"), user.uid);
				return reply(null);
			case "/user/setting":
				user.settings.put(form.get("key"), form.get("value"));
				return reply(null);
			case "/survey/SetRegisterID":
				user.pushId = form.get("rid");
				return reply(null);
			case "/survey/available":
			case "/survey/my":
				List<Object> list = new ArrayList<>();
				for (Survey survey : data.surveys) {
					if (user.submissions.containsKey(survey.id) == path.equals("/survey/my")) {
						list.add(map("id", survey.id, "title", survey.title));
					}
				}
				return reply(list);
		}
		Survey survey = survey(form.get("id"), form.get("code"));
		if (survey == null) {
			return fail("The survey does not exist.");
		}
		Map<Integer, Submitted> submitted = user.submissions.get(survey.id);
		switch (path) {
			case "/survey/do":
				return submitted != null ? fail("You have already taken this survey.") : reply(questions(survey, null));
			case "/survey/submit":
				if (submitted != null) {
					return fail("You have already taken this survey.");
				}
				submitted = new HashMap<>();
				for (Submitted answer : gson.fromJson(form.get("answers"), Submitted[].class)) {
					submitted.put(answer.question_no, answer);
				}
				user.submissions.put(survey.id, submitted);
				return reply(map("next_question", survey.next));
			case "/survey/result":
				return submitted == null ? fail("You have not taken this survey.") : reply(questions(survey, submitted));
		}
		return null;
	}

	private Object login(Map<String, String> form) {
		User user;
		if (form.containsKey("student_id")) {
			user = userBy(form.get("student_id"), null);
			if (user == null || !user.password.equals(form.get("password"))) {
				return fail("Wrong student ID or password.");
			}
			devices.put(form.get("device_id"), user.uid);
		} else {
			user = users.get(devices.get(form.get("device_id")));
			if (user == null) {
				return fail("This device is not logged in to any account.");
			}
		}
		return userReply(user);
	}

	private Object register(Map<String, String> form) {
		String studentId = form.get("student_id");
		if (studentId == null || studentId.isEmpty()) {
			return fail("Please enter the student ID.");
		}
		if (userBy(studentId, null) != null) {
			return fail("The student ID " + studentId + " is already registered.");
		}
		User user = new User();
		user.uid = String.valueOf(users.size() + 1);
		user.studentId = studentId;
		user.password = form.get("password");
		user.email = form.get("email");
		user.messages.add("Welcome to Mobile Survey, " + studentId + "!");
		users.put(user.uid, user);
		devices.put(form.get("device_id"), user.uid);
		return userReply(user);
	}

	private Object forgetPwd(String email) {
		User user = userBy(null, email);
		if (user == null) {
			return fail("No account has the email " + email + ".");
		}
		String mail = "Your Mobile Survey password is " + user.password + ".";
		System.out.println("[survey server] mail to " + email + ": " + mail);
		user.messages.add(mail);
		return reply(null);
	}

	private User userBy(String studentId, String email) {
		for (User user : users.values()) {
			if (user.studentId.equals(studentId) || user.email != null && user.email.equals(email)) {
				return user;
			}
		}
		return null;
	}

	private Survey survey(String id, String code) {
		for (Survey survey : data.surveys) {
			if (String.valueOf(survey.id).equals(id) || survey.code.equals(code)) {
				return survey;
			}
		}
		return null;
	}

	/**
	 * The survey with its questions: for /survey/do without marks and model answers, for
	 * /survey/result with this user's answers and their marks.
	 */
	private Map<String, Object> questions(Survey survey, Map<Integer, Submitted> submitted) {
		List<Object> questions = new ArrayList<>();
		for (Question question : survey.questions) {
			Submitted given = submitted == null ? null : submitted.get(question.question_no);
			boolean right = correct(question, given);
			List<Object> answers = new ArrayList<>();
			for (Answer answer : question.answers) {
				Map<String, Object> a = map("id", answer.id, "answer_no", answer.answer_no);
				if (question.type == MC || submitted != null) {
					a.put("title", answer.title);
				}
				if (submitted != null) {
					boolean mine = given != null && answer.answer_no.equals(given.answer_no);
					a.put("is_correct", question.type == MC ? answer.is_correct : right);
					a.put("is_select", mine);
					a.put("input", question.type != MC && given != null ? given.input : null);
				}
				answers.add(a);
			}
			Map<String, Object> q = map("question_no", question.question_no, "question", question.question,
					"type", question.type, "answers", answers);
			if (submitted != null) {
				q.put("is_correct", right);
			}
			questions.add(q);
		}
		return map("id", survey.id, "title", survey.title, "questions", questions);
	}

	/**
	 * MC: the chosen option is the right one. TEXT: the text is the model answer, case and outer
	 * spaces aside. OPEN_END: anything was typed.
	 */
	static boolean correct(Question question, Submitted given) {
		if (given == null) {
			return false;
		}
		if (question.type == MC) {
			for (Answer answer : question.answers) {
				if (answer.answer_no.equals(given.answer_no)) {
					return answer.is_correct;
				}
			}
			return false;
		}
		String input = given.input == null ? "" : given.input.trim();
		return question.type == TEXT ? input.equalsIgnoreCase(question.answers[0].title.trim()) : !input.isEmpty();
	}

	private String messagePage(User user) {
		if (user == null) {
			return null;
		}
		StringBuilder page = new StringBuilder("<html><head><title>Messages</title></head><body><h1>Messages</h1><ul>");
		for (String message : user.messages) {
			page.append("<li>").append(html(message)).append("</li>");
		}
		return page.append("</ul></body></html>").toString();
	}

	/** Question qno of the survey: this user's answer, the right one, and the mark. */
	private String resultPage(User user, Survey survey, String qno) {
		Map<Integer, Submitted> submitted = user == null || survey == null ? null : user.submissions.get(survey.id);
		if (submitted == null) {
			return null;
		}
		for (Question question : survey.questions) {
			if (String.valueOf(question.question_no).equals(qno)) {
				Submitted given = submitted.get(question.question_no);
				String mine = given == null ? "(no answer)" : given.input;
				String right = question.type == TEXT ? question.answers[0].title : "Any answer";
				for (Answer answer : question.answers) {
					if (question.type == MC && given != null && answer.answer_no.equals(given.answer_no)) {
						mine = answer.title;
					}
					if (question.type == MC && answer.is_correct) {
						right = answer.title;
					}
				}
				return "<html><head><title>" + html(survey.title) + "</title></head><body><h1>Q" + qno + ". "
						+ html(question.question) + "</h1><p>Your answer: " + html(mine) + "</p><p>Right answer: "
						+ html(right) + "</p><p>" + (correct(question, given) ? "Correct" : "Wrong") + "</p></body></html>";
			}
		}
		return null;
	}

	private Map<String, Object> userReply(User user) {
		return reply(map("uid", user.uid, "username", user.studentId, "message", data.version));
	}

	private Map<String, Object> reply(Object data) {
		return map("responsestatus", SUCCESS, "responsemsg", "Success", "data", data);
	}

	private Map<String, Object> fail(String message) {
		return map("responsestatus", FAIL, "responsemsg", message);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
