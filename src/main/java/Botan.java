/*
 * A clickable text button drawn with AWT Graphics. The constructor centres a box 1.2 times the
 * text size on the given point. update takes the mouse position and press state each frame and
 * reports a click, and paint draws the button according to the current mode. A click counts only
 * when the press is released inside the box after being pressed there, so update has to run every
 * frame. active and deactive switch the button on and off, and init resets the mode from the
 * enabled flag.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Botan {
  private int
    x, y,
    width, height,
    mojiX, mojiY;

  private Color
    colBack,
    colMoji,
    colWaku;

  private Font font;
  private FontMetrics fm;
  private String str;

  private boolean enabled;

  private int mode;
  private static final int
    SUU_MODE      = 4,
    MODE_NORMAL   = 0,
    MODE_OVER     = 1,
    MODE_PUSH     = 2,
    MODE_DEACTIVE = 3;

  private Rectangle rect;

  public Botan(int x, int y, String str, Font font, FontMetrics fm, 
			Color colBack,Color colMoji,Color colWaku){
    this.rect = new Rectangle();
    this.str = str;
    this.font = font;
    this.fm = fm;

    this.colBack  = colBack;
    this.colMoji  = colMoji;
    this.colWaku  = colWaku;

    enabled = true;

    // The baseline sits a third of the font height below the centre, so the text looks vertically
    // centred; for a font height of 18 the baseline is at y+6.
    mojiY = y + fm.getHeight() / 3;

    int mojiWidth  = fm.stringWidth(str);
    int mojiHeight = fm.getHeight();
    mojiX = x - mojiWidth / 2;

    // The box is 20% larger than the text; text 100×18 gives a 120×21 box, because 21.6 is
    // truncated.
    width  = (int)(mojiWidth  * 1.2);
    height = (int)(mojiHeight * 1.2);

    // The arguments were the centre point; x and y from here on are the box's top-left corner.
    this.x = x - width  / 2;
    this.y = y - height / 2;
  }

  public void init(){
    if(enabled) mode = MODE_NORMAL;
    else        mode = MODE_DEACTIVE;
  }

  /**
   * Returns true only on the frame where the press ends inside the box after a PUSH frame. Moving
   * outside resets the mode to NORMAL, so dragging off the button cancels the click.
   */
  public boolean update(int MouseX, int MouseY, boolean flgPush){
    boolean flgRet = false;

    if(!enabled) return flgRet;

    // The range is half-open, so the right and bottom edge pixels are outside.
    if( (MouseX >= x && MouseX < x + width) && 
        (MouseY >= y && MouseY < y + height)){

      if(flgPush){
	mode = MODE_PUSH;
      }else{
	if(mode == MODE_PUSH) flgRet = true;
	mode = MODE_OVER;
      }

    }else{
      mode = MODE_NORMAL;
    }
    return flgRet;
  }

  /**
   * PUSH draws a sunken frame and shifts the text down 2 px, OVER draws a raised frame, NORMAL
   * draws only the text, and DEACTIVE draws the text in the background colour.
   */
  public void paint(Graphics g){
    switch(mode){
    case MODE_PUSH:

      g.setColor(colWaku);
      g.draw3DRect(x,y,width,height,false);

      g.setColor(colMoji);
      g.setFont(font);
      g.drawString(str,mojiX,mojiY + 2);

      break;

    case MODE_OVER:

      g.setColor(colWaku);
      g.draw3DRect(x,y,width,height,true);

      g.setColor(colMoji);
      g.setFont(font);
      g.drawString(str,mojiX,mojiY);

      break;

    case MODE_NORMAL:
      
      g.setColor(colMoji);
      g.setFont(font);
      g.drawString(str,mojiX,mojiY);

      break;

    case MODE_DEACTIVE:

      g.setColor(colBack);
      g.setFont(font);
      g.drawString(str,mojiX,mojiY);

      break;
    }
  }

  public void active(){
    enabled = true;
    mode = MODE_NORMAL;
  }

  public void deactive(){
    enabled = false;
    mode = MODE_DEACTIVE;
  }


  public int getX(){return x;}
  public int getY(){return y;}
  public int getMojiX(){return mojiX;}
  public int getMojiY(){return mojiY;}
  /**
   * This moves only the box; the text position is set separately through setMojiPos.
   */
  public void setPos(int nx, int ny){x = nx; y = ny;}
  public void setMojiPos(int nx, int ny){mojiX = nx; mojiY = ny;}

  public int getWidth(){return width;}
  public int getHeight(){return height;}
  public void setSize(int nx, int ny){width = nx; height = ny;}

  public Rectangle getRect(){
    // The same Rectangle is overwritten on every call. The extra pixel matches draw3DRect, which
    // covers width+1 by height+1 pixels.
    rect.setBounds(x, y, width + 1, height + 1);
    return rect;
  }

  public void setMojiColor(Color col){colMoji = col;}

  public boolean isOver(){

    if(mode == MODE_OVER || mode == MODE_PUSH) return true;
    return false;
  }


}
