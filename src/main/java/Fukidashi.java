/*
 * A speech bubble on top of Msgbox that draws a tail to a screen point and can close itself after
 * a frame count. start arms cnt, and update counts it down. stop, whether reached by timeout, by
 * input in updateEvent or by a direct call, passes id to the listener once. setPos places the box
 * and tail from the speaker's screen position each frame.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * 話し手の上に出る吹き出し。start で出したフレーム数がたつと閉じ、FukiListener に知らせる。
 */
public class Fukidashi extends Msgbox {
  // 残りフレーム。0 なら止めるまで出ている
  private int cnt;
  private FukiListener listener;
  private int id;
  // とげの先（話し手の頭の上）
  private int tx, ty;

  // kaku は使わない
  public Fukidashi(Color colBack, Font font, FontMetrics fm, Color colMoji, boolean maru,
      boolean kaku, int wakuW) {
    super(colBack, font, fm, colMoji, maru, colMoji, wakuW);
  }

  // 位置は毎フレームの setPos で決まるので、x, y, maxWidth, height は使わない
  public void init(int x, int y, int maxWidth, int height, String first, boolean center) {
    init(first, center);
  }

  public void addLine(String s) {
    addLine(s, font, fm);
  }

  public void addButton(String s, boolean selected, Color col) {
    addButton(s, font, fm, selected, col, col);
  }

  public void start(int frames) {
    start(frames, null, 0);
  }

  public void start(int frames, FukiListener listener, int id) {
    cnt = frames;
    this.listener = listener;
    this.id = id;
    start();
  }

  public void stop() {
    super.stop();
    if (listener != null) {
      // The listener is cleared before the call, so a start made inside endFuki keeps its new
      // listener and a second stop does not call back again.
      FukiListener l = listener;
      listener = null;
      l.endFuki(id);
    }
  }

  public void update() {
    // visible is checked first, so a hidden bubble's count does not run; with frames 3, it closes
    // on the third update.
    if (visible && cnt > 0 && --cnt == 0) {
      stop();
    }
  }

  // 時間で閉じるボタンのない吹き出しは、新しく押したトリガーか、箱の上で押して離したマウスでも閉じる
  public int updateEvent(int mx, int my, boolean mouseDown, boolean up, boolean right,
      boolean down, boolean left, boolean trigger) {
    if (!visible || cnt == 0 || btnRow.size() > 0) {
      return super.updateEvent(mx, my, mouseDown, up, right, down, left, trigger);
    }
    boolean on = mx >= x && mx < x + w && my >= y && my < y + h;
    // The whole box acts as button 0, so a press and release inside it closes the bubble; trigger
    // closes it only on a new press, because start sets svKey true.
    boolean close = clickButton(on ? 0 : -1, mouseDown) == 0 || trigger && !svKey;
    svKey = trigger;
    if (close) {
      stop();
    }
    return -1;
  }

  // 話し手の画面位置 (px, py) の fukiNy / 3 上にとげの先を置き、箱は画面からはみ出さない
  public void setPos(int px, int py, int screenW, int screenH, int dx, int fukiNy) {
    tx = px + dx;
    ty = py + fukiNy / 3;
    // The box is clamped to 0..screenW-w: with screenW 320, w 100 and tx 30, tx-w/2 is -20 and bx
    // becomes 0.
    int bx = Math.max(0, Math.min(screenW - w, tx - w / 2));
    int by = Math.max(0, Math.min(screenH - h, ty - toge - h));
    setPos(bx + w / 2, by + h / 2);
  }

  public void setColor(Color back, Color moji) {
    colBack = back;
    colMoji = moji;
    colWaku = moji;
  }

  public void paint(Graphics g) {
    if (!visible) {
      return;
    }
    if (toge > 0) {
      // Keeps the tail's base on the box's bottom edge even when tx lies past it; the tail is
      // filled before super.paint, so the box covers the base.
      int bx = Math.max(x + toge, Math.min(x + w - toge, tx));
      g.setColor(colWaku);
      g.fillPolygon(new int[] { bx - toge, bx + toge, tx }, new int[] { y + h, y + h, ty }, 3);
    }
    super.paint(g);
  }
}
