/*
 * A short sparkle: update counts cnt down from MAX_CNT and stops it after eleven updates, while
 * paint draws six small crosses that move outward as cnt falls.
 */
import java.awt.Color;
import java.awt.Graphics;

// きらきら（水しぶきなど）。少しのあいだ星が広がって消える。当たり判定なし
public class Kirakira extends WorldChar{
    protected final static int MAX_CNT=10;
    protected int cnt;
    protected Color col;
    public Kirakira(Game owner,int nx,int ny){
	super(owner,nx,ny);
	flgAtariCheck=false;
	paintnx=nx;
	paintny=ny;
    }
    public void init(int px,int py,Color c){
	super.init(px,py);
	col=c;
	cnt=MAX_CNT;
	setPaintPos();
    }
    public void update(){
	if(enabled){
	    if(--cnt<0){
		stop();
		return;
	    }
	    setPaintPos();
	}
    }
    public void paint(Graphics g){
	if(!visible || !checkPaintClip()) return;
	g.setColor(col);
	// ６つの星が中心から広がる
	for(int k=0;k<6;k++){
	    // The distance grows by 2 each frame, from 2 at cnt 10 to 22 at cnt 0.
	    Point2d p=getXYSpeedByAngle(k*Math.PI/3,(MAX_CNT-cnt)*2+2);
	    p.add(paintx,painty);
	    g.drawLine(p.x-2,p.y,p.x+2,p.y);
	    g.drawLine(p.x,p.y-2,p.x,p.y+2);
	}
    }
}
