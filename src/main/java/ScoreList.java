/*
 * Checks a player's name, then sends the name and the game's score to a ranking script and reads
 * back one reply line. The script's path is resolved against the applet's document base. checkName
 * returns a status code, and that code picks both message lines. A successful reply also stores
 * the rank and entry count, so getMessage1(0) shows the numbers only after checkName has returned
 * 0.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// 名前のチェックとランキング CGI への送信 (Ending が使う)
// cgi/ranking.cgi: POST name, score (x-www-form-urlencoded, UTF-8) -> "OK <rank> <count>" か "NG <reason>"
public class ScoreList {
  /**
   * A relative path, resolved against main.getDocumentBase() each time checkName runs.
   */
  private static final String CGI_URL = "cgi/ranking.cgi";
  /**
   * Counted with String.length(), so a character outside the BMP counts as two.
   */
  private static final int NAME_LEN = 12;

  // code + 2 で引く: -2 ながすぎ, -1 からっぽ, 0 登録できた, 1 送れなかった
  private static final String[][] STR_MSG1 = {
      { "なまえが ながすぎるよ。", "The name is too long." },
      { "なまえが からっぽだよ。", "The name is empty." },
      { "じゅんい: ", "Your rank: " },
      { "おくれなかったよ。", "Sending failed." } };
  /**
   * Indexed the same way as STR_MSG1: the row is code + 2 and the column is main.lang.
   */
  private static final String[][] STR_MSG2 = {
      { "12もじまでに してね。", "Use 12 characters or less." },
      { "なまえを いれてね。", "Please input your name." },
      { "クリックでタイトルにもどるよ。", "Click to return to the title." },
      { "もういちど OKを おしてね。", "Press OK to try again." } };

  private Game main;
  /**
   * Written only by a successful reply; after a failure they still hold the last good values.
   */
  private int rank, count;

  public ScoreList(Game main) {
    this.main = main;
  }

  /**
   * Length is checked before any network access, so codes -1 and -2 never open a connection; every
   * exception becomes code 1.
   */
  public int checkName(String name) {
    if (name.length() == 0) return -1;
    if (name.length() > NAME_LEN) return -2;
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(main.getDocumentBase(), CGI_URL).openConnection();
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream o = c.getOutputStream();
      o.write(("name=" + URLEncoder.encode(name, "UTF-8") + "&score=" + main.score).getBytes("UTF-8"));
      o.close();
      // Only the first line of the reply is read. "OK 3 120" gives rank 3 and count 120. A null
      // line or missing fields throw and end in the catch, which returns 1.
      String[] a = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine().split(" ");
      if (!a[0].equals("OK")) return 1;
      rank = Integer.parseInt(a[1]);
      count = Integer.parseInt(a[2]);
      return 0;
    } catch (Exception e) {
      System.out.println("ScoreList: " + e);
      return 1;
    }
  }

  /**
   * True only for code 1, the send failure; the name errors -1 and -2 give false.
   */
  public boolean errorTrans(int code) {
    return code > 0;
  }

  public String getMessage1(int code) {
    String s = STR_MSG1[code + 2][main.lang];
    // With rank 3 and count 120 in English this gives "Your rank: 3 / 120".
    return code == 0 ? s + rank + " / " + count : s;
  }

  public String getMessage2(int code) {
    return STR_MSG2[code + 2][main.lang];
  }
}
