/*
 * An ice spot whose touch effect depends on the stage: on stage 41 it pushes the player one square
 * right and turns MAS_TO_WATER tiles breakable, and on stage 40 it repeats an alert until the
 * first choice is taken. On other stages it reacts once per init. Scene 15 removes the ice here
 * and in stage 22's data, sets that stage's water tiles and sets FLG_END_ICE.
 */
import java.applet.Applet;

public class EveIce extends WorldChar implements EveListener {
    private final static int NX=32,NY=32;
    private boolean sumi;
    public EveIce(Applet owner){
	super(owner,NX,NY);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	sumi=false;
    }
    public void update(){
	super.update();
	if(enabled){
	    if(main.stage==41){
		if(!sumi && main.player.atariHantei(this)&&	!main.getFlg(Game.FLG_END_BOSS))
		{
		    main.player.setX(main.player.getX()+Floor.SIZE_MAS);
		    main.floor.changeFloorChar(Floor.MAS_TO_WATER,Floor.MAS_BRAKABLE);
		    return;
		}
	    }else if(main.stage==40){
		if(!sumi && main.player.atariHantei(this)&&	!main.getFlg(Game.FLG_END_BOSS))
		{
		    main.adv.start(Adventure.SCENE_ALERT,this,this);
		    return;
		}
	    }else{
		// sumi is set before the flag check, so the scene or the bubble happens at most once per
		// init.
		if(!sumi && main.player.modeNormal() && main.player.atariHantei(this) && !main.getFlg(Game.FLG_END_ICE)){
		    sumi=true;
		    if(main.getFlg(Game.FLG_MET_ICE)&&main.getFlg(Game.FLG_GET_WARMER)){
			main.adv.start(Adventure.SCENE_ICE,this,this);
		    }else{
			main.player.setFukiMsg("","この下に",
					       "こおりがあるたぬ",null,100);
		    }
		}
	    }
	}
    }
    public void endScene(int code){
	switch (code){
	    case Adventure.SCENE_ICE:
		if(main.adv.getSelected()==0) main.adv.start(15,this,this);
		break;
	    case 15:
		main.soundPlay(0);
		main.floor.changeFloorChar(Floor.MAS_FROM_ICE,Floor.MAS_SPACE);
		main.floor.changeFloorChar(main.stageData.getStage(22),Floor.MAS_FROM_ICE,Floor.MAS_SPACE);
		main.floor.changeFloorChar(main.stageData.getStage(22),Floor.MAS_TO_WATER,Floor.MAS_MIZU);
		main.setFlg(Game.FLG_END_ICE,true);
		main.adv.start(16,this,this);
		break;
	    case Adventure.SCENE_ALERT:
		if(main.adv.getSelected()==0) sumi=true;
		break;
	}
    }

    protected void die(){
	stop();
    }
}
