/*
 * A flame that runs along the floor at SPEED_X pixels per frame in one direction and stops once it
 * is in a wall or the floor ahead ends. init places it and returns false when the spot is inside a
 * wall or chakuchiCheck(2) fails there.
 */
import java.applet.Applet;
import java.awt.Image;

// ボスの着地点から床づたいに左右へ走る炎。壁か足場の端で消える
public class FireWall extends IWorldChar{
    protected final static int NX=24,NY=24;
    protected final static int SPEED_X=6;
    public FireWall(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
    }
    // dir 0:左 1:右。(px,py) はボスの中心で、足元をボスにそろえる。立てない所なら false
    public boolean init(int px,int py,int dir){
	super.init(px,py+EneBoss.NY2-(NY>>1));
	SetWidthHeight();
	Xspeed=(dir==0)?-SPEED_X:SPEED_X;
	// Fire の向き 1（左）と 3（右）の絵
	CounterTable=(dir==0)?4:12;
	CounterWait=TableWait[CounterTable];
	setPaintPos();
	return !main.floor.checkKabeAtari(this) && chakuchiCheck(2);
    }
    public void update(){
	super.update();
	if(enabled){
	    // 壁に入るか、進む側の足元に足場がなければ消える
	    if(main.floor.checkKabeAtari(this)
	       || main.floor.getCheckKabeUnder(x+(Xspeed>0?NX>>1:-(NX>>1)),y+(NY>>1)+1,1)==-1){
		stop();
		return;
	    }
	    setPaintPos();
	}
    }
    protected void die(){
	stop();
    }
}
