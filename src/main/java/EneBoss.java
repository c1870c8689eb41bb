/*
 * A boss that waits until the player, in normal mode, touches it. It then runs the Adventure boss
 * scene and stays idle until endScene enables collisions. While active it moves opposite to the
 * player horizontally and with the player vertically. It starts two FireWalls on entering the
 * landed state and a FireBomb on each airborne update where both speeds are 0, and it picks
 * animation frames by direction. It has three lives with 20-update blink immunity; the last hit
 * calls main.clearGame and shows a message on the player.
 */
import java.applet.Applet;
import java.awt.Image;

public class EneBoss extends IWorldChar implements EveListener{
  public static final int
    NX         =  16,
    NY         =  32,
    NX2        = NX >> 1,
    NY2        = NY >> 1;

  private int
    mode;
  private static final int
    MODE_NORMAL       = 0,

    MODE_CHAKUCHI     = 1,

    MODE_WAIT         = 2,

    MODE_ADV         = 3;

  private static final int
    MAX_LIFE     = 3;
  protected int
    life;

  private int
    cntBlink;
  private static final int MAX_CNT_BLINK = 20;

  public EneBoss(Image[] image, int[] table, int[] wait, Applet applet){ 
    super(image, table, wait, NX, NY, applet);
  }

  public void init(int px, int py){
    super.init(px, py);


    SetWidthHeight();
    // The paint height grows by half its excess over ny; for example, paintny 48 with ny 32
    // becomes 56.
    paintny += (paintny - ny) >> 1;
    setPaintPos();

    mode = MODE_WAIT;
    // Hits are off until endScene turns them on.
    flgAtariCheck = false;

    CounterTable = 5;

    life = MAX_LIFE;
    cntBlink = 0;



    // The life display and the forced return to normal mode happen only if the boss has not yet
    // been beaten.
    if(!main.getFlg(Game.FLG_WIN_BOSS)){
      main.lifeDispOn(MAX_LIFE);

      if(!main.player.modeNormal()){
        main.player.toNormal();
      }
    }
  }

  public void updateAdv(){ 

  }
  public void update(){ 
    super.update();

    if(!enabled)return;

    if(mode == MODE_WAIT){

      // The player's atariHantei reads only the player's own flgAtariCheck, so the touch is
      // detected even though this boss's flag is off.
      if(main.player.modeNormal() &&
         main.player.atariHantei(this)){
        main.adv.start(Adventure.SCENE_BOSS, this, this);
        mode = MODE_ADV;
      }

      setPaintPos();
      return;
    }else if(mode == MODE_ADV){
      setPaintPos();
      return;
    }


    shoutotsuCheck();

    setPaintPos();

    Xspeed = -main.player.Xspeed;

    Yspeed = main.player.Yspeed;



    boolean flgChakuchi = chakuchiCheck(2);


    if(flgChakuchi){
      // The walls start only on the update that enters the landed state. init returning false
      // skips that wall.
      if(mode != MODE_CHAKUCHI){
	mode = MODE_CHAKUCHI;

          FireWall ob;

          ob = (FireWall)main.cm.getStartItem(Game.KIND_FIRE_WALL);
          if(ob != null){
            if(ob.init(x, y, 0)){
              ob.start();
            }
          }

          ob = (FireWall)main.cm.getStartItem(Game.KIND_FIRE_WALL);
          if(ob != null){
            if(ob.init(x, y, 1)){
              ob.start();
            }
          }
      }
    }else{
      mode = MODE_NORMAL;

      if(Xspeed == 0 && Yspeed == 0){

        FireBomb ob = (FireBomb)main.cm.getStartItem(Game.KIND_FIRE_BOMB);
        if(ob != null){
          ob.init(x, y, (int)(Math.random() * 8));
          ob.start();
        }
      }
    }





    if(cntBlink > 0){
      cntBlink--;

      if(cntBlink == 0){
        show();
      }else{
        setVisible((cntBlink & 0x01) == 0);
      }
    }

    if(!flgChakuchi){
      // Airborne frames are 10–12 facing left and 13–15 facing right, and landed frames start at 0
      // (left) and 5 (right). A frame already in the range for the current direction keeps
      // animating; otherwise it jumps to that range's first frame, and at zero speed the previous
      // facing is kept.
      if( CounterTable >= 10 && CounterTable <= 15){
        if(Xspeed < 0 && CounterTable > 12){
          CounterTable = 10;
        }else if(Xspeed > 0 && CounterTable < 13){
          CounterTable = 13;
        }
      }else{
        if(Xspeed < 0){
          CounterTable = 10;
        }else if(Xspeed > 0){
          CounterTable = 13;
        }else{
	  if(CounterTable  < 5){
            CounterTable = 10;
	  }else{
            CounterTable = 13;
	  }
        }
      }
    }else{
      if( CounterTable >= 10){
        if(Xspeed < 0){
          CounterTable = 0;
        }else if(Xspeed > 0){
          CounterTable = 5;
        }else{
	  if(CounterTable  < 13){
            CounterTable = 0;
	  }else{
            CounterTable = 5;
	  }
        }
      }else{
        if(Xspeed < 0 && CounterTable > 4){
          CounterTable = 0;
        }else if(Xspeed > 0 && CounterTable < 5){
          CounterTable = 5;
	}
      }
    }
  }


  public boolean atariHantei(Char lc){

    if(cntBlink == 0 && super.atariHantei(lc)){
      return true;
    }
    return false;
  }


  protected void die(){
    life--;

    main.setLife(life);
    main.svLifeBouzu = life;

    if(life <= 0){
      stop();
      main.clearGame();

      main.player.setFukiMsg("", "やったぬ！", null, null, 100);

    }else{
      cntBlink = MAX_CNT_BLINK;
    }
  }

  /**
   * Called when the scene ends; the code is ignored, and the boss starts moving and can be hit.
   */
  public void endScene(int code){
    mode = MODE_NORMAL;
    flgAtariCheck = true;
  }
}
