/*
 * An event character that starts scene SCENE_ANKOU the first time the player touches it in normal
 * mode after each init. In endScene it chains to scene 1, 3, 4 or 2, chosen from the game flags.
 * Scenes 1 and 3 set flags when they end, and scene 3 also sets item 5.
 */
import java.applet.Applet;
import java.awt.Image;

/**
 * アンコウ。さわるとシーン0、そのあと endScene でフラグに合わせて会話をつなぐ
 */
public class EveAnkou extends IWorldChar implements EveListener {
    private boolean sumi;
    public EveAnkou(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,36,36,owner);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	setPaintPos();
	sumi=false;
    }
    public void update(){
	super.update();
	if(enabled){
	    // init ごとに１回だけ
	    if(!sumi && main.player.modeNormal() && main.player.atariHantei(this)){
		sumi=true;
		main.adv.start(Adventure.SCENE_ANKOU,this,this);
	    }
	    setPaintPos();
	}
    }
    public void endScene(int code){
	switch (code){
	    case Adventure.SCENE_ANKOU:
		// The flags are checked in order: before FLG_MET_ANKOU is set the chain goes to scene 1,
		// so later talks fall through to 3, 4 or 2.
		if(!main.getFlg(Game.FLG_MET_ANKOU)) main.adv.start(1,this,this);
		else if(main.getFlg(Game.FLG_SEE_KURAYAMI) && !main.getFlg(Game.FLG_GET_CHOUCHIN)) main.adv.start(3,this,this);
		else if(main.getFlg(Game.FLG_END_BOSS)) main.adv.start(4,this,this);
		else main.adv.start(2,this,this);
		break;
	    case 1:
		main.setFlg(Game.FLG_MET_ANKOU,true);
		break;
	    case 3:
		// ちょうちんをもらう
		main.setFlg(Game.FLG_GET_CHOUCHIN,true);
		main.setItem(5,true);
		break;
	}
    }
}
