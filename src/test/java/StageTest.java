/*
 * Checks stage data through the running game. Every open edge cell must lead to an open cell of
 * the stage given by Player's private CHANGE_STG table. A picked leaf must stay gone, with leaf
 * counts kept, after saving and loading from the title. Clearing a cell on a gradient edge must
 * leave background colour on both sides. Private fields are read by reflection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

// ステージのデータ：出口のつながりと、セーブ・ロードで消えたままの葉っぱ、消したマスの背景
class StageTest extends Play {

  // 各ステージの縁の空いたマスから外へ出ると、表のステージの空いたマスに着く
  @Test
  void everyExitArrivesInOpenCells() throws Exception {
    // Row s-1 of this table gives, for directions 0 (top), 1 (right), 2 (bottom) and 3 (left), the
    // 0-based target stage, or a negative value where that side has no exit.
    Field f = Player.class.getDeclaredField("CHANGE_STG");
    f.setAccessible(true);
    int[][] to = (int[][]) f.get(null);
    Play.play(g, 1);
    assertEquals(46, g.stageData.getSuuStage());
    // The loop covers stages 1 to 45, and each table is read from index s-1.
    for (int s = 1; s <= 45; s++) {
      byte[][] t = g.stageData.getStage(s - 1);
      int rows = t.length, cols = t[0].length;
      for (int dir = 0; dir < 4; dir++) {
        int used = 0;
        // Even directions walk the columns of the top or bottom row; odd directions walk the rows
        // of the right or left column.
        for (int i = 0; i < (dir % 2 == 0 ? cols : rows); i++) {
          int c = dir == 1 ? cols - 1 : dir == 3 ? 0 : i;
          int r = dir == 0 ? 0 : dir == 2 ? rows - 1 : i;
          // The stage is reloaded for every edge cell, because a successful exit leaves the game
          // on another stage.
          g.changeStage(s, true);
          if (g.floor.checkKabe(c * 36 + 18, r * 36 + 18)) {
            continue;
          }
          // Places the hero one pixel past the edge; for example, direction 1 with 10 columns
          // gives x = 361, and direction 3 gives x = -1.
          int x = dir == 1 ? cols * 36 + 1 : dir == 3 ? -1 : c * 36 + 18;
          int y = dir == 0 ? -1 : dir == 2 ? rows * 36 + 1 : r * 36 + 18;
          g.player.init(x, y);
          g.player.update(0, 0, false);
          if (to[s - 1][dir] < 0) {
            assertEquals(s, g.stage);
            continue;
          }
          String at = "stage " + s + " dir " + dir + " cell " + i;
          assertEquals(to[s - 1][dir] + 1, g.stage, at);
          int px = g.player.getX(), py = g.player.getY();
          for (int k = 0; k < 4; k++) {
            // The four corners, at ±7 in x and ±15 in y around the landing point, must all lie
            // outside walls.
            assertFalse(g.floor.checkKabe(px + (k % 2 == 0 ? -7 : 7), py + (k < 2 ? -15 : 15)), at);
          }
          used++;
        }
        // A side with an exit in the table must have at least one open edge cell.
        assertTrue(to[s - 1][dir] < 0 || used > 0, "no opening: stage " + s + " dir " + dir);
      }
    }
  }

  @Test
  void loadKeepsPickedLeafGone() {
    Play.play(g, 1);
    byte[][] t = g.stageData.getStage(0);
    int c = -1, r = 0;
    // Takes the first MAS_FRUITS cell in row-major order of stage 1's data; c < 0 ends both loops
    // once one is found.
    for (int j = 0; j < t.length && c < 0; j++) {
      for (int i = 0; i < t[j].length && c < 0; i++) {
        if (t[j][i] == Floor.MAS_FRUITS) {
          c = i;
          r = j;
        }
      }
    }
    g.player.init(c * 36 + 18, r * 36 + 18);
    // One frame on that cell raises the leaf count to 1.
    Play.frames(g, 1);
    assertEquals(1, g.getLeaf());
    int start = g.getStartLeaf();
    g.saveGame();
    g.startTitle();
    Play.frames(g, 1);
    // From the title, up then space; the assertions below require this to have loaded the save.
    Play.press(g, KeyEvent.VK_UP);
    Play.press(g, KeyEvent.VK_SPACE);
    assertTrue(g.isSaveData());
    // The picked cell must still be 0 in the stage data after loading.
    assertEquals(0, g.stageData.getStage(0)[r][c]);
    assertEquals(1, g.getLeaf());
    assertEquals(start, g.getStartLeaf());
    assertEquals(start, g.getAllLeaf());
  }

  // グラデーションの端（256）にかかるマスを消すと、端の向こう側も背景の色になる（上向き 6・左向き 4）
  @Test
  void clearedCellOnGradientEdgeGetsBackground() throws Exception {
    Field f = Game.class.getDeclaredField("bufImage");
    f.setAccessible(true);
    for (int stage : new int[] { 6, 4 }) {
      Play.play(g, stage);
      Play.room(g, ".........", ".........", ".........", ".........", ".........", ".........",
          ".........", ".......#.", ".........");
      // Cell (7, 7) spans pixels 252 to 287, which crosses 256. After clearing it, its centre
      // (270, 270) must match the empty cell (8, 8) at (306, 306).
      g.floor.setFloorChar(7 * 36 + 18, 7 * 36 + 18, (byte) 0);
      BufferedImage b = (BufferedImage) f.get(g);
      assertEquals(b.getRGB(306, 306), b.getRGB(270, 270), "stage " + stage);
    }
  }
}
