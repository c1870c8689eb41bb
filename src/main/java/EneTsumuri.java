/*
 * An enemy that falls until it hits something and then crawls left and right. It turns back at
 * walls, at the player while isZizou holds, and where the floor ahead ends. svXspeed keeps the
 * crawl direction through a fall so initChakuchi can resume it, and setMuki picks the facing
 * picture from it. Once it is crawling, this code never switches it back to falling.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * かたつむり
 * 1.足場がなければ落下
 * 2.着地するとゆっくり左右に這い、壁や足場の端で反転
 **********************************************************/

public class EneTsumuri extends IWorldChar{
	//実サイズ
	protected static final int NX = 28;		protected static final int NY = 28;
	protected static final int SPEED_X = 1;	protected static final int SPEED_Y = 8;
	//這う向きは落下中も保存
	protected int svXspeed;
	//移動モード
	protected int movingMode;
	protected static final int MODE_RAKKA = 1,MODE_CHAKUCHI = 3;

	//コンストラクタ
	EneTsumuri(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		svXspeed = -SPEED_X;
		//足場がなければ落下から
		if(chakuchiCheck(2)){
			initChakuchi();
		}else{
			movingMode = MODE_RAKKA;
			Yspeed = 1;
		}
		setMuki();
		setPaintPos();
	}
	//状態セット・這う
	protected void initChakuchi(){
		Xspeed = svXspeed;
		Yspeed = 0;
		movingMode = MODE_CHAKUCHI;
	}
	//反転
	protected void hanten(){
		x -= Xspeed;
		Xspeed = -Xspeed;
		// svXspeed follows the new direction, so a later fall and landing keeps it.
		svXspeed = Xspeed;
		setMuki();
	}
	//向き（表の0:左 3:右）
	protected void setMuki(){
		if(svXspeed>0)	CounterTable = 3;
		else					CounterTable = 0;
	}
	//絵の下端を足元に
	protected void setPaintPos(){
		super.setPaintPos();
		painty -= 4;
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
			case MODE_RAKKA:
				shoutotsuCheck();
				if(flgShoutotsu){
					// Any hit while falling, a wall included, ends the fall here.
					initChakuchi();
				}else if(Yspeed<SPEED_Y){
					Yspeed++;
				}
				break;
			case MODE_CHAKUCHI:
				//自機の石像にぶつかったら反転
				if(main.player.isZizou() && main.player.atariHantei(this)){
					hanten();
					break;
				}
				shoutotsuCheck();
				if(flgShoutotsu){
					hanten();
					break;
				}
				//進む側の足元に足場がなければ反転
				if(main.floor.getCheckKabeUnder(x+(Xspeed>0 ? nx>>1 : -(nx>>1)),y+(ny>>1)+1,1)==-1){
					hanten();
				}
				break;
		}
		setPaintPos();
	}
}
