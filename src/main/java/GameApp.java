/*
 * An applet base class that runs a fixed-step loop on its own thread and hands each frame to a
 * hook chosen by mode. Input listeners only record state. runFrame latches keys and mouse buttons
 * at the start of a frame, calls runCommon and then the hook for mode, and finishes with
 * paintOffscreen, after which run calls repaint. Subclasses override the empty run hooks and
 * switch mode through startTitle, startStage and the other setters.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * ゲームのアプレットの枠。スレッドが WAIT_TIME ミリ秒ごとに mode 別の run～ を呼び、
 * paintOffscreen で描いてから repaint する。
 */
public abstract class GameApp extends Applet
    implements Runnable, KeyListener, MouseListener, MouseMotionListener {

  public int width, height;
  public Graphics offscreen;
  public int WAIT_TIME = 50;
  public boolean debug;
  // 0:タイトル 5:ゲーム中 9:エンディング 10:ステージ開始 11:ステージ終了 20:ランキング登録 99:ゲームオーバー
  public int mode;
  public boolean pause;
  public boolean soundOn;
  public boolean flgClick;
  // ページにあるランキング登録アプレット
  public EntryApp entryApp;

  private Thread thread;

  // キーはビットで持つ。フレームの始めに、押されているキーとその間に押されたキーを読む
  // （すばやく押して離したキーも１フレームは押されて見える）
  private static final int KEY_UP = 1, KEY_DOWN = 2, KEY_LEFT = 4, KEY_RIGHT = 8,
      KEY_TRIGGER = 16, KEY_CANCEL = 32;
  private int keyHeld, keyTapped, keyNow;
  private int mouseX, mouseY;
  private boolean mouseDown;
  // マウスのボタンはフレームの始めに反映する（すばやいクリックも押して離したと見える）
  private boolean evPress, evRelease;

  public void init() {
    width = getSize().width;
    height = getSize().height;
    addKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    requestFocus();
  }

  public void start() {
    thread = new Thread(this);
    thread.start();
  }

  public void stop() {
    // run's loop checks thread == me each frame, so clearing the field ends the loop after the
    // current frame; a later start makes a new thread.
    thread = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    try {
      // An interrupt during runMaeshori leaves run before the title starts.
      runMaeshori();
    } catch (InterruptedException e) {
      return;
    }
    startTitle();
    while (thread == me) {
      long t = System.currentTimeMillis();
      runFrame();
      repaint();
      try {
        // Sleeps for the rest of WAIT_TIME: a 30 ms frame sleeps 20 ms, and a frame of 50 ms or
        // more still sleeps 1 ms.
        Thread.sleep(Math.max(1, WAIT_TIME - (System.currentTimeMillis() - t)));
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  // １フレーム分：入力を反映して mode 別の処理をし、裏画面に描く
  synchronized void runFrame() {
    // keyNow is latched once, so every getKey call in the frame sees the same bits; keyboardEvent
    // takes the same lock, so the bits cannot change during the latch.
    keyNow = keyHeld | keyTapped;
    keyTapped = 0;
    // A press is taken before a release: if both arrived since the last frame, this frame sees the
    // button down, and the release, with flgClick, is taken on the next frame.
    if (evPress) {
      evPress = false;
      mouseDown = true;
    } else if (evRelease) {
      evRelease = false;
      mouseDown = false;
      flgClick = true;
    }
    runCommon();
    switch (mode) {
    case 0:
      runTitle();
      break;
    case 5:
      runGame();
      break;
    case 9:
      runEnding();
      break;
    case 10:
      runStageStart();
      break;
    case 11:
      runStageEnd();
      break;
    case 20:
      runEntry();
      break;
    case 99:
      runGameOver();
      break;
    }
    paintOffscreen();
  }

  // 画面を消さずに描く
  public void update(Graphics g) {
    paint(g);
  }

  public void startTitle() {
    mode = 0;
  }

  public void startStage() {
    mode = 10;
  }

  public void endStage() {
    mode = 11;
  }

  // ゲームオーバーとエンディングではキーが届かないので、押されていたキーを忘れる
  public void gameOver() {
    mode = 99;
    keyHeld = keyTapped = 0;
  }

  public void endGame() {
    mode = 9;
    keyHeld = keyTapped = 0;
  }

  public void startEntry() {
    mode = 20;
  }

  protected void pauseOn() {
    pause = true;
  }

  protected void pauseOff() {
    pause = false;
  }

  public void setSound(boolean on) {
    soundOn = on;
  }

  protected void runMaeshori() throws InterruptedException {
  }

  protected void runCommon() {
  }

  protected void runGame() {
  }

  protected void runTitle() {
  }

  protected void runEnding() {
  }

  protected void runStageStart() {
  }

  protected void runStageEnd() {
  }

  protected void runGameOver() {
  }

  protected void runEntry() {
  }

  protected void paintOffscreen() {
  }

  // キーの押し下げ状態。P でポーズ、ポーズ中の E でゲームをやめる
  public synchronized void keyboardEvent(int keyCode, boolean pressed) {
    // Keys outside the mapped set leave b at 0, so the bit updates below do nothing for them; P
    // and E act only on a press and only in mode 5.
    int b = 0;
    switch (keyCode) {
    case KeyEvent.VK_UP:
      b = KEY_UP;
      break;
    case KeyEvent.VK_DOWN:
      b = KEY_DOWN;
      break;
    case KeyEvent.VK_LEFT:
      b = KEY_LEFT;
      break;
    case KeyEvent.VK_RIGHT:
      b = KEY_RIGHT;
      break;
    case KeyEvent.VK_SPACE:
    case KeyEvent.VK_Z:
      b = KEY_TRIGGER;
      break;
    case KeyEvent.VK_X:
      b = KEY_CANCEL;
      break;
    case KeyEvent.VK_P:
      if (pressed && mode == 5) {
        if (pause) {
          pauseOff();
        } else {
          pauseOn();
        }
      }
      break;
    case KeyEvent.VK_E:
      if (pressed && mode == 5 && pause) {
        pauseOff();
        startTitle();
      }
      break;
    }
    if (pressed) {
      keyHeld |= b;
      keyTapped |= b;
    } else {
      // keyTapped is left set here for runFrame to clear.
      keyHeld &= ~b;
    }
  }

  public boolean getKeyUp() {
    return (keyNow & KEY_UP) != 0;
  }

  public boolean getKeyDown() {
    return (keyNow & KEY_DOWN) != 0;
  }

  public boolean getKeyLeft() {
    return (keyNow & KEY_LEFT) != 0;
  }

  public boolean getKeyRight() {
    return (keyNow & KEY_RIGHT) != 0;
  }

  public boolean getKeyTrigger() {
    return (keyNow & KEY_TRIGGER) != 0;
  }

  public boolean getKeyCancel() {
    return (keyNow & KEY_CANCEL) != 0;
  }

  public int getMouseX() {
    return mouseX;
  }

  public int getMouseY() {
    return mouseY;
  }

  public boolean getMouseDown() {
    return mouseDown;
  }

  public void initMouse() {
    flgClick = false;
    // Also drops any press or release that runFrame has not yet taken.
    mouseDown = evPress = evRelease = false;
  }

  /**
   * The KeyListener methods are empty, so key bits change only through keyboardEvent.
   */
  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    mouseX = e.getX();
    mouseY = e.getY();
    evPress = true;
  }

  public void mouseReleased(MouseEvent e) {
    mouseX = e.getX();
    mouseY = e.getY();
    evRelease = true;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
    mouseX = e.getX();
    mouseY = e.getY();
  }

  public void mouseDragged(MouseEvent e) {
    mouseMoved(e);
  }

  public int getIntParam(String name, int def) {
    try {
      // getParameter gives null for a missing name and parseInt then throws, so a missing value
      // and a non-numeric value both return def.
      return Integer.parseInt(getParameter(name));
    } catch (Exception e) {
      return def;
    }
  }

  // ページにある名前 name のアプレットを探して設定を渡す
  public void serchEntryApp(String name, String cgiUrl, int nameLen, int suuScore, Color color,
      Font font, int lang, boolean debug) {
    // getApplet returns null when no applet has that name, which fails the instanceof test and
    // leaves entryApp unchanged.
    Applet a = getAppletContext().getApplet(name);
    if (a instanceof EntryApp) {
      entryApp = (EntryApp) a;
      entryApp.setup(cgiUrl, nameLen, suuScore, color, font, lang, debug);
    }
  }
}
