/*
 * Plays whole scenes to check that the ankou's talks follow the flags, that Janis follows the
 * player and opens a door, and that the ending is reached. jani and ankou are fetched once before
 * all tests and shared, so each test re-inits and restarts the one it uses. touch overlaps the
 * player with a character and runs up to 5000 frames until the scene closes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// アンコウの会話のつながり、ジャニスがついてくること・ドア・エンディング
class EventTest extends Play {
  static Janis jani;
  static Char ankou;

  @BeforeAll
  static void chars() {
    jani = (Janis) g.cm.getStartItem(Game.KIND_JANIS);
    ankou = g.cm.getStartItem(Game.KIND_ANKOU);
  }

  // ほかのキャラを止め、自キャラを c に重ねて、シーンが終わるまで進める
  static void touch(Char c) {
    // The position is read first and passed back to init, so the character restarts where it
    // stood.
    int x = c.x, y = c.y;
    g.cm.stopItems();
    c.init(x, y);
    c.start();
    // 4 px to the side, so the player overlaps the character.
    g.player.init(x + 4, y);
    Play.frames(g, 2);
    assertTrue(g.adv.isEnabled(), "scene started");
    for (int k = 0; k < 5000 && g.adv.isEnabled(); k++) {
      Play.frames(g, 1);
    }
  }

  @Test
  void ankouChainByFlags() {
    Play.play(g, 16);
    g.setFlg(Game.FLG_GET_AWA, true);
    touch(ankou);
    assertTrue(g.getFlg(Game.FLG_MET_ANKOU));
    assertFalse(g.getFlg(Game.FLG_GET_CHOUCHIN));
    // 暗やみを見てから、もういちど
    g.setFlg(Game.FLG_SEE_KURAYAMI, true);
    g.changeStage(16);
    touch(ankou);
    assertTrue(g.getFlg(Game.FLG_GET_CHOUCHIN));
    // ちょうちんでステージ10から入ったステージ12が明るい
    g.changeStage(10);
    g.cm.stopItems();
    // Starting at cell (18, 20) on stage 10 and walking right for up to 30 frames should reach
    // stage 12, lit because the lamp flag is set.
    g.player.init(18 * 36 + 18, 20 * 36 + 18);
    g.keyboardEvent(KeyEvent.VK_RIGHT, true);
    for (int k = 0; k < 30 && g.stage == 10; k++) {
      Play.frames(g, 1);
    }
    g.keyboardEvent(KeyEvent.VK_RIGHT, false);
    assertEquals(12, g.stage);
    assertFalse(g.floor.isPaintModeDark());
  }

  @Test
  void janisFollowsTrail() {
    Play.play(g, 36);
    touch(jani);
    assertTrue(g.getFlg(Game.FLG_MET_JANIS) && jani.isCatched());
    // Holds the player's x for each of the 30 frames spent walking right.
    int[] px = new int[30];
    g.keyboardEvent(KeyEvent.VK_RIGHT, true);
    for (int k = 0; k < 30; k++) {
      Play.frames(g, 1);
      px[k] = g.player.x;
    }
    g.keyboardEvent(KeyEvent.VK_RIGHT, false);
    assertTrue(px[29] > px[21]);
    // Janis's x should equal the player's x at frame 21, eight frames before the last one.
    assertEquals(px[21], jani.x, "eight frames behind");
  }

  @Test
  void doorOpensOnlyWithJanis() {
    Play.play(g, 1);
    // Cell (16, 15) should hold tile 23 before FLG_CATCH_JANIS is set and 0 after.
    int kx = 16 * 36 + 18, ky = 15 * 36 + 18;
    g.player.init(18 * 36 + 18, 14 * 36 + 18);
    Play.frames(g, 3);
    assertEquals(23, g.floor.getFloorChar(kx, ky));
    g.setFlg(Game.FLG_CATCH_JANIS, true);
    // Janis is started off the board at (-100, -100); revisiting the same spot with the flag set
    // should clear the cell and set the door flag.
    jani.init(-100, -100);
    jani.start();
    g.player.init(18 * 36 + 18, 14 * 36 + 18);
    Play.frames(g, 3);
    assertEquals(0, g.floor.getFloorChar(kx, ky));
    assertTrue(g.getFlg(Game.FLG_OPEN_JANIS_DOOR));
  }

  @Test
  void scene46ReachesEnding() {
    Play.play(g, 37);
    // Janis's stage and both flags are set before reloading stage 37 with the true argument;
    // touching her should then end in mode 9.
    g.stgJanis = 37;
    g.setFlg(Game.FLG_HOME_JANIS, true);
    g.setFlg(Game.FLG_END_BOSS, true);
    g.changeStage(37, true);
    touch(jani);
    assertTrue(g.getFlg(Game.FLG_END_JANI));
    assertEquals(9, g.mode);
  }
}
