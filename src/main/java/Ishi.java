/*
 * A falling stone drawn as a filled polygon whose bounds set its size. update adds gravity up to
 * SPEED_Y and stops the stone once it leaves the stage area or checkKabe holds at its bottom
 * centre.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**********************************************************
 * 石。落とされた所から落ち、壁かステージの外で消える
 **********************************************************/

public class Ishi extends WorldChar{
	protected static final int SPEED_Y = 12;
	private Polygon poly;
	private Color col;
	private Rectangle r;

	public Ishi(Polygon p,Color c,Applet pApplet){
		super(pApplet,p.getBounds().width,p.getBounds().height);
		poly = p;
		col = c;
		r = p.getBounds();
		paintnx = nx;
		paintny = ny;
	}
	public void init(int x,int y){
		super.init(x,y);
		setPaintPos();
	}
	public void update(){
		super.update();
		if(!enabled)	return;
		if(x<0 || y<0 || x>main.floor.getTableSizeWX() || y>main.floor.getTableSizeWY()
		   || main.floor.checkKabe(x,y+(ny>>1))){
			stop();
			return;
		}
		//重力
		if(Yspeed<SPEED_Y)	Yspeed++;
		setPaintPos();
	}
	protected void die(){
		stop();
	}
	//多角形の中心を描画位置に
	public void paint(Graphics g){
		if(!visible || !checkPaintClip())	return;
		// Moves the bounding-box centre to the paint position, so bounds at -5,-5 of size 10 with
		// paintx 100 give dx 100; the translate back restores the Graphics origin for later
		// drawing.
		int dx = paintx-r.x-(r.width>>1),dy = painty-r.y-(r.height>>1);
		g.setColor(col);
		g.translate(dx,dy);
		g.fillPolygon(poly);
		g.translate(-dx,-dy);
	}
}
