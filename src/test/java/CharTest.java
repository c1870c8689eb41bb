/*
 * Checks wall and floor contact, stomping, animation table stepping and the character manager in a
 * small room built before each test. Rows run top to bottom and each character is one 36-px cell.
 * The '=' run on row 4 therefore has its top at y 144, and the bottom wall row 7 starts at y 252;
 * the expected coordinates below come from these cells.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 床と壁の当たり、ふみつけ、アニメーションの表、キャラの管理
class CharTest extends Play {

  @BeforeEach
  void room() {
    Play.play(g, 1);
    // Stage 1's characters are stopped first, so only those started by a test act in the room.
    g.cm.stopItems();
    Play.room(g,
        "##########",
        "#........#",
        "#........#",
        "#........#",
        "#.====...#",
        "#........#",
        "#.....#.##",
        "##########");
  }

  @Test
  void landsOnOneWayFloorAndDropsThroughWithDown() {
    g.player.init(162, 90);
    Play.frames(g, 20);
    // Row 4's top is 4 × 36 = 144; the player's center rests 17 px above it.
    assertEquals(144 - 17, g.player.getY());
    Play.press(g, KeyEvent.VK_DOWN, 20);
    // After holding Down for 20 frames, the player should rest on row 7, whose top is at 252.
    assertEquals(252 - 17, g.player.getY());
  }

  @Test
  void wallStopsWalk() {
    g.player.init(90, 230);
    Play.frames(g, 5);
    Play.press(g, KeyEvent.VK_RIGHT, 40);
    // Row 6 has a wall at column 6, left edge 216; the player's center should stop 9 px short of
    // it.
    assertEquals(216 - 9, g.player.getX());
  }

  @Test
  void stompKillsMonsterAndCountsButBossHitDoesNot() {
    Fox fox = (Fox) g.cm.getStartItem(Game.KIND_FOX);
    fox.init(270, 234);
    fox.start();
    g.player.init(270, 60);
    Play.press(g, KeyEvent.VK_SPACE);
    Play.frames(g, 25);
    // Space, then 25 frames, should drop the player onto the fox, stop it and count one kill.
    assertFalse(fox.isEnabled());
    assertEquals(1, g.getTotalKill());

    EneBoss boss = (EneBoss) g.cm.getStartItem(Game.KIND_BOSS);
    boss.init(270, 234);
    boss.start();
    // Once the boss scene has ended, the same stomp should leave life at 2 and the kill count at
    // 1.
    boss.endScene(Adventure.SCENE_BOSS);
    g.player.init(270, 60);
    Play.press(g, KeyEvent.VK_SPACE);
    Play.frames(g, 25);
    assertEquals(2, boss.life);
    assertEquals(1, g.getTotalKill());
  }

  @Test
  void animationJumpsBackAndHolds() {
    IWorldChar c = new IWorldChar(g.player.image, g.player.TableImage, g.player.TableWait, 16, 32, g);
    c.start();
    // Depends on the player's TableImage and TableWait: with the counter at 8 and wait 1, one
    // update jumps back to 5; at 16 with wait 0, ten updates leave it at 16.
    c.CounterTable = 8;
    c.CounterWait = 1;
    c.update();
    assertEquals(5, c.CounterTable);
    c.CounterTable = 16;
    c.CounterWait = 0;
    for (int k = 0; k < 10; k++) {
      c.update();
    }
    assertEquals(16, c.CounterTable);
  }

  @Test
  void startItemRunsOutAndPlayerStartsOnlyFirst() {
    // After stopItems, eight starts are expected to use every free fox, so the next request
    // returns null.
    for (int k = 0; k < 8; k++) {
      g.cm.getStartItem(Game.KIND_FOX).start();
    }
    assertNull(g.cm.getStartItem(Game.KIND_FOX));

    g.player.stop();
    // With the last argument false the player stays stopped; with true it starts at (90, 90).
    g.cm.init(new int[] { Game.KIND_PLAYER }, new int[] { 90 }, new int[] { 90 }, false);
    assertFalse(g.player.isEnabled());
    g.cm.init(new int[] { Game.KIND_PLAYER }, new int[] { 90 }, new int[] { 90 }, true);
    assertTrue(g.player.isEnabled());
    assertEquals(90, g.player.getX());
  }
}
