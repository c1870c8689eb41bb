/*
 * Checks the pause box, the title's continue box, and scene choices and line closing by keys and
 * mouse. It also checks that a key released during game over is not still held on the title. Mode
 * 5 is expected while playing and mode 0 after leaving to the title.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

// ポーズの箱、つづきの箱、シーンの選択肢
class FrameTest extends Play {

  @Test
  void pauseResumesOrLeavesToTitle() {
    Play.play(g, 1);
    // P plus one frame opens the box; Space on the first item resumes, and Down then Space leaves.
    g.keyboardEvent(KeyEvent.VK_P, true);
    Play.frames(g, 1);
    assertTrue(g.pause);
    Play.press(g, KeyEvent.VK_SPACE);
    assertFalse(g.pause);
    assertEquals(5, g.mode);

    g.keyboardEvent(KeyEvent.VK_P, true);
    Play.frames(g, 1);
    Play.press(g, KeyEvent.VK_DOWN);
    Play.press(g, KeyEvent.VK_SPACE);
    assertFalse(g.pause);
    assertEquals(0, g.mode);

    Play.play(g, 1);
    g.keyboardEvent(KeyEvent.VK_P, true);
    // While P is held, E should leave to mode 0 at once, without running a frame.
    g.keyboardEvent(KeyEvent.VK_E, true);
    assertEquals(0, g.mode);
  }

  @Test
  void continueBoxChoicesByIndex() {
    Play.play(g, 2);
    // Saved at stage 2; on the title the first choice should continue at stage 2 and Down should
    // start over at stage 1 with no save, while Up is then expected to find a save and stage 2.
    String save = g.saveGame();
    g.startTitle();
    Play.frames(g, 1);
    Play.press(g, KeyEvent.VK_SPACE);
    assertEquals(1, g.getSuuContinue());
    assertEquals(2, g.stage);

    g.startTitle();
    Play.frames(g, 1);
    Play.press(g, KeyEvent.VK_DOWN);
    Play.press(g, KeyEvent.VK_SPACE);
    assertEquals(0, g.getSuuContinue());
    assertEquals(1, g.stage);
    assertFalse(g.isSaveData());

    g.startTitle();
    Play.frames(g, 1);
    Play.press(g, KeyEvent.VK_UP);
    Play.press(g, KeyEvent.VK_SPACE);
    assertTrue(g.isSaveData());
    assertEquals(2, g.stage);
    // The save string begins with the stage number and '|'.
    assertTrue(save.startsWith("2|"));
  }

  @Test
  void sceneChoiceByKeysAndMouse() {
    Play.play(g, 1);
    int[] sel = { -1 };
    // The callback records the selected index when scene 19 closes.
    g.adv.start(19, g.player, code -> sel[0] = g.adv.getSelected());
    Play.frames(g, 2);
    Play.press(g, KeyEvent.VK_DOWN);
    Play.press(g, KeyEvent.VK_SPACE);
    assertEquals(1, sel[0]);
    assertFalse(g.adv.isEnabled());

    g.adv.start(19, g.player, code -> sel[0] = g.adv.getSelected());
    Play.frames(g, 2);
    Fukidashi f = g.playerFuki;
    int fh = Game.bigFm.getHeight();
    // The click lands at the balloon's middle, 8 px plus one and a half text lines down, shifted
    // by scoreHeight; it should select choice 0.
    int mx = f.x + f.w / 2, my = f.y + 8 + fh + fh / 2 + g.scoreHeight;
    Play.click(g, mx, my);
    Play.frames(g, 3);
    assertEquals(0, sel[0]);
  }

  @Test
  void sceneLineClosesOnFreshTriggerOrClick() throws Exception {
    Play.play(g, 1);
    int[] end = { -1 };
    g.adv.start(13, g.player, code -> end[0] = code);
    Play.frames(g, 2);
    // Holding Space for 5 frames should close only one line, leaving the scene open.
    Play.press(g, KeyEvent.VK_SPACE, 5);
    assertTrue(g.adv.isEnabled(), "a held trigger closes one line");
    Fukidashi f = g.playerFuki;
    assertTrue(f.isVisible());
    int mx = f.x + f.w / 2, my = f.y + f.h / 2 + g.scoreHeight;
    Play.click(g, mx, my);
    Play.frames(g, 2);
    assertFalse(g.adv.isEnabled());
    assertEquals(13, end[0]);

    g.adv.start(19, g.player, code -> end[0] = code);
    Play.frames(g, 2);
    // aiteFuki1 is private, so it is read by reflection.
    Field af = Adventure.class.getDeclaredField("aiteFuki1");
    af.setAccessible(true);
    Fukidashi q = (Fukidashi) af.get(g.adv);
    mx = q.x + q.w / 2;
    // A click 4 px below the question balloon's top should leave the question showing.
    my = q.y + 4 + g.scoreHeight;
    Play.click(g, mx, my);
    Play.frames(g, 2);
    assertTrue(q.isVisible(), "a choice's question stays up on a click");
  }

  @Test
  void keyLetGoInGameOverIsNotHeldOnTitle() {
    Play.play(g, 1);
    // Uses real key events through keyPressed and keyReleased; the release falls between gameOver
    // and startTitle, and Right must not read as held afterward.
    g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
    Play.frames(g, 1);
    g.gameOver();
    g.keyReleased(new KeyEvent(g, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
    g.startTitle();
    Play.frames(g, 1);
    assertFalse(g.getKeyRight());
  }
}
