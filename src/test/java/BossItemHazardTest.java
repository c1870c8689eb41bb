/*
 * Drives the game frame by frame through Play helpers to check boss fights and their rewards, the
 * water, darkness and cold hazards, and item pickups. Each test starts with start, which records
 * the player's start point and sets both leftMax and left to 30 so later checks can compare
 * against 30. drop stomps an enemy and then returns to that start point, and f reads Game's
 * private fields by reflection. A board cell is 36 pixels, so cell (c, r) has its center at c × 36
 * + 18.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

// 海坊主とアワ、火のクラゲと火のたま、ラスボスまで、水・暗やみ・寒さ、ぞうり、ハートと回復と葉っぱ
class BossItemHazardTest extends Play {

  // Game の private なキャラや値を見る
  @SuppressWarnings("unchecked")
  static <T> T f(String n) {
    try {
      // getDeclaredField sees only fields declared on Game itself; a wrong name becomes a
      // RuntimeException and a wrong type a ClassCastException at the caller.
      java.lang.reflect.Field fl = Game.class.getDeclaredField(n);
      fl.setAccessible(true);
      return (T) fl.get(g);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Written by start and read by drop; lastBossRunToClear records it again after moving into stage
   * 41.
   */
  static int sx, sy;

  static void start(int stage) {
    Play.play(g, stage);
    sx = g.player.getX();
    sy = g.player.getY();
    // Both set to 30, so a loss shows as getLeft() below 30 and a heart as leftMax 31.
    g.leftMax = 30;
    g.setLeft(30);
  }

  static boolean any(Char[] cs) {
    for (Char c : cs) {
      if (c.isEnabled()) {
        return true;
      }
    }
    return false;
  }

  // じぞうになって e のすぐ上から落ち、当たったら始めの場所に戻って点滅が終わるのを待つ
  static void drop(Char e) {
    // Space toggles the state, so it is pressed only when the player is not already in it.
    if (!g.player.isZizou()) {
      Play.press(g, KeyEvent.VK_SPACE);
    }
    g.player.setX(e.getX());
    // Placed 12 px above the enemy's top edge with no vertical speed, so the 6 frames let the
    // player fall onto it.
    g.player.setY(e.getY() - e.getNy() / 2 - 12);
    g.player.Yspeed = 0;
    Play.frames(g, 6);
    // Moving back to the start point keeps the player away from the enemy during the 20 frames.
    g.player.setX(sx);
    g.player.setY(sy);
    Play.frames(g, 20);
  }

  static void unZizou() {
    if (g.player.isZizou()) {
      Play.press(g, KeyEvent.VK_SPACE);
    }
  }

  static void waitAdv() {
    // Capped at 6000 frames, so a scene that never ends shows up as a failed assertion rather than
    // a hang.
    for (int k = 0; k < 6000 && g.adv.isEnabled(); k++) {
      Play.frames(g, 1);
    }
  }

  static void goTo(int fx, int fy) {
    // goTo(12, 8) puts the player at (450, 306).
    g.player.setX(fx * 36 + 18);
    g.player.setY(fy * 36 + 18);
    Play.frames(g, 2);
  }

  static int count(int stage, int kind) {
    int n = 0;
    // stage is 1-based here, but getStage takes the 0-based index.
    for (byte[] r : g.stageData.getStage(stage - 1)) {
      for (byte b : r) {
        n += b == kind ? 1 : 0;
      }
    }
    return n;
  }

  @Test
  void bouzuGivesTheBubble() {
    start(14);
    assertEquals(5, g.adv.getSceneNo());
    waitAdv();
    assertTrue(g.getFlg(Game.FLG_MET_BOUZU));
    assertTrue((Boolean) f("lifeDisp"));
    EneBouzu b = ((EneBouzu[]) f("bouzu"))[0];
    boolean ishi = false;
    // Waits up to 300 frames for any Ishi to become active before stomping.
    for (int k = 0; k < 300 && !ishi; k++) {
      Play.frames(g, 1);
      ishi = any((Ishi[]) f("ishi"));
    }
    assertTrue(ishi);
    // At most 20 stomps; if life is still above 0, the flag check below fails.
    for (int k = 0; k < 20 && b.life > 0; k++) {
      drop(b);
    }
    assertTrue(g.getFlg(Game.FLG_WIN_BOUZU));
    assertEquals(0, (int) f("life"));
    // アワは倒れた所の下、８段目に出る
    byte[] row = g.stageData.getStage(13)[8];
    int c = 0;
    // Scans row 8 of stage 14 for tile 16 but stops at the last column, so the next assertion
    // confirms a real match.
    while (c < row.length - 1 && row[c] != 16) {
      c++;
    }
    assertEquals(16, row[c]);
    unZizou();
    goTo(c, 8);
    assertTrue(g.getFlg(Game.FLG_GET_AWA));
    assertEquals(0, row[c]);
  }

  @Test
  void fireJellyfishGivesTheFireBall() {
    start(35);
    assertTrue((Boolean) f("lifeDisp"));
    EneFire e = ((EneFire[]) f("fire"))[0];
    Play.frames(g, 40);
    assertTrue(any((Fire[]) f("fireIshi")));
    for (int k = 0; k < 10 && e.life > 0; k++) {
      drop(e);
    }
    assertTrue(g.getFlg(Game.FLG_WIN_FIRE));
    // (216, 180) is the center of cell (6, 5), which goTo visits below; that cell should hold tile
    // 22 before the pickup and 0 after.
    assertEquals(22, g.floor.getFloorChar(216, 180));
    unZizou();
    goTo(6, 5);
    assertTrue(g.getFlg(Game.FLG_GET_WARMER));
    assertEquals(0, g.floor.getFloorChar(216, 180));
  }

  @Test
  void warningOnStage40AsksUntilGo() {
    start(40);
    // Two rounds: answer 1 (Down, then Space) keeps the player on stage 40, and answer 0 lets the
    // walk after the loop reach stage 41.
    for (int answer = 1; answer >= 0; answer--) {
      g.keyboardEvent(KeyEvent.VK_RIGHT, true);
      for (int k = 0; k < 200 && !g.adv.isEnabled(); k++) {
        Play.frames(g, 1);
      }
      g.keyboardEvent(KeyEvent.VK_RIGHT, false);
      assertEquals(44, g.adv.getSceneNo());
      Play.frames(g, 400);
      if (answer == 1) {
        Play.press(g, KeyEvent.VK_DOWN);
      }
      Play.press(g, KeyEvent.VK_SPACE);
      assertFalse(g.adv.isEnabled());
      assertEquals(answer, g.adv.getSelected());
    }
    g.keyboardEvent(KeyEvent.VK_RIGHT, true);
    for (int k = 0; k < 300 && g.stage == 40; k++) {
      Play.frames(g, 1);
    }
    g.keyboardEvent(KeyEvent.VK_RIGHT, false);
    assertEquals(41, g.stage);
  }

  @Test
  void lastBossRunToClear() {
    start(40);
    // x 722 on row 12 is expected to move the player into stage 41 on the next frame.
    g.player.setX(20 * 36 + 2);
    g.player.setY(12 * 36 + 18);
    Play.frames(g, 1);
    assertEquals(41, g.stage);
    g.keyboardEvent(KeyEvent.VK_RIGHT, true);
    // Walks right until a tile 14 appears; expects 6 of them and no tile 20 left.
    for (int k = 0; k < 100 && count(41, 14) == 0; k++) {
      Play.frames(g, 1);
    }
    g.keyboardEvent(KeyEvent.VK_RIGHT, false);
    assertEquals(0, count(41, 20));
    assertEquals(6, count(41, 14));
    Play.frames(g, 10);
    sx = g.player.getX();
    sy = g.player.getY();
    EneBigPonta d = f("deka");
    for (int k = 0; k < 20 && d.isEnabled(); k++) {
      drop(d);
    }
    // After deka is defeated, 6 nise are expected; each pass stomps the first enabled one.
    assertEquals(6, g.svSuuNise);
    EneBoss b = f("boss");
    EnePonta[] ni = f("nise");
    for (int k = 0; k < 60 && g.svSuuNise > 0; k++) {
      for (EnePonta e : ni) {
        if (e.isEnabled()) {
          drop(e);
          break;
        }
      }
    }
    assertTrue(b.isEnabled());
    unZizou();
    g.player.setX(b.getX());
    g.player.setY(b.getY());
    Play.frames(g, 2);
    assertEquals(45, g.adv.getSceneNo());
    waitAdv();
    Play.frames(g, 5);
    assertTrue(any((FireBomb[]) f("fireBomb")));
    // Moves the player to y 80 before waiting up to 60 frames for a fire wall.
    g.player.setY(80);
    boolean wall = false;
    for (int k = 0; k < 60 && !wall; k++) {
      Play.frames(g, 1);
      wall = any((FireWall[]) f("fireWall"));
    }
    assertTrue(wall);
    for (int k = 0; k < 10 && b.life > 0; k++) {
      drop(b);
    }
    assertTrue(g.getFlg(Game.FLG_END_BOSS));
    assertEquals(0, (int) f("life"));
    // After the win, life reads 0 and no tile 14 is left on stage 41.
    assertEquals(0, count(41, 14));
    assertTrue(g.clearTime > 0);
  }

  @Test
  void drowningWithoutTheBubble() {
    // Round 0 leaves FLG_GET_AWA off, so 100 frames in water should lower left; round 1 sets it,
    // so left should stay at 30.
    for (int awa = 0; awa < 2; awa++) {
      start(15);
      // Stopped so that no other character can change left during the check.
      g.cm.stopItems();
      g.setFlg(Game.FLG_GET_AWA, awa == 1);
      g.keyboardEvent(KeyEvent.VK_LEFT, true);
      Play.frames(g, 30);
      g.keyboardEvent(KeyEvent.VK_LEFT, false);
      assertEquals(Player.MODE_MIZU, g.player.movingMode);
      Play.frames(g, 100);
      assertEquals(awa == 1, g.getLeft() == 30);
    }
  }

  @Test
  void darkness() {
    for (int lamp = 0; lamp < 2; lamp++) {
      start(10);
      g.setFlg(Game.FLG_GET_CHOUCHIN, lamp == 1);
      // x 722 leaves stage 10 for stage 12; the dark paint mode and the seen flag are expected
      // only without FLG_GET_CHOUCHIN.
      g.player.setX(20 * 36 + 2);
      Play.frames(g, 1);
      assertEquals(12, g.stage);
      assertEquals(lamp == 0, g.floor.isPaintModeDark());
      assertEquals(lamp == 0, g.getFlg(Game.FLG_SEE_KURAYAMI));
    }
    start(25);
    g.player.setX(16 * 36 + 18);
    // y -4 on stage 25 leads to stage 43, which is expected to be dark.
    g.player.setY(-4);
    Play.frames(g, 1);
    assertEquals(43, g.stage);
    assertTrue(g.floor.isPaintModeDark());
  }

  @Test
  void coldOnStage21WithoutTheFireBall() {
    for (int warm = 0; warm < 2; warm++) {
      start(19);
      g.setFlg(Game.FLG_GET_WARMER, warm == 1);
      // x -4 on row 9 of stage 19 leads to stage 21, where only round 0 should lose left within 60
      // frames.
      g.player.setX(-4);
      g.player.setY(9 * 36 + 18);
      Play.frames(g, 1);
      assertEquals(21, g.stage);
      g.cm.stopItems();
      Play.frames(g, 60);
      assertEquals(warm == 1, g.getLeft() == 30);
    }
  }

  @Test
  void sandalsJumpHigher() {
    start(1);
    // The jump before the pickup is the baseline; after the pickup the jump must be higher by more
    // than one 36-px cell.
    int a0 = jump();
    goTo(12, 8);
    assertEquals(1, g.jumpNo);
    assertTrue(g.getFlg(Game.FLG_GET_ZOURI));
    Play.frames(g, 40);
    goTo(3, 14);
    Play.frames(g, 20);
    assertTrue(jump() > a0 + 36);
  }

  static int jump() {
    // Holds Up for 40 frames while tracking the smallest y (y grows downward), then releases and
    // waits 40 frames to land; returns the rise in pixels.
    int y0 = g.player.getY(), m = y0;
    g.keyboardEvent(KeyEvent.VK_UP, true);
    for (int k = 0; k < 40; k++) {
      Play.frames(g, 1);
      m = Math.min(m, g.player.getY());
    }
    g.keyboardEvent(KeyEvent.VK_UP, false);
    Play.frames(g, 40);
    return y0 - m;
  }

  @Test
  void heartRaisesMaxAndCureRefills() {
    start(43);
    goTo(17, 12);
    // The heart at cell (17, 12) of stage 43 should raise leftMax from 30 to 31.
    assertEquals(31, g.leftMax);
    start(40);
    // Starting from left 1, cell (6, 8) of stage 40 should refill it to 30.
    g.setLeft(1);
    goTo(6, 8);
    assertEquals(30, g.getLeft());
    assertTrue(any((Kirakira[]) f("kirakira")));
  }

  @Test
  void hundredthLeafAddsAHeart() {
    start(1);
    // Going from 99 to 100 leaves should add one to leftMax.
    g.setLeaf(99);
    goTo(4, 12);
    assertEquals(100, g.getLeaf());
    assertEquals(31, g.leftMax);
  }
}
