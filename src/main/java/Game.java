/*
 * Runs a side-scrolling action game as an applet, with a score bar above the play field. Start-up
 * reads parameters and a polygon file and builds the display buffers. A later loading step fetches
 * the sprite sheets, cuts them into frames and builds every character, handing each group to a
 * CharManager under a KIND_ number. Each frame, the inherited mode value picks one of the run
 * handlers (title, stage start, play, stage end, game over, ending, ranking entry) and the
 * matching branch of paintOffscreen. Progress can be written to and rebuilt from a '|'-separated
 * string. Background music is switched by calling a script function of the hosting page.
 */
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

/**
 * Holds all game state in instance fields shared by the run and paint handlers. width, height,
 * offscreen, mode, pause, soundOn, flgClick, WAIT_TIME, debug and entryApp are inherited from
 * GameApp.
 */
public class Game extends GameApp implements ActionListener {

    /**
     * Indexes every two-entry string array here and LANG, so it must be 0 or 1; 0 selects the
     * first (Japanese) entry and 1 the English one.
     */
    public int lang;

    MediaTracker mt;
    /**
     * offImage is the visible play area, drawn below the score bar. bufImage, twice the play area
     * in each direction, holds the whole drawn stage, and paintFloor copies a screen-sized window
     * out of it.
     */
    Image offImage;
    public Graphics bufScreen;
    public Graphics mainScreen;
    private Image bufImage;

    int score;
    int hi_score;
    int left;
    int stage;
    /**
     * -1 means no game has been started yet, and startTitle offers the "continue" button only when
     * this is above -1. startGame sets it to 0 and continueGame raises it, capped at 999.
     */
    private int cntContinue = -1;
    private int cntLeaf;
    /**
     * Frame countdown used by the stage-start, stage-end and game-over handlers; a click sets it
     * to 0 so the next decrement ends the wait.
     */
    int ctrStage;
    static final int MAX_CTRSTAGE = 30;

    /**
     * paint shows loading text until both loadedImage and loadedSound are true, then shows the
     * buffers, or "Load Error" when flgLoadError is set.
     */
    boolean loadedImage = false;

    boolean loadedSound = false;

    boolean flgLoadError = false;

    public int halfWidth;
    public int halfHeight;

    private Image scoreOffImage;
    private Graphics scoreOffscreen;
    public int scoreWidth;
    public int scoreHeight;
    /**
     * COL_SC_BACK fills the whole score bar and is the sound button's "off" text color.
     * COL_SC_BACK2 is the darker color of the panels drawn on the bar.
     */
    private static final Color COL_SC_BACK = new Color(80, 160, 80);
    private static final Color COL_SC_BACK2 = new Color(40, 80, 40);
    private Moji moji_leaf;
    private Moji moji_sound;
    /**
     * Each time the leaf count is set to a positive multiple of this value, one more heart slot is
     * added (see setLeaf).
     */
    private static final int MAX_LEAF = 100;

    private Msgbox msgBox;
    private Msgbox pauseBox;
    private Msgbox continueBox;

    private Botan btnSound;

    static FontMetrics smallFm;
    static FontMetrics mediumFm;
    static FontMetrics bigFm;
    static FontMetrics titleFm;

    static Font smallFont = new Font("Monospaced", Font.BOLD, 14);
    static Font mediumFont = new Font("Monospaced", Font.BOLD, 17);
    static Font bigFont = new Font("Monospaced", Font.BOLD, 20);
    static Font titleFont = new Font("Monospaced", Font.BOLD, 60);

    static Color col_darkGreen;
    static Color col_lightGreen;
    static Color col_darkRed;
    static Color col_lightRed;
    static Color col_darkBlue;
    static Color col_blue;
    static Color col_lightBlue;
    static Color colBack = new Color(128, 128, 255);
    static GradColor gcol_white;

    /**
     * Four sound-effect slots; soundPlay and soundStop skip any slot that is null.
     */
    AudioClip[] se = new AudioClip[4];

    private static final String[] STR_PAUSE = { " PAUSE ", " Pause " };
    private static final String[] STR_PAUSE1 = { " P:ポーズかいじょ",
            " P:Pause off " };
    private static final String[] STR_PAUSE2 = { " E:ゲームをやめる",
            " E:Game end " };

    static final String STR_SOUNDON = "♪";
    static final String STR_SOUNDOFF = " ";

    private static final String[] STR_CONTINUE = { " どうする？ ",
            " Continue? " };
    private static final String[] STR_CONTINUE1 = { " つづきから", " Yes " };
    private static final String[] STR_CONTINUE2 = { " はじめから", " No " };
    private static final String[] STR_CONTINUE3 = { " セーブデータから",
            " Load data " };

    /**
     * Read from the "score" parameter; runGameOver starts the ranking entry only when score is at
     * least this value.
     */
    long LIMIT_SCORE;

    /**
     * The stage offset from the "stg" parameter; startGame begins at stage stgnoStart + 1.
     */
    private int stgnoStart;

    Title title;
    Ending ending;
    ScoreList sl;
    Player player;
    Fukidashi playerFuki;
    Fukidashi janisFuki;
    Floor floor;
    CharManager cm;
    StageData stageData;
    Adventure adv;

    static final int KIND_PLAYER = 0;
    private static final int SUU_PLAYER = 1;
    private static final int SUU_IMAGE_PLAYER = 12;
    private Image[] playerImage = new Image[SUU_IMAGE_PLAYER];
    /**
     * Each animation table has a wait array of the same length, entry for entry. Non-negative
     * table entries index the image array, so the largest here, 11, must stay below
     * SUU_IMAGE_PLAYER (12).
     */
    private static final int[] playerTable = { 0, 1, 0, 2, -4, 9, 7, 9, 8,
            -4, 3, 0, -2, 9, 6, -2, 4, 5, -1, 11, 10 };
    private static final int[] playerWait = { 2, 2, 2, 2, -4, 2, 2, 2, 2, -4, 2,
            2, -2, 2, 2, -2, 0, 9, -1, 0, 0 };

    static final int KIND_FOX = 2;
    private static final int SUU_FOX = 8;
    private static final int SUU_IMAGE_FOX = 4;
    private Image[] foxImage = new Image[SUU_IMAGE_FOX];
    private static final int[] foxTable = { 0, 1, -2, 2, 3, -2 };
    private static final int[] foxWait = { 2, 2, -2, 2, 2, -2 };

    private Fox[] fox = new Fox[SUU_FOX];

    static final int KIND_TSUCHI = 10;
    private static final int SUU_TSUCHI = 8;
    private static final int SUU_IMAGE_TSUCHI = 4;
    private Image[] tsuchiImage = new Image[SUU_IMAGE_TSUCHI];
    private static final int[] tsuchiTable = { 0, 1, -2, 2, 3, -2 };
    private static final int[] tsuchiWait = { 2, 2, -2, 2, 2, -2 };

    private EneTsuchi[] tsuchi = new EneTsuchi[SUU_TSUCHI];

    static final int KIND_SEADRA = 11;
    private static final int SUU_SEADRA = 8;
    private static final int SUU_IMAGE_SEADRA = 4;
    private Image[] seadraImage = new Image[SUU_IMAGE_SEADRA];
    private static final int[] seadraTable = { 0, -1, 1, -1, 2, -1, 3, -1 };
    private static final int[] seadraWait = { 9, -1, 9, -1, 9, -1, 9, -1 };
    private EneSeadra[] seadra = new EneSeadra[SUU_SEADRA];

    static final int KIND_TSUMURI = 12;
    private static final int SUU_TSUMURI = 8;
    private static final int SUU_IMAGE_TSUMURI = 8;
    private Image[] tsumuriImage = new Image[SUU_IMAGE_TSUMURI];
    private static final int[] tsumuriTable = { 0, 1, -2, 2, 3, -2, 4, 5, -2,
            6, 7, -2 };
    private static final int[] tsumuriWait = { 3, 3, -2, 3, 3, -2, 3, 3, -2, 3,
            3, -2 };
    private EneTsumuri[] tsumuri = new EneTsumuri[SUU_TSUMURI];

    static final int KIND_KASA = 13;
    private static final int SUU_KASA = 8;
    private static final int SUU_IMAGE_KASA = 2;
    private Image[] kasaImage = new Image[SUU_IMAGE_KASA];
    private static final int[] kasaTable = { 0, -1, 1, -1, 0, 1, -2 };
    private static final int[] kasaWait = { 9, -1, 9, -1, 1, 1, -2 };
    private EneKasa[] kasa = new EneKasa[SUU_KASA];

    static final int KIND_BOUZU = 14;
    private static final int SUU_BOUZU = 1;
    private static final int SUU_IMAGE_BOUZU = 1;
    private Image[] bouzuImage = new Image[SUU_IMAGE_BOUZU];
    private EneBouzu[] bouzu = new EneBouzu[SUU_BOUZU];

    static final int KIND_ANKOU = 15;
    private Image[] imgAnkou = new Image[1];
    private EveAnkou eveAnkou;

    static final int KIND_USAGI = 16;
    private static final int SUU_USAGI = 1;
    private static final int SUU_IMAGE_USAGI = 2;
    private Image[] usagiImage = new Image[SUU_IMAGE_USAGI];
    private static final int[] usagiTable = { 0, -1, 1, -1 };
    private static final int[] usagiWait = { 9, -1, 9, -1 };
    private EveUsagi[] usagi = new EveUsagi[SUU_USAGI];

    static final int KIND_OBAKE = 17;
    private static final int SUU_OBAKE = 8;
    private static final int SUU_IMAGE_OBAKE = 1;
    private Image[] obakeImage = new Image[SUU_IMAGE_OBAKE];
    private EneObake[] obake = new EneObake[SUU_OBAKE];

    static final int KIND_FIRE = 19;
    private static final int SUU_FIRE = 1;
    private static final int SUU_IMAGE_FIRE = 1;
    private Image[] fireImage = new Image[SUU_IMAGE_FIRE];
    private EneFire[] fire = new EneFire[SUU_FIRE];
    /**
     * 24 fire frames filled from two 12-frame strips, matching fireRTable's frame numbers 0 to 23.
     */
    private Image[] fireR1Image = new Image[24];

    private static final int[] fireRTable = { 0, 1, 2, -3, 3, 4, 5, -3, 6, 7, 8,
            -3, 9, 10, 11, -3, 12, 13, 14, -3, 15, 16, 17, -3, 18, 19, 20, -3,
            21, 22, 23, -3 };
    private static final int[] fireRWait = { 2, 2, 2, -3, 2, 2, 2, -3, 2, 2, 2,
            -3, 2, 2, 2, -3, 2, 2, 2, -3, 2, 2, 2, -3, 2, 2, 2, -3, 2, 2, 2, -3 };

    /**
     * Eight characters that share the fire frames; all are handed to the single EneFire in
     * setCharas.
     */
    private IWorldChar[] fireR = new IWorldChar[SUU_FIRE * 8];

    static final int KIND_QUIZ = 20;
    private Image[] imgQuiz = new Image[1];
    private EveQuiz eveQuiz;

    static final int KIND_YUKINKO = 21;
    private static final int SUU_YUKINKO = 8;
    private static final int SUU_IMAGE_YUKINKO = 4;
    private Image[] yukinkoImage = new Image[SUU_IMAGE_YUKINKO];
    private EneYukinko[] yukinko = new EneYukinko[SUU_YUKINKO];

    static final int KIND_FIRE_ISHI = 22;
    private static final int SUU_FIRE_ISHI = 8;
    private Fire[] fireIshi = new Fire[SUU_FIRE_ISHI];

