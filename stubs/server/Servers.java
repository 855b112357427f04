/* Starts the stand-ins of the app's servers (stubs/server), written for this app: the backend
   (Backend) and the router/ad machine (Router), on 127.0.0.1 at the ports of the base URLs in the
   system properties belnotec.backend and belnotec.router.
   Run alone: java -cp target/classes server.Servers */
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public class Servers {

	public static final String BACKEND = System.getProperty("belnotec.backend", "http://127.0.0.1:18080");
	public static final String ROUTER = System.getProperty("belnotec.router", "http://127.0.0.1:18060");

	private static boolean started;

	/** Starts both once; a port already bound means that stand-in already runs (another class loader or process). */
	public static synchronized void start() {
		if (!started) {
			serve("backend", BACKEND, new Backend());
			serve("router", ROUTER, new Router());
			started = true;
		}
	}

	private static void serve(String name, String base, HttpHandler handler) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
			server.createContext("/", handler);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, name + " stand-in");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so that the server's own dispatcher thread is a daemon too and
			// does not keep a JVM alive that has finished (a test run, the app's start command)
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.out.println("The " + name + " stand-in listens on " + base);
		} catch (BindException e) {
			System.out.println("The port of " + base + " is taken: the " + name + " stand-in runs already");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend API: " + BACKEND + "/api, router: " + ROUTER + "/0123456789abcdefghijklmnopqrstuvwxyz");
		System.out.println("Verification codes: printed as \"SMS to <phone>: <code>\", or GET " + BACKEND + "/sms/last?phone=<phone>");
		Thread.currentThread().join();
	}
}
