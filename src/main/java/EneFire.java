/*
 * A large fire enemy that moves diagonally inside a rectangle, bouncing off the side edges; on
 * reaching the top or bottom edge it pauses. Each frame of the pause it spawns up to eight Fire
 * projectiles, then it resumes with its vertical direction reversed. Eight flame characters
 * supplied by the caller are started in init, moved with the body in setPaintPos, updated in
 * updateSub and drawn beneath the body. Life goes to the life bar and to main.svLifeFire: the
 * first init stores full life, and later inits restore the stored value. Defeat places a floor
 * item and sets the win flag, after which update only stops it.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/**********************************************************
 * 火で出来た巨大なクラゲ
 **********************************************************/

public class EneFire extends IWorldChar{
	//体力・スピード
	private static final int MAX_LIFE = 5;
	private static final int SPD = 3;
	//画像アニメサイズ
	private static final int PNX = 96;			private static final int PNY = 96;
	private static final int PNX2 = PNX>>1;	private static final int PNY2 = PNY>>1;
	//実サイズ
	private static final int NX = 80;			private static final int NY = 80;
	private static final int NX2 = NX>>1;	private static final int NY2 = NY>>1;
	/** 動き**********************************************/
		//動きモード
		private int movingMode;
		private static final int MODE_NORMAL = 0;
		private static final int MODE_UP = MODE_NORMAL+1;
		private static final int MODE_DOWN = MODE_UP+1;
		private static final int MODE_STOP = MODE_DOWN+1;
		private int cnt;			//カウンタ
		private int minX,maxX;		//左右移動範囲
		private int minY,maxY;		//上下移動範囲
	/** 体力 **/
		protected int life;
		private int cntBlink;			//敵点滅カウンタ
		private static final int MAX_CNT_BLINK = 20;	//敵点滅最大カウンタ
	/** 炎攻撃************************************/
		//炎の描画サイズ
		private static final int R_PNX = 64,R_PNY = 64;
		private static final int R_PNX2 = R_PNX>>1,R_PNY2 = R_PNY>>1;
		//炎の位置テーブル
		private static final int R_PX[] = new int[]{0,-60,0,60,40,-40,-40,40};
		private static final int R_PY[] = new int[]{-60,0,60,0,-40,-40,40,40};
		//本体についてくる炎
		private IWorldChar iwc[];
		//停止中に一時的に保存しておくための変数
		private int svXspeed,svYspeed;
		//引数ありコンストラクタ
		public EneFire(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet,IWorldChar[] pIwc){
			super(pImage,tblImage,tblWait,NX,NY,pApplet);
			iwc = pIwc;
		}
	//初期化
	public void init(int initX,int initY){
		super.init(initX,initY);
		//当たり判定サイズセット
		SetWidthHeight();
		//動き設定
		Xspeed = SPD;
		Yspeed = SPD;
		// setModeStop saves speeds 3,3, so the fight opens with a 31-frame attack and then moves
		// at 3 across and -3 vertically.
		setModeStop();
		//画像調整
		setPaintPos();
		//範囲セット
		minX = 120;
		// Ranges keep the centre 72 pixels plus half the drawn size from the right and bottom
		// floor edges.
		maxX = main.floor.getTableSizeWX()-72-PNX2;
		minY = 120;
		maxY = main.floor.getTableSizeWY()-72-PNY2;
		//体力セット
		life = MAX_LIFE;
		//体力バー表示
		if(main.getFlg(Game.FLG_WIN_FIRE)){
			// Once beaten, init hides the life bar instead of showing it.
			main.lifeDispOff();
		}else{
			main.lifeDispOn(MAX_LIFE);
			//ライフを取得
			if(!main.getFlg(Game.FLG_MET_FIRE)){
				//一回もしていなければ初期化
				main.setFlg(Game.FLG_MET_FIRE,true);		//処理済みに
				//残りライフを保存
				main.svLifeFire = life;
			}else{
				//すでにしていた場合はもらう
				life = main.svLifeFire;
				main.setLife(life);
			}
		}
		cntBlink = 0;
		//炎スタート
		int ofs = 0;
		// iwc must hold at least 8 entries. The offset ofs cycles 0,1,2, giving start frames
		// 0,5,10,12,17,22,24,29.
		for(int i=0;i<8;i++){
			iwc[i].start();
			iwc[i].CounterTable = i*4+ofs;
			ofs++;
			if(ofs>2)	ofs = 0;
		}
	}

