// Stand-in for the app's servers: parryserver and bandhan (203.0.113.10:9090), the points XML (203.0.113.20),
// the version check (versions.example), the push server's HTTP side (www.pushserver.example/mnotify) and,
// over https, the wallet balance (www.rewards-portal.example). The JVM's proxy properties send the app here.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One instance per JVM keeps every piece of state in memory, seeded from seed.json. Every HTTP
 * request passes through exchange and then route while the instance lock is held. A copy loaded by
 * another class loader only forwards its public calls, by reflection, to the system loader's copy.
 */
public final class StandInServer {
	/** Called with (user, password) of a device's XMPP account when regactivate registers it. */
	public static volatile BiConsumer<String, String> xmppAccounts;

	/**
	 * APP is the "host:port" key that route matches on; FILES is the URL prefix under which stock
	 * and image save files, and the part after the prefix is their key in files.
	 */
	static final String APP = "203.0.113.10:9090", FILES = "http://" + APP + "/parryserver/files/";
	/**
	 * PASS protects both the keystore and the key inside it.
	 */
	static final String WALLET_HOST = "www.rewards-portal.example", PASS = "changeit";
	/**
	 * The last path segment after this prefix is the uid whose points are asked for.
	 */
	static final String POINTS = "/parrywareutsav/server_api/retailerPointsInvoiceTypeWise/uid/";
	/**
	 * Keys that profile copies from an account; any key the account lacks is copied as "".
	 */
	static final String[] PROFILE = {"Name", "Mobileno", "Email", "Address", "street", "State", "City", "RCity",
			"Pincode", "Region", "Owner", "Ownermob", "GSTIN", "dob", "mdate"};
	/**
	 * Served for stocked .png links; exchange recognises it by identity (b == PNG) to send
	 * image/png.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * A minimal one-page PDF, served for stocked .pdf links.
	 */
	static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>"
			+ "endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
	private static StandInServer instance;

	/**
	 * When non-null, every public method forwards to this object and leaves its own fields unused.
	 */
	private final Object shared; // the copy serving from the system class loader, when this copy is not it
	private String version;
	private JSONObject seed;
	private List<JSONObject> accounts, plumbers, invoices, cards, cbOrders, redeems, answers, feedback, transfers, winners;
	private Map<String, byte[]> files;
	private Map<String, String> devices;
	private Set<String> used, quiz;
	private List<String> downloads;
	/**
	 * One counter shared by every generated id (UIDs, bill ids, tokens, orders, file names); reset
	 * sets it to 100, so the first id made after a reset uses 101.
	 */
	private int seq;

	private StandInServer(Object shared) {
		this.shared = shared;
	}

