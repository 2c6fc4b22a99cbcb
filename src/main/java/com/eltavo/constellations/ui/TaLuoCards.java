/*
 * Runs a tarot reading as an AndEngine fragment in fixed stages. A splash scene shows while the
 * main scene loads; the start, shuffle, cut and draw buttons then each replace the main scene's
 * child scene with the next stage. The stages are a Box2D shuffle the user drags, a cut of three
 * cards kept inside the frame, a choice of seven cards from a 22-card fan, and a seven-card
 * hexagram spread flipped in tag order. Round state (n, point, verson, isOK, agoSelect, NiWei,
 * mCardRandom) is cleared by resetFiled. Each flip posts a Handler message that ends in the
 * abstract ShowCardMess.
 */
package com.eltavo.constellations.ui;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.text.TickerText;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.fragment.SimpleAsyncGameLayoutFragment;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.color.ColorUtils;
import org.andengine.util.debug.Debug;
import org.andengine.util.progress.IProgressListener;

/**
 * Subclasses supply ShowCardMess; the fragment itself is registered as the scene and area touch
 * listener of the stage scenes and receives accelerometer data for the shuffle physics.
 */
public abstract class TaLuoCards extends SimpleAsyncGameLayoutFragment implements IAccelerationListener,IOnSceneTouchListener,IOnAreaTouchListener,Handler.Callback
{
	/**
	 * Box2D collision category bits, one bit each, so they can be OR-ed (here added) into masks.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_CIRCLE = 4;
	/**
	 * Walls use mask 1+2+4 = 7 and collide with both card groups. MASKBITS_BOX (3) lets
	 * box-category bodies hit walls and each other; MASKBITS_CIRCLE (5) does the same for the
	 * circle category.
	 */
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL + CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE;
	public static final short MASKBITS_BOX = CATEGORYBIT_WALL + CATEGORYBIT_BOX;
	public static final short MASKBITS_CIRCLE = CATEGORYBIT_WALL + CATEGORYBIT_CIRCLE;
	/**
	 * Density 0 suits the static wall bodies; friction 0.5, elasticity 0.5, not a sensor, group
	 * index 0 so the category and mask bits decide collisions.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
			CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
	/**
	 * Carries the BOX category bits; addFace gives it to even-numbered faces and
	 * CIRCLE_FIXTURE_DEF2 to odd ones, so the two groups pass through each other but both bounce
	 * off the walls.
	 */
	public static final FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	public static final FixtureDef CIRCLE_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f, false,
			CATEGORYBIT_CIRCLE, MASKBITS_CIRCLE, (short)0);
	private final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f);

	private Camera camera;
	/**
	 * Main scene, which stays set on the engine; every later stage is hung on it as a child scene
	 * with setChildScene.
	 */
	private Scene mScene;
	private PhysicsWorld mPhysicsWorld;
	private Handler mHandler;
	private VertexBufferObjectManager pVertexBufferObjectManager;
	/**
	 * Shown first and again during GameRestart while main resources reload.
	 */
	private Scene splashScene;
	private Scene ChooseScene;
	private Scene shuffleScene;
	private Scene CutScene;
	private Scene LiuSence;
	private Sprite splashBgSprite;
	boolean isGamePlaying;
	private TiledTextureRegion qiuITextureRegion;
	private AnimatedSprite qiuSprite;
	private AnimatedSprite qiuSprite2;
	private BitmapTextureAtlas dengBitmapTextureAtlas;
	private ITextureRegion dengITextureRegion;
	private Font mBeginfont;
	private Sprite dengSprite;
	private BitmapTextureAtlas frameTextureAtlas;
	private ITextureRegion frameITextureRegion;
	private Sprite frameSprite;
	private BitmapTextureAtlas btnTextureAtlas;
	private ITextureRegion btnITextureRegion;
	private Sprite btnSprite;
	private Sprite btnShuffle;
	private Sprite btnCut;
	private Sprite btnChoose;
	private Sprite btnLiu;
	private BuildableBitmapTextureAtlas qiuBitmapTextureAtlas;
	private BuildableBitmapTextureAtlas personTextureAtlas;
	private TiledTextureRegion personITextureRegion;
	BitmapTextureAtlas touchBitmapTextureAtlas;
	private AnimatedSprite personSprite;
	private BitmapTextureAtlas paiBitmapTextureAtlas;
	private ITextureRegion paiITextureRegion;
	private ITextureRegion pai2ITextureRegion;
	private BitmapTextureAtlas tishiBgBitmapTextureAtlas;
	private ITextureRegion tishiBgITextureRegion;
	private Sprite tishiBgSprite;
	private MouseJoint mMouseJointActive;
	private Body mGroundBody;
	/**
	 * Inner bounds of the frame, set in onLoadShuffleSence to the same lines as the physics walls
	 * and used to clamp card drags in the cut stage.
	 */
	private float SenceLeft;
	private float SenceRight;
	private float SenceTop;
	private float SenceBottom;
	/**
	 * The three cut-stage cards; resetFiled allocates the array with length 3.
	 */
	private Sprite[] cardSprite;
	/**
	 * Glow markers for the seven spread positions, indexed by card tag; an entry is set to null
	 * once its card has been flipped.
	 */
	public Sprite[] light;
	public Sprite[] card;
	/**
	 * The 22 cards of the fan in the choose stage, indexed like shanxingX and shanxingY.
	 */
	Sprite[] cardChooseSprite;
	/**
	 * Top-left of the start button, saved so the shuffle, cut and draw buttons appear in the same
	 * place.
	 */
	BtnPoint btnPoint=new BtnPoint();
	/**
	 * Seven slot sprites that receive face-down cards as the user picks them in the choose stage.
	 */
	Sprite[] chooseTranSprite;
	/**
	 * Region of the card being flipped; it is reassigned when the flip loads the face image.
	 */
	ITextureRegion mRegion;
	private BitmapTextureAtlas chooseBitmapTextureAtlas;
	Text mText;
	public Font mLiuFont;

	public PlayMusic playMusic;
	/**
	 * Wraps one looping MediaPlayer that is created lazily on the first start call; stop, pause
	 * and release do nothing while no player exists.
	 */
	class PlayMusic
	{
		MediaPlayer mediaPlayer;
		public PlayMusic() {
		}
		/**
		 * Returns null until start has been called once.
		 */
		public MediaPlayer getInstance() {
			return mediaPlayer;
		}
		public void start(){
			// Created only on the first start; later calls resume the same player without
			// recreating it.
			if(mediaPlayer==null){
				 mediaPlayer = MediaPlayer.create(context, R.raw.taluomusic);				
				 mediaPlayer.setLooping(true);
			}
			 mediaPlayer.start();
		}
		public void stop() {
			if (mediaPlayer!=null) 
			mediaPlayer.stop();
		}
		public void pause() {
			if (mediaPlayer!=null)
			mediaPlayer.pause();
		
		}
		public boolean isPlaying() {
			return mediaPlayer!=null && mediaPlayer.isPlaying();
		}
		public void release() {
			if (mediaPlayer!=null)
			mediaPlayer.release();
		}
	}
	/**
	 * Each spread card has its own atlas, because a flip loads the face image at (0,0) of that
	 * card's atlas over its back image, and a shared atlas would change every card at once.
	 */
	public  BitmapTextureAtlas cardBitmapTextureAtlas1;
	public  BitmapTextureAtlas cardBitmapTextureAtlas2;
	public  BitmapTextureAtlas cardBitmapTextureAtlas3;
	public  BitmapTextureAtlas cardBitmapTextureAtlas4;
	public  BitmapTextureAtlas cardBitmapTextureAtlas5;
	public  BitmapTextureAtlas cardBitmapTextureAtlas6;
	public  BitmapTextureAtlas cardBitmapTextureAtlas7;
	public  ITextureRegion cardITiledTextureRegion1;
	public  ITextureRegion cardITiledTextureRegion2;
	public  ITextureRegion cardITiledTextureRegion3;
	public  ITextureRegion cardITiledTextureRegion4;
	public  ITextureRegion cardITiledTextureRegion5;
	public  ITextureRegion cardITiledTextureRegion6;
	public  ITextureRegion cardITiledTextureRegion7;
	/**
	 * Glow image placed behind each spread card.
	 */
	public  ITextureRegion lightITextureRegion;
	public  BitmapTextureAtlas lightBitmapTextureAtlas;
	private Color mColor;
	float density;

	{
		new ColorUtils();
		mColor = ColorUtils.convertARGBPackedIntToColor(0xFFA78594);
	}
	/**
	 * Set in getOnCreate: the width is the display width in pixels; the height is the visible
	 * window frame, which excludes the status bar.
	 */
	public int CAMERA_WIDTH ;
	public int CAMERA_HEIGHT ;
	/**
	 * Bottom edge of the visible frame; setScaleEnity2 uses it as the vertical size against a
	 * 1280-pixel design.
	 */
	public float RCAMERA_HEIGHT ;
	private float screenHeight ;
	private BitmapTextureAtlas BgTextureAtlas;
	private ITextureRegion bgITextureRegion;
	/**
	 * Uniform scale against a 720-pixel-wide design, e.g. 1080 / 720 = 1.5; most sprites and
	 * layout offsets are multiplied by it.
	 */
	float desityScale;
	private Context context;
	private Text tishiText1;
	/**
	 * Counts every face ever added. resetFiled does not clear it, so the parity that picks a
	 * face's collision group carries over between rounds.
	 */
	private int mFaceCount;

	public static boolean flag;
	
	/**
	 * Becomes true once any spread card gets NiWei 1 this round; it lets the last card force one.
	 */
	boolean hasNiWei;
	/**
	 * Source of the per-flip roll for NiWei; it is created in getOnCreate.
	 */
	private Random gen;
	private SharedPreferencesDao preferencesDao;
	/**
	 * Passed as both the preferences name and the key whose stored int decides whether music
	 * starts.
	 */
	private String MusiCBg;
	/**
	 * Captures the activity as context before any asset loading, and starts the background music
	 * only when the stored value for MusiCBg is 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		preferencesDao=new SharedPreferencesDao(context, MusiCBg, Context.MODE_PRIVATE);
		playMusic=new PlayMusic();
		if(preferencesDao.getMessInt(MusiCBg)==0){
		playMusic.start();
		}
	}
	
	/**
	 * Caps the engine's update rate at 50 per second.
	 */
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions)
	{
		return new LimitedFPSEngine(pEngineOptions, 50);
	}

	/**
	 * Delegates to getOnCreate, which also fills the size, scale, Random and Handler fields that
	 * later steps read, so these exist only after engine options are built.
	 */
	@Override
	public EngineOptions onCreateEngineOptions()
	{
		final EngineOptions engineOptions = getOnCreate();
		return engineOptions;	
	}

	/**
	 * Loads only the background at first, so the splash can be drawn before the heavier main
	 * resources.
	 */
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
		onLoadingResource();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * The splash scene is the engine's first scene; the main scene replaces it in
	 * onPopulateSceneAsync.
	 */
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		initSplashScence();
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);	
	}

	/**
	 * Registers a one-second timer that unregisters itself before doing anything, so it fires
	 * once. It then loads the main resources and builds the main scene on the update thread before
	 * swapping it in. The passed splash scene is not touched.
	 */
	@Override
	public void onPopulateSceneAsync(Scene pScene,
			IProgressListener pProgressListener) throws Exception {
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				onLoadMainResource();
				onLoadMainSence();
				mEngine.setScene(mScene);
			}
			  }));
		
	}
	
	/**
	 * Measures the screen and builds a fixed-portrait camera. For example, a visible frame from
	 * top 60 to bottom 1920 gives CAMERA_HEIGHT 1860, and a width of 1080 gives desityScale 1.5.
	 */
	private EngineOptions getOnCreate()
	{
		DisplayMetrics mDisplay = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplay); 
		Rect rect = new Rect(); 
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
		CAMERA_WIDTH = mDisplay.widthPixels;
		CAMERA_HEIGHT = rect.bottom - rect.top;
		density=getActivity().getResources().getDisplayMetrics().density;
		
		RCAMERA_HEIGHT= rect.bottom;
		screenHeight=mDisplay.heightPixels;
		desityScale=(float)CAMERA_WIDTH/720;
		Lg.e("CAMERA_WIDTH:"+CAMERA_WIDTH+" CAMERA_HEIGHT:"+CAMERA_HEIGHT+" rect.top:"+rect.top+" rect.bottom:"+rect.bottom);
		gen = new Random();
		// The Handler takes the current thread's looper, and handleMessage runs on that looper
		// when CardScale posts.
		mHandler=new Handler(this);
		camera=new BoundCamera(0.0f, 0.0f, CAMERA_WIDTH, CAMERA_HEIGHT);		
		// Sets the depth range kept when drawing; the spread's flip rotates cards about the Y
		// axis, which moves their vertices off the z = 0 plane.
		camera.setZClippingPlanes(-180, 180);
		return new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), camera);
	}
	/**
	 * Acts only after the start button has set isGamePlaying. It shows the splash, reloads main
	 * resources (which also runs resetFiled) and rebuilds the main scene from scratch.
	 */
	public void GameRestart() {
		if(isGamePlaying){
			mEngine.setScene(splashScene);
			onLoadMainResource();
			onLoadMainSence();
			mEngine.setScene(mScene);
		}
	}
	/**
	 * Puts every per-round field back to its start value. verson is all 3 (not flipped yet) and
	 * agoSelect is -1, so only tag 0 passes the tag - agoSelect == 1 test for the first flip.
	 * Fresh arrays hold 3 cut cards, 22 fan cards and 7 slots.
	 */
	void resetFiled(){
		StartnowLiu=false;
		hasNiWei=false;
		Arrays.fill(NiWei, 0);
		isOK=true;
		cardSprite = new Sprite[3];
		cardChooseSprite=new Sprite[22];
		chooseTranSprite=new Sprite[7];
		n=0;
		point = null;
		verson=new int[]{3,3,3,3,3,3,3};
		light = new Sprite[7];
		card = new Sprite[7];
		mCardRandom=null;
		agoSelect=-1;
	}
	
	protected void onLoadingResource(){
		// The texture region factory keeps its asset base path as shared state, so each load sets
		// the folder it needs before creating regions.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		BgTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 2048, TextureOptions.BILINEAR);
		// A 1×1 tiled region at (0,0), so the whole image is a single tile.
		bgITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BgTextureAtlas, context, "bg_img.png", 0, 0, 1, 1); 
		BgTextureAtlas.load();	
	}
	/**
	 * Resets the round first, then loads the main scene's art. It switches the base path between
	 * "android_v1/" and "gfx/" before the assets of each folder.
	 */
	protected void onLoadMainResource() {
		resetFiled();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("android_v1/");
		qiuBitmapTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(),2048,512, TextureOptions.NEAREST);
		// The crystal sheet is split into 13 columns by 2 rows, 26 animation frames in all.
		qiuITextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(qiuBitmapTextureAtlas, context, "tarot2_crystal_img.png", 13, 2);
		try {
			// Builds with zero spacing and padding. If the build fails, the error is logged and
			// the atlas is not loaded.
			qiuBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			qiuBitmapTextureAtlas.load();	
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		frameTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		frameITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frameTextureAtlas, context, "tarot_frame_img.png", 0, 0, 1, 1); 
		frameTextureAtlas.load();		
		btnTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 256, TextureOptions.BILINEAR);
		btnITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(btnTextureAtlas, context, "tarot_start_btn.png", 0, 0, 1, 1); 
		btnTextureAtlas.load();
		personTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		// The figure sheet has two frames side by side; tile 0 is the resting pose set in
		// onLoadMainSence.
		personITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(personTextureAtlas, context, "tarot1_figure_img.png", 2, 1); 
		
		try {
			personTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
			personTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}	
		dengBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 128, 256, TextureOptions.BILINEAR);
		dengITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dengBitmapTextureAtlas, context, "tarot_base_img.png", 0, 0, 1, 1); 
		dengBitmapTextureAtlas.load();
		// A 32-pixel font in packed colour 0xFFC8E2D8, used for the intro text; ShuffleCard
		// unloads it.
		mBeginfont =FontFactory.create(this.getFontManager(), this.getTextureManager(), 512, 512, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 32, 0xFFC8E2D8);
		mBeginfont.load();
	
	}

	/**
	 * Builds the splash from the preloaded background, stretched by setScaleEnity2, and marks the
	 * game as not playing so GameRestart does nothing until start is pressed.
	 */
	private void initSplashScence() {
		splashScene=new Scene();
		isGamePlaying=false;
		pVertexBufferObjectManager=this.getVertexBufferObjectManager();
		splashBgSprite = new Sprite(0,0, bgITextureRegion, pVertexBufferObjectManager){@Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
            	
                super.preDraw(pGLState, pCamera);
                
                // Dithering is enabled after the parent preDraw, for this sprite's draw only.
                pGLState.enableDither();
            };};
        setScaleEnity2(splashBgSprite);
		splashScene.attachChild(splashBgSprite);
			
		
	}
	/**
	 * Lays out the intro screen, positioning each piece relative to the frame. frameSpriteX
	 * centres the scaled frame: a 600-pixel-wide region with scale 1.5 on a 1080 screen gives
	 * (1080 - 900) / 2 = 90. The frame starts just below the figure's scaled height.
	 */
	protected void onLoadMainSence() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		mScene=new Scene();
		Sprite bgSprite = new Sprite(0,0, bgITextureRegion, pVertexBufferObjectManager);
		setScaleEnity2(bgSprite);
		float frameSpriteX=(CAMERA_WIDTH-frameITextureRegion.getWidth()*desityScale)/2;
		float frameSpriteY=personITextureRegion.getHeight()*desityScale+LittleUtils.dip2px(context, 5.0f)-LittleUtils.dip2px(context, 15f)*desityScale;
		frameSprite=new Sprite(frameSpriteX,frameSpriteY, frameITextureRegion, pVertexBufferObjectManager);
		setScaleEnity2(frameSprite);
		// The button's top is set half a scaled button height above the frame's bottom edge, so
		// the button straddles that edge.
		float btnSpriteX=(CAMERA_WIDTH-btnITextureRegion.getWidth()*desityScale)/2, btnSpriteY=frameSprite.getY()+frameSprite.getHeightScaled()-btnITextureRegion.getHeight()*desityScale/2;
		btnPoint.setX(btnSpriteX);
		btnPoint.setY(btnSpriteY);
		btnSprite=new Sprite(btnSpriteX,btnSpriteY,btnITextureRegion,pVertexBufferObjectManager){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only the finger lifting starts the shuffle; down and move events are consumed
				// without action.
				switch(pSceneTouchEvent.getAction()){	
				case TouchEvent.ACTION_UP:
					isGamePlaying=true;
					ShuffleCard();
					break;
				}
				return true;
			}			
		};
		setScaleEnity(btnSprite);
		float personSpriteX=frameSprite.getX()+frameSprite.getWidthScaled()-LittleUtils.dip2px(context, 5)-personITextureRegion.getHeight()*desityScale;
		float personSpriteY=LittleUtils.dip2px(context, 15f);
		personSprite=new AnimatedSprite(personSpriteX, 
				personSpriteY,
				personITextureRegion,
				pVertexBufferObjectManager);
		setScaleEnity(personSprite);
		personSprite.setCurrentTileIndex(0);
		// The base sits 20dp in from the frame's right and bottom edges, and the crystal is
		// centred on it, overlapping its top by 10dp.
		float dengSpriteX=frameSprite.getX()+frameSprite.getWidthScaled()-LittleUtils.dip2px(context, 20)-dengITextureRegion.getWidth()*desityScale;
		float dengSpriteY=frameSprite.getY()+frameSprite.getHeightScaled()-LittleUtils.dip2px(context, 20)-dengITextureRegion.getHeight()*desityScale;
		dengSprite=new Sprite(dengSpriteX, dengSpriteY, dengITextureRegion, pVertexBufferObjectManager);
		setScaleEnity(dengSprite);
		// Uses the width of tile 0, because the tiled region's plain width would cover the whole
		// sheet.
		float qiuSpriteX=dengSprite.getX()+dengSprite.getWidthScaled()/2-qiuITextureRegion.getWidth(0)*desityScale/2;
		float qiuSpriteY=dengSprite.getY()-qiuITextureRegion.getHeight()*desityScale+LittleUtils.dip2px(context, 10f);
		qiuSprite=new AnimatedSprite(qiuSpriteX, qiuSpriteY, qiuITextureRegion, pVertexBufferObjectManager);
		setScaleEnity(qiuSprite);
		qiuSprite.animate(300);
		float mTextX=frameSprite.getX()+(61-17.5f)*frameSprite.getScaleX();
		float mTextY=frameSprite.getY()+LittleUtils.dip2px(context, 40f); 
		mText=new Text(mTextX, 
				mTextY, 
				mBeginfont, 
				"　　塔罗牌是一种古老的占卜工具，它拥\n有神奇的力量，只要你愿意相信，这种力\n量就会显现出来。在你遇到问题不知所措\n的时候，它就是一盏横好的指路灯。此刻\n，请在心中默念你想问的问题，紧跟着塔\n罗牌的脚步，在充满魔力的世界里，探索\n你心中的疑惑！", 
				this.getVertexBufferObjectManager());
		mText.setLeading(10);
		setScaleEnity(mText);
		// Replaces the x from mTextX with a centred one, using the widest line times the scale,
		// and keeps mTextY.
		mText.setPosition((CAMERA_WIDTH-mText.getLineAlignmentWidth()*desityScale)/2, mTextY);
		
		// The small crystal is drawn at 0.6 of the normal scale. It gets a deep copy of the tiled
		// region so its current frame is kept apart from qiuSprite's.
		float qiuSprite2Scale=desityScale*0.6f;
		float qiuSpriteX2=personSprite.getX()+personSprite.getWidthScaled()/2-qiuITextureRegion.getWidth()/2*desityScale+LittleUtils.dip2px(context, 5);
		float qiuSpriteY2=frameSprite.getY()-qiuITextureRegion.getHeight()*qiuSprite2Scale+LittleUtils.dip2px(context, 15f);
		qiuSprite2 = new AnimatedSprite(qiuSpriteX2, qiuSpriteY2, qiuITextureRegion.deepCopy(), this.getVertexBufferObjectManager());
		qiuSprite2.animate(300);
		qiuSprite2.setScaleCenter(0f, 0f);
		qiuSprite2.setScale(qiuSprite2Scale);
		// Attach order is draw order: background first, then figure, small crystal, frame, base,
		// crystal, button and text on top.
		mScene.attachChild(bgSprite);
		mScene.attachChild(personSprite);
		mScene.attachChild(qiuSprite2);
		mScene.attachChild(frameSprite);
		mScene.attachChild(dengSprite);	
		mScene.attachChild(qiuSprite);
		mScene.attachChild(btnSprite);
		mScene.attachChild(mText);
		mScene.registerTouchArea(btnSprite);
		// The figure and small crystal stay invisible until ShuffleCard makes them opaque.
		personSprite.setAlpha(0f);
		qiuSprite2.setAlpha(0f);
		
	}
	/**
	 * Scales uniformly by desityScale about the top-left corner, so the given position remains the
	 * sprite's top-left.
	 */
	public void setScaleEnity(Entity entity) {
		entity.setScaleCenter(0f,0f);
		entity.setScale(desityScale);
		
	}
	/**
	 * Stretches to a 720×1280 design independently on each axis; for example, 1080 wide and bottom
	 * 1920 give a scale of 1.5 on both.
	 */
	public void setScaleEnity2(Entity entity) {
		entity.setScaleCenter(0f, 0f);
		entity.setScale((1.0f*CAMERA_WIDTH)/720, (1.0f*RCAMERA_HEIGHT)/1280);
	}
	/**
	 * Queues the removal on the update thread, so detaching and disposing happen between frames
	 * and not during touch handling. The touch area is unregistered only when flag is true; every
	 * call here passes the main scene.
	 */
	private void DeleteSprite(Scene mScene, final boolean flag, final RectangularShape sprite) {
		this.mScene.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(flag){
					mScene.unregisterTouchArea(sprite);
				}
				sprite.clearEntityModifiers();
				sprite.clearUpdateHandlers();
				sprite.detachSelf();
				sprite.dispose();
			}
		});	
	}
	/**
	 * Loads a new image into the atlas at (0,0), over the old pixels. The returned region is
	 * dropped: btnITextureRegion already covers that area, so it shows the new image within its
	 * old size.
	 */
	public void changeSpriteImg(String fileName,BitmapTextureAtlas pBitmapTextureAtlas,String imgName) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(fileName);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBitmapTextureAtlas, context, imgName, 0, 0); 
	}
	/**
	 * Leaves the intro for the shuffle stage. It queues removal of the base, crystal and text,
	 * stops start-button touches, and frees the base atlas and intro font. It then makes the
	 * figure and small crystal visible and hangs the shuffle scene on the main scene.
	 */
	protected void ShuffleCard() {
		DeleteSprite(mScene, false, qiuSprite);
		DeleteSprite(mScene, false, dengSprite);
		DeleteSprite(mScene, false, mText);
		mScene.unregisterTouchArea(btnSprite);
		dengBitmapTextureAtlas.unload();
		mBeginfont.unload();
		personSprite.setAlpha(1f);
		qiuSprite2.setAlpha(1f);
		onLoadShuffleResource();
		onLoadShuffleSence();
		mScene.setChildScene(shuffleScene);
	}
	/**
	 * Loads the small card back and the hint bubble used by the later stages.
	 */
	protected void onLoadShuffleResource() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		paiBitmapTextureAtlas =new BitmapTextureAtlas(this.getTextureManager(), 128, 256, TextureOptions.BILINEAR);
		paiITextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(paiBitmapTextureAtlas, context, "tarot_pai_img.png", 0, 0); 
		paiBitmapTextureAtlas.load();
		tishiBgBitmapTextureAtlas=new BitmapTextureAtlas(this.getTextureManager(), 512,256, TextureOptions.BILINEAR);
		tishiBgITextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tishiBgBitmapTextureAtlas, context, "tarot_tishi_bg.png", 0, 0); 
		tishiBgBitmapTextureAtlas.load();
		
		
	}
	
	/**
	 * Flip state per spread tag: 3 means not flipped yet, 1 means already flipped.
	 */
	private int[] verson=null;
	/**
	 * Builds the shuffle stage: a button, the hint bubble with ticker text, a walled Box2D world
	 * inside the frame, and Constants.ChooseCardNum draggable cards. Front-to-back traversal sends
	 * a touch to the topmost card, and the disabled background lets the main scene show through.
	 */
	protected void onLoadShuffleSence(){
		shuffleScene=new Scene();
		shuffleScene.setOnSceneTouchListener(this);
		shuffleScene.setOnAreaTouchListener(this);
		shuffleScene.setOnAreaTouchTraversalFrontToBack();
		shuffleScene.setBackgroundEnabled(false);
		
		// Swaps the shared button texture to the shuffle image; the button reuses the start
		// button's position.
		changeSpriteImg("gfx/", btnTextureAtlas, "tarot_shuffle_btn.png");
		btnShuffle=new Sprite(btnPoint.getX(),btnPoint.getY(),btnITextureRegion,pVertexBufferObjectManager){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp())
				{
					CutCard();
				}
				return true;
			}				
		};
		
		setScaleEnity(btnShuffle);
		shuffleScene.registerTouchArea(btnShuffle);
		shuffleScene.attachChild(btnShuffle);
		float tishiBgSpriteX=frameSprite.getX()-LittleUtils.dip2px(context, 14);
		float tishiBgSpriteY=frameSprite.getY()-qiuSprite2.getHeightScaled()-tishiBgITextureRegion.getHeight()*desityScale+LittleUtils.dip2px(context, 50f);
		tishiBgSprite=new Sprite(tishiBgSpriteX, tishiBgSpriteY, tishiBgITextureRegion, pVertexBufferObjectManager);
		setScaleEnity(tishiBgSprite);
		mScene.attachChild(tishiBgSprite);
		
		// Replaces the intro font with a 26-pixel white one, which the hint text keeps for all
		// later stages.
		mBeginfont =FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 26,0xFFFFFFFF);
		mBeginfont.load();
		float tishiText1X=tishiBgSprite.getX()+52.5f*desityScale, tishiText1Y=tishiBgSprite.getY()+57f*desityScale;
		// TickerText reveals the hint at 10 characters per second.
		tishiText1=new TickerText(tishiText1X, tishiText1Y, mBeginfont, "摈弃杂念，默念你心中所想的问\n题，现在开始洗牌", new TickerText.TickerTextOptions(HorizontalAlign.LEFT, 10), 
				this.getVertexBufferObjectManager());
		setScaleEnity(tishiText1);
		tishiText1.setAlpha(0.8f);
		// Centres the text in a 370×100 design area of the bubble, moved 5 design pixels left.
		float pox=(370*desityScale-tishiText1.getWidthScaled())/2-5*desityScale;
		float poy=(100*desityScale-tishiText1.getHeightScaled())/2;
		tishiText1.setPosition(tishiText1X+pox, tishiText1Y+poy);
		mScene.attachChild(tishiText1);
		
		// Plays the figure animation at 200 ms per frame for 4 loops; a one-shot 10-second timer
		// then parks it on tile 0.
		personSprite.animate(200, 4);
		personSprite.registerUpdateHandler(new TimerHandler(10f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler){
				personSprite.stopAnimation(0);
            }
      }));
		// Inset from the frame edge: half of 221.17 minus the card-back width, scaled. The bottom
		// inset adds half a button height, because the button overlaps the frame's bottom edge.
		float mLeft=((221.17f-paiITextureRegion.getWidth())/2)*desityScale;
		float mbottoming=((221.17f-paiITextureRegion.getWidth())/2+btnITextureRegion.getHeight()/2)*desityScale;
		float lefstx=frameSprite.getX()+mLeft;
		float lefsty=frameSprite.getY()+mLeft;
		float bottomx=frameSprite.getX()+frameSprite.getWidthScaled()-mLeft;
		float bottomy=frameSprite.getY()+frameSprite.getHeightScaled()-mbottoming;
		SenceLeft=frameSprite.getX()+mLeft; SenceRight=frameSprite.getX()+frameSprite.getWidthScaled()-mLeft; SenceTop=frameSprite.getY()+mLeft; SenceBottom=frameSprite.getY()+frameSprite.getHeightScaled()-mbottoming;
		float pWidth=frameSprite.getWidthScaled()-2*mLeft;
		float pHeight=frameSprite.getHeightScaled()-2*mLeft;
    	// Gravity points toward +Y, which is down in scene coordinates. onAccelerationChanged
    	// overrides it while the world exists.
    	mPhysicsWorld=new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
        // A body with a default (static) definition that serves as the fixed anchor of each mouse
        // joint.
        mGroundBody=mPhysicsWorld.createBody(new BodyDef()); 
        VertexBufferObjectManager vertexBufferObjectManager=this.getVertexBufferObjectManager();
        // Two-pixel strips along the inset bounds. They stay invisible but give the static wall
        // bodies their size and position.
        final Rectangle ground=new Rectangle(lefstx, bottomy, pWidth, 2, vertexBufferObjectManager);
        final Rectangle roof=new Rectangle(lefstx, lefsty, pWidth, 2, vertexBufferObjectManager);
        final Rectangle left=new Rectangle(lefstx, lefsty, 2, pHeight, vertexBufferObjectManager);
        final Rectangle right=new Rectangle(bottomx, lefsty, 2, pHeight, vertexBufferObjectManager);
        ground.setAlpha(0);
		roof.setAlpha(0);
		left.setAlpha(0);
		right.setAlpha(0);
        PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyType.StaticBody, WALL_FIXTURE_DEF);
        PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyType.StaticBody, WALL_FIXTURE_DEF);
        PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyType.StaticBody, WALL_FIXTURE_DEF);
        PhysicsFactory.createBoxBody(mPhysicsWorld,right, BodyType.StaticBody, WALL_FIXTURE_DEF);
        mScene.attachChild(ground);
		mScene.attachChild(roof);
		mScene.attachChild(left);
		mScene.attachChild(right);
		for (int i = 0; i < Constants.ChooseCardNum; i++) {
			addFace();
		}
		// The world is stepped by the shuffle scene's updates, so it stops once that child scene
		// is cleared.
		shuffleScene.registerUpdateHandler(mPhysicsWorld);
	}
	/**
	 * Drops one card-back body into the world, 30dp from the left plus up to two scaled card
	 * widths, and within the top third of the frame. Odd counts (1, 3, 5…) get the circle category
	 * and even counts the box category. The body is stored as user data for createMouseJoint.
	 */
	private void addFace() {
		mFaceCount++;
		Debug.d("Faces: " + mFaceCount);
		final float pX= LittleUtils.dip2px(context, 30)+new Random().nextFloat()*(paiITextureRegion.getWidth()*desityScale*2);
		final float pY= frameSprite.getY()+new Random().nextFloat()*(frameSprite.getHeightScaled()/3);
		final Sprite face = new Sprite(pX, pY, paiITextureRegion, this.getVertexBufferObjectManager());
		face.setScaleCenter(face.getWidthScaled()/2, face.getHeightScaled()/2);
		face.setScale(desityScale);
		Body body;
		if(mFaceCount%2==0){
		body= PhysicsFactory.createCircleBody(this.mPhysicsWorld,face, BodyType.DynamicBody, CIRCLE_FIXTURE_DEF);
		face.setUserData(body);
		}else {
			body= PhysicsFactory.createCircleBody(this.mPhysicsWorld,face, BodyType.DynamicBody, CIRCLE_FIXTURE_DEF2);
			face.setUserData(body);
		}
		shuffleScene.registerTouchArea(face);
		shuffleScene.attachChild(face);
		// With move binding on, a drag keeps going to the grabbed card even after the finger
		// leaves its bounds.
		shuffleScene.setTouchAreaBindingOnActionDownEnabled(false);
		shuffleScene.setTouchAreaBindingOnActionMoveEnabled(true);
		// Copies the body's position and rotation onto the sprite on every physics step.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, true));
	}
	
	/**
	 * Leaves the shuffle stage and clears mPhysicsWorld, so the touch and accelerometer handlers
	 * that test it for null stop driving physics. It then loads the second card back and shows the
	 * cut stage.
	 */
	protected void CutCard(){
		mScene.clearChildScene();
		mPhysicsWorld=null;	
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		chooseBitmapTextureAtlas=new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		pai2ITextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(chooseBitmapTextureAtlas, context, "tarot_pai2_img.png", 0, 0); 
		chooseBitmapTextureAtlas.load();
		
		onLoadCutSence();
		mScene.setChildScene(CutScene);

	}
	/**
	 * Builds the cut stage: a button and three cards stacked in the centre column. The first card
	 * starts 50dp below the frame top, and each following card starts one scaled card height plus
	 * 40dp lower.
	 */
	protected void onLoadCutSence() {
		CutScene=new Scene();
		CutScene.setOnSceneTouchListener(this);
		CutScene.setOnAreaTouchListener(this);
		CutScene.setOnAreaTouchTraversalFrontToBack();
		CutScene.setBackgroundEnabled(false);
		changeSpriteImg("gfx/", btnTextureAtlas, "tarot_cut_btn.png");
		btnCut=new Sprite(btnPoint.getX(),btnPoint.getY(),btnITextureRegion,pVertexBufferObjectManager){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp())
				{
					ChooseCard();
				}
				return true;
			}				
		};
		setScaleEnity(btnCut);
		CutScene.registerTouchArea(btnCut);
		CutScene.attachChild(btnCut);
		// Resetting the ticker text restarts its character-by-character reveal for the new
		// message.
		tishiText1.reset();
		tishiText1.setText("集中精神，现在开始切牌");
		setScaleEnity(tishiText1);
		Lg.e("CutCard: x="+tishiText1.getX()+" y="+tishiText1.getY());
		personSprite.animate(200, 4);
		personSprite.registerUpdateHandler(new TimerHandler(10f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler){
				personSprite.stopAnimation(0);
				
            }
      }));
		float spaceY=LittleUtils.dip2px(context, 50f);
		float p501X,p501Y,p502Y,p503Y;
		float pading=LittleUtils.dip2px(context, 40);
		p501X=CAMERA_WIDTH/2-pai2ITextureRegion.getWidth()*desityScale/2;
		p501Y=frameSprite.getY()+spaceY;
		p502Y=pai2ITextureRegion.getHeight()*desityScale+p501Y+pading;
		p503Y=pai2ITextureRegion.getHeight()*desityScale+p502Y+pading;
		float cardx[]={p501X,p501X,p501X};
		float cardy[]={p501Y,p502Y,p503Y};
		for(int i=0;i<=cardSprite.length-1;i++){
			// The drag centres the card on the finger and moves it only within the frame bounds.
			// When a bound is crossed, the card still slides along the other axis.
			cardSprite[i]=new Sprite(cardx[i], cardy[i], pai2ITextureRegion, pVertexBufferObjectManager){
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					switch(pSceneTouchEvent.getAction()){
					case TouchEvent.ACTION_MOVE:
						// Drag the card, but keep it inside the frame bounds on each axis.
						float offestX=getWidthScaled()/2;
						float offestY=getHeightScaled()/2;
						float px=pSceneTouchEvent.getX()-offestX;
						float py=pSceneTouchEvent.getY()-offestY;
						// The left and top tests use the card's top-left corner. The right test
						// uses the full width, but the bottom test adds only half the height. For
						// example, with bounds 100–900 and a 200-wide card, px must lie between
						// 100 and 700.
						if(px>SenceLeft&&2*offestX+px<SenceRight&&py>SenceTop&&py+offestY<SenceBottom){
							setPosition(px, py);
						}
						if(px>SenceLeft&&2*offestX+px<SenceRight&&(py-offestY<=SenceTop||py+offestY>=SenceBottom)){
							setPosition(px, getY());
						}
						if((px<=SenceLeft||2*offestX+px>=SenceRight)&&py>SenceTop&&py+offestY<SenceBottom){
							setPosition(getX(), py);
						}
						break;
					}
					return true;
				}
			};
			setScaleEnity(cardSprite[i]);
			cardSprite[i].setTag(0);
			CutScene.attachChild(cardSprite[i]);
			CutScene.registerTouchArea(cardSprite[i]);
		}
		// Binding on down keeps a drag going to the touched card when the finger moves off it.
		CutScene.setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	/**
	 * Saved [x, y, fan index] of the fan card currently raised in the choose stage, or null when
	 * none is raised.
	 */
	float[] point;
	/**
	 * Gate for spread flips: cleared when a flip starts or a flipped card is tapped. In this class
	 * only resetFiled sets it true.
	 */
	public boolean isOK;
	private ITextureRegion chooseITextureRegion;
	private Object[] mCardRandom;
	/**
	 * Moves the three cut cards to the given positions and runs a single-loop sequence on card 0,
	 * with each step lasting 0.5 s. Card 0 moves down to card 2's y, then up through y1 to y0,
	 * then rotates 90→180 and calls the end callback. Card 2 is started when card 0 first arrives,
	 * and card 1 when card 0 begins its last move.
	 */
	public void onCutAnimation(StartAnimateCallback mStartAnimateCallback,EndAnimateCallback mEndAnimateCallback,float cardx[],float cardy[]) {
		mStartAnimateCallback.onAnimaitonVoidStart();
		for(int i=cardSprite.length-1;i>=0;i--){		
			cardSprite[i].setPosition(cardx[i], cardy[i]);
		}
		LoopEntityModifier mm= new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(),cardSprite[0].getY(), cardSprite[2].getY()){
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);		
				cardSprite[2].registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(),cardy[2],cardy[1]),
						 new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(),cardy[1],cardy[0]),new RotationModifier(0.5f, 90, 180)));
			}
		},new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(),cardy[2],cardy[1]),new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(),cardy[1],cardy[0]){
			@Override
			protected void onModifierStarted(final IEntity pItem) {
				super.onModifierStarted(pItem);
				cardSprite[1].registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, cardSprite[0].getX(),cardSprite[0].getX(), cardy[1], cardy[0]),new RotationModifier(0.5f, 90, 180)));
			}
		}, new RotationModifier(0.5f, 90, 180){
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);
				mEndAnimateCallback.onAnimaitonVoidEnd();
			}
		}),1);
		cardSprite[0].registerEntityModifier(mm);
	}
	/**
	 * Leaves the cut stage for the choose stage; the physics world is already null after CutCard.
	 */
	public void ChooseCard(){
		mScene.clearChildScene();
		mPhysicsWorld=null;	
		onLoadChooseResource();
		onLoadChooseSence();
		mScene.setChildScene(ChooseScene);
	}

	/**
	 * Number of cards placed into slots so far, 0 to 7; the draw button acts only at 7.
	 */
	int n=0;
	/**
	 * Replaces the choose atlas with the slot image, and loads the draw-button image into the
	 * shared button atlas at (0,0), the same overwrite changeSpriteImg performs.
	 */
	protected void onLoadChooseResource() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		chooseBitmapTextureAtlas=new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		chooseITextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chooseBitmapTextureAtlas, context, "tarot_qualifying_img1.png", 0, 0, 1, 1); 
		chooseBitmapTextureAtlas.load();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(btnTextureAtlas, context, "tarot_draw_btn.png", 0, 0);
		
	}
	
	// Fan layout offsets of the 22 cards, relative to the camera width.
	final float[] shanxingX =new float[]{0.27880442f,0.2565256f,0.23299704f,0.20833333f,0.18265465f,0.15608609f,0.12875707f,
			0.10080079f,0.07235341f,0.043553527f,0.014541457f,-0.014541457f,-0.043553527f,-0.07235341f,-0.10080079f,
			-0.12875707f,-0.15608609f,-0.18265465f,-0.20833333f,-0.23299704f,-0.2565256f,-0.27880442f,};
	final float[] shanxingY=new float[]{0.3096437f,0.32833782f,0.3454323f,0.36084393f,0.37449753f,0.3863266f,0.39627355f,
			0.40428987f,0.41033655f,0.41438413f,0.41641283f,0.41641283f,0.41438413f,0.41033655f,0.40428987f,
			0.39627355f,0.3863266f,0.37449753f,0.36084393f,0.3454323f,0.32833782f,0.3096437f,};
	/**
	 * Builds the choose stage: the draw button, 22 fanned card backs, and seven slot sprites. No
	 * area listener is set, so each card handles its own taps through Click2ChooseCard.
	 */
	protected void onLoadChooseSence() {
		ChooseScene=new Scene();
		ChooseScene.setOnAreaTouchTraversalFrontToBack();
		ChooseScene.setBackgroundEnabled(false);
		
		btnLiu=new Sprite(btnPoint.getX(), btnPoint.getY(), btnITextureRegion, pVertexBufferObjectManager){
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				    // The spread opens only on a finger lift after all seven slots are filled.
				    if(pSceneTouchEvent.isActionUp()&&n==7)
				    {
					LiuMangXing();
				    }
				return true;
			}			
		};
		setScaleEnity(btnLiu);
		ChooseScene.registerTouchArea(btnLiu);
		ChooseScene.attachChild(btnLiu);
		tishiText1.reset();
		tishiText1.setText("不要过多犹豫，相信第一感觉，\n抽出其中7张牌");
		setScaleEnity(tishiText1);
		
		personSprite.animate(200, 4);
		personSprite.registerUpdateHandler(new TimerHandler(10f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler){
				personSprite.stopAnimation(0);
				
            }
      }));
		int j=22;
		// Built from index 21 down to 0, so card 0 is attached last and drawn on top. x is the
		// centre plus shanxingX times the width, less half the unscaled card. For W = 1080 and i =
		// 0 that is 540 + 301.1 minus half the width.
		for(int i=j-1;i>=0;i--){
			cardChooseSprite[i]=new Sprite(CAMERA_WIDTH/2f+shanxingX[i]*CAMERA_WIDTH-paiITextureRegion.getWidth()/2,
					frameSprite.getY()+frameSprite.getHeightScaled()*3/5-shanxingY[i]*CAMERA_WIDTH-paiITextureRegion.getHeight()/2, 
					paiITextureRegion,
					pVertexBufferObjectManager){
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Click2ChooseCard(this,pSceneTouchEvent);
					return true;
				}};
			// Stores the fan index as a Float; Click2ChooseCard reads it back to index shanxingX
			// and shanxingY.
			cardChooseSprite[i].setUserData(i*1f);
			cardChooseSprite[i].setScaleCenter(cardChooseSprite[i].getWidth()/2,cardChooseSprite[i].getHeight()/2);
			cardChooseSprite[i].setScale(desityScale);
			cardChooseSprite[i].setRotationCenter(cardChooseSprite[i].getWidth()/2,cardChooseSprite[i].getHeight()/2);
			// The tilt runs from 90 - 48 = 42° at index 0 down to 90 - 132 = -42° at index 21,
			// turning 4° per card.
			cardChooseSprite[i].setRotation(90-(48+i*4));
			ChooseScene.registerTouchArea(cardChooseSprite[i]);
			ChooseScene.attachChild(cardChooseSprite[i]);
		}
		// Slots sit half a scaled slot width minus 25 design pixels apart, so neighbours overlap.
		// chooseTranSpriteY places the row 150dp above the button.
		float paiSpan=(chooseITextureRegion.getWidth()-49)*desityScale;
		float chooseTranSpriteX=(CAMERA_WIDTH-paiSpan*4)/2-50*desityScale/2;
		float chooseTranSpriteY=btnPoint.getY()-LittleUtils.dip2px(context, 150);
		for(int i=0;i<7;i++){
			chooseTranSprite[i]=new Sprite(chooseTranSpriteX+i*(chooseITextureRegion.getWidth()/2*desityScale-25*desityScale), chooseTranSpriteY, chooseITextureRegion, pVertexBufferObjectManager);
			setScaleEnity(chooseTranSprite[i]);
			ChooseScene.attachChild(chooseTranSprite[i]);
			
		}
		ChooseScene.setTouchAreaBindingOnActionDownEnabled(true);
	}
	public void Clickmove2ChooseCard(Sprite entity,final TouchEvent pSceneTouchEvent){
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			if(point!=null){
			point[2]=entity.getRotation();
			point[0]=entity.getX();point[1]=entity.getY();
			}else {
				point=new float[3];
				point[2]=(Float) entity.getUserData();
				point[0]=entity.getX();point[1]=entity.getY();
			}
			entity.setRotation(-point[2]);
			break;
		case TouchEvent.ACTION_UP:
			if(entity.getY()<chooseTranSprite[1].getY()||n>=6){
				entity.setRotation(point[2]);
				entity.setPosition(point[0], point[1]);
			} else if(entity.getY()<chooseTranSprite[1].getY()&&n<=6){
				entity.setVisible(false);
				ChooseScene.unregisterTouchArea(entity);
				Sprite s=new Sprite(chooseTranSprite[n].getX()+17*desityScale,chooseTranSprite[n].getY()+17*desityScale, paiITextureRegion, pVertexBufferObjectManager);
				setScaleEnity(s);
				ChooseScene.attachChild(s);
				n++;				
			}			
			break;
			case TouchEvent.ACTION_MOVE:
				if(n<=6){
					entity.setPosition(pSceneTouchEvent.getX()-entity.getWidthScaled()/2, pSceneTouchEvent.getY()-entity.getHeightScaled()/2);
				}
				break;
			}	
	}
	/**
	 * Picks a card in two taps, acting only on a finger lift. The first tap raises the card
	 * outward along its fan direction and tags it -1, returning any previously raised card to its
	 * saved spot with tag 100. A second tap on the raised card hides it, puts a back into slot n,
	 * increments n and clears point. n <= 6 caps the picks at seven.
	 */
	public void Click2ChooseCard(Sprite entity,final TouchEvent pSceneTouchEvent){
		switch(pSceneTouchEvent.getAction()){
			case TouchEvent.ACTION_UP:
				if(entity.getTag()!=-1&&n<=6){	
					if(point!=null){
						cardChooseSprite[(int) point[2]].setPosition(point[0], point[1]);
						cardChooseSprite[(int) point[2]].setTag(100);
						} else {
						point=new float[3];
					}
				point[0]=entity.getX();point[1]=entity.getY();
				point[2]=(Float) entity.getUserData();
				int index = (int)point[2];
				entity.setTag(-1);
				float moveXT = shanxingX[index];
				// The offset is the fan fraction times the scaled size. For index 10 with a
				// 150×250 scaled card, that moves the card about 2.2 right and 104.1 up.
				float moveX =moveXT*entity.getWidthScaled();
				float moveYT = shanxingY[index];
				float moveY =moveYT*entity.getHeightScaled();
				entity.setPosition(entity.getX()+moveX, entity.getY()-moveY);
				} else if(entity.getTag()==-1&&n<=6){
					entity.setVisible(false);
					ChooseScene.unregisterTouchArea(entity);
					Sprite s=new Sprite(chooseTranSprite[n].getX()+desityScale*17,chooseTranSprite[n].getY()+desityScale*17, paiITextureRegion, pVertexBufferObjectManager);
					setScaleEnity(s);
					ChooseScene.attachChild(s);
					n++;
					point=null;
				}
				break;
			case TouchEvent.ACTION_MOVE:
				break;
			}
	}
	/**
	 * Tag of the card flipped most recently; the next flip needs tag == agoSelect + 1, so cards
	 * flip in the order 0 to 6.
	 */
	public int agoSelect=-1;
	
	/**
	 * Leaves the choose stage. It frees the slot atlas and the button atlas shared by every stage
	 * button, and queues deletion of the start button before building the spread.
	 */
	public void LiuMangXing() {
		mScene.clearChildScene();
		
		chooseBitmapTextureAtlas.unload();
		DeleteSprite(mScene,true,btnSprite);
		
		btnTextureAtlas.unload();
		onLoadLiuMangXingResource();
		onLoadLiuMangXingSence();
		mScene.setChildScene(LiuSence);
	}
	/**
	 * Loads the same card back into seven separate atlases, so each card can receive its own face
	 * later. It also loads the glow (default texture options) and the label font, whose size and
	 * colour come from Constants.
	 */
	protected void onLoadLiuMangXingResource(){
		cardBitmapTextureAtlas1=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas1, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas1.load();
		cardBitmapTextureAtlas2=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas2, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas2.load();
		cardBitmapTextureAtlas3=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas3, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas3.load();
		cardBitmapTextureAtlas4=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas4, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas4.load();
		cardBitmapTextureAtlas5=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas5, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas5.load();
		cardBitmapTextureAtlas6=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas6, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas6.load();
		cardBitmapTextureAtlas7=new BitmapTextureAtlas(this.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cardBitmapTextureAtlas7, getActivity(), "tarot_pai_img.png", 0, 0); 
		cardBitmapTextureAtlas7.load();
		lightBitmapTextureAtlas=new BitmapTextureAtlas(this.getTextureManager(), 256, 512);
		lightITextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lightBitmapTextureAtlas, getActivity(), "light_img.png", 0, 0);
		lightBitmapTextureAtlas.load();
		mLiuFont =FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), Constants.cardtextSize,Constants.cardtextColor);
		mLiuFont.load();
	}
	/**
	 * Builds the spread. It draws a six-pointed star from two triangles around the frame centre,
	 * places seven cards with glows and labels, and sets StartnowLiu so onAreaTouched begins
	 * flipping. It also draws this round's seven card numbers.
	 */
	protected void onLoadLiuMangXingSence(){
		LiuSence=new Scene();
		LiuSence.setOnAreaTouchListener(this);
		LiuSence.setBackgroundEnabled(false);
		tishiText1.reset();
		tishiText1.setText("最后一步，请根据提示翻牌");
		setScaleEnity(tishiText1);
		personSprite.animate(200, 4);
		personSprite.registerUpdateHandler(new TimerHandler(10f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler){
				personSprite.stopAnimation(0);
            }
      }));
		StartnowLiu=true;
		float f=CAMERA_WIDTH/480f;
		mCardRandom = new Object[7];
		getRondomNum();
		float centerX=CAMERA_WIDTH/2;
		float centerY=frameSprite.getY()+frameSprite.getHeightScaled()/2-5*desityScale;
		float CardHeight=paiITextureRegion.getHeight();
		float CardWidth=paiITextureRegion.getWidth();
		// Vertices lie on a circle of radius R, one scaled card height less 5dp. With R = 300 and
		// centre (540, 900): A (540, 600), B (799.8, 750), C (799.8, 1050), D (540, 1200), E
		// (280.2, 1050), F (280.2, 750).
		float R=CardHeight*desityScale-LittleUtils.dip2px(context, 5);
		float AX,AY,BX,BY,CX,CY,DX,DY,EX,EY,FX,FY;
		AX=centerX; AY=centerY-R;  
		BX=centerX+((float)(R*Math.sqrt(3)/2)); BY=centerY-(0.5f)*R;
		CX=BX; CY=centerY+(0.5f)*R;
		DX=AX; DY=centerY+R;
		EX=centerX-((float)(R*Math.sqrt(3)/2)); EY=centerY+(0.5f)*R;
		FX=EX; FY=BY;
		// A–C, A–E and E–C make the upward triangle; F–B, F–D and D–B make the downward one.
		Line l1=new Line(AX, AY,CX, CY, this.getVertexBufferObjectManager());
		Line l2=new Line(AX, AY,EX, EY, this.getVertexBufferObjectManager());
		Line l3=new Line(EX, EY, CX, CY, this.getVertexBufferObjectManager());
		Line l4=new Line(FX, FY, BX, BY, this.getVertexBufferObjectManager());
		Line l5=new Line(FX, FY, DX, DY, this.getVertexBufferObjectManager());
		Line l6=new Line(DX, DY, BX, BY, this.getVertexBufferObjectManager());
		l1.setColor(mColor);
		l2.setColor(mColor);
		l3.setColor(mColor);
		l4.setColor(mColor);
		l5.setColor(mColor);
		l6.setColor(mColor);
		LiuSence.attachChild(l1);
		LiuSence.attachChild(l2);
		LiuSence.attachChild(l3);
		LiuSence.attachChild(l4);
		LiuSence.attachChild(l5);
		LiuSence.attachChild(l6);
		
		float cardheight=CardHeight;
		float cardwidth=CardWidth;
		float rCardHeight=cardheight/2*desityScale;
		float rCradWidth=cardwidth/2*desityScale;
		// Card centres are pushed outward from the vertices. A and D move by half a scaled card
		// height; the side points move by half a width sideways and a third of that half-height
		// vertically. G is the centre.
		float CAX=AX,CAY=AY-rCardHeight,
				CBX=BX+rCradWidth,CBY=BY-rCardHeight/3,
				CCX=CX+rCradWidth,CCY=CY+rCardHeight/3,
				CDX=CAX,CDY=DY+rCardHeight,
				CEX=EX-rCradWidth,CEY=EY+rCardHeight/3,
				CFX=CEX,CFY=FY-rCardHeight/3,CGX=centerX,CGY=centerY;
		
		for(int i=0;i<7;i++){
			float pX=0;
			float pY=0;
			ITextureRegion mITextureRegion=null;	
			// Tag order runs top, lower right, lower left, bottom, upper left, upper right,
			// centre. The tag-to-atlas choice here must match the switch in onAreaTouched, or a
			// flip would paint another card.
			switch(i){
			case 0:pX=CAX;pY=CAY; mITextureRegion=cardITiledTextureRegion1; break;
			case 1: pX=CCX;pY=CCY; mITextureRegion=cardITiledTextureRegion3; break;
			case 2:pX=CEX;pY=CEY; mITextureRegion=cardITiledTextureRegion5; break;
			case 3:pX=CDX;pY=CDY; mITextureRegion=cardITiledTextureRegion4; break;
			case 4:pX=CFX;pY=CFY; mITextureRegion=cardITiledTextureRegion6; break;
			case 5:pX=CBX;pY=CBY; mITextureRegion=cardITiledTextureRegion2; break;
			case 6:pX=CGX;pY=CGY;mITextureRegion=cardITiledTextureRegion7; break;
			}
			// The glow is centred on the point and starts transparent. Only light 0 gets a pulse
			// at once, and its AlphaModifier makes it visible at 0.6–0.8; later glows start
			// pulsing as the previous card finishes its flip.
			light[i] = new Sprite(pX-lightITextureRegion.getWidth()/2,pY-lightITextureRegion.getHeight()/2, lightITextureRegion, this.getVertexBufferObjectManager());
			light[i].setAlpha(0);
			light[i].setScaleCenter(lightITextureRegion.getWidth()/2,lightITextureRegion.getHeight()/2);
			light[i].setScale(desityScale);
			if(i==0){
				light[i].registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new ScaleModifier(2f, 0.8f*desityScale, 1f*desityScale), new AlphaModifier(2f,0.6f,0.8f))));
			}
			LiuSence.attachChild(light[i]);
			// Positioned by the unscaled half size and scaled about its centre, so the card's
			// centre stays on the point.
			card[i]=new Sprite(pX-paiITextureRegion.getWidth()/2,pY-paiITextureRegion.getHeight()/2,mITextureRegion,this.getVertexBufferObjectManager()){
				// Rotate about the Y axis so the card appears to flip over.
				@Override
				protected void applyRotation(final GLState pGLState) {
					final float rotation = this.mRotation;
					if (rotation != 0) {
						final float rotationCenterX = this.mRotationCenterX;
						final float rotationCenterY = this.mRotationCenterY;
						pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
						pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
						pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
					}
				}
			};
			card[i].setScaleCenter(card[i].getWidth()/2,card[i].getHeight()/2);
			card[i].setScale(desityScale);
			// The tag is the spread position and indexes verson, NiWei, mCardRandom and light.
			card[i].setTag(i);
			
			LiuSence.attachChild(card[i]);	
			LiuSence.registerTouchArea(card[i]);
			LiuSence.setTouchAreaBindingOnActionDownEnabled(true);
			// Each label is offset 48 design pixels left and 91 down from the card centre.
			float x=pX-48*desityScale;float y=pY+5*desityScale+86*desityScale;
			Text cardtext=new Text(x, y, mLiuFont, getCardText(i), new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
			cardtext.setColor(199/255f,179/255f,155/255f);
			setScaleEnity(cardtext);
			cardtext.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			LiuSence.attachChild(cardtext);
		}
		LiuSence.setOnAreaTouchListener(this);
	}
	boolean StartnowLiu=false;

	/**
	 * Returns the position label for tags 0 to 6 and an empty string for any other value.
	 */
	public String getCardText(int n) {
		return (n==0?"过去的状况":
			n==1?"本人的态度":
				n==2?"现在的状况":
					n==3?"解决的策略":
						n==4?"未来的状况":
							n==5?"周遭的状况":
								n==6?"最终的结果":
									"");
	}
	/**
	 * Face images indexed by the numbers drawn in getRondomNum, 0 to 21.
	 */
	private String[] cardDra={"cc_yuren_img.png","cc_moshushi_img.png","cc_nvjisi_img.png","cc_nvhuang_img.png",
			"cc_huangdi_img.png","cc_jiaohuang_img.png","cc_lianren_img.png","cc_zhanche_img.png",
			"cc_liliang_img.png","cc_yinzhe_img.png","cc_mingyunzhilun_img.png","cc_zhengyi_img.png",
			"cc_daodiaoren_img.png","cc_sishen_img.png","cc_jiezhi_img.png","cc_emo_img.png","cc_gaota_img.png",
			"cc_xingxing_img.png","cc_yueliang_img.png","cc_taiyang_img.png","cc_shenpan_img.png",
			"cc_shijie_img.png"};
	/**
	 * 1 marks a spread position dealt reversed; resetFiled clears it for a new round.
	 */
	public final int[] NiWei=new int[7];
	/**
	 * Fills mCardRandom with seven distinct card indexes from 0–21, one for each tag 0–6 of the
	 * spread, in key-set order.
	 */
	public void getRondomNum() {
		HashMap<Integer, Integer> sels = new HashMap<Integer, Integer>();
		// Draws until seven distinct keys exist; a repeated draw only overwrites its key and does
		// not grow the map.
		while(sels.size()<7){
			int an=new Random().nextInt(22);
			sels.put(an, 0);
	    }
		// Holds boxed Integers, which readers turn back into ints through toString and parseInt.
		mCardRandom=sels.keySet().toArray();
	}
	/**
	 * Runs on the Handler's looper. arg1 carries the card number and arg2 the NiWei flag, which
	 * are passed with the fragment's root view to ShowCardMess.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int NumCard=msg.arg1;
		int Ni = msg.arg2;
		View view =getView();
		ShowCardMess(NumCard, Ni, view);
		return false;
	}
	/**
	 * numCard is an index into cardDra (0–21); ni is the NiWei value of the flipped position.
	 */
	public abstract void ShowCardMess(int NumCard,int ni, View view);
	/**
	 * Shared area-touch handler of the shuffle, cut and spread scenes. In the shuffle stage a down
	 * creates one mouse joint. In the spread a down starts an in-order flip, and a lift on a
	 * flipped card posts its result again. Down, and a lift while flipping is enabled, report
	 * handled; other events do not.
	 */
	@Override
	public boolean onAreaTouched(
			final TouchEvent pSceneTouchEvent,
			final ITouchArea pTouchArea,
			final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		boolean handled=false;
		if(pSceneTouchEvent.isActionDown()){
			IAreaShape face=(IAreaShape)pTouchArea;
			// A joint is made only while a world exists and none is already active;
			// onSceneTouchEvent destroys it on lift.
			if(this.mPhysicsWorld!=null){
				if(this.mMouseJointActive==null){
					this.mMouseJointActive=this.createMouseJoint(face, pTouchAreaLocalX, pTouchAreaLocalY);		
				}
			}
			if(isOK&&StartnowLiu){
				final Sprite cardSpr=(Sprite) pTouchArea;
				final int tag=cardSpr.getTag();
				switch(tag){
				case 0:touchBitmapTextureAtlas=cardBitmapTextureAtlas1;mRegion=cardITiledTextureRegion1;break;
				case 1:touchBitmapTextureAtlas=cardBitmapTextureAtlas3;mRegion=cardITiledTextureRegion3;break;
				case 2:touchBitmapTextureAtlas=cardBitmapTextureAtlas5;mRegion=cardITiledTextureRegion5;break;
				case 3:touchBitmapTextureAtlas=cardBitmapTextureAtlas4;mRegion=cardITiledTextureRegion4;break;
				case 4:touchBitmapTextureAtlas=cardBitmapTextureAtlas6;mRegion=cardITiledTextureRegion6;break;
				case 5:touchBitmapTextureAtlas=cardBitmapTextureAtlas2;mRegion=cardITiledTextureRegion2;break;
				case 6:touchBitmapTextureAtlas=cardBitmapTextureAtlas7;mRegion=cardITiledTextureRegion7;break;
				default:break;
				}
				// The flip turns the card 0→90 over 0.5 s. At that edge-on point the face image is
				// loaded over the back, then the card turns -90→0. At the end it records
				// agoSelect, starts the next glow and posts the result through CardScale.
				LoopEntityModifier mm= new LoopEntityModifier(
						new RotationModifier(0.5f, 0, 90){	
					@Override
					protected void onModifierStarted(IEntity pItem) {
						super.onModifierStarted(pItem);
					}
					protected void onModifierFinished(final IEntity pItem) {
						super.onModifierFinished(pItem);
						mRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(touchBitmapTextureAtlas, getActivity(), cardDra[Integer.parseInt(mCardRandom[tag].toString())], 0, 0); 
						cardSpr.setScale(desityScale);
						cardSpr.registerEntityModifier(new RotationModifier(0.5f, -90, 0){
							protected void onModifierFinished(final IEntity pItem) {
								super.onModifierFinished(pItem);
								agoSelect=tag;
								if(agoSelect+1<light.length){
									if(light[agoSelect+1]!=null){
										light[agoSelect+1].setAlpha(1);
										light[agoSelect+1].registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new ScaleModifier(2f, 0.8f*desityScale, 1f*desityScale), new AlphaModifier(2f,0.6f,0.8f)),-1));
									}
								}
								CardScale(Integer.parseInt(mCardRandom[tag].toString()),NiWei[tag]);
							}
						});
					}
				},1);
				// A flip starts only for an unflipped card whose tag directly follows the last
				// flipped one, e.g. tag 2 when agoSelect is 1. isOK is cleared so later touches
				// are ignored.
				if(verson[tag]==3&&tag-agoSelect==1&&isOK){
					verson[tag]=1;
					isOK=false;
					if(light[tag]!=null){
						// The glow is detached under the engine lock, because this touch handler
						// and the update thread both reach the scene graph.
						final Engine.EngineLock engineLock=mEngine.getEngineLock();
						engineLock.lock();
						LiuSence.detachChild(light[tag]);
						light[tag].dispose();
						light[tag]=null;
						engineLock.unlock();
					}
					// nextInt(10) <= 5 holds for 6 of 10 values, about 60%. If tag 6 arrives with
					// none set, it is forced, so a full spread has at least one NiWei card.
					if(gen.nextInt(10)<=5){ hasNiWei=true;NiWei[tag]=1;}
					if(tag==6&&!hasNiWei){ NiWei[tag]=1;hasNiWei=true;}
					cardSpr.registerEntityModifier(mm);
				}			
			}
			handled =true;
		}else if(pSceneTouchEvent.isActionUp()&&isOK&&StartnowLiu){
			final Sprite cardSpr=(Sprite) pTouchArea;
			final int tag=cardSpr.getTag();
			// A lift on an already flipped card re-sends its result without flipping again.
			if(verson[tag]==1){
				isOK=false;
				CardScale(Integer.parseInt(mCardRandom[tag].toString()),NiWei[tag]);
			}
			
			handled =true;
		}
		return handled;
	}
	/**
	 * Posts the card number and flag to mHandler from a new thread, so handleMessage runs on the
	 * Handler's looper and not on the caller's thread.
	 */
	public void CardScale(final int numCard,final int n){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1=numCard;
				msg.arg2=n;
				mHandler.sendMessage(msg);
			}
		}).start();
		
	}
	/**
	 * Acts only while a shuffle world exists. A move retargets the active joint, converting pixels
	 * to metres by PIXEL_TO_METER_RATIO_DEFAULT: with AndEngine's default of 32, a touch at (320,
	 * 640) becomes (10, 20). A lift destroys the joint. Down is consumed; other actions are not.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
		if(this.mPhysicsWorld!=null){
			switch(pSceneTouchEvent.getAction()){
			case TouchEvent.ACTION_DOWN:
				 break;
			case TouchEvent.ACTION_MOVE:
				if(this.mMouseJointActive!=null){
					final Vector2 vec=Vector2Pool.obtain(pSceneTouchEvent.getX()/PIXEL_TO_METER_RATIO_DEFAULT, pSceneTouchEvent.getY()/PIXEL_TO_METER_RATIO_DEFAULT);
					this.mMouseJointActive.setTarget(vec);
					Vector2Pool.recycle(vec);
				}
				break;
			case TouchEvent.ACTION_UP:
				if(this.mMouseJointActive!=null){
					this.mPhysicsWorld.destroyJoint(this.mMouseJointActive);
					this.mMouseJointActive=null;
				}
				break;
			default:
				return false;
			}
			return true;
		}
		return false;	
	}
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
		
	}

	/**
	 * Only while the shuffle world exists, gravity follows the accelerometer scaled by 1.5, so
	 * tilting the device slides the cards.
	 */
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		if(this.mPhysicsWorld!=null){
			final Vector2 gravity=Vector2Pool.obtain(pAccelerationData.getX()*1.5f, pAccelerationData.getY()*1.5f);
			this.mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}
	}

	/**
	 * Builds a mouse joint that pulls the touched card's body toward the finger. The local point
	 * is the touch offset from the sprite centre in metres, and the target starts at that point in
	 * world space, so the card is held where it was touched. Max force is 200 times the body's
	 * mass.
	 */
	public MouseJoint createMouseJoint(final IAreaShape pFace, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final Body body=(Body) pFace.getUserData();
		final MouseJointDef mouseJointDef=new MouseJointDef();
		final Vector2 localPoint=Vector2Pool.obtain((pTouchAreaLocalX-pFace.getWidthScaled()*0.5f)/PIXEL_TO_METER_RATIO_DEFAULT,(pTouchAreaLocalY-pFace.getHeightScaled()*0.5f)/PIXEL_TO_METER_RATIO_DEFAULT);
		this.mGroundBody.setTransform(localPoint, 0);
		mouseJointDef.bodyA=this.mGroundBody;
		mouseJointDef.bodyB=body;
		mouseJointDef.dampingRatio=0.95f;
		mouseJointDef.frequencyHz=30;
		mouseJointDef.maxForce=(200.0f*body.getMass());
		mouseJointDef.collideConnected=true;
		mouseJointDef.target.set(body.getWorldPoint(localPoint));
		Vector2Pool.recycle(localPoint);
		return (MouseJoint) this.mPhysicsWorld.createJoint(mouseJointDef);
	}
	/**
	 * Layout that hosts the render surface.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.fragment_taluo;
	}
	
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.TaluoSurfaceView;
	}
	/**
	 * Pauses the music and stops accelerometer updates along with the game.
	 */
	@Override
	public void onPauseGame() {
		playMusic.pause();
		
		super.onPauseGame();
		disableAccelerationSensor();
	}
	/**
	 * Releases the media player together with the view.
	 */
	@Override
	public void onDestroyView() {
		playMusic.release();
		super.onDestroyView();
	}
	/**
	 * Asks the VM to collect garbage after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	 
}