	//描画位置セット
	protected void setPaintPos(){
		super.setPaintPos();
		//炎も追随
		for(int i=0;i<8;i++){
			// Overriding setPaintPos makes every reposition of the body carry the flames along.
			iwc[i].paintx = paintx+R_PX[i];	iwc[i].painty = painty+R_PY[i];
		}
	}

	/** 動き制御セット***********************************/
		private void setModeStop(){
			// The speeds are saved before zeroing so setModeNormal can resume from them.
			svXspeed = Xspeed;
			svYspeed = Yspeed;
			Xspeed = 0;
			Yspeed = 0;
			cnt = 30;
			movingMode = MODE_STOP;
		}
		private void setModeNormal(){
			//向きをかえて動き出し再開
			Xspeed = svXspeed;
			// Negating y sends it away from the edge it hit: hitting the bottom with Yspeed 3
			// resumes at -3.
			Yspeed = -svYspeed;
			movingMode = MODE_NORMAL;
		}
	/** 敵独自動作***************************************/
		private void shoot(){
			for(int i=0;i<8;i++){
				// getStartItem can return null, in which case that projectile is skipped; each
				// projectile gets its index i.
				Fire sh = (Fire)(main.cm.getStartItem(Game.KIND_FIRE_ISHI));
				if(sh!=null){
					sh.init(x,y,i);
					sh.start();
				}
			}
		}

	//更新
	public void update(){
		//特殊モードチェック
		if(main.getFlg(Game.FLG_WIN_FIRE)){	stop(); return;}
		//通常処理
		updateSub();
	}
	//更新サブ
	private void updateSub(){
		//基本座標セット
		super.update();
		//死んでるときはなにもしない
		if(!enabled)	return;
		//炎の更新
		for(int i=0;i<8;i++){
			iwc[i].update();
		}
		/** 動き制御********************************************/
		switch(movingMode){
			case MODE_NORMAL:			//移動
				//x軸移動範囲チェック
				if(x<minX || x>maxX){
					x -= Xspeed;
					Xspeed = -Xspeed;
				}else{
					//y軸移動範囲チェック（炎で攻撃）
					if(y<minY || y>maxY){
						// y is moved back inside before stopping so the next resume does not
						// trigger the edge again at once.
						y -= Yspeed;		//範囲内に戻す
						setModeStop();
					}
				}
				break;

			case MODE_STOP:			//停止・炎攻撃
				shoot();
				if((--cnt)<0)	setModeNormal();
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
	}
	//敵描画
	public void paint(Graphics g1){
		if(!visible||paintnx==0) return;			//表示されていなければ処理しない
		if(!checkPaintClip()) return;					//画面来なければ行わない
		//小さい物の後に大きい物を描画
		for(int i=0;i<8;i++){
			// Flames are drawn at 64 by 64 first so the body image covers them.
			iwc[i].paint(g1,R_PNX,R_PNY,R_PNX2,R_PNY2);
		}
		g1.drawImage(image[TableImage[CounterTable]],paintx-PNX2,painty-PNY2,PNX,PNY,applet);
		return;
	}

	//自キャラとの当たり判定
	public boolean atariHantei(Char Ch1){
		//敵が点滅中か、点滅再開したばかりの場合はあたり判定なし
		if(cntBlink!=0)	return false;
		//敵点滅中でなければあたり判定
		if(super.atariHanteiMaru(Ch1))	return true;
		return false;
	}

	//自キャラモード時にとられる行動
	protected void die(){
		//体力を１減らす
		life--;
		main.setLife(life);
		//残りライフを保存
		main.svLifeFire = life;
		//残りライフが０以下の時は消滅
		if(life<=0){
			stop();
			//床キャラセット
			main.floor.setFloorChar(216,180,Floor.MAS_FIRE_BALL);
			//処理済みに
			main.setFlg(Game.FLG_WIN_FIRE,true);
			return;
		}
		//敵点滅開始
		cntBlink = MAX_CNT_BLINK;
	}
}
