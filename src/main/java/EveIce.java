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
		if(!sumi && main.player.atariHantei(this)&&	!main.getFlg(26))
		{
		    // While flag 26 is off, touching this on stage 41 pushes the player 36 px right and
		    // changes a floor tile on every frame of contact, because sumi is never set here.
		    main.player.setX(main.player.getX()+36);
		    main.floor.changeFloorChar((byte)20,(byte)14);
		    return;
		}
	    }else if(main.stage==40){
		if(!sumi && main.player.atariHantei(this)&&	!main.getFlg(26))
		{
		    // On stage 40 the scene repeats on each contact until option 0 is chosen.
		    main.adv.start(44,this,this);
		    return;
		}
	    }else{
		if(!sumi && main.player.modeNormal() && main.player.atariHantei(this) && !main.getFlg(17)){
		    sumi=true;
		    if(main.getFlg(18)&&main.getFlg(11)){
			main.adv.start(14,this,this);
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
	    case 14:
		if(main.adv.getSelected()==0) main.adv.start(15,this,this);
		break;
	    case 15:
		main.soundPlay(0);
		// Both the current floor and the stored data of stage 22 are changed.
		main.floor.changeFloorChar((byte)21,(byte)0);
		main.floor.changeFloorChar(main.stageData.getStage(22),(byte)21,(byte)0);
		main.floor.changeFloorChar(main.stageData.getStage(22),(byte)20,(byte)5);
		main.setFlg(17,true);
		main.adv.start(16,this,this);
		break;
	    case 44:
		if(main.adv.getSelected()==0) sumi=true;
		break;
	}
    }

    protected void die(){
	stop();
    }
}
