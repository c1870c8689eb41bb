/*
 * A follower that, once FLG_CATCH_JANIS is set, replays the player's picture and position from SUU
 * frames earlier through fromPonta. While not caught, it settles on the floor and starts
 * SCENE_JANIS or SCENE_END_JANI when touched, and endScene then sets flags or ends the game. Its
 * Fukidashi is updated and placed from update every frame.
 */
import java.applet.Applet;
import java.awt.Image;

/**
 * まいごの犬ジャニス。main.stgJanis のステージで待っていて、さわるとシーン17のあと
 * 主人公の少し前（SUU フレーム前）の絵と位置をたどってついてくる
 */
public class Janis extends IWorldChar implements EveListener {
    private final static int NX=16,NY=32;
    private final static int SUU=8;
    private Fukidashi fuki;
    // 主人公の足あと（絵・位置）の輪
    private int[] svT=new int[SUU],svX=new int[SUU],svY=new int[SUU];
    private int ix;
    public Janis(Image[] image,int[] table,int[] wait,Applet owner,Fukidashi fuki){
	super(image,table,wait,NX,NY,owner);
	this.fuki=fuki;
	fuki.sizeToge(8);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	// 右向きで止まる。ついてくるときは足あとを消す
	CounterTable=5;
	CounterWait=0;
	// Every slot gets this spot and picture 5, so the first SUU frames of following replay it.
	ashiato(px,py);
	setPaintPos();
    }
    private void ashiato(int px,int py){
	for(int k=0;k<SUU;k++){
	    svT[k]=CounterTable;
	    svX[k]=px;
	    svY[k]=py;
	}
    }
    // ついてくるときか、待っているステージでだけ動く
    public void start(){
	if(isCatched() || main.stage==main.stgJanis) super.start();
    }
    public void update(){
	boolean matsu=!isCatched();
	// 待つあいだは床まで落ちる
	if(matsu) Yspeed=chakuchiCheck(2)?0:6;
	super.update();
	if(matsu){
	    shoutotsuCheck();
	    if(!main.adv.isEnabled() && main.player.modeNormal() && main.player.atariHantei(this)){
		if(!main.getFlg(Game.FLG_HOME_JANIS)) main.adv.start(Adventure.SCENE_JANIS,this,this);
		else if(main.getFlg(Game.FLG_END_BOSS) && !main.getFlg(Game.FLG_END_JANI))
		    main.adv.start(Adventure.SCENE_END_JANI,this,this);
	    }
	}
	setPaintPos();
	fuki.update();
	fuki.setPos(paintx,painty,main.width,main.height+36,0,getFukiNy());
    }
    public void endScene(int code){
	if(code==Adventure.SCENE_JANIS){
	    main.setFlg(Game.FLG_MET_JANIS,true);
	    main.setFlg(Game.FLG_CATCH_JANIS,true);
	    ashiato(x,y);
	}else{
	    main.setFlg(Game.FLG_END_JANI,true);
	    main.endGame();
	}
    }
    // 主人公から毎フレーム。SUU フレーム前の絵と位置になる
    public void fromPonta(int frame,int px,int py){
	if(!enabled || !isCatched()) return;
	// Reads the oldest slot and then overwrites it with the newest, so each frame shows what was
	// stored SUU frames before: the position from frame n appears at frame n+8.
	CounterTable=svT[ix];
	// CounterWait 0 stops update from advancing the table, so the picture comes only from the
	// stored frame.
	CounterWait=0;
	x=svX[ix];
	y=svY[ix];
	svT[ix]=frame;
	svX[ix]=px;
	svY[ix]=py;
	ix=(ix+1)%SUU;
	setPaintPos();
    }
    public boolean isCatched(){
	return main.getFlg(Game.FLG_CATCH_JANIS);
    }
    public boolean isAdv(){
	int s=main.adv.getSceneNo();
	return main.adv.isEnabled() && (s==Adventure.SCENE_JANIS || s==Adventure.SCENE_END_JANI);
    }
    public void setFukiMsg(String as1st,String as2nd,String as3rd,String as4th,int at){
	fuki.init(x,y,main.halfWidth,Game.bigFm.getHeight()<<1,as1st,true);
	fuki.addLine(as2nd);
	// as2nd is always added; only the third and fourth lines may be null.
	if(as3rd!=null) fuki.addLine(as3rd);
	if(as4th!=null) fuki.addLine(as4th);
	fuki.start(at);
    }
    // ドアが開いた：手をつないで主人公のそばに来る
    public void tsukamaru(){
	x=main.player.getX();
	y=main.player.getY();
	ashiato(x,y);
    }
    // 家（ステージ37）に着いた：ここで待つ
    public void hanareru(){
	main.setFlg(Game.FLG_CATCH_JANIS,false);
	main.stgJanis=37;
    }
}
