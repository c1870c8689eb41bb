/**
 * 向き（angle）と速さ（speed）で動くキャラ。x = speed * sin(angle), y = speed * cos(angle)
 * なので Math.atan2(x, y) で向きが戻る。
 */
public abstract class VectorChar extends Char {
  protected double angle;
  protected int speed;

  VectorChar(int nx, int ny) {
    super(nx, ny);
  }

  /**
   * Stores truncated components in Xspeed and Yspeed; call it again after changing angle or speed.
   */
  public void setXYSpeedByAngle() {
    Point2d p = getXYSpeedByAngle(angle, speed);
    Xspeed = p.x;
    Yspeed = p.y;
  }

  public static Point2d getXYSpeedByAngle(double angle, int speed) {
    // The casts truncate toward zero: speed 6 at angle π/4 gives 6 × 0.707 ≈ 4.24, so (4, 4).
    return new Point2d((int) (speed * Math.sin(angle)), (int) (speed * Math.cos(angle)));
  }
}
