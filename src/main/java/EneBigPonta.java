/*
 * A large EnePonta variant that chases the player. Every 20–49 updates it steps one unit toward
 * the player on each axis. It is clamped inside the floor with a 36 px margin beyond half its
 * drawn size, and it has three lives. Each hit before the last makes it blink and ignore box
 * collisions for 20 updates. The last hit hides the life display and starts up to six KIND_NISE
 * enemies at its position. Once Game.FLG_END_BOSS is set it stops itself, and init moves it to x
 * 9999.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

public class EneBigPonta extends EnePonta{
  private static final int
    PNX        = 180,
    PNY        = 240,

    PNX2       = PNX >> 1,
    PNY2       = PNY >> 1,

    NX         = 116,
    NY         = 216,

    NX2        = NX >> 1,
    NY2        = NY >> 1,

    SUU_NISE    = 6;

  private int
    minX, maxX,
    minY, maxY;


  private static final int
    MAX_LIFE     = 3;
  protected int
    life;

  private int
    cntBlink;
  private static final int MAX_CNT_BLINK = 20;


  public EneBigPonta(Image[] image, int[] table, int[] wait, Applet applet){ 
    super(image, table, wait, NX, NY, applet);
  }

  public void init(int px, int py){

    if(!main.getFlg(Game.FLG_END_BOSS)){
      main.lifeDispOn(MAX_LIFE);
    }else{
      px = 9999;
    }

    super.init(px, py);

    life = MAX_LIFE;
    cntBlink = 0;

    // The margins use the drawn half-width PNX2=90, so minX is 126 and maxX is the floor width
    // minus 126.
    minX = PNX2 + 36;
    maxX = main.floor.getTableSizeWX() - PNX2 - 36;

    minY = PNY2 + 36;
    maxY = main.floor.getTableSizeWY() - PNY2 - 36;
  }




  protected void shoot(){
  }
  protected void updateMove(){ 
    cntD--;
    if(cntD > 0)    return;

    // Math.random()*30 truncates to 0..29, giving a wait of 20..49 updates.
    cntD = (int)(Math.random() * 30) + 20;

    dx = main.player.getX();
    dy = main.player.getY();

    if(x > dx){
      mx = -1;
      setMuki(3);
    }else if(x < dx){
      mx = 1;
      setMuki(1);
    }else{
      mx = 0;
    }

    // The vertical check runs last, so whenever y differs from the target, its setMuki call
    // overrides the horizontal one.
    if(y > dy){
      my = -1;
      setMuki(3);
    }else if(y < dy){
      my = 1;
      setMuki(1);
    }else{
      my = 0;
    }
  }

  public void update(){ 
    if(main.getFlg(Game.FLG_END_BOSS)){
      stop();
      return;
    }
    super.update();

    if(!enabled)return;

    if(cntBlink > 0){
      cntBlink--;

      if(cntBlink == 0){
        show();
      }else{
        // Odd counts hide the sprite and even counts show it, so it flashes on every update; it is
        // shown for good when the count reaches 0.
        setVisible((cntBlink & 1) == 0);
      }
    }
  }
  protected void updateSub(){ 
    if(y > maxY){
      y = maxY;
      flgShoutotsu = true;
    }else if(y < minY){
      y = minY;
      Yspeed = 0;
      flgShoutotsu = true;
    }

    if(x > maxX){
      x = maxX;
      Xspeed = 0;
      flgShoutotsu = true;
    }else if(x < minX){
      x = minX;
      Xspeed = 0;
      flgShoutotsu = true;
    }
  }

  protected boolean chakuchiCheck(int dir){
    
    switch(dir){
    case 2:
      // The expression equals maxY, so the sprite counts as landed exactly when it is clamped to
      // the bottom.
      if(y == main.floor.getTableSizeWY() - PNY2 - 36){
	return true;
      }
      break;
    default:
      break;
    }
    return false;
  }

  public void paint(Graphics g){
    
    if(!visible)return;

    // The sprite is drawn at 180×240, larger than its 116×216 hit box, and nothing is drawn while
    // paintnx is 0.
    if(paintnx != 0){
      g.drawImage(image[TableImage[CounterTable]], 
	paintx-PNX2, painty-PNY2,
	PNX, PNY, applet);
    }

  }

  public boolean atariHantei(Char lc){

    // While blinking, hits are ignored.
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
      main.lifeDispOff();
      stop();

      for(int i = 0; i < SUU_NISE; i++){

        // A null result is skipped, so fewer than six enemies may start; svSuuNise counts only the
        // ones started.
        EnePonta en = (EnePonta)main.cm.getStartItem(Game.KIND_NISE);

        if(en != null){
	  en.init(x, y);
          en.start();
	  main.svSuuNise++;
        }
      }
    }else{
      cntBlink = MAX_CNT_BLINK;
    }
  }
}
