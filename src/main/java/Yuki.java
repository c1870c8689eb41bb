/*
 * A snowball thrown at a fixed angle with speed 6. It stops once its center leaves the floor table
 * or lies inside a wall, and it is drawn as a white circle around its screen position. Its die
 * only stops it and does not add to the kill count the way WorldChar.die does.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

/**********************************************************
 * 雪玉。投げられた向きにまっすぐ飛び、壁かステージの外で消える
 **********************************************************/

public class Yuki extends WorldChar{
	protected static final int NX = 10;		protected static final int NY = 10;
	protected static final int SPEED = 6;

	public Yuki(Applet pApplet){
		super(pApplet,NX,NY);
		paintnx = NX;
		paintny = NY;
	}
	//向き（Math.atan2(dx,dy)）へ投げる
	public void init(int x,int y,double ang){
		super.init(x,y);
		angle = ang;
		speed = SPEED;
		setXYSpeedByAngle();
		setPaintPos();
	}
	public void update(){
		super.update();
		if(!enabled)	return;
		// Checked after the inherited update; only the center point is tested, and x equal to the
		// table width still passes.
		if(x<0 || y<0 || x>main.floor.getTableSizeWX() || y>main.floor.getTableSizeWY()
		   || main.floor.checkKabe(x,y)){
			stop();
			return;
		}
		setPaintPos();
	}
	protected void die(){
		stop();
	}
	public void paint(Graphics g){
		if(!visible || !checkPaintClip())	return;
		g.setColor(Color.white);
		// The oval's top-left is the center minus half the size: 5 px each way for a 10×10 ball.
		g.fillOval(paintx-(NX>>1),painty-(NY>>1),NX,NY);
	}
}
