/*
 * A burst that lasts 20 updates and stops on the 21st, drawing copies at the Fire direction
 * offsets.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

public class FireBomb extends IWorldChar{
    protected final static int NX=24,NY=24;
    public FireBomb(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
    }
    private int noImgStart;
    public void init(int px,int py,int muki){
	super.init(px,py);
	SetWidthHeight();
	Xspeed=Fire.R_PX[muki];
	Yspeed=Fire.R_PY[muki];
	CounterTable=0;
	noImgStart=0;
	cnt=MAX_CNT;
    }
    private final static int MAX_CNT=20;
    private int cnt;
    public void update(){
	super.update();
	if(enabled){
	    cnt--;
	    if(cnt<0){
		stop();
		return;
	    }
	    setPaintPos();

	    if(noImgStart>0){
		noImgStart=0;
	    }else{
		noImgStart++;
	    }
	}
    }
    protected void die(){
	stop();
    }
    public void paint(Graphics g){
	if(!visible || paintnx==0 || !checkPaintClip()) return;
	// Every second direction is drawn and noImgStart flips each update: 0 gives up, down and two
	// diagonals (indices 0, 2, 4, 6), while 1 gives left, right and the other two diagonals.
	for(int j=noImgStart;j<Fire.R_PX.length;j+=2){
	    g.drawImage(image[TableImage[(j<<2)+CounterTable]],
			paintx-(paintnx>>1)+Fire.R_PX[j],
			painty-(paintny>>1)+Fire.R_PY[j],applet);
	}
    }
}
