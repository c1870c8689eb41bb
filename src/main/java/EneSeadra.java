/*
 * An enemy that hops after the player. Every eighth frame it turns toward the player when he is
 * more than 20 pixels away. While falling, on those same frames, it jumps if the player is at or
 * above its height. A jump starts at vertical speed -6, gains 1 every second frame and returns to
 * falling once past 1. A collision undoes the frame's move, then starts a new jump if it is
 * standing or reverses it horizontally otherwise.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * 自キャラを追って跳ねる敵
 **********************************************************/

public class EneSeadra extends IWorldChar{
	//画像・実サイズ
	protected static final int NX = 20;				protected static final int NY = 26;
	protected static final int SPEED_MAX = -6;
	private int speedYspeed;			//ジャンプ時の縦速度
	//向いている向き
	private int muki;
	private static final int MUKI_HIDARI = 0,MUKI_MIGI = 1;
	//移動モード
	protected int movingMode;
	protected static final int MODE_RAKKA = 1,MODE_JUMP = 2;
	private int cntWait;

	//コンストラクタ
	EneSeadra(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		muki = MUKI_HIDARI;
		CounterTable = 0;
		movingMode = MODE_RAKKA;		//まずはおちてくる
		setPaintPos();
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

		if((cntWait%8)==0){
			if(main.player.x<=x-20){
				muki = MUKI_HIDARI;
				Xspeed = -1;
			}else if(main.player.x>=x+20){
				muki = MUKI_MIGI;
				Xspeed = 1;
			}
		}
		// Frame is facing times four, plus 2 while jumping.
		CounterTable = muki<<2;
		cntWait++;

		switch(movingMode){
			case MODE_RAKKA:
				Yspeed = 1;
				//自キャラが上にいればジャンプ
				if((cntWait%8)==0&&main.player.y<=y){
					movingMode = MODE_JUMP;
					speedYspeed = SPEED_MAX;
				}
				break;
			case MODE_JUMP:
				CounterTable += 2;
				Yspeed = speedYspeed;
				//だんだん落下
				if((cntWait%2)==0)	speedYspeed++;
				// From -6 it takes eight increments, about 16 frames, to pass 1.
				if(speedYspeed>1)	movingMode = MODE_RAKKA;
				break;
		}
		//衝突チェック
		shoutotsuCheck();
		//衝突した場合は位置を戻す
		if(flgShoutotsu){
			x -= Xspeed;
			y -= Yspeed;
			//着地している場合
			if(chakuchiCheck(2)){
				//ジャンプ開始
				movingMode = MODE_JUMP;
				speedYspeed = SPEED_MAX;
			}else{
				//横向き反転
				Xspeed = -Xspeed;
			}
		}
		//描画場所セット
		setPaintPos();
		return;
	}
	/** 独自処理関数はじめ************************************/
	//ジャンプ開始
	private void startJump(){
		movingMode = MODE_JUMP;
		speedYspeed = SPEED_MAX;
		return;
	}
	//落下開始
	private void startRakka(){
		movingMode = MODE_RAKKA;
		return;
	}
}
