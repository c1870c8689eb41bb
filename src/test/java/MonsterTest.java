/*
 * Checks, in small rooms built over stage 2, how single monster kinds move after a fixed number of
 * frames, that a fire wall refuses a cell inside a wall, and that the two effect kinds leave
 * g.getLeft() unchanged. Each test first calls room, which starts a new game, replaces the floor,
 * calls g.cm.stopItems() and places the hero. Then put starts one character, and Play.frames steps
 * the shared Game g by hand.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// 追加したモンスターそれぞれの動きの決まりと、効果（きらきら・もくもく）が当たらないこと
class MonsterTest extends Play {

  // ステージ2の床を部屋にかえ、キャラを止めて自キャラをマス (hx, hy) に置く
  static void room(int hx, int hy, String... rows) {
    Play.play(g, 2);
    Play.room(g, rows);
    g.cm.stopItems();
    // Cells are 36 pixels wide, so cell (hx, hy) maps to its centre; for example, cell (1, 4)
    // gives the point (54, 162).
    g.player.init(hx * 36 + 18, hy * 36 + 18);
  }

  // 種類 kind の空きをマス (cx, cy) で始める（cm.init と同じ）
  static Char put(int kind, int cx, int cy) {
    Char c = g.cm.getStartItem(kind);
    // Uses the same cell-to-centre mapping as room, so both helpers take the same cell
    // coordinates.
    c.init(cx * 36 + 18, cy * 36 + 18);
    c.start();
    return c;
  }

  @Test
  void snailTurnsAtLedge() {
    // Row 3 has wall cells in columns 3 to 5, so the snail at cell (4, 2) stands on a three-cell
    // block whose top edge is y = 108, and the block's left end is at x = 108.
    room(1, 4, "##########", "#........#", "#........#", "#..###...#", "#........#", "##########");
    Char c = put(Game.KIND_TSUMURI, 4, 2);
    Play.frames(g, 60);
    assertTrue(c.Xspeed > 0, "turned at the left ledge");
    assertTrue(c.y < 108 && c.x > 108, "still on the block");
  }

  @Test
  void umbrellaHopsTowardHero() {
    // side -1 puts the hero in cell 1 and side 1 puts it in cell 9, on either side of the umbrella
    // at cell 5. After 40 frames, the sign of the umbrella's offset from its start x of 198 must
    // equal side.
    for (int side = -1; side <= 1; side += 2) {
      room(5 + side * 4, 3, "###########", "#.........#", "#.........#", "#.........#", "###########");
      Char c = put(Game.KIND_KASA, 5, 3);
      Play.frames(g, 40);
      assertEquals(side, Integer.signum(c.x - (5 * 36 + 18)));
    }
  }

  @Test
  void ghostPassesWall() {
    // Column 4 is a wall that splits the room. The ghost starts in column 2 and the hero in column
    // 7, and x = 180 is the wall's right edge.
    room(7, 3, "#########", "#...#...#", "#...#...#", "#...#...#", "#########");
    Char c = put(Game.KIND_OBAKE, 2, 3);
    Play.frames(g, 100);
    assertTrue(c.x > 5 * 36, "through the wall to the hero's side");
  }

  @Test
  void snowChildThrowsSnowball() {
    room(9, 1, "############", "#..........#", "#.......##.#", "#..........#", "#..........#", "############");
    // The object is taken before the thrower starts, and the test then requires this same object
    // to become enabled as the thrown snowball.
    Char b = g.cm.getStartItem(Game.KIND_YUKI);
    put(Game.KIND_YUKINKO, 2, 4);
    // Steps one frame at a time, stopping at the first frame where the snowball is enabled (at
    // most 60 frames), so its speeds are read right after the throw.
    for (int k = 0; k < 60 && !b.isEnabled(); k++) {
      Play.frames(g, 1);
    }
    assertTrue(b.isEnabled(), "thrown");
    // The hero at cell (9, 1) is to the right of and above the thrower at cell (2, 4), and y grows
    // downward, so aiming at the hero needs a positive x speed and a negative y speed.
    assertTrue(b.Xspeed > 0 && b.Yspeed < 0, "toward the hero");
  }

  @Test
  void stoneStopsOnWall() {
    room(1, 4, "#######", "#.....#", "#.....#", "#.....#", "#.....#", "#######");
    Char c = put(Game.KIND_ISHI, 3, 1);
    Play.frames(g, 30);
    // After 30 frames the stone must be disabled and below y = 144, the top of row 4; the floor
    // wall begins at y = 180.
    assertFalse(c.isEnabled());
    assertTrue(c.y > 4 * 36, "fell to the floor");
  }

  @Test
  void fireWallNotInsideWall() {
    room(1, 2, "######", "#....#", "#....#", "######");
    FireWall w = (FireWall) g.cm.getStartItem(Game.KIND_FIRE_WALL);
    // Cell (5, 2) lies in the room's right wall column, so init must return false there.
    assertFalse(w.init(5 * 36 + 18, 2 * 36 + 18, 0), "inside the wall");
    // ボスの中心は床の上 (NY/2 + 1)
    assertTrue(w.init(2 * 36 + 18, 3 * 36 - 1 - EneBoss.NY2, 1));
  }

  @Test
  void effectsDoNotHurt() {
    room(3, 2, "#######", "#.....#", "#.....#", "#######");
    Play.frames(g, 3);
    int left = g.getLeft();
    Kirakira k = (Kirakira) g.cm.getStartItem(Game.KIND_KIRAKIRA);
    Mokumoku m = (Mokumoku) g.cm.getStartItem(Game.KIND_MOKUMOKU);
    // Both effects start on the hero's own position, so they overlap it for the five frames that
    // follow.
    k.init(g.player.x, g.player.y, java.awt.Color.blue);
    m.init(g.player.x, g.player.y, 2);
    k.start();
    m.start();
    Play.frames(g, 5);
    assertEquals(left, g.getLeft());
  }
}
