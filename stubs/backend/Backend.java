/** Stand-in for the app's backend server (not reachable here): a small working replacement on the JDK's HTTP server. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地后台：127.0.0.1:18080，/Service/<接口名> 与 /wxpay/payRequest.jsp 分派到处理器，其余路径返回图片；
 * 数据取自 seed.json，只在内存中修改。说明见 CORE.md
 */
public class Backend {

	public interface H {
		Object run(Map<String, String> p) throws Exception;
	}

	public static final String URL = "http://127.0.0.1:18080/";
	public static final Map<String, H> ends = new HashMap<>();
	public static final Map<String, List<Map<String, String>>> db = new HashMap<>();
	public static final Map<String, byte[]> files = new HashMap<>();
	public static byte[] upload;
	static String dir = System.getProperty("backend.dir", "stubs/backend/");
	static HttpServer server;
	static int seq = 5000;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(dir + "seed.json").toPath()), "UTF-8"));
			for (Iterator<String> i = o.keys(); i.hasNext();) {
				String t = i.next();
				JSONArray a = o.getJSONArray(t);
				for (int j = 0; j < a.length(); j++) {
					JSONObject r = a.getJSONObject(j);
					Map<String, String> m = new LinkedHashMap<>();
					for (Iterator<String> k = r.keys(); k.hasNext();) {
						String c = k.next();
						m.put(c, r.getString(c));
					}
					rows(t).add(m);
				}
			}
			Handlers.register(ends);
			SameCityHandlers.register(ends);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 18080)), 0);
			server.createContext("/", Backend::serve);
			server.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
		db.clear();
		ends.clear();
		files.clear();
	}

	public static void main(String[] args) {
		start();
		System.out.println("backend on " + URL);
	}

	static void serve(HttpExchange x) {
		String path = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
		byte[] out = null;
		int code = 200;
		try {
			byte[] in = x.getRequestBody().readAllBytes();
			H h = ends.get(path.substring(path.lastIndexOf('/') + 1));
			if (!path.startsWith("/Service/") && !path.startsWith("/wxpay/")) {
				out = files.get(path.substring(1));
				File f = new File(dir + path.substring(1));
				if (out == null && path.startsWith("/pics/") && f.isFile()) {
					out = Files.readAllBytes(f.toPath());
				}
			} else if (h != null) {
				Map<String, String> p = new HashMap<>();
				form(p, x.getRequestURI().getRawQuery());
				upload = null;
				if (ct != null && ct.startsWith("multipart/")) {
					multipart(p, in, ct);
				} else if (ct == null || ct.contains("urlencoded")) {
					form(p, new String(in, "ISO-8859-1"));
				} else {
					upload = in;
				}
				Object r = h.run(p);
				out = (r instanceof Collection ? new JSONArray((Collection<?>) r)
						: r instanceof Map ? new JSONObject((Map<?, ?>) r) : r).toString().getBytes("UTF-8");
				x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			}
			if (out == null) {
				code = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		try {
			x.sendResponseHeaders(code, out == null ? -1 : out.length);
			if (out != null) {
				x.getResponseBody().write(out);
			}
		} catch (Exception e) {
		}
		x.close();
	}

	static void form(Map<String, String> p, String s) throws Exception {
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	static void multipart(Map<String, String> p, byte[] in, String ct) throws Exception {
		String b = ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
		for (String part : new String(in, "ISO-8859-1").split(Pattern.quote("--" + b))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) {
				continue;
			}
			String head = part.substring(0, i), body = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) {
				upload = body.getBytes("ISO-8859-1");
			} else if (m.find()) {
				p.put(m.group(1), new String(body.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	public static List<Map<String, String>> rows(String t) {
		return db.computeIfAbsent(t, k -> new ArrayList<>());
	}

	public static List<Map<String, String>> find(String t, String... kv) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> m : rows(t)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2) {
				ok &= kv[i + 1] == null || kv[i + 1].equals(m.get(kv[i]));
			}
			if (ok) {
				r.add(m);
			}
		}
		return r;
	}

	public static Map<String, String> one(String t, String... kv) {
		List<Map<String, String>> r = find(t, kv);
		return r.isEmpty() ? null : r.get(0);
	}

	public static Map<String, String> add(String t, String id, String prefix, String... kv) {
		Map<String, String> m = set(new LinkedHashMap<>(), kv);
		if (id != null) {
			m.put(id, prefix + ++seq);
		}
		rows(t).add(m);
		return m;
	}

	public static int del(String t, String... kv) {
		if (Arrays.asList(kv).contains(null)) {
			return 0;
		}
		List<Map<String, String>> r = find(t, kv);
		rows(t).removeAll(r);
		return r.size();
	}

	public static Map<String, String> set(Map<String, String> m, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	public static Map<String, String> with(Map<String, String> m, String... kv) {
		return set(new HashMap<>(m), kv);
	}

	public static List<Map<String, String>> out(Collection<Map<String, String>> rs, String fields) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> m : rs) {
			Map<String, String> o = new LinkedHashMap<>();
			for (String f : fields.split(" ")) {
				String[] a = f.split("=");
				String v = m.get(a[a.length - 1]);
				o.put(a[0], v == null ? "" : v);
			}
			r.add(o);
		}
		return r;
	}

	public static Map<String, String> pick(Map<String, String> m, String fields) {
		return out(Collections.singletonList(m), fields).get(0);
	}

	public static List<Map<String, String>> reply(String... kv) {
		return new ArrayList<>(Collections.singletonList(set(new LinkedHashMap<>(), kv)));
	}

	public static <T> List<T> page(List<T> l, String pageNum, int size) {
		if (pageNum == null || pageNum.isEmpty()) {
			return l;
		}
		int from = Math.min(l.size(), (Integer.parseInt(pageNum) - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static int next() {
		return ++seq;
	}

	public static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String twoDecimals(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	public static Map<String, String> withSeller(Map<String, String> g) {
		Map<String, String> m = new HashMap<>(), s = one("sellers", "codnum", g.get("ShopCodnum"));
		if (s != null) {
			m.putAll(s);
			m.put("sellerprofile", s.get("profile"));
		}
		m.putAll(g);
		return m;
	}

	public static boolean inArea(String loc, String a) {
		if (a == null || a.isEmpty()) {
			return true;
		}
		return a.endsWith("-") || a.endsWith("00") ? loc != null && loc.startsWith(a.substring(0, 4)) : a.equals(loc);
	}

	public static double distanceKm(Map<String, String> m, String lon, String lat) {
		double a = Math.toRadians(num(lat)), b = Math.toRadians(num(m.get("Latitude")));
		double d = Math.toRadians(num(m.get("Longitude")) - num(lon));
		return 6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
	}
}
