/*
 * A rabbit that runs a race with the player: touching it starts its scene once per init, and only
 * before the race or after the flag is picked up. Scenes 8 and 12 reset the race time and start
 * the race. Coming back with the flag turns the time into milliseconds and compares it with
 * CLEAR_TIME, and a win opens one floor tile. initAdv and updateAdvOrg move the rabbit up past y =
 * -50 and back down to the saved y.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveUsagi extends IWorldChar implements EveListener {
    private final static int NX=30,NY=50;
    private final static int SPD=1;
    private int movingMode;
    private final static int MODE_RIGHT=0,MODE_LEFT=1;
    private int cnt;
    private final static int MAX_CNT=2;
    private boolean sumi;
    private int svY;
    private int sb;
    EveUsagi(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	setPaintPos();
	// NY/6 lifts the picture 8 pixels; this is repeated after every setPaintPos because that call
	// recomputes painty.
	painty-=NY/6;
	sumi=false;
	if(!main.getFlg(Game.FLG_START_RACE)) CounterTable=0;
    }
    public void update(){
	super.update();
	if(enabled){
	    if(!sumi && (!main.getFlg(Game.FLG_START_RACE) || main.getFlg(Game.FLG_GET_HATA))
	       && main.player.modeNormal()
	       && main.player.atariHantei(this))
	    {
		main.adv.start(Adventure.SCENE_USAGI,this,this);
		sumi=true;
	    }
	    setPaintPos();
	    painty-=NY/6;
	}
    }
    public void initAdv(int code){
	sb=code;
	switch(sb){
	    case 0:
		CounterTable=2;
		Yspeed=-SPD*18;
		svY=y;
		break;
	    case 1:
		Yspeed=SPD*18;
		break;
	}
    }
    /**
     * Calls update, then reports true once the motion for the current code has finished.
     */
    public boolean updateAdvOrg(){
	update();
	switch(sb){
	    case 0:
		if (y<-NY){
		    Yspeed=0;
		    return true;
		}
		break;
	    case 1:
		if(y>svY){
		    y=svY;
		    setPaintPos();
		    painty-=NY/6;
		    CounterTable=0;
		    Yspeed=0;
		    return true;
		}
		break;
	}
	return false;
    }
    public void endScene(int code){
	switch (code){
	    case Adventure.SCENE_USAGI:
		if(main.getFlg(Game.FLG_START_RACE)){
		    if(main.getFlg(Game.FLG_GET_HATA)){
			// Clearing both flags means another race needs scene 8 or 12 again.
			main.setFlg(Game.FLG_GET_HATA,false);
			main.setFlg(Game.FLG_START_RACE,false);
			// The random term adds 1 to 9 ms on top of the counted time.
			long ms=main.svTimeRace*main.WAIT_TIME+(int)(Math.random()*9)+1;
			// The remainder takes three digits: 19005 ms reads as "19秒005".
			main.adv.setSerifOrg((int)(ms/1000)+"秒"+String.format("%03d",ms%1000)+"！",1);
			if(ms<Adventure.CLEAR_TIME) main.adv.start(9,this,this);
			else main.adv.start(10,this,this);
		    }
		}else if(main.getFlg(Game.FLG_WIN_RACE)){
		    if(main.getFlg(Game.FLG_END_BOSS)) main.adv.start(13,this,this);
		    else main.adv.start(11,this,this);
		}else if(main.getFlg(Game.FLG_MET_USAGI)){
		    main.adv.start(12,this,this);
		}else{
		    main.setFlg(Game.FLG_MET_USAGI,true);
		    main.adv.start(7,this,this);
		}
		break;
	    case 8:case 12:
		main.svTimeRace=0;
		main.setFlg(Game.FLG_START_RACE,true);
		break;
	    case 9:
		main.setFlg(Game.FLG_WIN_RACE,true);
		Point2d p=main.floor.henkanF2W(6,3);
		main.floor.setFloorChar(p.x,p.y,Floor.MAS_SPACE);
		main.soundPlay(0);
		break;
	}
    }
}
