/*
 * A smoke puff that reuses Kirakira's timing: init fixes light grey and r0 = 4 + 2·kind, and paint
 * draws four circles.
 */
import java.awt.Color;
import java.awt.Graphics;

// もくもく（煙）。灰色の丸が少しのあいだ広がって消える。kind で大きさが変わる。当たり判定なし
public class Mokumoku extends Kirakira{
    protected int r0;
    public Mokumoku(Game owner,int nx,int ny){
	super(owner,nx,ny);
    }
    public void init(int px,int py,int kind){
	init(px,py,Color.lightGray);
	r0=4+kind*2;
    }
    public void paint(Graphics g){
	if(!visible || !checkPaintClip()) return;
	g.setColor(col);
	// With kind 0: at cnt 10, circles of radius 4 sit 4 out; at cnt 0, circles of radius 9 sit 14
	// out.
	int d=MAX_CNT-cnt,r=r0+(d>>1);
	// ななめ４方向に丸
	for(int k=0;k<4;k++){
	    Point2d p=getXYSpeedByAngle(k*Math.PI/2+Math.PI/4,r0+d);
	    g.fillOval(paintx+p.x-r,painty+p.y-r,r<<1,r<<1);
	}
    }
}
