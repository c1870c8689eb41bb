/*
 * A Fox-based enemy that also throws a Yuki from the KIND_YUKI pool, aimed by atan2 of the
 * player's offset, and then resets its timer to a random 40 to 79 frames.
 */
import java.applet.Applet;
import java.awt.Image;

/**********************************************************
 * ゆきんこ
 * キツネと同じに歩き、ときどき自機へ雪玉を投げる
 **********************************************************/

public class EneYukinko extends Fox{
	//次に投げるまで
	private int cntShoot;
	private static final int MAX_CNT_SHOOT = 40;

	//コンストラクタ
	EneYukinko(Image[] pImage,int[] tblImage,int[] tblWait,Applet pApplet){
		super(pImage,tblImage,tblWait,pApplet);
	}

	public void init(int x,int y){
		super.init(x,y);
		cntShoot = MAX_CNT_SHOOT;
	}
	public void update(){
		super.update();
		if(!enabled)	return;
		//歩いていて画面に見えているときだけ投げる
		if(movingMode==MODE_CHAKUCHI && checkPaintClip() && --cntShoot<0){
			cntShoot = MAX_CNT_SHOOT+(int)(Math.random()*MAX_CNT_SHOOT);
			Yuki yu = (Yuki)main.cm.getStartItem(Game.KIND_YUKI);
			if(yu!=null){
				yu.init(x,y,Math.atan2(main.player.x-x,main.player.y-y));
				yu.start();
			}
		}
	}
}
