/*
 * Runs a frog-crossing game inside a layout view, driven by a Handler loop that calls update() and
 * then invalidate() every period milliseconds while the state is GAME. onLayout starts the game
 * whenever the state is neither GAME nor PAUSE: initialize reads the view size, builds five maps
 * scaled to it, resets the Game and frog, and resume starts the loop. Touch swipes, on-screen
 * arrows or D-pad keys become frog jumps, and the state field decides which input is accepted,
 * whether the pause overlay is drawn and whether the loop re-posts itself. Bitmaps live in static
 * fields loaded once, and a background thread fetches a score table that showBestFrog uses for
 * rank toasts. setParentActivity must be called before the first layout, because resume calls the
 * parent activity.
 */
package com.lorlerex.doodlefrogdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Random;

public class GameView extends LinearLayout{
	int carSound;
	int waterSound;
	int timeSound;
	int frogJumpSound;
	int addLifeSound;
	/**
	 * Milliseconds between ticks: 1000 / 40 gives 25 ticks per second, the same rate as
	 * FRAMES_PER_SEC.
	 */
	private long period=40;
	/**
	 * State codes kept in state; END_GAME is also the request code passed when the EndGame screen
	 * is started.
	 */
	public static final int GAME         =     0;
	public static final int PAUSE        =     1;
	public static final int END_GAME     =     2;
	public static final int END_GAME_FINAL=    3;
	public static final int NOT_STARTED_GAME = 4;
	
	static final int FRAMES_PER_SEC = 25;
	
	/**
	 * The screen height is split into this many rows to get blockH, and a frog entering a new map
	 * is placed on the bottom row, at y = blockH * 13.
	 */
	public static final int ROWS_NUM   = 14;
	public static final int CARS_NUM   = 7;
	public static final int BOATS_NUM  = 5;
	
	/**
	 * A drag is ignored while both its horizontal and vertical distance are under this share of
	 * the screen width; on a 720 px wide screen both limits are 72 px.
	 */
	public static final float SWIPE_SMALL_FACTOR = 0.1f;
	
	/**
	 * True means swipes steer the frog; false means the four arrow buttons are drawn and
	 * hit-tested instead.
	 */
	public boolean isControlSwipe = true;
	
	Game game=null;
	Thread scoresThread=null;
	
	private GameActivity parentActivity;
	
	/**
	 * Five maps; while the active one scrolls, the next one (map 0 after the last) is positioned
	 * above it and drawn.
	 */
	Map[] maps;
	int activeMap;
	
	/**
	 * These stay zero until initialize reads getWidth and getHeight during layout.
	 */
	private int screenWidth=0,screenHeight=0;
	/**
	 * For example, 720 x 1280 gives blockW = 72 and blockH of about 91.4.
	 */
	float blockW,blockH;
	
	private Context mContext;
	private GameBar gameBar=null;
	
	private GameObject menu,resume, settings,timeUp;
	
	Frog frog;
	
	/**
	 * Static, so every instance of the view shares these images, and they are loaded only while
	 * the fields are null.
	 */
	public static Bitmap cars[] = null;
	public static Bitmap boats[] = null;
	public static HashMap<String,Bitmap> bitmaps = null;
	/**
	 * Counts ticks while the frog is dead; at LOOSE_LIFE_TIME_COUNTER (50) ticks of 40 ms, about
	 * two seconds pass before a life is taken.
	 */
	int looseLifeCounter=0;
	
	public static Random random;
	
	private Paint paint,pauseFilterPaint,arrowsPaint , pausePaint;
	
	ArrowButton upButton = null;
	ArrowButton downButton = null;
	ArrowButton leftButton = null;
	ArrowButton rightButton = null;
	
	//Sounds
	public SoundPool sounds;
	public MediaPlayer bgMusic;
	public boolean playMusic=false,playSound=true;
	/**
	 * Where the current swipe started; zero means no swipe is armed, so a press at exactly x = 0
	 * or y = 0 never starts one.
	 */
	float mouseX,mouseY;
	
	/**
	 * Bound to the looper of the thread that builds the view, so ticks run on the same thread as
	 * the touch and draw callbacks.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Lets the score thread post its error toast back to the thread that built the view.
	 */
	private Handler scoresHandler = new Handler();
	
