/*
 * Keeps one Game in the static field g, which each subclass's tests share and drive on the test
 * thread through runFrame, keyboard events and mouse events. Each helper leaves the game's state
 * changed for the next call.
 */
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * テストの手伝い：ページの代わり（AppletHost）でゲームを開き、タイトルまで来たら
 * ゲームのスレッドを止めて、フレームをテストから１つずつ進める。テストのクラスはこれを継ぎ、
 * クラスごとにゲームを１つ開く。
 */
class Play {
  static Game g;

  @BeforeAll
  static void openGame() throws Exception {
    g = AppletHost.open();
    // Polls every 50 ms, for at most 600 × 50 ms = 30 s, until adv and stageData exist and the
    // floor's table width is nonzero. The loop simply ends if that limit is reached.
    for (int k = 0; k < 600 && (g.adv == null || g.stageData == null || g.floor.getTableX() == 0); k++) {
      Thread.sleep(50);
    }
    g.stop();
    // The pause after stopping the game's own thread comes before any test calls runFrame itself.
    Thread.sleep(300);
  }

  @AfterAll
  static void closeGame() {
    AppletHost.close();
  }

  static void frames(Game g, int n) {
    for (int k = 0; k < n; k++) {
      g.runFrame();
    }
  }

  // キーを押して n フレーム進め、離して１フレーム進める
  static void press(Game g, int code, int n) {
    g.keyboardEvent(code, true);
    frames(g, n);
    g.keyboardEvent(code, false);
    // The key is released and one more frame runs, so the release is processed before the helper
    // returns.
    frames(g, 1);
  }

  static void press(Game g, int code) {
    press(g, code, 1);
  }

  // 画面の (x, y) でマウスを押して離す
  static void click(Game g, int x, int y) {
    g.mousePressed(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    g.mouseReleased(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
  }

  // 新しいゲームをステージ stage の自キャラの位置から始める
  static void play(Game g, int stage) {
    g.startGame();
    g.changeStage(stage, true);
    frames(g, 2);
  }

  // 記号で書いた部屋をいまのステージの床にする。# 壁 f 葉っぱ ^ とげ ~ 水 = 上からだけ乗れる床 . 空白
  static void room(Game g, String... rows) {
    // The row length comes from rows[0], so every row must be at least that long, and a longer row
    // would index past the end of the array.
    byte[][] t = new byte[rows.length][rows[0].length()];
    for (int j = 0; j < rows.length; j++) {
      for (int i = 0; i < rows[j].length(); i++) {
        // The byte is the symbol's index in the string: '.' gives 0, '#' 1, 'f' 2, '^' 3, 'G' 4,
        // '~' 5, '=' 6. Any other character gives -1.
        t[j][i] = (byte) ".#f^G~=".indexOf(rows[j].charAt(i));
      }
    }
    g.floor.initStageNo();
    g.floor.init(t, g.stage - 1, 0, 0, 0, 0);
    // Redraws the floor so that the new cells appear in the game's image.
    g.paintAllFloor();
  }
}
