/*
 * An enemy that closes in on the player: after super.update, each axis speed is set to -1, 0 or 1
 * by the sign of the player's offset, and start does nothing once FLG_END_BOSS is set.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * おばけ
 * 壁をすり抜けて自機の方へゆっくり寄ってくる
 **********************************************************/

public class EneObake extends IWorldChar{
	//実サイズ
	protected static final int NX = 24;		protected static final int NY = 24;

	//コンストラクタ
	EneObake(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,NX,NY,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		SetWidthHeight();
		setPaintPos();
	}
	public void start(){
		//フラグが立っていれば開始しない
		if(main.getFlg(Game.FLG_END_BOSS))	return;
		super.start();
	}
	public void update(){
		super.update();
		if(!enabled)	return;
		//自機の方へ１ドットずつ（衝突チェックなし）
		Xspeed = Integer.signum(main.player.x-x);
		Yspeed = Integer.signum(main.player.y-y);
		setPaintPos();
	}
}
