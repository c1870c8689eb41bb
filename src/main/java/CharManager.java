/*
 * Keeps a pool of characters grouped by kind, with each Char in items and its kind in kinds at the
 * same index, so addItem must be the only way either vector grows. init places a stage by
 * starting, for each entry, the first disabled item of that kind. update and paint then reach only
 * enabled items, while stopItems stops every item whatever its kind.
 */
import java.awt.Graphics;
import java.util.Vector;

/**
 * 登録したキャラを種類（Game の KIND_）ごとに使いまわす
 */
public class CharManager {
  private Game main;
  private Vector<Char> items = new Vector<Char>();
  private Vector<Integer> kinds = new Vector<Integer>();

  public CharManager(Game main) {
    this.main = main;
  }

  public void addItem(Char c, int kind) {
    items.addElement(c);
    kinds.addElement(kind);
  }

  public void addItem(Char[] c, int kind) {
    for (int k = 0; k < c.length; k++) {
      addItem(c[k], kind);
    }
  }

  // その種類で動いていないもの。なければ null
  public Char getStartItem(int kind) {
    // Scans in registration order, so the earliest-registered idle item of the kind is reused
    // first.
    for (int k = 0; k < items.size(); k++) {
      if (kinds.elementAt(k) == kind && !items.elementAt(k).isEnabled()) {
        return items.elementAt(k);
      }
    }
    return null;
  }

  // c に当たっている c 以外の最初のキャラ
  public Char getAtariChar(Char c) {
    // isEnabled is not tested here, so disabled items are checked as well.
    for (int k = 0; k < items.size(); k++) {
      Char ch = items.elementAt(k);
      if (ch != c && ch.atariHantei(c)) {
        return ch;
      }
    }
    return null;
  }

  public void update() {
    for (int k = 0; k < items.size(); k++) {
      if (items.elementAt(k).isEnabled()) {
        items.elementAt(k).update();
      }
    }
  }

  public void paint(Graphics g) {
    for (int k = 0; k < items.size(); k++) {
      if (items.elementAt(k).isEnabled()) {
        items.elementAt(k).paint(g);
      }
    }
  }

  public void stopItems() {
    for (int k = 0; k < items.size(); k++) {
      items.elementAt(k).stop();
    }
  }

  // ステージのキャラを置いて動かす。自キャラ（KIND_PLAYER）はゲームの始めだけ
  public void init(int[] kind, int[] x, int[] y, boolean first) {
    // kind, x and y are read at the same index, so x and y need at least kind.length entries; an
    // entry whose kind has no idle item is skipped with nothing placed.
    for (int k = 0; k < kind.length; k++) {
      if (kind[k] == Game.KIND_PLAYER) {
        if (first) {
          main.player.init(x[k], y[k]);
          main.player.start();
        }
        continue;
      }
      Char ch = getStartItem(kind[k]);
      if (ch != null) {
        ch.init(x[k], y[k]);
        ch.start();
      }
    }
  }
}
