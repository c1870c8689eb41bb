/*
 * An enemy that falls, then walks along its ledge. It turns at edges, at walls, and when it
 * touches the player while he is in the isZizou state. When level with a normal player it faces
 * him, waits 21 frames, then springs up at speed 8 and falls again. The walking speed is kept in
 * svXspeed through the wait and the fall, so walking resumes in the same direction after landing.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * 土偶
 * 1.落下
 * 2.着地すると左右に歩き、足場の端や衝突で反転
 * 3.自機と同じ高さなら自機の方を向いて待機後、跳ね上がる
 **********************************************************/

public class EneTsuchi extends IWorldChar{
	//画像・実サイズ
	protected static final int NX = 24;		protected static final int NY = 28;
	protected static final int SPEED_X = 2;	protected static final int SPEED_Y = 8;
	//歩きスピードは後で復活できるよう保存
	protected int svXspeed;
	//移動モード
	protected int movingMode;
	protected static final int MODE_RAKKA = 1,MODE_CHAKUCHI = 3,MODE_READY = 4;
	//待機モード時のカウンタ
	private int ctrReady;						//待機モードの継続
	private static final int MAX_CTR_READY = 20;


	//コンストラクタ
	EneTsuchi(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		//歩く場合のスピード調整。但し新規の場合は絶対左
		svXspeed = -SPEED_X;
		//動きセット
		Xspeed = svXspeed;
		setMuki();
		// initRakka zeroes Xspeed, and the line after replaces its upward speed with 1, so a new
		// spawn drops straight down facing left.
		initRakka();
		Yspeed = 1;
		setPaintPos();
	}

	/** 独自処理関数はじめ************************************/
	//状態セット・歩く
	protected void initChakuchi(){
		//歩くと決まったのでＸ移動調整
		Xspeed = svXspeed;
		Yspeed = 0;
		setMuki();
		movingMode = MODE_CHAKUCHI;
	}
	//状態セット・待機
	protected void initReady(){
		svXspeed = Xspeed;
		Xspeed = 0;
		Yspeed = 0;
		movingMode = MODE_READY;
		ctrReady = MAX_CTR_READY;
		CounterWait = MAX_CTR_READY;
	}
	//状態セット・跳ね上がって落下
	protected void initRakka(){
		Xspeed = 0;
		Yspeed = -SPEED_Y;
		movingMode = MODE_RAKKA;
	}
	//移動モード時、向き調整（Xspeedで向き変更）
	protected void setMuki(){
		if(Xspeed>0){
			CounterTable = 4;
			return;
		}
		CounterTable = 1;
		return;
	}


	public void start(){
		//フラグが立っていれば開始しない
		if(main.getFlg(Game.FLG_END_BOSS)){
			return;
		}
		super.start();
	}
	public void update(){
		//基本座標セット
		super.update();
		//死んでるときはなにもしない
		if(!enabled)	return;
		//動き中の処理
		switch(movingMode){
			case MODE_RAKKA:
				//自機当たり判定・当たった場合→Ｙ軸反転
				if(main.player.isZizou() && main.player.atariHantei(this)){
					y -= Yspeed;
					Yspeed = -Yspeed;
					break;
				}
				//衝突チェック
				shoutotsuCheck();
				//衝突した場合→着地して歩く
				if(flgShoutotsu){
					// Any collision while falling counts as landing and restores the saved walking
					// speed.
					initChakuchi();
				//落下加速（最高速まで）
				}else{
					if(Yspeed<SPEED_Y) Yspeed++;
				}
				break;
			case MODE_READY:
				//待機カウンタが切れたら落下モードへ
				ctrReady--;
				if(ctrReady<0){
					initRakka();
				}
				break;
			case MODE_CHAKUCHI:
				//自機当たり判定・当たった場合→Ｘ軸反転
				if(main.player.isZizou() && main.player.atariHantei(this)){
					x -= Xspeed;
					Xspeed = -Xspeed;
					//向きもかえる
					setMuki();
					break;
				}
				//衝突チェック
				shoutotsuCheck();
				//衝突した場合→反転
				if(flgShoutotsu){
					x -= Xspeed;
					Xspeed = -Xspeed;
					setMuki();
					break;
				}
				//下に足場がないフラグ
				boolean noFloor = false;
				int ret;
				//向きで調べる位置をかえる
				if(Xspeed>0)		ret = main.floor.getCheckKabeUnder(x+(nx>>1),y+(ny>>1)+1,1);
				else	ret = main.floor.getCheckKabeUnder(x-(nx>>1),y+(ny>>1)+1,1);
				//足場がない場合
				if(ret==-1)		noFloor = true;
				//移動方向反転
				if(noFloor){
					x -= Xspeed;
					Xspeed = -Xspeed;
					setMuki();
					break;
				}
				//自機と同じ高さにいるか
				boolean sameHeight = false;
				// The offsets line the two feet up; an exact match is needed, so a one-pixel
				// difference does not count.
				if(y+14==main.player.y+16 && !main.player.isZizou())		sameHeight = true;
				if(sameHeight){
					//自機に背を向けていれば反転
					if((Xspeed>0 && main.player.x<x) || (Xspeed<0 && main.player.x>x) ){
						x -= Xspeed;
						Xspeed = -Xspeed;
						setMuki();
					}
					initReady();
				}
		}
		//描画場所セット
		setPaintPos();
		return;
	}

}
