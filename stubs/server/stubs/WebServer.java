// Stand-in for the three web servers that the app talks to and that cannot be had here:
//   www.tracker.example     GET gpsand.php (stores a position, answers its id), GET position.php?id=
//   www.trackshare.example  POST rute.php (stores a route, answers its link), GET ruta.php?id=
//   www.routes.example      POST gps/rute.php (stores a route)
// One HTTP server on 127.0.0.1 port 80; stubs/hosts points the three names at it. It keeps in
// memory what it receives, and every answer comes from that.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebServer {

	public final Map<Integer, Map<String, String>> pozicije = new LinkedHashMap<>();
	public final Map<Integer, Map<String, String>> deljeneRute = new LinkedHashMap<>();
	public final Map<String, Map<String, String>> rute = new LinkedHashMap<>();
	private final HttpServer server;

	public WebServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::obradi);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void obradi(HttpExchange ex) throws IOException {
		String putanja = ex.getRequestURI().getPath();
		Map<String, String> upit = parametri(ex.getRequestURI().getRawQuery());
		String odgovor = null;
		if (putanja.equals("/gpsand.php")) {
			Integer id = broj(upit.remove("idput"));
			if (id == null || !pozicije.containsKey(id))
				id = pozicije.size() + 1;
			pozicije.put(id, upit);
			odgovor = id.toString();
		} else if (putanja.equals("/position.php")) {
			odgovor = ispis(pozicije.get(broj(upit.get("id"))));
		} else if (putanja.equals("/rute.php") && ex.getRequestMethod().equals("POST")) {
			int id = deljeneRute.size() + 1;
			deljeneRute.put(id, parametri(telo(ex)));
			odgovor = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ruta.php?id=" + id;
		} else if (putanja.equals("/ruta.php")) {
			odgovor = ispis(deljeneRute.get(broj(upit.get("id"))));
		} else if (putanja.equals("/gps/rute.php") && ex.getRequestMethod().equals("POST")) {
			Map<String, String> ruta = parametri(telo(ex));
			rute.put(ruta.get("id"), ruta);
			odgovor = "OK " + ruta.get("id");
		}
		byte[] b = (odgovor == null ? "not found" : odgovor + "\n").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(odgovor == null ? 404 : 200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static String telo(HttpExchange ex) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(b);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parametri(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String par : s.split("&")) {
				int i = par.indexOf('=');
				String k = i < 0 ? par : par.substring(0, i), v = i < 0 ? "" : par.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		return m;
	}

	private static Integer broj(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String ispis(Map<String, String> m) {
		if (m == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet())
			sb.append(sb.length() == 0 ? "" : "\n").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	public static void main(String[] args) throws IOException {
		new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stand-in web server on 127.0.0.1");
	}
}
