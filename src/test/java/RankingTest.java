/*
 * Covers the name entry after a game over, the result codes of checkName, and startEntry both with
 * and without the page's entry applet. Tests run by @Order. Unannotated tests get JUnit's default
 * order, below Integer.MAX_VALUE, so nameCheckCodes runs last. That matters because it stops Site,
 * which the other tests send to.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// ゲームオーバー後の名前の登録と、ページの登録アプレットからの登録（サイトを止めるテストは最後）
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RankingTest extends Play {

  @Test
  void nameAfterGameOverIsSentAndClickGoesToTitle() {
    Play.play(g, 1);
    g.gameOver();
    Play.frames(g, 40);
    TextField t = null;
    // Finds the name field by scanning the game's child components; if several match, the last
    // TextField wins.
    for (Component c : g.getComponents()) {
      if (c instanceof TextField) t = (TextField) c;
    }
    assertTrue(t.isVisible());
    t.setText("taro");
    g.actionPerformed(new ActionEvent(g, 0, "OK"));
    assertFalse(t.isEnabled());
    // Sets the click flag directly instead of sending a mouse event. One frame later the mode must
    // be 0, the mode StartTest expects at the title.
    g.flgClick = true;
    Play.frames(g, 1);
    assertEquals(0, g.mode);
  }

  @Test
  @Order(Integer.MAX_VALUE)
  void nameCheckCodes() {
    // An empty name gives -1, a 13-character name gives -2, and an accepted name gives 0.
    assertEquals(-1, g.sl.checkName(""));
    assertEquals(-2, g.sl.checkName("abcdefghijklm"));
    assertEquals(0, g.sl.checkName("hanako"));
    assertTrue(g.sl.getMessage1(0).matches(".*\\d+ / \\d+"));
    // With the ranking server stopped, checkName must return a positive code, which errorTrans
    // reports as true, while 0 gives false.
    Site.stop();
    int e = g.sl.checkName("hanako");
    assertTrue(e > 0);
    assertTrue(g.sl.errorTrans(e));
    assertFalse(g.sl.errorTrans(0));
  }

  @Test
  void entryAppletSendResumesPlay() {
    Play.play(g, 1);
    EveFox fox = new EveFox(g.player.image, new int[] { 0, -1 }, new int[] { 9, -1 }, g);
    g.setKbnSeiseki(0, fox);
    g.startEntry();
    // Mode 20 is what startEntry sets here.
    assertEquals(20, g.mode);
    EntryApp e = AppletHost.entryApp();
    e.txtName.setText("jiro");
    // Acts as a press of Send, so EntryApp posts to Site's ranking.cgi. One frame later, the game
    // must have set both flags and returned to mode 5 with adv enabled.
    e.actionPerformed(new ActionEvent(e.btnSend, 0, ""));
    Play.frames(g, 1);
    assertTrue(g.getFlg(Game.FLG_SENDED_CLEAR));
    assertTrue(g.getFlg(Game.FLG_END_NAME));
    assertEquals(5, g.mode);
    assertTrue(g.adv.isEnabled());
  }

  // ページに登録アプレットが見つからないときは、何も送らずに遊びにもどる
  @Test
  void entryWithoutEntryAppletResumesPlay() throws Exception {
    // Clears AppletHost's static entry by reflection so that getApplet("entryApp") returns null,
    // and clears g.entryApp as well. The finally block restores entry even if a step throws.
    Field f = AppletHost.class.getDeclaredField("entry");
    f.setAccessible(true);
    Object page = f.get(null);
    f.set(null, null);
    g.entryApp = null;
    try {
      Play.play(g, 1);
      g.setKbnSeiseki(0, new EveFox(g.player.image, new int[] { 0, -1 }, new int[] { 9, -1 }, g));
      g.startEntry();
      Play.frames(g, 1);
    } finally {
      f.set(null, page);
    }
    assertFalse(g.getFlg(Game.FLG_SENDED_CLEAR));
    assertEquals(5, g.mode);
    assertTrue(g.adv.isEnabled());
  }
}
