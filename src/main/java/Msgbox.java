/*
 * A box of text rows and buttons that grows as rows are added while its centre stays fixed. init
 * clears every row and adds the first line, and addRow widens w, grows h and recomputes the
 * top-left from the stored centre. strs, fonts, fms and cols hold one entry per row at the same
 * index, while btnRow maps button numbers to row indexes. updateEvent detects press edges through
 * svMouse and svKey.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * 文字の行とボタンを縦に並べた箱。setPos の位置が箱の中心。
 * updateEvent は選ばれたボタンの番号（addButton の順）を返す。
 */
public class Msgbox {
  private static final int PAD = 8;

  protected Color colBack, colMoji, colWaku;
  protected Font font;
  protected FontMetrics fm;
  private boolean maru;
  private int wakuW;
  protected int toge;
  protected boolean visible;
  private boolean center;

  // 箱の中心・左上・大きさ
  private int cx, cy;
  protected int x, y, w, h;

  // 行（ボタンも１行）
  private Vector<String> strs = new Vector<String>();
  private Vector<Font> fonts = new Vector<Font>();
  private Vector<FontMetrics> fms = new Vector<FontMetrics>();
  private Vector<Color> cols = new Vector<Color>();
  private Vector<Color> btnWaku = new Vector<Color>();
  protected Vector<Integer> btnRow = new Vector<Integer>();
  private int focus;

  protected boolean svKey;
  private boolean svMouse;
  private int downBtn;

  public Msgbox(Color colBack, Font font, FontMetrics fm, Color colMoji, boolean maru,
      Color colWaku, int wakuW) {
    this.colBack = colBack;
    this.font = font;
    this.fm = fm;
    this.colMoji = colMoji;
    this.maru = maru;
    this.colWaku = colWaku;
    this.wakuW = wakuW;
  }

  // center が true なら行を中央に揃える
  public void init(String first, boolean center) {
    this.center = center;
    strs.removeAllElements();
    fonts.removeAllElements();
    fms.removeAllElements();
    cols.removeAllElements();
    btnWaku.removeAllElements();
    btnRow.removeAllElements();
    focus = -1;
    w = 0;
    h = PAD * 2;
    addLine(first, font, fm);
  }

  public void addLine(String s, Font f, FontMetrics m) {
    addRow(s, f, m, colMoji);
  }

  public void addButton(String s, Font f, FontMetrics m, boolean selected, Color moji,
      Color waku) {
    // 最初に selected で足したボタンを選んでおく
    if (selected && focus < 0) {
      // The button number is btnRow's size before this add, and selected buttons added later do
      // not move the focus.
      focus = btnRow.size();
    }
    btnRow.addElement(strs.size());
    btnWaku.addElement(waku);
    addRow(s, f, m, moji);
  }

  private void addRow(String s, Font f, FontMetrics m, Color c) {
    strs.addElement(s);
    fonts.addElement(f);
    fms.addElement(m);
    cols.addElement(c);
    w = Math.max(w, m.stringWidth(s) + PAD * 3);
    h += m.getHeight();
    setPos(cx, cy);
  }

  public void setPos(int cx, int cy) {
    this.cx = cx;
    this.cy = cy;
    // With w 124 and centre 100, x is 38; integer halves push any odd pixel to the right and
    // bottom.
    x = cx - w / 2;
    y = cy - h / 2;
  }

  public void sizeToge(int n) {
    toge = n;
  }

  public void start() {
    visible = true;
    // 出たときに押されていたキーやマウスは、いちど離すまで使わない
    svKey = true;
    svMouse = true;
    downBtn = -1;
  }

  public void stop() {
    visible = false;
  }

  public void setVisible(boolean b) {
    visible = b;
  }

  public boolean isVisible() {
    return visible;
  }

  public void update() {
  }

  public void paint(Graphics g) {
    if (!visible) {
      return;
    }
    int r = maru ? 16 : 0;
    g.setColor(colWaku);
    // The frame is the box grown by wakuW on each side, and the background then covers everything
    // but that rim.
    g.fillRoundRect(x - wakuW, y - wakuW, w + wakuW * 2, h + wakuW * 2, r, r);
    g.setColor(colBack);
    g.fillRoundRect(x, y, w, h, r, r);
    int yy = y + PAD;
    for (int k = 0; k < strs.size(); k++) {
      FontMetrics m = fms.elementAt(k);
      int sx = center ? x + (w - m.stringWidth(strs.elementAt(k))) / 2 : x + PAD;
      // indexOf gives the button number for a button row and -1 for a text row.
      int b = btnRow.indexOf(k);
      if (b > -1 && b == focus) {
        g.setColor(btnWaku.elementAt(b));
        g.drawRect(x + PAD / 2, yy, w - PAD, m.getHeight() - 1);
      }
      g.setColor(cols.elementAt(k));
      g.setFont(fonts.elementAt(k));
      g.drawString(strs.elementAt(k), sx, yy + m.getAscent());
      yy += m.getHeight();
    }
  }

  // (mx, my) にあるボタンの番号。なければ -1
  private int getButton(int mx, int my) {
    int yy = y + PAD;
    for (int k = 0; k < strs.size(); k++) {
      int hh = fms.elementAt(k).getHeight();
      // Rows are stacked from y+PAD as in paint, so the hit areas match the drawn rows.
      if (mx >= x && mx < x + w && my >= yy && my < yy + hh) {
        return btnRow.indexOf(k);
      }
      yy += hh;
    }
    return -1;
  }

  // マウスをボタン b の上で押して離したフレームなら b、でなければ -1
  protected int clickButton(int b, boolean mouseDown) {
    int ret = -1;
    if (mouseDown) {
      if (!svMouse) {
        // Only the button under the pointer at the press edge is recorded; moving while held does
        // not change it.
        downBtn = b;
      }
    } else if (svMouse && downBtn > -1 && downBtn == b) {
      ret = b;
    }
    svMouse = mouseDown;
    return ret;
  }

  // マウスはボタンの上で押して離すと選ぶ。キーは上下左右でボタンを移り、トリガーで選ぶ
  public int updateEvent(int mx, int my, boolean mouseDown, boolean up, boolean right,
      boolean down, boolean left, boolean trigger) {
    if (!visible || btnRow.size() == 0) {
      return -1;
    }
    int ret = clickButton(getButton(mx, my), mouseDown);

    boolean key = up || right || down || left || trigger;
    // Only a new press counts: any held direction or trigger blocks further moves until all of
    // them are released.
    if (key && !svKey) {
      int n = btnRow.size();
      if (up || left) {
        // With no focus (-1), down or right gives button 0 and up or left gives n-2, for example 1
        // with three buttons; a trigger with focus -1 returns -1.
        focus = (focus + n - 1) % n;
      } else if (down || right) {
        focus = (focus + 1) % n;
      } else {
        ret = focus;
      }
    }
    svKey = key;
    return ret;
  }
}