    static final int KIND_ICE = 23;
    private EveIce eveIce;

    static final int KIND_YUKI = 24;
    private static final int SUU_YUKI = 8;
    private Yuki[] yukiIshi = new Yuki[SUU_YUKI];

    static final int KIND_JANIS = 25;
    private static final int SUU_IMAGE_JANIS = 9;
    private Image[] janisImage = new Image[SUU_IMAGE_JANIS];
    private Janis janis;
    /**
     * The largest entry, 8, needs the ninth image, which setCharas borrows from playerImage.
     */
    private static final int[] janisTable = { 0, 1, 0, 2, -4, 7, 5, 7, 6, -4,
            0, 3, -2, 4, 7, -2, 0, 8, -1, 0, 0 };
    private static final int[] janisWait = { 2, 2, 2, 2, -4, 2, 2, 2, 2, -4, 2,
            2, -2, 2, 2, -2, 0, 9, -1, 0, 0 };

    static final int KIND_BOSS = 26;
    private static final int SUU_IMAGE_BOSS = 8;
    private Image[] bossImage = new Image[SUU_IMAGE_BOSS];
    private EneBoss boss;
    private static final int[] bossTable = { 0, 1, 0, 2, -4, 7, 5, 7, 6, -4,
            0, 3, -2, 4, 7, -2 };
    private static final int[] bossWait = { 2, 2, 2, 2, -4, 2, 2, 2, 2, -4, 2, 2,
            -2, 2, 2, -2 };

    static final int KIND_FIRE_BOMB = 27;
    private static final int SUU_FIRE_BOMB = 2;
    private FireBomb[] fireBomb = new FireBomb[SUU_FIRE_BOMB];

    static final int KIND_FIRE_WALL = 28;
    private static final int SUU_FIRE_WALL = 8;
    private FireWall[] fireWall = new FireWall[SUU_FIRE_WALL];

    static final int KIND_EVE_FOX = 29;
    private EveFox eveFox;

    static final int KIND_NISE = 30;
    private static final int SUU_NISE = 8;
    private EnePonta[] nise = new EnePonta[SUU_NISE];

    static final int KIND_DEKA = 31;
    private EneBigPonta deka;

    /**
     * Two-entry table used by characters that have only one image, such as the bouzu, obake,
     * ankou, quiz and fire center.
     */
    private static final int[] commonTable = { 0, -1 };

    private static final int[] commonWait = { 9, -1 };

    static final int KIND_KIRAKIRA = 5;
    static final int SUU_KIRAKIRA = 10;
    Kirakira[] kirakira = new Kirakira[SUU_KIRAKIRA];
    static final int KIND_MOKUMOKU = 6;
    static final int SUU_MOKUMOKU = 8;
    Mokumoku[] mokumoku = new Mokumoku[SUU_MOKUMOKU];
    private Polygon polyIshi;
    public static final int KIND_ISHI = 7;
    private static final int SUU_ISHI = 10;
    private Ishi[] ishi = new Ishi[SUU_ISHI];


    private PixelGrabber pxlGrb;
    private MemoryImageSource mis;
    public int[] pixels;
    public int pxlWidth;
    public int pxlHeight;

    private static final int WAIT_TIME_GRAB = 50000;

    private Image imgPonLeftMin2;

    private Image imgKonLeft;

    private Image imgTsuchiLeft;

    private Image imgSeadraLeft;

    private Image imgTsumuriLeft;

    private Image imgKasaLeft;

    private Image imgUsagi;

    private Image imgFireR1;
    private Image imgFireR2;

    private Image imgYukinkoLeft;

    private Image imgJanisLeft;

    private Image imgBossLeft;

    private Image imgHariyama;


    private static final String[] URL_BGM = { "bgmTitle", "bgmMap", "bgmIce",
            "bgmSky", "bgmDark", "bgmCave", "bgmBossMiddle", "bgmWater",
            "bgmBossLast", "bgmRace", "silent" };

    private static URL[] urlBgm = new URL[URL_BGM.length];

    /**
     * Starts at the last index ("silent") so that the first playBgm call for any other track is
     * not skipped by the same-track check.
     */
    private int svBgmNo = URL_BGM.length - 1;

    private boolean bgmOn = true;

    private int needPlayBgm = -1;

    private int cntNeedPlay = -1;

    /**
     * One entry per stage, stage 1 at index 0; each value is an index into URL_BGM. changeStage
     * reads entry stage - 1, so the table needs at least as many entries as stageData has stages.
     */
    private static final int[] STAGE_BGM = { 1, 5, 5, 5, 7, 5,

    3, 3, 3,

    1, 1,

    4, 5, 6,

    7, 7, 3,

    4, 3, 3,

    2, 2, 2,

    4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,

    6, 2,

    1, 1,

    5, 5, 8, 7, 4, 5, 3, 0

    };

    /**
     * Movement direction passed to player.update: -1, 0 or 1 on each axis, from the keys or from
     * the mouse position.
     */
    private int mouseX;
    private int mouseY;

    /**
     * flgCancel is true only on the frame the cancel key goes down; svSpace and svCancel keep the
     * previous frame's key state for that edge test.
     */
    private boolean flgCancel;
    private boolean svSpace;
    private boolean svCancel;


    /**
     * Only assigned here, so runGame takes the keyboard branch.
     */
    private boolean useKeyboad = true;

    /**
     * Leaves collected plus leaves still lying in all stages, computed when the game is cleared or
     * loaded.
     */
    private int allLeaf;

    /**
     * Leaves lying in all stages right after startGame reads the stage file; saved and restored
     * with the game.
     */
    private int startLeaf;

    /**
     * Number of heart slots drawn; starts at INIT_LEFT_MAX and grows through incLeftMax.
     */
    public int leftMax;
    public static final int MAX_LEFT_MAX = 10;
    public static final int INIT_LEFT_MAX = 3;


    /**
     * Hearts are drawn at x = leftX + leftMx * slot and y = leftOffY on the score bar, so slot 2
     * sits at x = 62.
     */
    private static final int leftX = 2;
    private static final int leftMx = 30;
    private static final int leftOffY = 2;
    public Image leftImage0;
    public Image leftImage1;

    public static final int LEFT_IMAGE_NX = 30;
    public static final int LEFT_IMAGE_NY = 30;
    /**
     * Corner rounding used for every rounded box on the score bar.
     */
    private static final int SC_MARUME = 12;

    /**
     * Maps an item number to its slot on the lower score-bar row; paintItem draws item 4 in slot 2
     * at x = 2 * 31 + 2 = 64.
     */
    private static final int[] IMG_ITEM_SEQ = { 1, 0, -1, -1, 2, 3, 4, 5, 6, -1,
            -1, -1, -1 };

    /**
     * Entries 0 to 7 are loaded from single files in loadImages, and entries 8 to 11 are cut from
     * the hariyama strip in setCharas.
     */
    public Image[] itemImages = new Image[IMG_ITEM_SEQ.length];

    /**
     * Set by the first paint after loading, so that focus is requested only once.
     */
    public boolean sumiRequest = false;

    private static final String[] STR_ENTRY = { " スコアランキング ",
            " RANKING ENTRY " };
    private static final String[] STR_ENTRY1 = { " ぜひ下のがめんでスコアと ",
            "  " };
    private static final String[] STR_ENTRY2 = { " なまえをおくってね。 ", "  " };

    private static final int NAME_LEN = 12;
    private static final int SUU_SCORE = 100;
    private static final String CGI_URL = "cgi/ranking.cgi";
    private static final String NAME_ENTRY_APP = "entryApp";


    /**
     * Appended as the last entry parameter; the index is lang.
     */
    private static final String[] LANG = { "", "e" };

    private static final boolean[] NOTICE_RESULT = { true, true, true, true };

    /**
     * Row 0 holds the clear-result labels and row 1 the final-result labels; startEntry picks the
     * row with kbnSeiseki.
     */
    private static final String[][] MSG_RESULT = {

    { "月間クリアスコア", "クリアスコア", "月間クリアタイム", "クリアタイム" },
            { "月間最終スコア", "最終スコア", "月間最終タイム", "最終タイム" }

    };

    /**
     * 0 selects the clear results and 1 the final results for the ranking entry, and it also picks
     * which FLG_SENDED_ flag runEntry sets.
     */
    private int kbnSeiseki;
    private EveFox entryEve;

    /**
     * Life bar drawn at the top of the play area during play; lifeW is the filled part and
     * lifeMaxLen the frame.
     */
    private boolean lifeDisp;
    private int life;
    private int lifeMaxLen;
    private int lifeLen1;
    private int lifeX;
    private int lifeY;
    private int lifeW;
    private int lifeH;


    /**
     * Indices into flgEvent. FLG_SENDED_CLEAR and FLG_SENDED_FINAL are adjacent, so
     * FLG_SENDED_CLEAR + kbnSeiseki selects one of them.
     */
    public static final int FLG_WIN_BOUZU = 0;
    public static final int FLG_GET_AWA = 1;
    public static final int FLG_MET_ANKOU = 2;
    public static final int FLG_SEE_KURAYAMI = 3;
    public static final int FLG_GET_CHOUCHIN = 4;
    public static final int FLG_MET_BOUZU = 5;
    public static final int FLG_MET_USAGI = 6;
    public static final int FLG_GET_FUUSEN = 7;
    public static final int FLG_GET_HATA = 8;
    public static final int FLG_START_RACE = 9;
    public static final int FLG_WIN_RACE = 10;
    public static final int FLG_GET_WARMER = 11;
    public static final int FLG_WIN_FIRE = 12;
    public static final int FLG_MEIRO_FIRST = 13;
    public static final int FLG_MEIRO_SECOND = 14;
    public static final int FLG_QUIZ_OK = 15;
    public static final int FLG_MET_FIRE = 16;
    public static final int FLG_END_ICE = 17;
    public static final int FLG_MET_ICE = 18;
    public static final int FLG_MET_JANIS = 19;
    public static final int FLG_CATCH_JANIS = 20;
    public static final int FLG_OPEN_JANIS_DOOR = 21;
    public static final int FLG_HOME_JANIS = 22;
    public static final int FLG_WIN_BOSS = 23;
    public static final int FLG_MET_FOX = 24;
    public static final int FLG_GET_ZOURI = 25;
    public static final int FLG_END_BOSS = 26;
    public static final int FLG_END_JANI = 27;
    public static final int FLG_END_QUIZ = 28;
    public static final int FLG_SENDED_CLEAR = 29;
    public static final int FLG_SENDED_FINAL = 30;
    public static final int FLG_END_NAME = 31;

    /**
     * flgEvent has 50 entries though only 0 to 31 are named; all 50 are written and read by
     * saveGame and loadGame.
     */
    private static final int MAX_FLG = 50;
    private boolean[] flgEvent = new boolean[MAX_FLG];

    /**
     * Values kept across stages for later events; saved and restored with the game.
     */
    public int svLifeBouzu;
    public int svLifeFire;
    public long svTimeRace;



    public int stgJanis;

    public int svSuuNise;


    public int jumpNo;

    /**
     * Counts play frames, not seconds; incPlayTime stops at maxPlayTime.
     */
    private long playTime;
    private long maxPlayTime;

    public long clearTime;
    public long clearScore;
    public int clearLeaf;
    public int clearMiss;
    public int clearKill;


    public int clearContinue;
    public String strClearTime;
    public String clearEntryTime;

