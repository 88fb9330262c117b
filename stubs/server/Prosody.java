package stubs.server;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts Debian's prosody (the push library's XMPP server) from stubs/prosody/prosody.cfg.lua, once.
 * The JVM finds the XMPP host name in stubs/prosody/hosts (jdk.net.hosts.file, set by the build).
 */
public class Prosody {

	private static File config;

	public static synchronized File start() throws Exception {
		if (config != null) {
			return config;
		}
		File base = new File(System.getProperty("user.dir"));
		File cfg = new File(base, "stubs/prosody/prosody.cfg.lua");
		File state = new File(base, "target/prosody");
		new File(state, "data").mkdirs();
		new File(state, "certs").mkdirs();
		System.setProperty("standin.prosody.config", cfg.getAbsolutePath());
		if (!accepting()) {
			Process prosody = new ProcessBuilder("prosody", "--config", cfg.getAbsolutePath(), "-F")
					.directory(cfg.getParentFile()).redirectErrorStream(true)
					.redirectOutput(new File(state, "console.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
			for (int i = 0; i < 100 && !accepting(); i++) {
				Thread.sleep(100);
			}
			if (!accepting()) {
				throw new IllegalStateException("prosody did not start; see target/prosody");
			}
		}
		config = cfg;
		return cfg;
	}

	/** Creates the account, or sets its password anew. */
	public static void register(String user, String password) throws Exception {
		register(user, "pushdomain.example", password);
	}

	/** The same on another host of the config (chat-host.example: the push server's admin). */
	public static void register(String user, String host, String password) throws Exception {
		File cfg = start();
		Process p = new ProcessBuilder("prosodyctl", "--config", cfg.getAbsolutePath(), "register", user, host, password)
				.directory(cfg.getParentFile()).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		p.waitFor();
	}

	private static boolean accepting() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 8080), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
