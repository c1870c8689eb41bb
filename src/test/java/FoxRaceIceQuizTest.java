/*
 * Covers the fox's talks chosen by flags and its results after a clear, the rabbit race and its
 * reward, melting the ice, and the quiz gate, running the game one frame at a time. until runs
 * frames while a condition stays false, walkTo holds Right until a scene starts, choose answers
 * the current scene, and cell reads the tile at a cell's center.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

// イベント：キツネ、うさぎの競走とふうせん、こおり、クイズの門
class FoxRaceIceQuizTest extends Play {
  // EveQuiz の正解（クイズの場面 26 + i）
  static final int[] ANS = { 1, 1, 0, 1, 0, 1, 1, 2, 1, 1, 0, 1, 2, 1, 2, 1, 1 };

  static void until(BooleanSupplier c, int n) {
    // The condition is checked before each frame, so one that is already true runs none; on a
    // timeout the caller's assertion decides.
    for (int k = 0; k < n && !c.getAsBoolean(); k++) {
      g.runFrame();
    }
  }

  static void key(int code, boolean on) {
    g.keyboardEvent(code, on);
  }

  // 右へ歩いて相手に触れ、場面が始まるまで
  static void walkTo() {
    key(KeyEvent.VK_RIGHT, true);
    until(() -> g.adv.isEnabled(), 300);
    key(KeyEvent.VK_RIGHT, false);
  }

  // いまの場面の選択肢で、下を k 回押してから決める
  static void choose(int k) {
    int s = g.adv.getSceneNo();
    // Repeats while the same scene stays open, up to 300 rounds; it stops once the scene number
    // changes or the scene closes.
    for (int n = 0; n < 300 && g.adv.isEnabled() && g.adv.getSceneNo() == s; n++) {
      until(() -> g.playerFuki.isVisible(), 1000);
      g.runFrame();
      for (int j = 0; j < k; j++) {
        Play.press(g, KeyEvent.VK_DOWN);
      }
      Play.press(g, KeyEvent.VK_SPACE);
    }
  }

  static int cell(int x, int y) {
    // cell(6, 3) reads the tile at pixel (234, 126).
    return g.floor.getFloorChar(x * 36 + 18, y * 36 + 18);
  }

  @Test
  void foxFirstTalkSetsMetFlag() {
    Play.play(g, 1);
    walkTo();
    assertEquals(47, g.adv.getSceneNo());
    until(() -> g.adv.getSceneNo() == 48, 300);
    until(() -> !g.adv.isEnabled(), 2000);
    assertTrue(g.getFlg(Game.FLG_MET_FOX));
  }

  @Test
  void foxChoosesTalkByFlags() {
    // Row k lists the flag numbers set before talking, and want[k] is the scene expected after
    // scene 47; for example, flags 24 and 25 give scene 54.
    int[][] flg = { {}, { 24 }, { 24, 25 }, { 24, 3 }, { 24, 3, 7 }, { 24, 3, 7, 4 }, { 24, 1 },
        { 24, 11 }, { 24, 11, 17 }, { 24, 11, 17, 22, 26 } };
    int[] want = { 48, 49, 54, 50, 51, 53, 52, 55, 56, 57 };
    for (int k = 0; k < flg.length; k++) {
      Play.play(g, 1);
      for (int f : flg[k]) {
        g.setFlg(f, true);
      }
      walkTo();
      until(() -> g.adv.getSceneNo() != 47, 300);
      assertEquals(want[k], g.adv.getSceneNo(), "flags " + k);
      // Ends the scene so the next round starts fresh from Play.play.
      g.adv.stop();
    }
  }

  // クリア後：成績を見て、ランキングは断ると、残りの葉っぱとつぎの目標
  @Test
  void foxResultsAfterClear() {
    Play.play(g, 1);
    g.clearGame();
    walkTo();
    until(() -> g.adv.getSceneNo() == 57, 300);
    // Choice 0 in scene 57 should lead to 58, choice 1 in scene 66 to 63, and the talk should
    // close on 73.
    choose(0);
    assertEquals(58, g.adv.getSceneNo());
    until(() -> g.adv.getSceneNo() == 66, 1500);
    choose(1);
    assertEquals(63, g.adv.getSceneNo());
    until(() -> g.adv.getSceneNo() == 73, 300);
    until(() -> !g.adv.isEnabled(), 300);
    assertEquals(73, g.adv.getSceneNo());
  }

  // 最初のジャンプで、ハタを取って帰るまでが 19 秒（50 ms で 380 フレーム）に収まる
  @Test
  void rabbitRaceWonOpensBalloon() {
    Play.play(g, 11);
    walkTo();
    until(() -> g.getFlg(Game.FLG_START_RACE), 5000);
    Player p = g.player;
    for (int n = 0; n < 500 && !g.getFlg(Game.FLG_GET_HATA); n++) {
      // Up is held while Yspeed ≤ 0, and Right and Left keep x between 334 and 350, for up to 500
      // frames until the flag is set.
      key(KeyEvent.VK_UP, p.Yspeed <= 0);
      key(KeyEvent.VK_RIGHT, p.getX() < 334);
      key(KeyEvent.VK_LEFT, p.getX() > 350);
      g.runFrame();
    }
    key(KeyEvent.VK_UP, false);
    key(KeyEvent.VK_LEFT, false);
    // Down is held while walking right to x 425 on stage 11 until a scene starts.
    key(KeyEvent.VK_DOWN, true);
    for (int n = 0; n < 300 && !g.adv.isEnabled(); n++) {
      key(KeyEvent.VK_RIGHT, g.stage == 11 && p.getX() < 425);
      g.runFrame();
    }
    key(KeyEvent.VK_DOWN, false);
    key(KeyEvent.VK_RIGHT, false);
    until(() -> !g.adv.isEnabled(), 2000);
    // On failure the message shows svTimeRace.
    assertEquals(9, g.adv.getSceneNo(), "race frames " + g.svTimeRace);
    assertTrue(g.getFlg(Game.FLG_WIN_RACE));
    // After the win, cell (6, 3) is cleared; moving to cell (5, 3) should pick up the balloon, and
    // X should leave normal mode.
    assertEquals(0, cell(6, 3));
    p.setX(5 * 36 + 18);
    p.setY(3 * 36 + 18);
    g.runFrame();
    assertTrue(g.getFlg(Game.FLG_GET_FUUSEN));
    Play.press(g, KeyEvent.VK_X);
    assertFalse(p.modeNormal());
  }

  @Test
  void rabbitLostRaceKeepsBlock() {
    Play.play(g, 11);
    g.setFlg(Game.FLG_MET_USAGI, true);
    g.setFlg(Game.FLG_START_RACE, true);
    g.setFlg(Game.FLG_GET_HATA, true);
    // 381 is one frame over the 380 limit, so the rabbit should give scene 10 and cell (6, 3)
    // should stay 1.
    g.svTimeRace = 381;
    walkTo();
    until(() -> !g.adv.isEnabled(), 2000);
    assertEquals(10, g.adv.getSceneNo());
    assertFalse(g.getFlg(Game.FLG_WIN_RACE));
    assertFalse(g.getFlg(Game.FLG_START_RACE));
    assertEquals(1, cell(6, 3));
  }

  @Test
  void iceMeltsWithFireBall() {
    Play.play(g, 21);
    g.setFlg(Game.FLG_MET_ICE, true);
    g.setFlg(Game.FLG_GET_WARMER, true);
    g.changeStage(21, true);
    g.player.setX(6 * 36 + 18);
    // 7 × 36 − 17 = 235 puts the player standing on row 7, next to the ice.
    g.player.setY(7 * 36 - 17);
    until(() -> g.adv.isEnabled(), 10);
    assertEquals(14, g.adv.getSceneNo());
    choose(0);
    until(() -> !g.adv.isEnabled(), 1000);
    assertEquals(16, g.adv.getSceneNo());
    assertTrue(g.getFlg(Game.FLG_END_ICE));
    assertEquals(0, cell(5, 7));
    // Index 22 is stage 23, whose cells (3, 10) and (3, 8) are expected to read 5 and 0 after the
    // melt.
    byte[][] s23 = g.stageData.getStage(22);
    assertEquals(5, s23[10][3]);
    assertEquals(0, s23[8][3]);
  }

  // 3 問とも正解で門（7 → 14）が開き、まちがえると閉じたまま
  @Test
  void quizGateOpensOnlyWhenAllRight() {
    for (int wrong = 0; wrong < 2; wrong++) {
      Play.play(g, 34);
      // The gate cell (10, 9) should read 14 at first, and a single frame should open scene 18.
      assertEquals(14, cell(10, 9));
      g.runFrame();
      assertEquals(18, g.adv.getSceneNo());
      until(() -> g.adv.getSceneNo() == 19, 1000);
      choose(0);
      for (int q = 0; q < 3 && g.adv.isEnabled(); q++) {
        until(() -> g.adv.getSceneNo() >= 26, 1000);
        // Round 0 answers with ANS as listed; round 1 flips each answer with XOR.
        choose(ANS[g.adv.getSceneNo() - 26] ^ wrong);
        until(() -> !g.adv.isEnabled() || g.adv.getSceneNo() == 20, 1000);
      }
      until(() -> !g.adv.isEnabled(), 1000);
      // FLG_QUIZ_OK is expected in both rounds; only the gate tile tells right from wrong.
      assertTrue(g.getFlg(Game.FLG_QUIZ_OK));
      assertEquals(wrong == 0 ? 7 : 14, cell(10, 9));
    }
  }
}