    public long finalTime;
    public long finalScore;
    public int finalLeaf;
    public int finalMiss;
    public int finalKill;
    public int finalContinue;
    public String strFinalTime;
    public String finalEntryTime;

    private int suuTotalMiss;
    private int suuTotalKill;

    /**
     * Static, so it holds the "svdt" parameter and is also the working buffer while saveGame
     * builds and loadGame parses a save string.
     */
    private static String saveData;
    private static boolean isSaveData;


    /**
     * The score bar height is taken out of the applet height before any buffer is sized. So every
     * later use of height means the play area only.
     */
    public void init() {

        super.init();

        scoreWidth = width;
        scoreHeight = 64;
        // For an applet 480 wide and 544 high, the bar is 480 by 64 and the play area 480 by 480.
        height -= scoreHeight;

        scoreOffImage = createImage(scoreWidth, scoreHeight);
        scoreOffscreen = scoreOffImage.getGraphics();
        scoreOffscreen.setColor(COL_SC_BACK);
        scoreOffscreen.fillRect(0, 0, scoreWidth, scoreHeight);

        halfWidth = width >> 1;
        halfHeight = height >> 1;

        offImage = createImage(width, height);
        offscreen = offImage.getGraphics();
        // Double size in both directions, 960 by 960 for the example above; paintFloor copies a
        // width-by-height window from it.
        bufImage = createImage(width << 1, height << 1);
        bufScreen = bufImage.getGraphics();
        mainScreen = getGraphics();

        // Numeric parameters; the second argument is the value used when the parameter is absent.
        stgnoStart = getIntParam("stg", 0);
        WAIT_TIME = getIntParam("wait", 50);
        LIMIT_SCORE = getIntParam("score", 0);
        if (getIntParam("debug", 0) == 1) {
            debug = true;
        } else {
            debug = false;
        }
        lang = getIntParam("lang", 0);

        // Without the parameter the default name is used, and ".html" is appended later.
        String endingName = getParameter("ending");

        if (endingName == null) {
            endingName = "PQEkashi";
        }

        // A save string shorter than 20 characters is dropped, so the title then offers no "load"
        // button.
        saveData = getParameter("svdt");
        if (saveData != null && saveData.length() < 20)
            saveData = null;

        // Font metrics are stored in static fields for the message boxes and the score-bar text.
        smallFm = getFontMetrics(smallFont);
        mediumFm = getFontMetrics(mediumFont);
        bigFm = getFontMetrics(bigFont);
        titleFm = getFontMetrics(titleFont);

        score = 0;
        hi_score = 0;

        col_darkGreen = new Color(0, 160, 0);
        col_lightGreen = new Color(192, 255, 192);
        col_darkRed = new Color(192, 0, 0);
        col_lightRed = new Color(255, 192, 192);
        col_darkBlue = new Color(0, 0, 255);
        col_blue = new Color(96, 96, 255);
        col_lightBlue = new Color(192, 192, 255);
        gcol_white = new GradColor(true, true, true);
        gcol_white.setCols(75, 75);

        // polyIshi must be read before setCharas builds the Ishi characters with it.
        readPolygon();

        title = new Title(this);
        endingName = endingName + ".html";
        this.ending = new Ending(this, endingName);
        sl = new ScoreList(this);
        floor = new Floor(this);

        cm = new CharManager(this);

        msgBox = new Msgbox(Color.blue, bigFont, bigFm, Color.white, false,
                Color.white, 3);
        msgBox.sizeToge(0);

        // The pause box has two buttons: index 0 resumes and index 1 returns to the title (see
        // runGame).
        pauseBox = new Msgbox(Color.red, bigFont, bigFm, Color.white, false,
                Color.pink, 2);
        pauseBox.sizeToge(0);
        pauseBox.init(STR_PAUSE[lang], true);
        pauseBox.addButton(STR_PAUSE1[lang], bigFont, bigFm, true, Color.white,
                Color.white);
        pauseBox.addButton(STR_PAUSE2[lang], bigFont, bigFm, false, Color.white,
                Color.white);
        pauseBox.setPos(width >> 1, height >> 1);

        continueBox = new Msgbox(Color.blue, bigFont, bigFm, Color.white, false,
                Color.white, 3);
        continueBox.sizeToge(0);



        // Creates btnSound, which setSound uses; it must run before setCharas calls
        // setSound(true).
        readyMojiLeaf();

        // Decides from the "bgm" parameter whether page music is used at all.
        initBgm();

        requestFocus();
    }


    /**
     * Mirrors a w-wide, h-high byte image row by row from s into t; k is the start of the current
     * row. Both arrays must hold w * h bytes.
     */
    private void hantenPxls(byte[] s, byte[] t, int w, int h) {
        int k = 0;
        for (int yy = 0; yy < h; yy++) {
            for (int xx = 0; xx < w; xx++) {
                t[k + w - 1 - xx] = s[k + xx];
            }
            k = k + w;
        }
    }

    /**
     * Column xx of source row yy goes to row h - 1 - xx, column yy of t, with w as the row length
     * of t. When w equals h this is a quarter turn counterclockwise.
     */
    private void rollLeftPxls(byte[] s, byte[] t, int w, int h) {
        int k = 0;
        for (int yy = 0; yy < h; yy++) {
            for (int xx = 0; xx < w; xx++) {
                t[(h - 1 - xx) * w + yy] = s[k];
                k++;
            }
        }
    }

