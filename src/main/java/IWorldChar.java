/*
 * A WorldChar that draws one of its images, chosen by walking TableImage with a frame count for
 * each entry from TableWait. update calls super.update before advancing the table, and paint
 * centres the chosen image on the paint position.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**
 * 絵とアニメーションの表を持つキャラ。TableImage は絵の番号で、負の値はその数だけ表を戻る。
 * TableWait はその絵を出すフレーム数で、CounterWait が 0 のあいだは絵が止まる。
 */
public class IWorldChar extends WorldChar {
  protected Image[] image;
  protected int[] TableImage, TableWait;
  protected int CounterTable, CounterWait;

  public IWorldChar(Image[] image, int[] TableImage, int[] TableWait, int nx, int ny,
      Applet owner) {
    super(owner, nx, ny);
    this.image = image;
    this.TableImage = TableImage;
    this.TableWait = TableWait;
    CounterWait = TableWait[0];
  }

  // 描画サイズを絵の大きさにする
  public void SetWidthHeight() {
    paintnx = image[0].getWidth(applet);
    paintny = image[0].getHeight(applet);
  }

  // 動いてからアニメーション
  public void update() {
    super.update();
    if (enabled && CounterWait > 0 && --CounterWait == 0) {
      CounterTable++;
      // A negative entry jumps back: with TableImage {0,1,2,-2}, leaving index 2 lands on 3, then
      // 3-2 gives index 1, and CounterWait is reloaded from TableWait[1].
      if (TableImage[CounterTable] < 0) {
        CounterTable += TableImage[CounterTable];
      }
      CounterWait = TableWait[CounterTable];
    }
  }

  public void paint(Graphics g) {
    if (!visible || paintnx == 0 || !checkPaintClip()) {
      return;
    }
    g.drawImage(image[TableImage[CounterTable]], paintx - (paintnx >> 1),
        painty - (paintny >> 1), applet);
  }

  // 大きさを指定して描く
  public void paint(Graphics g, int pnx, int pny, int pnx2, int pny2) {
    if (!visible) {
      return;
    }
    // Unlike paint, this skips the clip check and scales the image to pnx by pny, with its
    // top-left pnx2 left of and pny2 above the paint position.
    g.drawImage(image[TableImage[CounterTable]], paintx - pnx2, painty - pny2, pnx, pny, applet);
  }
}
