/*
 * An enemy that patrols left and right between minX and maxX, rises when the player comes within
 * 80 pixels horizontally, hovers while dropping a single reusable Ishi stone, then sinks and
 * resumes patrolling. init hooks its life into the life bar. On the first meeting it also starts a
 * conversation scene with this object as the callback. While that scene runs, updateAdvOrg drives
 * the opening rise and reports the step finished once stop mode is reached. endScene then sets the
 * met flag, and after that update runs the same mode machine. Life is mirrored into
 * main.svLifeBouzu so a later init restores it instead of refilling it.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**********************************************************
 * 左右に移動し、自キャラが近づくと上昇する。
 * 上で停止して石を落とし、下降して再び左右に移動する。
 **********************************************************/

public class EneBouzu extends IWorldChar implements EveListener{
	//画像アニメサイズ
	private static final int PNX = 10*16;	private static final int PNY = 9*12;
	/**
	 * Halves of the drawn size, used to centre the image on paintx/painty, for example 160 wide
	 * gives an offset of 80.
	 */
	private static final int PNX2 = PNX>>1;	private static final int PNY2 = PNY>>1;
	//実サイズ
	private static final int NX = 9*16;		private static final int NY = 9*12-16;
	private static final int NX2 = NX>>1;	private static final int NY2 = NY>>1;

	/** 動き**********************************************/
		//動きモード
		private int movingMode;
		/**
		 * Consecutive values 0 to 3 that updateSub switches on; each setMode method sets the
		 * speeds, cnt and animation frame together.
		 */
		private static final int MODE_NORMAL = 0;
		private static final int MODE_UP = MODE_NORMAL+1;
		private static final int MODE_DOWN = MODE_UP+1;
		private static final int MODE_STOP = MODE_DOWN+1;
		/**
		 * Frames left in UP, DOWN and STOP; updateSub decrements it once per frame and changes
		 * mode when it drops below zero, so cnt 50 lasts 51 frames.
		 */
		private int cnt;			//カウンタ
		private int minX,maxX;		//左右移動範囲
	/** 石落としのための石 **/
		private Ishi ishi;
	/** 体力 **/
		private static final int MAX_LIFE = 5;
		protected int life;
		private int cntBlink;			//敵点滅カウンタ
		private static final int MAX_CNT_BLINK = 20;	//敵点滅最大カウンタ

	//コンストラクタ
	EneBouzu(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		setModeUp();
		setPaintPos();
		minX = 152;		//この辺は適当で可
		// The right patrol limit comes from the floor width, for example a width of 800 gives 648.
		maxX = main.floor.getTableSizeWX()-72-80;
		life = MAX_LIFE;
		cntBlink = 0;
		//石を初期化
		ishi = (Ishi)(main.cm.getStartItem(Game.KIND_ISHI));
		// The one stone is fetched once and parked far off screen; shoot later only repositions it
		// when it is no longer enabled, so at most one is in play.
		ishi.init(-1000,-1000);
		ishi.start();
		//フラグが立っていれば体力バー処理なし
		if(main.getFlg(Game.FLG_END_BOSS))	return;
		if(main.getFlg(Game.FLG_WIN_BOUZU))	return;
		//体力バー表示
		main.lifeDispOn(MAX_LIFE);
		//会話
		if(!main.getFlg(Game.FLG_MET_BOUZU)){
			//自機を静止状態に
			if(!main.player.modeNormal())	main.player.toNormal();
			main.adv.start(Adventure.SCENE_UMIBOUZU,this,this);	//終了時にcallbackしてもらう
			//残りライフを保存
			main.svLifeBouzu = life;
			return;
		}
		//ライフを取得
		life = main.svLifeBouzu;
		main.setLife(life);
		return;
	}

	/** 動き制御セット***********************************/
		private void setModeStop(){
			Xspeed = 0;
			Yspeed = 0;
			cnt = 30;
			movingMode = MODE_STOP;
			CounterTable = 0;	//動いていないとき
		}
		private void setModeNormal(){
			// Patrol resumes heading toward the player's side.
			if(main.player.x<x){
				Xspeed = -2;
			}else{
				Xspeed = 2;
			}
			Yspeed = 0;
			movingMode = MODE_NORMAL;
			CounterTable = 0;	//動いていないとき
		}
		private void setModeDown(){
			Xspeed = 0;
			Yspeed = 2;
			cnt = 50;
			movingMode = MODE_DOWN;
			CounterTable = 0;	//動いていないとき
		}
		private void setModeUp(){
			Xspeed = 0;
			Yspeed = -2;
			cnt = 50;
			movingMode = MODE_UP;
			CounterTable = 0;	//動いていないとき
		}

