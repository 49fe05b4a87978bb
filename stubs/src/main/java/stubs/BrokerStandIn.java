// The stand-in for the broker's servers: start class; one port on 127.0.0.1 for web API, rate server and launcher files.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the broker's servers. Serves on 127.0.0.1 only:
 * {@code /wc/<Rest>} and {@code /master/<Rest>} (web API, see {@link WebApi}), {@code /misc/<key>}
 * (other config URIs), {@code /wp/...} (rate server, see {@link RateServer}),
 * {@code /dl/...} and {@code /aws/...} (launcher, see {@link Launcher}); any other path is a 404.
 * Start: {@code java -cp stubs/target/classes stubs.BrokerStandIn [port]} (or {@code -Dport=};
 * default 18080). Tests use {@link #start(int)} and {@link #stop()}; port 0 takes a free port.
 */
public final class BrokerStandIn {
	private final ServerSocket server;
	private final ExecutorService pool;
	private final Market market;
	private final Broker broker;
	private final WebApi web;
	private final RateServer rates;
	private final Launcher launcher;

	private BrokerStandIn(int port) throws IOException {
		// The broker keeps Japanese time, as the client does (F1Rich sets its default zone to Japan).
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Japan"));
		Properties settings = Market.load("broker.properties");
		market = new Market(Long.getLong("stubs.seed", System.nanoTime()));
		market.seed(System.currentTimeMillis(), 400);
		broker = new Broker(market, Boolean.getBoolean("stubs.maintenance"));
		News news = new News(market, Double.parseDouble(settings.getProperty("news.step", "0.0002")),
				Double.parseDouble(settings.getProperty("news.alert", "0.002")));
		web = new WebApi(broker, market, settings, news);
		rates = new RateServer(broker, market, settings);
		news.push = rates::broadcast;
		launcher = new Launcher(settings);
		server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in http");
			t.setDaemon(true);
			return t;
		});
		market.start(Long.getLong("stubs.beat", 1000));
		pool.execute(this::accept);
	}

	/** Starts the stand-in on the port (0 = any free one). */
	public static BrokerStandIn start(int port) throws IOException {
		return new BrokerStandIn(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		market.stop();
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				pool.execute(() -> serve(s));
			} catch (SocketException e) {
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			Exchange ex = Exchange.read(socket);
			if (ex == null) return;
			try {
				route(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				if (!ex.answered()) ex.reply(500, "text/plain", String.valueOf(e));
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void route(Exchange ex) throws IOException {
		String path = ex.path;
		int slash = path.indexOf('/', 1);
		String area = slash < 0 ? "" : path.substring(1, slash);
		String name = slash < 0 ? "" : path.substring(slash + 1);
		switch (area) {
		case "misc":
			if (!name.equals("Login.Maintenance.Extraordinary.Message")) break;
			web.handle(ex, name);
			return;
		case "wc":
		case "master":
			web.handle(ex, name);
			return;
		case "wp":
			rates.handle(ex, name);
			return;
		case "dl":
		case "aws":
			launcher.handle(ex, area, name);
			return;
		default:
		}
		ex.reply(404, "text/plain", "no such path: " + path);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 18080);
		BrokerStandIn s = start(port);
		System.out.println("Stand-in for the broker's servers on http://127.0.0.1:" + s.getPort() + "/ (accounts: stubs/accounts.properties)");
		// The server threads are daemons, so the start thread waits for ever.
		Thread.currentThread().join();
	}
}
