// Stand-in for the browser page that holds the game (applet hosts no longer run on Java 17): a
// window with the Game applet (480x480), below it the page's ranking entry applet "entryApp"
// (EntryApp) and the page's save button, which prints saveGame()'s text as svdt=<text>. The applet
// parameters come from the command line as name=value. showDocument prints what the page would do
// (the bgm script calls, the ending page). The document and code base is the stand-in site (Site),
// or the URL of the system property site.url when a site runs already.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {
  private static Frame frame;
  private static Game game;
  private static EntryApp entry;
  private static boolean own, js;

  private final Map<String, String> prm = new HashMap<>();
  private final URL base;

  private AppletHost(String[] a, URL base) {
    for (String s : a) {
      String[] kv = s.split("=", 2);
      prm.put(kv[0], kv.length > 1 ? kv[1] : "");
    }
    this.base = base;
  }

  public static void main(String[] args) throws Exception {
    open(args);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
  }

  // ページを組み立て、両アプレットを init/start して見せる。テストからも使う
  public static Game open(String... params) throws Exception {
    if (!js) {
      // Game.playBgm が javascript: の URL を作れるように
      URL.setURLStreamHandlerFactory(p -> !p.equals("javascript") ? null : new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
          throw new IOException("no script here: " + u);
        }
      });
      js = true;
    }
    String u = System.getProperty("site.url");
    own = u == null;
    AppletHost h = new AppletHost(params, own ? Site.start() : new URL(u));
    game = new Game();
    entry = new EntryApp();
    game.setStub(h);
    entry.setStub(h);
    Button save = new Button("Save");
    save.addActionListener(e -> {
      String s = game.saveGame();
      System.out.println(s.isEmpty() ? "save: only during a game" : "svdt=" + s);
      game.requestFocus();
    });
    Panel p = new Panel(null);
    p.setPreferredSize(new Dimension(480, 592));
    game.setBounds(0, 0, 480, 480);
    entry.setBounds(0, 480, 480, 80);
    save.setBounds(190, 562, 100, 28);
    p.add(game);
    p.add(entry);
    p.add(save);
    frame = new Frame("Game");
    frame.add(p);
    frame.setResizable(false);
    frame.pack();
    game.init();
    entry.init();
    game.start();
    entry.start();
    frame.setVisible(true);
    // ブラウザと同じく、アプレットをクリックするとキー入力がアプレットに行く
    game.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        game.requestFocus();
      }
    });
    game.requestFocus();
    return game;
  }

  public static EntryApp entryApp() {
    return entry;
  }

  public static void close() {
    game.stop();
    entry.stop();
    game.destroy();
    entry.destroy();
    frame.dispose();
    if (own) Site.stop();
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return base;
  }

  public URL getCodeBase() {
    return base;
  }

  public String getParameter(String n) {
    return prm.get(n);
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int w, int h) {
  }

  public AudioClip getAudioClip(URL u) {
    return null;
  }

  public Image getImage(URL u) {
    return Toolkit.getDefaultToolkit().getImage(u);
  }

  public Applet getApplet(String n) {
    return n.equals("entryApp") ? entry : null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.enumeration(List.of(game, entry));
  }

  public void showDocument(URL u) {
    showDocument(u, "_self");
  }

  // ページの bgm() スクリプトと ending フレームの代わりに出力する
  public void showDocument(URL u, String t) {
    String s = u.toString();
    System.out.println(s.startsWith("javascript:bgm(\"") ? "bgm: " + s.substring(16, s.lastIndexOf('"'))
        : t.equals("ending") ? "ending page: " + s : "page (" + t + "): " + s);
  }

  public void showStatus(String s) {
    System.out.println("status: " + s);
  }

  public void setStream(String k, InputStream s) {
  }

  public InputStream getStream(String k) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