    /**
     * Shows a modal dialog with the message and a fixed second line; the OK button finds its
     * dialog through getParent and disposes it.
     */
    public synchronized void openDialog(String dlgTitle, String message) {
        Dialog dlg = new Dialog(new Frame(), dlgTitle, true);
        Button ok = new Button("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button btn = (Button) e.getSource();
                Dialog dlg = (Dialog) btn.getParent();
                dlg.dispose();
            }
        });
        Label text1 = new Label(message);
        Label text2 = new Label("再起動してください。");
        dlg.add(text1, "North");
        dlg.add(text2, "Center");
        dlg.add(ok, "South");
        dlg.pack();
        dlg.show();
    }


    /**
     * Fills the shared pixels, pxlWidth and pxlHeight fields. reverseX, rollRight and makeImage
     * act on these fields, so calls must run in the order makePixels, transform, makeImage without
     * another image in between.
     */
    public void makePixels(Image img) throws InterruptedException {
        while (img.getWidth(this) == 0)
            Thread.sleep(10);
        pxlWidth = img.getWidth(this);
        pxlHeight = img.getHeight(this);
        pixels = new int[pxlWidth * pxlHeight];
        pxlGrb = new PixelGrabber(img, 0, 0, pxlWidth, pxlHeight, pixels, 0,
                pxlWidth);
        // grabPixels blocks until the pixels of the image are copied into the array.
        pxlGrb.grabPixels();
    }

    /**
     * Builds a new image from the current pixel array; with setAnimated(false) the image does not
     * follow later changes to the array.
     */
    public Image makeImage() {
        mis = new MemoryImageSource(pxlWidth, pxlHeight, pixels, 0, pxlWidth);
        mis.setAnimated(false);
        return createImage(mis);
    }

    /**
     * Swaps each pixel with its mirror in the same row. For a width of 5, w is 2, so columns 0 and
     * 4 and columns 1 and 3 swap, and column 2 stays.
     */
    public void reverseX() {
        int i, w, k;
        int m;

        w = pxlWidth >> 1;
        for (k = 0; k < pixels.length; k += pxlWidth) {
            for (i = 0; i < w; i++) {
                m = pixels[k + i];
                pixels[k + i] = pixels[k + pxlWidth - 1 - i];
                pixels[k + pxlWidth - 1 - i] = m;
            }
        }
    }

    /**
     * Source row i fills destination column pxlWidth - 1 - i from top to bottom, which is a
     * quarter turn clockwise. Width and height are not swapped, so frames must be square; in a 36
     * by 36 frame the top-left pixel moves to index 35, the top-right.
     */
    public void rollRight() {
        int i, j, k;
        int[] pxl;

        pxl = new int[pxlWidth * pxlHeight];
        k = 0;
        for (i = 0; i < pxlHeight; i++) {
            j = pxlWidth - 1 - i;
            for (int ixx = 0; ixx < pxlWidth; ixx++) {
                pxl[j] = pixels[k++];
                j += pxlWidth;
            }
        }
        // Copies back into the same array because the other pixel methods work on pixels itself.
        for (k = 0; k < pixels.length; k++)
            pixels[k] = pxl[k];
        pxl = null;
        System.gc();
    }


    private void waitImage(Image img) throws InterruptedException {
        while (img.getWidth(this) == 0)
            Thread.sleep(10);

    }

    /**
     * Same as the seven-argument form with the output starting at index 0.
     */
    private boolean kiridashi(Image strip, Image[] imgs, int nx, int ny, int suu,
            int n) throws InterruptedException {
        return kiridashi(strip, imgs, nx, ny, suu, n, 0);
    }

    // Cuts suu frames of nx*ny from a horizontal strip into imgs starting at nn;
    // n > 0 also stores mirrored copies n entries further on.
    private boolean kiridashi(Image strip, Image[] imgs, int nx, int ny, int suu,
            int n, int nn) throws InterruptedException {
        waitImage(strip);
        ImageProducer dp;
        dp = strip.getSource();
        CropImageFilter cp;
        for (int k = 0; k < suu; k++) {
            // Frame k is the nx-wide rectangle starting at x = nx * k; for the 36-wide player
            // strip, frame 3 starts at x = 108.
            cp = new CropImageFilter(nx * k, 0, nx, ny);
            imgs[nn + k] = createImage(
                    new FilteredImageSource(dp, cp ));
            // Frames are tracked under id 1, which runMaeshori waits for after setCharas returns.
            mt.addImage(imgs[nn + k], 1);

            if (n > 0) {
                makePixels(imgs[k]);
                reverseX();
                imgs[nn + n + k] = makeImage();
                mt.addImage(imgs[nn + n + k], 1);


            }
            cp = null;
        }
        dp = null;
        cp = null;
        System.gc();

        // Returns true in every case; a failure can only surface as an InterruptedException.
        return true;
    }

    /**
     * Same as the seven-argument form with the output starting at index 0.
     */
    private boolean kiridashi2(Image strip, Image[] imgs, int nx, int ny, int suu,
            int n) throws InterruptedException {
        return kiridashi2(strip, imgs, nx, ny, suu, n, 0);
    }

    // Like kiridashi, but n > 0 stores three copies rotated by 90 degrees each.
    private boolean kiridashi2(Image strip, Image[] imgs, int nx, int ny, int suu,
            int n, int nn) throws InterruptedException {
        // Each copy is made from the previous one, so entry nn+3n+k is turned once clockwise,
        // nn+2n+k twice and nn+n+k three times. imgs needs room for nn + 3n + suu entries, and
        // frames must be square for rollRight.
        waitImage(strip);



        ImageProducer dp;
        dp = strip.getSource();
        CropImageFilter cp;

        for (int k = 0; k < suu; k++) {
            cp = new CropImageFilter(nx * k, 0, nx, ny);
            imgs[nn + k] = createImage(
                    new FilteredImageSource(dp, cp ));
            if (n > 0) {

                makePixels(imgs[nn + k]);
                rollRight();

                imgs[nn + n + n + n + k] = makeImage();

                makePixels(imgs[nn + n + n + n + k]);
                rollRight();
                imgs[nn + n + n + k] = makeImage();
                makePixels(imgs[nn + n + n + k]);
                rollRight();
                imgs[nn + n + k] = makeImage();
            }
            cp = null;
        }
        dp = null;
        cp = null;
        System.gc();

        return true;
    }

    /**
     * Runs once from runMaeshori after the id 0 images have loaded. It cuts frames and constructs
     * every character, registering each group with cm. Order matters: each frame array is filled
     * before the characters that use it are created.
     */
    private void setCharas() throws InterruptedException {
        int k;

        // The bar panels are drawn first, because setLeaf and setLeft paint on top of them.
        paintKoumoku(scoreOffscreen);
        setLeaf(0);
        setLeft(0);
        // Needs btnSound from readyMojiLeaf and starts any music that was pending.
        setSound(true);

        // Cuts 11 frames into the 12-slot array; slot 11, used by playerTable, is not filled here.
        kiridashi(imgPonLeftMin2, playerImage, 36, 48, 11, 0);

        playerFuki = new Fukidashi(Color.white, bigFont, bigFm,
                new Color(255, 128, 64), true, false, 3);

        janisFuki = new Fukidashi(Color.pink, bigFont, bigFm,
                new Color(128, 48, 0), true, false, 3);
        kiridashi(imgJanisLeft, janisImage, 36, 48, 8, 0);


        // Janis's ninth frame is a player frame, so janisImage needs its own eight frames cut
        // first.
        janisImage[8] = playerImage[5];
        janis = new Janis(janisImage, janisTable, janisWait, this, janisFuki);
        cm.addItem(janis, KIND_JANIS);
        // Janis is created first because the Player constructor takes it.
        player = new Player(playerImage, playerTable, playerWait, this,
                playerFuki, janis);

        adv = new Adventure(this, playerFuki);

        kiridashi(imgBossLeft, bossImage, 36, 48, SUU_IMAGE_BOSS, 0);
        boss = new EneBoss(bossImage, bossTable, bossWait, this);
        cm.addItem(boss, KIND_BOSS);

        eveAnkou = new EveAnkou(imgAnkou, commonTable, commonWait, this);
        cm.addItem(eveAnkou, KIND_ANKOU);

        eveQuiz = new EveQuiz(imgQuiz, commonTable, commonWait, this);
        cm.addItem(eveQuiz, KIND_QUIZ);

        eveIce = new EveIce(this);
        cm.addItem(eveIce, KIND_ICE);

        kiridashi(imgKonLeft, foxImage, 36, 48, SUU_IMAGE_FOX, 0);
        for (k = 0; k < SUU_FOX; k++) {
            fox[k] = new Fox(foxImage, foxTable, foxWait, this);
        }
        // The whole array is handed to cm together with its KIND_ number.
        cm.addItem(fox, KIND_FOX);

        kiridashi(imgTsuchiLeft, tsuchiImage, 44, 32, SUU_IMAGE_TSUCHI, 0);
        for (k = 0; k < SUU_TSUCHI; k++) {
            tsuchi[k] = new EneTsuchi(tsuchiImage, tsuchiTable, tsuchiWait,
                    this);
        }
        cm.addItem(tsuchi, KIND_TSUCHI);

        kiridashi(imgSeadraLeft, seadraImage, 36, 48, SUU_IMAGE_SEADRA, 0);
        for (k = 0; k < SUU_SEADRA; k++) {
            seadra[k] = new EneSeadra(seadraImage, seadraTable, seadraWait,
                    this);
        }
        cm.addItem(seadra, KIND_SEADRA);

        kiridashi(imgTsumuriLeft, tsumuriImage, 36, 36, SUU_IMAGE_TSUMURI, 0);
        for (k = 0; k < SUU_TSUMURI; k++) {
            tsumuri[k] = new EneTsumuri(tsumuriImage, tsumuriTable, tsumuriWait,
                    this);
        }
        cm.addItem(tsumuri, KIND_TSUMURI);

        kiridashi(imgKasaLeft, kasaImage, 44, 44, SUU_IMAGE_KASA, 0);
        for (k = 0; k < SUU_KASA; k++) {
            kasa[k] = new EneKasa(kasaImage, kasaTable, kasaWait, this);
        }
        cm.addItem(kasa, KIND_KASA);

        for (k = 0; k < SUU_BOUZU; k++) {
            bouzu[k] = new EneBouzu(bouzuImage, commonTable, commonWait, this);
        }
        cm.addItem(bouzu, KIND_BOUZU);


        kiridashi(imgUsagi, usagiImage, 36, 56, SUU_IMAGE_USAGI, 0);
        for (k = 0; k < SUU_USAGI; k++) {
            usagi[k] = new EveUsagi(usagiImage, usagiTable, usagiWait, this);
        }
        cm.addItem(usagi, KIND_USAGI);

        for (k = 0; k < SUU_OBAKE; k++) {
            obake[k] = new EneObake(obakeImage, commonTable, commonWait, this);
        }
        cm.addItem(obake, KIND_OBAKE);


        // The two strips fill slots 0 to 11 and 12 to 23 of one array, using the nn offset.
        kiridashi(imgFireR1, fireR1Image, 32, 32, 12, 0, 0);
        kiridashi(imgFireR2, fireR1Image, 32, 32, 12, 0, 12);
        // SUU_FIRE * 8 characters share the fire frames and are passed to the EneFire constructor
        // below.
        for (k = 0; k < SUU_FIRE * 8; k++) {
            fireR[k] = new IWorldChar(fireR1Image, fireRTable, fireRWait,
                    32, 32, this);
        }

        for (k = 0; k < SUU_FIRE; k++) {
            fire[k] = new EneFire(fireImage, commonTable, commonWait, this,
                    fireR);
        }
        cm.addItem(fire, KIND_FIRE);

        for (k = 0; k < SUU_FIRE_ISHI; k++) {
            // The Fire, FireBomb and FireWall groups reuse the same fire frames and tables.
            fireIshi[k] = new Fire(fireR1Image, fireRTable, fireRWait, this);
        }
        cm.addItem(fireIshi, KIND_FIRE_ISHI);

        kiridashi(imgYukinkoLeft, yukinkoImage, 36, 48, SUU_IMAGE_YUKINKO, 0);
        for (k = 0; k < SUU_YUKINKO; k++) {
            // The yukinko reuse the fox tables, whose frame numbers 0 to 3 fit the four yukinko
            // images.
            yukinko[k] = new EneYukinko(yukinkoImage, foxTable, foxWait, this);
        }
        cm.addItem(yukinko, KIND_YUKINKO);

        for (k = 0; k < SUU_YUKI; k++) {
            yukiIshi[k] = new Yuki(this);
        }
        cm.addItem(yukiIshi, KIND_YUKI);

        for (k = 0; k < SUU_FIRE_BOMB; k++) {
            fireBomb[k] = new FireBomb(fireR1Image, fireRTable, fireRWait, this);
        }
        cm.addItem(fireBomb, KIND_FIRE_BOMB);

        for (k = 0; k < SUU_FIRE_WALL; k++) {
            fireWall[k] = new FireWall(fireR1Image, fireRTable, fireRWait, this);
        }
        cm.addItem(fireWall, KIND_FIRE_WALL);

        eveFox = new EveFox(foxImage, foxTable, foxWait, this);
        cm.addItem(eveFox, KIND_EVE_FOX);

        for (k = 0; k < SUU_NISE; k++) {
            // The nise and the deka reuse the player frames and tables.
            nise[k] = new EnePonta(playerImage, playerTable, playerWait, this);
        }
        cm.addItem(nise, KIND_NISE);


        deka = new EneBigPonta(playerImage, playerTable, playerWait, this);
        cm.addItem(deka, KIND_DEKA);

        for (k = 0; k < SUU_KIRAKIRA; k++) {
            kirakira[k] = new Kirakira(this, 36, 36);
        }
        cm.addItem(kirakira, KIND_KIRAKIRA);

        for (k = 0; k < SUU_MOKUMOKU; k++) {
            mokumoku[k] = new Mokumoku(this, 36, 36);
        }
        cm.addItem(mokumoku, KIND_MOKUMOKU);

        for (k = 0; k < SUU_ISHI; k++) {
            ishi[k] = new Ishi(polyIshi, Color.yellow, this);
        }
        cm.addItem(ishi, KIND_ISHI);


        // Four hariyama frames go to itemImages 8 to 11, after the eight single item images.
        kiridashi(imgHariyama, itemImages, 36, 36, 4, 0, 8);



        // Floor images are prepared last, after all character frames exist.
        floor.initImages();

    }

    /**
     * Runs at most once: the first call creates mt, and later calls return at once. Every image
     * queued here is tracked under id 0, which runMaeshori waits for before cutting frames.
     */
    public void loadImages() throws NullPointerException {

        if (mt != null)
            return;


        mt = new MediaTracker(this);


        imgPonLeftMin2 = this.getImage(getDocumentBase(), "resource/ponAll2.gif");
        mt.addImage(imgPonLeftMin2, 0);

        leftImage0 = this.getImage(getDocumentBase(), "resource/hert.gif");
        mt.addImage(leftImage0, 0);

        leftImage1 = this.getImage(getDocumentBase(), "resource/hertEmpty.gif");
        mt.addImage(leftImage1, 0);

        itemImages[0] = this.getImage(getDocumentBase(), "resource/zouri.gif");
        mt.addImage(itemImages[0], 0);

        itemImages[1] = this.getImage(getDocumentBase(), "resource/jizou.gif");
        mt.addImage(itemImages[1], 0);

        itemImages[2] = this.getImage(getDocumentBase(), "resource/cure.gif");
        mt.addImage(itemImages[2], 0);

        itemImages[3] = this.getImage(getDocumentBase(), "resource/leaf.gif");
        mt.addImage(itemImages[3], 0);

        itemImages[4] = this.getImage(getDocumentBase(), "resource/itmAwa.gif");
        mt.addImage(itemImages[4], 0);

        itemImages[5] = this.getImage(getDocumentBase(), "resource/itmChouchin.gif");
        mt.addImage(itemImages[5], 0);

        itemImages[6] = this.getImage(getDocumentBase(), "resource/itmFuusen.gif");
        mt.addImage(itemImages[6], 0);

        itemImages[7] = this.getImage(getDocumentBase(), "resource/itmFire.gif");
        mt.addImage(itemImages[7], 0);

        imgHariyama = this.getImage(getDocumentBase(), "resource/hariyamaAll.gif");
        mt.addImage(imgHariyama, 0);

        imgKonLeft = this.getImage(getDocumentBase(), "resource/konAll.gif");
        mt.addImage(imgKonLeft, 0);

        imgTsuchiLeft = this.getImage(getDocumentBase(), "resource/tsuchiAll.gif");
        mt.addImage(imgTsuchiLeft, 0);

        imgSeadraLeft = this.getImage(getDocumentBase(), "resource/seadraAll.gif");
        mt.addImage(imgSeadraLeft, 0);

        imgTsumuriLeft = this.getImage(getDocumentBase(), "resource/tsumuriAll.gif");
        mt.addImage(imgTsumuriLeft, 0);

        imgKasaLeft = this.getImage(getDocumentBase(), "resource/kasaLeft.gif");
        mt.addImage(imgKasaLeft, 0);

        bouzuImage[0] = this.getImage(getDocumentBase(), "resource/bouzu.gif");
        mt.addImage(bouzuImage[0], 0);

        imgAnkou[0] = this.getImage(getDocumentBase(), "resource/ankou.gif");
        mt.addImage(imgAnkou[0], 0);

        imgUsagi = this.getImage(getDocumentBase(), "resource/usaLeft.gif");
        mt.addImage(imgUsagi, 0);

        obakeImage[0] = this.getImage(getDocumentBase(), "resource/obake.gif");
        mt.addImage(obakeImage[0], 0);

        imgFireR1 = this.getImage(getDocumentBase(), "resource/fireR1All.gif");
        imgFireR2 = this.getImage(getDocumentBase(), "resource/fireR2All.gif");
        fireImage[0] = this.getImage(getDocumentBase(), "resource/bossFireCenter.gif");
        mt.addImage(fireImage[0], 0);

        imgQuiz[0] = this.getImage(getDocumentBase(), "resource/quiz.gif");
        mt.addImage(imgQuiz[0], 0);

        imgYukinkoLeft = this.getImage(getDocumentBase(), "resource/yukiAll.gif");
        mt.addImage(imgYukinkoLeft, 0);

        imgJanisLeft = this.getImage(getDocumentBase(), "resource/janiAll.gif");
        mt.addImage(imgJanisLeft, 0);

        imgBossLeft = this.getImage(getDocumentBase(), "resource/bossAll.gif");
        mt.addImage(imgBossLeft, 0);

    }

    /**
     * Reads the stage file from the page's directory into a new StageData. On any failure the
     * trace is printed, flgLoadError is set and stageData keeps its previous value.
     */
    public void readStage() {

        try {
            InputStream istm = new URL(getDocumentBase(), "stage1.bin")
                    .openStream();

            stageData = new StageData(this, istm);
            istm.close();
        } catch (Exception e) {
            e.printStackTrace();
            flgLoadError = true;
            repaint();
        }
    }

    /**
     * Reads polyIshi from polygon.txt next to the code; '#' starts a comment. On failure the trace
     * is printed and polyIshi keeps its previous value.
     */
    public void readPolygon() {
        try {
            InputStream istm = new URL(getCodeBase(), "polygon.txt")
                    .openStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(istm));
            StreamTokenizer st = new StreamTokenizer(br);
            st.commentChar('#');
            polyIshi = readPolygon(st);
            istm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a point count followed by that many x y pairs; the input "3 0 0 10 0 5 8" gives a
     * triangle with corners (0,0), (10,0) and (5,8).
     */
    protected static Polygon readPolygon(StreamTokenizer st)
            throws IOException {
        st.nextToken();
        int n = (int) st.nval;
        Polygon p = new Polygon(new int[n], new int[n], n);
        for (int i = 0; i < p.npoints; i++) {
            st.nextToken();
            p.xpoints[i] = (int) st.nval;

            st.nextToken();
            p.ypoints[i] = (int) st.nval;
        }
        return p;
    }


    public void loadSound() {

    }


    /**
     * continueBox is rebuilt every time because its buttons depend on the current cntContinue and
     * saveData. The button order set here fixes the case numbers that runTitle reads.
     */
    public void startTitle() {

        super.startTitle();

        title.Start();


        continueBox.init(STR_CONTINUE[lang], true);

        if (cntContinue > -1)
            continueBox.addButton(STR_CONTINUE1[lang], bigFont, bigFm, true,
                    Color.white, Color.white);

        continueBox.addButton(STR_CONTINUE2[lang], bigFont, bigFm, false,
                Color.white, Color.white);

        if (saveData != null)
            continueBox.addButton(STR_CONTINUE3[lang], bigFont, bigFm, true,
                    Color.white, Color.white);

        // With neither a game to continue nor save data, the box stays hidden and runTitle uses
        // the title screen alone.
        if (cntContinue > -1 || saveData != null) {
            continueBox.setPos(width >> 1, height >> 1);
            continueBox.start();
        } else
            continueBox.setVisible(false);

        playBgm(0);

    }

    /**
     * Resets everything for a new game, then starts the first stage through startGameSub.
     */
    public void startGame() {

        stage = 1;
        setLeaf(0);
        cntContinue = 0;
        floor.initStageNo();
        floor.changePaintModeDark(false);

        // The stage file is read before getLeafZan, so startLeaf counts the fruit tiles of fresh,
        // unchanged stages.
        readStage();

        startLeaf = getLeafZan();

        score = 0;
        jumpNo = 0;
        leftMax = INIT_LEFT_MAX;
        // Clearing goes through setFlg, so clearing FLG_START_RACE also asks for track 1;
        // changeStage then switches to the stage's own track if it differs.
        clearFlg();


        stgJanis = 36;


        // Overrides the stage = 1 set above with the "stg" offset.
        stage = stgnoStart + 1;


        if (debug) {
            jumpNo = 1;
            setFlg(FLG_GET_FUUSEN, true);
            setFlg(FLG_GET_AWA, true);
            setFlg(FLG_SEE_KURAYAMI, true);
            setFlg(FLG_MET_ICE, true);
            setFlg(FLG_GET_WARMER, true);
            setFlg(FLG_GET_CHOUCHIN, true);
            setFlg(FLG_MET_JANIS, true);

            stgJanis = stage;
            leftMax = 8;
            leftMax = 1;

            setLeft(leftMax);
        }

        paintKoumoku(scoreOffscreen);
        paintLeaf(scoreOffscreen);

        // Setting left to 0 before setLeft makes paintLeft draw every heart from slot 0 up to
        // leftMax as full.
        left = 0;
        setLeft(leftMax);


        svSuuNise = 0;

        startGameSub();


        // Play time, misses and kills restart only here, not in continueGame.
        initTotalScore();
    }

    /**
     * Keeps stage, score, flags and play time and refills the hearts, counting one more continue
     * up to 999.
     */
    public void continueGame() {

        if (cntContinue < 999)
            cntContinue++;

        left = 0;
        setLeft(leftMax);


        svSuuNise = 0;

        startGameSub();
    }


    /**
     * Shared by new, continued and loaded games. It clears balloons, the adventure scene and
     * pause, then starts the current stage; loadGame sets isSaveData after this call because it is
     * cleared here.
     */
    private void startGameSub() {

        playerFuki.setVisible(false);
        janisFuki.setVisible(false);
        adv.stop();

        pauseOff();



        startStage();
        isSaveData = false;
    }

    /**
     * Applies tile changes to several stages after the last boss and records the clear time and
     * score.
     */
    public void clearGame() {
        setFlg(FLG_END_BOSS, true);

        floor.changeFloorChar(Floor.MAS_BRAKABLE, Floor.MAS_SPACE);
        floor.changeFloorChar(stageData.getStage(15), Floor.MAS_KEY,
                Floor.MAS_SPACE);
        floor.changeFloorChar(stageData.getStage(24), Floor.MAS_KEY,
                Floor.MAS_SPACE);
        floor.changeFloorChar(stageData.getStage(5), Floor.MAS_KEY,
                Floor.MAS_SPACE);
        floor.changeFloorChar(stageData.getStage(19), Floor.MAS_KEY,
                Floor.MAS_SPACE);
        floor.changeFloorChar(stageData.getStage(34), Floor.MAS_HARIYAMA,
                Floor.MAS_FRUITS);


        setClearTime();
        // Collected leaves plus those still lying in any stage give the total for the results.
        allLeaf = getLeaf() + getLeafZan();


    }


    // Leaves still lying in all stages.
    private int getLeafZan() {
        int iReturn = 0;
        for (int k = 0; k < stageData.getSuuStage(); k++) {
            iReturn += floor.getSuuFruits(stageData.getStage(k), Floor.MAS_FRUITS);
        }
        return iReturn;
    }

    public void endGame() {

        super.endGame();

        ending.Start();

        initMouse();

    }

    /**
     * The first entry into a stage passes true to cm.init; calls through the one-argument
     * changeStage pass false.
     */
    public void startStage() {

        super.startStage();

        initMouse();
        changeStage(stage, true);

        ctrStage = 0;
    }

    public void changeStage(int stg) {
        changeStage(stg, false);
    }

    /**
     * stg is 1-based; k is the 0-based index used for STAGE_BGM and stageData.
     */
    public void changeStage(int stg, boolean first) {

        this.stage = stg;
        int k = this.stage - 1;

        int nextBgm = STAGE_BGM[k];

        // While the race flag is set, the race track (index 9) replaces the stage track.
        if (getFlg(FLG_START_RACE))
            nextBgm = 9;


        if (svBgmNo != nextBgm) {
            // Only checked when the track would change: stages at index 13, 34 and 40 switch to
            // the silent entry once their flag is set.
            if (k == 13 && getFlg(FLG_WIN_BOUZU)) {
                nextBgm = URL_BGM.length - 1;
            } else if (k == 34 && getFlg(FLG_WIN_FIRE)) {
                nextBgm = URL_BGM.length - 1;
            } else if (k == 40 && getFlg(FLG_END_BOSS)) {
                nextBgm = URL_BGM.length - 1;
            }
            playBgm(nextBgm);
        }

        floor.init(stageData.getStage(k),
                k,
                stageData.getLimitLeft(k),
                stageData.getLimitTop(k),
                stageData.getLimitRight(k),
                stageData.getLimitBottom(k));

        // Draws the whole new stage into bufImage; paintFloor then only copies a window of it each
        // frame.
        paintAllFloor();

        lifeDispOff();
        // Characters of the previous stage are stopped before cm is loaded with the new stage's
        // character numbers and positions.
        cm.stopItems();
        cm.init(stageData.getCharNo(k),
                stageData.getCharX(k),
                stageData.getCharY(k),
                first);

    }

    public void paintAllFloor() {
        floor.paintAll(bufScreen);
    }

    /**
     * ctrStage is set to MAX_CTRSTAGE (30 frames) for the countdown in runGameOver.
     */
    public void gameOver() {

        super.gameOver();

        ctrStage = MAX_CTRSTAGE;
        if (score > hi_score) {
            hi_score = score;
        }


    }

    /**
     * Key events are not passed on in modes 9 and 99, where actionPerformed forwards commands to
     * ending instead.
     */
    public void keyPressed(KeyEvent e) {

        if (mode != 9 && mode != 99) {
            keyboardEvent(e.getKeyCode(), true);
        }

    }

    public void keyReleased(KeyEvent e) {

        if (mode != 9 && mode != 99) {
            keyboardEvent(e.getKeyCode(), false);
        }

    }


    /**
     * Turns key states into directions. Opposite keys held together cancel to 0: up and down both
     * pressed give mouseY = 0.
     */
    private void keyToMouse() {
        boolean k_up = getKeyUp();
        boolean k_right = getKeyRight();
        boolean k_down = getKeyDown();
        boolean k_left = getKeyLeft();

        boolean k_space = getKeyTrigger();
        boolean k_cancel = getKeyCancel();


        if (k_up && !k_down) {
            mouseY = -1;
        } else if (!k_up && k_down) {
            mouseY = 1;
        } else {
            mouseY = 0;
        }

        if (k_left && !k_right) {
            mouseX = -1;
        } else if (!k_left && k_right) {
            mouseX = 1;
        } else {
            mouseX = 0;
        }

        // flgClick is true only on the frame the trigger key goes from up to down, so holding it
        // fires once.
        if (k_space && !svSpace) {
            flgClick = true;
        } else {
            flgClick = false;
        }
        svSpace = k_space;

        if (k_cancel && !svCancel) {
            flgCancel = true;
        } else {
            flgCancel = false;
        }
        svCancel = k_cancel;


    }

    /**
     * Adds a key-trigger edge to flgClick only when no mouse click is already pending.
     */
    private void spaceOrClick() {
        boolean k_space;

        if (!flgClick) {
            k_space = getKeyTrigger();
            if (k_space && !svSpace) {
                flgClick = true;
            }
            svSpace = k_space;
        }
    }




    protected void pauseOn() {
        super.pauseOn();
        pauseBox.start();
    }

    protected void pauseOff() {
        super.pauseOff();
        pauseBox.stop();
    }




    public int getLeaf() {
        return cntLeaf;
    }

    public int getAllLeaf() {
        return allLeaf;
    }

    public int getStartLeaf() {
        return startLeaf;
    }

    public void setLeaf(int n) {
        setLeaf(n, false);
    }

    /**
     * Unless init is true, reaching a positive multiple of MAX_LEAF adds a heart slot: going to
     * 100 or 200 calls incLeftMax, while 0 or 150 does not. loadGame passes true so a restored
     * count adds nothing.
     */
    public void setLeaf(int n, boolean init) {
        if (!init) {
            if (n > 0) {
                if (n % MAX_LEAF == 0)
                    incLeftMax();
            }
        }
        cntLeaf = n;
        paintLeaf(scoreOffscreen);
    }

    public int getLeft() {
        return left;
    }

    /**
     * paintLeft compares with the old left, so it must run before left is updated.
     */
    public void setLeft(int n) {
        paintLeft(scoreOffscreen, n);
        left = n;
    }

    /**
     * Temporarily sets left to the new maximum so paintLeft draws an empty heart in the new slot.
     * Going from 3 to 4 slots draws an empty heart in slot 3 at x = 92. left is then restored.
     */
    public void incLeftMax() {
        leftMax++;
        int bLeft = left;
        left = leftMax;

        paintLeft(scoreOffscreen, leftMax - 1);
        left = bLeft;


        player.setFukiMsgIncLeaf();
    }

    /**
     * Turning sound on sets svBgmNo to the silent index first, so playBgm does not skip the track
     * that was playing. Turning it off only pauses music and keeps svBgmNo for that resume.
     */
    public void setSound(boolean on) {
        super.setSound(on);
        if (on) {
            btnSound.setMojiColor(Color.pink);
            int bakNo = svBgmNo;
            svBgmNo = URL_BGM.length - 1;
            playBgm(bakNo);
        } else {
            btnSound.setMojiColor(COL_SC_BACK);
            pauseBgm();
        }
    }

    /**
     * A disabled item has its slot painted over in the current color of scoreOffscreen.
     */
    public void setItem(int no, boolean able) {
        if (able)
            paintItem(scoreOffscreen, no);
        else
            scoreOffscreen.fillRoundRect(no * 31 + 1, 32, 30, 30, SC_MARUME,
                    SC_MARUME);
    }


    /**
     * Erases the counter area, then draws the count with a trailing space, right-aligned in its
     * box.
     */
    private void paintLeaf(Graphics g) {
        moji_leaf.paintBack(g, COL_SC_BACK2);
        moji_leaf.init(cntLeaf + " ");
        moji_leaf.setRightX();
        moji_leaf.paint(g);
    }

    /**
     * Redraws only the hearts that change between the shown count (left) and newLeft. Gained slots
     * get leftImage0 and lost ones get leftImage1, at x = 2 + 30 * k. Going from 3 down to 1 puts
     * empty hearts at x = 32 and 62. Negative counts are treated as 0.
     */
    private void paintLeft(Graphics g, int newLeft) {
        int k, oldLeft;
        oldLeft = left;
        if (oldLeft < 0)
            oldLeft = 0;
        if (newLeft < 0)
            newLeft = 0;
        if (oldLeft < newLeft) {
            for (k = oldLeft; k < newLeft; k++)
                g.drawImage(leftImage0, leftX + leftMx * k, leftOffY, this);
            return;
        }
        if (oldLeft > newLeft) {
            for (k = newLeft; k < oldLeft; k++)
                g.drawImage(leftImage1, leftX + leftMx * k, leftOffY, this);
            return;
        }
    }

    /**
     * Draws the fixed parts of the score bar. A panel fills the top half, seven 30-pixel item
     * slots sit at x = 1, 32, ... 187 below it, and a wide box starts at x = 218 holding the leaf
     * icon and a "×" before the counter.
     */
    private void paintKoumoku(Graphics g) {
        int k;
        g.setColor(COL_SC_BACK2);
        g.fillRoundRect(1, 1, width - 2, (scoreHeight >> 1) - 2, SC_MARUME,
                SC_MARUME);

        for (k = 0; k < 7; k++) {
            g.fillRoundRect(k * 31 + 1, 32, 30, 30, SC_MARUME, SC_MARUME);
        }
        g.fillRoundRect(218, 32, width - 218 - 1, 30, SC_MARUME, SC_MARUME);
        g.drawImage(itemImages[3], 250, 32, this);

        g.setColor(Color.yellow);
        g.setFont(mediumFont);
        g.drawString("×", 282, 55);


    }

    /**
     * The leaf counter box starts at x = 258 on the lower row. The sound button is right-aligned 4
     * pixels from the right edge, with its baseline one font ascent below y = 32.
     */
    private void readyMojiLeaf() {
        moji_leaf = new Moji(Color.white, bigFont, bigFm, 258, 32, 90, 32);

        btnSound = new Botan(width - 4 - smallFm.stringWidth(STR_SOUNDON), 32
                + smallFm.getAscent(), STR_SOUNDON, smallFont, smallFm,
                COL_SC_BACK, COL_SC_BACK2, Color.white);
    }


    private void paintItemBack(Graphics g, int no) {
        g.fillRoundRect(no * 31 + 1, 32, 30, 30, SC_MARUME, SC_MARUME);
    }

    /**
     * The slot comes from IMG_ITEM_SEQ before no is changed. Item 8 goes to slot 6 at x = 188 but
     * shows itemImages[0]; item 0 goes to slot 1 at x = 33.
     */
    private void paintItem(Graphics g, int no) {
        int x = IMG_ITEM_SEQ[no] * 31 + 1 + 1;
        if (no == 8)
            no = 0;
        g.drawImage(itemImages[no], x, 33, this);
    }

    /**
     * Forwards action commands to the ending only in modes 9 and 99.
     */
    public void actionPerformed(ActionEvent e) {

        if (mode == 9 || mode == 99) {
            ending.action(e.getActionCommand());
        }
    }

    /**
     * Until loading ends, shows progress text. After that it shows the play area below the score
     * bar and the bar itself at the top, and the first such call requests keyboard focus.
     */
    public synchronized void paint(Graphics g) {

        if (loadedSound && loadedImage) {
            if (flgLoadError) {
                g.setColor(Color.black);
                g.drawString("Load Error", 20, 120);
                return;
            }

            g.drawImage(offImage, 0, scoreHeight, this);
            g.drawImage(scoreOffImage, 0, 0, this);

            if (!sumiRequest) {
                sumiRequest = true;
                requestFocus();
            }

            return;
        }

        g.setColor(Color.black);

        g.drawString("Loading... Sound data", 20, 20);
        if (!loadedSound) {
            return;
        }
        g.drawString("Ok", 20, 40);
        g.drawString("Loading... Image data", 20, 60);
    }

    /**
     * floor.getX and getY give the scroll offset as negative values, so x and y are the window
     * origin in bufImage; a floor x of -120 copies from x = 120.
     */
    synchronized void paintFloor() {
        int x = -floor.getX();
        int y = -floor.getY();


        offscreen.drawImage(bufImage, 0, 0, width, height, x, y,
                width + x, height + y, this);



    }

    /**
     * Draws the current frame into offscreen according to mode. Mode 0 shows the title and
     * continue box, 5 the full play field, 9 the ending, 10 floor and player only, 20 the message
     * box, and 99 the ending once ctrStage is below 0.
     */
    protected synchronized void paintOffscreen() {


        // The sound button area is cleared first because the button text changes between the note
        // sign and a blank.
        scoreOffscreen.setColor(COL_SC_BACK2);
        scoreOffscreen.fillRect(btnSound.getX(), btnSound.getY(),
                btnSound.getWidth() + 1, btnSound.getHeight() + 1);

        btnSound.paint(scoreOffscreen);

        switch (mode) {

            case 0:
                title.Paint(offscreen, false);
                offscreen.setColor(Color.blue);
                offscreen.setFont(smallFont);


                continueBox.paint(offscreen);

                break;

            case 5:

                paintFloor();
                player.paint(offscreen);
                cm.paint(offscreen);

                // The life bar is hidden while the adventure scene runs.
                if (!adv.isEnabled())
                    paintLife(offscreen);

                playerFuki.paint(offscreen);
                janisFuki.paint(offscreen);

                adv.paint(offscreen);


                // The pause box is drawn last so it stays above everything else.
                if (pause) {
                    paintPause(offscreen);
                }


                break;

            case 9:

                ending.paint(offscreen);

                break;

            case 10:

                paintFloor();
                player.paint(offscreen);

                break;

            case 20:

                msgBox.paint(offscreen);

                break;

            case 99:

                if (ctrStage < 0) {
                    ending.paint(offscreen);
                    break;
                }
                paintFloor();
                player.paint(offscreen);
                cm.paint(offscreen);

                break;

            default:
                break;

        }



    }

    private synchronized void paintPause(Graphics g) {
        pauseBox.paint(g);
    }



    /**
     * Runs the one-time loading before the main loop. Images under id 0 get up to 10 seconds, and
     * an error among them sets flgLoadError. setCharas then cuts the frames, and the cut frames
     * under id 1 get another 10 seconds.
     */
    protected void runMaeshori() throws InterruptedException {

        if (!loadedSound) {
            loadSound();
            loadedSound = true;
            repaint();
        }

        if (!loadedImage) {
            try {
                loadImages();
            } catch (NullPointerException e) {
                // A NullPointerException from loadImages is reported to the caller as an
                // InterruptedException.
                throw new InterruptedException();
            }

            mt.waitForID(0, 10000);
            flgLoadError = mt.isErrorID(0);

            loadedImage = true;
            repaint();

            setCharas();

            mt.waitForID(1, 10000);
        }

    }

    /**
     * A click on the sound button toggles sound and clears flgClick, so the same click does not
     * also act in the game.
     */
    protected void runCommon() {

        if (btnSound.update(getMouseX(), getMouseY(), getMouseDown())) {
            setSound(!soundOn);
            flgClick = false;
        }

    }

    /**
     * While paused, only the pause box runs, and every branch returns. Otherwise it updates the
     * floor, the player (unless the adventure scene runs), the other characters and the adventure
     * scene, and ends the game once the player is disabled.
     */
    protected void runGame() {

        pauseBox.update();

        if (pause) {


            // Mouse positions are shifted up by scoreHeight because the boxes use play-area
            // coordinates.
            switch (pauseBox.updateEvent(getMouseX(), getMouseY() - scoreHeight,
                    getMouseDown(), getKeyUp(), getKeyRight(), getKeyDown(),
                    getKeyLeft(), getKeyTrigger())) {

                case 0:
                    pauseOff();
                    return;

                case 1:
                    pauseOff();
                    startTitle();
                    return;

                default:

            }

            return;

        }

        floor.update();

        if (useKeyboad) {
            keyToMouse();
        } else {
            // The direction is relative to the play-area centre. With scoreHeight 64 and
            // halfHeight 240, a pointer at y = 300 is above y = 304 and gives mouseY = -1.
            if (getMouseX() < halfWidth)
                mouseX = -1;
            else if (getMouseX() > halfWidth)
                mouseX = 1;
            else
                mouseX = 0;
            if (getMouseY() < scoreHeight + halfHeight)
                mouseY = -1;
            else if (getMouseY() > scoreHeight + halfHeight)
                mouseY = 1;
            else
                mouseY = 0;
        }

        if (!adv.isEnabled()) {
            player.update(mouseX, mouseY, flgClick, flgCancel);
            // Play time only advances while the player can act.
            incPlayTime();
        }

        cm.update();


        adv.update(getMouseX(), getMouseY() - scoreHeight, getMouseDown(),
                getKeyUp(), getKeyRight(), getKeyDown(), getKeyLeft(),
                getKeyTrigger());

        // Clicks and cancels are consumed each frame, so an edge never carries into the next one.
        flgClick = false;
        flgCancel = false;

        if (!player.isEnabled()) {
            gameOver();
        }
    }

    /**
     * The case numbers follow the buttons startTitle added. With a game to continue, 0 is
     * continue, 1 new game and 2 load (only when save data exists). With save data only, 0 is new
     * game and 1 load. With neither, the title screen decides.
     */
    protected void runTitle() {
        int k;

        continueBox.update();

        if (cntContinue > -1) {
            switch (continueBox.updateEvent(getMouseX(),
                    getMouseY() - scoreHeight, getMouseDown(), getKeyUp(),
                    getKeyRight(), getKeyDown(), getKeyLeft(), getKeyTrigger())) {

                case 0:

                    continueBox.stop();
                    continueGame();

                    return;

                case 1:

                    continueBox.stop();
                    startGame();

                    return;

                case 2:

                    continueBox.stop();
                    loadGame();

                    return;

                default:

            }

            return;

        } else if (saveData != null) {
            switch (continueBox.updateEvent(getMouseX(),
                    getMouseY() - scoreHeight, getMouseDown(), getKeyUp(),
                    getKeyRight(), getKeyDown(), getKeyLeft(), getKeyTrigger())) {

                case 0:

                    continueBox.stop();
                    startGame();
                    return;

                case 1:

                    continueBox.stop();
                    loadGame();

                    return;

                default:

            }

            return;
        }

        k = title.update(getMouseX(), getMouseY() - scoreHeight, getMouseDown());

        // A click or trigger starts a new game only while title.update returns 0.
        if (flgClick || getKeyTrigger()) {
            if (k == 0)
                startGame();
        }

        flgClick = false;
    }

    /**
     * A click advances the ending and ends the entry step.
     */
    protected void runEnding() {
        ending.update();

        if (flgClick) {
            ending.susumu();
            ending.endEntry();
            flgClick = false;
        }

    }

    /**
     * Counts ctrStage down to below 0, then switches to play mode 5; a click sets it to 0 so the
     * next decrement ends the wait.
     */
    protected void runStageStart() {
        spaceOrClick();

        if (flgClick) {
            ctrStage = 0;
            flgClick = false;
        }

        ctrStage--;
        if (ctrStage < 0) {
            mode = 5;
            initMouse();
        }
    }

    /**
     * Keeps the floor and characters moving during the countdown. At the end it starts the next
     * stage, or calls endGame after the last one.
     */
    protected void runStageEnd() {
        spaceOrClick();

        floor.update();
        cm.update();

        if (flgClick) {
            ctrStage = 0;
            flgClick = false;
        }

        ctrStage--;
        if (ctrStage < 0) {
            stage++;
            if (stage <= stageData.getSuuStage()) {
                startStage();
                return;
            }
            endGame();
        }
    }

    /**
     * First counts ctrStage down from the value gameOver set, then starts the ranking entry or
     * returns to the title. Once ctrStage is below 0, later frames only update the ending. With
     * the default limit of 0, a score of 0 already starts the entry.
     */
    protected void runGameOver() {
        if (ctrStage < 0) {
            ending.update();
            if (flgClick) {
                ending.endEntry();
                flgClick = false;
            }
        } else {
            if (flgClick) {
                ctrStage = 0;
            }
            ctrStage--;
            if (ctrStage < 0) {
                if (score >= LIMIT_SCORE) {
                    ending.StartEntry();
                    return;
                }
                startTitle();
                flgClick = false;
            }
        }
    }

    /**
     * Stores which results to send and the EveFox that is called back when the entry ends.
     */
    public void setKbnSeiseki(int kbn, EveFox eve) {
        kbnSeiseki = kbn;
        entryEve = eve;
    }

    /**
     * Finds the page's entry applet on first use, shows the notice box and, if an entry applet is
     * present, passes it the parameters. The order is a fixed key, time, misses, kills, score,
     * leaves, kbnSeiseki and the language suffix.
     */
    public void startEntry() {
        super.startEntry();

        if (entryApp == null) {
            serchEntryApp(NAME_ENTRY_APP, CGI_URL, NAME_LEN, SUU_SCORE,
                    Color.white, mediumFont, lang, debug);
        }

        msgBox.init(STR_ENTRY[lang], true);
        msgBox.addLine(STR_ENTRY1[lang], mediumFont, mediumFm);
        msgBox.addLine(STR_ENTRY2[lang], mediumFont, mediumFm);
        msgBox.setPos(width >> 1, height >> 1);
        msgBox.start();

        if (entryApp != null) {
            entryApp.readyMakeParam();
            entryApp.addMakeParam("YOUR_RANKING_KEY");
            if (kbnSeiseki == 0) {
                entryApp.addMakeParam(clearEntryTime);
                entryApp.addMakeParam(String.valueOf(clearMiss));
                entryApp.addMakeParam(String.valueOf(clearKill));
                entryApp.addMakeParam(String.valueOf(clearScore));
                entryApp.addMakeParam(String.valueOf(clearLeaf));
            } else {
                entryApp.addMakeParam(finalEntryTime);
                entryApp.addMakeParam(String.valueOf(finalMiss));
                entryApp.addMakeParam(String.valueOf(finalKill));
                entryApp.addMakeParam(String.valueOf(finalScore));
                entryApp.addMakeParam(String.valueOf(finalLeaf));
            }
            entryApp.addMakeParam(String.valueOf(kbnSeiseki));
            entryApp.addMakeParam(LANG[lang]);
            // Once a name has been sent, getFlg(FLG_END_NAME) is true for later entries.
            entryApp.koteiName(getFlg(FLG_END_NAME));
            entryApp.startEntry(NOTICE_RESULT, MSG_RESULT[kbnSeiseki]);
        }
    }

    protected void runEntry() {
        msgBox.update();

        // Without the page's entry applet the entry ends at once, with nothing sent.
        if (entryApp == null || entryApp.endOk()) {
            boolean sended = entryApp != null && entryApp.isSended();
            // kbnSeiseki 0 sets FLG_SENDED_CLEAR and 1 sets FLG_SENDED_FINAL, to whether the data
            // was sent.
            setFlg(FLG_SENDED_CLEAR + kbnSeiseki, sended);
            if (sended)
                setFlg(FLG_END_NAME, true);
            msgBox.stop();
            mode = 5;
            requestFocus();
            // Clear results go on to finalResult and final results to advice on the stored EveFox.
            if (kbnSeiseki == 0)
                entryEve.finalResult();
            else
                entryEve.advice();
        }
    }

    public void soundPlay(int no) {
        if (soundOn && se[no] != null) {
            se[no].play();
        }
    }

    public void soundStop() {
        for (int k = 0; k < se.length; k++) {
            if (se[k] != null)
                se[k].stop();
        }
    }

    public void lifeDispOff() {
        lifeDisp = false;
    }

    /**
     * The bar spans 90% of the width from a 5% margin, and each life unit is an integer share. At
     * width 480 and max 7 the frame is 432 long and a unit 61, so a full setLife(7) fills 427. max
     * must be above 0.
     */
    public void lifeDispOn(int max) {
        lifeDisp = true;
        lifeMaxLen = (int) (width * 0.9);
        lifeLen1 = lifeMaxLen / max;
        lifeX = (int) (width * 0.05);
        lifeY = 10;
        lifeH = 10;
        life = max;
        lifeW = lifeMaxLen;
    }

    /**
     * Negative n gives a negative fill width.
     */
    public void setLife(int n) {
        life = n;
        lifeW = life * lifeLen1;
    }

    private void paintLife(Graphics g) {
        if (!lifeDisp)
            return;
        g.setColor(Color.red);
        g.fillRect(lifeX, lifeY, lifeW, lifeH);
        g.setColor(Color.white);
        g.drawRect(lifeX, lifeY, lifeMaxLen, lifeH);
    }

    /**
     * Goes through setFlg, so the music side effects of the flags apply here too.
     */
    public void clearFlg() {
        for (int k = 0; k < flgEvent.length; k++) {
            setFlg(k, false);
        }
    }

    /**
     * Besides storing the flag, setting one of the three boss flags pauses the music, and the race
     * flag switches between track 9 (set) and track 1 (cleared).
     */
    public void setFlg(int no, boolean flg) {
        flgEvent[no] = flg;
        if (no == FLG_WIN_BOUZU || no == FLG_WIN_FIRE || no == FLG_END_BOSS) {
            // boss beaten: the music stops
            if (flg)
                pauseBgm();
        } else if (no == FLG_START_RACE) {
            playBgm(flg ? 9 : 1);
        }
    }

    public boolean getFlg(int no) {
        return flgEvent[no];
    }

    /**
     * The frame cap is 100 hours of play minus one frame: at WAIT_TIME 50, 20 frames per second
     * give 7,199,999. It keeps the hour under 100 for the two-digit time. WAIT_TIME must be
     * between 1 and 1000, or the frame rate becomes 0.
     */
    private void initTotalScore() {
        maxPlayTime = 1000L / WAIT_TIME * 360000L - 1L;
        playTime = 0;
        suuTotalMiss = 0;
        suuTotalKill = 0;
    }

    public void incPlayTime() {
        if (playTime < maxPlayTime)
            playTime++;
    }

    /**
     * Captures the current totals as the clear result and scores them.
     */
    public void setClearTime() {
        clearTime = playTime;
        setClearTimeStr();
        clearLeaf = getLeaf();
        clearMiss = getTotalMiss();
        clearKill = getTotalKill();
        clearContinue = getSuuContinue();

        // Each second under 30 minutes is worth 100, each leaf 1,000, and each miss or kill under
        // 30 costs from a 300,000 base. 20 minutes, 150 leaves, 5 misses and 3 kills give 60,000 +
        // 150,000 + 250,000 + 270,000 = 730,000. Counts above 30 make those terms negative.
        long timeScore = (1800L - clearTime / (1000L / WAIT_TIME)) * 100L;
        if (timeScore < 0)
            timeScore = 0;
        clearScore = clearLeaf * 1000 + timeScore + (30 - clearMiss) * 10000
                + (30 - clearKill) * 10000;
    }

    /**
     * Converts frames to seconds and splits them. 25,000 frames at 20 per second are 1,250
     * seconds, which is 0 hours, 20 minutes and 50 seconds; the hour part is left out of
     * strClearTime when it is 0.
     */
    private void setClearTimeStr() {
        long sec = clearTime / (1000L / WAIT_TIME);
        int hour = (int) (sec / 3600L);
        sec -= hour * 3600;
        int min = (int) (sec / 60L);
        sec -= min * 60;

        strClearTime = "";
        if (hour > 0)
            strClearTime = strClearTime + "" + hour + "時間 ";
        strClearTime = strClearTime + "" + min + "分 " + sec + "秒";

        clearEntryTime = getEntryTime(hour, min, (int) sec);
    }

    /**
     * Like setClearTime, but with a two-hour budget, a base of 60 misses and no leaf term.
     */
    public void setFinalTime() {
        finalTime = playTime;
        setFinalTimeStr();
        finalLeaf = getLeaf();
        finalMiss = getTotalMiss();
        finalKill = getTotalKill();
        finalContinue = getSuuContinue();

        long timeScore = (7200L - finalTime / (1000L / WAIT_TIME)) * 100L;
        if (timeScore < 0)
            timeScore = 0;
        finalScore = timeScore + (60 - finalMiss) * 10000
                + (30 - finalKill) * 10000;
    }

    private void setFinalTimeStr() {
        long sec = finalTime / (1000L / WAIT_TIME);
        int hour = (int) (sec / 3600L);
        sec -= hour * 3600;
        int min = (int) (sec / 60L);
        sec -= min * 60;

        strFinalTime = "";
        if (hour > 0)
            strFinalTime = strFinalTime + "" + hour + "時間 ";
        strFinalTime = strFinalTime + "" + min + "分 " + sec + "秒";

        finalEntryTime = getEntryTime(hour, min, (int) sec);
    }

    // Formats as hh'mm"ss, each part padded to two digits.
    public String getEntryTime(int hour, int min, int sec) {
        // Prepending "00" and keeping the last two characters pads 7 to "07"; a value of 100 or
        // more would keep only its last two digits.
        String sh = "00" + hour;
        sh = sh.substring(sh.length() - 2);
        String sm = "00" + min;
        sm = sm.substring(sm.length() - 2);
        String ss = "00" + sec;
        ss = ss.substring(ss.length() - 2);
        return sh + "'" + sm + "\"" + ss;
    }

    /**
     * Both totals stop at 999.
     */
    public void incTotalMiss() {
        if (suuTotalMiss < 999)
            suuTotalMiss++;
    }

    public int getTotalMiss() {
        return suuTotalMiss;
    }

    public void incTotalKill() {
        if (suuTotalKill < 999)
            suuTotalKill++;
    }

    public int getTotalKill() {
        return suuTotalKill;
    }

    public int getSuuContinue() {
        return cntContinue;
    }

    // Values are joined with '|', followed by the changed floor data.
    public String saveGame() {
        // Only a game in play mode 5 can be saved; any other mode returns an empty string.
        if (mode != 5)
            return "";

        saveData = "";
        // The field order must match loadGame exactly: stage, hearts, leaves, continues, score,
        // start leaves, jumpNo, stgJanis, dark mode, all 50 flags, the saved event values, then
        // the clear and final results and the totals.
        addSaveData(stage);
        addSaveData(leftMax);
        addSaveData(getLeft());
        addSaveData(getLeaf());
        addSaveData(cntContinue);
        addSaveData(score);
        addSaveData(getStartLeaf());
        addSaveData(jumpNo);
        addSaveData(stgJanis);
        addSaveData(floor.isPaintModeDark() ? 1 : 0);
        for (int k = 0; k < flgEvent.length; k++) {
            addSaveData(getFlg(k) ? 1 : 0);
        }
        addSaveData(svLifeBouzu);
        addSaveData(svLifeFire);
        addSaveData(svTimeRace);
        addSaveData(svSuuNise);
        addSaveData(playTime);
        addSaveData(maxPlayTime);
        addSaveData(clearTime);
        addSaveData(clearScore);
        addSaveData(clearLeaf);
        addSaveData(clearMiss);
        addSaveData(clearKill);
        addSaveData(clearContinue);
        setClearTimeStr();
        addSaveData(finalTime);
        addSaveData(finalScore);
        addSaveData(finalLeaf);
        addSaveData(finalMiss);
        addSaveData(finalKill);
        addSaveData(finalContinue);
        addSaveData(suuTotalMiss);
        addSaveData(suuTotalKill);
        // The changed-floor data is appended after the last '|', so loadGame passes whatever
        // remains after the numeric fields to stageData.
        saveData = saveData + stageData.getStrChanged();

        return saveData;
    }

    /**
     * Rebuilds a game from the static save string, reading fields in saveGame's order. It then
     * rereads the stage file and applies the tile changes that the restored flags imply, before
     * starting the stage. The string is restored at the end so the title can offer loading again.
     */
    private void loadGame() {
        String bakData = saveData;

        floor.initStageNo();

        stage = (int) getSaveData();
        leftMax = (int) getSaveData();
        // Hearts are drawn from none up to leftMax, then the saved count paints the lost ones
        // empty. leftMax 5 with 2 left shows slots 2 to 4 as empty.
        left = 0;
        setLeft(leftMax);
        setLeft((int) getSaveData());
        setLeaf((int) getSaveData(), true);
        cntContinue = (int) getSaveData();
        score = (int) getSaveData();
        startLeaf = (int) getSaveData();
        jumpNo = (int) getSaveData();
        stgJanis = (int) getSaveData();
        floor.changePaintModeDark((int) getSaveData() == 1);
        // Restoring through setFlg can change the music, as in clearFlg.
        for (int k = 0; k < flgEvent.length; k++) {
            setFlg(k, (int) getSaveData() == 1);
        }
        svLifeBouzu = (int) getSaveData();
        svLifeFire = (int) getSaveData();
        svTimeRace = getSaveData();
        svSuuNise = (int) getSaveData();
        playTime = getSaveData();
        maxPlayTime = getSaveData();
        clearTime = getSaveData();
        clearScore = (int) getSaveData();
        clearLeaf = (int) getSaveData();
        clearMiss = (int) getSaveData();
        clearKill = (int) getSaveData();
        clearContinue = (int) getSaveData();
        setClearTimeStr();
        finalTime = getSaveData();
        finalScore = (int) getSaveData();
        finalLeaf = (int) getSaveData();
        finalMiss = (int) getSaveData();
        finalKill = (int) getSaveData();
        finalContinue = (int) getSaveData();
        setFinalTimeStr();
        suuTotalMiss = (int) getSaveData();
        suuTotalKill = (int) getSaveData();

        // The stage file is read fresh, so every change below starts from the original tiles.
        readStage();

        if (stage == 41 && !getFlg(FLG_END_BOSS)) {
            floor.changeFloorChar(stageData.getStage(40), Floor.MAS_TO_WATER, Floor.MAS_BRAKABLE);
        }
        if (getFlg(FLG_END_ICE)) {
            floor.changeFloorChar(stageData.getStage(20), Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(22), Floor.MAS_FROM_ICE, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(22), Floor.MAS_TO_WATER, Floor.MAS_MIZU);
        }
        if (getFlg(FLG_OPEN_JANIS_DOOR)) {
            floor.changeFloorChar(stageData.getStage(0), Floor.MAS_KEY, Floor.MAS_SPACE);
        }
        if (getFlg(FLG_QUIZ_OK)) {
            floor.changeFloorChar(stageData.getStage(33), Floor.MAS_SPACE1, Floor.MAS_BRAKABLE);
            floor.changeFloorChar(stageData.getStage(33), Floor.MAS_BRAKABLE, Floor.MAS_SPACE1);
        }
        if (getFlg(FLG_END_BOSS)) {
            floor.changeFloorChar(stageData.getStage(40), Floor.MAS_BRAKABLE, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(15), Floor.MAS_KEY, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(24), Floor.MAS_KEY, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(5), Floor.MAS_KEY, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(19), Floor.MAS_KEY, Floor.MAS_SPACE);
            floor.changeFloorChar(stageData.getStage(34), Floor.MAS_HARIYAMA, Floor.MAS_FRUITS);
        }
        if (getFlg(FLG_WIN_BOUZU) && !getFlg(FLG_GET_AWA)) {
            floor.setFloorChar(stageData.getStage(13), 288, 288, Floor.MAS_AWA);
        }
        if (getFlg(FLG_WIN_FIRE) && !getFlg(FLG_GET_WARMER)) {
            floor.setFloorChar(stageData.getStage(34), 216, 180, Floor.MAS_FIRE_BALL);
        }
        if (getFlg(FLG_START_RACE) && !getFlg(FLG_GET_HATA)) {
            floor.setFloorChar(stageData.getStage(9), 324, 216, Floor.MAS_HATA);
        }
        if (getFlg(FLG_WIN_RACE)) {
            floor.setFloorChar(stageData.getStage(10), 216, 108, Floor.MAS_SPACE);
        }
        if (getFlg(FLG_GET_FUUSEN)) {
            floor.changeFloorChar(stageData.getStage(10), Floor.MAS_BALOON, Floor.MAS_SPACE);
            setItem(6, true);
        }
        if (getFlg(FLG_GET_ZOURI)) {
            if (jumpNo == 1) {
                floor.changeFloorChar(stageData.getStage(0), Floor.MAS_SHOES, Floor.MAS_SPACE);
                setItem(0, true);
            } else {
                floor.changeFloorChar(stageData.getStage(41), Floor.MAS_SHOES, Floor.MAS_SPACE);
                setItem(8, true);
            }
        }
        if (getFlg(FLG_GET_AWA)) {
            setItem(4, true);
        }
        if (getFlg(FLG_GET_CHOUCHIN)) {
            setItem(5, true);
        }
        if (getFlg(FLG_GET_WARMER)) {
            setItem(7, true);
        }

        // After all numeric fields are consumed, saveData holds only the changed-floor part.
        stageData.setStrChanged(saveData);
        stageData.setChangedFloor();

        // Recomputed from the restored leaf count and the fruit tiles still on the loaded floors.
        allLeaf = getLeaf() + getLeafZan();

        startGameSub();
        // Set after startGameSub, which clears it.
        isSaveData = true;

        saveData = bakData;
    }

    private void addSaveData(long n) {
        saveData = saveData + n + "|";
    }

    /**
     * Removes and parses the leading field up to the next '|'. A string with too few fields makes
     * substring throw, and a non-numeric field makes parseLong throw.
     */
    private long getSaveData() {
        int k = saveData.indexOf('|');
        String s = saveData.substring(0, k);
        saveData = saveData.substring(k + 1);
        return Long.parseLong(s);
    }

    public boolean isSaveData() {
        return isSaveData;
    }

    /**
     * Page music is used only when the "bgm" parameter is exactly "1", and then sound starts on.
     */
    public void initBgm() {
        String s = getParameter("bgm");
        if (s != null && s.equals("1")) {
            bgmOn = true;
        } else {
            bgmOn = false;
        }
        if (bgmOn)
            soundOn = true;
    }

    // The music is played by a script function of the page.
    public void playBgm(int no) {
        if (!bgmOn)
            return;
        // Asking for the track already recorded does nothing, which is why setSound and stopBgm
        // reset svBgmNo first.
        if (svBgmNo == no)
            return;
        // With sound off only the track number is recorded, so turning sound on later starts it.
        // The page call is made through showDocument, and keyboard focus is requested back
        // afterwards.
        if (soundOn) {
            try {
                getAppletContext().showDocument(
                        new URL("javascript:bgm(\"" + URL_BGM[no] + "\");"),
                        "_self");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestFocus();
        }
        svBgmNo = no;
    }

    /**
     * Unlike pauseBgm, also resets svBgmNo to the silent index, so the next playBgm of any track
     * is sent to the page.
     */
    public void stopBgm() {
        if (!bgmOn)
            return;
        pauseBgm();
        svBgmNo = URL_BGM.length - 1;
    }

    /**
     * Asks the page to play the last URL_BGM entry and keeps svBgmNo, so setSound(true) can resume
     * the recorded track.
     */
    public void pauseBgm() {
        if (!bgmOn)
            return;
        try {
            getAppletContext().showDocument(
                    new URL("javascript:bgm(\"" + URL_BGM[URL_BGM.length - 1]
                            + "\");"), "_self");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestFocus();
    }
}
