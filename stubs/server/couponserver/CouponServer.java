/*
 * Stand-in for the coupon server (http://coupons.example/allCoupons/ and
 * http://coupon-service.example/allCoupons/), which cannot be had here; JDK only. The app reaches it
 * as its HTTP proxy (http.proxyHost/http.proxyPort), so requests come in proxy form (absolute URLs);
 * the host is ignored, the page and query decide. Every answer is made from the data file, read
 * anew on each request, plus the votes received since the server started:
 *   getStoreCoupons.php?store_id=S&max_coupon_id=M  <coupons id="S">, the store's coupons above M
 *   getPopularStores.php?category_id=C              <stores>, the category's popular stores
 *   getVoting.php?category_id=C&max_coupon_id=M     <coupons>, counts of the category's coupons up to M
 *   vote.php?coupon_id=N&vote=good|bad              one vote more for coupon N; answers its counts
 *
 * Data file: one record a line, fields separated by tabs, '#' starts a comment line:
 *   store   ID  CATEGORY  POPULAR(1|0)
 *   coupon  ID  STORE  TYPE  TITLE  DESCRIPTION  CODE  LINK  PRINTABLE_URL  EXP_DATE_UNIX  GOOD  BAD
 *
 * Standalone: java stubs/server/couponserver/CouponServer.java PORT DATAFILE
 */
package couponserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The field indexes count the record kind as field 0, so ID is 1 for both stores and coupons.
 * Store CATEGORY and coupon STORE share position 2 in different record kinds.
 */
public class CouponServer {
	// coupon fields
	private static final int ID = 1, STORE = 2, TYPE = 3, TITLE = 4, DESCRIPTION = 5, CODE = 6,
			LINK = 7, PRINTABLE = 8, EXP_DATE = 9, GOOD = 10, BAD = 11;
	// store fields
	private static final int CATEGORY = 2, POPULAR = 3;

	private final HttpServer server;
	private final Path dataFile;
	/** Votes received, by coupon id: {good, bad}. */
	private final Map<Long, int[]> votes = new ConcurrentHashMap<>();

