/*
 * Reads every stage once from a stream into tile grids, four limits and parallel character arrays,
 * all looked up by a 0-based stage index. It also keeps a text log of cleared cells as
 * "stage,col,row;". The log can be read out and replaced, and setChangedFloor writes it back onto
 * the grids. The getters return the internal arrays, so a write through getStage changes the
 * loaded data.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * stage1.bin を読む（ビッグエンディアン）
 * short ステージ数
 * ステージごとに short 列数, 行数, limitLeft, limitTop, limitRight, limitBottom
 *   byte マス[行][列]（行ごと）, short キャラ数, キャラごとに short 種類, x, y（ワールド座標）
 */
public class StageData {
  /**
   * Indexed [stage][row][column].
   */
  private byte[][][] stage;
  /**
   * Per stage: left, top, right, bottom, in file order.
   */
  private int[][] limit;
  /**
   * Parallel arrays: entry i of each describes the same character.
   */
  private int[][] charNo, charX, charY;
  // 取ったはっぱ・ハートの記録 "ステージ番号,列,行;"
  private String strChanged = "";

  public StageData(Game main, InputStream in) throws IOException {
    DataInputStream d = new DataInputStream(in);
    int n = d.readShort();
    stage = new byte[n][][];
    limit = new int[n][4];
    charNo = new int[n][];
    charX = new int[n][];
    charY = new int[n][];
    for (int k = 0; k < n; k++) {
      int cols = d.readShort();
      // The column count is read first, but the array is [rows][cols].
      stage[k] = new byte[d.readShort()][cols];
      for (int i = 0; i < 4; i++) {
        limit[k][i] = d.readShort();
      }
      for (int i = 0; i < stage[k].length; i++) {
        // readFully fills exactly cols bytes per row or throws EOFException.
        d.readFully(stage[k][i]);
      }
      int m = d.readShort();
      charNo[k] = new int[m];
      charX[k] = new int[m];
      charY[k] = new int[m];
      for (int i = 0; i < m; i++) {
        charNo[k][i] = d.readShort();
        charX[k][i] = d.readShort();
        charY[k][i] = d.readShort();
      }
    }
  }

  public int getSuuStage() {
    return stage.length;
  }

  public byte[][] getStage(int k) {
    return stage[k];
  }

  public int getLimitLeft(int k) {
    return limit[k][0];
  }

  public int getLimitTop(int k) {
    return limit[k][1];
  }

  public int getLimitRight(int k) {
    return limit[k][2];
  }

  public int getLimitBottom(int k) {
    return limit[k][3];
  }

  public int[] getCharNo(int k) {
    return charNo[k];
  }

  public int[] getCharX(int k) {
    return charX[k];
  }

  public int[] getCharY(int k) {
    return charY[k];
  }

  // stageNo は 1 から
  public void setChanged(int stageNo, int fx, int fy) {
    // setChanged(3, 5, 7) appends "3,5,7;". A repeated call appends the same entry again.
    strChanged += stageNo + "," + fx + "," + fy + ";";
  }

  public String getStrChanged() {
    return strChanged;
  }

  public void setStrChanged(String s) {
    strChanged = s;
  }

  // ロード後、記録したマスを空白に戻す
  public void setChangedFloor() {
    // Call after setStrChanged, since the grids start out as read from the file. Entry "3,5,7"
    // clears stage[2][7][5]: stage minus one, then the row from the third field and the column
    // from the second. Entries without exactly three fields are skipped.
    String[] a = strChanged.split(";");
    for (int i = 0; i < a.length; i++) {
      String[] v = a[i].split(",");
      if (v.length == 3) {
        stage[Integer.parseInt(v[0]) - 1][Integer.parseInt(v[2])][Integer.parseInt(v[1])] = 0;
      }
    }
  }
}
