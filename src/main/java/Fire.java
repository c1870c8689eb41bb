/*
 * A shot that moves in one of eight directions until it leaves the floor area. Indices 0 to 3 of
 * R_PX and R_PY move 6 per update along one axis, indices 4 to 7 move 4 on each axis, and muki<<2
 * selects that direction's four image entries.
 */
import java.applet.Applet;
import java.awt.Image;

public class Fire extends IWorldChar{
    protected final static int NX=24,NY=24;
    public Fire(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
    }
    public void init(int px,int py,int muki){
	super.init(px,py);
	SetWidthHeight();
	Xspeed=R_PX[muki];
	Yspeed=R_PY[muki];
	CounterTable=muki<<2;
    }
    public final static int[] R_PX={
	0,-6,0,6,
	4,-4,-4,4
    };
    public final static int[] R_PY={
	-6,0,6,0,
	-4,-4,4,4
    };
    public void update(){
	super.update();
	if(enabled){
	    if(x<0 || y<0 || x>main.floor.getTableSizeWX()|| y>main.floor.getTableSizeWY())
	    {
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
