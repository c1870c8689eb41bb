/**
 * フキダシが閉じたときに呼ばれる
 */
public interface FukiListener {
  /**
   * id is the value given to Fukidashi.start, reported once when the bubble stops.
   */
  void endFuki(int id);
}
