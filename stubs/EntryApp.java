// Stand-in for the page's ranking entry applet (named "entryApp", shown below the game): takes
// the params Game collects and a name, sends them to the ranking CGI (see Site) and shows the rank.
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EntryApp extends Applet implements ActionListener {
  private static final String[] STR_SEND = { "おくる", "Send" };
  private static final String[] STR_CANCEL = { "やめる", "Cancel" };
  private static final String[] STR_NG = { "おくれませんでした: ", "Sending failed: " };

  TextField txtName = new TextField(12);
  Button btnSend = new Button(STR_SEND[1]);
  Button btnCancel = new Button(STR_CANCEL[1]);
  Label lblMsg = new Label("", Label.CENTER);

  private String cgiUrl = "", head = "";
  private int lang;
  private boolean kotei;
  private final List<String> prm = new ArrayList<>();
  private volatile boolean ok, sended;

  public void init() {
    add(txtName);
    add(btnSend);
    add(btnCancel);
    add(lblMsg);
    lblMsg.setPreferredSize(new Dimension(460, 24));
    btnSend.addActionListener(this);
    btnCancel.addActionListener(this);
    setInput(false);
  }

  public void setup(String cgiUrl, int nameLen, int suuScore, Color color, Font font, int lang, boolean debug) {
    this.cgiUrl = cgiUrl;
    this.lang = lang;
    setBackground(color);
    for (Component c : getComponents()) c.setFont(font);
    btnSend.setLabel(STR_SEND[lang]);
    btnCancel.setLabel(STR_CANCEL[lang]);
    validate();
  }

  public void readyMakeParam() {
    prm.clear();
  }

  public void addMakeParam(String s) {
    prm.add(s);
  }

  public void koteiName(boolean b) {
    kotei = b;
  }

  public void startEntry(boolean[] notice, String[] msg) {
    ok = sended = false;
    head = msg[1];
    lblMsg.setText(head);
    txtName.setEditable(!kotei || txtName.getText().isEmpty());
    setInput(true);
    txtName.requestFocus();
  }

  public boolean endOk() {
    return ok;
  }

  public boolean isSended() {
    return sended;
  }

  void setInput(boolean b) {
    txtName.setEnabled(b);
    btnSend.setEnabled(b);
    btnCancel.setEnabled(b);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnCancel) {
      setInput(false);
      ok = true;
      return;
    }
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(getDocumentBase(), cgiUrl).openConnection();
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream o = c.getOutputStream()) {
        o.write(("prm=" + enc(String.join(",", prm)) + "&name=" + enc(txtName.getText())
            + "&score=" + enc(prm.get(4))).getBytes(StandardCharsets.UTF_8));
      }
      String[] a = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
          .readLine().split(" ", 2);
      if (!a[0].equals("OK")) throw new Exception(a[1]);
      String[] rc = a[1].split(" ");
      lblMsg.setText(head + ": " + rc[0] + " / " + rc[1]);
      setInput(false);
      sended = true;
      ok = true;
    } catch (Exception x) {
      lblMsg.setText(STR_NG[lang] + x.getMessage());
    }
  }

  private static String enc(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }
}
