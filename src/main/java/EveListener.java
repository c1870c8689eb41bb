/**
 * イベントのシーンが終わったときに呼ばれる
 */
public interface EveListener {
  /**
   * code is the scene number that was passed to the adventure's start.
   */
  void endScene(int code);
}
