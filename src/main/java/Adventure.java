/*
 * Plays scripted cutscenes from the static events table, where each scene is a list of string rows
 * whose first field picks the action: lines of text, moves, facing, placement, scroll lock, fades,
 * waits, choices or a jump to another scene. start() resets the scene index and runs the first row
 * through setNextEvent, which sets mode and, for actions that take time, sets waiting. update() is
 * called once per frame; it advances the current move, animation or countdown, repositions both
 * Fukidashi objects and feeds them input. Once waiting has cleared, update() runs the next row, or
 * ends the scene and reports it through listener.endScene. Rows holding the exact text "0" are
 * filled from serifOrg, which callers set with setSerifOrg before the row runs.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Adventure implements FukiListener {
	// イベント種類
		// 0: セリフ
		// 1: キャラ移動
		// 2: 向き変更
		// 3: 位置
		// 4: スクロールロック
		// 5: スクロールロック解除
		// 6: キャラ独自のアニメ（終わるまで待つ）
		
		// 9: フェードアウト
		// 10: フェードイン
		// 11: ウェイトのみ（その間イベント自動的に停止）
		// (8: シーン継続)
		// 12: 上下選択肢つきセリフ
		// (7: セリフ色変更)
		
	// control關係
	private EveListener listener;
	/**
	 * True from start() until the last row finishes or stop() is called; start() is ignored while
	 * it is set, and update() does nothing beyond aiteFuki1.update() while it is clear.
	 */
	private boolean enabled;
	/**
	 * While true, update() holds the current row. It is set by wait, move, animation, text and
	 * choice rows, and cleared by endFuki, by a move or animation finishing, by the countdown
	 * running out, or by a choice being made.
	 */
	private boolean waiting;
	
	// Game
	private Game main;
	/**
	 * Used for the player's text rows and also for the buttons of every choice row, whichever
	 * character asks the question.
	 */
	private Fukidashi playerFuki;
	private Fukidashi aiteFuki1;							// 相手用フキダシ
	private WorldChar aite1;								// 登場キャラクター用
	/**
	 * Read from the player once in the constructor, while aite1NY3 is re-read on every start();
	 * both are passed as the last argument to setPos each frame.
	 */
	private int playerNY3;
	private int aite1NY3;
	
	/**
	 * World position produced by setTargetPos. It is the move goal for SB_MOVE, the placement for
	 * SB_POS and the lock point for SB_POS_SCR.
	 */
	private Point2d targetPos;
	/**
	 * Only the sign matters. It is the signed distance at the start of a move, and update()
	 * compares it with the remaining distance to notice that the character has reached or passed
	 * the target.
	 */
	private int Xspeed;
	private int Yspeed;

	/**
	 * Frames left in an SB_WAIT row. update() decrements it first and clears waiting once it drops
	 * below zero, so "20" holds the scene for 21 update calls.
	 */
	private int cntWait;
	
	/**
	 * Passed as the first argument to Fukidashi.start for every text row, together with this
	 * object as the callback and wid.
	 */
	private static final int WAIT_SERIF = 200;
	/**
	 * Field 1 of a row names the acting character; setChar maps these values to a Fukidashi and a
	 * WorldChar.
	 */
	private static final String FUKI_PLAYER = "0";
	private static final String FUKI_AITE1 = "1";
	
	// イベント種類（String）
		private static final String SB_SERIF = "0";
		/**
		 * Compared with equals against field 0 of each row in setNextEvent. A row whose code
		 * matches none leaves mode and waiting as they were, so the next update() moves on.
		 */
		private static final String SB_MOVE = "1";
		private static final String SB_DIR = "2";
		private static final String SB_POS = "3";
		private static final String SB_POS_SCR = "4";
		private static final String SB_MOVE_SCR = "5";
		private static final String SB_MOVE_ORG = "6";
		private static final String SB_COLOR = "7";
		private static final String SB_CONTINUE = "8";
		private static final String SB_FADE_OUT = "9";
		private static final String SB_FADE_IN = "10";
		private static final String SB_WAIT = "11";
		private static final String SB_SELECT = "12";

	/**
	 * Values of wid. ID_NONE is also what endFuki receives when a choice closes the Fukidashi
	 * objects.
	 */
	private static final int ID_NONE = -1;
	private static final int ID_PLAYER = 0;
	private static final int ID_AITE1 = 1;
		
		/**
		 * Mapped to the Color constants below by getCol; any other value becomes black.
		 */
		private static final String COL_PINK = "0";
		private static final String COL_BROWN = "1";
		private static final String COL_BLACK = "2";
		private static final String COL_YELLOW = "3";
		private static final String COL_WHITE = "4";
		private static final String COL_BLUE = "5";
		
		private static final Color colPink = Color.pink;
		private static final Color colBrown = new Color(128, 48, 0);
		private static final Color colBlack = Color.black;
		private static final Color colYellow = Color.yellow;
		private static final Color colWhite = Color.white;
		private static final Color colBlue = Color.blue;
		
	/**
	 * Starts at -1 and is reset to -1 by start(). update() acts only on MODE_MOVE, MODE_MOVE_ORG,
	 * MODE_WAIT and MODE_SELECT; the other modes are only recorded.
	 */
	private int mode = -1;
	
	// モード別
	private static final int MODE_SERIF = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_DIR = 2;
	private static final int MODE_POS = 3;
	private static final int MODE_POS_SCR = 4;
	private static final int MODE_MOVE_SCR = 5;
	private static final int MODE_MOVE_ORG = 6;
	private static final int MODE_COLOR = 7;
	private static final int MODE_CONTINUE = 8;
	private static final int MODE_FADE_OUT = 9;
	private static final int MODE_FADE_IN = 10;
	private static final int MODE_WAIT = 11;
	private static final int MODE_SELECT = 12;
	
	/**
	 * Set by setTargetPos. An empty x field gives Y_ONLY and an empty y field gives X_ONLY; if
	 * both are empty, the y check runs last, so the result is X_ONLY.
	 */
	private int sbMove;
	private static final int MOVE_SB_XY = 0;
	private static final int MOVE_SB_X_ONLY = 1;
	private static final int MOVE_SB_Y_ONLY = 2;
	
		
		// キャラの向き
		private static final String DIR_TOP = "0";
		/**
		 * Row fields are parsed with Integer.parseInt and handed to setMuki, so these strings must
		 * stay numeric.
		 */
		private static final String DIR_RIGHT = "1";
		private static final String DIR_BOTTOM = "2";
		private static final String DIR_LEFT = "3";
	
	/**
	 * Overwritten by playerFuki.updateEvent on every update() call. A value above -1 during
	 * MODE_SELECT ends the choice.
	 */
	private int wSelected;
	
	// 記憶すべき値
	private String[] serifOrg = new String[4];
	
	// Game
	private WorldChar wchr;
	/**
	 * Reset to ID_NONE at the start of every row and set by setChar. update() uses it to decide
	 * which character the non-moving branch still has to update.
	 */
	private int wid = -1;
	private Fukidashi wfuki;
	
	/**
	 * Index into events. An SB_CONTINUE row replaces it, so the number later passed to endScene is
	 * the scene reached last.
	 */
	private int sceneNo;
	/**
	 * Position of the current row inside events[sceneNo]; update() increments it once a row has
	 * finished.
	 */
	private int sceneIx;
	
	/**
	 * Shown inside the text of scenes 8 and 12.
	 */
	private static final String USA_TIME = "19秒015";
	
	/**
	 * Public and not read in this class. It holds the same digits as the USA_TIME text.
	 */
	public static final long CLEAR_TIME = 19015;
		
	/**
	 * Public indices into events for callers of start(); scenes without a constant are reached by
	 * SB_CONTINUE or by passing the number directly.
	 */
	public static final int SCENE_ANKOU = 0;
	public static final int SCENE_UMIBOUZU = 5;
	public static final int SCENE_USAGI = 6;
	public static final int SCENE_ICE = 14;
	public static final int SCENE_JANIS = 17;
	public static final int SCENE_QUIZ = 18;
		/**
		 * First of the quiz scenes 26 to 43, each a single SB_SELECT row.
		 */
		public static final int SCENE_QUIZ_QUESTION = 26;
	public static final int SCENE_ALERT = 44;
	public static final int SCENE_BOSS = 45;
	public static final int SCENE_END_JANI = 46;
	public static final int SCENE_FOX = 47;
	
	// 値が "0" のセリフ・選択肢は serifOrg の内容に置き換わる
	private static final String[][][] events = new String[][][] {
			{ // 0: アンコウ登場
				{SB_COLOR, FUKI_AITE1, COL_PINK, COL_BROWN },
				{SB_MOVE, FUKI_PLAYER, "3", "" },
				{SB_DIR, FUKI_PLAYER, DIR_LEFT },
			},

			{ // 1: アンコウとの会話
				{SB_SERIF, FUKI_PLAYER, "", "ぼくポン太。", "きみはだれたぬ？" },
				{SB_SERIF, FUKI_AITE1, "", "わたしはアンコ。", "ひとりぼっちなの" },
				{SB_SERIF, FUKI_PLAYER, "", "ぼくと", "ともだちに", "なるたぬ" },
				{SB_SERIF, FUKI_AITE1, "", "ありがとう" },
				{SB_SERIF, FUKI_PLAYER, "", "きみのまわりは", "明るいたぬ" },
				{SB_SERIF, FUKI_AITE1, "", "この", "ちょうちんの", "おかげなの" },
			},
			
			{ // 2
				{SB_SERIF, FUKI_PLAYER, "", "明るくて", "きれいたぬ" },
				{SB_SERIF, FUKI_AITE1, "", "ポッ" },
			},
			
			{ // 3
				{SB_SERIF, FUKI_PLAYER, "", "きみの", "ちょうちんを", "かしてほしいたぬ" },
				{SB_SERIF, FUKI_AITE1, "", "１つあまってるから", "あげるわ" },
				{SB_SERIF, FUKI_PLAYER, "", "ありがたぬ" },
			},

			{ // 4
				{SB_SERIF, FUKI_PLAYER, "", "ばけものは", "いなくなったぬ" },
				{SB_SERIF, FUKI_AITE1, "よかったわ", "ボウフラゴン", "たちには", "こまってたの" },
			},

			{ // 5: 海坊主
					{SB_COLOR, FUKI_AITE1, COL_BLACK, COL_YELLOW },
					{SB_POS_SCR, "6", "" },
					{SB_POS, FUKI_PLAYER, "15", "5" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_MOVE_ORG, FUKI_AITE1, "0" },
					{SB_MOVE_SCR, "4", "" },
					{SB_SERIF, FUKI_PLAYER, "", "ぼくポン太。", "きみはだれたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "オレさまは", "うみぼうず" },
					{SB_SERIF, FUKI_PLAYER, "", "きみは何で", "水にもぐれるたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "ふしぎなアワが", "あるからだ" },
					{SB_SERIF, FUKI_PLAYER, "", "ぼくに１つ", "ちょうだいたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "ああいいよ", "そのかわり", "ごちそうしてくれ" },
					{SB_SERIF, FUKI_PLAYER, "", "なにが", "たべたいたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "たぬきの", "まるやきだ" },
					{SB_SERIF, FUKI_PLAYER, "", "・・・", "たべられるのは", "いやたぬ！" },
			},

			{ // 6: うさぎ登場
					{SB_COLOR, FUKI_AITE1, COL_WHITE, COL_BROWN },
					{SB_MOVE, FUKI_PLAYER, "9", "" },
					{SB_DIR, FUKI_PLAYER, DIR_RIGHT },
			},

			{ // 7: うさぎとの勝負
					{SB_SERIF, FUKI_PLAYER, "", "ぼくポン太", "きみはだれたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "オレはウサキチさ", "よろしくさ" },
					{SB_SERIF, FUKI_PLAYER, "", "あのふうせん", "かしてほしいたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "ああいいさ", "勝負に勝ったらさ" },
					{SB_SERIF, FUKI_PLAYER, "", "なにするたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "まずオレが", "この上のブロックに", "ハタを立ててくるさ" },
					{SB_SERIF, FUKI_AITE1, "", "タイムをたのむさ", "よーいどん！" },
					{SB_MOVE_ORG, FUKI_AITE1, "0" },
					{SB_FADE_OUT },
					{SB_WAIT, "20" },
					{SB_CONTINUE, String.valueOf(8) },
			},

			{ // 8
					{SB_FADE_IN },
					{SB_MOVE_ORG, FUKI_AITE1, "1" },
					{SB_SERIF, FUKI_PLAYER, "", "おかえりたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "タイムは？", USA_TIME + "さ", "まあまあさ" },
					{SB_SERIF, FUKI_PLAYER, "", "すごいたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "つぎにポン太が", "ハタをとって", "くるさ" },
					{SB_SERIF, FUKI_PLAYER, "", "わかったぬ", "がんばるたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "じゅんびはいいさ？", "よーいどん！" },
			},

			{ // 9: 勝ち
					{SB_SERIF, FUKI_PLAYER, "", "何秒たぬ？！" },
					{SB_SERIF, FUKI_AITE1, "", "0", "・・・まけたさ" },
					{SB_SERIF, FUKI_AITE1, "", "よくやったさ", "ふうせんをやるさ" },
					{SB_SERIF, FUKI_PLAYER, "", "やったー", "ありがたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "Xキーで", "ふうせんになるさ" },
			},
			
			{ // 10: 負け
					{SB_SERIF, FUKI_PLAYER, "", "何秒たぬ？！" },
					{SB_SERIF, FUKI_AITE1, "", "0", "オレの勝ちさ" },
					{SB_SERIF, FUKI_PLAYER, "", "ざんねんたぬ・・・" },
					{SB_SERIF, FUKI_AITE1, "", "いつでも", "あいてになるさ" },
			},
			
			{ // 11
					{SB_SERIF, FUKI_PLAYER, "", "こんにちは", "ウサキチくん" },
					{SB_SERIF, FUKI_AITE1, "", "よお", "ポン太", "がんばれさ" },
			},
			
			{ // 12
					{SB_SERIF, FUKI_AITE1, "", "オレのタイムは", USA_TIME + "さ" },
					{SB_SERIF, FUKI_AITE1, "", "じゅんびはいいさ？", "よーいどん！" },
			},
			
			{ // 13
					{SB_SERIF, FUKI_AITE1, "", "やったさ", "ばけものが", "いなくなったさ" },
					{SB_SERIF, FUKI_PLAYER, "", "ふうせんが", "やくにたったぬ", "ありがたぬ" },
			},
			
			{ // 14: こおり
					{SB_MOVE, FUKI_PLAYER, "8", "" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_SERIF, FUKI_PLAYER, "この", "ふしぎな火のタマを", "つかって", "下のこおりを" },
					{SB_SELECT, null, null, null, null, null, "　あたためるたぬ", "　なにもしないたぬ" },
			},		
			
			{ // 15
					{SB_FADE_OUT },
					{SB_WAIT, "10" },
			},
			
			{ // 16
					{SB_FADE_IN },
					{SB_SERIF, FUKI_PLAYER, "", "やったぬ！", "とけたぬ" },
			},

			{ // 17: ジャニス登場
					{SB_COLOR, FUKI_AITE1, COL_PINK, COL_BROWN },
					{SB_MOVE, FUKI_PLAYER, "2", "" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_SERIF, FUKI_PLAYER, "", "ジャニちゃん！", "ぶじたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "まいごに", "なったわん" },
					{SB_SERIF, FUKI_PLAYER, "ぼくが", "おうちに", "つれてって", "あげるたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "いのちを", "あずけるわん" },
			},

			{ // 18: クイズ
					{SB_COLOR, FUKI_AITE1, COL_BLUE, COL_WHITE },
					{SB_MOVE, FUKI_PLAYER, "", "10" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_SERIF, FUKI_AITE1, "", "もんだいを", "0", "だすぞ" },
					{SB_SERIF, FUKI_AITE1, "", "ぜんぶ", "こたえられたら", "とおっていいぞ" },
					{SB_CONTINUE, String.valueOf(19) },
			},

			{ // 19
					{SB_SELECT, FUKI_AITE1, "", "ちょうせんするか？", "", "", "はい", "いいえ" },
			},
			
			{ // 20
					{SB_SERIF, FUKI_AITE1, "", "0" },
			},
			
			{ // 21
			},

			{ // 22
			},
			
			{ // 23
					{SB_SERIF, FUKI_AITE1, "", "あたり！" },
			},

			{ // 24
					{SB_SERIF, FUKI_AITE1, "", "はずれ・・・" },
			},

			{ // 25
					{SB_SERIF, FUKI_AITE1, "", "おめでとう！" },
			},

			{ // 26: クイズの問題
					{SB_SELECT, FUKI_AITE1, "", "つぎのうち", "正しいのはどっち？", null, "そのとうり", "そのとおり" },
			},

			{ // 27
					{SB_SELECT, FUKI_AITE1, "", "けいじばんを", "あらしてる人がいます。", "どうする？", "ちゅういする", "むしする", "「あらし？」と聞く" },
			},

			{ // 28
					{SB_SELECT, FUKI_AITE1, "", "「かぜがなおる」", "漢字で書くと？", null, "風邪が治る", "風邪が直る" },
			},

			{ // 29
					{SB_SELECT, FUKI_AITE1, "", "「誰かが気付く」", "ひらながで", "書くと？", "だれかがきずく", "だれかがきづく" },
			},

			{ // 30
					{SB_SELECT, FUKI_AITE1, "", "つぎのうち", "魚はどっち？", null, "たつのおとしご", "いるか" },
			},

			{ // 31
					{SB_SELECT, FUKI_AITE1, "", "おもいものほど", "はやくおちる？", null, "はい", "いいえ" },
			},

			{ // 32
					{SB_SELECT, FUKI_AITE1, "", "チャットで", "あらしてる人がいます。", "どうする？", "ちゅういする", "むしする", "「あらし」と言う" },
			},

			{ // 33
					{SB_SELECT, FUKI_AITE1, "", "「ねおきでクエスト」の", "主人公が最初に", "着ているのは？", "ぬののふく", "たびびとのふく", "パジャマ" },
			},

			{ // 34
					{SB_SELECT, FUKI_AITE1, "", "とけると水に", "なるのはどっち？", null, "こうり", "こおり" },
			},

			{ // 35
					{SB_SELECT, FUKI_AITE1, "", "「億万長者ごっこ」で", "いちばん高い", "物件は？", "ニュウジイ", "ワノナノ", "ベリグー" },
			},

			{ // 36
					{SB_SELECT, FUKI_AITE1, "", "どちらが", "ただしい？", null, "初めに始めた人", "始めに初めた人" },
			},

			{ // 37
					{SB_SELECT, FUKI_AITE1, "小さい子に", "当たり前のことを", "きかれました。", "どうする？", "ばかにする", "やさしくおしえる" },
			},

			{ // 38
					{SB_SELECT, FUKI_AITE1, "ちゃんと", "お話するとき", "自分のお母さんを", "なんて言う？", "ママ", "母さん", "母" },
			},

			{ // 39
					{SB_SELECT, FUKI_AITE1, "", "「テンミリオン」は", "何ゲーム？", null, "シュミレーション", "シミュレーション" },
			},

			{ // 40
					{SB_SELECT, FUKI_AITE1, "", "ひるまの", "あいさつは？", null, "おはよう", "こんにちわ", "こんにちは" },
			},

			{ // 41
					{SB_SELECT, FUKI_AITE1, "", "つぎのうち", "まちがっているのは", "どれ？", "朝早く起きる", "電話の方が速い", "速く走る" },
			},

			{ // 42
					{SB_SELECT, FUKI_AITE1, "", "「一応やっておきます」", "漢字の部分は", "何て読む？", "いちよう", "いちおう" },
			},

			{ // 43
					{SB_SELECT, FUKI_AITE1, "", "", "", "", "", "" },
			},

			{ // 44: ボス前の確認
					{SB_MOVE, FUKI_PLAYER, "10", "" },
					{SB_DIR, FUKI_PLAYER, DIR_RIGHT },
					{SB_SERIF, FUKI_PLAYER, "", "じゃあくな", "けはいが", "するたぬ・・・" },
					{SB_SELECT, null, null, null, null, null, "　すすむたぬ", "　やめるたぬ" },
			},

			{ // 45: ボス
					{SB_COLOR, FUKI_AITE1, COL_BLACK, COL_YELLOW },
					{SB_MOVE, FUKI_PLAYER, "2", "" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_SERIF, FUKI_PLAYER, "", "きみはだれたぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "オレは", "ポン太だ" },
					{SB_SERIF, FUKI_PLAYER, "", "！？", "ポ、ポン太は", "ぼくたぬ！" },
					{SB_SERIF, FUKI_AITE1, "オレは", "おまえの", "わるい心の", "ぶぶんなのだ" },
					{SB_SERIF, FUKI_PLAYER, "", "ぼ、ぼくは", "わるくなんか", "ないたぬ・・・" },
					{SB_SERIF, FUKI_AITE1, "", "おまえは", "ジャニスの", "おやつを" },
					{SB_SERIF, FUKI_AITE1, "", "かってに", "たべたことが", "あるな？" },
					{SB_SERIF, FUKI_PLAYER, "", "！！", "どうしてそれを", "しってるたぬ・・" },
					{SB_SERIF, FUKI_AITE1, "オレは", "そういう", "わるい心の", "ぶぶんだからだ" },
					{SB_SERIF, FUKI_PLAYER, "", "もう", "わるいことは", "しないたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "どんどん", "わるいことを", "しろ" },
					{SB_SERIF, FUKI_PLAYER, "", "！" },
					{SB_SERIF, FUKI_AITE1, "そしてオレが", "ほんとうの", "ポン太に", "なるのだ" },
					{SB_SERIF, FUKI_PLAYER, "", "い、いやたぬ\uff5e" },
			},

			{ // 46: エンディング（ジャニス）
					{SB_COLOR, FUKI_AITE1, COL_PINK, COL_BROWN },
					{SB_MOVE, FUKI_PLAYER, "6", "" },
					{SB_DIR, FUKI_PLAYER, DIR_LEFT },
					{SB_SERIF, FUKI_PLAYER, "", "このまえは", "ジャニちゃんの", "おやつを" },
					{SB_SERIF, FUKI_PLAYER, "", "だまって", "たべて", "ごめんたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "やっぱり", "ポン太", "だったわん！？" },
					{SB_SERIF, FUKI_AITE1, "・・・", "しょうじきに", "言ったから", "ゆるすわん" },
					{SB_SERIF, FUKI_PLAYER, "", "ありがたぬ！", "もうしないたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "そのかわり", "じゅもんで", "はっぱを" },
					{SB_SERIF, FUKI_AITE1, "", "おいしい", "おかしに", "かえるわん" },
					{SB_SERIF, FUKI_PLAYER, "", "そ、それは", "できないたぬ\uff5e" },
					{SB_SERIF, FUKI_PLAYER, "", "あれは", "えほんの中の", "おはなしたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "じょうだんわん", "これからも", "なかよくするわん" },
					{SB_SERIF, FUKI_PLAYER, "", "よろしくたぬ", "うれしいたぬ！" },
			},

			{ // 47: フォックス登場
					{SB_COLOR, FUKI_AITE1, COL_YELLOW, COL_BROWN },
					{SB_MOVE, FUKI_PLAYER, "6", "" },
					{SB_DIR, FUKI_PLAYER, DIR_RIGHT },
			},

			{ // 48
					{SB_SERIF, FUKI_PLAYER, "", "フォックスくん", "ばけものが", "あらわれたぬ！" },
					{SB_SERIF, FUKI_AITE1, "しってるネ", "こわいから", "ここにじっと", "しているネ" },
					{SB_SERIF, FUKI_PLAYER, "", "さっき", "山の上に", "いなかったぬ？" },
					{SB_SERIF, FUKI_AITE1, "", "ちがうネ", "あれは", "ばけものネ" },
					{SB_SERIF, FUKI_AITE1, "", "ぼくそっくりに", "ばけてるネ" },
					{SB_SERIF, FUKI_PLAYER, "", "ぼくが", "やっつけるたぬ" },
					{SB_SERIF, FUKI_AITE1, "", "こまったら", "そうだんに", "くるといいネ" },
			},

			{ // 49: ヒント
					{SB_SERIF, FUKI_AITE1, "", "山の上の", "ふしぎなぞうりを", "はくといいネ" },
			},

			{ // 50
					{SB_SERIF, FUKI_AITE1, "かべに", "ぶつかると", "たかくジャンプ", "できないネ" },
			},

			{ // 51
					{SB_SERIF, FUKI_AITE1, "くらやみを", "てらすには", "ちょうちんが", "いるネ" },
			},

			{ // 52
					{SB_SERIF, FUKI_AITE1, "", "あかるければ", "ちょうちんは", "いらないネ" },
			},

			{ // 53
					{SB_SERIF, FUKI_AITE1, "", "どうくつで", "まよったら" },
					{SB_SERIF, FUKI_AITE1, "", "はっぱの", "やじるしに", "したがうネ" },
			},

			{ // 54
					{SB_SERIF, FUKI_AITE1, "", "行けるところ", "ぜんぶ", "行ったネ？" },
			},

			{ // 55
					{SB_SERIF, FUKI_AITE1, "さむいところの", "下のほうの", "くぼみで", "あたためるネ" },
			},

			{ // 56
					{SB_SERIF, FUKI_AITE1, "ジャニスの", "おうちは", "ここの", "ちかくネ" },
			},

			{ // 57: クリア後
					{SB_SERIF, FUKI_AITE1, "", "ばけものが", "いなくなったネ", "よかったネ" },
					{SB_SERIF, FUKI_AITE1, "", "クリア時の", "せいせきを", "見るネ？" },
					{SB_SELECT, null, null, null, null, null, "はい", "いいえ" },
			},

			{ // 58: 結果表示
					{SB_SERIF, FUKI_AITE1, "", "タイム", "0" },
			},

			{ // 59
					{SB_SERIF, FUKI_AITE1, "", "ミス回数", "0" },
			},

			{ // 60
					{SB_SERIF, FUKI_AITE1, "ばけものを", "たおして", "しまった回数", "0" },
			},

			{ // 61
					{SB_SERIF, FUKI_AITE1, "", "総合得点", "（そうごうとくてん）", "0" },
			},

			{ // 62
					{SB_SERIF, FUKI_AITE1, "", "コンティニュー", "回数", "0" },
			},

			{ // 63
					{SB_SERIF, FUKI_AITE1, "", "はっぱが", "0", "残ってるネ" },
			},

			{ // 64
					{SB_SERIF, FUKI_AITE1, "", "はっぱが", "ぜんぶ", "あつまったネ" },
					{SB_SERIF, FUKI_AITE1, "", "最終成績", "（さいしゅうせいせき）", "を見るネ？" },
					{SB_SELECT, null, null, null, null, null, "はい", "いいえ" },
			},

			{ // 65: ランキング
					{SB_SERIF, FUKI_AITE1, "", "コンティニュー", "しなければ" },
					{SB_SERIF, FUKI_AITE1, "", "ランキングに", "とうろく", "できるネ" },
			},

			{ // 66
					{SB_SERIF, FUKI_AITE1, "", "ランキングに", "とうろく", "するネ？" },
					{SB_SELECT, null, null, null, null, null, "はい", "いいえ" },
			},

			{ // 67
					{SB_SERIF, FUKI_AITE1, "", "ランキングに", "とうろく", "ずみネ" },
			},

			{ // 68
					{SB_SERIF, FUKI_AITE1, "下のがめんで", "なまえを入れて", "「おくる」を", "おすネ" },
			},

			{ // 69
					{SB_SERIF, FUKI_AITE1, "", "下のがめんで", "「おくる」を", "おすネ" },
			},

			{ // 70
					{SB_SERIF, FUKI_AITE1, "", "", "", "" },
			},

			{ // 71
					{SB_SERIF, FUKI_AITE1, "", "", "", "" },
			},

			{ // 72: つぎの目標
					{SB_SERIF, FUKI_AITE1, "つぎは", "コンティニュー", "しないで", "クリアするネ" },
			},

			{ // 73
					{SB_SERIF, FUKI_AITE1, "はっぱを", "ぜんぶ", "あつめて", "みるネ" },
			},

			{ // 74
					{SB_SERIF, FUKI_AITE1, "ばけものを", "なるべく", "たおさないように", "するネ" },
			},

			{ // 75
					{SB_SERIF, FUKI_AITE1, "", "ミス", "しないで", "クリアするネ" },
			},

			{ // 76
					{SB_SERIF, FUKI_AITE1, "すごいネ！", "つぎは", "タイムを", "ちぢめるネ" },
			},
	};

	/**
	 * main.player must already exist, because its getFukiNy value is read here and kept for every
	 * later scene.
	 */
	public Adventure(Game main, Fukidashi playerFuki) {
		super();
		this.main = main;
		this.playerFuki = playerFuki;
		
		// The second character's Fukidashi is built here and owned by this class, unlike
		// playerFuki, which the caller supplies.
		this.aiteFuki1 = new Fukidashi(Color.white, Game.bigFont, Game.bigFm, Color.black, true, false, 3);

		this.playerNY3 = this.main.player.getFukiNy();
		// Both Fukidashi objects get the same sizeToge value, so the two characters' boxes match.
		this.playerFuki.sizeToge(8);
		this.aiteFuki1.sizeToge(8);
	}

	@Override
	public void endFuki(int id) {
		waiting = false;
	}

	/**
	 * aite1 must be non-null even in scenes where only the player acts, since getFukiNy is read
	 * from it at once. The first row runs before start() returns, so a scene beginning with
	 * SB_CONTINUE jumps immediately.
	 */
	public void start(int scene, WorldChar aite1, EveListener listener) {
		if (enabled) {
			return;
		}
		
		sceneNo = scene;
		sceneIx = 0;
		this.aite1 = aite1;
 		// Refreshed on every start() because the second character can differ from scene to scene.
 		aite1NY3 = aite1.getFukiNy();
		
		enabled = true;
		this.listener = listener;
		
		mode = -1;
		waiting = false;
		
		// Stops main's playerFuki before the first row runs, so anything it was showing does not
		// carry into the scene.
		main.playerFuki.stop();
		
		setNextEvent();
	}
	
	/**
	 * Hides only aiteFuki1 and releases the scroll lock. The listener is not told, so endScene
	 * never fires for a scene stopped this way.
	 */
	public void stop() {
		enabled = false;
		aiteFuki1.setVisible(false);
		main.player.setScrLock(false, 0, 0);
	}
	
	/**
	 * Draws only aiteFuki1.
	 */
	public void paint(Graphics g) {
		aiteFuki1.paint(g);
	}
	
	/**
	 * Called once per frame and returns true only on the frame the last row finishes, right after
	 * listener.endScene. The input arguments are passed unchanged to both Fukidashi objects.
	 */
	public boolean update(int mx, int my, boolean up, boolean down, boolean right, boolean left, boolean a, boolean x) {
		boolean ret = false;

		aiteFuki1.update();
		if (!enabled) {
			return false;
		}
		
		boolean charMoved = false;
		
		if (mode == MODE_MOVE) {
			// Remaining offset from the acting character to the target, recomputed every frame
			// from its current position.
			Point2d targetPos2 = new Point2d(targetPos.x - wchr.getX(), targetPos.y - wchr.getY());
			
			// The axis whose field was empty is zeroed, so it never keeps the move going.
			switch (sbMove) {
			case MOVE_SB_X_ONLY:
				targetPos2.y = 0;
				break;
			case MOVE_SB_Y_ONLY:
				targetPos2.x = 0;
				break;
			} 
			
			// A move continues while some axis still has a non-zero remainder with the same sign
			// as the initial distance. Example: x starts at 100 with target 160, so Xspeed is 60;
			// at x 170 the remainder is -10, which needs Xspeed <= 0, so the move stops. An axis
			// whose initial distance was 0 accepts either sign.
			if (targetPos2.x != 0 && targetPos2.x > 0 && Xspeed >= 0 || targetPos2.x != 0 && targetPos2.x < 0 && Xspeed <= 0
					|| targetPos2.y != 0 && targetPos2.y > 0 && Yspeed >= 0
					|| targetPos2.y != 0 && targetPos2.y < 0 && Yspeed <= 0 ) {
				// The remaining offset is handed to the character, and how far it steps per frame
				// is decided there; the final check is the overshoot test above, not an exact
				// arrival.
				wchr.update(targetPos2.x, targetPos2.y, false);
			} else {
				waiting = false;
			}
			// Marks that wchr has already been updated this frame, so only the other character is
			// updated below.
			charMoved = true;
		} else if (mode == MODE_MOVE_ORG) {
			// Runs the character's own animation, started by initAdv, until it reports completion.
			if (wchr.updateAdvOrg()) {
				waiting = false;
			}
			charMoved = true;
		}
		
		// 動かしていない方のキャラを更新
		if (charMoved) {
			// The other character is updated so it keeps animating while wchr moves. The player
			// uses the four-argument update here and the five-argument one in the else branch.
			if (wid == ID_PLAYER) {
				aite1.updateAdv();
			} else if (wid == ID_AITE1) {
				main.player.update(0, 0, false, false);
			}
		} else {
			main.player.update(0, 0, false, false, false);
			aite1.updateAdv();
		}
		
		// The countdown runs only in MODE_WAIT; see cntWait for the frame count.
		if (mode == MODE_WAIT) {
			cntWait--;
			if (cntWait < 0) {
				waiting = false;
			}
		}

		// フキダシの位置の移動
		if (this.playerFuki.isVisible()) {
			// Follows the player's painted position every frame, using main.height + 36 and
			// playerNY3.
			this.playerFuki.setPos(main.player.getPaintX(),
					main.player.getPaintY(), main.width,
					main.height + 36, 0, playerNY3);
		}
		
		// フキダシの位置の移動（SUB）
		if (this.aiteFuki1.isVisible()) {
			this.aiteFuki1.setPos(this.aite1.getPaintX(),
					this.aite1.getPaintY(), main.width,
					main.height + 36, 0, aite1NY3);
 		}
		
		// Only playerFuki's result is kept, because every choice row puts its buttons on
		// playerFuki.
		wSelected = playerFuki.updateEvent(mx, my, up, down, right, left, a, x);
		// 主人公と相手のフキダシに同じ入力（mouse&keyEvent）を渡す。
		// 選択結果を使うのはMODE_SELECTのときのみ。
		aiteFuki1.updateEvent(mx, my, up, down, right, left, a, x);

		// A choice closes both Fukidashi objects at once, including the one showing the question.
		if (mode == MODE_SELECT && wSelected > -1) {
			playerFuki.stop();
			aiteFuki1.stop();
			// Clears waiting so the row after the choice, or the scene end, happens in this same
			// frame. The listener can then read getSelected from inside endScene.
			endFuki(ID_NONE);
		}
		
		// Rows that never set waiting, such as color, facing, placement and fades, reach this
		// point on the next update(), so each of them takes one frame.
		if (waiting) {
			return false;
		}
		
		sceneIx++;
		
		// イベントが残っていれば次へ
		if (sceneIx < events[sceneNo].length && ret == false) {
			// Runs the next row at once. If that row also needs no time, it is still only advanced
			// on the following frame.
			setNextEvent();
		} else {
			enabled = false;
			// sceneNo is the last scene reached, which differs from the started scene when
			// SB_CONTINUE was used.
			listener.endScene(sceneNo);
			ret = true;
		}
		
		return ret;
 	} 
	
	/**
	 * Matches exact strings only; unknown codes fall through to black.
	 */
	private Color getCol(String colStr) {
		
		if (colStr.equals(COL_PINK)) {
			return colPink;
		} else if (colStr.equals(COL_BROWN)) {
			return colBrown;
		} else if (colStr.equals(COL_BLACK)) {
			return colBlack;
		} else if (colStr.equals(COL_YELLOW)) {
			return colYellow;
		} else if (colStr.equals(COL_WHITE)) {
			return colWhite;
		} else if (colStr.equals(COL_BLUE)) {
			return colBlue;
		}

		return Color.black;
	}
	
	/**
	 * Runs the row at sceneIx: it sets mode, performs the action at once and, for actions that
	 * need frames or input, sets waiting so update() holds here.
	 */
	private void setNextEvent() {
		
		wid = ID_NONE;
		String[] eventData = events[sceneNo][sceneIx];
		
		if (eventData[0].equals(SB_COLOR)) {
			
			mode = MODE_COLOR;
			// setChar must run first because wfuki is whichever Fukidashi it selects.
			setChar(eventData[1]);
			wfuki.setColor( getCol(eventData[2]), getCol(eventData[3]));
			
		} else if (eventData[0].equals(SB_POS_SCR)) {
			
			mode = MODE_POS_SCR;
			// This row has no character field, so fields 1 and 2 are the position. Scene 5 passes
			// "6" and "", which gives X_ONLY.
			setTargetPos(eventData[1], eventData[2]);
			 
			// The axis left empty is replaced with halfWidth or halfHeight minus the floor offset
			// before the scroll lock is set.
			if (sbMove == MOVE_SB_Y_ONLY) {
				targetPos.x = main.halfWidth - main.floor.getX();
			}
			if (sbMove == MOVE_SB_X_ONLY) {				
				targetPos.y = main.halfHeight - main.floor.getY();
			}
			main.player.setScrLock(true, targetPos.x, targetPos.y);			
			
		} else if (eventData[0].equals(SB_MOVE_SCR)) {
			
			mode = MODE_MOVE_SCR;
			// Releases the lock set by an earlier SB_POS_SCR.
			main.player.setScrLock(false, 0, 0);
			
		} else if (eventData[0].equals(SB_WAIT)) {
			
			mode = MODE_WAIT;
			// A non-numeric field throws NumberFormatException here.
			cntWait = Integer.parseInt(eventData[1]);
			waiting = true;
			
		} else if (eventData[0].equals(SB_FADE_OUT)) {
			
			mode = MODE_FADE_OUT;
			// Takes effect at once and does not wait. Scene 7 follows its fade-out with an SB_WAIT
			// row so the dark screen stays for a time.
			main.floor.changePaintModeDark(true);
			main.paintAllFloor();
			
		} else if (eventData[0].equals(SB_FADE_IN)) {
			
			mode = MODE_FADE_IN;
			main.floor.changePaintModeDark(false);
			main.paintAllFloor();
			
		} else if (eventData[0].equals(SB_POS)) {
			
			mode = MODE_POS;
			setChar(eventData[1]);
			setTargetPos(eventData[2], eventData[3]);
			// Each axis is written only if its field was present, so an empty field keeps the
			// current coordinate.
			if (sbMove != MOVE_SB_Y_ONLY) {
				wchr.setX(targetPos.x);
			}
			if (sbMove != MOVE_SB_X_ONLY) {
				wchr.setY(targetPos.y);
			}
			
		} else if (eventData[0].equals(SB_DIR)) {
			
			mode = MODE_DIR;
			setChar(eventData[1]);
			wchr.setMuki(Integer.parseInt(eventData[2]));
			
		} else if (eventData[0].equals(SB_MOVE_ORG)) {
			
			mode = MODE_MOVE_ORG;
			setChar(eventData[1]);
			// The parsed number selects the animation inside the character, and the row holds
			// until updateAdvOrg returns true.
			wchr.initAdv(Integer.parseInt(eventData[2]));
			waiting = true;
			
		} else if (eventData[0].equals(SB_MOVE)) {
			
			mode = MODE_MOVE;
			setChar(eventData[1]);
			setTargetPos(eventData[2], eventData[3]);
			// Stores the signed starting distance per axis for the overshoot test in update().
			Xspeed = targetPos.x - wchr.getX();
			Yspeed = targetPos.y - wchr.getY();
			waiting = true;
			
		} else if (eventData[0].equals(SB_SERIF)) {
			
			mode = MODE_SERIF;
			setChar(eventData[1]);
			
			// The box is placed at the character's position, with halfWidth and twice the font's
			// line height as the other sizes. Field 2 is the first line and may be "" to leave it
			// blank.
			wfuki.init(wchr.getX(), wchr.getY(), main.halfWidth,
				Game.bigFm.getHeight() << 1, 
				getSerif(eventData[2], 0), true);
			// Up to three further lines follow. Each line index doubles as the serifOrg slot, so
			// "0" in field 3 reads serifOrg[1].
			if (eventData.length > 3) { wfuki.addLine(getSerif(eventData[3], 1)); }
			if (eventData.length > 4) { wfuki.addLine(getSerif(eventData[4], 2)); }
			if (eventData.length > 5) { wfuki.addLine(getSerif(eventData[5], 3)); }

			// Passing this as the listener makes the Fukidashi call endFuki when it finishes,
			// which releases waiting.
			wfuki.start(WAIT_SERIF, this, wid);
			waiting = true;

		} else if (eventData[0].equals(SB_SELECT)) {

			mode = MODE_SELECT;

			// A null field 1 means no question box, only buttons, as in scenes 14, 44, 57, 64 and
			// 66.
			if (eventData[1] != null) {
				setChar(eventData[1]);

				wfuki.init(
						wchr.getX(), wchr.getY(), main.halfWidth,
						Game.bigFm.getHeight() << 1, getSerif(
								eventData[2], 0), true);
				// Fields 3 and 4 are always added as lines; only field 5 may be null.
				wfuki.addLine(getSerif(eventData[3], 1));
				wfuki.addLine(getSerif(eventData[4], 2));
				if (eventData[5] != null) {
					wfuki.addLine(getSerif(eventData[5], 3));
				}

				wfuki.start(0);
			}

			// The buttons always appear in playerFuki at wchr's position. When field 1 is null,
			// wchr is the character from the previous setChar, since only wid was reset.
			playerFuki.init(wchr.getX(),
					wchr.getY(), main.halfWidth,
					Game.bigFm.getHeight() << 1, "", true);
			// Fields 6 and 7 are required and field 8 is optional; only the first button gets
			// true. Their serifOrg slots are 1, 2 and 3.
			playerFuki.addButton(getSerif(eventData[6], 1), true, Color.blue);
			playerFuki.addButton(getSerif(eventData[7], 2), false, Color.blue);
			if (eventData.length > 8) {
				playerFuki.addButton(getSerif(eventData[8], 3), false,
						Color.blue);
			}
			playerFuki.start(0);

			waiting = true;
			
		} else if (eventData[0].equals(SB_CONTINUE)) {
			
			// Switches to another scene and runs its first row in this same call. Scene 7 ends by
			// jumping to 8, so the listener receives endScene(8), not 7.
			mode = MODE_CONTINUE;
			sceneNo = Integer.parseInt(eventData[1]);
			sceneIx = 0;
			setNextEvent();
			
		}
	}
	
	// select選択結果を取得する
	public int getSelected() {
		// Holds the value from the latest update(), which is the chosen button only on the frame
		// the choice was made.
		return wSelected;
	}

	/**
	 * The id is the serifOrg slot that getSerif uses: for text rows, the line position 0 to 3; for
	 * buttons, 1 to 3. Scene 58 puts "0" in field 4, which reads slot 2. The value must be set
	 * before that row runs.
	 */
	public void setSerifOrg(String serifOrg, int id) {
		this.serifOrg[id] = serifOrg;
	}
	
	/**
	 * Only the exact text "0" is replaced; "" and any other text are returned as they are.
	 */
	private String getSerif(String serif, int id) {
		
		if (!serif.equals("0")) {
			return serif;
		} else {
			return serifOrg[id];
		}
	}
	
	/**
	 * Grid coordinates are converted by main.floor.henkanF2W and then offset by SIZE_MAS2 on both
	 * axes. Example: "3","" gives X_ONLY with y taken as 0, and y is converted as well even though
	 * callers ignore it.
	 */
	private void setTargetPos(String sbX, String sbY) {
		int targetX, targetY;
		sbMove = MOVE_SB_XY;
		
		if (sbX.equals("")) {
			sbMove = MOVE_SB_Y_ONLY;
			targetX = 0;
		} else {
			targetX = Integer.parseInt(sbX);
		}
		if (sbY.equals("")) {
			sbMove = MOVE_SB_X_ONLY;
			targetY = 0;
		} else {
			targetY = Integer.parseInt(sbY);
		}
		targetPos = new Point2d(targetX, targetY);
		main.floor.henkanF2W(targetPos);
		targetPos.add(Floor.SIZE_MAS2, Floor.SIZE_MAS2); // 18 = 36 / 2
	}
	
	/**
	 * An unknown id changes nothing, leaving wfuki and wchr from the previous call and wid at
	 * ID_NONE.
	 */
	private void setChar(String charID) {
		if (charID.equals(FUKI_PLAYER)) {
			wfuki = playerFuki;
			wchr = main.player;
			wid = ID_PLAYER;
		} else if (charID.equals(FUKI_AITE1)) {
			wfuki = aiteFuki1;
			wchr = aite1;
			wid = ID_AITE1;
		}
	}

	/**
	 * False again as soon as the last row has run, in the same update() that calls endScene.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * After an SB_CONTINUE jump, this returns the scene jumped to.
	 */
	public int getSceneNo() {
		return sceneNo;
	}
	
	private void initScene(int scene) {
		sceneNo = scene;
		sceneIx = 0;
	}
	
	private String[] getEvents() {
		return events[sceneNo][sceneIx];
	}
	
	private boolean nextEvent() {
		boolean ret = false;
		
		sceneIx++;
		
		if (sceneIx >= events[sceneNo].length) {
			ret = true;
		}
		return ret;
	}
}
