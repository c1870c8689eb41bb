import java.awt.Color;
import java.awt.Graphics;

// もくもく（煙）。灰色の丸が少しのあいだ広がって消える。kind で大きさが変わる。当たり判定なし
public class Mokumoku extends WorldChar{
    protected final static int MAX_CNT=10;
    protected int cnt,r0;
    public Mokumoku(Game owner,int nx,int ny){
	super(owner,nx,ny);
	flgAtariCheck=false;
	paintnx=nx;
	paintny=ny;
    }
    public void init(int px,int py,int kind){
	super.init(px,py);
	r0=4+kind*2;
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
	g.setColor(Color.lightGray);
	int d=MAX_CNT-cnt,r=r0+(d>>1);
	// ななめ４方向に丸
	for(int k=0;k<4;k++){
	    Point2d p=getXYSpeedByAngle(k*Math.PI/2+Math.PI/4,r0+d);
	    g.fillOval(paintx+p.x-r,painty+p.y-r,r<<1,r<<1);
	}
    }
}
