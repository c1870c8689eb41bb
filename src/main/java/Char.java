/*
 * Abstract base for game characters built on Sprite. It holds a centre position, a box size nx×ny,
 * and speeds that update adds to the position while the sprite is enabled. Collision is tested
 * either as overlapping boxes centred on x,y (atariHantei) or as circles of radius size
 * (atariHanteiMaru). paint draws nothing here; subclasses draw at paintx/painty, which this class
 * only zeroes in init.
 */
import java.awt.Color;
import java.awt.Graphics;


public abstract class Char extends Sprite{

  protected boolean flgAtariCheck;


  protected int
    x, y,
    nx, ny,
    size,
    Xspeed, Yspeed,
    paintx, painty,
    paintnx, paintny;


  Char(int nx, int ny){
    this.nx = nx;
    this.ny = ny;
    // size is half the box diagonal: nx 16 and ny 32 give sqrt(1280)=35, shifted right to 17.
    size = (int)Math.sqrt((nx*nx + ny*ny)) >> 1;
    flgAtariCheck = true;
  }

  public void init(){
    x = 0;
    y = 0;

    Xspeed = 0;
    Yspeed = 0;

    paintx = 0;
    painty = 0;

    paintnx = 0;
    paintny = 0;
  }

  public void init(int newX,int newY){
    x = newX;
    y = newY;

    Xspeed = 0;
    Yspeed = 0;
  }

  public void update(){
    if(enabled){
      x+=Xspeed;
      y+=Yspeed;
    }
  }

  public void paint(Graphics g){

  }

  protected void paintHani(Graphics g){
    g.setColor(Color.green);
    g.drawRect(paintx - (nx>>1), painty - (ny>>1), nx, ny);
  }

  protected void paintHaniMaru(Graphics g){
    g.setColor(Color.green);
    g.drawOval(paintx - (paintnx>>1), painty - (paintny>>1), paintnx, paintny);

  }

  public boolean atariHantei(Char lc){
    


    // The comparisons are strict, so boxes that only touch edges don't hit. With two 16-wide
    // boxes, lc.x must be within 15 of x.
    if(flgAtariCheck && enabled && lc.enabled &&
       lc.x > x - (lc.nx>>1) - (nx>>1) &&
       lc.x < x + (lc.nx>>1) + (nx>>1) &&
       lc.y > y - (lc.ny>>1) - (ny>>1) &&
       lc.y < y + (lc.ny>>1) + (ny>>1)){
      return true;
    }
    return false;
  }

  public boolean atariHantei(int li_x, int li_y, int li_nx, int li_ny){
    


    // Unlike the Char overload, this form does not check enabled.
    if(flgAtariCheck &&
       li_x  > x - (li_nx>>1) - (nx>>1) &&
       li_x  < x + (li_nx>>1) + (nx>>1) &&
       li_y > y - (li_ny>>1) - (ny>>1) &&
       li_y < y + (li_ny>>1) + (ny>>1)){
      return true;
    }
    return false;
  }

  public boolean atariHanteiMaru(Char lc){






    if(lc.enabled && 
       atariHanteiMaru(lc.x, lc.y, lc.size)){
      return true;
    }
    return false;
  }

  public boolean atariHanteiMaru(int lc_x, int lc_y, int lc_size){



    if(flgAtariCheck && enabled){

      int dx = lc_x - x;
      int dy = lc_y - y;

      // The distance is truncated to int before it is compared with the summed radii.
      if((int)Math.sqrt(dx*dx + dy*dy) < size + lc_size)return true;
    }
    return false;
  }


  /**
   * Subclasses override this to take lives instead of stopping at once.
   */
  protected void die(){
    stop();
  }

  public void setX(int newX){
    x = newX;
  }
  public int getX(){
    return x;
  }
  public void setY(int newY){
    y = newY;
  }
  public int getY(){
    return y;
  }
  public int getNx(){
    return nx;
  }
  public int getNy(){
    return ny;
  }
  public int getFukiNy(){
    return ny * -3;
  }
  public int getPaintX(){
    return paintx;
  }
  public int getPaintY(){
    return painty;
  }
}
