/*
 * Shows the last stage as a scrolling backdrop behind a centered start prompt. Start loads the
 * stages if needed and switches to that stage, update moves the scroll each frame, and Paint draws
 * a black fill, the floor, then the prompt in the current language.
 */
import java.awt.Color;
import java.awt.Graphics;

/**
 * タイトル画面。最後のステージをスクロールさせて、その上にスタートの案内を出す
 */
public class Title {
  private static final String[] STR_START = { "スペースキーでスタート", "PUSH SPACE KEY" };

  private Game main;

  public Title(Game main) {
    this.main = main;
  }

  public void Start() {
    if (main.stageData == null) {
      main.readStage();
    }
    // changeStage は stage を書きかえるので、つづきから遊べるように戻す
    int stage = main.stage;
    // The stage count is passed as the number of the last stage.
    main.changeStage(main.stageData.getSuuStage());
    main.stage = stage;
    main.floor.initPaintPos();
  }

  // えらべるのはスタート（0）だけ
  public int update(int mx, int my, boolean mouseDown) {
    main.floor.updatePaintPos();
    return 0;
  }

  public void Paint(Graphics g, boolean b) {
    g.setColor(Color.black);
    g.fillRect(0, 0, main.width, main.height);
    main.paintFloor();
    String s = STR_START[main.lang];
    g.setFont(Game.bigFont);
    g.setColor(Color.white);
    // x centers the text by its pixel width; y is three quarters of the way down.
    g.drawString(s, (main.width - Game.bigFm.stringWidth(s)) / 2, main.height * 3 / 4);
  }
}
