/*
 * A quiz giver: touching it before FLG_QUIZ_OK is set starts the quiz scene, which asks 3
 * questions before the boss and all of them after. Accepting resets the asked marks, each question
 * is drawn unasked at random and checked against CORRECT_ANSWER, and correct answers count up to
 * suuQuestion. Breakable tiles laid in init are turned back into MAS_SPACE1 at the end.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveQuiz extends IWorldChar implements EveListener {
    private final static int NX=900,NY=900;
    /**
     * The correct option index for each question; its 17 entries set SUU_QUIZ.
     */
    private final static int[] CORRECT_ANSWER={1,1,0,1,0,1,1,2,1,1,0,1,2,1,2,1,1};
    public final static int SUU_QUIZ=CORRECT_ANSWER.length;
    private boolean[] sumiQuiz=new boolean[SUU_QUIZ];
    private int cntQuiz;
    public final static int SUU_QUESTION=3;
    private int suuQuestion;
    public EveQuiz(Image[] image,int[] TableImage,int[] TableWait,Applet owner){
	super(image,TableImage,TableWait,NX,NY,owner);
	flgAtariCheck=false;
    }
    public void init(int px,int py){
	super.init(px,py);
	SetWidthHeight();
	setPaintPos();
	if(!main.getFlg(Game.FLG_QUIZ_OK)) main.floor.changeFloorChar(Floor.MAS_SPACE1,Floor.MAS_BRAKABLE);
    }
    public void update(){
	super.update();
	if(enabled){
	    if(main.player.atariHantei(this) && !main.getFlg(Game.FLG_QUIZ_OK)){
		if(!main.player.modeNormal()) main.player.toNormal();
		if(!main.getFlg(Game.FLG_END_BOSS)) suuQuestion=SUU_QUESTION;
		else suuQuestion=CORRECT_ANSWER.length;
		main.adv.setSerifOrg(" "+suuQuestion+" もん",2);
		main.adv.start(Adventure.SCENE_QUIZ,this,this);
	    }
	    setPaintPos();
	}
    }
    public int getFukiNy(){
	return -96;
    }
    protected void setPaintPos(){
	super.setPaintPos();
	// With a 900-pixel box the paint position shifts by 900/40 = 22 pixels each way.
	paintx-=NX/40;
	painty-=NY/40;
    }
    private void next(){
	main.adv.setSerifOrg("だい "+(cntQuiz+1)+" もん",1);
	main.adv.start(20,this,this);
    }
    public void endScene(int code){
	switch (code){
	    case 19:
		if(main.adv.getSelected()==0){
		    for(int j=0;j<SUU_QUIZ;j++) sumiQuiz[j]=false;
		    cntQuiz=0;
		    next();
		}
		// Set whatever the choice, so the touch check in update stops firing.
		main.setFlg(Game.FLG_QUIZ_OK,true);
		break;
	    case 20:
		// pick a random quiz not asked yet, scanning forward from the random start
		int quiz=(int)(Math.random()*SUU_QUIZ);
		while(sumiQuiz[quiz]){
		    quiz++;
		    if (quiz>=SUU_QUIZ ) quiz=0;
		}
		sumiQuiz[quiz]=true;
		main.adv.start(Adventure.SCENE_QUIZ_QUESTION+quiz,this,this);
		break;
	    case 26:case 27:case 28:case 29:case 30:case 31:
	    case 32:case 33:case 34:case 35:case 36:case 37:
	    case 38:case 39:case 40:case 41:case 42:case 43:
	    case 44:
		// Subtracting SCENE_QUIZ_QUESTION recovers the quiz index chosen in scene 20.
		if(main.adv.getSelected()==CORRECT_ANSWER[code-Adventure.SCENE_QUIZ_QUESTION]){
		    main.adv.start(23,this,this);
		}else{
		    main.adv.start(24,this,this);
		}
		break;
	    case 23:
		cntQuiz++;
		// Only correct answers count here; after the boss, finishing also sets FLG_END_QUIZ.
		if(cntQuiz>=suuQuestion){
		    main.adv.start(25,this,this);
		    if(main.getFlg(Game.FLG_END_BOSS)) main.setFlg(Game.FLG_END_QUIZ,true);
		}else{
		    next();
		}
		break;
	    case 25:
		main.floor.changeFloorChar(Floor.MAS_BRAKABLE,Floor.MAS_SPACE1);
		break;
	}
    }
}
