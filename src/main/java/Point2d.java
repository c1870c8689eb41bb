/**
 * 整数の２次元座標
 */
public class Point2d {
  /**
   * Changed in place by set, add, sub, mul and div, so every holder of the same instance sees the
   * change.
   */
  public int x, y;

  public Point2d() {
  }

  public Point2d(int x, int y) {
    set(x, y);
  }

  public void set(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void set(Point2d p) {
    set(p.x, p.y);
  }

  public void init() {
    set(0, 0);
  }

  public void add(int ax, int ay) {
    x += ax;
    y += ay;
  }

  public void add(Point2d p) {
    add(p.x, p.y);
  }

  public void sub(Point2d p) {
    add(-p.x, -p.y);
  }

  public void mul(int ax, int ay) {
    x *= ax;
    y *= ay;
  }

  // 割り算は 0 方向への切り捨て
  public void div(int ax, int ay) {
    // -7 / 2 gives -3 and 7 / 2 gives 3; a zero divisor throws ArithmeticException.
    x /= ax;
    y /= ay;
  }
}
