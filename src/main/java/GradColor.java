/*
 * Precomputes 256 colours on a straight line between two colours, using integer interpolation for
 * each component.
 */
import java.awt.Color;

/**
 * 256 段のグラデーション。0 段目が最初の色、255 段目が後の色
 */
public class GradColor {
  private boolean r, g, b;
  private Color[] cols = new Color[256];

  public GradColor(Color from, Color to) {
    make(from, to);
  }

  // 指定した成分は 0 から 255 まで変わる。ほかの成分は setCols で決める
  public GradColor(boolean r, boolean g, boolean b) {
    this.r = r;
    this.g = g;
    this.b = b;
    setCols(0, 0);
  }

  // 変わらない成分の 0 段目と 255 段目の値
  public void setCols(int c0, int c1) {
    make(new Color(r ? 0 : c0, g ? 0 : c0, b ? 0 : c0),
        new Color(r ? 255 : c1, g ? 255 : c1, b ? 255 : c1));
  }

  private void make(Color c0, Color c1) {
    for (int k = 0; k < 256; k++) {
      // Integer division truncates toward zero: going from 200 to 100, step 128 gives 200 +
      // (-12800/255) = 200 - 50 = 150.
      cols[k] = new Color(c0.getRed() + (c1.getRed() - c0.getRed()) * k / 255,
          c0.getGreen() + (c1.getGreen() - c0.getGreen()) * k / 255,
          c0.getBlue() + (c1.getBlue() - c0.getBlue()) * k / 255);
    }
  }

  /**
   * step must be 0..255; any other value throws ArrayIndexOutOfBoundsException.
   */
  public Color getColor(int step) {
    return cols[step];
  }
}
