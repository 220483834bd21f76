// Stand-in for the directory server that the app talks to: JDK HttpServer + H2 in memory.
// POST: one AES-CBC encrypted, Base64 body of URL parameters; the answer is encrypted the same way.
// GET: Latest.info (version and change log) or the APK bytes.
package directoryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DirectoryServer {
	// the app's encryption key and IV (requests) and its decryption key and IV (answers)
	private static final byte[] REQUEST_KEY = "q7Vd2LmX9sKp4RtZ".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] REQUEST_IV = "H3nW8cYf5JbE1uQa".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] ANSWER_KEY = "Tg6MzR0vNk2Xs9Pd".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] ANSWER_IV = "b4LcW7eJq1YhF8Un".getBytes(StandardCharsets.US_ASCII);
	private static final SecureRandom random = new SecureRandom();
	public volatile String latestInfo;
	private final byte[] apk;
	private final Connection db;
	private final HttpServer http;

	public DirectoryServer(int port, String apkPath) throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		RunScript.execute(db, new InputStreamReader(getClass().getResourceAsStream("directory.sql"), StandardCharsets.UTF_8));
		latestInfo = new String(getClass().getResourceAsStream("Latest.info").readAllBytes(), StandardCharsets.UTF_8);
		apk = Files.readAllBytes(Paths.get(apkPath));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		DirectoryServer server = new DirectoryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "target/aapt/resources.ap_");
		System.out.println("Directory server stand-in at http://127.0.0.1:" + server.port() + "/");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] answer;
		int status = 200;
		try {
			if (ex.getRequestMethod().equals("GET"))
				answer = ex.getRequestURI().getPath().endsWith("Latest.info") ? latestInfo.getBytes(StandardCharsets.UTF_8) : apk;
			else {
				byte[] request = crypt(Cipher.DECRYPT_MODE, REQUEST_KEY, REQUEST_IV, Base64.getMimeDecoder().decode(ex.getRequestBody().readAllBytes()));
				String text = answer(params(new String(request, 8, request.length - 8, StandardCharsets.UTF_8)));
				byte[] plain = text.getBytes(StandardCharsets.UTF_8);
				byte[] prefixed = new byte[8 + plain.length];
				random.nextBytes(prefixed);
				System.arraycopy(request, 4, prefixed, 4, 4);
				System.arraycopy(plain, 0, prefixed, 8, plain.length);
				answer = Base64.getEncoder().encode(crypt(Cipher.ENCRYPT_MODE, ANSWER_KEY, ANSWER_IV, prefixed));
			}
		} catch (GeneralSecurityException | SQLException | RuntimeException e) {
			status = 400;
			answer = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	private String answer(Map<String, String> p) throws SQLException, GeneralSecurityException {
		if (p.containsKey("getcats"))
			return query("SELECT Category FROM categories ORDER BY Category");
		if (p.containsKey("calender"))
			return query("SELECT title, dates, times, datdescription FROM events WHERE dates >= ? ORDER BY dates",
					LocalDate.parse(p.get("calender"), DateTimeFormatter.ofPattern("yyyy/MM/dd")));
		if (p.containsKey("rname"))
			return register(p);
		if (p.containsKey("username"))
			return query("SELECT id, password FROM users WHERE username = ?", p.get("username"));
		if (p.containsKey("fields"))
			return query("SELECT " + p.get("fields") + " FROM listings WHERE Category LIKE ? AND CompanyName LIKE ?"
					+ " AND (Town LIKE ? OR County LIKE ? OR PostCode LIKE ?) LIMIT 5 OFFSET ?",
					like(p.get("Category")), like(p.get("Company")), like(p.get("Location")), like(p.get("Location")),
					like(p.get("Location")), Integer.parseInt(p.get("page")) * 5);
		throw new IllegalArgumentException("unknown request " + p.keySet());
	}

	private String register(Map<String, String> p) throws SQLException, GeneralSecurityException {
		if (!query("SELECT id FROM users WHERE username = ?", p.get("rusername")).equals("[]"))
			return "Error: the username " + p.get("rusername") + " is taken";
		byte[] saltBytes = new byte[8];
		random.nextBytes(saltBytes);
		String salt = hex(saltBytes);
		String hash = hex(MessageDigest.getInstance("SHA-256").digest((p.get("rpassword") + salt).getBytes(StandardCharsets.UTF_8)));
		try (PreparedStatement st = db.prepareStatement("INSERT INTO users (name, email, username, password) VALUES (?, ?, ?, ?)")) {
			st.setString(1, p.get("rname"));
			st.setString(2, p.get("remail"));
			st.setString(3, p.get("rusername"));
			st.setString(4, hash + ":" + salt);
			st.executeUpdate();
		}
		return "Thank you " + p.get("rname") + ", you can now log in as " + p.get("rusername");
	}

	private String query(String sql, Object... values) throws SQLException {
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			StringBuilder json = new StringBuilder("[");
			try (ResultSet rs = st.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					json.append(json.length() > 1 ? ",{" : "{");
					for (int c = 1; c <= md.getColumnCount(); c++) {
						String v = rs.getString(c);
						json.append(c > 1 ? "," : "").append(quote(md.getColumnLabel(c))).append(':').append(v == null ? "null" : quote(v));
					}
					json.append('}');
				}
			}
			return json.append(']').toString();
		}
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray())
			sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return sb.append('"').toString();
	}

	private static String like(String value) {
		return "%" + (value == null ? "" : value) + "%";
	}

	private static Map<String, String> params(String body) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
