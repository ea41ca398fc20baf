/*
 * Runs HttpThread against a local HttpServer and checks what its callback receives: the body for a
 * 200 answer, or an error string ending in the status for a 404.
 */
package imageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpThreadTest {
	private HttpServer server;
	private String received;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which fetch reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "first\nsecond".getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String fetch(String path) throws InterruptedException {
		HttpThread thread = new HttpThread(result -> received = result,
				"http://127.0.0.1:" + server.getAddress().getPort() + path);
		thread.start();
		// Joining first ensures the callback has stored its result before received is read.
		thread.join();
		return received;
	}

	@Test
	public void handsOverTheBodyOrTheErrorStatus() throws Exception {
		// The served newline is absent, so the body lines arrive joined without separators.
		assertEquals("firstsecond", fetch("/ok"));
		String error = fetch("/missing");
		assertTrue(error, error.startsWith("f:") && error.endsWith(" 404"));
	}
}
