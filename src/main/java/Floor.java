/*
 * Holds one stage's grid of byte cell kinds, converts between world pixel positions and cell
 * indices, paints the grid with its background, and answers collision questions for moving
 * characters. init loads a table (only when the stage number changes) and sets the vertical
 * limits. paintFloor paints the background through paintBack and then each cell through paintMas1,
 * while setFloorChar and changeFloorChar rewrite single cells and repaint just those cells onto
 * main.bufScreen. Collision queries convert a character's corner points with henkanW2F and match
 * the cell kinds against the wall or floor lists in checkKabe. Most queries reuse the scratch
 * point wpos, so a Point2d returned by henkanF2W or henkanW2R is overwritten by the next query.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Floor {

  /**
   * Indexed [row][column]: tableSize.y counts rows and tableSize.x counts columns, and every loop
   * here reads table[y][x].
   */
  protected byte[][] table;
  
  // テーブル（マップ）のサイズ
  protected Point2d tableSize;
  /**
   * Cell-row limits. Of these, only limitTop and limitBottom are read in this class, by checkKabe,
   * to decide when a point above or below the grid counts as wall.
   */
  private int limitLeft, limitTop, limitRight, limitBottom;
  /**
   * Table size in world pixels, columns times SIZE_MAS. For example, 20 columns give 720.
   */
  private int tableSizeWX = 0;
  private int tableSizeWY = 0;
  
  // pos0, pos1マップ内にゲームエリアの
  // 境界線を設定する
  // ゲームエリアはワールド座標で表示。マップ座標は
  // 出口とか判定に使う程度。
  protected Point2d pos0;    // table[0][0]の値を入れる
  /**
   * pos0 and pos1 are the world-pixel corners of the grid; pos0f and pos1f are the same corners in
   * cells. init sets pos0 to (0,0) and pos1 to tableSize times SIZE_MAS.
   */
  protected Point2d pos1;
  protected Point2d pos0f;
  protected Point2d pos1f;
  
  /**
   * paintPos is the drawing offset that setPaintPos computes so that a world point sits at the
   * screen centre. paintPosFloor is that point's cell, and paintOffset is half the screen in cells
   * plus one.
   */
  protected Point2d paintPos;
  protected Point2d paintPosFloor;
  protected Point2d paintOffset;
  
  /**
   * The number of the stage whose table is loaded. -1 forces the next init to take its table.
   */
  protected int stageNo;
  // タイトルデモのスクロールに使う
  protected int Xspeed, Yspeed;
  /**
   * The world point the title demo keeps centred; each updatePaintPos moves it by Xspeed and
   * Yspeed.
   */
  protected Point2d titleDemoPos = new Point2d();
  protected static final int SPEED_DEMO = 4;

  /**
   * Shrinking goal marker: initGoal sets offset 9 and size 18, and updateGoal grows the offset by
   * 1 and shrinks the size by 2 on each call.
   */
  protected int goalOffset;
  protected int goalSize;

  public static final Color COL_FLOOR1 = new Color(144, 144, 80);
  public static final Color COL_FLOOR2 = new Color(64, 128, 64);
  public static final Color COL_FLOOR3 = new Color(48, 96, 48);
  protected static Color colMizu = new Color(0, 0, 255);

  /**
   * Cell edge in world pixels. SIZE_MAS2 is 18 and SIZE_MAS4 is 9.
   */
  protected static final int SIZE_MAS = 36;
  protected static final int SIZE_MAS2 = SIZE_MAS / 2;
  protected static final int SIZE_MAS4 = SIZE_MAS / 4;

  // 空白マス
  public static final byte MAS_SPACE = 0;
  public static final byte MAS_KABE = 1;
  public static final byte MAS_FRUITS = 2;
  public static final byte MAS_HARIYAMA = 3;
  public static final byte MAS_GOAL = 4;
  public static final byte MAS_MIZU = 5;
  public static final byte MAS_FLOOR = 6;
  public static final byte MAS_SPACE1 = 7;
  public static final byte MAS_HEART = 8;
  public static final byte MAS_SHOES = 9;
  public static final byte MAS_CURE = 10;
  public static final byte MAS_BLANK = 11;
  public static final byte MAS_MIZU2 = 12;
  public static final byte MAS_MIZU3 = 13;
  public static final byte MAS_BRAKABLE = 14;
  public static final byte MAS_BALOON = 15;
  public static final byte MAS_AWA = 16;
  public static final byte MAS_KUMO = 17;
  public static final byte MAS_HATA = 18;
  public static final byte MAS_ICE = 19;
  public static final byte MAS_TO_WATER = 20;
  public static final byte MAS_FROM_ICE = 21;
  public static final byte MAS_FIRE_BALL = 22;
  public static final byte MAS_KEY = 23;
  public static final byte MAS_JANIS_DOOR = 25;
  public static final byte MAS_UNVISIBLE = 26;
  public static final byte MAS_BLACK = 27;
  public static final byte MAS_THROWABLE = 28;

  // 壁として扱うマス
  private static final int[] MAS_KINDS_KABE = {
      MAS_KABE, MAS_BRAKABLE, MAS_ICE, MAS_FROM_ICE, MAS_KEY, MAS_UNVISIBLE, MAS_BLACK,
  };
  // 落下する足場になるマス
  private static final int[] MAS_KINDS_FLOOR = {
      MAS_KABE,
      MAS_FLOOR,
      MAS_BRAKABLE,
      MAS_KUMO,
      MAS_ICE,
      MAS_FROM_ICE,
      MAS_KEY,
      MAS_UNVISIBLE,
      MAS_BLACK,
  };
  // 上からだけ乗れる床
  private static final int[] MAS_KINDS_FLOOR_ONLY = {
      MAS_FLOOR,
      MAS_KUMO,
  };

  /**
   * Supplies the screen size, the current stage, the images, the flags and bufScreen.
   */
  protected Game main;

  /**
   * Shared scratch points. Any method that converts coordinates overwrites them, so a caller must
   * copy a returned wpos before making another query.
   */
  private Point2d wpos = new Point2d();
  private Point2d wpos0 = new Point2d();
  private Point2d wpos1 = new Point2d();

  private int modePaint;

  /**
   * One palette per row: [1] paints the top and left edges of a wall cell, while [0] and [2] swap
   * between fill and bottom-right edge on alternating wall cells. Row 3 is also used for
   * MAS_BRAKABLE and MAS_KEY.
   */
  private static Color[][] COL_KABE = {
      { new Color(120, 70, 70), new Color(192, 128, 128), new Color(96, 48, 48) },
      { new Color(70, 120, 70), new Color(128, 192, 128), new Color(48, 96, 48) },
      { new Color(70, 70, 120), new Color(128, 128, 192), new Color(48, 48, 96) },
      { new Color(208, 208, 0), new Color(255, 255, 48), new Color(160, 160, 0) }, {} };

  // ステージごとの壁の色（COL_KABEの添字）
  private static final int[] STG_PAINT_KABE_COLOR = {
      0, 0, 0, 0, 0, 2, 1, 0, // 0
      0, 0, 0, 0, 2, 0, 1, 2, // 8
      2, 0, 2, 0, 0, 2, 0, 0, // 16
      2, 2, 2, 2, 2, 2, 2, 2, // 24
      2, 2, 2, 2, 0, 3, 1, 0, // 32
      0, 0, 0, 0, 0, 0, 0, 0, // 40
  };

  // ステージごとの背景の描画モード
  private static final int[] STG_PAINT_BACK_MODE = {
      1, 1, 2, 0, 4, 1, 3, 1, // 0
      1, 1, 1, 5, 5, 1, 1, 1, // 8
      4, 0, 5, 1, 1, 5, 1, 5, // 16
      5, 5, 5, 5, 5, 5, 5, 5, // 24
      5, 1, 1, 1, 5, 5, 5, 1, // 32
      1, 1, 0, 0, 0, 0, 0, 0, // 40
  };

  // ステージごとの背景のグラデーション（gradBackの添字）
  private static final int[] STG_PAINT_BACK_COLOR = {
      0, 0, 1, 1, 1, 3, 2, 0, // 0
      0, 0, 4, 4, 3, 0, 0, 3, // 8
      5, 0, 3, 0, 0, 1, 3, 3, // 16
      3, 3, 3, 3, 3, 3, 3, 3, // 24
      3, 6, 6, 6, 3, 1, 4, 2, // 32
      2, 2, 0, 0, 0, 0, 0, 0, // 40
  };

  /**
   * Seven gradients, indexed 0 to 6 by STG_PAINT_BACK_COLOR. MAS_MIZU3 also takes the midpoint
   * colour of entry 3.
   */
  private GradColor[] gradBack = { new GradColor(Game.colBack, Color.white),
      new GradColor(new Color(112, 144, 96), Game.col_lightGreen),
      new GradColor(Color.gray, Color.white),
      new GradColor(colMizu, Color.black), new GradColor(Game.colBack, new Color(255, 96, 144)),
      new GradColor(colMizu, Color.yellow),
      new GradColor(Color.black, Color.red) };

  private static final String STR_ANNAI1 = "\u2192\u2193\u2190\u2193\u2192\u2191";
  private static final String STR_ANNAI2 = "\u2192\u2192\u2193\u2190\u2191\u2190";
  private static final String STR_ANNAI3 = "\u6b63\u3057\u304d\u9053\u306f";
  private static final String STR_ANNAI4 = "\u6728\u306e\u8449\u306e\u9053";

  /**
   * Kind of the last in-grid cell read by checkKabe. It stays -1 until the first such read, and it
   * keeps the old value when the probed point falls outside the grid.
   */
  public int nowMasKind = -1;

  public Floor(Game main) {
    this.main = main;
    tableSize = new Point2d();
    pos0 = new Point2d();
    pos1 = new Point2d();
    pos0f = new Point2d();
    pos1f = new Point2d();
    paintPos = new Point2d();
    paintPosFloor = new Point2d();
    stageNo = -1;
    // Screen half-size converted to cells, with one extra cell so that partly visible cells at the
    // edges fall inside the range.
    paintOffset = new Point2d(this.main.width >> 1, this.main.height >> 1);
    paintOffset.div(SIZE_MAS, SIZE_MAS);
    paintOffset.add(1, 1);
  }

  public void initImages() {
  }

  public void init(byte[][] Table, int p_stageNo, int limit_Left, int limit_Top, int limit_Right,
      int limit_Bottom) {
    limitLeft = limit_Left;
    limitTop = limit_Top;
    limitRight = limit_Right;
    limitBottom = limit_Bottom;

    // Limits and the goal are reset on every call, but the table and the sizes derived from it
    // change only when the stage number differs. initStageNo forces a reload for the same number.
    if (p_stageNo != stageNo) {
      table = Table;
      // x comes from the length of the first row and y from the row count. A 20×15 table gives
      // tableSizeWX 720, tableSizeWY 540 and pos1 (720,540).
      tableSize.set(table[0].length, table.length);
      tableSizeWX = tableSize.x * SIZE_MAS;
      tableSizeWY = tableSize.y * SIZE_MAS;
      pos0.set(0, 0);
      pos0f.set(pos0);
      pos0.mul(SIZE_MAS, SIZE_MAS);
      pos1.set(tableSize.x, tableSize.y);
      pos1f.set(pos1);
      pos1.mul(SIZE_MAS, SIZE_MAS);
    }

    paintPos.init();
    paintPosFloor.init();

    initGoal();

    stageNo = p_stageNo;
  }

  public void initStageNo() {
    stageNo = -1;
  }

  /**
   * A horizontal exit takes priority over a vertical one, so a point past both the left and top
   * edges reports 3, not 0.
   */
  public int isOuterStage(int rx, int ry) {
    // ステージ外に出ているかどうか調べる
    // 0...ステージの上の外側に居る
    // 1...同、右
    // 2...同、下
    // 3...同、左
    // -1...同、いない
    wpos.set(rx, ry);
    henkanW2F(wpos);
    int result = -1;
    // The raw world coordinate is tested too, so that a negative world position counts as outside
    // even when its converted cell reads 0.
    if (rx < 0 || wpos.x < 0) {
      result = 3;
    } else if (wpos.x >= tableSize.x) {
      result = 1;
    } else {
      if (ry < 0 || wpos.y < 0) {
        result = 0;
      } else {
        if (wpos.y >= tableSize.y) {
          result = 2;
        }
      }
    }
    return result;
  }

  protected void henkanW2F(Point2d wpos) {
    // world座標 ---> floor座標
    wpos.sub(pos0);
    wpos.div(SIZE_MAS, SIZE_MAS);
  }

  protected void henkanF2W(Point2d wpos) {
    // floor座標 ---> world座標
    wpos.mul(SIZE_MAS, SIZE_MAS);
    wpos.add(pos0);
  }

  public Point2d henkanF2W(int tx, int ty) {
    // floor座標 ---> world座標
    wpos.set(tx, ty);
    henkanF2W(wpos);
    return (wpos);
  }

  /**
   * Snaps a world position to the top-left world corner of its cell by converting to a cell and
   * back; with pos0 at the origin, 50 becomes cell 1 and then 36.
   */
  protected void henkanW2R(Point2d wPos1) {
    // world座標 ---> 絵を貼れる座標
    henkanW2F(wPos1);
    wPos1.mul(SIZE_MAS, SIZE_MAS);
    wPos1.add(pos0);
  }

  /**
   * Returns the shared wpos, not a new point.
   */
  public Point2d henkanW2R(int rx, int ry) {
    // world座標 ---> 絵を貼れる座標
    wpos.set(rx, ry);
    henkanW2R(wpos);
    return (wpos);
  }

  /**
   * Leaves wpos0 and wpos1 as the cells paintOffset away from paintPosFloor on each side; nothing
   * is drawn.
   */
  public void paint(Graphics g) {
    wpos0.set(paintPosFloor);
    wpos0.sub(paintOffset);
    wpos1.set(paintPosFloor);
    wpos1.add(paintOffset);
  }

  public void paintAll(Graphics g) {
    paintFloor(g);
  }

  /**
   * Converts the world corners from and to into cells held in wpos0 and wpos1; nothing is drawn.
   */
  public void paintWorld(Graphics g, Point2d from, Point2d to) {
    wpos0.set(from);
    henkanW2F(wpos0);
    wpos1.set(to);
    henkanW2F(wpos1);
  }

  public void changePaintModeDark(boolean mode_on) {
    // modePaint 1 is dark mode: paintBack stops after its black fill and paintMas1 paints nothing,
    // so the grid shows only as black.
    if (mode_on) {
      modePaint = 1;
    } else {
      modePaint = 0;
    }
  }

  public boolean isPaintModeDark() {
    if (modePaint != 1) {
      return false;
    }
    return true;
  }

  public void paintBack(Graphics g, int stg_no, int tableSizeWX, int tableSizeWY) {
    g.setColor(Color.black);
    // Fills at least the whole screen, so a table smaller than the screen leaves no old pixels
    // around it.
    g.fillRect(0, 0,
        tableSizeWX > main.width ? tableSizeWX : main.width, 
        tableSizeWY > main.height ? tableSizeWY : main.height);

    // 描画モードダークだったらするのはここ迄
    if (modePaint == 1) {
      return;
    }

    // The first colour of the stage's gradient is set before the switch, because modes 1 to 4 fill
    // their solid area with it before drawing the strips.
    g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
    switch (STG_PAINT_BACK_MODE[stg_no]) {
      case 0: // ____一色ベタ塗りで１ステージ全域埋め尽くし
        g.fillRect(0, 0, tableSizeWX, tableSizeWY);
        break;
      case 1: // ____下方向グラデーション
        g.fillRect(0, 0, tableSizeWX, tableSizeWY - 256);
        // 64 strips of 4 px cover the last 256 px, with colours 0, 4, … 252, so colour 0 meets the
        // solid area and the last strip reaches the bottom edge.
        for (int p = 0; p < 256; p += 4) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(p));
          g.fillRect(0, tableSizeWY - 256 + p, tableSizeWX, 4);
        }
        break;
      case 2: // ____グラデーション右方向
        g.fillRect(0, 0, tableSizeWX - 256, tableSizeWY);
        for (int p = 0; p < 256; p += 4) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(p));
          g.fillRect(tableSizeWX - 256 + p, 0, 4, tableSizeWY);
        }
        break;
      case 3: // ____グラデーション上方向
        g.fillRect(0, 256, tableSizeWX, tableSizeWY - 256);
        for (int p = 0; p < 256; p += 4) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(p));
          // Strips run upward from y 252 (p 0) to y 0 (p 252), so colour 0 touches the solid area
          // that starts at y 256.
          g.fillRect(0, 256 - p - 4, tableSizeWX, 4);
        }
        break;
      case 4: // ____グラデーション左方向
        g.fillRect(256, 0, tableSizeWX - 256, tableSizeWY);
        for (int p = 0; p < 256; p += 4) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(p));
          g.fillRect(256 - p - 4, 0, 4, tableSizeWY);
        }
        break;
      case 5: // ____全面、フラットグラデーション終了色まで
        g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(255));
        g.fillRect(0, 0, tableSizeWX, tableSizeWY);
        break;
    }
  }

  /**
   * Repaints only the 36-px background square at (rx, ry) with the same pattern paintBack gives
   * the whole stage, so a cell cleared by setFloorCharSub blends back in.
   */
  private void paintBack1(Graphics g, int stg_no, int tableSizeWX, int tableSizeWY, int rx, int ry) {
    switch (STG_PAINT_BACK_MODE[stg_no]) {
      case 0: // ____一色ベタ塗りで１ステージ全域埋め尽くし
        g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
      case 1: // ____下方向グラデーション
      {
        // Example with tableSizeWY 720 (strips from 464): a cell at ry 432 gets the base colour
        // plus the strip at 464 in colour 0; a cell at ry 468 gets no base fill and strips 468 to
        // 500 in colours 4 to 36.
        if (ry < tableSizeWY - 256) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
          g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        }
        int c = 4;
        // c runs 4 ahead of the strip index so that the colour is c-4, and c<=256 stops after the
        // 64th strip.
        for (int p = tableSizeWY - 256; c <= 256 && ry + SIZE_MAS > p; c += 4, p += 4) {
          if (ry <= p) {
            g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(c - 4));
            g.fillRect(rx, p, SIZE_MAS, 4);
          }
        }
      }
        break;
      case 2: // ____グラデーション右方向
      {
        if (rx < tableSizeWX - 256) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
          g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        }
        int c = 4;
        for (int p = tableSizeWX - 256; c <= 256 && rx + SIZE_MAS > p; c += 4, p += 4) {
          if (rx <= p) {
            g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(c - 4));
            g.fillRect(p, ry, 4, SIZE_MAS);
          }
        }
      }
        break;
      case 3: // ____グラデーション上方向
      {
        if (ry + SIZE_MAS > 256) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
          g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        }
        int c = 4;
        // Mirror of the downward case: strips are walked from y 252 upward while they can still
        // reach the cell, and each one that overlaps the cell is drawn.
        for (int p = 256 - 4; c <= 256 && ry <= p; c += 4, p -= 4) {
          if (ry + SIZE_MAS > p) {
            g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(c - 4));
            g.fillRect(rx, p, SIZE_MAS, 4);
          }
        }
      }
        break;
      case 4: // ____グラデーション左方向
      {
        if (rx + SIZE_MAS > 256) {
          g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(0));
          g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        }
        int c = 4;
        for (int p = 256 - 4; c <= 256 && rx <= p; c += 4, p -= 4) {
          if (rx + SIZE_MAS > p) {
            g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(c - 4));
            g.fillRect(p, ry, 4, SIZE_MAS);
          }
        }
      }
        break;
      case 5: // ____全面、フラットグラデーション終了色まで
        g.setColor(gradBack[STG_PAINT_BACK_COLOR[stg_no]].getColor(255));
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
    }
  }

  private void paintImage(Graphics g, Image image, int rx, int ry, int width, int height) {
    // Centres the image in the cell: the shift binds after the subtraction, so a 28-px item is
    // offset by (36-28)>>1 = 4 on each axis.
    g.drawImage(image, rx + (SIZE_MAS - width >> 1), ry + (SIZE_MAS - height >> 1), main);
  }

  // i は列、j は行
  private boolean paintMas1(Graphics g, int masu, int i, int j, int rx, int ry, boolean mask,
      int tableSizeWY) {
    if (modePaint == 1) {
      return mask;
    }
    int a, b;
    switch (masu) {
      case MAS_KABE:
      case MAS_THROWABLE:
        // Every wall cell flips the toggle, so neighbouring walls swap fill and shadow shades and
        // form a checker pattern.
        mask = !mask;
        if (mask) {
          g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][0]);
        } else {
          g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][2]);
        }

        g.fillRect(rx + 1, ry + 1, SIZE_MAS - 2, SIZE_MAS - 2);

        g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][1]);
        g.drawLine(rx, ry, rx + SIZE_MAS - 0, ry);
        g.drawLine(rx, ry + 1, rx, ry + SIZE_MAS - 1);

        if (mask) {
          g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][2]);
        } else {
          g.setColor(COL_KABE[STG_PAINT_KABE_COLOR[main.stage]][0]);
        }
        g.drawLine(rx + SIZE_MAS - 1, ry + 1, rx + SIZE_MAS - 1, ry + SIZE_MAS - 2);
        g.drawLine(rx, ry + SIZE_MAS - 1, rx + SIZE_MAS - 1, ry + SIZE_MAS - 1);
        break;
      case MAS_MIZU:
        g.setColor(colMizu);
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
      case Floor.MAS_BRAKABLE:
        g.setColor(COL_KABE[3][1]);
        g.fillRect(rx + 1, ry + 1, SIZE_MAS - 2, SIZE_MAS / 2 - 1);
        g.setColor(COL_KABE[3][2]);
        g.fillRect(rx + 1, ry + SIZE_MAS / 2, SIZE_MAS - 2, SIZE_MAS / 2 - 1);
        g.setColor(COL_KABE[3][0]);
        g.fillRect(rx + SIZE_MAS / 4, ry + SIZE_MAS / 4, SIZE_MAS / 2, SIZE_MAS / 2);
        break;
      case Floor.MAS_FLOOR:
        g.setColor(COL_FLOOR2);
        // The body is filled from below the 3-px top band down to the bottom of the table. Because
        // rows are painted top to bottom, cells in later rows paint over this overflow.
        g.fillRect(rx, ry + 3, SIZE_MAS, tableSizeWY - ry);
        g.setColor(COL_FLOOR1);
        g.fillRect(rx, ry, SIZE_MAS, 3);
        // Side edges are drawn only where the neighbouring cell in the same row is not also
        // MAS_FLOOR, so a run of floor cells reads as one block. The left line uses COL_FLOOR1,
        // which is still set from the band.
        if (i > 0 && table[j][i - 1] != Floor.MAS_FLOOR) {
          g.drawLine(rx, ry + 1, rx, tableSizeWY);
        }
        if (i < tableSize.x - 1 && table[j][i + 1] != Floor.MAS_FLOOR) {
          g.setColor(COL_FLOOR3);
          g.drawLine(rx + SIZE_MAS - 1, ry + 1, rx + SIZE_MAS - 1, tableSizeWY);
        }
        if (Math.random() < 0.5) {
          g.setColor(COL_FLOOR1);
        } else {
          g.setColor(COL_FLOOR3);
        }
        // The random oval's vertical range is capped at SIZE_MAS<<2 = 144 px, or at the distance
        // to the table bottom if that is smaller. Each repaint places it differently.
        if (tableSizeWY - ry > (SIZE_MAS<<2)) {
          b = (SIZE_MAS<<2);
        } else {
          b = tableSizeWY - ry;
        }
        g.fillOval(rx + 1 + (int) (Math.random() * 11.0),
            ry + 1 + (int) (Math.random() * (b - 1)), 12, 20);
        break;
      case Floor.MAS_SPACE1:
        paintBack1(g, main.stage, this.tableSizeWX, this.tableSizeWY, rx, ry);
        break;
      case Floor.MAS_HEART:
        paintImage(g, main.leftImage1, rx, ry, Game.LEFT_IMAGE_NX, Game.LEFT_IMAGE_NY);
        break;
      case Floor.MAS_SHOES: // shoes
        paintImage(g, main.itemImages[0], rx, ry, 28, 28);
        break;
      case Floor.MAS_FRUITS:
        paintImage(g, main.itemImages[3], rx, ry, 28, 28);
        break;
      case Floor.MAS_HARIYAMA: // hariyama
        // Picks one of four images by the first neighbour that is MAS_KABE, checked below, left,
        // above and right in that order. With no wall neighbour, nothing is drawn.
        if (table[j + 1][i] == Floor.MAS_KABE) {
          paintImage(g, main.itemImages[8], rx, ry, SIZE_MAS, SIZE_MAS);
        } else if (table[j][i - 1] == Floor.MAS_KABE) {
          paintImage(g, main.itemImages[9], rx, ry, SIZE_MAS, SIZE_MAS);
        } else if (table[j - 1][i] == Floor.MAS_KABE) {
          paintImage(g, main.itemImages[10], rx, ry, SIZE_MAS, SIZE_MAS);
        } else if (table[j][i + 1] == Floor.MAS_KABE) {
          paintImage(g, main.itemImages[11], rx, ry, SIZE_MAS, SIZE_MAS);
        }
        break;
      case Floor.MAS_CURE:
        paintImage(g, main.itemImages[2], rx, ry, 28, 28);
        break;
      case Floor.MAS_AWA:
        paintImage(g, main.itemImages[4], rx, ry, 28, 28);
        break;
      case Floor.MAS_BALOON:
        paintImage(g, main.itemImages[6], rx, ry, 28, 28);
        break;
      case Floor.MAS_BLACK:
        g.setColor(Color.black);
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
      case Floor.MAS_ICE:
      case Floor.MAS_FROM_ICE:
        a = SIZE_MAS - 2;
        g.setColor(Color.white);
        g.fillRect(rx + 1, ry + 1, a, a);
        g.setColor(Game.colBack);
        g.drawRect(rx, ry, a + 1, a + 1);
        // Two short diagonals near the top-left corner (at 9 and 11 px) and one near the
        // bottom-right corner starting 27 px in.
        g.drawLine(rx + SIZE_MAS4, ry + 1, rx + 1, ry + SIZE_MAS4);
        b = SIZE_MAS4 + 2;
        g.drawLine(rx + b, ry + 1, rx + 1, ry + b);
        // 左上と右下に斜線
        b = SIZE_MAS / 2 + SIZE_MAS4;
        g.drawLine(rx + b, ry + SIZE_MAS - 1, rx + SIZE_MAS - 1, ry + b);
        break;
      case Floor.MAS_FIRE_BALL:
        paintImage(g, main.itemImages[7], rx, ry, 28, 28);
        break;
      case Floor.MAS_MIZU3:
        g.setColor(gradBack[3].getColor(128));
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
      case Floor.MAS_KEY:
        g.setColor(COL_KABE[3][1]);
        g.fillRect(rx + 1, ry + 1, SIZE_MAS - 2, SIZE_MAS / 2 - 1);
        g.setColor(COL_KABE[3][2]);
        g.fillRect(rx + 1, ry + SIZE_MAS / 2, SIZE_MAS - 2, SIZE_MAS / 2 - 1);
        g.setColor(COL_KABE[3][0]);
        g.fillRect(rx + SIZE_MAS / 4, ry + SIZE_MAS / 4, SIZE_MAS / 2, SIZE_MAS / 2);
        break;
      case Floor.MAS_KUMO:
        g.setColor(Color.white);
        g.fillRoundRect(rx, ry, SIZE_MAS, SIZE_MAS, 12, 12);
        break;
      case Floor.MAS_HATA:
        g.setColor(Color.red);
        g.fillRect(rx + 4, ry + 4, SIZE_MAS - 8, SIZE_MAS - 22);
        g.setColor(Color.white);
        g.drawLine(rx + 3, ry + 3, rx + 3, ry + SIZE_MAS - 1);
        break;
      case Floor.MAS_BLANK:
        g.setColor(Color.black);
        g.fillRect(rx, ry, SIZE_MAS, SIZE_MAS);
        break;
    }
    return mask;
  }

  public void paintFloor(Graphics g) {
    // The background is painted first so that cells without a case keep it. Cells then go row by
    // row from pos0, passing the wall toggle along.
    paintBack(g, main.stage, tableSizeWX, tableSizeWY);

    int y = pos0.y;
    boolean mask = false;

    for (int i = 0; i < tableSize.y; i++) {
      int x = pos0.x;

      for (int j = 0; j < tableSize.x; j++) {
        mask = paintMas1(g, table[i][j], j, i, x, y, mask, tableSizeWY);
        x += SIZE_MAS;
      }
      y += SIZE_MAS;
    }

    if (main.stage == 1 && main.getFlg(Game.FLG_END_BOSS)) {
      g.setColor(Color.white);
      g.setFont(Game.bigFont);
    }
  }

  /**
   * One character per cell and a newline after each row. Only MAS_KABE, MAS_MIZU, MAS_FRUITS,
   * MAS_HARIYAMA and MAS_GOAL get letters; everything else prints as a space.
   */
  public String toString() {
    String result = "";
    for (int i = 0; i < tableSize.y; i++) {
      for (int j = 0; j < tableSize.x; j++) {
        switch (table[i][j]) {
          case Floor.MAS_KABE:
            result += "O";
            break;
          case Floor.MAS_MIZU:
            result += "M";
            break;
          case Floor.MAS_FRUITS:
            result += "f";
            break;
          case Floor.MAS_HARIYAMA:
            result += "H";
            break;
          case Floor.MAS_GOAL:
            result += "G";
            break;
          default:
            result += " ";
            break;
        }
      }
      result += "\n";
    }
    return result;
  }

  /**
   * Centres titleDemoPos and picks the first scroll axis. With pos0f left at (0,0) by init,
   * pos0f.x > pos0f.y is false, so scrolling starts vertical, and |0| > |pos1f.y| is false, so
   * Yspeed starts at +4.
   */
  public void initPaintPos() {
    titleDemoPos.init();
    setPaintPos(main.width >> 1, main.height >> 1, titleDemoPos.x, titleDemoPos.y);
    if (pos0f.x > pos0f.y) {
      // 横移動開始
      Yspeed = 0;
      int a = pos0f.x;
      a = (a < 0) ? -a : a;
      int b = pos1f.x;
      b = (b < 0) ? -b : b;
      if (a > b) {
        Xspeed = -SPEED_DEMO;
      } else {
        Xspeed = SPEED_DEMO;
      }
    } else {
      // 縦移動開始
      Xspeed = 0;
      int a = pos0f.y;
      a = (a < 0) ? -a : a;
      int b = pos1f.y;
      b = (b < 0) ? -b : b;
      if (a > b) {
        Yspeed = -SPEED_DEMO;
      } else {
        Yspeed = SPEED_DEMO;
      }
    }
  }

  /**
   * Moves the demo view along one axis until paintPosFloor is within paintOffset of that end of
   * the grid, then turns to the other axis, heading away from whichever half it is in. The
   * horizontal test runs first, so only one turn happens per call.
   */
  public void updatePaintPos() {
    // Example: 40 columns and paintOffset.x 10 stop a rightward scroll once paintPosFloor.x
    // reaches 30.
    if (Xspeed > 0 && paintPosFloor.x >= tableSize.x - paintOffset.x || // 右端到達
        Xspeed < 0 && paintPosFloor.x < paintOffset.x) { // 左端到達
      Xspeed = 0;
      if (paintPosFloor.y > (tableSize.y >> 1)) { // 下半分に居る
        Yspeed = -SPEED_DEMO;
      } else {
        Yspeed = SPEED_DEMO;
      }
    } else if (Yspeed > 0 && paintPosFloor.y >= tableSize.y - paintOffset.y || // 下端到達
        Yspeed < 0 && paintPosFloor.y < paintOffset.y) { // 上端到達
      Yspeed = 0;
      if (paintPosFloor.x > (tableSize.x >> 1)) { // 右半分に居る
        Xspeed = -SPEED_DEMO;
      } else {
        Xspeed = SPEED_DEMO;
      }
    }
    titleDemoPos.add(Xspeed, Yspeed);
    setPaintPos(main.width >> 1, main.height >> 1, titleDemoPos.x, titleDemoPos.y);
  }

  public void update() {
  }

  /**
   * paintPos is the screen centre minus the world point. With a centre of (320,240) and a point at
   * (1000,300), paintPos is (-680,-60), which puts that point mid-screen.
   */
  public void setPaintPos(int mainWidth2, int mainHeight2, int rx, int ry) {
    paintPosFloor.set(rx, ry);
    henkanW2F(paintPosFloor);
    paintPos.set(mainWidth2 - rx, mainHeight2 - ry);
  }

  public int getX() {
    return paintPos.x;
  }

  public int getY() {
    return paintPos.y;
  }

  public int getTableX() {
    return tableSize.x;
  }

  public int getTableY() {
    return tableSize.y;
  }

  public int getTableSizeWX() {
    return tableSizeWX;
  }

  public int getTableSizeWY() {
    return tableSizeWY;
  }

  /**
   * Counts cells from the start cell downward to the first cell in MAS_KINDS_FLOOR, so a result of
   * 0 means the start cell itself. Example: start row 5, floor at row 8 and dist 5 give 3. It
   * returns -1 for a column outside the grid or when no floor lies within dist cells.
   */
  public int getCheckKabeUnder(int x, int y, int dist) {
    // 下方向に何マス先に足場があるか数える

    wpos.set(x, y);
    henkanW2F(wpos);

    if (wpos.x < 0 || wpos.x >= tableSize.x) {
      return -1;// カウントできない
    }
    for (int i = 0; i < dist; i++, wpos.y++) {
      // Rows above or below the grid are skipped but still counted, so a point above the grid
      // measures from its own row.
      if (wpos.y >= 0 && wpos.y < tableSize.y) {
        byte data = table[wpos.y][wpos.x];
        for (int j = 0; j < MAS_KINDS_FLOOR.length; j++) {
          if (data == MAS_KINDS_FLOOR[j]) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  public byte getFloorChar(int rx, int ry) {
    // 画面外参照時に空白を返す
    wpos.set(rx, ry);
    henkanW2F(wpos);
    if (wpos.x < 0 || wpos.x >= tableSize.x || wpos.y < 0 || wpos.y >= tableSize.y) {
      return MAS_SPACE;
    }
    return table[wpos.y][wpos.x];
  }

  /**
   * Writes the kind and repaints just that cell onto main.bufScreen. MAS_SPACE has no drawing
   * case, so it is drawn as MAS_SPACE1 to repaint the background over the old image. Passing mask
   * false means a rewritten wall always gets shade 0.
   */
  private void setFloorCharSub(byte[][] tab, int wx, int wy, byte data) {
    int rx = wx * SIZE_MAS;
    int ry = wy * SIZE_MAS;
    tab[wy][wx] = data;
    if (data == MAS_SPACE) {
      data = MAS_SPACE1;
    }
    paintMas1(main.bufScreen, data, wx, wy, rx, ry, false, tableSizeWY);

  }

  public void setFloorChar(int rx, int ry, byte data) {
    wpos.set(rx, ry);
    henkanW2F(wpos);
    if (wpos.x >= 0 && wpos.x < tableSize.x && wpos.y >= 0 && wpos.y < tableSize.y) {
      setFloorCharSub(table, wpos.x, wpos.y, data);
    }
  }

  public void setFloorChar(byte[][] tab, int rx, int ry, byte data) {

    wpos.set(rx, ry);
    henkanW2F(wpos);
    // Bounds are checked against tab's own size, not tableSize, so a table of another size can be
    // edited.
    setFloorChar2(tab, wpos.x, wpos.y, data);

  }

  public void setFloorChar2(byte[][] tab, int wx, int wy, byte data) {
    if (wx >= 0 && wx < tab[0].length && wy >= 0 && wy < tab.length) {
      setFloorCharSub(tab, wx, wy, data);
    }
  }

  /**
   * Replaces and repaints every matching cell. The overload that takes tab only rewrites values
   * and paints nothing.
   */
  public void changeFloorChar(byte from, byte to) {
    for (int i = 0; i < tableSize.y; i++) {
      for (int j = 0; j < tableSize.x; j++) {
        if (table[i][j] == from) {
          setFloorCharSub(table, j, i, to);
        }
      }
    }
  }

  public void changeFloorChar(byte[][] tab, byte from, byte to) {
    for (int i = 0; i < tab.length; i++) {
      for (int j = 0; j < tab[i].length; j++) {
        if (tab[i][j] == from) {
          tab[i][j] = to;
        }
      }
    }
  }

  public int getSuuFruits() {
    int result = 0;
    for (int i = 0; i < tableSize.y; i++) {
      for (int j = 0; j < tableSize.x; j++) {
        if (table[i][j] == MAS_FRUITS) {
          result++;
        }
      }
    }
    return result;
  }

  /**
   * Counts cells of any given kind, not only fruit, in the supplied table.
   */
  public int getSuuFruits(byte[][] tab, int kind) {
    int result = 0;
    for (int i = 0; i < tab.length; i++) {
      for (int j = 0; j < tab[i].length; j++) {
        if (tab[i][j] == kind) {
          result++;
        }
      }
    }
    return result;
  }

  /**
   * Returns true when the point's cell kind is in kindsOfWall. Rows before limitTop, or at or past
   * tableSize.y+limitBottom, count as wall. Within those limits, rows above the grid are read as
   * row 0, and rows below it, like columns outside it, count as open.
   */
  protected boolean checkKabe(int rx, int ry, int[] kindsOfWall) {
    // 縦方向の制限範囲の外ならtrue
    wpos.set(rx, ry);
    henkanW2F(wpos);
    if (wpos.y < limitTop || wpos.y >= tableSize.y + limitBottom) {
      return true;
    }
    if (wpos.y < 0) {
      wpos.y = 0;
    } else if (wpos.y >= tableSize.y) {
      // Setting the row to tableSize.y makes the next range test fail, so any row at or below the
      // bottom returns false.
      wpos.y = tableSize.y;
    } // ↑壁かそうでないか判定するだけなのでこれでよい

    if (wpos.x < 0 || wpos.x >= tableSize.x || wpos.y < 0 || wpos.y >= tableSize.y) {
      return false;
    }

    nowMasKind = table[wpos.y][wpos.x];

    for (int i = 0; i < kindsOfWall.length; i++) {
      if (nowMasKind == kindsOfWall[i]) {
        return true;
      }
    }
    return false;
  }

  public boolean checkKabe(int px, int py) {
    // 動きにかかわる衝突判定が目的
    return checkKabe(px, py, MAS_KINDS_KABE);
  }

  public boolean checkMasKindFloor(int masu) {
    for (int i = 0; i < MAS_KINDS_FLOOR_ONLY.length; i++) {
      if (MAS_KINDS_FLOOR_ONLY[i] == masu) {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes half of the character's width and height as the corner offsets.
   */
  public boolean checkKabeAtari2(Char ch) {
    return checkKabeAtari2(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1, ch.Xspeed, ch.Yspeed);
  }

  // ↑本体
  public boolean checkKabeAtari2(int x, int y, int nX1, int nY1, int Xspeed, int Yspeed) {

    // すべてワールド座標

    boolean b = false;
    // Tests only the corners on the leading side of the motion, stopping at the first hit. Moving
    // right and down checks the bottom-right, top-right and bottom-left corners; moving right only
    // checks the two right corners; a character at rest checks nothing and returns false.
    if (Xspeed > 0) { // 右向き
      if (Yspeed > 0) { // 下向き
        if (!b) {
          b = checkKabe(x + nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y + nY1, MAS_KINDS_KABE);
        }
      } else if (Yspeed < 0) { // 上向き
        if (!b) {
          b = checkKabe(x + nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE);
        }
      } else { // Ysp = 0
        if (!b) {
          b = checkKabe(x + nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE);
        }
      }
    } else if (Xspeed < 0) { // 左向き
      if (Yspeed > 0) { // 下向き
        if (!b) {
          b = checkKabe(x - nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x + nX1, y + nY1, MAS_KINDS_KABE);
        }
      } else if (Yspeed < 0) { // 上向き
        if (!b) {
          b = checkKabe(x - nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE);
        }
      } else {
        if (!b) {
          b = checkKabe(x - nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE);
        }
      }
    } else { // Xspeed = 0
      if (Yspeed > 0) { // 下向き
        if (!b) {
          b = checkKabe(x + nX1, y + nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y + nY1, MAS_KINDS_KABE);
        }
      } else if (Yspeed < 0) { // 上向き
        if (!b) {
          b = checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE);
        }
        if (!b) {
          b = checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE);
        }

      }
    }
    return b;
  }

  /**
   * Only a falling character is tested, and only its two bottom corners against MAS_FLOOR and
   * MAS_KUMO, so these cells are passed through from below or from the side.
   */
  public boolean checkFloorAtari(Char ch) {
    boolean b = false;
    if (ch.Yspeed > 0) { // 衝突により０になることがあるので
      int x = ch.x, y = ch.y;
      int nX1 = ch.nx >> 1, nY1 = ch.ny >> 1;
      if (!b) {
        b = checkKabe(x + nX1, y + nY1, MAS_KINDS_FLOOR_ONLY);
      }
      if (!b) {
        b = checkKabe(x - nX1, y + nY1, MAS_KINDS_FLOOR_ONLY);
      }
      if (b) {
        // Snaps the feet just above the cell top. Example with pos0.y 0: y 100 and nY1 16 give c
        // 116, rounded down to 108, so ch.y becomes 91 and the bottom edge sits at 107.
        int c = y + nY1 - pos0.y;
        c -= c % SIZE_MAS;
        ch.y = c - (nY1 + 1);
      }
    }
    return b;
  }

  public boolean checkKabeAtari(Char ch) {
    return checkKabeAtari(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1);
  }

  // ↑本体
  protected boolean checkKabeAtari(int x, int y, int nX1, int nY1) {
    if (checkKabe(x - nX1, y - nY1, MAS_KINDS_KABE)) {
      return true;
    }
    if (checkKabe(x + nX1, y - nY1, MAS_KINDS_KABE)) {
      return true;
    }
    if (checkKabe(x + nX1, y + nY1, MAS_KINDS_FLOOR)) {
      return true;
    }
    if (checkKabe(x - nX1, y + nY1, MAS_KINDS_FLOOR)) {
      return true;
    }
    return false;
  }

  public boolean checkUp(Char ch) {
    return checkUp(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1);
  }

  // ↑本体
  protected boolean checkUp(int x, int y, int nX1, int nY1) {
    if (checkKabe(x - nX1, y - nY1 - 1, MAS_KINDS_KABE)) {
      return true;
    }
    if (checkKabe(x + nX1, y - nY1 - 1, MAS_KINDS_KABE)) {
      return true;
    }
    return false;
  }

  public boolean checkRight(Char ch) {
    return checkRight(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1);
  }

  // ↑本体
  protected boolean checkRight(int x, int y, int nX1, int nY1) {
    if (checkKabe(x + nX1 + 1, y - nY1, MAS_KINDS_KABE)) {
      return true;
    }
    if (checkKabe(x + nX1 + 1, y + nY1, MAS_KINDS_KABE)) {
      return true;
    }
    return false;
  }

  public boolean checkDown(Char ch) {
    return checkDown(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1);
  }

  // ↑本体
  protected boolean checkDown(int x, int y, int nX1, int nY1) {
    if (checkKabe(x + nX1, y + nY1 + 1, MAS_KINDS_FLOOR)) {
      return true;
    }
    if (checkKabe(x - nX1, y + nY1 + 1, MAS_KINDS_FLOOR)) {
      return true;
    }
    return false;
  }

  public boolean checkLeft(Char ch) {
    return checkLeft(ch.x, ch.y, ch.nx >> 1, ch.ny >> 1);
  }

  // ↑本体
  protected boolean checkLeft(int x, int y, int nX1, int nY1) {
    if (checkKabe(x - nX1 - 1, y - nY1, MAS_KINDS_KABE)) {
      return true;
    }
    if (checkKabe(x - nX1 - 1, y + nY1, MAS_KINDS_KABE)) {
      return true;
    }
    return false;
  }

  protected void initGoal() {
    goalOffset = SIZE_MAS4;
    goalSize = SIZE_MAS2;
  }

  /**
   * Returns true on the ninth call after initGoal: the size goes 18, 16, … 2, 0, and only 0 is
   * below 2.
   */
  public boolean updateGoal() {
    goalOffset++;
    goalSize -= 2;
    if (goalSize < 2) {
      return true;
    }
    return false;
  }

  // (bx, by) とキャラ位置の間を二分探索し、壁に当たらない最後の位置を crossX, crossY に残す
  protected int crossX, crossY;

  /**
   * Bisects the segment from (bx, by) to the enemy, probing each midpoint with checkKabeAtari2 and
   * the enemy's size and speed. A hit moves the far end in and sets the result to 0; a miss moves
   * the near end out. The gap halves each step, so a 100-px span takes about seven probes.
   */
  protected int calcCrossPos(int bx, int by, Char enemy) {
    int a = bx, b = by;
    int ex = enemy.x, ey = enemy.y;
    int nX1 = enemy.nx >> 1, nY1 = enemy.ny >> 1;
    int dy = ey - b;
    int result = -1;
    // Stops once both gaps are within ±1. If the ends already start that close, no probe runs, the
    // result stays -1 and crossX, crossY are bx, by.
    for (int dx = ex - a; dx < -1 || dx > 1 || dy < -1 || dy > 1; dx = ex - a, dy = ey - b) {
      int kx = dx / 2 + a;
      int ky = dy / 2 + b;
      int retVal = -1;
      if (checkKabeAtari2(kx, ky, nX1, nY1, enemy.Xspeed, enemy.Yspeed)) {
        retVal = 0;
      }
      if (retVal > -1) {
        result = retVal;
        ex = kx;
        ey = ky;
      } else {
        a = kx;
        b = ky;
      }
    }
    crossX = a;
    crossY = b;
    return result;
  }

  public void paintDebug(String cl_str) {
    System.out.println("Floor: "+cl_str);
  }
}
