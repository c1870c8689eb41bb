/*
 * An enemy fox with three movement modes: falling, walking on the ground, and hiding in a wall
 * tile. Spawning on a wall tile starts it hidden; it comes out once the player has come near and
 * then moved away, clearing the tile and leaving smoke. Walking turns at obstacles, where the
 * floor check gives -1, and toward a player on the same footing, and it falls when the check gives
 * 1 under both edges. Nothing starts after the boss.
 */
import java.applet.Applet;
import java.awt.Image;

public class Fox extends IWorldChar{
    protected final static int NX=24,NY=34;
    protected final static int SPEED_X=4;
    protected final static int SPEED_Y=8;
    Fox(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
    }
    /**
     * Walking speed kept while falling, so landing resumes the same direction.
     */
    protected int svXspeed;
    protected boolean flgNear;
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	svXspeed=-SPEED_X;
	Xspeed=svXspeed;
	setMuki();


	if(main.floor.getFloorChar(px,py)==Floor.MAS_KABE) initKabe();
	else setMovingMode();



	setPaintPos();
    }
    protected void setPaintPos(){
	super.setPaintPos();
	painty-=4;
    }
    protected int movingMode;
    protected final static int
	MODE_RAKKA=1,
    MODE_JUMP=2,
    MODE_CHAKUCHI=3,
    MODE_KABE=4;
    protected void setMovingMode(){
	if(chakuchiCheck(2)){
	    initChakuchi();
	}else{
	    initRakka();
	}
    }
    protected void initChakuchi(){
	Xspeed=svXspeed;
	Yspeed=0;
	setMuki();
	movingMode=MODE_CHAKUCHI;
    }
    protected void initRakka(){
	Xspeed=0;
	Yspeed=0;
	movingMode=MODE_RAKKA;
    }
    protected void initKabe(){
	Xspeed=0;
	Yspeed=0;
	flgNear=false;
	movingMode=MODE_KABE;
    }
    public void start(){
	if(!main.getFlg(Game.FLG_END_BOSS)){
	    super.start();
	    if(movingMode==MODE_KABE) hide();
	}
    }
    protected void setMuki(){
	if(Xspeed>0) CounterTable=3;
	else CounterTable=0;
    }
    private Mokumoku moku;
    protected void kemuri(int px,int py,int nagasa){
	// A null result skips the smoke.
	moku=(Mokumoku)main.cm.getStartItem(Game.KIND_MOKUMOKU);
	if(moku!=null){
	    moku.init(px,py,nagasa);
	    moku.start();
	}
    }
    public void update(){
	super.update();
	if(enabled){
	    switch (movingMode){
		case MODE_RAKKA:
		    if(main.player.isZizou() && main.player.atariHantei(this)){
			y-=Yspeed;
			Yspeed=-Yspeed;
			break;
		    }
		    shoutotsuCheck();
		    if(flgShoutotsu){
			initChakuchi();
			break;
		    }
		    // Gravity: Yspeed grows by 1 per update up to SPEED_Y (8).
		    if(Yspeed<SPEED_Y) Yspeed+=1;
		    break;
		case MODE_CHAKUCHI:
		    if(main.player.isZizou() && main.player.atariHantei(this)){
			// Step back; turn only if that clears the overlap, otherwise restore the position.
			x-=Xspeed;
			if(!main.player.atariHantei(this)){
			    Xspeed=-Xspeed;
			    setMuki();
			}else{
			    x+=Xspeed;
			}
			break;
		    }
		    shoutotsuCheck();
		    if(flgShoutotsu){
			x-=Xspeed;
			Xspeed=-Xspeed;
			setMuki();
			break;
		    }
		    // floor state just below the front and back edges
		    int sta1=main.floor.getCheckKabeUnder(x+12,y+17+1,2);
		    int sta2=main.floor.getCheckKabeUnder(x-12,y+17+1,2);
		    if(sta1==1 && sta2==1){
			svXspeed=Xspeed;
			initRakka();
			break;
		    }
		    if(sta1==-1 || sta2==-1){
			x-=Xspeed;
			Xspeed=-Xspeed;
			setMuki();
			break;
		    }
		    // Equal foot lines and a player behind the fox turn it to face the player.
		    if(y+17==main.player.y+16
		       && !main.player.isZizou()
		       &&(  (Xspeed>0 && main.player.x<x)
			    ||(Xspeed<0 && main.player.x>x)
			   )){
			x-=Xspeed;
			Xspeed=-Xspeed;
			setMuki();
		    }
		    break;
		case MODE_KABE:
		    // The doubled box checks a wider area, and flgNear stays set, so the fox leaves the
		    // wall once the player has been near and is then outside that box.
		    if(main.player.atariHantei(x,y,nx<<1,ny<<1))
			flgNear=true;
		    else if(flgNear){
			main.floor.setFloorChar(x,y,Floor.MAS_SPACE);
			setMovingMode();
			show();
			kemuri(x,y,2);
		    }
		    break;
	    }
	    setPaintPos();
	}
    }
}
