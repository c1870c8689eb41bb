// Stand-in for the page's web server: serves web/ (the document and code base) and answers
// cgi/ranking.cgi, entries kept in memory. Settings: system properties site.port (default 0 = a
// free port) and site.dir (default "web").
// ranking.cgi: POST application/x-www-form-urlencoded, UTF-8, fields name, score (EntryApp also
// sends prm, its collected params joined by ','). Answer text/plain: "OK <rank> <count>" (rank by
// score, higher first, 1-based, among all entries kept) or "NG <reason>".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Site {
  private static HttpServer srv;
  private static final List<Long> scores = new ArrayList<>();

  // 起動して document base の URL を返す
  public static URL start() throws IOException {
    Path dir = Path.of(System.getProperty("site.dir", "web"));
    srv = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("site.port", 0)), 0);
    srv.createContext("/", ex -> {
      Path f = dir.resolve(ex.getRequestURI().getPath().substring(1));
      if (Files.isRegularFile(f)) {
        String t = URLConnection.guessContentTypeFromName(f.toString());
        reply(ex, 200, t == null ? "application/octet-stream" : t, Files.readAllBytes(f));
      } else {
        reply(ex, 404, "text/plain", "not found".getBytes());
      }
    });
    srv.createContext("/cgi/ranking.cgi", ex -> {
      Map<String, String> m = new HashMap<>();
      for (String p : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] kv = p.split("=", 2);
        if (kv.length == 2) m.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
      String name = m.getOrDefault("name", ""), a;
      long s;
      try {
        s = Long.parseLong(m.get("score"));
      } catch (Exception e) {
        s = -1;
      }
      if (name.isEmpty() || name.length() > 12) a = "NG name";
      else if (s < 0) a = "NG score";
      else synchronized (scores) {
        scores.add(s);
        int r = 1;
        for (long x : scores) if (x > s) r++;
        a = "OK " + r + " " + scores.size();
      }
      System.out.println("ranking.cgi: " + name + " " + m.get("score") + " -> " + a);
      reply(ex, 200, "text/plain; charset=UTF-8", a.getBytes(StandardCharsets.UTF_8));
    });
    srv.start();
    return new URL("http://127.0.0.1:" + srv.getAddress().getPort() + "/");
  }

  public static void stop() {
    if (srv != null) srv.stop(0);
    srv = null;
  }

  private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length);
    try (OutputStream o = ex.getResponseBody()) {
      o.write(b);
    }
  }
}