	/** Starts the stand-in once per JVM and points the JVM's proxy properties at it. */
	@SuppressWarnings("unchecked")
	public static synchronized StandInServer start() {
		if (instance != null)
			return instance;
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		// In a sandbox loader this class has its own static fields, so without forwarding there
		// would be a second server and a second copy of the data.
		if (StandInServer.class.getClassLoader() != sys) { // e.g. Robolectric's sandbox: share the system loader's copy
			try {
				Class<?> c = Class.forName(StandInServer.class.getName(), true, sys);
				Object o = c.getMethod("start").invoke(null);
				Field f = c.getField("xmppAccounts");
				BiConsumer<String, String> prev = (BiConsumer<String, String>) f.get(null);
				// The system copy's handler now calls the previous handler and then this copy's
				// xmppAccounts, read at call time, so later assignments in the sandbox still take
				// effect.
				f.set(null, (BiConsumer<String, String>) (u, p) -> {
					if (prev != null) prev.accept(u, p);
					BiConsumer<String, String> h = xmppAccounts;
					if (h != null) h.accept(u, p);
				});
				return instance = new StandInServer(o);
			} catch (ClassNotFoundException e) {
				// not on the system class path: serve from this copy
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// The system loader's own copy, or a copy that cannot reach one, serves from its own
		// state.
		StandInServer s = new StandInServer(null);
		s.reset();
		Exception[] err = new Exception[1];
		Thread t = new Thread(() -> { // a daemon thread, so that the servers' threads do not keep the JVM alive
			try {
				s.listen();
			} catch (Exception e) {
				err[0] = e;
			}
		});
		t.setDaemon(true);
		t.start();
		// listen returns once the servers are set up, so join waits only for the setup; a setup
		// failure comes back through err and is rethrown here.
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (err[0] != null) throw new IllegalStateException(err[0]);
		return instance = s;
	}

	/**
	 * The same as start: it starts the server on first use and otherwise returns the existing
	 * instance.
	 */
	public static StandInServer get() {
		return start();
	}

	/** Back to the seed data: drops every upload, answer, order, token, transfer and profile change. */
	public synchronized void reset() {
		if (shared != null) {
			call("reset");
			return;
		}
		try {
			// The seed file is read anew on every reset, so changes to it apply without restarting
			// the JVM.
			seed = new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
			version = seed.getString("version");
			accounts = list(seed.getJSONArray("accounts"));
			plumbers = list(seed.getJSONArray("plumbers"));
			files = new HashMap<>();
			// Only links under FILES are stocked; files are not taken from anywhere else.
			for (JSONObject d : list(seed.getJSONArray("documents"))) stock(d.getString("link"));
			for (JSONObject d : list(seed.getJSONArray("products"))) stock(d.getString("imgurl"));
		} catch (Exception e) {
			throw new IllegalStateException("seed data: " + seedFile(), e);
		}
		invoices = new ArrayList<>();
		cards = new ArrayList<>();
		cbOrders = new ArrayList<>();
		redeems = new ArrayList<>();
		answers = new ArrayList<>();
		feedback = new ArrayList<>();
		transfers = new ArrayList<>();
		downloads = new ArrayList<>();
		winners = new ArrayList<>();
		devices = new HashMap<>();
		used = new HashSet<>();
		quiz = new HashSet<>();
		seq = 100;
	}

	/** Rejects the latest uploaded bill with this number, as the admin would; false if there is none. */
	public synchronized boolean reject(String invno, String reason) {
		// Scans newest first and only matches bills with status "A"; status "R" then makes the
		// bill show up in getrjinvoices and drop out of the points and wallet sums.
		if (shared != null) return (Boolean) call("reject", invno, reason);
		for (int i = invoices.size() - 1; i >= 0; i--) {
			JSONObject v = invoices.get(i);
			if (v.optString("invno").equals(invno) && v.optString("status").equals("A")) {
				try {
					v.put("status", "R").put("remark", reason);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return true;
			}
		}
		return false;
	}

	/** The OTP that register (or a registration) last gave this mobile, or null. */
	public synchronized String otp(String mobile) {
		if (shared != null) return (String) call("otp", mobile);
		JSONObject a = find(accounts, "Mobileno", mobile);
		// The OTP is stored on the account by register or by a registration, so it is null until
		// one of them has run for this mobile.
		return a == null ? null : a.optString("otp", null);
	}

	/** The links whose downloads the app reported, oldest first. */
	@SuppressWarnings("unchecked")
	public synchronized List<String> downloads() {
		// The list is copied, so the caller cannot change the server's list.
		return shared != null ? (List<String>) call("downloads") : new ArrayList<>(downloads);
	}

	/** Sets the version that getversion answers. */
	public synchronized void version(String v) {
		if (shared != null) call("version", v);
		else version = v;
	}

	/**
	 * Matches by method name and argument count only and invokes the first match; values crossing
	 * the loaders must be system classes such as String, Boolean or List. If nothing matches, it
	 * throws with the method's name.
	 */
	private Object call(String name, Object... args) {
		try {
			for (Method m : shared.getClass().getMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(shared, args);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException(name);
	}

	// ---- sockets ----

	private void listen() throws Exception {
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		// Port 0 lets the system pick a free port; the chosen ports are then published through the
		// proxy properties below.
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		// Both servers share the same handler and the same daemon pool.
		for (HttpServer h : new HttpServer[] {http, https}) {
			h.createContext("/", this::exchange);
			h.setExecutor(pool);
			h.start();
		}
		ServerSocket front = new ServerSocket(0, 50, lo); // the CONNECT side of the https proxy
		pool.execute(() -> {
			while (true)
				try {
					Socket s = front.accept();
					// Each accepted connection gets its own tunnel task, so a slow client does not
					// block accept.
					pool.execute(() -> tunnel(s, https.getAddress().getPort(), pool));
				} catch (Exception e) {
					// Once accept fails, for example because the socket was closed, the accept
					// loop ends.
					return;
				}
		});
		// With the proxy set, the app's plain HTTP requests reach the local server with absolute
		// URIs, whatever host they name; exchange reads the host from those URIs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
	}

	/** Lets a CONNECT to the wallet host through to the local HttpsServer; refuses every other host. */
	private static void tunnel(Socket s, int tlsPort, ExecutorService pool) {
		try {
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			// Reads byte by byte up to the blank line that ends the request head, each byte taken
			// as one ISO-8859-1 char; an EOF before that throws, and the socket is closed.
			for (int c; !head.toString().endsWith("\r\n\r\n"); head.append((char) c))
				if ((c = in.read()) < 0) throw new java.io.EOFException();
			String[] line = head.toString().split(" ");
			OutputStream out = s.getOutputStream();
			if (!line[0].equals("CONNECT") || !line[1].equals(WALLET_HOST + ":443")) {
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				s.close();
				return;
			}
			// TLS is not ended here: the bytes are relayed unchanged to the HttpsServer, which
			// presents the wallet host's certificate.
			Socket t = new Socket(InetAddress.getByName("127.0.0.1"), tlsPort);
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			// One pump runs for each direction; this thread carries server-to-client bytes.
			pool.execute(() -> pipe(s, t));
			pipe(t, s);
		} catch (Exception e) {
			try {
				s.close();
			} catch (Exception e2) {
				// already closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			// Copies until EOF, then closes both sockets, which also ends the pump running the
			// other way.
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (Exception e) {
			// the other side closed
		}
		for (Socket s : new Socket[] {from, to})
			try {
				s.close();
			} catch (Exception e) {
				// already closed
			}
	}

	/** The wallet host's key (made with keytool when missing), served here and trusted by this JVM. */
	private static SSLContext tls() throws Exception {
		// The standin.keystore property overrides the default location; the file is kept between
		// runs, so keytool runs only when it is missing.
		String path = System.getProperty("standin.keystore");
		File ks = new File(path != null ? path : "target/standin.p12").getAbsoluteFile();
		if (!ks.exists()) {
			ks.getParentFile().mkdirs();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + WALLET_HOST,
					"-ext", "SAN=dns:" + WALLET_HOST, "-storetype", "PKCS12", "-keystore", ks.getPath(),
					"-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// Gives keytool up to 60 s; a timeout or a non-zero exit code fails the setup.
			if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IllegalStateException("keytool failed: " + ks);
		}
		KeyStore key = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(ks.toPath())) {
			key.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(key, PASS.toCharArray());
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		trust.load(null, null);
		// The trust store holds only this one certificate, so https calls made through the client
		// context, which becomes both defaults below, accept just this certificate.
		trust.setCertificateEntry("standin", key.getCertificate("standin"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client); // in case the JVM's default context was made before the properties were set
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		// the JDK's TLS tables fail to load while Robolectric's Conscrypt provider comes first: load them without it
		Provider[] all = Security.getProviders();
		Provider c = Security.getProvider("Conscrypt");
		if (c != null) Security.removeProvider("Conscrypt");
		// Creating an engine forces the JDK's TLS classes to load while Conscrypt is removed;
		// Conscrypt is then put back at its former position (insertProviderAt counts from 1, hence
		// the +1).
		try {
			server.createSSLEngine();
		} finally {
			if (c != null) Security.insertProviderAt(c, java.util.Arrays.asList(all).indexOf(c) + 1);
		}
		return server;
	}

	private void exchange(HttpExchange ex) {
		try {
			URI u = ex.getRequestURI();
			// A proxied request carries an absolute URI with the host in it; a direct request has
			// only a path, so the Host header supplies the host.
			String host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "") : ex.getRequestHeaders().getFirst("Host");
			// ISO-8859-1 maps every byte to one char, so form and base64 bodies pass through
			// unchanged.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Object out;
			synchronized (this) {
				out = route(String.valueOf(host).replaceFirst(":(80|443)$", ""), u.getPath(), body, ex.getRequestHeaders().getFirst("Authorization"));
			}
			// route's result decides the status: null gives 404, an Integer gives that code (such
			// as 401 from the wallet), and anything else gives 200.
			int code = out == null ? 404 : out instanceof Integer ? (Integer) out : 200;
			// A non-200 answer has an empty body; a byte[] is sent as it is, and anything else as
			// its toString in UTF-8.
			byte[] b = code != 200 ? new byte[0] : out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? (b == PNG ? "image/png" : "application/octet-stream")
					: String.valueOf(out).startsWith("<") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
			// -1 tells the server there is no body at all.
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// If the headers were already sent this fails too; the error is ignored and the
				// exchange is still closed.
				ex.sendResponseHeaders(500, -1);
			} catch (Exception e2) {
				// the answer had already started
			}
		} finally {
			ex.close();
		}
	}

	// ---- routing: each answer in the shape its caller parses ----

	private Object route(String host, String path, String body, String auth) throws Exception {
		// The last path segment picks the action, or gives the uid for points and wallet; for
		// example ".../uid/RT000101" gives "RT000101".
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = form(body);
		// j is set only for a JSON body, and form gives an empty map in that case, so a handler
		// uses either p or j.
		JSONObject j = body.trim().startsWith("{") ? new JSONObject(body.trim()) : null;
		switch (host) {
		case APP:
			if (path.startsWith("/parryserver/files/")) return files.get(name);
			// Only direct children of /parryserver/ are actions; deeper paths get 404.
			if (path.equals("/parryserver/" + name)) return parry(name, p, j);
			return path.equals("/bandhan/" + name) ? bandhan(name, p) : null;
		case "203.0.113.20":
			return path.startsWith(POINTS) ? points(name) : null;
		case "versions.example":
			return path.equals("/androidversion/getversion") ? version : null;
		case "www.pushserver.example":
			return path.equals("/mnotify/" + name) ? push(name, p) : null;
		case WALLET_HOST:
			if (!path.startsWith("/partnerAPI/plumberWalletBalanceUIDWise/uid/")) return null;
			// Any "Basic " header is enough; the credentials themselves are not checked.
			return auth == null || !auth.startsWith("Basic ") ? (Object) 401 : wallet(name);
		default:
			return null;
		}
	}

	private Object parry(String name, Map<String, String> p, JSONObject j) throws Exception {
		String uid = p.getOrDefault("uid", ""), code = p.getOrDefault("tokenid", "");
		// The account is found by "mno", or by "mobileno" when "mno" is absent; a null mobile
		// finds nothing.
		JSONObject a = find(accounts, "Mobileno", p.containsKey("mno") ? p.get("mno") : p.get("mobileno"));
		JSONArray out = new JSONArray();
		switch (name) {
		case "register":
			if (a == null) return "NF";
			if (a.optBoolean("deactivated")) return "DA";
			// A six-digit OTP from 100000 to 999999 is stored on the account, where otp() and
			// resendotp read it.
			return a.put("otp", String.valueOf(100000 + new Random().nextInt(900000))).getString("otp");
		case "resendotp":
			// "true" only when an OTP has already been issued for this mobile.
			return String.valueOf(a != null && a.has("otp"));
		case "login":
			return login(a, p);
		case "getmaster":
			for (JSONObject s : list(seed.getJSONArray("states"))) out.put(s.getString("name"));
			return join(out);
		case "getretailer":
		case "getcontractor":
			// With flag "U" the request edits the profile instead of fetching it.
			if ("U".equals(p.get("flag"))) return String.valueOf(editProfile(new JSONObject(p.get("rdata"))));
			a = byUid(uid);
			// Since && binds tighter than ||, "null" is returned for an unknown uid, or for
			// getcontractor when Type has no "C".
			return a == null || name.equals("getcontractor") && !a.getString("Type").contains("C") ? "null" : profile(a, uid).toString();
		case "updateprofile":
			return String.valueOf(confirmProfile(new JSONObject(p.get("rdata"))));
		case "checkseno":
			return String.valueOf(tsm(p.get("setype")).contains(p.get("seno")));
		case "getdealercity":
			String dtype = p.getOrDefault("dtype", ""), state = p.getOrDefault("state", "");
			List<String> cities = new ArrayList<>();
			// dtype holds quoted types, so "'P','J'" matches dealers of type P or J; cities are
			// deduplicated and keep their seed order.
			for (JSONObject d : list(seed.getJSONArray("dealers")))
				if (dtype.contains("'" + d.getString("Type") + "'") && d.getString("State").equalsIgnoreCase(state) && !cities.contains(d.getString("City")))
					cities.add(d.getString("City"));
			JSONObject st = find(list(seed.getJSONArray("states")), "name", state);
			return new JSONObject().put("dcList", String.join(",", cities)).put("region", st == null ? "" : st.getString("region")).toString();
		case "addretailer":
			return addRetailer(new JSONObject(p.get("data")));
		case "addcontractor":
			return addContractor(new JSONObject(p.get("data")));
		case "accepttc":
			// P and C map to "Terms", J to "JPTerms" and F to "PFTerms"; any other type answers
			// "false".
			String t = p.getOrDefault("type", ""), key = t.equals("P") || t.equals("C") ? "Terms" : t.equals("J") ? "JPTerms" : t.equals("F") ? "PFTerms" : null;
			if (a == null || key == null) return "false";
			a.put(key, "A");
			return "true";
		case "getlookup":
			String type = p.getOrDefault("type", ""), city = p.getOrDefault("city", "");
			// A document matches when its types contain the first letter of type; a city of "All"
			// or no city matches any city. sno numbers the matches from 1.
			for (JSONObject d : list(seed.getJSONArray("documents")))
				if (d.getString("category").equalsIgnoreCase(p.getOrDefault("category", "")) && (type.isEmpty() || d.getString("types").contains(type.substring(0, 1)))
						&& (city.isEmpty() || d.optString("city", "All").equals("All") || d.getString("city").equalsIgnoreCase(city)))
					out.put(new JSONObject().put("sno", String.valueOf(out.length() + 1)).put("size", d.get("size")).put("desc", d.get("desc")).put("link", d.get("link")));
			return out.toString();
		case "download":
			downloads.add(p.getOrDefault("link", ""));
			return "true";
		case "getqbank":
		case "getjpqbank":
		case "getpfqbank":
			// The action name picks the programme: getqbank gives P, getjpqbank gives J,
			// getpfqbank gives F.
			String prog = name.equals("getqbank") ? "P" : name.equals("getjpqbank") ? "J" : "F";
			// Questions are served only while the uid is in quiz, which upload adds and an answer
			// removes; otherwise the array is empty.
			return new JSONObject().put("Questions", quiz.contains(uid) ? seed.getJSONObject("questions").getJSONArray(prog) : out).toString();
		case "addanswer":
		case "addjpanswer":
		case "addpfanswer":
			JSONObject ans = new JSONObject(p.get("answerDetails"));
			answers.add(ans);
			quiz.remove(ans.optString("uid"));
			return "Success";
		case "mahotsavvaldity":
			JSONObject m = seed.getJSONObject("mahotsav");
			String today = stamp("yyyyMMdd");
			// ymd turns "dd-MM-yyyy" into "yyyyMMdd", so plain string comparison orders the dates;
			// "1" means before the window, "2" after it and "0" within it.
			return today.compareTo(ymd(m.getString("from"))) < 0 ? "1" : today.compareTo(ymd(m.getString("to"))) > 0 ? "2" : "0";
		case "claimtoken":
			// "E" for an unknown user, "I" for an unknown token, "S" for the first claim and "A"
			// for a repeat claim; used is shared with physical tokens.
			if (byUid(uid) == null) return "E";
			if (!strings(seed.getJSONObject("mahotsav").getJSONArray("tokens")).contains(code)) return "I";
			return used.add(code) ? "S" : "A";
		case "claimmtoken":
			JSONObject pt = seed.getJSONObject("physicalTokens");
			if (!pt.has(code)) return "I";
			if (!used.add(code)) return "A";
			// A physical token also adds a scratch card of type "P" whose gift is the token's
			// value in the seed.
			cards.add(card(uid, "P", pt.getString(code), seed.getJSONObject("schemes").getString("P")));
			return pt.getString(code);
		case "getmtokens":
		case "getutokens":
			// getmtokens and getutokens behave the same; only the type parameter filters the
			// cards, compared without regard to case.
			for (JSONObject c : cards)
				if (c.getString("uid").equals(uid) && c.getString("type").equalsIgnoreCase(p.getOrDefault("type", ""))) out.put(c);
			return out.toString();
		case "opentoken":
			for (JSONObject c : cards)
				if (c.getString("tokenid").equals(code) && c.getString("uid").equals(uid)) {
					c.put("open", "Y");
					return "true";
				}
			return "false";
		case "spingift":
			a = byUid(uid);
			// One spin only: the account's spinwheel flag must be "Y" and is then set to "N".
			if (a == null || !"Y".equals(a.optString("spinwheel"))) return "false";
			a.put("spinwheel", "N").remove("spingift");
			// Every gift not starting with "Better Luck" is added to winners, which every later
			// login reports.
			if (!p.getOrDefault("gift", "").startsWith("Better Luck")) winners.add(new JSONObject().put("name", a.optString("Name")).put("gift", p.get("gift")));
			return "true";
		case "getftokens":
			for (JSONObject v : invoices) {
				JSONArray cp = v.optJSONArray("coupons");
				if (!v.getString("uid").equals(uid) || cp == null || cp.length() == 0) continue;
				// With rtype "C" each bill with coupons gives its count; otherwise the coupon ids
				// of the bill named by invid are listed.
				if ("C".equals(p.get("rtype"))) out.put(new JSONObject().put("invid", v.getString("invno")).put("tokencount", String.valueOf(cp.length())));
				else if (v.getString("invno").equals(p.get("invid")))
					for (int i = 0; i < cp.length(); i++) out.put(new JSONObject().put("tokenid", cp.get(i)));
			}
			return out.toString();
		case "checkinvoice":
		case "checkcinvoice":
			// checkinvoice also matches the dealer (an empty dcode or "All" matches any dealer);
			// checkcinvoice matches the date with its dashes removed.
			for (JSONObject v : invoices)
				if (v.getString("status").equals("A") && v.getString("uid").equals(uid) && v.getString("invno").equals(p.get("invno"))
						&& (name.equals("checkinvoice") ? any(p.get("dcode"), v.getString("dealer")) : v.getString("invdate").replace("-", "").equals(p.get("invdate"))))
					return "true";
			return "false";
		case "upload":
		case "uploadSEInv":
		case "uploadPFInv":
		case "uploadCBInv":
		case "uploadGDRInv":
		case "uploadRJInv":
			return upload(name, j);
		case "uploadCBOrder":
			// An order over amountLimit gets "EL" and is not stored.
			if (num(j.optString("ordamt")) > seed.getDouble("amountLimit")) return "EL";
			JSONObject o = copy(j, "uid", "dealer", "ordno", "orddate", "ordamt", "parryamt", "invtype").put("ordimg", image(j, "ord"));
			cbOrders.add(o);
			return new JSONObject().put("Status", o.getString("ordimg")).toString();
		case "getinvoices":
		case "getrjinvoices":
		case "getcbinvoices":
		case "getfdinvoices":
			type = p.getOrDefault("type", "");
			// getcbinvoices lists kind CB, type "E" lists E, "SL22" lists GDR, and anything else
			// lists plain bills (kind ""); getrjinvoices lists rejected bills of every kind.
			String kind = name.equals("getcbinvoices") ? "CB" : type.equals("E") ? "E" : type.equals("SL22") ? "GDR" : "";
			for (JSONObject v : invoices)
				if (v.getString("status").equals(name.equals("getrjinvoices") ? "R" : "A") && (name.equals("getfdinvoices")
						? v.getString("entryby").equals(uid) && any(p.get("retailer"), v.getString("uid"))
						: v.getString("uid").equals(uid) && any(p.get("dealer"), v.getString("dealer")) && (name.equals("getrjinvoices") || v.getString("kind").equals(kind))))
					out.put(v);
			// No match gives "{}" rather than an empty Invoices array.
			return out.length() == 0 ? "{}" : new JSONObject().put("Invoices", out).toString();
		case "getcborders":
			for (JSONObject x : cbOrders)
				if (x.getString("uid").equals(uid) && any(p.get("dealer"), x.getString("dealer"))) out.put(x);
			return out.toString();
		case "getproduct":
			for (JSONObject x : list(seed.getJSONArray("products")))
				if (x.getString("cat").equalsIgnoreCase(p.getOrDefault("catid", ""))) out.put(x);
			return out.toString();
		case "orderentry":
			return order(new JSONObject(p.get("order")));
		case "getorders":
			for (JSONObject x : redeems)
				if (x.getString("uid").equals(uid)) out.put(x);
			return out.toString();
		case "transferPoint":
			return transfer(j);
		case "feedback":
			JSONObject f = new JSONObject(p.get("data"));
			a = byUid(f.optString("uid"));
			// Newest feedback goes first, with reply "Pending" and today's date.
			feedback.add(0, copy(f, "uid", "Mobileno", "feedback").put("Name", a == null ? "" : a.optString("Name")).put("reply", "Pending").put("date", stamp("dd-MM-yyyy")));
			return "true";
		case "getfeedback":
			for (JSONObject x : feedback)
				if (x.getString("uid").equals(uid)) out.put(x);
			return out.toString();
		case "getpartner":
			// Takes type's first letter with C mapped to P; the appended space keeps substring
			// from failing on an empty type.
			type = (p.getOrDefault("type", "") + " ").replace("C", "P").substring(0, 1);
			for (JSONObject x : list(seed.getJSONArray("partners")))
				if (x.getString("type").equals(type) && (x.getString("City").equalsIgnoreCase(p.getOrDefault("city", "")) || x.getString("Pincode").equals(p.get("pincode"))))
					out.put(copy(x, "Name", "Mobileno", "Email", "Address"));
			return out.toString();
		default:
			return null;
		}
	}

	private Object bandhan(String name, Map<String, String> p) throws Exception {
		switch (name) {
		case "getpin": // pins of a state, or cities of a pin: comma lists
			JSONObject rq = new JSONObject(p.get("rq")), s = find(list(seed.getJSONArray("states")), "name", rq.optString("state"));
			JSONObject pins = s == null ? new JSONObject() : s.getJSONObject("pins");
			// req "pin" lists the state's pin codes; otherwise the cities of the given pin are
			// listed, or "" when the pin is unknown.
			if (rq.optString("req").equals("pin")) return join(pins.names());
			return pins.has(rq.optString("pin")) ? join(pins.getJSONArray(rq.optString("pin"))) : "";
		case "getpdata":
			String mno = p.getOrDefault("mno", "");
			// A 12-digit number starting with "91" loses that prefix, so both the 10-digit and the
			// "91" form find the plumber.
			JSONObject pl = find(plumbers, "Mobileno", mno.length() == 12 && mno.startsWith("91") ? mno.substring(2) : mno);
			return pl == null ? "" : pl.toString(); // WalletPoints takes an empty answer for "not found"
		case "addplumberref": // the referred plumber's code, six characters
			JSONObject d = new JSONObject(p.get("data"));
			if (find(plumbers, "Mobileno", d.optString("Mobileno")) != null) return "Already referred";
			// The code is "PL" plus four digits of seq; at seq 100 that is "PL0101".
			JSONObject np = copy(d, "Mobileno", "Name").put("UID", String.format("PL%04d", ++seq)).put("refby", d.optString("uid"));
			plumbers.add(np);
			return np.getString("UID");
		default:
			return null;
		}
	}

	private Object push(String name, Map<String, String> p) throws Exception {
		String dev = p.getOrDefault("DevID", ""), mobile = p.getOrDefault("mobileno", "");
		// "true" once regactivate has registered this device id.
		if (name.equals("changestatus")) return String.valueOf(devices.containsKey(dev));
		if (!name.equals("regactivate") || dev.isEmpty()) return null;
		// devices maps device id to mobile; registering the same device with the same mobile again
		// answers "AR", otherwise "S".
		String old = devices.put(dev, mobile);
		BiConsumer<String, String> h = xmppAccounts;
		if (h != null) h.accept(dev, mobile); // XMPPClient logs in with the device id and this "91..." mobile
		String cfg = System.getProperty("standin.prosody.config");
		// Runs only after Prosody.start has set the property; the XMPP account uses the device id
		// as user and the mobile as password, with up to 60 s to finish.
		if (cfg != null)
			new ProcessBuilder("prosodyctl", "--config", cfg, "register", dev, "pushdomain.example", mobile)
					.directory(new File(cfg).getParentFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor(60, TimeUnit.SECONDS);
		return mobile.equals(old) ? "AR" : "S";
	}

	// ---- accounts ----

	private JSONObject login(JSONObject a, Map<String, String> p) throws Exception {
		if (a == null) return new JSONObject().put("Status", "Mobile number not registered");
		if (a.optBoolean("deactivated")) return new JSONObject().put("Status", "Your number is deactivated");
		// progs lists the dealer programmes: none for FD, otherwise Type with C read as P, so "PC"
		// gives "PP".
		String dev = p.getOrDefault("deviceid", ""), type = a.getString("Type"), progs = type.equals("FD") ? "" : type.replace("C", "P");
		// The first login, or one with updflag "Y", binds the account to this device; any other
		// device then gets "Expired".
		if ("Y".equalsIgnoreCase(p.get("updflag")) || a.optString("device").isEmpty()) a.put("device", dev);
		else if (!a.getString("device").equals(dev)) return new JSONObject().put("Status", "Expired"); // signed in on another device since
		// Starts from a fresh copy of the seed settings, so the account's own overrides do not
		// leak into the seed.
		JSONObject r = new JSONObject(seed.getJSONObject("settings").toString()), own = a.optJSONObject("settings");
		for (Iterator<String> k = own == null ? new ArrayList<String>().iterator() : own.keys(); k.hasNext();) {
			String n = k.next();
			r.put(n, own.get(n));
		}
		r.put("Status", "Success").put("Type", type).put("app.currentdate", stamp("dd-MM-yyyy")).put("Name", a.optString("Name"))
				.put("City", a.optString("City")).put("IconFlag", a.optString("IconFlag", "PJF"));
		for (String k : new String[] {"UID", "JPUID", "PFUID", "PTSM", "JTSM", "FTSM", "Terms", "JPTerms", "PFTerms"})
			if (a.has(k)) r.put(k, a.get(k));
		// Each entry holds a programme letter, its id key and the prefix of the answer keys (""
		// for P, "JP", "PF").
		for (String[] g : new String[][] {{"P", "UID", ""}, {"J", "JPUID", "JP"}, {"F", "PFUID", "PF"}})
			if (a.has(g[1]) && type.contains(g[0])) { // a pending profile goes out to be confirmed (ConfirmProfile)
				boolean pending = a.optString("pending").contains(g[0]);
				r.put(g[2] + "ProfileEdit", pending ? "N" : "Y");
				if (pending) r.put(g[2] + "ProfileData", profile(a, a.getString(g[1])).toString());
			}
		JSONArray dealers = new JSONArray(), retailers = new JSONArray();
		// A city chosen at enrolment (dcity) overrides the account's City when dealers are picked
		// for that programme.
		JSONObject dc = a.has("dcity") ? a.getJSONObject("dcity") : new JSONObject();
		for (JSONObject d : list(seed.getJSONArray("dealers"))) {
			String t = d.getString("Type");
			if (progs.contains(t) && d.getString("City").equalsIgnoreCase(dc.optString(t, a.optString("City"))))
				dealers.put(copy(d, "Type", "Name", "Code"));
		}
		r.put("Dealers", dealers.toString());
		// An FD account also gets every account in the same city that has a PFUID.
		if (type.equals("FD")) {
			for (JSONObject x : accounts)
				if (x.has("PFUID") && x.optString("City").equalsIgnoreCase(a.optString("City")))
					retailers.put(new JSONObject().put("Name", x.optString("Name")).put("UID", x.getString("PFUID")));
			r.put("Retailers", retailers.toString());
		}
		if ("Y".equals(a.optString("spinwheel")))
			r.put("spinwheel", "Y").put("spingift", new JSONObject().put("gift", a.optString("spingift")).toString());
		// A single space stands for "no winners yet".
		return r.put("spinwinners", winners.isEmpty() ? " " : new JSONArray(winners).toString());
	}

	private JSONObject profile(JSONObject a, String uid) throws Exception {
		// The UID passed in replaces the account's, so each programme's id can be shown on the
		// same profile.
		JSONObject r = copy(a, PROFILE).put("UID", uid);
		return r.put("Street", a.optString("street")).put("Ownerdob", a.optString("dob")); // the names ConfirmProfile reads
	}

	/**
	 * Only the listed keys can be changed; an unknown uid gives false and nothing changes.
	 */
	private boolean editProfile(JSONObject d) throws Exception {
		JSONObject a = byUid(d.optString("uid"));
		if (a == null) return false;
		for (String k : new String[] {"Address", "Owner", "RCity", "Email", "Pincode", "GSTIN", "street", "dob", "mdate"})
			if (d.has(k)) a.put(k, d.getString(k));
		return true;
	}

	private boolean confirmProfile(JSONObject d) throws Exception {
		JSONObject a = byUid(d.optString("UID"));
		if (a == null) return false;
		// Each pair maps the name the request uses to the account key it updates.
		String[][] map = {{"name", "Name"}, {"Ownername", "Owner"}, {"city", "RCity"}, {"email", "Email"}, {"pin", "Pincode"}, {"gstin", "GSTIN"},
				{"ownermno", "Ownermob"}, {"state", "State"}, {"adr", "Address"}, {"street", "street"}, {"Ownerdob", "dob"}};
		for (String[] m : map)
			if (d.has(m[0])) a.put(m[1], d.getString(m[0]));
		// Removes the confirmed programme letters from pending, so pending "PJ" with rtype "J"
		// becomes "P".
		a.put("pending", a.optString("pending").replace(d.optString("rtype"), ""));
		return true;
	}

	private String addRetailer(JSONObject d) throws Exception {
		if (d.has("AnsSheet")) { // the token questionnaire's answers, or a declined daily quiz
			answers.add(d);
			quiz.remove(d.optString("uid"));
			return "true";
		}
		JSONObject a = find(accounts, "Mobileno", d.optString("Mobileno"));
		// A body with Name is a new account; without it the body enrols an existing account in one
		// more programme.
		if (d.has("Name")) { // a registration: answered with the OTP
			if (a != null) return "Mobile number already registered";
			a = new JSONObject().put("Mobileno", d.optString("Mobileno")).put("Type", "");
			String[][] map = {{"Name", "Name"}, {"owner", "Owner"}, {"RCity", "RCity"}, {"email", "Email"}, {"Pincode", "Pincode"}, {"GSTIN", "GSTIN"},
					{"Region", "Region"}, {"City", "City"}, {"State", "State"}, {"Address", "Address"}, {"Street", "street"}, {"dob", "dob"}};
			for (String[] m : map)
				a.put(m[1], d.optString(m[0]));
			// Each letter of Type enrols the account once, so "PJ" gets both UID and JPUID.
			for (char c : d.optString("Type").toCharArray())
				enrol(a, String.valueOf(c), d.optString("TSMNO"));
			accounts.add(a);
			return a.put("otp", String.valueOf(100000 + new Random().nextInt(900000))).getString("otp");
		}
		String t = d.optString("Type"); // an enrolment in one more programme
		// The position number must be in the seed's tsm list for that programme.
		if (a == null || !tsm(t).contains(d.optString("TSMNO"))) return "RSE Position number not valid";
		if (a.getString("Type").contains(t)) return "Already enrolled";
		enrol(a, t, d.optString("TSMNO"));
		// Records the city chosen for this programme, which login uses when it filters dealers.
		a.put("dcity", (a.has("dcity") ? a.getJSONObject("dcity") : new JSONObject()).put(t, d.optString("city")));
		return "true";
	}

	private void enrol(JSONObject a, String t, String tsmno) throws Exception {
		// Each programme has four keys (id, id prefix, position number, terms); with t "J" at seq
		// 100 the account gets JPUID "JP000101", Type gains "J" and JPTerms becomes "N". Any other
		// letter changes nothing.
		String[] k = t.equals("P") ? new String[] {"UID", "RT", "PTSM", "Terms"} : t.equals("J") ? new String[] {"JPUID", "JP", "JTSM", "JPTerms"}
				: t.equals("F") ? new String[] {"PFUID", "PF", "FTSM", "PFTerms"} : null;
		if (k != null) a.put("Type", a.getString("Type") + t).put(k[0], String.format("%s%06d", k[1], ++seq)).put(k[2], tsmno).put(k[3], "N");
	}

	private String addContractor(JSONObject d) throws Exception {
		if (find(accounts, "Mobileno", d.optString("Mobileno")) != null) return "Mobile number already registered";
		// A contractor gets Type "C", a "CT" id, and its company stored as Owner.
		accounts.add(copy(d, "Mobileno", "Name", "Address", "State", "City", "Pincode", "Email").put("Type", "C").put("IconFlag", "C").put("Terms", "N")
				.put("UID", String.format("CT%06d", ++seq)).put("dob", d.optString("DOB")).put("street", d.optString("Street"))
				.put("RCity", d.optString("City")).put("Owner", d.optString("Company")));
		return "true";
	}

	private List<String> tsm(String t) throws Exception {
		// A null type reads key ""; a missing list gives an empty one.
		JSONArray a = seed.getJSONObject("tsm").optJSONArray(t == null ? "" : t);
		return a == null ? new ArrayList<>() : strings(a);
	}

	private JSONObject byUid(String uid) {
		for (JSONObject a : accounts)
			if (!uid.isEmpty() && (uid.equals(a.optString("UID")) || uid.equals(a.optString("JPUID")) || uid.equals(a.optString("PFUID")))) return a;
		return null;
	}

	// ---- bills ----

	/** Stores the bill; a bill from cardFrom up wins a scratch card (DiGiCard), a Jeyam bill one coupon per couponPer. */
	private Object upload(String name, JSONObject j) throws Exception {
		double amount = num(j.optString("invamt"));
		// A bill over amountLimit gets "EL" and nothing is stored.
		if (amount > seed.getDouble("amountLimit")) return "EL";
		String kind = name.equals("uploadSEInv") ? "E" : name.equals("uploadCBInv") ? "CB" : name.equals("uploadGDRInv") ? "GDR" : "";
		// The correction sets the old bill's status to "X", which no listing or sum counts, and
		// takes over its kind; if oldid matches nothing, kind stays "".
		if (name.equals("uploadRJInv")) // the correction replaces the rejected bill
			for (JSONObject old : invoices)
				if (old.getString("invgenid").equals(j.optString("oldid"))) kind = old.put("status", "X").getString("kind");
		JSONObject v = copy(j, "uid", "dealer", "city", "mobileno", "invno", "invamt", "invdate", "parryamt", "invtype", "drname", "entryby", "combos");
		// invgenid and sno share one seq value, for example "IV105" and "105".
		v.put("kind", kind).put("status", "A").put("remark", "").put("invgenid", "IV" + (++seq)).put("sno", String.valueOf(seq)).put("imgurl", image(j, "inv"));
		invoices.add(v);
		// The uid goes into quiz, so the questions endpoints serve questions until an answer
		// arrives.
		quiz.add(v.getString("uid")); // the programme's quiz waits for the user after an upload
		JSONObject r = new JSONObject().put("Status", v.getString("imgurl"));
		if (name.equals("uploadPFInv")) {
			JSONArray coupons = new JSONArray();
			// The coupon count is the amount divided by couponPer, rounded down; 2500 with
			// couponPer 1000 gives 2 coupons.
			for (int i = 0; i < (int) (amount / seed.getDouble("couponPer")); i++) coupons.put(String.format("CP%06d", ++seq));
			r.put("tokenCount", String.valueOf(v.put("coupons", coupons).getJSONArray("coupons").length()));
		} else if (amount >= seed.getDouble("cardFrom")) {
			JSONArray gifts = seed.getJSONArray("gifts");
			String scheme = kind.equals("GDR") ? "GDR" : v.getString("invtype").equals("J") ? "J" : "P";
			// Gifts go round in order by the number of cards issued so far; with 3 gifts and 4
			// cards already issued, the gift is gifts[1].
			JSONObject c = card(v.getString("uid"), kind.equals("GDR") ? "GDR" : "D", gifts.getString(cards.size() % gifts.length()), seed.getJSONObject("schemes").getString(scheme));
			cards.add(c);
			r.put("DiGiCard", c.toString());
		}
		return r.toString();
	}

	/** Keeps the bill's file (base64 in invimg/ordimg) and gives its address; else a kept address, or "No Image". */
	private String image(JSONObject j, String prefix) {
		String img = j.optString(prefix + "img"), kept = j.optString("imgurl").trim();
		if (img.startsWith("http://")) return img;
		if (img.isEmpty()) return kept.startsWith("http://") ? kept : "No Image";
		// Every upload is stored as ".pdf", for example "inv105.pdf", whatever its content; route
		// then serves it from files under FILES.
		files.put(prefix + (++seq) + ".pdf", Base64.getMimeDecoder().decode(img));
		return FILES + prefix + seq + ".pdf";
	}

	private JSONObject card(String uid, String type, String gift, String scheme) throws Exception {
		return new JSONObject().put("tokenid", String.format("DC%06d", ++seq)).put("gift", gift).put("uid", uid)
				.put("claimdate", stamp("dd-MM-yyyy")).put("open", "N").put("scheme", scheme).put("type", type);
	}

	// ---- points, orders, wallet ----

	/** Points balance: seed points, 1 a 100 of a live bill's product amount, quiz points, less redeemed orders. */
	private long balance(String uid) throws Exception {
		// For example, 50 seed points, a live bill with parryamt 1250 (round(12.5) = 13), 5 quiz
		// points and 20 redeemed give 48.
		JSONObject a = byUid(uid);
		long e = a == null ? 0 : a.optLong("points");
		for (JSONObject v : invoices)
			if (v.getString("uid").equals(uid) && v.getString("status").equals("A")) e += Math.round(num(v.getString("parryamt")) / 100);
		for (JSONObject x : answers)
			if (x.optString("uid").equals(uid)) e += (long) num(x.optString("points"));
		return e - redeemed(uid);
	}

	private long redeemed(String uid) throws Exception {
		long r = 0;
		for (JSONObject x : redeems)
			if (x.getString("uid").equals(uid)) r += x.getLong("points");
		return r;
	}

	private String points(String uid) throws Exception {
		if (byUid(uid) == null) return "<response item=\"none\"/>";
		long b = balance(uid), r = redeemed(uid);
		// totalBaseBonusPoints is the balance plus the redeemed points, that is, everything
		// earned.
		return "<response><totalBaseBonusPoints>" + (b + r) + "</totalBaseBonusPoints><totalPointRedeemed>" + r + "</totalPointRedeemed><totalBalancePoints>"
				+ b + "</totalBalancePoints><bonusUpdatedAT>" + stamp("yyyy-MM-dd HH:mm:ss") + ".0</bonusUpdatedAT></response>";
	}

	/** A redemption order: its number, or "false" when empty or beyond the points balance. */
	private String order(JSONObject o) throws Exception {
		// Order is a JSON array held as a string; when it is missing, the order is empty.
		JSONArray items = new JSONArray(o.optString("Order", "[]"));
		String uid = o.optString("UID");
		long pts = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i), pr = find(list(seed.getJSONArray("products")), "id", it.optString("code"));
			// Each line adds qty times the product's pts, truncated; an unknown product code adds
			// 0.
			pts += (long) (num(it.optString("qty")) * (pr == null ? 0 : num(pr.getString("pts"))));
		}
		if (items.length() == 0 || byUid(uid) == null || pts > balance(uid)) return "false";
		JSONObject r = new JSONObject().put("OrdNo", "OR" + (++seq)).put("uid", uid).put("Order", items.toString()).put("qty", o.optString("qty"))
				.put("orderdate", stamp("dd-MM-yyyy HH:mm:ss")).put("status", "Y").put("points", pts); // Y: new, as Ordhistory reads it
		redeems.add(r);
		return r.getString("OrdNo");
	}

	/** Wallet {earned, transferred}: seed wallet plus 2% of the bills sent by or for the user, and the transfers. */
	private long[] purse(String uid) throws Exception {
		JSONObject a = byUid(uid);
		long total = a == null ? 0 : a.optLong("wallet"), sent = 0;
		for (JSONObject v : invoices)
			if (v.getString("status").equals("A") && (v.getString("uid").equals(uid) || v.getString("entryby").equals(uid)))
				total += Math.round(num(v.getString("parryamt")) * 0.02);
		for (JSONObject t : transfers)
			if (t.getString("uid").equals(uid)) sent += t.getLong("tramount");
		return new long[] {total, sent};
	}

	private String wallet(String uid) throws Exception {
		long[] w = purse(uid);
		// balance is null for an unknown uid, while the two totals still show "0".
		return new JSONObject().put("totalamount", String.valueOf(w[0])).put("totaltransfered ", String.valueOf(w[1])) // the key as WalletPoints reads it
				.put("balance", byUid(uid) == null ? JSONObject.NULL : String.valueOf(w[0] - w[1])).toString();
	}

	private String transfer(JSONObject j) throws Exception {
		String uid = j.optString("uid"), img = image(j, "inv");
		// The amount is truncated to whole units; purse gives 0 for an unknown uid.
		long amount = (long) num(j.optString("tramount")), w[] = purse(uid);
		if (byUid(uid) == null || find(plumbers, "UID", j.optString("puid")) == null) return "Plumber not found";
		// The amount must be positive and at most earned minus already transferred.
		if (amount <= 0 || amount > w[0] - w[1]) return "Insufficient balance";
		transfers.add(copy(j, "uid", "puid", "pamount", "invno", "invdate").put("tramount", amount).put("imgurl", img)
				.put("status", num(j.optString("pamount")) >= 25000 ? "Pending" : "Done"));
		return img.startsWith("http://") ? img : "Success";
	}

	// ---- helpers ----

	private void stock(String link) {
		if (!link.startsWith(FILES)) return;
		String f = link.substring(FILES.length());
		// The content follows the extension: .png gives PNG, .pdf gives PDF, .html a tiny page
		// naming the file, and anything else the file name's own bytes.
		files.put(f, f.endsWith(".png") ? PNG : (f.endsWith(".pdf") ? PDF : f.endsWith(".html") ? "<html><body>" + f + "</body></html>" : f)
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Form fields; a value sent as raw JSON (not URL-encoded) is kept as sent. */
	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		if (body.trim().startsWith("{")) return m;
		// Splits only at an & that is followed by a field name and "=", so in
		// "uid=RT1&data={\"a\":\"x&y\"}" the & inside the JSON stays.
		for (String kv : body.replaceFirst("&$", "").split("&(?=[A-Za-z_.]+=)")) { // a trailing & ends the form, as in getQ's
			int i = kv.indexOf('=');
			String v = i < 0 ? "" : kv.substring(i + 1);
			// A field with no "=" is dropped.
			if (i < 0) continue;
			// Values that start as JSON are not URL-decoded; a bad escape leaves the raw value.
			if (!v.startsWith("{") && !v.startsWith("["))
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception e) {
					// kept as sent
				}
			// Values are trimmed, and for a repeated field name the last one wins.
			m.put(kv.substring(0, i), v.trim());
		}
		return m;
	}

	static JSONObject copy(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		// Missing keys are copied as "".
		for (String k : keys) o.put(k, from.optString(k));
		return o;
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l)
			if (value != null && value.trim().equals(o.optString(key))) return o;
		return null;
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		// Each object is copied by reparsing, so later changes to accounts or plumbers leave seed
		// untouched and reset can restore them.
		for (int i = 0; i < a.length(); i++) l.add(new JSONObject(a.getJSONObject(i).toString()));
		return l;
	}

	static List<String> strings(JSONArray a) throws Exception {
		List<String> l = new ArrayList<>();
		// A null array gives an empty list.
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getString(i));
		return l;
	}

	static String join(JSONArray a) throws Exception {
		return String.join(",", strings(a));
	}

	static boolean any(String want, String have) {
		// A null, empty or "All" (in any case) filter matches every value.
		return want == null || want.isEmpty() || want.equalsIgnoreCase("All") || want.equals(have);
	}

	static double num(String s) {
		try {
			// Null or unparsable text gives 0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String stamp(String pattern) {
		// Uses the JVM's default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String ymd(String dmy) {
		String[] d = dmy.split("-");
		// With fewer than three dash-separated parts this throws ArrayIndexOutOfBoundsException.
		return d[2] + d[1] + d[0];
	}

	private static File seedFile() {
		String p = System.getProperty("standin.seed");
		File f = new File(p != null ? p : "stubs/server/seed.json");
		// A path set by property is used even if it does not exist; otherwise the working
		// directory's copy is used when present.
		if (p != null || f.exists()) return f;
		try { // target/test-classes -> the project folder
			File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(classes.getParentFile().getParentFile(), "stubs/server/seed.json");
		} catch (Exception e) {
			return f;
		}
	}
}
