/*
 * Runs the player character each frame. It reads a horizontal and a vertical input and two
 * buttons, and steps a movingMode state machine: falling, jumping, landed, miss, zizou, goal and
 * water. It applies tile pickups, hazards and enemy contact, and scrolls the floor around the
 * player. update calls super.update to move, then the mode handler, which mostly calls updateSub
 * for collisions and tile effects, then setViewPos and checkHamidashi. checkHamidashi switches
 * stages through the CHANGE_STG tables when the player leaves the map. Flags, jumpNo, life, score
 * and the floor live on main; cntBlink gives a short invulnerability after each hit.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

public class Player extends IWorldChar {
  public static final int NX = 16;
  public static final int NY = 32;
  public static final int NX2 = 8;
  public static final int NY2 = 16;
  public static final int SPEED_MAX = 8;
  public static final int SPEED_X_KASOKU = 1;
  public static final int SPEED_X = 8;
  /**
   * Jump impulse indexed by main.jumpNo, so jumpNo must stay 0..2; each shoes pickup raises the
   * index by one until the last entry.
   */
  public static final int[] SPEED_JUMP = { 13, 18, 24, };
  /**
   * Cap on falling speed; with the balloon it is also the cap on rising speed, negated.
   */
  public static final int SPEED_RAKKA = 16;
  private Fukidashi fuki;
  private Janis jani;
  private boolean isCold;
  /**
   * Triangle with its apex at (0,0) and a 20-pixel-wide base at y = NY / 2 + 1 = 17, filled in the
   * static block; paint draws it at the top edge when the player is above the view.
   */
  private static final int[] POLY_X;
  private static final int[] POLY_Y;
  private Polygon poly = new Polygon(POLY_X, POLY_Y, 3);
  /**
   * Clamp range for the scroll centre, set by initSub from the current map size so the view never
   * shows past the map edges.
   */
  private int minY;
  private int maxY;
  private int minX;
  private int maxX;
  /**
   * Map height and width in pixels, i.e. tile counts times Floor.SIZE_MAS.
   */
  private int scrBottom;
  private int scrRight;
  /**
   * Countdown that gates direction reversal and deceleration; maxCntKasokuWeight is set to 5 when
   * landing on ice and 0 otherwise, so on normal ground every frame may change speed.
   */
  protected int cntKasokuWeight;
  protected int maxCntKasokuWeight;
  protected static final int ICE_KASOKU_WEIGHT = 8;
  private static final int MAX_ICE_START = 3;
  protected int muki;
  public static final int MUKI_HIDARI = 0;
  public static final int MUKI_MIGI = 1;
  public static final int MUKI_NAKA = 2;
  /**
   * World y of the water surface, set when entering water and shifted along with the player on a
   * stage change; the drowning depth and the jump-out test both measure against it.
   */
  private int chakusuiY;
  /**
   * Depth in pixels below chakusuiY past which the player, without FLG_GET_AWA, takes damage.
   */
  private static final int SHIZUMI = 34;
  /**
   * Nearly every assignment first checks for MODE_MISS, so once a miss starts no other mode
   * replaces it.
   */
  protected int movingMode;
  public static final int MODE_RAKKA = 1;
  public static final int MODE_JUMP = 2;
  public static final int MODE_CHAKUCHI = 3;
  public static final int MODE_MISS = 4;
  public static final int MODE_ZIZOU = 5;
  public static final int MODE_GOAL = 6;
  public static final int MODE_MIZU = 7;
  /**
   * flgZizou and flgFuusen are kept exclusive: each toggle turns the other off first.
   */
  private boolean flgZizou;
  private boolean flgFuusen;
  private Color col=Color.white;
  protected Char c;
  /**
   * Rows are indexed by stage - 1 and columns by the edge code from isOuterStage; -2 pushes the
   * player back, -1 leaves the position as is, and any other value is the zero-based target stage.
   */
  private static final int[][] CHANGE_STG;
  /**
   * Offset, in tiles, applied along the crossed edge when entering the target stage.
   */
  private static final int[][] CHANGE_STG_ZURE;
  private boolean isScrLock = false;
  private int lockX;
  private int lockY;
  /**
   * Frames of invulnerability left after a hit; atari sets it to MAX_CNT_BLINK and updateBlink
   * counts it down.
   */
  private int cntBlink;
  private static final int MAX_CNT_BLINK = 50;
  private Kirakira kira;
  private Mokumoku moku;
  Player(Image[] aimg, int[] aiTableImage,
         int[] aiTableWait, Applet applet,
         Fukidashi afuki, Janis ajani) {
    super(aimg, aiTableImage, aiTableWait, NX, NY, applet);
    fuki = afuki;
    jani = ajani;
  }
  public void init(){
    // Default start position in world pixels when no previous position is given.
    init(18, 18);
  }
  public void init(int aprevx, int aprevy){
    super.init(aprevx, aprevy);
    movingMode = MODE_RAKKA;
    // initSub must run before setViewPos, because setViewPos clamps against the bounds it computes
    // from main.floor.
    SetWidthHeight();
    paintny += (paintny - ny) >> 1;
    initSub();
    setViewPos();
    // Frame 13 is the right-facing jump image, matching muki = MUKI_MIGI set below.
    CounterTable = 13;
    CounterWait = 1;
    muki = MUKI_MIGI;
    cntKasokuWeight = 0;
    fuki.sizeToge(8);
    fuki.stop();
    setFukidashiPos();
    cntBlink = 0;
    flgZizou = false;
    flgFuusen = false;
    // Stage 21 starts cold unless the warmer was collected, matching checkHamidashi's test for
    // zero-based target 20.
    isCold = main.stage == 21 && !main.getFlg(Game.FLG_GET_WARMER);
    main.setItem(1, true);
  }
  private void initSub(){
    // Example: a 640-pixel-wide map with halfWidth 160 gives minX 160 and maxX 480, so the view
    // centre stays between those.
    minY = main.halfHeight;
    scrBottom = main.floor.getTableY() * Floor.SIZE_MAS;
    maxY = scrBottom - main.halfHeight;
    minX = main.halfWidth;
    scrRight = main.floor.getTableX() * Floor.SIZE_MAS;
    maxX = scrRight - main.halfWidth;
  }
  private void setFukidashiPos(){
    // The message box is anchored at the player's screen position, with the allowed height
    // extended 36 pixels below the screen.
    fuki.setPos(paintx, painty, main.width, main.height + 36,
                0, getFukiNy());
  }
  public void paint(Graphics g){
    if(!main.floor.isPaintModeDark()){
      super.paint(g);
      // A negative painty means the player is above the visible area, so only the marker at its x
      // is drawn.
      if(painty < 0){
        poly.translate(paintx, 0);
        g.setColor(Color.white);
        g.fillPolygon(poly);
        poly.translate(-paintx, 0);
      }
    }
    setFukidashiPos();
  }
  private void btnChange(boolean zizou, boolean fuusen){
    // The balloon button wins when the balloon is owned; otherwise the zizou button toggles.
    if(fuusen && main.getFlg(Game.FLG_GET_FUUSEN)){
      toggleFuusen();
    }
    else{
      if(zizou){
        toggleZizou();
      }
    }
  }
  public void updateAdv(){
    // Advances the player with no input, e.g. while scripted scenes run.
    update(0, 0, false);
  }
  public void update(int ahoriz, int atate, boolean abtnL){
    update(ahoriz, atate, abtnL, false);
  }
  public void update(int ahoriz, int atate, boolean abtnL,
                     boolean abtnR){
    update(ahoriz, atate, abtnL, abtnR, true);
  }
  public void update(int ahoriz, int atate, boolean abtnL,
                     boolean abtnR, boolean ajumpMode){
    // Floor checking stays on unless vertical input is positive (down held).
    flgCheckFloor = atate <= 0;
    if(enabled){
      // The message box and blinking only advance while the player is enabled.
      fuki.update();
      updateBlink();
    }
    super.update();
    if(enabled){
      switch(movingMode){
      case MODE_RAKKA:
        if(updateSub()) return;
        // chakuchiCheck takes a direction: 0 up, 1 right, 2 down, 3 left, as the wall tests in
        // updateSub show; 2 here means ground under the player.
        if(flgShoutotsu && chakuchiCheck(2)){
          Yspeed = 0;
          if(movingMode != MODE_MISS){
            movingMode = MODE_CHAKUCHI;
          }
          // Ice makes reversing and stopping sluggish: with the weight at 5, speed changes only
          // once its countdown drops below zero (see isKasokuOk).
          if(main.floor.nowMasKind == Floor.MAS_ICE){
            maxCntKasokuWeight = 5;
          }
          else{
            maxCntKasokuWeight = 0;
          }
          // Picks the landed frame for the facing direction: 0 facing left, 5 facing right.
          if(muki == MUKI_HIDARI){
            CounterTable = 0;
            CounterWait = 1;
          }
          else{
            CounterTable = 5;
            CounterWait = 1;
          }
        }
        else{
          updateXspeed(ahoriz);
          updateYspeed(atate);
          if(abtnR && main.getFlg(Game.FLG_GET_FUUSEN)){
            toggleFuusen();
          }
          else if(abtnL){
            toggleZizou();
          }
        }
        break;
      case MODE_JUMP:
        if(updateSub()) return;
        if(CounterWait > 0){
          CounterWait++;
        }
        // Without the balloon the rise ends once up is released (atate >= 0) or Yspeed reaches 0,
        // so a short press gives a lower jump.
        if(!flgFuusen
           && (atate >= 0 || Yspeed == 0)){
          Yspeed = 0;
          byte c=main.floor.getFloorChar(x, y);
          // Ending a jump inside water enters water mode without the splash or surface snap.
          if(c == Floor.MAS_MIZU || c == Floor.MAS_MIZU2){
            startChakusui(false);
          }
          else{
            if(movingMode != MODE_MISS){
              movingMode = MODE_RAKKA;
            }
          }
        }
        else{
          updateXspeed(ahoriz);
          updateYspeed(atate);
          if(abtnR && main.getFlg(Game.FLG_GET_FUUSEN)){
            toggleFuusen();
          }
          else if(abtnL){
            toggleZizou();
          }
        }
        break;
      case MODE_CHAKUCHI:
        if(updateSub()) return;
        // Cleared to -1 before chakuchiCheck runs, so the value read below, and at the next
        // landing, comes from this frame's check.
        main.floor.nowMasKind = -1;
        // Stays landed while ground is under the player and either a collision occurred, down is
        // not held, or checkMasKindFloor rejects the tile kind; holding down on an accepted kind
        // drops the player into falling.
        if(chakuchiCheck(2)
           && (flgShoutotsu || atate <= 0
               || !main.floor.checkMasKindFloor(main.floor.nowMasKind))){
          if(atate < 0){
            // Example: with jumpNo 1 the jump starts at Yspeed -18.
            Yspeed = -SPEED_JUMP[main.jumpNo];
            if(movingMode != MODE_MISS){
              movingMode = MODE_JUMP;
            }
            setJumpImage();
            maxCntKasokuWeight = 0;
          }
          else{
            updateXspeed(ahoriz);
            if(abtnR && main.getFlg(Game.FLG_GET_FUUSEN)){
              toggleFuusen();
            }
            else if(abtnL){
              toggleZizou();
            }
          }
        }
        else{
          if(movingMode != MODE_MISS){
            movingMode = MODE_RAKKA;
          }
          setJumpImage();
          maxCntKasokuWeight = 0;
        }
        break;
      case MODE_MISS:
        // A miss skips collisions: the player falls with gravity until it drops below the screen
        // by its own paint height, then stop() removes it.
        setPaintPos();
        if(painty > main.height + paintny){
          stop();
        }
        else{
          if(Yspeed < SPEED_RAKKA){
            Yspeed++;
          }
        }
        break;
      case MODE_ZIZOU:
        if(updateSub()) return;
        // In zizou mode the player lands dead still, with no sliding, and otherwise falls with
        // gravity up to SPEED_RAKKA.
        if(chakuchiCheck(2) && flgShoutotsu){
          Xspeed = 0;
          Yspeed = 0;
        }
        else{
          if(Yspeed < SPEED_RAKKA){
            Yspeed++;
          }
        }
        if(abtnR && main.getFlg(Game.FLG_GET_FUUSEN)){
          toggleFuusen();
        }
        else if(abtnL){
          toggleZizou();
        }
        break;
      case MODE_GOAL:
        // Waits for the floor's goal sequence to finish before ending the stage.
        if(main.floor.updateGoal()){
          main.endStage();
        }
        break;
      case MODE_MIZU:
        if(updateSub()) return;
        if(flgZizou || Yspeed != 0){
          if(CounterWait > 0){
            CounterWait++;
          }
        }
        if(!main.getFlg(Game.FLG_GET_AWA)
           && y - chakusuiY > SHIZUMI){
          atari();
          if(cntBlink == MAX_CNT_BLINK){
            setFukiMsg("いき が", "できないたぬ", "おぼれる！", null,
                       60);
          }
        }
        // A drowning hit may have started a miss; the water logic below would overwrite its speed.
        if(movingMode == MODE_MISS){
          break;
        }
        // Rising above the surface leaves the water with a full jump.
        if(!flgZizou && y < chakusuiY){
          Yspeed = -SPEED_JUMP[main.jumpNo];
          if(movingMode != MODE_MISS){
            movingMode = MODE_JUMP;
          }
          setJumpImage();
          break;
        }
        // Up with a ceiling above stops; up while not already rising swims up at -8; otherwise the
        // player rests on the bottom, or sinks by 1 per frame up to SPEED_RAKKA / 4 = 4.
        if(!flgZizou && atate < 0
           && chakuchiCheck(0)){
          Yspeed = 0;
        }
        else if(!flgZizou && atate < 0 && Yspeed >= 0){
          Yspeed = - SPEED_X;
          setJumpImage();
        }
        else if(chakuchiCheck(2)){
          Yspeed = 0;
          if(flgZizou){
            Xspeed = 0;
          }
        }
        else if(Yspeed < SPEED_RAKKA / 4){
          Yspeed++;
        }
        if(!flgZizou){
          updateXspeed(ahoriz);
        }
        if(abtnL){
          toggleZizou();
        }
        if(movingMode == MODE_MISS){
          break;
        }
        // toggleZizou inside water sets MODE_ZIZOU or MODE_RAKKA through zizou(), so water mode is
        // restored here and flgZizou alone carries the stone state underwater.
        movingMode = MODE_MIZU;
        break;
      }
    }
    // After a miss the view stays where startMiss left it and no further effects or stage changes
    // run.
    if(movingMode == MODE_MISS){
      return;
    }
    setViewPos();
    if(isCold){
      // Cold damage works like drowning: one attempted hit per frame, one actual loss per 50
      // frames.
      atari();
      if(cntBlink == MAX_CNT_BLINK){
        setFukiMsg("", "さむくて", "こごえるたぬ！", null,
                   60);
      }
    }
    if(main.getFlg(Game.FLG_START_RACE)){
      // Counts race time in update calls.
      main.svTimeRace++;
    }
    // Hands jani the player's current frame and position so it can follow.
    if(jani != null && (ajumpMode || !jani.isAdv())){
      jani.fromPonta(CounterTable, x, y);
    }
    // Runs last, so a stage change acts on the position this frame produced.
    checkHamidashi();
  }
  private void checkHamidashi(){
    int aft=-1;
    // isOuterStage returns -1 while inside the map; otherwise an edge code, 0 up, 1 right, 2 down,
    // 3 left, plus the corner codes handled below.
    int hami=main.floor.isOuterStage(x, y);
    if(hami > -1){
      // Codes 5 and 7 clamp the player into the bottom-right or bottom-left corner instead of
      // switching stages.
      if(hami == 5 || hami == 7){
        switch(hami){
        case 4:
          x = scrRight - nx;
          break;
        case 5:
          x = scrRight - nx;
          y = scrBottom - ny;
          break;
        case 6:
          x = 0;
          break;
        case 7:
          x = 0;
          y = scrBottom - ny;
          break;
        }
        
      }
      else{
        aft = CHANGE_STG[main.stage - 1][hami];
        switch(aft){
        case -2:
          // Undoes this frame's move, so the map edge acts as a wall.
          x -= Xspeed;
          y -= Yspeed;
          break;
        case -1:
          return;
        default:
          // Example: leaving stage 1 rightward (code 1) goes to zero-based 37, i.e. stage 38, with
          // zx = -8 tiles, so the player appears 8 tiles higher than where it crossed.
          int zx = CHANGE_STG_ZURE[main.stage - 1][hami] * Floor.SIZE_MAS;
          // Captured before changeStage and initSub, so these keep the old map's size for the
          // right and down cases; the up and left cases add the new map's size after initSub.
          int taix = scrRight;
          int taiy = scrBottom;
          // Zero-based 11 is dark unless the lantern flag is set; 42 is always dark; every other
          // target turns darkness off.
          if(aft == 11){
            if(main.getFlg(Game.FLG_GET_CHOUCHIN)){
              main.floor.changePaintModeDark(false);
              if(main.stage - 1 == 9){
                setFukiMsg("ちょうちんの",
                           "おかげで　よく",
                           "見えるたぬ", null, 50);
              }
            }
            else{
              main.floor.changePaintModeDark(true);
              setFukiMsg("", "まっくらで", "なにも見えないたぬ", null,
                         50);
              main.setFlg(Game.FLG_SEE_KURAYAMI, true);
            }
          }
          else if(aft == 42){
            if(main.getFlg(Game.FLG_GET_CHOUCHIN)){
              setFukiMsg("", "ちょうちんが", "きかないたぬ！", null,
                         0);
            }
            else{
              setFukiMsg("", "まっくらたぬ", null, null, 0);
            }
            main.floor.changePaintModeDark(true);
          }
          else{
            main.floor.changePaintModeDark(false);
          }
          // Leaving stage 43 for anything but zero-based 42 comments that it was dark.
          if(main.stage == 43 && aft != 42){
            setFukiMsg("", "くらかったぬ", null, null, 30);
          }
          // isCold is recomputed on every stage change, so it is true only after entering
          // zero-based 20 without the warmer.
          if(aft == 20 && !main.getFlg(Game.FLG_GET_WARMER)){
            isCold = true;
          }
          else{
            isCold = false;
            if(aft == 20){
              setFukiMsg("火のたまの", "おかげで", "あったかいたぬ", null,
                         50);
            }
          }
          if(aft == 22 && !main.getFlg(Game.FLG_END_ICE)){
            main.setFlg(Game.FLG_MET_ICE, true);
            setFukiMsg("上が", "こおってて", "すすめないたぬ", null,
                       100);
          }
          main.changeStage(aft + 1);
          // During the race, if the flag is not yet taken, it is placed back at tile (9, 6) when
          // entering zero-based 9.
          if(aft == 9 && main.getFlg(Game.FLG_START_RACE)
             && !main.getFlg(Game.FLG_GET_HATA)){
            Point2d p = main.floor.henkanF2W(9, 6);
            main.floor
              .setFloorChar(p.x, p.y, Floor.MAS_HATA);
          }
          // FLG_MEIRO_FIRST is set by entering zero-based 17, and FLG_MEIRO_SECOND by entering 9;
          // once SECOND is set, neither changes again.
          if(!main.getFlg(Game.FLG_MEIRO_SECOND)){
            if(aft == 17){
              main.setFlg(Game.FLG_MEIRO_FIRST, true);
            }
            else if(aft == 9){
              main.setFlg(Game.FLG_MEIRO_SECOND, true);
            }
          }
          if(aft == 31 && !main.getFlg(Game.FLG_END_QUIZ)){
            main.setFlg(Game.FLG_QUIZ_OK, false);
          }
          // Must follow changeStage so the bounds and scrBottom and scrRight describe the new map
          // before the position is shifted.
          initSub();
          switch(hami){
          case 0: // up
            // Crossing the top puts the player at the bottom of the new map, with chakusuiY moved
            // the same amount so a water surface stays consistent.
            y += scrBottom;
            x += zx;
            chakusuiY += scrBottom;
            break;
          case 1: // right
          case 4:
            x -= taix;
            y += zx;
            chakusuiY += zx;
            break;
          case 2: // down
            y -= taiy;
            x += zx;
            chakusuiY -= taiy;
            break;
          case 3: // left
            x += scrRight;
            y += zx;
            chakusuiY += zx;
            break;
          case 6: // left
            x += scrRight;
            y += zx;
            chakusuiY += zx;
            break;
          }
        }
      }
      // This runs for every out-of-bounds frame that does not return, including the corner clamps
      // and push-backs.
      shoutotsuCheck();
      if(main.getFlg(Game.FLG_CATCH_JANIS)){
        // A caught jani is released beside the player when entering zero-based 36, which also sets
        // FLG_HOME_JANIS; otherwise it is parked off-screen at (-100, -100).
        if(aft == 36){
          main.setFlg(Game.FLG_HOME_JANIS, true);
          jani.hanareru();
          jani.init(x, y);
          jani.start();
        }
        else{
          jani.init(-100, -100);
          jani.start();
        }
      }
      setViewPos();
    }
  }
  public void setScrLock(boolean aislock, int ax, int ay){
    isScrLock = aislock;
    lockX = ax;
    lockY = ay;
  }
  /**
   * Centres the view on the player; near a map edge the view centre clamps and the player's screen
   * position moves instead. Example: halfHeight 120, minY 120 and y 80 give painty 80 with the
   * view centred on 120.
   */
  private void setViewPos(){
    if(isScrLock){
      setViewPosLocked();
    }
    else{
      int taiy;
      int taix;
      if(y < minY){
        painty = main.halfHeight + y - minY;
        taiy = minY;
      }
      else if(y > maxY){
        painty = main.halfHeight + y - maxY;
        taiy = maxY;
      }
      else{
        painty = main.halfHeight;
        taiy = y;
      }
      if(x < minX){
        paintx = main.halfWidth + x - minX;
        taix = minX;
      }
      else if(x > maxX){
        paintx = main.halfWidth + x - maxX;
        taix = maxX;
      }
      else{
        paintx = main.halfWidth;
        taix = x;
      }
      main.floor.setPaintPos(main.halfWidth, main.halfHeight, taix, taiy);
    }
  }
  private void setViewPosLocked(){
    // The view stays centred on (lockX, lockY) and the player moves on screen relative to it.
    painty = main.halfHeight + y - lockY;
    paintx = main.halfWidth + x - lockX;
    main.floor.setPaintPos(main.halfWidth, main.halfHeight, lockX, lockY);
  }
  private void setJumpImage(){
    if(muki == MUKI_HIDARI){
      CounterTable = 10;
      CounterWait = 1;
    }
    else{
      CounterTable = 13;
      CounterWait = 1;
    }
  }
  public void setJumpNo(int ano){
    main.jumpNo = ano;
  }
  /**
   * Handles the tile under (x, y), contact with characters and wall stops. Picked-up tiles become
   * MAS_SPACE and are recorded in stageData by tile coordinates so they stay collected.
   */
  protected boolean updateSub(){
    shoutotsuCheck();
    switch(main.floor.getFloorChar(x, y)){
    case Floor.MAS_FRUITS:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.score += 50;
      main.setLeaf(main.getLeaf() + 1);
      wpos.set(x, y);
      main.floor.henkanW2F(wpos);
      main.stageData.setChanged(main.stage, wpos.x, wpos.y);
      // Once the boss is beaten, collecting the last remaining leaf records the final time.
      if(main.getFlg(Game.FLG_END_BOSS)
         && main.getAllLeaf() - main.getLeaf() == 0){
        main.setFinalTime();
      }
      break;
    case Floor.MAS_HEART:
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.incLeftMax();
      wpos.set(x, y);
      main.floor.henkanW2F(wpos);
      main.stageData.setChanged(main.stage, wpos.x, wpos.y);
      break;
    case Floor.MAS_HARIYAMA:
      atari();
      break;
    case Floor.MAS_MIZU:
    case Floor.MAS_MIZU2:
    case Floor.MAS_MIZU3:
      // Only falling and zizou modes enter water here; the jump mode checks for water itself when
      // its rise ends.
      if(movingMode == MODE_RAKKA
         || movingMode == MODE_ZIZOU){
        startChakusui();
      }
      break;
    case Floor.MAS_SHOES:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      // jumpNo stops at the last index of SPEED_JUMP; the first pair of shoes sets item 0 and any
      // later pair sets item 8.
      if(main.jumpNo < SPEED_JUMP.length - 1){
        setJumpNo(main.jumpNo + 1);
      }
      if(main.jumpNo == 1){
        main.setItem(0, true);
      }
      else{
        main.setItem(8, true);
      }
      main.setFlg(Game.FLG_GET_ZOURI, true);
      setFukiMsg("たかくジャンプ", "できるように", "なったぬ", null,
                 100);
      break;
    case Floor.MAS_CURE:
      // Refills life only when below the maximum, so standing on the tile again does nothing until
      // damage is taken.
      if(main.getLeft() < main.leftMax){
        main.setLeft(main.leftMax);
        main.soundPlay(0);
        shibuki(x, y);
        setFukiMsg("", "ありがたぬ", null, null, 30);
      }
      break;
    case Floor.MAS_BALOON:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.setItem(6, true);
      main.setFlg(Game.FLG_GET_FUUSEN, true);
      break;
    case Floor.MAS_HATA:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.setFlg(Game.FLG_GET_HATA, true);
      break;
    case Floor.MAS_AWA:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.setFlg(Game.FLG_GET_AWA, true);
      main.setItem(4, true);
      setFukiMsg("ふしぎたぬ", "いき が らく に", "なったぬ", null,
                 100);
      break;
    case Floor.MAS_FIRE_BALL:
      main.soundPlay(0);
      main.floor.setFloorChar(x, y, Floor.MAS_SPACE);
      main.setFlg(Game.FLG_GET_WARMER, true);
      main.setItem(7, true);
      setFukiMsg("これを", "もってると", "あったかいたぬ", null,
                 100);
      break;
    case Floor.MAS_JANIS_DOOR:
      // Opens only once, when jani has been caught; every MAS_KEY tile becomes space.
      if(jani.isCatched() && !main.getFlg(Game.FLG_OPEN_JANIS_DOOR)){
        main.setFlg(Game.FLG_OPEN_JANIS_DOOR, true);
        main.soundPlay(0);
        main.floor.changeFloorChar(Floor.MAS_KEY, Floor.MAS_SPACE);
        jani.setFukiMsg("", "ただいまわん", null, null, 20);
        jani.tsukamaru();
      }
      break;
    }
    c = main.cm.getAtariChar(this);
    if(c != null){
      // In zizou mode, landing on an enemy while falling faster than 1 destroys it; contact in any
      // other mode costs a life.
      if(isZizou()){
        if(Yspeed > 1){
          kemuri(c.x, c.y, 2);
          main.soundPlay(3);
          c.die();
        }
      }
      else{
        atari();
      }
    }
    // An enemy touching jani also hurts the player.
    c = main.cm.getAtariChar(jani);
    if(c != null){
      atari();
    }
    // Blocks motion into a ceiling or wall before the next move.
    if(Yspeed < 0 && chakuchiCheck(0)){
      Yspeed = 0;
    }
    if(Xspeed > 0 && chakuchiCheck(1)){
      Xspeed = 0;
    }
    else if(Xspeed < 0 && chakuchiCheck(3)){
      Xspeed = 0;
    }
    main.floor.setPaintPos(paintx, painty, x, y);
    return false;
  }

  private boolean atari(){
    // Hits are ignored while blinking or during a miss; returns true only on the killing hit.
    // Example: with 1 life left, the hit drops it to 0 and starts the miss.
    if(cntBlink <= 0 && movingMode != MODE_MISS){
      main.incTotalMiss();
      main.setLeft(main.getLeft() - 1);
      main.soundPlay(1);
      if(main.getLeft() <= 0){
        setFukiMsg("", "やられたぬ～", null, null, 100);
        startMiss();
        return true;
      }
      else{
        cntBlink = MAX_CNT_BLINK;
      }
    }
    return false;
  }
  private void updateBlink(){
    if(cntBlink > 0){
      cntBlink--;
      if(cntBlink == 0){
        setVisible(true);
      }
      else{
        // Shows on even counts, so the sprite flickers every frame for 50 frames and ends visible.
        setVisible((cntBlink & 1) == 0);
      }
    }
  }
  public void setFukiMsg(String as1st, String as2nd, String as3rd,
                         String as4th, int at){
    // The first line is always shown; the box is anchored at the player's world position, and at
    // is passed to start as its display time.
    fuki.init(x, y, main.halfWidth,
                   Game.bigFm.getHeight() << 1, as1st, true);
    fuki.addLine(as2nd);
    if(as3rd != null){
      fuki.addLine(as3rd);
    }
    if(as4th != null){
      fuki.addLine(as4th);
    }
    fuki.start(at);
  }
  public void setFukiMsgIncLeaf(){
    main.soundPlay(0);
    setFukiMsg("わーい", "ハートが１つ", "ふえたぬ",
               null, 100);
  }
  private void setMovingMode(int am){
    if(movingMode != MODE_MISS){
      movingMode = am;
    }
  }
  protected void startMiss(){
    Xspeed = 0;
    // A small death hop: with jumpNo 0 this is -13 >> 2 = -4.
    Yspeed = -SPEED_JUMP[main.jumpNo] >> 2;
    CounterTable = 20;
    CounterWait = 0;
    if(movingMode != MODE_MISS){
      movingMode = MODE_MISS;
    }
    setViewPos();
  }
  protected void startGoal(){
    Xspeed = 0;
    Yspeed = 0;
    hide();
    if(movingMode != MODE_MISS){
      movingMode = MODE_GOAL;
    }
  }
  private void startJump(){
    Yspeed = -SPEED_JUMP[main.jumpNo];
    if(movingMode != MODE_MISS){
      movingMode = MODE_JUMP;
    }
    setJumpImage();
  }
  protected void startChakusui(){
    startChakusui(true);
  }
  protected void startChakusui(boolean ashibuki){
    // The player enters the water moving down at 3.
    Yspeed = 2;
    Yspeed = 3;
    wpos.set(x, y);
    main.floor.henkanW2R(wpos);
    // The surface is computed from the position converted by henkanW2R, minus half the player's
    // height.
    chakusuiY = wpos.y - (ny >> 1);
    // With a splash, the player also snaps to the surface.
    if(ashibuki){
      y = chakusuiY;
      shibuki(x, y);
    }
    if(movingMode != MODE_MISS){
      movingMode = MODE_MIZU;
    }
  }
  public void toNormal(){
    if(flgFuusen){
      toggleFuusen();
    }
    if(flgZizou){
      toggleZizou();
    }
  }
  protected void shibuki(int px, int py){
    // Spawns an effect only if the character manager has a free item; otherwise nothing happens.
    kira = (Kirakira)main.cm.getStartItem(Game.KIND_KIRAKIRA);
    if(kira != null){
      kira.init(px, py, Color.blue);
      kira.start();
    }
  }
  protected void kemuri(int px, int py, int kind){
    moku = (Mokumoku)main.cm.getStartItem(Game.KIND_MOKUMOKU);
    if(moku != null){
      moku.init(px, py, kind);
      moku.start();
    }
  }
  private void toggleZizou(){
    // Ignored while main.adv is enabled.
    if(main.adv.isEnabled()){
      return;
    }
    kemuri(x, y, 0);
    main.soundPlay(2);
    if(flgFuusen){
      fuusen(false);
    }
    zizou(!flgZizou);
  }
  private void zizou(boolean aflg){
    if(aflg){
      // Frame 16, no horizontal motion, and any upward speed cancelled so the player drops at
      // once.
      CounterTable = 16;
      CounterWait = 0;
      Xspeed = 0;
      if(movingMode != MODE_MISS){
        movingMode = MODE_ZIZOU;
      }
      flgZizou = true;
      if(Yspeed < 0){
        Yspeed = 0;
      }
    }
    else{
      setJumpImage();
      if(movingMode != MODE_MISS){
        movingMode = MODE_RAKKA;
      }
      flgZizou = false;
    }
  }
  private void toggleFuusen(){
    if(main.adv.isEnabled()){
      return;
    }
    kemuri(x, y, 0);
    main.soundPlay(2);
    if(flgZizou){
      zizou(false);
    }
    fuusen(!flgFuusen);
  }
  private void fuusen(boolean aflg){
    if(aflg){
      // Balloon mode uses MODE_JUMP, whose handler skips the landing test while flgFuusen is set;
      // falling speed is cancelled.
      CounterTable = 17;
      flgFuusen = true;
      if(movingMode != MODE_MISS){
        movingMode = MODE_JUMP;
      }
      if(Yspeed > 0){
        Yspeed = 0;
      }
    }
    else{
      setJumpImage();
      flgFuusen = false;
    }
  }
  // amuki: 1 turns right, 3 turns left
  public void setMuki(int amuki){
    // The facing cannot change while the balloon is out.
    if(flgFuusen){
      return;
    }
    if(amuki == MUKI_MIGI){
      muki = MUKI_MIGI;
      // Remaps the frame to the other facing: walking frames 0-3 and 5-8, jump frames 10-11 and
      // 13-14.
      if(CounterTable >= 0 && CounterTable <= 3){
        CounterTable = 5;
        CounterWait = 1;
      }
      else{
        if(CounterTable >= 10 && CounterTable <= 11){
          CounterTable = 13;
          CounterWait = 1;
        }
      }
    }
    else if(amuki == 3){
      muki = MUKI_HIDARI;
      if(CounterTable >= 5 && CounterTable <= 8){
        CounterTable = 0;
        CounterWait = 1;
      }
      else if(CounterTable >= 13 && CounterTable <= 14){
        CounterTable = 10;
        CounterWait = 1;
      }
    }
  }
  protected void updateXspeed(int ahori){
    if(ahori > 0){
      muki = MUKI_MIGI;
      // Pressing toward the current motion speeds up by 1 per frame up to SPEED_X; reversing is
      // gated by isKasokuOk, so on ice it is slower.
      if(Xspeed < 0 && !isKasokuOk()){
      }
      else{
        if(Xspeed < SPEED_X){
          Xspeed++;
        }
      }
      setMuki(MUKI_MIGI);
    }
    else if(ahori < 0){
      muki = MUKI_HIDARI;
      if(Xspeed > 0 && !isKasokuOk()){
      }
      else{
        if(Xspeed > -SPEED_X){
          Xspeed--;
        }
      }
      setMuki(3);
    }
    else{
      // With no input, speed decays by 1 whenever isGensokuOk allows it: every frame on normal
      // ground, every sixth call on ice.
      if(isGensokuOk()){
        if(Xspeed > 0){
          Xspeed--;
        }
        else if(Xspeed < 0){
          Xspeed++;
        }
      }
      if(CounterWait > 0){
        if(CounterTable <= 8){
          CounterWait++;
        }
      }
    }
  }
  protected void updateYspeed(int atate){
    // The balloon rises by 1 per frame toward -SPEED_RAKKA (-16). Holding down (atate > 0) settles
    // Yspeed at -2.
    if(flgFuusen){
      if(atate > 0){
        if(Yspeed > -2){
          Yspeed--;
        }
        else if(Yspeed < -2){
          Yspeed++;
        }
      }
      else{
        if(Yspeed <= -SPEED_RAKKA){
          return;
        }
        Yspeed--;
      }
    }
    else{
      // Holding up keeps gravity but caps falling at 2, so a jump from -13 rises and then glides
      // down.
      if(atate < 0){
        if(Yspeed < 2){
          Yspeed++;
        }
        else{
          Yspeed = 2;
        }
      }
      else{
        if(Yspeed < SPEED_RAKKA){
          Yspeed++;
        }
        if(CounterWait > 0){
          CounterWait++;
        }
      }
    }
  }
  private boolean isKasokuOk(){
    // Costs |Xspeed| + 1 per call. Example on ice from 0 with Xspeed 3: 0-4 < 0 passes and resets
    // to 5, then 5-4 = 1 fails, then 1-4 < 0 passes, so every second call passes.
    cntKasokuWeight -= Math.abs(Xspeed) + 1;
    if(cntKasokuWeight < 0){
      cntKasokuWeight = maxCntKasokuWeight;
      return true;
    }
    return false;
  }
  private boolean isGensokuOk(){
    cntKasokuWeight--;
    if(cntKasokuWeight < 0){
      cntKasokuWeight = maxCntKasokuWeight;
      return true;
    }
    return false;
  }
  protected void freeMove(int anewx, int anewy){
    Point2d p = wpos;
    // The angle comes from atan2(dx, dy), taking x first, to match getXYSpeedByAngle; the
    // accumulated velocity is then clamped to SPEED_MAX while keeping its direction.
    double ad = Math.atan2(anewx - paintx, anewy - painty);
    int dist = (int)Math.sqrt((anewx - paintx) * (anewx - paintx)
                              + (anewy - painty) * (anewy - painty));
    p.set(VectorChar.getXYSpeedByAngle(ad, dist));
    Xspeed += p.x;
    Yspeed += p.y;
    angle = Math.atan2(Xspeed, Yspeed);
    speed = (int)Math.sqrt(Xspeed * Xspeed + Yspeed * Yspeed);
    if(speed > SPEED_MAX){
      speed = SPEED_MAX;
      setXYSpeedByAngle();
    }
  }
  protected void cursorMove(int anewx, int anewy){
    // The velocity is set so that the next move lands on the target screen point.
    Xspeed = anewx - paintx;
    Yspeed = anewy - painty;
  }
  public boolean isZizou(){
    // True for zizou mode, or for the stone state kept underwater through flgZizou.
    if(movingMode == MODE_ZIZOU || flgZizou){
      return true;
    }
    return false;
  }
  public boolean modeNormal(){
    // True only with neither zizou nor balloon active.
    if(movingMode != MODE_ZIZOU && !flgZizou && !flgFuusen){
      return true;
    }
    return false;
  }
  static{
    POLY_X = new int[3];
    POLY_X[1] = -10;
    POLY_X[2] = 10;
    POLY_Y = new int[3];
    POLY_Y[1] = NY / 2 + 1;
    POLY_Y[2] = NY / 2 + 1;
    // Row 1 has an eighth entry, but code 7 never reaches this table because the corner branch
    // handles it.
    CHANGE_STG = new int[][]{
      { 16, 37, 36, 1, -2, 0, -2, 1 }, // stage 1
      { 5, 0, -2, 3, -2, 0, -2, 0 }, // 2
      { -2, -2, -2, 16, -2, 0, -2, 1 }, // 3
      { -2, 1, 4, 12, -2, 0, -2 }, // 4
      { 3, -2, -2, 14, -2, 0, -2 }, // 5
      { 6, -2, 1, 43, -2, 0, -2 }, // 6
      { -1, 7, 5, 18, 7, 0, -2 }, // 7
      { -1, 8, 16, 6, 8, 0, 6 }, // 8
      { -1, 19, 9, 7, -2, 0, 7 }, // 9
      { 8, 11, 10, -2, -2, 0, -2 }, // 10
      { 9, -2, -2, -2, -2, 0, -2 }, // 11
      { 17, 26, 28, 9, -2, 0, -2 }, // 12
      { -1, 3, -2, 13, -2, 0, 13 }, // 13
      { -1, 12, -2, -2, 12, 0, -2 }, // 14
      { -2, 4, -2, 15, -2, 0, -2 }, // 15
      { 41, 14, -2, -2, -2, 0, -2 }, // 16
      { 7, 2, 0, -2, -2, 0, -2, 0 }, // 17
      { 17, 24, 11, 17, -2, 0, -2 }, // 18
      { -1, 6, 21, 20, -2, 0, -2 }, // 19
      { -2, 44, -2, 8, -2, 0, -2 }, // 20
      { -1, 18, -2, -2, -2, 0, -2 }, // 21
      { 18, -2, -2, 22, -2, 0, -2 }, // 22
      { -1, 21, -2, 35, -2, 0, -2 }, // 23
      { 17, 17, 17, 17, -2, 0, -2 }, // 24
      { 42, 25, 26, 17, -2, 0, -2 }, // 25
      { 17, 17, 27, 24, -2, 0, -2 }, // 26
      { 24, 27, 29, 11, -2, 0, -2 }, // 27
      { 25, 31, 30, 26, -2, 0, -2 }, // 28
      { 11, 29, 17, 17, -2, 0, -2 }, // 29
      { 26, 30, 34, 28, -2, 0, -2 }, // 30
      { 27, -2, 32, 29, -2, 0, -2 }, // 31
      { 17, 17, 33, 27, -2, 0, -2 }, // 32
      { 30, 33, 17, 17, -2, 0, -2 }, // 33
      { 31, 17, 17, 32, -2, 0, -2 }, // 34
      { 29, -2, -2, -2, -2, 0, -2 }, // 35
      { -2, 22, -2, -2, -2, 0, -2 }, // 36
      { 0, -2, 38, -2, -2, 0, -2 }, // 37
      { -2, -2, -2, 0, -2, 0, -2 }, // 38
      { 36, -2, 39, -2, -2, 0, -2 }, // 39
      { 38, 40, -2, -2, -2, 0, -2 }, // 40
      { -2, -2, -2, 39, -2, 0, -2 }, // 41
      { -2, -2, 15, -2, -2, 0, -2 }, // 42
      { -2, -2, 24, -2, -2, 0, -2 }, // 43
      { -2, 5, -2, -2, -2, 0, -2 }, // 44
      { -2, -2, -2, 19, -2, 0, -2 }, // 45
      {},
    };
    CHANGE_STG_ZURE = new int[][]{
      { 0, -8, -3, -6, 0, 0, 0 }, // stage 1
      { 2, 6, 0, -3, 0, 0, 0 }, // 2
      { 0, 0, 0, 8, 0, 0, 0 }, // 3
      { 0, 3, -7, 0, 0, 0, 0 }, // 4
      { 7, 0, 0, -5, 0, 0, 0 }, // 5
      { 3, 0, -2, 0, 0, 0, 0 }, // 6
      { 0, 6, -3, 13, 6, 0, 0 }, // 7
      { 0, -6, 0, -6, -6, 0, -6 }, // 8
      { 0, 0, 0, 6, 0, 0, 6 }, // 9
      { 0, -16, 0, 0, 0, 0, 0 }, // 10
      { 0, 0, 0, 0, 0, 0, 0 }, // 11
      { -13, 0, -13, 16, 0, 0, 0 }, // 12
      { 0, 0, 0, 0, 0, 0, 0 }, // 13
      { 0, 0, 0, 0, 0, 0, 0 }, // 14
      { 0, 5, 0, 1, 0, 0, 0 }, // 15
      { -2, -1, 0, 0, 0, 0, 0 }, // 16
      { 0, -8, 0, 0, 0, 0, 0 }, // 17
      { 0, 0, 13, 0, 0, 0, 0 }, // 18
      { 0, -13, 6, 0, 0, 0, 0 }, // 19
      { 0, 0, 0, 0, 0, 0, 0 }, // 20
      { 0, 0, 0, 0, 0, 0, 0 }, // 21
      { -6, 0, 0, 0, 0, 0, 0 }, // 22
      { 0, 0, 0, 9, 0, 0, 0 }, // 23
      { 0, 0, 0, 0, 0, 0, 0 }, // 24
      { -13, 0, 0, 0, 0, 0, 0 }, // 25
      { 0, 0, 0, 0, 0, 0, 0 }, // 26
      { 0, 0, 0, 0, 0, 0, 0 }, // 27
      { 0, 0, 13, 0, 0, 0, 0 }, // 28
      { 13, 0, 0, 0, 0, 0, 0 }, // 29
      { 0, 0, 0, 0, 0, 0, 0 }, // 30
      { -13, 0, -13, 0, 0, 0, 0 }, // 31
      { 0, -13, 0, 0, 0, 0, 0 }, // 32
      { 13, 0, 0, 0, 0, 0, 0 }, // 33
      { 0, 0, 0, 0, 0, 0, 0 }, // 34
      { 0, 0, 0, 0, 0, 0, 0 }, // 35
      { 0, -9, 0, 0, 0, 0, 0 }, // 36
      { 3, 0, -3, 0, 0, 0, 0 }, // 37
      { 0, 0, 0, 8, 0, 0, 0 }, // 38
      { 3, 0, 0, 0, 0, 0, 0 }, // 39
      { 0, 6, 0, 0, 0, 0, 0 }, // 40
      { 0, 0, 0, -6, 0, 0, 0 }, // 41
      { 0, 0, 2, 0, 0, 0, 0 }, // 42
      { 0, 0, 13, 0, 0, 0, 0 }, // 43
      { 0, 0, 0, 0, 0, 0, 0 }, // 44
      { 0, 0, 0, 0, 0, 0, 0 }, // 45
      { },
    };
  }
}
