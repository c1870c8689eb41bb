/*
 * A character in world coordinates. It turns its position into screen coordinates using the
 * floor's scroll offset, tests whether it is on screen, and after each move asks the floor about
 * walls and floors. The event hooks and setMuki do nothing here, and updateAdvOrg reports finished
 * at once. die adds to the game's kill count before stopping.
 */
import java.applet.Applet;

/**
 * ステージの中にいるキャラ。x, y はワールド座標（キャラの中心）
 */
public class WorldChar extends VectorChar {
  protected Game main;
  protected Applet applet;
  protected Point2d wpos = new Point2d();
  // 壁や床に当たったか（shoutotsuCheck が決める）
  protected boolean flgShoutotsu;
  // 上からだけ乗れる床に乗るか
  protected boolean flgCheckFloor = true;

  WorldChar(Applet owner, int nx, int ny) {
    super(nx, ny);
    applet = owner;
    // The owner is cast to Game, so any other Applet throws ClassCastException here.
    main = (Game) owner;
  }

  // ワールド座標 → 画面座標
  protected void setPaintPos() {
    // The floor offset is added to the world position: x 500 with floor X -300 paints at 200.
    paintx = x + main.floor.getX();
    painty = y + main.floor.getY();
  }

  // 画面に入っているか
  protected boolean checkPaintClip() {
    // Uses half sizes via shift: a character 20 wide at paintx -9 still counts, since -9 + 10 ≥ 0.
    return paintx + (paintnx >> 1) >= 0 && paintx - (paintnx >> 1) < main.width
        && painty + (paintny >> 1) >= 0 && painty - (paintny >> 1) < main.height;
  }

  // 動いた後に呼ぶ。壁にめり込んだら壁に当たらない最後の位置まで戻し、
  // 落下中なら上からだけ乗れる床にも乗る
  protected void shoutotsuCheck() {
    Floor f = main.floor;
    // Reset on each call, so the flag describes only the latest move.
    flgShoutotsu = false;
    if (f.checkKabeAtari2(this)) {
      // Passes the position before this frame's step (current minus speed), so the floor can find
      // where the step crossed the wall.
      f.calcCrossPos(x - Xspeed, y - Yspeed, this);
      x = f.crossX;
      y = f.crossY;
      flgShoutotsu = true;
    }
    if (flgCheckFloor && f.checkFloorAtari(this)) {
      flgShoutotsu = true;
    }
  }

  // すぐ隣が壁（床）か。0:上 1:右 2:下 3:左
  protected boolean chakuchiCheck(int dir) {
    switch (dir) {
    case 0:
      return main.floor.checkUp(this);
    case 1:
      return main.floor.checkRight(this);
    case 2:
      return main.floor.checkDown(this);
    default:
      return main.floor.checkLeft(this);
    }
  }

  // イベント（Adventure）から動かされるとき
  public void update(int horiz, int tate, boolean btn) {
  }

  public void updateAdv() {
  }

  public void initAdv(int advNo) {
  }

  // true で終わり
  public boolean updateAdvOrg() {
    return true;
  }

  public void setMuki(int muki) {
  }

  // 自キャラにやっつけられた
  protected void die() {
    main.incTotalKill();
    stop();
  }
}
