/*
 * Checks that the game opened by Play reaches mode 0 with images and all 46 stages loaded, and
 * that space on the title gives mode 5 on stage 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

// ページの代わりから開いたゲームがタイトルまで来て、スペースで始まる
class StartTest extends Play {

  @Test
  void loadsAndReachesTitle() {
    assertTrue(g.loadedImage);
    assertFalse(g.flgLoadError);
    assertEquals(46, g.stageData.getSuuStage());
    assertEquals(0, g.mode);
  }

  @Test
  void triggerStartsGameOnStage1() {
    g.startTitle();
    // Space is held for two frames, and two more frames pass before the check.
    Play.press(g, KeyEvent.VK_SPACE, 2);
    Play.frames(g, 2);
    assertEquals(5, g.mode);
    assertEquals(1, g.stage);
    assertTrue(g.player.isEnabled());
  }
}