	public CouponServer(int port, Path dataFile) throws IOException {
		this.dataFile = dataFile;
		// The server listens on loopback only. Port 0 lets the system choose a free port, which
		// getPort then reports.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The context matches any path under /allCoupons/, and handle routes by the last segment
		// alone.
		server.createContext("/allCoupons/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		// stop(0) does not wait for exchanges still in progress.
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		CouponServer server = new CouponServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("coupon server stand-in on 127.0.0.1:" + server.getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The raw query is split on & and = before decoding, so an encoded & inside a value stays
		// part of that value.
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String body;
		try {
			// The file is reread on every request, so edits show up without a restart.
			List<String[]> records = read();
			// For example, /allCoupons/getVoting.php routes to "getVoting.php".
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "getStoreCoupons.php":
				// A missing or non-numeric store_id or max_coupon_id throws NumberFormatException,
				// which becomes a 500.
				body = storeCoupons(records, number(query, "store_id"), number(query, "max_coupon_id"));
				break;
			case "getPopularStores.php":
				// A missing category_id gives null, which matches no store, so the answer is an
				// empty <stores> element rather than an error.
				body = popularStores(records, query.get("category_id"));
				break;
			case "getVoting.php":
				body = voting(records, query.get("category_id"), number(query, "max_coupon_id"));
				break;
			case "vote.php":
				// A vote other than good or bad throws, and the answer is a 500.
				body = vote(records, number(query, "coupon_id"), query.get("vote"));
				break;
			default:
				status = 404;
				body = "<error>no such page</error>";
			}
		} catch (RuntimeException e) {
			// a missing or malformed parameter, or a malformed record among those the answer needs
			status = 500;
			// String.valueOf gives the exception's class and message. Escaping keeps the result
			// well formed inside the element.
			body = "<error>" + escape(String.valueOf(e)) + "</error>";
		}
		// Only vote returns null, when no coupon has the requested id.
		if (body == null) {
			status = 404;
			body = "<error>no such coupon</error>";
		}
		// The length is counted in UTF-8 bytes, not chars, because sendResponseHeaders fixes the
		// body length from it.
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String storeCoupons(List<String[]> records, long storeId, long maxCouponId) {
		StringBuilder xml = new StringBuilder("<coupons id=\"" + storeId + "\">");
		for (String[] c : records) {
			// The store is compared before the id is parsed, so a bad id in another store's record
			// is never read. A record with store 203 and id "broken" fails only requests for store
			// 203.
			if (c[0].equals("coupon") && Long.parseLong(c[STORE]) == storeId
					&& Long.parseLong(c[ID]) > maxCouponId) {
				int[] counts = counts(c);
				xml.append("<coupon>").append(element("id", c[ID])).append(element("type", c[TYPE]))
						.append(element("store", c[STORE])).append(element("title", c[TITLE]))
						.append(element("description", c[DESCRIPTION])).append(element("code", c[CODE]))
						.append(element("link", c[LINK])).append(element("printable_url", c[PRINTABLE]))
						.append(element("exp_date_unix", c[EXP_DATE]))
						.append(element("good_count", counts[0])).append(element("bad_count", counts[1]))
						.append("</coupon>");
			}
		}
		return xml.append("</coupons>").toString();
	}

	private String popularStores(List<String[]> records, String categoryId) {
		StringBuilder xml = new StringBuilder("<stores>");
		for (String[] s : records) {
			// Categories are compared as text, so "07" does not match "7". Only a POPULAR field of
			// exactly "1" counts.
			if (s[0].equals("store") && s[CATEGORY].equals(categoryId) && s[POPULAR].equals("1")) {
				xml.append("<store>").append(element("id", s[ID])).append("</store>");
			}
		}
		return xml.append("</stores>").toString();
	}

	private String voting(List<String[]> records, String categoryId, long maxCouponId) {
		List<String> storesOfCategory = new ArrayList<>();
		for (String[] s : records) {
			// Store ids are kept as text and compared with the coupon's STORE text, unlike
			// storeCoupons, which compares parsed numbers.
			if (s[0].equals("store") && s[CATEGORY].equals(categoryId)) {
				storesOfCategory.add(s[ID]);
			}
		}
		StringBuilder xml = new StringBuilder("<coupons>");
		for (String[] c : records) {
			if (c[0].equals("coupon") && storesOfCategory.contains(c[STORE])
					&& Long.parseLong(c[ID]) <= maxCouponId) {
				xml.append(countsElement(c));
			}
		}
		return xml.append("</coupons>").toString();
	}

	/** Counts the vote and answers the coupon's new counts; null when there is no such coupon. */
	private String vote(List<String[]> records, long couponId, String vote) {
		// The vote word is checked before the lookup, so a bad word fails even for an unknown
		// coupon.
		if (!"good".equals(vote) && !"bad".equals(vote)) {
			throw new IllegalArgumentException("vote must be good or bad");
		}
		for (String[] c : records) {
			if (c[0].equals("coupon") && Long.parseLong(c[ID]) == couponId) {
				// The first vote creates {0, 0}, with good at index 0 and bad at index 1. The vote
				// is counted before the answer is built, so a file GOOD of 3 plus one good vote
				// answers 4. Only the first record with the id is used.
				votes.computeIfAbsent(couponId, id -> new int[2])[vote.equals("good") ? 0 : 1]++;
				return countsElement(c);
			}
		}
		return null;
	}

	private String countsElement(String[] coupon) {
		int[] counts = counts(coupon);
		return "<coupon>" + element("id", coupon[ID]) + element("good_count", counts[0])
				+ element("bad_count", counts[1]) + "</coupon>";
	}

	/** The data file's counts plus the votes received. */
	private int[] counts(String[] coupon) {
		// A coupon never voted on reads a fresh {0, 0} that is not stored.
		int[] voted = votes.getOrDefault(Long.parseLong(coupon[ID]), new int[2]);
		// GOOD and BAD must parse as ints. A record shorter than 12 fields throws, and the answer
		// becomes a 500.
		return new int[] { Integer.parseInt(coupon[GOOD]) + voted[0], Integer.parseInt(coupon[BAD]) + voted[1] };
	}

	private List<String[]> read() throws IOException {
		List<String[]> records = new ArrayList<>();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			// Only lines whose first character is '#' are comments. The -1 limit keeps trailing
			// empty fields, so "a\t\t" splits into three fields, not one.
			if (!line.isBlank() && !line.startsWith("#")) {
				records.add(line.split("\t", -1));
			}
		}
		return records;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty name are skipped. If a name repeats, the
				// later value wins.
				if (eq > 0) {
					// URLDecoder turns '+' into a space.
					params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static long number(Map<String, String> query, String name) {
		return Long.parseLong(query.get(name));
	}

	private static String element(String name, Object value) {
		// String.valueOf accepts both ints and strings; a null value becomes the text "null".
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	private static String escape(String text) {
		// & is replaced first, so the entities produced by the later replacements are not escaped
		// twice.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
