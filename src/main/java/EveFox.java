/*
 * A fox that starts a dialogue the first time the player, in normal mode, touches it, then chains
 * follow-up scenes from endScene by game flags and choices. After the boss a results sequence
 * runs: kbnSeiseki picks the clear or the final record, scenes 58 to 61 each load one figure into
 * the text and start the next, and finalResult and advice close it.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveFox extends IWorldChar implements EveListener {
    private final static int NX=24,NY=27;
    private final static int NX2=NX/2,NY2=NY/2;
    /**
     * Set on the first touch and cleared only by init, so the fox starts its scene once per init.
     */
    private boolean sumi;
    /**
     * 0 for the clear record, 1 for the final record; read by scenes 58 to 66.
     */
    private int kbnSeiseki;
    public EveFox(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	setPaintPos();
	sumi=false;
    }
    protected void setPaintPos(){
	super.setPaintPos();
	painty-=4;
    }
    public void update(){
	super.update();
	if(enabled){
	    CounterTable=0;
	    if(!sumi && main.player.modeNormal() && main.player.atariHantei(this)){
		sumi=true;
		main.adv.start(Adventure.SCENE_FOX,this,this);
	    }
	    setPaintPos();
	}
    }
    public void endScene(int code){
	switch (code){
	    case Adventure.SCENE_FOX:
		// Earlier tests win: with the warmer held and the ice not ended, scene 55 plays even if
		// FLG_SEE_KURAYAMI is also set.
		if(main.getFlg(Game.FLG_END_BOSS))  	main.adv.start(57,this,this);
		else if(!main.getFlg(Game.FLG_MET_FOX))  	main.adv.start(48,this,this);
		else if(main.getFlg(Game.FLG_GET_WARMER)&& !main.getFlg(Game.FLG_END_ICE)) main.adv.start(55,this,this);
		else if(main.getFlg(Game.FLG_GET_WARMER)&& !main.getFlg(Game.FLG_HOME_JANIS)) main.adv.start(56,this,this);
		else if(main.getFlg(Game.FLG_SEE_KURAYAMI)){
		    if(!main.getFlg(Game.FLG_GET_FUUSEN)) main.adv.start(50,this,this);
		    else if(!main.getFlg(Game.FLG_GET_CHOUCHIN)) main.adv.start(51,this,this);
		    else if(!main.getFlg(Game.FLG_GET_WARMER)) main.adv.start(53,this,this);
		    else main.adv.start(54,this,this);
		}
		else if(!main.getFlg(Game.FLG_SEE_KURAYAMI) && main.getFlg(Game.FLG_GET_AWA)) main.adv.start(52,this,this);
		else if(!main.getFlg(Game.FLG_GET_ZOURI))  	main.adv.start(49,this,this);
		else main.adv.start(54,this,this);
		break;
	    case 48:
		main.setFlg(Game.FLG_MET_FOX,true);
		break;
	    case 57:
		// Choice 0 loads strClearTime into text slot 2 and starts the clear record; any other
		// choice goes to the leaf check.
		if(main.adv.getSelected()==0){
		    
		    kbnSeiseki=0;
		    main.adv.setSerifOrg(main.strClearTime,2);
		    main.adv.start(58,this,this);
		}else{
		    finalResult();
		}
		break;
	    case 58:
		// Each step sets the text before starting the scene that shows it, so clearMiss 3 becomes
		// "3回" in slot 2.
		if(kbnSeiseki==0) main.adv.setSerifOrg(main.clearMiss+"回",2);
		else main.adv.setSerifOrg(main.finalMiss+"回",2);
		main.adv.start(59,this,this);
		break;
	    case 59:
		if(kbnSeiseki==0) main.adv.setSerifOrg(main.clearKill+"回",3);
		else main.adv.setSerifOrg(main.finalKill+"回",3);
		main.adv.start(60,this,this);
		break;
	    case 60:
		if(kbnSeiseki==0) main.adv.setSerifOrg(main.clearScore+"点",3);
		else main.adv.setSerifOrg(main.finalScore+"点",3);
		main.adv.start(61,this,this);
		break;
	    case 61:
		if(kbnSeiseki==0) main.adv.setSerifOrg(main.clearContinue+"回",3);
		else main.adv.setSerifOrg(main.finalContinue+"回",3);
		main.adv.start(62,this,this);
		break;
	    case 62:
		// A record already sent goes to 67; otherwise continues or save data lead to 65, and
		// neither leads to 66.
		if(kbnSeiseki==0){
		    if(main.getFlg(Game.FLG_SENDED_CLEAR)) main.adv.start(67,this,this);
		    else if(main.clearContinue>0 || main.isSaveData()) main.adv.start(65,this,this);
		    else main.adv.start(66,this,this);
		}else{
		    if(main.getFlg(Game.FLG_SENDED_FINAL)) main.adv.start(67,this,this);
		    else if(main.finalContinue>0 || main.isSaveData()) main.adv.start(65,this,this);
		    else main.adv.start(66,this,this);
		}
		break;
	    case 65:case 67:
		if(kbnSeiseki==0) finalResult();
		else advice();
		break;
	    case 66:
		main.setKbnSeiseki(kbnSeiseki,this);
		if(kbnSeiseki==0){
		    if(main.adv.getSelected()==0){
			if(main.getFlg(Game.FLG_END_NAME)) main.adv.start(69,this,this);
			else main.adv.start(68,this,this);
		    }
		    else finalResult();
		}else{
		    if(main.adv.getSelected()==0){
			if(main.getFlg(Game.FLG_END_NAME)) main.adv.start(69,this,this);
			else main.adv.start(68,this,this);
		    }
		    else advice();
		}
		break;
	    case 63:
		advice();
		break;
	    case 64:
		if(main.adv.getSelected()==0){
		    kbnSeiseki=1;
		    main.adv.setSerifOrg(main.strFinalTime,2);
		    main.adv.start(58,this,this);
		}else{
		    advice();
		}
		break;
	    case 68: case 69:
		main.startEntry();
		break;
	}
    }
    public void finalResult(){
	// gap counts leaves not collected: with 20 in total and 17 held it is 3, so "3まい" goes into
	// slot 2 and scene 63 plays; a gap of 0 leads to 64.
	int gap=main.getAllLeaf()-main.getLeaf();
	if(gap==0)	main.adv.start(64,this,this);
	else{
	    main.adv.setSerifOrg(gap+"まい",2);
	    main.adv.start(63,this,this);
	}
    }
    public void advice(){
	int gap=main.getAllLeaf()-main.getLeaf();
	// Priority is continues, then missing leaves, kills, misses, else 76; no continues, no gap and
	// two kills give 74.
	if(main.getSuuContinue()>0)	main.adv.start(72,this,this);
	else if(gap>0)main.adv.start(73,this,this);
	else if(main.getTotalKill()>0)	main.adv.start(74,this,this);
	else if(main.getTotalMiss()>0)	main.adv.start(75,this,this);
	else main.adv.start(76,this,this);
    }
}