	/** 敵独自動作***************************************/
		private void shoot(){
			//動いてる途中なら出さない
			if(ishi!=null && !ishi.isEnabled()){
				ishi.init(x,y);
				ishi.start();
			}
		}

	//スタート
	public void start(){
		if(main.getFlg(Game.FLG_END_BOSS))	return;
		super.start();
	}
	//更新
	public void update(){
		// Freezes the enemy once it is beaten, or before the first meeting while the player is not
		// in normal mode; after that it also waits while a scene is active.
		if(main.getFlg(Game.FLG_WIN_BOUZU) || !(main.getFlg(Game.FLG_MET_BOUZU) || main.player.modeNormal())){
			stop();		//動き停止
			return;
		}
		if(main.adv.isEnabled())	return;
		updateSub();
	}
	//更新メイン
	private void updateSub(){
		//基本座標セット
		super.update();
		//死んでるときはなにもしない
		if(!enabled)	return;
		/** 動き制御********************************************/
		switch(movingMode){
			case MODE_NORMAL:			//左右移動
				//x軸移動範囲チェック
				if(x<minX || x>maxX){
					x -= Xspeed;
					Xspeed = -Xspeed;
				}else{
					//自キャラが左右±８０ドット以内ならば上昇
					if(main.player.x>x-80 && main.player.x<x+80){
						setModeUp();
					}
				}
				break;
			case MODE_UP:				//上昇
				if((--cnt)<0)	setModeStop();
				break;
			case MODE_DOWN:				//下降
				if((--cnt)<0)	setModeNormal();
				break;
			case MODE_STOP:				//静止・石落とし
				shoot();
				if((--cnt)<0)	setModeDown();
				break;
		}
		//描画場所セット
		setPaintPos();
		//敵点滅
		if(cntBlink>0){
			if((--cntBlink)==0){
				show();		//点滅終了時は表示
				return;
			}
			setVisible((cntBlink&1)==0);
		}
		return;
	}

	/** エヴェントイベント中更新処理**********/
	//エヴェントイベント中更新処理
	public void updateAdv(){
		/** イベント処理***************************/
		//描画場所セット
		setPaintPos();
	}
	//エヴェント中イベントの最初に１回だけ行う関数
	public void initAdv(int advNo){/*なし*/}
	//エヴェントイベント中に行う通行処理
	public boolean updateAdvOrg(){
		//動き
		updateSub();
		//終わったかどうか判定
		if(movingMode==MODE_STOP){
			//石落とし停止
			ishi.stop();
			return true;
		}
		return false;
	}

	//敵描画
	public void paint(Graphics g1){
		if(!visible||paintnx==0) return;			//表示されていなければ処理しない
		if(!checkPaintClip()) return;					//画面来なければ行わない
		g1.drawImage(image[TableImage[CounterTable]],paintx-PNX2,painty-PNY2,PNX,PNY,applet);
		return;
	}

	//自キャラとの当たり判定
	public boolean atariHantei(Char Ch1){
		//敵が点滅中か、点滅再開したばかりの場合はあたり判定なし
		if(cntBlink!=0)	return false;
		//敵点滅中でなければあたり判定
		if(super.atariHantei(Ch1))	return true;
		return false;
	}

	//自キャラモード時にとられる行動
	protected void die(){
		//体力を１減らす
		life--;
		main.setLife(life);
		//残りライフを保存
		main.svLifeBouzu = life;
		//残りライフが０以下の時は消滅
		if(life<=0){
			stop();
			//床キャラセット
			main.floor.setFloorChar(x,main.floor.getTableSizeWY()-16*9-18,Floor.MAS_AWA);
			//フラグセット
			main.setFlg(Game.FLG_WIN_BOUZU,true);
			return;
		}
		//敵点滅開始
		cntBlink = MAX_CNT_BLINK;
	}

	//吹き出しの高さ
	public int getFukiNy(){
		return	-138;
	}
	/** コールバック関数********************************/
	public void endScene(int key){
		// The key is ignored; setting the met flag is what lets update proceed.
		main.setFlg(Game.FLG_MET_BOUZU,true);
	}
}
