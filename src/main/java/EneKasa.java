/*
 * An enemy that falls, waits after landing and then hops toward the player. movingMode switches
 * between MODE_RAKKA, where Yspeed grows toward SPEED_Y, and MODE_READY, where ctrReady counts
 * down to the next hop; setTable picks the matching animation pair.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * からかさおばけ
 * 着地して少し待ち、自機の方へ跳ねる。くり返し
 **********************************************************/

public class EneKasa extends IWorldChar{
	//実サイズ
	protected static final int NX = 28;		protected static final int NY = 36;
	protected static final int SPEED_X = 2;	protected static final int SPEED_JUMP = -10;
	//傘なのでゆっくり落ちる
	protected static final int SPEED_Y = 4;
	//移動モード
	protected int movingMode;
	protected static final int MODE_RAKKA = 1,MODE_READY = 4;
	//待機カウンタ
	private int ctrReady;
	private static final int MAX_CTR_READY = 20;

	//コンストラクタ
	EneKasa(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		//まずは落ちてくる
		Yspeed = 1;
		movingMode = MODE_RAKKA;
		setTable(2);
		setPaintPos();
	}
	//表の位置（0:立ち 2:空中 4:回転）
	private void setTable(int no){
		// Pairs share no/2, so with CounterTable 3 a call to setTable(2) compares 1 with 1 and
		// leaves the running animation alone instead of restarting it every frame.
		if(CounterTable/2==no/2)	return;
		CounterTable = no;
		CounterWait = TableWait[no];
	}
	public void start(){
		//フラグが立っていれば開始しない
		if(main.getFlg(Game.FLG_END_BOSS))	return;
		super.start();
	}
	public void update(){
		super.update();
		if(!enabled)	return;
		switch(movingMode){
			case MODE_READY:
				//待ってから自機の方へジャンプ
				if(--ctrReady<0){
					Xspeed = main.player.x<x ? -SPEED_X : SPEED_X;
					Yspeed = SPEED_JUMP;
					movingMode = MODE_RAKKA;
				}
				break;
			case MODE_RAKKA:
				shoutotsuCheck();
				if(flgShoutotsu){
					//着地
					if(Yspeed>=0 && chakuchiCheck(2)){
						Xspeed = 0;
						Yspeed = 0;
						ctrReady = MAX_CTR_READY;
						movingMode = MODE_READY;
						setTable(0);
						break;
					}
					//壁や天井ならまっすぐ落ちる
					Xspeed = 0;
				}
				// After a hop at -10, this takes 14 frames to reach the cap of 4.
				if(Yspeed<SPEED_Y)	Yspeed++;
				//上昇中は回転
				setTable(Yspeed<0 ? 4 : 2);
				break;
		}
		setPaintPos();
	}
}