	private static final int LOOSE_LIFE_TIME_COUNTER = 50;
	public int state;
	/**
	 * Volatile because the score thread writes it and initialize reads it on the view's thread.
	 */
	volatile boolean isScoreThreadRunning=false;
	
	/**
	 * Rows of [rank, score]; scoreIndex points at the next entry the player has not yet beaten.
	 */
	private int[][] scores=null;
	private int scoreIndex;
	
	/**
	 * Run on its own thread so the network fetch does not block ticks; the flag brackets the
	 * fetch.
	 */
	Runnable scoresRunnable=new Runnable(){
		public void run() {
			isScoreThreadRunning=true;
			Log.d("DoodleFrog", "true");
			getScoresFromNet();
			isScoreThreadRunning=false;
			Log.d("DoodleFrog", "false");
		}
	};
	
	 /**
	  * Runs once per period on the handler's thread. Only GAME and END_GAME re-post it, so PAUSE
	  * or any other state lets the loop lapse until startUpdateTimer posts it again. The END_GAME
	  * tick starts EndGame once and moves on to END_GAME_FINAL.
	  */
	 Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            
            // When update sets END_GAME, that same tick still re-posts, so the EndGame screen
            // opens on the following tick.
            if (state != GameView.END_GAME)
            {
           	 	update();
                invalidate();
            }else
            {
            	Intent endGameIntent=new Intent(mContext, EndGame.class);
        		endGameIntent.putExtra("score", game.getScore());
        		parentActivity.startActivityForResult(endGameIntent,END_GAME);
        		// Leaving END_GAME here stops the re-posting below, so EndGame is started once.
        		state = GameView.END_GAME_FINAL;
            }
            if (state == GameView.GAME || state == GameView.END_GAME )
            	mHandler.postDelayed(mUpdateTimeTask, period);
        }
    };
	
	/**
	 * Loads shared bitmaps if absent, builds paints, menu images and sounds, then waits in
	 * NOT_STARTED_GAME until layout gives the view a size.
	 */
	public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        
        random=new Random();
        mContext=context;
        setWillNotDraw(false);
        
        // Only the first view finds the map null and loads the images; later views reuse them.
        if(bitmaps==null)
        {
        	bitmaps=new HashMap<String,Bitmap>();
        	initializeBitmaps();
        }
      
        //paint
        paint=new Paint();
        paint.setColor(Color.WHITE);
        
        pauseFilterPaint = new Paint();
        // Alpha 100 of 255, about 39 percent, darkens the frozen scene behind the pause menu.
        pauseFilterPaint.setColor(Color.argb(100,3,3,3));
        arrowsPaint = new Paint();
        arrowsPaint.setColor(Color.argb(60,3,3,3));
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns anything drawn with pausePaint gray; changePaint applies it to the
        // whole scene on pause.
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        pausePaint = new Paint();
        pausePaint.setColor(Color.WHITE);
        pausePaint.setColorFilter(colorFilter);
        //menu images
        menu=new GameObject(paint,getImage(R.drawable.menu_medium));
		resume=new GameObject(paint,getImage(R.drawable.resume));
		settings=new GameObject(paint,getImage(R.drawable.settings_normal));
		timeUp=new GameObject(paint,getImage(R.drawable.time_up));
		
		initializeSounds(context);
		game=new Game(this);
		
		state = GameView.NOT_STARTED_GAME;
    }
	
	private void initializeSounds(Context context)
	{
		if(sounds == null)
		{
			// Up to 7 sounds can play at once on the music stream.
			sounds = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		}
		
		if(bgMusic == null)
		{
			bgMusic = MediaPlayer.create(context, R.raw.theme);
		}
		// Volume and looping are set on every call, including when an existing player is reused.
		bgMusic.setVolume(0.45f,0.45f);
		bgMusic.setLooping(true);
		
		// The ids returned by load are what playSound later receives.
		waterSound = sounds.load(context, R.raw.water, 1);
		carSound = sounds.load(context, R.raw.car, 1);
		frogJumpSound = sounds.load(context, R.raw.frog_jump, 1);
		addLifeSound = sounds.load(context, R.raw.menu_click, 1);
		timeSound = sounds.load(context, R.raw.time_over, 1);
	}
	
	/**
	 * Must run after initialize has read the size, because every map takes blockH and screenWidth,
	 * and the values passed scale with screen width: 0.02f on a 720 px screen is 14.4. Maps are
	 * built only once, so a later size change keeps the first sizes.
	 */
	private void initializeMaps()
	{
		
		if(maps==null)
		{
			maps=new Map[5];
			for (int i = 0; i < maps.length; i++) {
				maps[i]=new Map(paint,blockH,screenWidth);
			}
			
			//Map 1
			maps[0].addSafeOrCheckPoint(true, null);
			// CARS_NUM / 2 is integer division, so 7 / 2 gives 3.
			maps[0].addRoad(CARS_NUM/2, screenWidth*0.02f, screenWidth*0.7f);
			
			maps[0].addSafeOrCheckPoint(true, null);
			
			maps[0].addRoad(4, -screenWidth*0.011f, screenWidth*0.7f);
			maps[0].addSafeOrCheckPoint(true, null);
			maps[0].addRoad(CARS_NUM/2, -screenWidth*0.012f, screenWidth*0.9f);
			maps[0].addRoad(CARS_NUM/2, +screenWidth*0.01f, screenWidth*0.95f);
			maps[0].addSafeOrCheckPoint(true, new float[]{0,screenWidth*0.5f});
			
			maps[0].addSafeOrCheckPointByCode(true, Map.RIGHT_BARREL, 3);
			maps[0].addRoad(CARS_NUM/2, -screenWidth*0.009f, screenWidth*0.7f);
			maps[0].addRoad(CARS_NUM/2, +screenWidth*0.014f, screenWidth*0.5f);
			maps[0].addSafeOrCheckPoint(true, null);
			maps[0].addSafeOrCheckPoint(false, null);
			
			//Map 2 
			maps[1].addSafeOrCheckPoint(true, null);
			maps[1].addRoad(CARS_NUM/2, screenWidth*0.011f, screenWidth*0.7f);
			maps[1].addSafeOrCheckPoint(true, null);
			maps[1].addSea(4, screenWidth*0.012f, screenWidth*0.3f);
			maps[1].addSafeOrCheckPoint(true, null);
			maps[1].addSea(4, -screenWidth*0.008f, screenWidth*0.3f);
			maps[1].addSea(3, screenWidth*0.003f, screenWidth*0.4f);
			maps[1].addSafeOrCheckPoint(true, null);
			maps[1].addRoad(CARS_NUM/2, screenWidth*0.011f, screenWidth*0.7f);
			// The array holds 0 and then four values counting back from the right edge in barrel
			// widths; with a 720 px screen and a 40 px barrel they are 560, 600, 640 and 680.
			maps[1].addSafeOrCheckPoint(true, new float[]{0,screenWidth-bitmaps.get("barrel").getWidth()*4,
					screenWidth-bitmaps.get("barrel").getWidth()*3,screenWidth-bitmaps.get("barrel").getWidth()*2,screenWidth-bitmaps.get("barrel").getWidth()});
			maps[1].addSea(3, -screenWidth*0.019f, screenWidth*0.4f);
			maps[1].addSafeOrCheckPoint(true, null);
			maps[1].addSafeOrCheckPoint(false, null);
		
			//Map 3
			maps[2].addSafeOrCheckPoint(true, null);
			maps[2].addRoad(CARS_NUM/2, screenWidth*0.012f, screenWidth*0.7f);
			maps[2].addRoad(CARS_NUM/2, -screenWidth*0.016f, screenWidth*0.57f);
			maps[2].addSafeOrCheckPointByCode(true, Map.RIGHT_BARREL, 3);
			maps[2].addSea(4, -screenWidth*0.01f, screenWidth*0.3f);
			maps[2].addSea(3, screenWidth*0.015f, screenWidth*0.4f);
			maps[2].addSafeOrCheckPoint(true, null);
			maps[2].addSea(3, screenWidth*0.011f, screenWidth*0.4f);
			maps[2].addSafeOrCheckPoint(true, null);
			maps[2].addSea(4, screenWidth*0.01f, screenWidth*0.3f);
			maps[2].addSea(3, -screenWidth*0.009f, screenWidth*0.4f);
			maps[2].addSafeOrCheckPoint(true, null);
			maps[2].addSafeOrCheckPoint(false, null);

			//Map 4
			maps[3].addSafeOrCheckPoint(true, null);
			maps[3].addSea(4, screenWidth*0.008f, screenWidth*0.3f);
			maps[3].addSea(4, -screenWidth*0.01f, screenWidth*0.3f);
			maps[3].addSea(4, screenWidth*0.02f, screenWidth*0.3f);
			maps[3].addSafeOrCheckPointByCode(true, Map.RIGHT_BARREL, 2);
			maps[3].addSea(4, -screenWidth*0.009f, screenWidth*0.3f);
			maps[3].addSea(3, screenWidth*0.005f, screenWidth*0.4f);
			maps[3].addSafeOrCheckPoint(true, null);
			maps[3].addSea(3, screenWidth*0.008f, screenWidth*0.3f);
			maps[3].addSea(4, screenWidth*0.015f, screenWidth*0.3f);
			maps[3].addSea(3, -screenWidth*0.02f, screenWidth*0.4f);
			maps[3].addSafeOrCheckPointByCode(true, Map.LEFT_BARREL, 1);
			maps[3].addSafeOrCheckPoint(false, null);
			
			//Map 5
			maps[4].addSafeOrCheckPoint(true, null);
			maps[4].addRoad(CARS_NUM/2, screenWidth*0.008f, screenWidth*0.7f);
			maps[4].addRoad(CARS_NUM/2, screenWidth*0.011f, screenWidth*0.7f);
			maps[4].addRoad(CARS_NUM/2, screenWidth*0.019f, screenWidth*0.7f);
			maps[4].addSafeOrCheckPoint(true, null);
			maps[4].addSea(4, -screenWidth*0.019f, screenWidth*0.3f);
			maps[4].addSea(3, screenWidth*0.016f, screenWidth*0.4f);
			maps[4].addSafeOrCheckPointByCode(true, Map.CENTER_BARREL,3);
			maps[4].addRoad(CARS_NUM/2, -screenWidth*0.021f, screenWidth*0.7f);
			maps[4].addRoad(CARS_NUM/2, -screenWidth*0.018f, screenWidth*0.7f);
			maps[4].addRoad(CARS_NUM/2, -screenWidth*0.012f, screenWidth*0.7f);
			maps[4].addSafeOrCheckPoint(true, null);
			maps[4].addSafeOrCheckPoint(false, null);
		}
		
	}
	
	/**
	 * Only called while the shared map is null, so each image is decoded once per process; the
	 * cars and boats arrays have their own null checks.
	 */
	private void initializeBitmaps()
	{
		if(cars==null)
		{
			cars=new Bitmap[CARS_NUM];
			cars[0]=getImage(R.drawable.car1);
			cars[1]=getImage(R.drawable.car2);
			cars[2]=getImage(R.drawable.car3);
			cars[3]=getImage(R.drawable.car4);
			cars[4]=getImage(R.drawable.car5);
			cars[5]=getImage(R.drawable.car6);
			cars[6]=getImage(R.drawable.car7);
		}
		if(boats==null)
		{
			boats=new Bitmap[BOATS_NUM];
			boats[0]=getImage(R.drawable.boat1);
			boats[1]=getImage(R.drawable.boat2);
			boats[2]=getImage(R.drawable.boat3);
			boats[3]=getImage(R.drawable.boat4);
			boats[4]=getImage(R.drawable.boat5);
		}
		
		bitmaps.put("wood", getImage(R.drawable.wood));
		bitmaps.put("barrel", getImage(R.drawable.barrel));
		bitmaps.put("road", getImage(R.drawable.road));
		bitmaps.put("sea", getImage(R.drawable.sea));
		bitmaps.put("safepoint1", getImage(R.drawable.safe_point1));
		bitmaps.put("safepoint2", getImage(R.drawable.safe_point2));
		bitmaps.put("checkpoint", getImage(R.drawable.check_point));
		bitmaps.put("scoreLabel", getImage(R.drawable.score_label));
		bitmaps.put("life", getImage(R.drawable.frog_mini));
		bitmaps.put("pauseIcon", getImage(R.drawable.pause));
		bitmaps.put("timeFrame", getImage(R.drawable.time_frame));
		bitmaps.put("timeFill", getImage(R.drawable.time_fill));
		bitmaps.put("numbers",getImage(R.drawable.numbers));
		bitmaps.put("arrow",getImage(R.drawable.arrow));
	}
	
	public void setParentActivity(GameActivity parentActivity)
	{
		this.parentActivity = parentActivity;
	}
	
	/**
	 * initializeSounds only creates objects that are null, so once released, this view cannot play
	 * sound or music again.
	 */
	public void releaseSounds()
	{
		sounds.release();
		bgMusic.release();
	}
	
	/**
	 * Any layout pass outside GAME and PAUSE restarts the game, including one after the end or
	 * demo screens leave END_GAME_FINAL; halt clears pending ticks and music first.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	if(state != GAME && state != PAUSE )
    	{
    		state = NOT_STARTED_GAME;
    		halt();
    		startGame();
    		
    	}
    }
	
	public Bitmap getImage(int id) {
		return BitmapFactory.decodeResource(mContext.getResources(), id);
	}
	
	/**
	 * Reads the view size here because it is zero before layout, then builds everything that
	 * depends on it.
	 */
	private void initialize() 
	{
		screenWidth=getWidth();
		screenHeight=getHeight();
		//start the score thread
		scoresThread=new Thread(scoresRunnable);
		// The thread was just created, so isAlive is false, and only the flag keeps a second fetch
		// from starting while one runs.
		if(!scoresThread.isAlive() && !isScoreThreadRunning)
		{
			scoresThread.start();
		}
		
		blockW=screenWidth/10f;
		blockH=screenHeight/(float)ROWS_NUM;
		
		// Centers each menu image horizontally; the Y values below center them vertically at 30,
		// 50 and 70 percent of the height.
		menu.setX((screenWidth-menu.getWidth())/2f);
		resume.setX((screenWidth-resume.getWidth())/2f);
		settings.setX((screenWidth-settings.getWidth())/2f);
		
		resume.setY(screenHeight*0.3f-resume.getHeight()/2f);
		menu.setY(screenHeight*0.5f-menu.getHeight()/2f);
		settings.setY(screenHeight*0.7f-settings.getHeight()/2f);
		
		timeUp.setX((screenWidth-timeUp.getWidth())/2f);
		timeUp.setY((screenHeight-timeUp.getHeight())/2f);
		
		// All four buttons are created together, sized to the screen at first layout.
		if(upButton == null)
		{
			upButton = new ArrowButton(ArrowButton.UP,arrowsPaint,screenWidth,screenHeight);
			downButton = new ArrowButton(ArrowButton.DOWN,arrowsPaint,screenWidth,screenHeight);
			leftButton = new ArrowButton(ArrowButton.LEFT,arrowsPaint,screenWidth,screenHeight);
			rightButton = new ArrowButton(ArrowButton.RIGHT,arrowsPaint,screenWidth,screenHeight);
		}

		if(frog==null)
		{
			frog=new Frog(this,paint,getImage(R.drawable.frog),getImage(R.drawable.frog2),
					getImage(R.drawable.frog_dead),getImage(R.drawable.splash),blockH,screenWidth);
		}
		
		if(gameBar==null)
		{
			gameBar=new GameBar(game,paint,screenWidth,screenHeight);
		}
		
		initializeMaps();
		initGame();
	}
	
	/**
	 * Starts at map 0 with its top one block below the view's top, and places the frog on it.
	 */
	private void initGame()
	{
		game.reset();
		
		state=GAME;
		activeMap=0;
		
		maps[activeMap].setY(blockH);
		
		frog.reset(maps[activeMap]);
	}
	
	/**
	 * Stops the tick loop and music; MediaPlayer must be prepared again after stop before start
	 * can be called, hence prepareAsync.
	 */
	public void halt()
	{
		//stop timers and threads
        stopUpdateTimer();
		scoresThread=null;
		
		try
		{
			if (bgMusic != null && bgMusic.isPlaying())
			{
				bgMusic.stop();
				bgMusic.prepareAsync();
			} 
		}catch(IllegalStateException e)
		{
			Log.d("DoodleFrog", "IllegalStateException");
		}
	}
	
	/**
	 * initialize must come first, because resume uses the buttons, maps and frog it creates.
	 */
	public void startGame() 
	{
		initialize();
		resume();
	}
	
	private void endGame() 
	{
		state=END_GAME;
		halt();
	}

	/**
	 * Grays the scene and stops ticks, so invalidate is needed to draw the pause overlay once.
	 */
	public void pause() 
	{	
		//set paint to all to gray
		changePaint(pausePaint);
				
		state=PAUSE;
		//stop timers and threads
        stopUpdateTimer();
        
        invalidate();
        
        try
        {
        	if (bgMusic != null && bgMusic.isPlaying())
			{
				bgMusic.stop();
				bgMusic.prepareAsync();
			}
        }catch(IllegalStateException e)
		{
			Log.d("DoodleFrog", "IllegalStateException");
		}
	}
	
	/**
	 * loadProfile is called before playMusic is read below.
	 */
	public void resume()
	{
		parentActivity.loadProfile();
		//set paint to all to default
		changePaint(paint);
		// changePaint has just set the buttons to the opaque default paint, so they get their
		// translucent paint back.
		upButton.setPaint(arrowsPaint);
		downButton.setPaint(arrowsPaint);
		leftButton.setPaint(arrowsPaint);
		rightButton.setPaint(arrowsPaint);
		
		state=GAME;
		startUpdateTimer();
		
		if(playMusic)
		{
			try
			{
				// If start throws, the player is rebuilt from the resource with the same volume
				// and looping and started fresh.
				bgMusic.start();
			} catch(IllegalStateException e)
			{
				Log.d("DoodleFrog", "IllegalStateException Music");
				bgMusic.release();
				bgMusic = MediaPlayer.create(mContext, R.raw.theme);
				bgMusic.setVolume(0.45f,0.45f);
				bgMusic.setLooping(true);
				bgMusic.start();
			}
		}
	}

	/**
	 * A dead frog waits out the counter, then either ends the game or respawns with a fresh timer;
	 * a live frog has its map updated, and the map's scroll moves play to the next map.
	 */
	private void update() 
	{
		if (frog.isDead()) 
		{

			looseLifeCounter++;
			if (looseLifeCounter == LOOSE_LIFE_TIME_COUNTER) 
			{
				looseLifeCounter = 0;
				// looseLife returning false means no life is left, which ends the game.
				if (!game.looseLife()) {
					state = END_GAME;
				} else 
				{
					frog.reset(maps[activeMap]);
					game.resetTime();
				}
			}
		}else{
			// A timer at zero kills the frog, so the dead branch takes a life on later ticks.
			if(game.getTime()==0)
			{
				frog.isDead=true;
				playSound(timeSound);
			}
			maps[activeMap].update(frog);
			// A non-zero speedY means the map is scrolling to the next one; time passes only when
			// it is not.
			if (maps[activeMap].speedY != 0) 
			{
				if (activeMap == maps.length-1) 
				{
					// On the last map the demo screen opens as soon as scrolling starts, and
					// END_GAME_FINAL stops the loop.
					showDemo();
				}
				// Once the active map has scrolled past the bottom edge, the next map becomes
				// active, the frog is placed on its bottom row, and the level, timer and rank
				// check are updated.
				if (maps[activeMap].y > screenHeight) 
				{
					maps[activeMap].speedY = 0f;
					activeMap++;
					if (activeMap == maps.length) {
						showDemo();
					} else {
						maps[activeMap].setY(blockH);
						frog.setParentMap(maps[activeMap]);
						frog.jump(Frog.UP);
						frog.y = blockH * (ROWS_NUM - 1);
						game.levelAdd();
						game.resetTime();
						showBestFrog();
					}
				} else { // place the next map directly above the scrolling one
					if (activeMap == maps.length - 1) {
						maps[0].setY(maps[activeMap].y
								- maps[activeMap].getHeight());
						maps[0].update(null);
					} else {
						maps[activeMap + 1]
								.setY(maps[activeMap].y
										- maps[activeMap].getHeight());
						maps[activeMap + 1].update(null);
					}
				}
			} else game.timePass();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{	
		//paint the background of the screen
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
		// Drawing order sets the layering: maps, arrow buttons, frog, bar, time-up image, and
		// finally the pause overlay on top.
		maps[activeMap].draw(canvas);
		
		if (maps[activeMap].speedY != 0) 
		{
			if (activeMap == maps.length - 1)
			{
				maps[0].draw(canvas);
			} else {
				maps[activeMap + 1].draw(canvas);
			}
		} 
		
		if(!isControlSwipe)
		{
			upButton.draw(canvas);
			downButton.draw(canvas);
			rightButton.draw(canvas);
			leftButton.draw(canvas);
		}
		
		frog.draw(canvas);
		
		gameBar.draw(canvas);
		
		if(game.getTime()==0)
		{
			timeUp.draw(canvas);
		}
		
		if(state==PAUSE)
		{
			canvas.drawRect(0, 0, screenWidth, screenHeight, pauseFilterPaint);
			menu.draw(canvas);
			resume.draw(canvas);
			settings.draw(canvas);
		}
	}
	
	/**
	 * Plays once at full volume, priority 1, normal rate, and only when sound is enabled.
	 */
	public void playSound(int soundId)
	{
		if(playSound)
		{
			sounds.play(soundId, 1, 1, 1, 0, 1);
		}
	}
	
	public void playSound(int soundId,boolean loop)
	{
		if(playSound)
		{
			if(loop)
			{
				// A loop count of -1 makes SoundPool repeat the sound until it is stopped.
				sounds.play(soundId, 1, 1, 1, -1, 1);
			}else
			{
				sounds.play(soundId, 1, 1, 1, 0, 1);
			}
		}
	}
	
	/**
	 * Inclusive bounds check that also requires the image to be visible.
	 */
	private boolean isClicked(GameObject image,float x, float y) {
		return (x >= image.getX() && x <= image.getX() + image.getWidth()
				&& y >= image.getY() && y <= image.getY() + image.getHeight() && image
				.isVisible());
	}

	/**
	 * Always returns true so the view keeps getting the MOVE and UP events of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		
		switch (state) 
		{
			case GAME:	
				
				// A swipe fires while the finger is still moving, once the distance passes the
				// threshold; clearing the start point then allows one jump per press.
				if (isControlSwipe && event.getAction() == MotionEvent.ACTION_MOVE && mouseX != 0 && mouseY != 0) 
				{
					if (maps[activeMap].speedY != 0) {
						break;
					}

					float speedX = event.getX() - mouseX;
					float speedY = event.getY() - mouseY;

					// Example: on a 720 px screen a 50 px right and 30 px down drag is ignored,
					// while an 80 px drag on either axis triggers a jump.
					if (Math.abs(speedX) < screenWidth * SWIPE_SMALL_FACTOR
							&& Math.abs(speedY) < screenWidth * SWIPE_SMALL_FACTOR) {

						break;
					}

					mouseX = 0;
					mouseY = 0;

					// The larger axis picks the direction.
					if (Math.abs(speedX) > Math.abs(speedY)) {
						if (speedX > 0) {
							frog.jump(Frog.RIGHT);
							playSound(frogJumpSound);
						} else {
							frog.jump(Frog.LEFT);
							playSound(frogJumpSound);
						}
					} else {
						if (speedY > 0) {
							frog.jump(Frog.DOWN);
							playSound(frogJumpSound);
						} else {
							jumpUp();
						}
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mouseX = mouseY = 0;
				}
				else if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// The pause button is checked before any movement control.
					if(gameBar.isPauseClicked(event.getX(), event.getY()))
					{
						pause();
						break;
					}
					if(isControlSwipe)
					{
						mouseX = event.getX();
						mouseY = event.getY();
					}else
					{
						// Arrow buttons are ignored while the map is scrolling.
						if (maps[activeMap].speedY != 0) {
							break;
						}
						
						float x = event.getX();
						float y = event.getY();
						
						if(upButton.isClicked(x, y))
						{
							jumpUp();
						}else if(downButton.isClicked(x, y))
						{
							frog.jump(Frog.DOWN);
							playSound(frogJumpSound);
						}else if(leftButton.isClicked(x, y))
						{
							frog.jump(Frog.LEFT);
							playSound(frogJumpSound);
						}else if(rightButton.isClicked(x, y))
						{
							frog.jump(Frog.RIGHT);
							playSound(frogJumpSound);
						}
						
					}
					
				}
				break;
			case PAUSE:
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Resume uses the bounds check without the visibility test; settings and menu
					// use isClicked, which has it.
					if (isObjectClicked(resume,event.getX(), event.getY())) 
					{
						resume();
						break;
					}

					if (isClicked(settings,event.getX(), event.getY())) 
					{
						Intent settingsIntent = new Intent(mContext,
								Settings.class);
						// Request code 1 opens the settings screen; the game stays paused behind
						// it.
						parentActivity.startActivityForResult(settingsIntent,1);
						break;
					}

					if (isClicked(menu,event.getX(), event.getY())) 
					{
						parentActivity.finish();
						break;
					}

				}
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * Each call can pass at most one table entry. For example, with scoreIndex 3 and a score above
	 * scores[3][1], scoreIndex becomes 2 and the toast shows rank scores[3][0]. At -1 the player
	 * has passed the top entry, and later calls do nothing.
	 */
	public void showBestFrog() 
	{
		if(scores!=null && scoreIndex>=0)
		{
			if(game.getScore()>scores[scoreIndex][1])
			{
				String message;
				scoreIndex--;
				
				if(scoreIndex==-1)
				{
					message="You are the best Frog !!";
				}else
				{
					message="You are the #"+(scores[scoreIndex+1][0])+" best Frog !!";
				}
				
				Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0 , (int)(screenHeight*0.05f));
				toast.show();
			}
		}
	}
	
	/**
	 * Runs on the score thread and fetches only while no table is held. Trailing rows with score 0
	 * are skipped: for 10 rows with the last 3 at zero, scoreIndex is 6. If all rows are zero it
	 * becomes -1, so no rank toasts appear.
	 */
	private void getScoresFromNet()
	{
		
		if(scores==null)
		{
			scores=ScoresEngine.getGameScores();
			if(scores!=null)
			{
				int counter=0;
				
				for (int i = scores.length-1; i >= 0; i--) 
				{
					if(scores[i][1]==0)
					{
						counter++;
					}else
					{
						break;
					}
				}
				scoreIndex=scores.length-1-counter;
			}else
			{
				Runnable netError=new Runnable(){

					public void run() 
					{
						Toast toast = Toast.makeText(mContext, "Network Error. Cannot use live scores.",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0 , (int)(screenHeight*0.05f));
						toast.show();
					}		
				};
				// The toast is posted through scoresHandler because this code runs on the
				// background thread.
				scoresHandler.postDelayed(netError,200);
			}
			
		}
	}
	
	/**
	 * Needs the maps, bar, frog and buttons from initialize, so it is only reached after the game
	 * has started.
	 */
	private void changePaint(Paint p) 
	{
		
		for (Map map : maps) 
		{
			map.setPaint(p);
		}

		gameBar.setPaint(p);
		frog.setPaint(p);
		
		upButton.setPaint(p);
		downButton.setPaint(p);
		rightButton.setPaint(p);
		leftButton.setPaint(p);
		
	}

	private boolean isObjectClicked(GameObject object,float x, float y) 
	{
		return object.getX()<=x && object.getX()+object.getWidth()>=x
				&& object.getY()<=y && object.getY()+object.getHeight()>=y;
	}
	
	/**
	 * Scores only when Frog.jump reports true and no map scroll is under way; the jump sound plays
	 * either way.
	 */
	private void jumpUp()
	{
		if (!frog.isDead()) 
		{
			if (frog.jump(Frog.UP) && maps[activeMap].speedY == 0)
			{
				game.addScore();
			}
			playSound(frogJumpSound);
			
			showBestFrog();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Checks that maps exists because keys can arrive before the first layout; arrow keys act
		// only in GAME with no scroll.
		if (maps!=null && maps[activeMap].speedY == 0 && state == GAME) 
		{
			switch (keyCode) 
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					jumpUp();
					return false;
	
				case KeyEvent.KEYCODE_DPAD_DOWN:
					frog.jump(Frog.DOWN);
					playSound(frogJumpSound);
					return false;
	
				case KeyEvent.KEYCODE_DPAD_LEFT:
					frog.jump(Frog.LEFT);
					playSound(frogJumpSound);
					return false;
	
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					frog.jump(Frog.RIGHT);
					playSound(frogJumpSound);
					return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removing pending runs first keeps a repeated start from running two loops side by side.
	 */
	protected void startUpdateTimer() {
        Log.d("DoodleFrog", "start update timer");
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, period);
	}
	
	protected void stopUpdateTimer() {
        mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	/**
	 * Request code 1 opens the demo screen.
	 */
	void showDemo()
	{
		Intent demoIntent = new Intent(mContext, DemoAction.class);
		parentActivity.startActivityForResult(demoIntent,1);
		// The demo ends here: the update loop lapses, so the last map scrolls no further.
		state = END_GAME_FINAL;
	}

}
