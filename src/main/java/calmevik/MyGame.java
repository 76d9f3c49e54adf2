/*
 * Runs a pseudo-3D driving and shooting game as a frame-by-frame state machine: main draws
 * whichever screen the status field selects, while setDirection turns input codes into steering,
 * speed, firing, menu moves and status changes. During play (status 0) gamer advances the world
 * each frame in a fixed order (steering decay, tree scrolling, enemies, bullets, sideways shift,
 * bullet hits, tree and time checks) and then draws it. Trees, enemies and bullets live in
 * parallel arrays indexed by slot, and their depth values are projected onto the screen by magicx,
 * magicy and magicy2 around the focus constant. nextlevel reads the per-level rows of levelSeq,
 * and the constructor loads every image once.
 */
package calmevik;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class MyGame {
	
	private Image img;
	/**
	 * The initializers copy the canvas size from MyCanvas when the object is created, so these
	 * final values and the halves derived from them stay fixed for the object's lifetime.
	 */
	private final int maxheight = MyCanvas.canvasHeight; //room resolution 
	private final int maxheighthalf = maxheight/2;
	private final int maxwidth = MyCanvas.canvasWidth; 
	private final int maxwidthhalf = maxwidth/2;
	/**
	 * Trees are spawned across -farwidth..farwidth and xmove wraps them back inside these bounds,
	 * so the forest repeats sideways every 2*farwidth units.
	 */
	private final int farwidth = 22*maxwidth;
	
	/**
	 * Pairs of x,y offsets: sincosX(i) reads element 2i and sincosY(i) element 2i+1. drawSpeed
	 * indexes it with speedZ/4, and setDirection keeps speedZ within 0..speedMax (280) during
	 * play, so the index is at most 70, reading elements 140 and 141 of the 146 entries.
	 */
	private final int sincos[] = {
	-12, -10, -13, -9, -14, -8, -14, -8, -15, -7, -15, -5, -15, -4, -16, -3, -16, -2, -16, -1, 
	-16, 0, -16, 1, -16, 2, -16, 3, -15, 4, -15, 5, -15, 7, -14, 8, 
	-14, 8, -13, 9, -12, 10, -12, 11, -11, 12, 
	-10, 13, -9, 13, -8, 14, -7, 14, -6, 15, 
	-5, 15, -4, 16, -3, 16, -2, 16, -1, 16, 
	1, 16, 2, 16, 3, 16, 4, 16, 5, 15, 
	6, 15, 7, 14, 8, 14, 9, 13, 10, 13, 11, 
	12, 12, 11, 12, 10, 13, 9, 14, 8, 14, 8, 
	15, 7, 15, 5, 15, 4, 16, 3, 16, 2, 16, 
	1, 16, 0, 16, -1, 16, -2, 16, -3, 15, -4, 
	15, -5, 15, -7, 14, -8, 14, -8, 13, -9, 12, 
	-10, 12, -11, 11, -12, 10, -13, 9, -13, 8, -14, 
	7, -14, 6, -15};
	
	/**
	 * Pairs of offsets for the blobs of an explosion: drawExplosion puts each blob at x-50+bomb[i]
	 * across and -20+bomb[i+1] in height around the wreck, giving 21 blobs.
	 */
	private final int bomb[] = {90,43,38,29,55,16,63,29,87,24,17,78,24,30,14,26,90,91,52,70,98,51,79,38,54,86,29,52,24,4,78,66,40,86,13,69,39,51,34,93,18,4};
	
	/**
	 * The constructor fills it as x,y pairs (x up to 4*maxwidth, y from 5 up to maxheighthalf-20);
	 * field reads four values per step, drawing one white and one grey star, and only when sky is
	 * 2.
	 */
	private final int stars[] = new int[120];
	
	//Z InitialY InitialX
	private final int transTreeZ[]	    = {    20,    30,    50,    70,    90,   110,    130,   150,   170,   180,   190,   195,   200,   205,   210,   215,  220, 224, 227, 231,  236, 240, 243, 246 };
	/**
	 * One entry per tree picture: transTreeZ sets the depth band, transTreeY and transTreeX the
	 * drawing offsets used by drawTree. draw3DTree takes the largest i for which the tree's z is
	 * at most distance - transTreeZ[i]; e.g. z=100 stops at i=7 (250-150=100), the picture named
	 * by fileTree[7].
	 */
	private final int transTreeY[] = {   85,    83,    81,    79,    77,    74,    68,    62,    52,    46,    36,    30,    24,    16,     4,     0,   0,   0,   0,   0,    0,   0,   0,   0  };
	private final int transTreeX[]      = {     2,     2,     2,     2,     3,     3,     3,     4,     5,     6,     7,     7,     8,     9,    10,    11,   13,  15,  15, 13,    9,  12,  17,  25  };
	
	/**
	 * Five depth bands for enemy pictures. transEnemyY and transEnemyX hold 30 offsets, five per
	 * facing, addressed as band + 5*facing in draw3DEnemy, in the same order as fileEnemy.
	 */
	private final int transEnemyZ[]		= {   150,   180,   200,   212,   230};
	private final int transEnemyY[] = {     5,     6,    10,    13,    25, 
	6,     8,    12,    14,    31,   
	4,     6,    10,    13,    25,    
				                         7,    10,    14,    18,    34,   
			                             8,    10,    15,    19,    34,   
			                            11,    15,    22,    28,    52};
			                            
	private final int transEnemyX[]      = {     5,     7,    10,    13,    25, 
	1,     1,     2,     3,     6,   
	0,     0,     0,     0,     0,    
				                         4,     5,     7,     9,    17, 
				6,     8,    11,    15,    28,   
				5,     7,    10,    13,    26};

	private final int menuXY[] = {-15,-19,-30,-6,-45,6};	
	/**
	 * loadTrees loads "/tree"+name+".png" into treeImg at the same index, so entry i pairs with
	 * entry i of the transTree tables.
	 */
	private final String fileTree[] 	= {"0002", "0030", "0050", "0070", "0090", "0110","0130","0150","0170","0180",
											"0190","0195","0200","0205","0210","0215","0220","0224","0227","0231",
											"0236","0240","0243","0246"};
	/**
	 * Six facings of five bands each; loadEnemy prefixes "/e", so slot band+5*facing of enemyImg
	 * lines up with the transEnemy offsets.
	 */
	private final String fileEnemy[] 	= {"l0150","l0180","l0200","l0212","l0230",
										   "f0150","f0180","f0200","f0212","f0230",
										   "r0150","r0180","r0200","r0212","r0230",
										   "c0150","c0180","c0200","c0212","c0230",
										   "b10150","b10180","b10200","b10212","b10230",
										   "b20150","b20180","b20200","b20212","b20230"};
	private final String menuText[]		= {"START GAME", "HIGH SCORE", "ABOUT"};
	private final String aboutText[] = {"Motochase", "", 
										"Code and graphics:", "John Smith", "", 
										"", 
										"This game is tribute of", "Deathchase.", 
										"3d modelling with", "Blender v2.36", "",
										"©2006 Acme Studio", "All Rights Reserved"};
	private final int charHeight = 16; //char height on picture
	/**
	 * Left edge of each large glyph in titleImg[5]; glyph j spans charPos[j] to charPos[j+1], so
	 * the 47 entries give 46 glyphs: letters 0-25, digits 26-35 and a second digit set 36-45 that
	 * drawNumber selects with type 1.
	 */
	private final int charPos[] = {0,9,18,27,36,44,51,60,69,74,81,91,98,109,118,127,
									135,144,153,161,170,179,190,205,214,223,231,239,246,
									254,262,272,281,290,298,307,316,324,331,339,347,357,
									366,375,383,392,401};
	/**
	 * Left edges of the small glyphs, which sit in a row 16 pixels below the large ones in the
	 * same image. drawString2 type 1 maps lowercase to 0-25, six punctuation codes to 26-31,
	 * digits to 32-41 and uppercase to 42-67; the 69 entries give 68 glyphs.
	 */
	private final int tinycharPos[] = {0,7,13,18,24,30,35,41,47,50,55,61,66,73,79,85,
										91,97,102,109,114,121,128,135,142, 149,156,159,
										164,167, 174,181,186,192,197,203,209,215,221,
										227,233,239,245,251,257,263,269,274,279,285,
										291,294,299,305,310,317,323,329,335,341,347,
										353,360,366,373,380,386,393,399};
	/**
	 * Two lines per level: drawNextlevel shows entries (level-1)*2 and (level-1)*2+1.
	 */
	private final String levelText[] = {
		"First day.",        " Shoot the two bikers!",
		"End of the day.",   " Be careful with trees!",
		"Night patrol.",     " Rosco Bosco drives the blue car.",
		"SUNRISE. More tree.", " Yellow boss is dangerous!",
		"SECOND DAY",        "Pink truck is strong.",
		"SUNSET",            "One biker, many tree!!!",
		"THIRD DAY IS COMING", "OH NO MORE TREE",
		"THE SKY IS RED",    "Be careful with trees!",
		"Light is coming",   "Fourth day",
		"Shoot the boss!",   "", 
		"I like sun",        "It's the 6th day",
	    "The end is coming", "Stars on the sky",
		"Congratulation!",   "","","","" 
	};
	
	/**
	 * nextlevel reads row level-1. Damage is also the enemy's hit points and, modulo 4, its kind,
	 * which sets its width and facings. A damage of 0 lets moveEnemy count that slot as dead on
	 * the first frame, so unused slots are zeros. A time limit of 0 means no limit, and column 20
	 * also picks the preview frame shown by drawNextlevel.
	 */
	final private int levelSeq[][] = {
	// tree density, enemy speed x5, enemy damage x5, enemy steer x5, enemy dynamic x5, time limit, enemy score x5, sky
	{ 5,   1,1,0,0,0,   16,16,0,0,0,   10,13,   0,0,0,  40,23,0,0,0,  41,50,50,   0,0,0,   0}, 
	{30,   1,1,0,0,0,   61,61,0,0,0,   10,13,   0,0,0,  40,23,0,0,0,  0,100,100, 0,0,0,   1}, 
	{35,   1,1,1,0,0,   62,41,41,0,0,  10,13,23,0,0,   40,23,30,0,1,  81,150,60, 60,0,0,  2}, 
	{50,   1,1,1,1,0,   63,30,30,30,0, 10,13,23,23,0,  40,23,30,30,2, 0,150,40,  40,40,0,  3},
	{30,   1,1,1,0,0,   20,20,101,0,0,   26,26,16,0,0, 40,23,23,0,0,  81,50,50,  200,0,0,  0},
	{120,  1,0,0,0,0,   40,0,0,0,0,    20,0,0,0,0,  40,0,0,0,3,     0,150,0,0,0,0,  1},
	{100,  1,0,0,0,0,   88,0,0,0,0,    20,12,16,20,16, 5,20,100,60,4,      11,0,0,0,0,0,  2},

	{20,   1,1,1,1,1,   0,0,11,40,11,  30,12,16,20,16, 10,20,100,60,60,   0,   0,0,50,150,50,   3},
	{30,   1,1,1,1,1,   0,0,11,40,11,  30,12,16,20,16, 10,20,100,60,60,   0,   0,0,50,150,50,   0},
	{60,   1,1,1,1,1,  100,100,100,0,0,30,12,16,20,16, 10,20,100,60,60,   0,   200,200,200,0,0,   1}
	};

	/**
	 * field indexes it as sky*2 and sky*2+1, so the four pairs cover sky values 0 to 3.
	 */
	private final int skyColor[] = {
		0xa0,0x40f0f0, 
		0xa05010,15786064,    //upper sky + lower sky
		0x0020,0x00c0,
		0xe00000,16726271};
	
	/**
	 * field takes three colours per sky value: sky*3 for the ground, sky*3+1 and sky*3+2 for the
	 * alternating stripes.
	 */
	private final int grasColor[] = {
		0x10e010,0x08c008,40960,8405056,7354424,6303792,1579056,1842232,2105408,2105376,1052688,0,16711680,65280,255};
	
	/**
	 * Source rectangles in titleImg[7]; drawSkyitem clips to w by h at the target point and shifts
	 * the image by x,y so only that rectangle shows.
	 */
	private int skyItems[][] = {
		//   x, y, w, h
			{86, 6, 16, 16},
			{0 , 4, 42, 19},
			{43, 13,28, 10},
			{70, 16,13, 6}, 
			{103,2, 16, 16},
			{121,6, 10, 10},
			{133,6, 42, 7}, 
			{131,15,43, 8}  
	};
	/**
	 * Number of triples field draws from each skyXY row.
	 */
	private int skyNum    = 30;
	
	/**
	 * One row per sky value, as triples of skyItems index, x position on a strip 4*maxwidth wide,
	 * and height above the horizon. field shifts x by skyX, wraps it, and draws only items whose
	 * left edge falls between -45 and maxwidth.
	 */
	private int skyXY[][] = {
		/*skyitem, x, y=range*/
		{5,120,40, 1,318,15, 1,127,17, 1,66,18, 1,220,18, 1,522,17, 1,21,17, 1,473,14, 1,194,18, 1,715,16,
		             1,386,17, 2,44,6, 2,319,6, 2,465,8,  2,530,8, 2,389,9, 2,349,6, 2,155,7, 2,6,7,  2,19,8, 2,675,8,
		             6,442,49, 6,777,34, 
		             6,261,48, 6,143,39, 6,416,32, 6,710,36, 
		             6,463,42, 6,211,38, 6,404,36},
		             
		{4,100,20, 1,318,15, 1,127,17, 1,66,18, 1,220,18, 1,522,17, 1,21,17, 1,473,14, 1,194,18, 1,715,16, 
				   1,386,17, 2,44,6, 2,319,6, 2,465,8,  2,530,8, 2, 349,6, 2,155,7, 2,6,7,  2,19,8, 2,675,8, 
				   7, 759,30,
				   7, 318,50, 
				   7, 331,32, 7, 593,57,
				   7, 3, 52, 7, 780,40, 7, 573,30, 7, 682,35,
				   7, 641,51, 7, 48,51},	
				   
		{0,220,50, 2,612,6, 2,66,9, 2,283,7, 2,359,8, 2,144,8, 2,644,7, 2,56,6, 2,297,8, 2,316,8, 2,719,8, 
		                         2,742,9, 2,130,7, 2,685,7, 2,63,8, 2,648,9, 2,715,7, 2,384,7, 2,544,6, 2,78,6, 2,494,8, 2,124,6, 2,21,6, 2,794,7, 2,457,8,
		                         6,465,50,
		                         6,525,45, 6,283,51,
		                         6,176,39, 6,404,47},
		                         
		{7,446,34, 7,319,38, 7,454,32, 
							   7,159,33, 7,733,37, 7,739,39, 
							   7,517,32, 7,674,33, 7,96,39, 7,218,38, 
							   7,510,34, 7,338,36, 7,287,35, 7,721,32, 
							   7,318,36, 7,84,39, 7,568,33, 7,453,37, 
							   7,299,35, 7,507,34, 7,278,36, 7,27,39, 
							   7,597,37, 7,410,34, 7,757,33, 7,617,32,
							   7,404,38, 7,7,33, 7,510,38, 7,318,39} 
	};	
	
	private Image[] treeImg;
	private Image[] cockpitImg;
	private Image[] titleImg;
	private Image[] enemyImg;
	private Image skyImg;
	
	/**
	 * Kept in descending order: setDirection inserts a new score above the first entry it strictly
	 * beats and shifts the rest down, dropping the last.
	 */
	private int highSc[] = {500,400,300,200,100};
	private int highColor[] = {0xffffff,0xd0d0f8,0x9090f0,0x5050e8,0x1010e0};
    private String highName[] = {"MCH ","MCH ","MCH ","MCH ","MCH "};	
	/**
	 * chY stays within 0..25, so substring(chY, chY+1) always picks one of A to Z.
	 */
	private String ch = "ABCDEFGHIJKLMNOPQRSTUVWXYZA"; //letter list in highscore
	/**
	 * Kept across games, so the next initials entry starts from the previous initials.
	 */
	private String chT[] = {"A","A","A", " "}; //letters in highscore inicials
	/**
	 * Initials entry cursor: chX is the letter position 0-2, chY the letter index, rank the table
	 * row being edited.
	 */
	int chY, chX, rank;
	
	private int MyX; 
	private int MyDeltaX;
	/**
	 * Sideways sky offset, kept within 0..4*maxwidth by xmove.
	 */
	private int skyX;
	private int timelimit;
	private final int focus = 6; //focus point
	private int forest; //farest point from the 0 point
	private int speed;
	private int sky;
	private int status; //0 - game, 1 - title
	private int lane; //starting value
	private int lanedist = 200; //distance between lines
	private int laney = 5; //laney < lanedist !!
	private int laneproxy = 0; //above this line not drawn 	    			
	private int positionZ; //run time deltaZ position, based: speed  
	private int speedZ; //forest moving speed based: speedZ    			
	private int level;
	private int lives;
	private int menuselector;
	private int sc; //score 
	private int countersc;
	/**
	 * Shared by zeroSteer during play and by setDirection as an input delay on the other screens,
	 * so a value left by one use carries over into the next.
	 */
	private int counter; //counter for various using
	private int test;
	private int counterspeed;
	private int pressed;
	private int countertime;
	
	/**
	 * Fixed size of the tree arrays; the constructor sizes treeX, treeZ and treeVisible with it
	 * and nextlevel uses it to derive forest.
	 */
	private int maxtree = 250; //maximum number of trees
	/**
	 * Depth of the visible field: only trees with 0 < z < distance are drawn, enemies start here,
	 * and the picture band tables count back from it.
	 */
	private final int distance = 250;
	private final int steer = 6;//steremax
	private final int woodwidth = 80;
	private int bulletCounter;
	private int bullet;
	/**
	 * A shot can be added only every bulletDistBetween frames and moves bulletSpeed per frame
	 * until it reaches bulletDist, so at most ten bullets are live at once within the 30 slots.
	 */
	private int bulletDistBetween = 5;
	private int bulletXTarget[];
	private int bulletX[];
	private int bulletY[];
	private int bulletNumber = 0;
	private int bulletDist = 50;
	private int bulletSpeed = 1;
	private final int accel = 1;
	private final int brk = 4;
	private final int speedMax = 280;
	/**
	 * Hit width per enemy kind (damage % 4); collitionBullet accepts shots within half of it
	 * either side, and draw3DEnemy spreads its sparks over it.
	 */
	private final int enemyWidth2[];
	private final int enemyExp;
	private final int enemyExpSpeed;

	private final int enemySpeed[]; 
	private final int enemyXd[];
	private final int enemyX[];
	private final int enemyZ[]; 
	private final int enemyDir[];
	private final int enemyDeltaDir[];
	private final int enemyAccel[]; 
	private final int enemyDamage[]; 
	private final int enemyHit[]; //5 gauges for Damage
	/**
	 * Set to 30 on each hit and lowered once per frame; drawEnemy shows the health bar while it is
	 * above 0 and draw3DEnemy draws sparks while it is above 20.
	 */
	private final int enemyHitCounter[]; //timer if damaged 1
	/**
	 * Starts at enemyExp when hit points run out; while it is non-zero the enemy is drawn as an
	 * explosion, no longer steers or adds its own speed, and the level waits for it to reach 0.
	 */
	private final int enemyExpCounter[]; //timer if damaged 2

	
	private final int enemyCounter[]; //enemy-time countdown
	private final int bombCounter[];
	private final int enemyDynamic[];
	
	private int treeX[];
	private int treeZ[];
	private boolean treeVisible[];
	private boolean enemyVisible[];
	/**
	 * Static, so shared by every instance; the constructor resets them. enemyIdx serves as the
	 * enemy loop index in collitionBullet.
	 */
	private static int kCount;
	private static int kDelta;
	private static int enemyIdx;
	private static int enemyIdxDelta;

	private static int rndDir;
	
	private Player mp;
	
	/**
	 * Allocates all arrays before use and lays the trees out at z = forest - 10*i (2500 down to
	 * 10), the far-to-near order moveTree keeps; all trees start invisible until the first
	 * moveTree. bulletCounter starts at 150 because title uses it as its timer.
	 */
	public MyGame () {
		treeImg = new Image[fileTree.length];
		bulletXTarget = new int [30];
		bulletX = new int [30];
		bulletY = new int [30];
		enemyWidth2 = new int[ ] {   18,     69,    112,   102};
		enemySpeed = new int[5];
		enemyXd = new int[5];
		enemyX  = new int[5];
		enemyZ   = new int[5];
		enemyDir   = new int[5];
		enemyDeltaDir   = new int[5];
		enemyAccel   = new int[5];
		enemyDamage     = new int[5]; 
		enemyHit     = new int[5]; //5 gauges for Damage
		enemyHitCounter     = new int[5];
		enemyExpCounter     = new int[5];
		
		enemyCounter = new int[5];
		bombCounter = new int[5];
		enemyDynamic = new int[5];
		
		treeX   = new int[maxtree];
		treeZ   = new int[maxtree];
		
		treeVisible   = new boolean[maxtree];
		enemyVisible   = new boolean[5];

		enemyExp = 200;
		enemyExpSpeed = 10;
		cockpitImg = new Image[3];
		titleImg = new Image[10];
		enemyImg = new Image[fileEnemy.length];
		
		pressed = 0;
		status = 1; //title
		sky = 0;
		forest = 2500; //farest tree position 2500 
		bulletCounter = 150;
		kCount = 0;
		kDelta = 0;
		enemyIdx = 60;
		enemyIdxDelta = 0;
		
		for (int i = 0; i < maxtree; i++) {
			treeVisible [i] = false;
			treeX [i] =  Randomize.getRandomInt( -farwidth, farwidth );
			treeZ [i] = forest - i * 10;
		}
		
		// Filled two values at a time, so stars holds 60 x,y pairs.
		for (int i = 0; i < stars.length; i+=2) {
			stars[i] = Randomize.getRandomInt( 0, 4*maxwidth );
			stars[i+1] = Randomize.getRandomInt( 5, maxheighthalf-20);
		}
		loadTrees();
		loadCockpit();
		loadEnemy();
		loadSky();
		loadTitle();		
	}
	
	/**
	 * Called once per frame with the drawing Graphics; status 8 (initials entry) shares the
	 * high-score drawing with status 5, which then adds the cursor.
	 */
	public void main (Graphics g) {

		switch (status) {
			case 0: gamer(g); break;
			case 1: title(g); break;
			case 2: drawLifelost(g); break;		
			case 3: gameover(g); break;		
			case 4: drawNextlevel(g); break;
			case 8:	
			case 5: highscore(g); break;
			case 6: menu(g); break;
			case 7: about(g); break;
	        
		}
	}

	
    /**
     * Counts bulletCounter down from 150: the first 50 frames show titleImg[1] on white, the next
     * 100 show titleImg[6] on black, and then the menu (status 6) takes over.
     */
    public void title(Graphics g) {
    	if (bulletCounter > 100) {
    		g.setColor(0xffffff);
    		 g.fillRect(0, 0, maxwidth, maxheight);
    		g.drawImage(titleImg[1], maxwidthhalf, maxheighthalf, Graphics.HCENTER|Graphics.VCENTER);    		
    	}
    	else {
    		g.setColor(0x000000);
    		 g.fillRect(0, 0, maxwidth, maxheight);
    		g.drawImage(titleImg[6], maxwidthhalf, maxheighthalf, Graphics.HCENTER|Graphics.VCENTER);    		
    	}
    	bulletCounter--;
    	if (bulletCounter == 0) {
    		status = 6;
    	}
    }
    
    /**
     * Scrolls and draws the trees at whatever speedZ was last set, then prints each about line in
     * the small font, centred, 10 pixels apart from y=10.
     */
    public void about(Graphics g) {
		int y = 10;

		moveTree();

		field(g);
		   for ( int i = 0; i < maxtree; i++) {
			   if (treeVisible [i] && magicx(treeX [i], treeZ [i]) > -3*maxwidth  && magicx(treeX [i], treeZ [i]) < 3*maxwidth) {
			   		draw3DTree (g, treeX [i] , treeZ [i] );
			   }
		   }
		   
		   for( int i = 0; i < aboutText.length; i++) {
			   drawString2 (g, aboutText[i], middleString2(aboutText[i],1) , y, 1);
			   y += 10;
		   }
    }
    
    /**
     * Moves to row level of levelSeq (level counts from 1) and resets all five enemy slots to full
     * hit points at depth distance. It must run before the first gamer frame, because collition,
     * drawCockpit and collitionBullet read levelSeq[level-1] and level is 0 until this call.
     */
    public void nextlevel() {
    	level++;
		for ( int i =0; i < 5; i++) {
			enemySpeed[i] = levelSeq[level-1][i+1];
			enemyXd[i] = levelSeq[level-1][i+11];
			enemyDynamic[i] = levelSeq[level-1][i+16];
			enemyDamage[i] = levelSeq[level-1][i+6];
			
			enemyZ[i] = distance;	
			
			enemyHit[i] = enemyDamage[i];
			enemyVisible[i] = true;
			
			enemyHitCounter[i] = 0;
			enemyExpCounter[i] = 0;
			
		}
		 sky = levelSeq[level-1][27]; 
		 timelimit = levelSeq[level-1][21];
		 speedZ = 0;
		 speed = 0;
		 MyDeltaX = 0;
		 status=4;
		 // Higher density gives a shallower respawn range: with density 5 this is 62500/5*170 =
		 // 2,125,000 divided by the canvas width, and density 50 gives a tenth of that. Evaluated
		 // left to right, the product stays within int range.
		 forest = maxtree * maxtree/levelSeq[level-1][0] * 170 / maxwidth; 
		countersc /= 2;
    }
    
    public void drawNextlevel(Graphics g) {
        field(g);
		   for ( int i = 0; i < maxtree; i++) {
			   if (treeVisible [i] && magicx(treeX [i], treeZ [i]) > -3*maxwidth  && magicx(treeX [i], treeZ [i]) < 3*maxwidth) {
			   		draw3DTree (g, treeX [i] , treeZ [i] );
			   }
		   }
		   
		drawString2 (g, "LEVEL", middleString2("LEVEL",0) - 14 , maxheighthalf - 9, 0);
		drawNumber (g, level , maxwidthhalf + 16, maxheighthalf -9 , 2, 0);
		
		drawString2 (g, levelText[(level-1)*2], middleString2(levelText[(level-1)*2],1) , maxheighthalf +9 , 1);
		drawString2 (g, levelText[(level-1)*2+1], middleString2(levelText[(level-1)*2+1],1) , maxheighthalf +18 , 1);
		
		// enemyDynamic[4] % 9 selects a 30-pixel frame of titleImg[3]: 0 shows nothing and n shows
		// the frame at offset 30*(n-1), so a value of 2 shows the second frame.
		int previewFrame = enemyDynamic[4] % 9;
		if(previewFrame != 0) {
			g.setClip(maxwidthhalf-15,maxheighthalf+27,30,30);
			g.drawImage(titleImg[3], maxwidthhalf-15-30*(previewFrame-1), maxheighthalf+27, Graphics.TOP | Graphics.LEFT );	 		
			g.setClip(0,0,maxwidth,maxheight);
		}
	}
    
    /**
     * Stops the bike and goes to the game over screen when no lives remain, otherwise to the
     * life-lost screen; setDirection returns from status 2 to play.
     */
    public void lifelost() {
    	lives--;
    	speedZ = 0;
    	speed = 0;
    	 MyDeltaX = 0;
	 	if (lives == 0) status=3;
	 	else status = 2;
    }
    
    public void drawLifelost(Graphics g) {

    	String s = " LIVES LEFT";
    	
    	if (lives == 1) s = " LIFE LEFT";
    	
    	drawString2 (g, "YOU HAVE", middleString2("YOU HAVE",0) , maxheighthalf -24, 0);
    	drawNumber (g, lives, maxwidthhalf -8, maxheighthalf-8, 2, 0);
    	drawString2 (g, s, middleString2(s,0) , maxheighthalf+8 , 0);
    }
    
    public void highscore(Graphics g) {
    	
    	// Five rows of 20 pixels, starting so the block sits around the vertical middle.
    	int y = maxheighthalf-10*highName.length;
       	speedZ = 128;	
       	moveTree();
        field(g);
        
        for ( int j = 0; j < maxtree; j++) {
        if (treeVisible [j] && magicx(treeX [j], treeZ [j]) > -3*maxwidth  && magicx(treeX [j], treeZ [j]) < 3*maxwidth) draw3DTree (g, treeX [j] , treeZ [j]);
        }

    	drawString2 (g, "BEST SHOOTERS", middleString2("BEST SHOOTERS",0) ,10,0);
    	for( int i = 0; i < highName.length; i++) {
    		drawNumber (g, i+1, maxwidthhalf -52, y, 1, 1);
    		drawString2 (g, highName[i], maxwidthhalf -32, y,  0);
    		drawNumber (g, highSc[i], maxwidthhalf +10, y, 5,  0);
    		// In entry mode a red underline, 9 pixels per letter, marks letter chX of the new row.
    		if (status == 8 && i == rank) {
    			g.setColor(0xff0000);
    			 g.fillRect(maxwidthhalf -32+chX*9,y+16 , 9, 2);
    		}
    		y+=20;
    	}
    }

    public void gameover(Graphics g) {
    	drawString2 (g, "GAME OVER", middleString2("GAME OVER",0),maxheighthalf -8,  0);
    }
    
    /**
     * The order matters: moveTree sets speed, which moveEnemy and field use in the same frame, and
     * collisions are tested after all movement but before drawing.
     */
    public void gamer(Graphics g) {
        zeroSteer();
		moveTree();
		moveEnemy();
        moveBullet();
		xmove();
		collitionBullet();
		collition();
		draw(g);
    }
    
    public void inicgame() {
    	level = 0; lives = 4; sc = 0; 
    }
    
    public void menu( Graphics g) {
    	int y = maxheighthalf-10*menuText.length;
       	speedZ = 128;	
       	moveTree();
		field(g);
        for ( int i = 0; i < maxtree; i++) {
            if (treeVisible [i] && magicx(treeX [i], treeZ [i]) > -3*maxwidth  && magicx(treeX [i], treeZ [i]) < 3*maxwidth) draw3DTree (g, treeX [i] , treeZ [i]);
		}
        g.drawImage(titleImg[0], maxwidthhalf, 5, Graphics.TOP | Graphics.HCENTER);   
        
		// Places the red bars 2 pixels above and 17 below the selected row, which starts
		// 20*menuselector pixels below the first row.
		int j = menuselector *20 + maxheighthalf-10*menuText.length-1;
        g.setColor(0xff0000);
        g.fillRect (maxwidthhalf-44,j-2,88,2);
        g.fillRect (maxwidthhalf-44,j+17,88,2);

        for( int i = 0; i < menuText.length; i++) {
		    drawString2 (g, menuText[i], middleString2(menuText[i],0) , y,0 );
		    y += 20;
        }
    }
    
    public void draw(Graphics g) { //main draw function
		int[] enemyTree = new int[5];
    	field(g);
		   // enemyTree gets, for each enemy, the first tree slot whose z is not greater than the
		   // enemy's; since trees run far to near, drawing the enemy just before that tree lets
		   // nearer trees cover it.
		   for(int i = 0; i < 5; i++) {
			   enemyTree[i] = 0;
			   while (enemyZ[i] < treeZ[enemyTree[i]] && enemyTree[i] < maxtree-1) enemyTree[i]++;
			   
		   }
		   for ( int i = 0; i < maxtree; i++) {
			   for( int j = 0; j < 5; j++) {
				   if (i == enemyTree[j] && enemyVisible[j] ) {
				   if (enemyExpCounter[j] == 0) draw3DEnemy(g, enemyDir[j], enemyX[j], enemyZ[j], j);
				   else drawExplosion(g, enemyX[j], enemyZ[j], j);
				   }
			   }
			   if (treeVisible [i] && magicx(treeX [i], treeZ [i]) > -3*maxwidth  && magicx(treeX [i], treeZ [i]) < 3*maxwidth) draw3DTree (g, treeX [i] , treeZ [i]);
		   }
		    
		drawBullet(g);
		drawCockpit(g);
		drawSpeed(g);
		drawString2 (g, "TEST VERSION", 0, 0, 1);
		drawString2 (g, "NOT FOR SALE!", 0, 7, 1);

    }
    
    public void drawSpeed(Graphics g) {
    	
    	g.setColor(0x505050);  //szurke
    	 g.drawLine(28, maxheight-17, 28+sincosX(speedZ/4), maxheight-17-sincosY(speedZ/4));
    	 
    	 g.drawImage(titleImg[2], 28, maxheight-23, Graphics.HCENTER|Graphics.VCENTER);
    	 
    	g.setColor(0xffffff);  //feher
    	 g.drawLine(26, maxheight-19, 26+sincosX(speedZ/4), maxheight-19-sincosY(speedZ/4));
    }
    
    public void drawBullet(Graphics g) {
    	g.setColor(0xf0a040);
	    for ( int i = 0; i < bulletNumber; i++){
	     int bSize = magicx(10,bulletY[i]) - maxwidthhalf;
	   	 int Bx = magicx(bulletX[i],bulletY[i]);
	     int By = magicy(bulletY[i]) - bSize;
	   	 g.drawLine(Bx-bSize, By, Bx - bSize, By + bSize);	
	   	 g.drawLine(Bx+bSize, By, Bx + bSize, By + bSize);
	    }
    }
    
    public void collitionBullet() {
    	// A bullet stops at the first tree or enemy it meets; the next bullet moves into slot i,
    	// so i is checked again.
    	bullets:
    	for ( int i = 0; i < bulletNumber; i++ ) {
	   	   for ( int j = 0; j < maxtree; j++) {
	   		   if (bulletY[i] > treeZ[j] && treeVisible[j] && bulletX[i] < treeX[j] + 40 && bulletX[i] > treeX[j] - 40) { deleteBullet(i); i--; continue bullets; }
		   }
	   	   enemyIdx = 0;
	   	   while (enemyIdx < 5) {
	   		   
	   		   // Compares the bullet's lateral position with half the width of the enemy's kind; a
	   		   // kind-0 enemy (width 18) at x=100 is hit by a bulletX from 92 to 108 once bulletY
	   		   // has passed its z.
	   		   if (bulletY[i] > enemyZ[enemyIdx] && enemyVisible[enemyIdx] && bulletX[i] < enemyX[enemyIdx] + enemyWidth2[enemyDamage[enemyIdx] % 4] /2 && bulletX[i] > enemyX[enemyIdx] - enemyWidth2[enemyDamage[enemyIdx] % 4] /2) {
	   			   deleteBullet (i);
	   			   
	   			   enemyHit[enemyIdx] --;
	   			   enemyHitCounter[enemyIdx] = 30;
	   			   // Score and the 100-frame score display are added only when hit points first
	   			   // reach 0 and the enemy is not yet exploding, so further shots into a wreck
	   			   // score nothing.
	   			   if (enemyHit[enemyIdx] <= 0 && enemyExpCounter[enemyIdx] <= 0) {
	   				   enemyExpCounter[enemyIdx] = enemyExp;
	   				   sc += levelSeq[level-1][22+enemyIdx];
	   				   countersc = 100;
	   			   }   
	   			   i--;
	   			   continue bullets;
	   		   }
	   		   enemyIdx++;
	   	   }
	   	   
    	}
    }

    public void moveEnemy() {
    	int dead = 0;
    
	   for ( int j = 0; j < 5; j++ ) {
		   // Every enemy first falls back by the player's step; only live ones add their own speed
		   // and are kept between 20 and 230.
		   enemyZ[j] -= speed;
		   if (enemyExpCounter[j] <= 0) {
			   enemyZ[j] += enemySpeed[j];
			   if (enemyZ[j] > 230) enemyZ[j] = 230;
			   if (enemyZ[j] < 20) enemyZ[j] = 20;
		   } 
		   else 
		   {
			   // A wreck keeps sliding toward the player; at depth 0 it is held there and its
			   // explosion timer runs down by an extra enemyExpSpeed per frame.
			   if (enemyZ[j] < 0) {
				   enemyZ[j] = 0;
				   enemyExpCounter[j] -= enemyExpSpeed;
			   }
		   }
		   // Every enemyDynamic frames a new steering acceleration of -1 or +1 is drawn;
		   // enemyDeltaDir then ramps by it each frame, clamped to plus or minus enemyXd, and
		   // moves enemyX while the enemy is alive.
		   if (enemyCounter[j] <= 0) {
			   rndDir = Randomize.getRandomInt(0, 2);
			    if (rndDir == 0)  enemyAccel[j] = -1;
			    else enemyAccel[j] = 1; 
			    enemyCounter[j] = enemyDynamic[j];
		   }
		   enemyCounter[j]--;
		   enemyDeltaDir[j] += enemyAccel[j];
		   if (enemyDeltaDir[j] > enemyXd[j]) enemyDeltaDir[j] = enemyXd[j];
		   if (enemyDeltaDir[j] < -enemyXd[j]) enemyDeltaDir[j] = -enemyXd[j];
		   if (enemyExpCounter[j] == 0) enemyX[j] +=  enemyDeltaDir[j];
		   // Kind 0 picks facing 0, 1 or 2 from its drift, turning beyond plus or minus 5; kinds 1
		   // to 3 always use facings 3, 4 and 5.
		   if (enemyDamage[j] % 4 == 0) { 
			   enemyDir[j] = 1;
			   if (enemyDeltaDir[j] < -5) enemyDir[j] = 0;
			   if (enemyDeltaDir[j] > 5) enemyDir[j] = 2;
		   }
		   if (enemyDamage[j] % 4 == 1) enemyDir[j] = 3;
		   if (enemyDamage[j] % 4 == 2) enemyDir[j] = 4;
		   if (enemyDamage[j] % 4 == 3) enemyDir[j] = 5;
		   enemyHitCounter[j]--;
		   if (enemyHitCounter[j] < 0) enemyHitCounter[j] = 0; 
		   
		   enemyExpCounter[j]--;
		   if (enemyExpCounter[j] < 0) enemyExpCounter[j] = 0; 
		   
		   // A slot counts as dead once hit points are 0 and its explosion has ended; the level
		   // ends only when all five are dead, which includes slots with 0 damage.
		   if ( enemyHit[j] <= 0 && enemyExpCounter[j] <= 0) {
			   dead++;
			   enemyVisible[j] = false;
		   }
		   
	   }
	   // After the last row of levelSeq the game ends as at GAME OVER.
	   if (dead == 5 && level == levelSeq.length) status = 3;
	   else if (dead == 5) nextlevel();
    }

    
    /**
     * Keeps a fractional position: speed is the number of 128-unit boundaries crossed in the next
     * step. With speedZ 64, positionZ goes 64, 128, 192 and speed comes out 1, 0, 1, an average of
     * half a unit per frame.
     */
    public void moveTree() {
	   positionZ += speedZ;
	   speed = (positionZ + speedZ)/128 - positionZ/128;
	   for (int i = 0; i < maxtree; i++) {
	      treeZ [i] -= speed;
	      // Visible means strictly between 0 and distance, so a tree exactly at 0 or at distance
	      // is not drawn.
	      if (treeZ[i] < distance && treeZ[i] > 0) treeVisible [i] = true;
	      else treeVisible [i] = false;  
	   }
	   for (int i = 0; i < maxtree; i++){
		   if (treeZ [i] <= 0) {
		       // A tree that reached the player is recycled to a random depth between distance and
		       // forest, which always lies behind the visible field.
		       int dist = Randomize.getRandomInt(distance,forest);
		       
		       // find the slot for the new tree, keeping treeZ sorted from far to near
		       int resp_z=maxtree-1; 
		       
		       while (resp_z>=0 && dist>treeZ[resp_z]) resp_z--;
		       // resp_z is now the first slot whose z is below the new depth. Since the recycled
		       // tree at i has z of 0 or less, resp_z never exceeds i, so shifting slots
		       // resp_z..i-1 down by one overwrites only slot i and keeps treeZ descending.
		       resp_z++;
		       
		       for(int j = i; j >= resp_z; j--) {
		    	   // Slot 0 has no predecessor, so when the new tree goes first nothing is copied
		    	   // into it before it is overwritten.
		    	   if (j >0 ) {
		    		   treeVisible[j] = treeVisible[j-1];
		    		   treeX[j] = treeX [j-1];
		    		   treeZ[j] = treeZ[j-1];
		    	   }
		       }
			   treeVisible [resp_z] = false;
			   treeX [resp_z] = Randomize.getRandomInt(-farwidth, farwidth);
			   treeZ  [resp_z] = dist;
			   // Restarts the scan after a recycle, because the slots between resp_z and i have
			   // moved.
			   i=0;
		   }
		   
	   }
    }
    
    public void addBullet() {
    	if (bulletCounter == 0) {
	    bulletNumber++;
	   	bulletCounter = bulletDistBetween;
	    // The aim point at depth bulletDist is set against the current steering; moveBullet
	    // interpolates bulletX = y*target/50, so with MyDeltaX 2 the target is -200 and the bullet
	    // is at x=-100 when y=25.
	    bulletXTarget[bulletNumber-1] = -MyDeltaX*100;
	    bulletY[bulletNumber-1] = 0;
    	}
    }
    
    public void moveBullet() {
    	bulletCounter--;
        if (bulletCounter < 0 ) bulletCounter = 0;
        for (int i = 0; i < bulletNumber; i++) {
    	    	 
    	    	bulletY[i] += bulletSpeed;
    	    	bulletX[i] = bulletY[i] * bulletXTarget[i] / bulletDist;
    	    	// A bullet that reaches bulletDist is removed; i steps back because deleteBullet
    	    	// moves the next bullet into slot i.
    	    	if (bulletY[i] >= bulletDist) 
    	    	{
    	    		bulletY[i] = 0;
    	    		deleteBullet (i);
    	    		i--;
    	    	}
    	    }    	
    }
     
    /**
     * Closes the gap by copying later slots down, keeping live bullets in slots 0..bulletNumber-1;
     * the slot freed at the end holds old values until the next addBullet and moveBullet write it.
     */
    public void deleteBullet(int i) {
    	bulletNumber--;
	    if (bulletNumber < 0) bulletNumber = 0;
	    for ( int k = i; k < bulletNumber; k++) {
	    	bulletX[k] = bulletX[k+1];
	    	bulletY[k] = bulletY[k+1];
	    	bulletXTarget[k] = bulletXTarget[k+1];
	    }   	
    }  
    
    /**
     * Eases steering back toward 0 by one step every five frames: counter must exceed 4, then
     * resets.
     */
    public void zeroSteer() {
    	if (MyDeltaX != 0) {
    		counter++;
    		if (counter > 4) {
    			if (MyDeltaX > 0) MyDeltaX--;
    			else MyDeltaX++;
    			counter = 0;
    		}
    	}   		
    }

    /**
     * Input codes: 1 and 2 steer, 3 and 4 change speed or the menu choice, 5 selects. The status
     * blocks run in sequence on the current value, so a status changed in one block is handled by
     * later blocks in the same call; START GAME sets status 4 and the status 4 block then starts
     * its delay.
     */
    public void setDirection(byte direction) {

		if (status == 0) {
		    if (direction == 1){ 
		   		MyDeltaX ++;
		    	if (MyDeltaX > steer) MyDeltaX = steer;
		    }
		    
		    if (direction == 2){ 
		   		MyDeltaX --;
		    	if (MyDeltaX < -steer) MyDeltaX = -steer;
		    }
		    
		    if (direction == 3 && speedZ < speedMax) {
		    	speedZ++;
			}
		    if (direction == 4 && speedZ > 0) {
		    	speedZ-=brk;
			    if (speedZ < 0 ) speedZ = 0;
			}
			// Any input during play also tries to fire; addBullet fires only once its interval has
			// run out.
			addBullet();
		}
		
		if (status == 5 && direction == 5 && counter == 0) {
			status = 6;
		}
		if (status == 6) {			
			if (direction == 5 && counter == 0) {
				if (menuselector == 0) {
					inicgame();
					nextlevel();
					status = 4;
				}
				if (menuselector == 1) status = 5;
				if (menuselector == 2) status = 7;
				
			}
			if (direction == 3 && counter == 0) {
				counter=20;
				menuselector--;
				if (menuselector<0) menuselector = 2;
			}
			if (direction == 4 && counter == 0) {
				counter=20;
				menuselector++;
				if (menuselector>2) menuselector = 0;
			}	
		    counter--;
		    if ( counter < 0) counter = 0;
		}  
		// Delay: counter is set to 20 on entry and counts down to a floor of 1, and select is
		// taken only at 1, so it works from the 19th call on.
		if (status == 7 || status == 5) {
			if (counter == 0) counter = 20;
			counter--;
			if (counter < 1) counter = 1;
		    if (direction == 5 && counter == 1) {
		    	status = 6;
		    	counter = 20;
		    }	
		}
		// Same 19-call delay before select; then the score enters the table if it qualifies.
		if (status == 3) {
			if (counter == 0) counter = 20;
			counter--;
			if (counter < 1) counter = 1;
		    if (direction == 5 && counter == 1) {
		    	//go to hightscore, inical
		    	counter = 20;
		    	// Finds the first row whose score is strictly lower than sc, so ties keep the
		    	// older entry above; if sc beats none, the menu follows.
		    	int i = 0;
		    	while (i < highSc.length && highSc[i] >= sc) i++;
		    	if (i < highSc.length) {
		    		rank = i;
		    		// Shifts the lower rows down, losing the last one, then writes the current
		    		// initials and score into the freed row.
		    		for(int j = highName.length-1; j > rank; j--) {
			    		highName[j] = highName[j-1];
			    		highSc[j] = highSc[j-1];
		    		}
		    		chX = 0;
		    		chY = 0;
		    		status = 8;
		    		highName[rank] = chT[0]+chT[1]+chT[2];
		    		highSc[rank] = sc; 
		    	}
		    	else status = 6;
		    	
		    }	
		}
		if (status == 4 || status == 2) {
			if (counter == 0) counter = 20;
			counter--;
			if (counter < 1) counter = 1;
		    if (direction == 5 && counter == 1) {
		    	status = 0;
		    }	
		}
		if (status == 8) {
		    // Leaving entry requires the cursor on the third letter.
		    if ( direction == 5 && counter == 0 && chX == 2) {
				   status = 6;
				   counter=20;
		    }
			if (direction == 3 && counter == 0) {
				// hashCode of a one-character String is its char value, so subtracting 65 gives
				// the index 0-25 of the letter under the cursor; up and down step it with
				// wrap-around.
				chY = highName[rank].substring(chX,chX+1).hashCode()-65;
			    chY++;
				if (chY > 25) chY = 0;
				counter=4;
			}
			if (direction == 4 && counter == 0) {
				chY = highName[rank].substring(chX,chX+1).hashCode()-65;
			    chY--;
				if (chY < 0) chY = 25;
				counter=4;
			}
			if (direction == 2 && counter == 0) {
				chX++;
				if (chX > 2) chX = 0;
				chY = highName[rank].substring(chX,chX+1).hashCode()-65;
				counter=10;
			}
			if (direction == 1 && counter == 0) {
				chX--;  
				if (chX < 0) chX = 2;  
				chY = highName[rank].substring(chX,chX+1).hashCode()-65;
				counter=10;
			}
			// Runs on every call in status 8, writing the chosen letter and rebuilding the
			// three-letter name.
			chT[chX] = ch.substring(chY, chY+1);
			highName[rank] = chT[0]+chT[1]+chT[2];
			counter--;
			if ( counter < 0) counter = 0;
		}
    }
        
		/**
		 * Each object moves by MyDeltaX scaled with inversemagicx, so the screen shift is about
		 * MyDeltaX pixels at any depth: at z=54 the factor is (54+6)/6 = 10, MyDeltaX 3 moves a
		 * tree 30 units, and magicx maps that back to 30*6/60 = 3 pixels.
		 */
		public void xmove () { //shift trees, enemies, bullets and sky by the steering
		   for ( int i = 0; i < maxtree; i++) {
			   if (treeVisible [i]) {
				   treeX [i] += MyDeltaX * inversemagicx(treeX [i], treeZ [i]);
				   if (treeX[i] > farwidth) treeX[i] -= 2*farwidth;
				   if (treeX[i] < -farwidth) treeX[i] += 2*farwidth;
			   }
		   }
		   for ( int i = 0; i < 5; i++) {
			   enemyX [i] += MyDeltaX * inversemagicx(enemyX[i], enemyZ[i]);
			   // Enemies wrap when they leave 2.5 screen widths either side of the middle at their
			   // own depth.
			   if (enemyX[i] > 5*maxwidthhalf * inversemagicx(0, enemyZ[i])) enemyX[i] -= 10*maxwidthhalf * inversemagicx(0, enemyZ[i]);
			   if (enemyX[i] < -5*maxwidthhalf * inversemagicx(0, enemyZ[i])) enemyX[i] += 10*maxwidthhalf * inversemagicx(0, enemyZ[i]);
		   }
		   for ( int i = 0; i < bulletNumber; i++) {
			   bulletXTarget [i] += MyDeltaX * inversemagicx(bulletXTarget[i], bulletY[i]);
		   }
		   skyX += MyDeltaX;
		   if ( skyX < 0) skyX += 4*maxwidth;
		   if ( skyX > 4*maxwidth) skyX -= 4*maxwidth; 
		}
		
		/**
		 * Returns the img field, which after an IOException still holds the previously loaded
		 * image, or null if none was loaded yet.
		 */
		private Image imageloader (String imgfile) {
			try {
				img = Image.createImage(imgfile);
			} catch (IOException ioe) {
				System.out.println("Not able to load image!");
				}
			return img;
		}
		
		/**
		 * Draws back to front: upper sky colour, a 40-pixel band tiled from skyImg, lower sky,
		 * stars, sky items, then the ground and its stripes.
		 */
		public void field(Graphics g) {
		
		g.setColor(skyColor[sky*2]);
		g.fillRect(0,0, maxwidth, maxheighthalf/2-20);
		// Each 10-pixel column shows columns sky*10 to sky*10+9 of skyImg, so the image holds one
		// 10-pixel strip per sky value.
		for( int i = 0; i < maxwidth; i+=10) {
			g.setClip(i,maxheighthalf/2-20,10,40);
			g.drawImage(skyImg, i-sky*10, maxheighthalf/2-20, Graphics.TOP | Graphics.LEFT);
			
		}
		g.setClip(0,0,maxwidth,maxheight);
		
		g.setColor(skyColor[sky*2 + 1]);
		g.fillRect(0, maxheighthalf/2 + 20, maxwidth, maxheighthalf - (maxheighthalf/2 + 20));
			
		if (sky == 2) {
			for(int i = 0; i < stars.length; i+=4) {
				 // Star and item x positions move with skyX and wrap on a strip 4*maxwidth wide,
				 // shifted so one canvas width lies left of the screen; with a 176-pixel canvas,
				 // x=318 and skyX=0 give 318 % 704 - 176 = 142.
				 int j = ( stars[i] + skyX ) % (4*maxwidth) - maxwidth;
				 g.setColor(0xffffff);
			     g.drawLine(j,stars[i+1],j,stars[i+1]);
			     
			     j = ( stars[i+2] + skyX ) % (4*maxwidth) - maxwidth;
				 g.setColor(0xa0a0a0);
			     g.drawLine(j,stars[i+3],j,stars[i+3]);
			}
		}
		for( int i = 0; i < skyNum ; i++) {
			int j = ( skyXY[sky][i*3+1] + skyX ) % (4*maxwidth) - maxwidth;
			if (j> -45 && j < maxwidth) 
				drawSkyitem(g, j, maxheighthalf - skyXY[sky][i*3+2], skyXY[sky][i*3]);
		}
		g.setColor(grasColor[sky*3]); g.fillRect(0,maxheighthalf,maxwidth,maxheighthalf+1);
		
		// Stripes scroll with the world step and repeat every lanedist depth units; each of the 10
		// passes draws three bands laney deep, one behind another, where a band end below
		// laneproxy is clamped to depth 0 and a band start wraps by lanedist.
		lane -= speed;
		if (lane < laneproxy) lane += lanedist;
		int lane1 = lane;
		for(int i = 0; i < 10; i++) {
			   if (lane1 < laneproxy) lane1 += lanedist;
			  g.setColor(grasColor[sky*3+1]); 
			  int lane2 = lane1 - laney;
			  if (lane2 < laneproxy) lane2 = 0;
 			  g.fillRect(0, magicy(lane1), maxwidth, magicy(lane2) - magicy(lane1));

			  int lane2b = lane1 - laney;
			  if (lane2b < laneproxy) lane2b += lanedist;
			  
			  int lane3b = lane2b - laney;
			  if (lane3b < laneproxy) lane3b = 0;

  			  g.setColor(grasColor[sky*3+2]); 
			  g.fillRect(0, magicy(lane2b), maxwidth, magicy(lane3b) - magicy(lane2b));

			  int lane4b = lane2b - laney;
			  if (lane4b < laneproxy) lane4b += lanedist;
			  
			  int lane5b = lane4b - laney;
			  if (lane5b < laneproxy) lane5b = 0;

  			  g.setColor(grasColor[sky*3+1]); 
			  g.fillRect(0, magicy(lane4b), maxwidth, magicy(lane5b) - magicy(lane4b));

			  lane1 = lane5b - laney;
			  if (lane1 < laneproxy) lane1 += lanedist;
			}
	    }
		
		public void drawTree(Graphics g, int i, int x) {
				// Places picture i with its top edge at maxheighthalf - 101 + transTreeY[i] and
				// shifted left by transTreeX[i].
				g.drawImage(treeImg[i], x - transTreeX[i], transTreeY[i] + maxheighthalf - 101, Graphics.TOP | Graphics.LEFT);
		}

		public void draw3DTree(Graphics g, int x, int y) {    //draw tree
			// Depth picks the picture and magicx the screen x; a tree farther than distance -
			// transTreeZ[0] (230) still gets picture 0.
			int i = transTreeZ.length-1;
			while (y > distance - transTreeZ[i] && i > 0) i--;
			drawTree (g, i, magicx(x,y));
		}
		
		public void drawEnemy(Graphics g, int i, int x, int y, int k) {
			// The health bar shows for 30 frames after a hit: its fill is enemyHit/2 wide inside a
			// frame enemyDamage/2+3 wide, so it shrinks as hits land.
			if (enemyHitCounter[k] > 0) {
				g.setColor(0xf04040);
				 g.fillRect(x-transEnemyX[i], y-transEnemyY[i]-8, enemyHit[k]/2, 2);
				g.setColor(0xd03030);
				 g.drawRect(x-transEnemyX[i]-2, y-transEnemyY[i]-8-2, enemyDamage[k]/2 + 3, 5);
			}
			g.drawImage(enemyImg[i],x-transEnemyX[i],y-transEnemyY[i], Graphics.TOP | Graphics.LEFT);
		}
		
		public void draw3DEnemy(Graphics g, int k, int x, int y, int enemy) {    //draw enemy
			// k is the facing from moveEnemy; with 5 bands, facing 2 at band 4 draws picture 14.
			int i = transEnemyZ.length-1;
			while (y > distance - transEnemyZ[i] && i > 0) i--;
			drawEnemy (g, i + transEnemyZ.length * k, magicx(x,y), magicy(y), enemy);
			// Sparks show for the first 10 frames after a hit (counter 30 down to 21), spread over
			// the enemy's projected width dX and drawn 2*dY above its ground point.
			if (enemyHitCounter[enemy] > 20) {
				g.setColor(0xffffff);
				int dX = magicx(enemyWidth2[enemyDamage[enemy] % 4], y)-maxwidthhalf;
				int dY = magicx(30, y)-maxwidthhalf;
				int bx = magicx(x,y) + Randomize.getRandomInt(-dX, dX);
				int by = magicy(y) - 2*dY;
				for(int j = 0; j < 5; j++) g.drawLine(bx, by, bx + Randomize.getRandomInt(-dY,dY), by + Randomize.getRandomInt(-dY,dY));
				g.setColor(0xffa000);
				for(int j = 0; j < 5; j++) g.drawLine(bx, by, bx + Randomize.getRandomInt(-dY/2,dY/2), by + Randomize.getRandomInt(-dY/2,dY/2));
			}
		}	

		/**
		 * bombCounter cycles 0..10 per enemy and offsets each blob's phase, so blobs grow and
		 * restart at different times; each blob's size step 0..9 is capped by
		 * enemyExpCounter*10/enemyExp, so 100 of 200 caps it at 5 and the cloud shrinks as the
		 * timer runs out.
		 */
		public void drawExplosion( Graphics g, int x, int y, int enemy) {
			bombCounter[enemy] ++;
		    if (bombCounter[enemy] > 10) bombCounter[enemy] = 0;
		    g.setColor(0xff0000);
		    for(int i = 0; i < bomb.length; i+=2) {
		    	int count = (bombCounter[enemy] + i)  % 10;
		    	if (count > (enemyExpCounter[enemy] * 10 / enemyExp)) count = (enemyExpCounter[enemy] * 10 / enemyExp);
		    	// deltaX is the projected width of count*10 units at this depth; four nested
		    	// circles of decreasing size and a dark outline make each blob.
		    	int deltaX = magicx(x+count*10,y)-magicx(x,y);
		    	g.setColor(0xee0000);
		    	g.fillArc(magicx(x-50+bomb[i],y)-deltaX/2, magicy2(-20+bomb[i+1],y)-deltaX/2, deltaX, deltaX, 0, 360);
		    	g.setColor(0xf42000);
		    	g.fillArc(magicx(x-50+bomb[i],y)-deltaX*7/16, magicy2(-20+bomb[i+1],y)-deltaX*7/16, deltaX*7/8, deltaX*7/8, 0, 360);
		    	g.setColor(0xfa5000);
		    	g.fillArc(magicx(x-50+bomb[i],y)-deltaX*3/8, magicy2(-20+bomb[i+1],y)-deltaX*3/8, deltaX*3/4, deltaX*3/4, 0, 360);
		    	g.setColor(0xff8000);
		    	g.fillArc(magicx(x-50+bomb[i],y)-deltaX/4, magicy2(-20+bomb[i+1],y)-deltaX/4, deltaX/2, deltaX/2, 0, 360);
		    	g.setColor(0x800000);
		    	g.drawArc(magicx(x-50+bomb[i],y)-deltaX/2, magicy2(-20+bomb[i+1],y)-deltaX/2, deltaX, deltaX, 0, 360);
		    }
		}
		
		/**
		 * Also ticks the score and time display timers, so it must run once per play frame.
		 */
		public void drawCockpit(Graphics g) {
		   if (MyDeltaX == 0) g.drawImage(cockpitImg[1], maxwidthhalf - 70, 2* maxheighthalf-41, Graphics.TOP | Graphics.LEFT);   
		   if (MyDeltaX > 0) g.drawImage(cockpitImg[0], maxwidthhalf - 70, 2* maxheighthalf-41, Graphics.TOP | Graphics.LEFT);   
		   if (MyDeltaX < 0) g.drawImage(cockpitImg[2], maxwidthhalf - 70, 2* maxheighthalf-41, Graphics.TOP | Graphics.LEFT);   
		   
			// After a kill countersc runs down from 100: the score shows steadily while above 40,
			// then blinks 4 frames in 10, and is hidden at 0.
			countersc--;
			if (countersc < 0) countersc = 0;
			else if ( countersc > 40 || countersc % 10 >= 6 ) drawNumber (g, sc, 10, 10, 5, 0);

			countertime--;
			// timelimit drops by one every 65 frames (countertime 64 down to -1); in the last 10
			// units the timer blinks, shown while countertime % 32 is 16 or more.
			if (countertime < 0) { countertime = 64; timelimit--; }	
			if (timelimit < 0) timelimit = 0; 
			if (levelSeq[level-1][21] != 0) {
				if ( timelimit > 10 || countertime % 32 >= 16 ) drawNumber (g, timelimit, maxwidthhalf-9, 10, 2, 1);
			}
		}
		
		public void drawSkyitem(Graphics g, int x, int y, int i) {
			g.setClip(x, y, skyItems[i][2], skyItems[i][3] );
			g.drawImage(titleImg[7], x - skyItems[i][0], y - skyItems[i][1], Graphics.TOP | Graphics.LEFT);
			g.setClip(0,0,maxwidth,maxheight);
		}
		
		/**
		 * type 0 uses the large glyphs (uppercase and digits) and type 1 the small ones;
		 * characters are mapped by their char code, spaces advance 3 pixels, and each glyph
		 * advances x by its own width.
		 */
		public void drawString2( Graphics g, String s, int x, int y, int type) {
			int j = 0;
			for (int i = 0; i < s.length(); i++) {
				int c = s.substring(i,i+1).hashCode();
				if (type == 0 ) {
					if ( c >= 65 && c <= 90) j = c - 65;
					if ( c >= 48 && c <= 57) j = c - 48 + 26;
					if ( c == 32 ) x += 3;
					else {
						drawChar (g, x, y, j, type);
						x += charPos[j+1] - charPos[j];
					}
				}

				if (type == 1 ) {
					if ( c >= 65 && c <= 90) j = c - 65 + 42;
					if ( c >= 97 && c <= 122) j = c - 97 + 0;
					if ( c >= 48 && c <= 57) j = c - 48 + 32;
					if ( c == 46) j = c - 46 + 26;
					if ( c == 33) j = c - 33 +27;
					if ( c == 58) j = c - 58 +28;
					if ( c == 63) j = c - 63 +29;
					if ( c == 169) j = c - 169 +30;
					if ( c == 44) j = c - 44 +31;
					if ( c == 32 ) x += 3;
					else {
						drawChar (g, x, y, j, type);
						x += tinycharPos[j+1] - tinycharPos[j];
					}
				}
			}
		}
		
		public void drawChar( Graphics g, int x, int y, int i, int type) {
			if (type == 0) {
				g.setClip(x,y, charPos[i+1]-charPos[i], 15);
				g.drawImage (titleImg[5], x - charPos[i], y, Graphics.TOP | Graphics.LEFT);
				g.setClip(0,0,maxwidth,maxheight);
  
			}
			if (type == 1) {
				g.setClip(x,y,tinycharPos[i+1]-tinycharPos[i], 9);
				g.drawImage (titleImg[5], x - tinycharPos[i], y-16, Graphics.TOP | Graphics.LEFT);
				g.setClip(0,0,maxwidth,maxheight);
  
			}
		}
		
		public void drawNumber( Graphics g, int n, int x, int y, int digit, int type) {
			int pow[] = {1,10,100,1000,10000,100000};
			for( int i = 0; i < digit; i++) {
				// Picks digit i from the left and pads with leading zeros: n=345 with digit 5
				// draws 0,0,3,4,5. Only the lowest digit digits show, and pow allows digit up to
				// 5.
				int j = 26 + ( n % pow[digit-i] ) / pow[digit-i-1] + type * 10 ;
				drawChar (g, x, y, j, 0);
				x += charPos[j+1]-charPos[j];
			}
		}
	 
	 /**
	  * Sums the same widths drawString2 would use and returns the x that centres the text; "GO" in
	  * type 0 is 9+9 = 18 pixels wide, giving maxwidthhalf - 9.
	  */
	 public int middleString2(String msg, int type){
		int i = 0;
		int x;
		int c = 0;
		int j = 0;
		x = 0;
		while( i < msg.length()){
			c = msg.substring(i,i+1).hashCode();
			if (type == 0) {
				if ( c >= 65 && c <= 90) j = c - 65; 
				if ( c >= 48 && c <= 57) j = c - 48 + 26;
				if ( c == 32) x += 3;
				else x += charPos[j+1] - charPos[j];
			}
			if (type == 1) {
				if ( c >= 65 && c <= 90) j = c - 65 + 42; 
				if ( c >= 97 && c <= 122) j = c - 97 + 0;
				if ( c >= 48 && c <= 57) j = c - 48 + 32;
				if ( c == 46) j = c - 46 + 26;
				if ( c == 33) j = c - 33 + 27;
				if ( c == 58) j = c - 58 + 28;
				if ( c == 63) j = c - 63 + 29;
				if ( c == 169) j = c - 169 + 30;
				if ( c == 44) j = c - 44 + 31;
				if ( c == 32) x += 3;
				else x += tinycharPos[j+1] - tinycharPos[j];
			}	
			i++;
		}
		return maxwidthhalf - x/2;
	 }
	 
	 /**
	  * Perspective divide with focus 6: x=100 lands 100 pixels right of centre at z=0 and 10
	  * pixels right at z=54.
	  */
	 public int magicx(int x, int y) {
		return x*focus/(y+focus) + maxwidthhalf;
	 }
	 
	 /**
	  * Whole-step scale factor that undoes magicx at depth y; x does not enter the result.
	  */
	 public int inversemagicx(int x, int y) {
		return (y+focus)/focus;
	 }
	 /**
	  * Screen row of the ground at depth y, taken 150 units below the eye: z=144 lands 6 pixels
	  * under the horizon, z=0 lands 150 pixels under it.
	  */
	 public int magicy( int y) {
		return 150*focus / (y + focus) + maxheighthalf;
	 }
	 /**
	  * Projects a height y at depth z; drawExplosion uses it to place blobs around the wreck.
	  */
	 public int magicy2(int y, int z) {
		  return y*focus/(z+focus) + maxheighthalf;
	 }
	
	 public int sincosX(int i) {
			 return sincos[i*2];
	 }
	 
	 public int sincosY(int i) {
			 return sincos[i*2+1];
	 }
	 
    /**
     * Each visible tree within 2*speed units ahead and less than 80 units to either side costs a
     * life. Time running out, only on levels with a limit, ends the game.
     */
    public void collition() {
		   for (int i = 0; i < maxtree; i++){  
		      if (treeZ [i] < 2*speed && treeVisible[i] && treeX[i] > -80 && treeX[i] < 80) { 
		    	  lifelost(); 
		      }
		   }
		   if (levelSeq[level-1][21] != 0 && timelimit == 0) {
			   status = 3; // time over
		   }
    }
	
    ///////////////////// load functions ///////////////////
    
	public void loadTrees() {
		String filename;
		for (int i = 0; i < fileTree.length; i++) {
			filename = "/tree"+fileTree[i]+".png";
			treeImg[i] = imageloader (filename);
		}
	  } 
	  
	  public void loadCockpit() {
	      	cockpitImg[0] = imageloader ("/m_lft.png");
	  	  	cockpitImg[1] = imageloader ("/m_mid.png");
	      	cockpitImg[2] = imageloader ("/m_rgt.png");
	  }

	  public void loadEnemy() {
		String filename;
			for (int i = 0; i < fileEnemy.length; i++) {
				filename = "/e"+fileEnemy[i]+".png";
				enemyImg[i] = imageloader (filename);
			}
	  }	  

	public void loadSky() {
		skyImg = imageloader ("/sky.png");
	}
	  
	/**
	 * Fills titleImg slots 0-3 and 5-7; the drawing code uses the slot numbers directly, for
	 * example 5 for the font, 7 for sky items, 3 for enemy previews and 2 for the speed gauge.
	 */
	public void loadTitle() {
		titleImg[0] = imageloader ("/motochase.png");
		titleImg[1] = imageloader ("/simob.png");
		titleImg[2] = imageloader ("/gauge.png");
		titleImg[3] = imageloader ("/badguys.png");
		titleImg[5] = imageloader ("/char.png");
		titleImg[6] = imageloader ("/title.png");
		titleImg[7] = imageloader ("/skyitems.png");
	}
}
