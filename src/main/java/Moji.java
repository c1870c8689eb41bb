/*
 * A single line of text in a fixed box. It is left-aligned by init or right-aligned by setRightX,
 * and setRightX must come after init because init resets mojiX.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * 箱の中に書く１行の文字。縦は箱の中央
 */
public class Moji {
  private Color col;
  private Font font;
  private FontMetrics fm;
  private int x, y, w, h;
  private String str = "";
  private int mojiX;

  public Moji(Color col, Font font, FontMetrics fm, int x, int y, int w, int h) {
    this.col = col;
    this.font = font;
    this.fm = fm;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public void init(String s) {
    str = s;
    mojiX = x;
  }

  // 箱の右端に揃える
  public void setRightX() {
    mojiX = x + w - fm.stringWidth(str);
  }

  public void paintBack(Graphics g, Color back) {
    g.setColor(back);
    g.fillRect(x, y, w, h);
  }

  public void paint(Graphics g) {
    g.setColor(col);
    g.setFont(font);
    // Centres the text vertically: with h 20, ascent 12 and descent 3, the baseline is y+14.
    g.drawString(str, mojiX, y + (h + fm.getAscent() - fm.getDescent()) / 2);
  }
}
