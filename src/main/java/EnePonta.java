/*
 * An enemy that repeatedly picks a random target point on the floor, steers toward it through
 * falling, walking and jumping, and drops an Ishi stone when its countdown runs out. updateMove
 * runs every frame before the mode switch and sets mx and my to -1, 0 or 1. The switch over
 * movingMode (1 falling, 2 rising, 3 landed) turns those into speeds, with wall and ceiling
 * handling in updateSub. Facing frames are 0-3 and 10-11 for left, 5-8 and 13-14 for right. Each
 * death decrements main.svSuuNise, and the one that brings it to zero spawns the boss.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * EnePontaは、ランダムな目的地へ移動し、石を落とす。
 * 命は１つ
 **********************************************************/

public class EnePonta extends IWorldChar{
	//サイズ
	private static final int NX = 16;	private static final int NY = 32;
	private static final int NX2 = NX>>1;	private static final int NY2 = NY>>1;
	//向いている向き（0：左,1：右）
	private int muki;
	//移動モード
	protected int movingMode;
	protected int mx,my;		//移動方向。目的地に着くと移動終了
	protected int dx,dy;		//目的地
	protected int cntD;

	//コンストラクタ
	public EnePonta(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	//拡張コンストラクタ（外部が指定したサイズで初期化）
	public EnePonta(Image[] pImage,int[] tblImage,int[] tblWait,int nx,int ny,Applet pApplet){
		super(pImage,tblImage,tblWait,nx,ny,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		movingMode = 1;		//まずはおちてくる
		SetWidthHeight();

		//描画高さ調整
		paintny = paintny+((paintny-ny)>>1);
		CounterTable = 13;
		CounterWait = 1;
		muki = 1;
		//画像調整
		setPaintPos();
		cntD = 0;
		// With cntD 0 the decrement gives -1, so the first call picks a target without dropping a
		// stone.
		updateMove();
	}

	//石を出す
	protected void shoot(){
		Ishi sh = (Ishi)(main.cm.getStartItem(Game.KIND_ISHI));
		if(sh!=null){
			sh.init(x,y);
			sh.start();
		}
	}

	//タイミングを計る
	protected void updateMove(){
		//目的地に着いたなら０に
		if(((mx>0&&x>=dx) || (mx<0&&x<=dx) || (mx==0)) && ((my>0&&y>=dy) || (my<0&&y<=dy) || (my==0))){
			cntD = 0;
		}
		//カウント中
		if((--cntD)>0)	return;

		//カウント終了の瞬間は石を出す
		if(cntD==0){
			shoot();
		}

		//新しい目的タイミング計算
		cntD = (int)(Math.random()*100)+20;
		//新しい目的地セット
		dx = (int)(Math.random()*main.floor.getTableSizeWX());
		dy = (int)(Math.random()*main.floor.getTableSizeWY());
		//目的地により横移動方向セット
		if(x>dx){
			mx = -1;	setMuki(3);
		}else if(x<dx){
			mx = 1;		setMuki(1);
		}else{
			mx = 0;
		}
		//目的地により縦移動方向セット
		if(y>dy){
			// The vertical choice runs after the horizontal one, so whenever y differs it decides
			// the facing: up faces left, down faces right.
			my = -1;	setMuki(3);
		}else if(y<dy){
			my = 1;		setMuki(1);
		}else{
			my = 0;
		}
	}

	public void update(){
		//基本座標セット
		super.update();
		//死んでるときはなにもしない
		if(!enabled)	return;
		//タイミングを調べ移動方向などを変更
		updateMove();
		/** モード取得後、処理分け*********/
		switch(movingMode){
			case 1:		//落下中
				//衝突確認
				updateSub();
				//着地した場合
				if(flgShoutotsu && chakuchiCheck(2)){
					Yspeed = 0;
					movingMode = 3;
					if(muki==0){
						CounterTable = 0;
						CounterWait = 1;
					}else{
						CounterTable = 5;
						CounterWait = 1;
					}
					break;
				}
				//画像調整
				updateXspeed(mx);
				updateYspeed(my);
				break;
			case 2:		//上昇中
				//衝突確認
				updateSub();
				//アニメーション
				if (CounterWait>0) CounterWait++;
				// Rising ends when the target is no longer above, or when updateSub zeroed Yspeed
				// at a ceiling.
				if (my>=0 || Yspeed==0){	//上昇終了
					Yspeed = 0;
					movingMode = 1;
					break;
				}
				//画像調整
				updateXspeed(mx);
				updateYspeed(my);
				break;
			case 3:	//着地中
				//衝突確認
				updateSub();
				//床種別リセット
				main.floor.nowMasKind = -1;
				//足場のないところに移動したか？
				if(!(chakuchiCheck(2) && (flgShoutotsu || my<=0 || !main.floor.checkMasKindFloor(main.floor.nowMasKind)))){
					//落下
					movingMode = 1;
					//画像調整
					setJumpImage();
					break;
				}

				//上空へ目的がないなら設定されているところに移動
				if(my>=0){
					updateXspeed(mx);
					break;
				}
				//上昇するための用意
				Yspeed = -Player.SPEED_JUMP[1];
				movingMode = 2;
				//画像調整
				setJumpImage();
				break;
		}
		//描画場所セット
		setPaintPos();
	}

	protected void updateSub(){
		shoutotsuCheck();//衝突チェック
		//上昇中に天井なら停止
		if (Yspeed<0 && chakuchiCheck(0)) Yspeed = 0;
		//壁に当たった場合を考慮
		if (Xspeed>0 && chakuchiCheck(1)){
			Xspeed = 0;		//右に行っていた場合で、しかも壁あった場合
		}else if (Xspeed<0 && chakuchiCheck(3)){
			Xspeed = 0;		//左に行っていた場合で、しかも壁あった場合
		}
	}

	private void setJumpImage(){
		if(muki==0){
			CounterTable = 10;
			CounterWait = 1;
		}else{
			CounterTable = 13;
			CounterWait = 1;
		}
	}
	//向き変更（1：右,3：左）
	public void setMuki(int dir){
		if(dir==1){
			muki = 1;
			//左向きなら
			if(CounterTable>=0 && CounterTable<=3){
				CounterTable = 5;
				CounterWait = 1;
			}else if(CounterTable>=10 && CounterTable<=11){
				CounterTable = 13;
				CounterWait = 1;
			}
		}else{
			//左向き
			if(dir==3){
				muki = 0;
				//右向きなら
				if(CounterTable>=5 && CounterTable<=8){
					CounterTable = 0;
					CounterWait = 1;
				}else if(CounterTable>=13 && CounterTable<=14){
					CounterTable = 10;
					CounterWait = 1;
				}
			}
		}
	}

	protected void updateXspeed(int dir){
		if(dir>0){
			muki = 1;
			//画像調整
			if(Xspeed>=0 && (Xspeed<8)) Xspeed++;
			setMuki(1);
		}else if(dir<0){
			muki = 0;
			//画像調整
			if(Xspeed<=0 && Xspeed>-8) Xspeed--;
			setMuki(3);
		}else{
			if(Xspeed>0) Xspeed--;
			else if (Xspeed<0) Xspeed++;
			if(CounterWait>0 && CounterTable<=8) CounterWait++;
		}

	}

	protected void updateYspeed(int dir){
		if(dir<0){
			// Heading up caps the gain at 2, so a fall is slowed, for example -5 climbs one step
			// per frame to 2; otherwise it accelerates up to 16.
			if(Yspeed<2)		Yspeed++;
			else						Yspeed = 2;
		}else{
			if(Yspeed<16)	Yspeed++;
			if (CounterWait>0) CounterWait++;
		}
	}

	protected void die(){
		stop();
		//残ＮＩＳＥ数-1
		main.svSuuNise--;
		//まだ残っている場合は何もしない
		if(main.svSuuNise>0)	return;
		//残りがなければボス出現
		EneBoss bo = (EneBoss)(main.cm.getStartItem(Game.KIND_BOSS));
		if(bo!=null){
			bo.init(54,270);
			bo.start();
		}
	}
}
