/*
 * Runs a tarot reading in an AndEngine game fragment as a chain of stages on one scene: a start
 * button, a shuffle stage where card backs tumble in a walled Box2D world driven by tilt and
 * finger drags, a three-card cut animation, a pick stage that moves seven cards onto slots, and a
 * hexagram of seven cards flipped one at a time in order. A timer or counter flag arms each
 * stage's next button, and the button's handler clears the scene before the next stage is built.
 * Each flip shows a randomly drawn face, picks upright or reversed, and passes both to the
 * subclass's ShowCardMess through a Handler.
 */
package com.eltavo.constellations.ui;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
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
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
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
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.fragment.SimpleAsyncGameLayoutFragment;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.color.ColorUtils;
import org.andengine.util.debug.Debug;
import org.andengine.util.progress.IProgressListener;

/**
 * Subclasses supply ShowCardMess, which receives each flipped card's face index and reversed flag.
 * The fragment is itself the scene's touch and area-touch listener, the accelerometer listener and
 * the Handler callback.
 */
public abstract class TaLuoCard extends SimpleAsyncGameLayoutFragment
		implements IAccelerationListener, IOnSceneTouchListener,
		IOnAreaTouchListener,Handler.Callback {
	private String TAG = "Fragment_taluo";
	// ===========================================================
	// 基础资源
	// ===========================================================
	private BitmapTextureAtlas BgTextureAtlas, taluo1Atlas, startAtlas,
			nextButtonAtlas, fanCardAtlas, chooseTranAtlas;
	private ITextureRegion baITextureRegion, taluo1ITextureRegion,
			startITextureRegion, nextButtonITextureRegion,
			chooseTarnITextureRegion;
	/**
	 * Card-back region. It is package-visible because CutSequenceCallback reads its width to
	 * centre the cut column; scaled by desityScalefor2, its size also sets CardHeight and
	 * CardWidth.
	 */
	ITextureRegion fanCardITextureRegion;
	private SmoothCamera camera;
	// 计时器
	private boolean ShuffleTimeOut,ChooseTimeOut;
	/** 卡片 */
	public BitmapTextureAtlas cardBitmapTextureAtlas1,cardBitmapTextureAtlas2,
	cardBitmapTextureAtlas3,cardBitmapTextureAtlas4,cardBitmapTextureAtlas5,
	cardBitmapTextureAtlas6,cardBitmapTextureAtlas7;
	/**
	 * Each of the seven regions starts as the card back in its own atlas, and a flip adds a face
	 * image to that same atlas, so a separate atlas per card keeps one flip from reaching the
	 * others.
	 */
	public ITextureRegion cardITiledTextureRegion1,cardITiledTextureRegion2,cardITiledTextureRegion3,
	cardITiledTextureRegion4,cardITiledTextureRegion5,cardITiledTextureRegion6,cardITiledTextureRegion7;
	/**
	 * Scratch state for a flip in onAreaTouched: the region last made for the card being flipped.
	 */
	ITextureRegion mRegion;
	/**
	 * Atlas of the card currently being flipped, chosen by its tag.
	 */
	BitmapTextureAtlas touchBitmapTextureAtlas;
	Sprite sprite;
	public BitmapTextureAtlas lightBitmapTextureAtlas;
	public ITextureRegion lightITextureRegion;
	private VertexBufferObjectManager pVertexBufferObjectManager;
	/**
	 * Decides whether a flipped card comes out reversed.
	 */
	public Random gen;
	public  int CAMERA_WIDTH, CAMERA_HEIGHT;
	/**
	 * RCAMERA_HEIGHT is the full display height. desityScalefor2 is the screen width over 720, the
	 * factor ScaleSprite applies everywhere, for example 1.5 on a 1080-pixel-wide screen.
	 */
	float RCAMERA_HEIGHT, density, desityScalefor2;
	private Sprite taluo1Sprite;
	/**
	 * The current stage's next button; each stage builds a new one, and CutSequenceCallback hangs
	 * the cut timeout timer on it.
	 */
	Sprite nextSprite;
	private Handler mHandler;

	// ===========================================================
	// 模块：祈福
	// ===========================================================
	private Sprite StartSprite;
	/**
	 * StartNow stops a second start tap from running ShuffleCard again; StartnowLiu enables
	 * flipping in onAreaTouched once the hexagram is built.
	 */
	private boolean StartNow,StartnowLiu;
	public Font mLiuFont;
	/**
	 * The three cut-stage cards, read by index in CutSequenceCallback and both cut move modifiers.
	 */
	Sprite[] cardSprite = new Sprite[3];
	private float titleY;

	// ===========================================================
	// 模块：洗牌
	// ===========================================================
	float CardHeight,cardX,cardY;
	/**
	 * CardHeight and CardWidth are the card-back size after desityScalefor2 scaling, set in
	 * getOnScene; cardX and cardY hold a picked card's start point in the pick stage.
	 */
	private float CardWidth;
	public float nextButtonY;
	/**
	 * Lets cut cards follow the finger until CutSequenceCallback clears it.
	 */
	boolean cardMove = true;
	// ===========================================================
	// 模块：切牌
	// ===========================================================
	private TextView mtitleText;
	/**
	 * Set by CutTimeoutCallback two seconds after the cut animation starts; the cut stage's next
	 * button only acts while it is true.
	 */
	boolean CutTimeOut;
	
	
	/**
	 * Indexed by hexagram position 0 to 6, which is also each card's tag; a light entry becomes
	 * null once its card is flipped.
	 */
	public Sprite[] light = new Sprite[7];
	public Sprite[] card = new Sprite[7];
	/**
	 * Per-position flip state: 3 means face down and flippable, 1 means already flipped.
	 */
	private int[] verson = {3,3,3,3,3,3,3};
	/**
	 * Face image names for 22 cards, indexed by the values 0 to 21 that getRondomNum draws.
	 */
	private String[] cardDra = {"cc_yuren_img.png", "cc_moshushi_img.png",
			"cc_nvjisi_img.png", "cc_nvhuang_img.png", "cc_huangdi_img.png",
			"cc_jiaohuang_img.png", "cc_lianren_img.png", "cc_zhanche_img.png",
			"cc_liliang_img.png", "cc_yinzhe_img.png", "cc_mingyunzhilun_img.png",
			"cc_zhengyi_img.png", "cc_daodiaoren_img.png", "cc_sishen_img.png",
			"cc_jiezhi_img.png", "cc_emo_img.png", "cc_gaota_img.png",
			"cc_xingxing_img.png", "cc_yueliang_img.png", "cc_taiyang_img.png",
			"cc_shenpan_img.png", "cc_shijie_img.png" };
	/**
	 * Drawn face indexes as boxed Integers; entry tag gives the face of the card with that tag.
	 */
	private Object[] mCardRandom;
	/**
	 * 1 marks a reversed card at that position, 0 upright; sent as the second argument to
	 * ShowCardMess.
	 */
	public int[] NiWei = new int[7];
	// 标志新的能点选
	public int agoSelect = -1;
	/**
	 * agoSelect above is the tag of the last flipped card and starts at -1, so tag 0 must go first
	 * and each later flip must be one tag higher. hasNiWei records whether any card so far came
	 * out reversed.
	 */
	boolean hasNiWei;
	
	
	// 选牌之需求
	Sprite[] chooseTranSprite = new Sprite[7];
	/**
	 * Number of cards picked in the pick stage, 0 to 7; chooseflag blocks a new pick while the
	 * previous card is still moving to its slot.
	 */
	int VumchoosetTran;
	boolean chooseflag = true;
	
	
	// 物理世界
	private PhysicsWorld mPhysicsWorld;

	/**
	 * Density 1, elasticity 0.5 and friction 0.5 for the shuffle cards' circle bodies.
	 */
	private final FixtureDef FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1.0f, 0.5f, 0.5f);
	/**
	 * Count of shuffle cards made by addFace; used only for logging.
	 */
	private int mFaceCount;
	/**
	 * Joint dragging a shuffle card; non-null only from a down on a card until the next
	 * scene-level up.
	 */
	private MouseJoint mMouseJointActive;
	/**
	 * Empty body from a default BodyDef, used as bodyA of each mouse joint.
	 */
	private Body mGroundBody;
	private Scene mScene;
	
	// 六芒星
	private Color mColor = new ColorUtils().convertARGBPackedIntToColor(0xffa78594);
	
	/**
	 * Gate for hexagram touches: cleared when a flip starts or a flipped card is released, so only
	 * one flip can begin while it stays false.
	 */
	boolean isOK = true;
	/**
	 * getOnCreate measures the screen as a side effect, so it must run before resources and scene,
	 * which read CAMERA_WIDTH, CAMERA_HEIGHT and desityScalefor2.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		EngineOptions engineOptions = getOnCreate();
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			{
		// Resources load synchronously before completion is reported.
		getOnResource();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		// Caps engine updates at 35 frames per second.
		return new LimitedFPSEngine(pEngineOptions, 35);
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			{
		// getOnScene assigns mScene, which is then handed to the engine.
		getOnScene();
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}

	/**
	 * All entities are added in getOnScene and the later stage methods, so nothing happens here.
	 */
	@Override
	public void onPopulateSceneAsync(Scene pScene,
			IProgressListener pProgressListener) throws Exception {

	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title TextView sits in the fragment layout above the render surface; stage methods
		// change it through runOnUiThread because they run from engine callbacks.
		mtitleText = (TextView) view.findViewById(R.id.TaluoTitle);
	}

	/**
	 * Example: a 1080 by 1920 display with a 63-pixel status bar gives CAMERA_WIDTH 1080,
	 * CAMERA_HEIGHT 1857 and desityScalefor2 1.5.
	 */
	private EngineOptions getOnCreate() {
		DisplayMetrics mDisplay = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		CAMERA_WIDTH = mDisplay.widthPixels;
		// Height of the visible window frame, so the status bar is left out of the camera.
		CAMERA_HEIGHT = rect.bottom - rect.top;
		RCAMERA_HEIGHT = mDisplay.heightPixels;
		density = getActivity().getResources().getDisplayMetrics().density;
		desityScalefor2 = CAMERA_WIDTH / 720.0f;

		gen = new Random();
		// The Handler binds to the looper of the thread running this method; CardScale later sends
		// to it from a worker thread.
		mHandler = new Handler(this);
		// Camera spans the visible area with maximum velocities 1000 in x and 0 in y and a zoom
		// change limit of 3420 per second; the bounds keep it on the screen rectangle.
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 0,
				3420.0f);
		camera.setZClippingPlanes(-100, 100);
		camera.setBounds(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		camera.setBoundsEnabled(true);
		camera.setZoomFactorDirect(1.0f);// 相机放大倍数
		// Windowed, fixed portrait, stretched to fill the surface.
		return new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED,
				new FillResolutionPolicy(), camera);

	}

	private void getOnResource() {
		// Every asset name below is relative to the gfx folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		BgTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 2048, 2048);
		baITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(BgTextureAtlas, getActivity(), "bg_img.jpg",
						0, 0);
		BgTextureAtlas.load();
		// taluo1
		taluo1Atlas = new BitmapTextureAtlas(getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR);
		taluo1ITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(taluo1Atlas, getActivity(),
						"tarot_bg1_img.png", 0, 0);
		taluo1Atlas.load();
		// startbt
		startAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 128,
				TextureOptions.BILINEAR);
		startITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(startAtlas, getActivity(),
						"tarot_action_btn.png", 0, 0);
		startAtlas.load();
		// nextbt
		nextButtonAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 128,
				TextureOptions.BILINEAR);
		nextButtonITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(nextButtonAtlas, getActivity(),
						"tarot_next_btn.png", 0, 0);
		nextButtonAtlas.load();
		// fancard
		fanCardAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 512,
				TextureOptions.BILINEAR);
		fanCardITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fanCardAtlas, getActivity(),
						"pai_img.png", 0, 0);
		fanCardAtlas.load();
		// Vibration fires when a shuffle card is grabbed.
		mEngine.enableVibrator(getActivity());
		
		// ---->>>> 选牌的命题
		//chooseTranAtlas
		chooseTranAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 256,
				TextureOptions.BILINEAR);
		chooseTarnITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(chooseTranAtlas, getActivity(),
						"tarot_bg2_img.png", 0, 0);
		chooseTranAtlas.load();
		// 切牌使用
		cardBitmapTextureAtlas1 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas1, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas1.load();
		
		cardBitmapTextureAtlas2 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas2, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas2.load();
		
		cardBitmapTextureAtlas3 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion3 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas3, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas3.load();
		
		cardBitmapTextureAtlas4 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion4 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas4, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas4.load();
		
		cardBitmapTextureAtlas5 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion5 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas5, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas5.load();
		
		cardBitmapTextureAtlas6 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion6 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas6, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas6.load();
		
		cardBitmapTextureAtlas7 = new BitmapTextureAtlas(getTextureManager(),
				256, 512, TextureOptions.BILINEAR);
		cardITiledTextureRegion7 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(cardBitmapTextureAtlas7, getActivity(),
						"pai_img.png", 0, 0);
		cardBitmapTextureAtlas7.load();
		
		
		// light
		lightBitmapTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), 256, 512);
		lightITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(lightBitmapTextureAtlas, getActivity(),
						"light_img.png", 0, 0);
		lightBitmapTextureAtlas.load();
		// Bold default typeface for the hexagram position labels; size and colour come from
		// Constants.
		mLiuFont = FontFactory.create(getFontManager(), getTextureManager(),
				256, 256, TextureOptions.BILINEAR, Typeface.create(
				Typeface.DEFAULT, Typeface.BOLD), Constants.cardtextSize,
				Constants.cardtextColor);
		mLiuFont.load();
	}
	
	/**
	 * Scales around the sprite's current scale centre, so callers that want growth from the
	 * top-left set the scale centre to 0,0 first.
	 */
	public void ScaleSprite(Sprite sprite){
		sprite.setScale(desityScalefor2);
	}
	private Scene getOnScene() {
		mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();
		mScene.setOnSceneTouchListener(this);
		mScene.setOnAreaTouchListener(this);
		mScene.setOnAreaTouchTraversalFrontToBack();

		pVertexBufferObjectManager = this.getVertexBufferObjectManager();
		// Every later layout calculation uses these on-screen card sizes.
		CardHeight = fanCardITextureRegion.getHeight() * desityScalefor2;
		CardWidth = fanCardITextureRegion.getWidth() * desityScalefor2;
		// The next button sits two scaled button heights above the bottom, and every stage reuses
		// this y; for example, a 100-pixel button at scale 1.5 sits 300 pixels up.
		nextButtonY = CAMERA_HEIGHT - nextButtonITextureRegion.getHeight() * desityScalefor2* 2;
		Sprite bgSprite = new Sprite(0, 0, baITextureRegion,
				pVertexBufferObjectManager);
		// The background is scaled from its top-left by density/3, for example 0.667 at density 2,
		// except at density 2.5, where it keeps its size.
		if (density!=2.5) {
			bgSprite.setScaleCenter(0, 0);
			bgSprite.setScale(density/3f);
		 }
		// The parallax entity has factor 0, so the auto-parallax never scrolls the background.
		AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(
				0, 0, 0, 10);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0,
				bgSprite));
		mScene.setBackground(autoParallaxBackground);

		// Title art is centred horizontally and placed a quarter of the leftover height down,
		// using its unscaled size; ScaleSprite then scales it about its centre, which keeps it
		// centred.
		taluo1Sprite = new Sprite((CAMERA_WIDTH - taluo1ITextureRegion
				.getWidth()) / 2,
				(CAMERA_HEIGHT - taluo1ITextureRegion.getHeight()) / 4,
				taluo1ITextureRegion, pVertexBufferObjectManager);
		ScaleSprite(taluo1Sprite);
		mScene.attachChild(taluo1Sprite);

		// Start button; its first tap builds the shuffle stage.
		StartSprite = new Sprite(
				(CAMERA_WIDTH / 2 - startITextureRegion.getWidth() / 2),
				(CAMERA_HEIGHT - startITextureRegion.getHeight() * 2),
				startITextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (!StartNow) {
					Lg.e("欢迎页：下一步");
					StartNow = true;
					ShuffleCard();
				}
				return true;
			}
		};
		ScaleSprite(StartSprite);
		mScene.attachChild(StartSprite);
		mScene.registerTouchArea(StartSprite);
		return mScene;

	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_taluo;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.TaluoSurfaceView;
	}


	// ===========================================================
	// Methods
	// ===========================================================
	// 初始洗牌
	private void ShuffleCard() {
		// Builds the shuffle stage. It removes the title and start button on the update thread,
		// shows the prompt, adds a next button armed after Constants.ShuffleTime seconds, and
		// fills a walled physics box with Constants.ChooseCardNum draggable cards. Only the start
		// button was a touch area, so only it is unregistered.
		DeleteSprite(false,taluo1Sprite);
		DeleteSprite(true,StartSprite);
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mtitleText.setVisibility(View.VISIBLE);
				mtitleText.setText("请用指尖洗牌");
			}
		});
		// The floor sits at three quarters of the height and the roof at one seventh, with side
		// walls joining them; CAMERA_HEIGHT 1200 gives a roof at 171.4 and a floor at 900.
		float CardWHeight = CAMERA_HEIGHT*3f/4f;
		float Cardiwidth = CAMERA_HEIGHT/7f;
		float cards = fanCardITextureRegion.getWidth()*2f/5f;
		float icardWidth = CAMERA_WIDTH-cards;
		nextSprite = new Sprite((CAMERA_WIDTH / 2 - nextButtonITextureRegion
				.getWidth() / 2), nextButtonY,
				nextButtonITextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Taps do nothing before the timer fires, and the flag is cleared first so a
				// second tap cannot tear down the world twice.
				if (ShuffleTimeOut) {
					Lg.e("洗牌页：下一步");
					ShuffleTimeOut = false;
					DeletePhysicsWorld();
				}
				return true;
			}
		};
		ScaleSprite(nextSprite);
		mScene.attachChild(nextSprite);
		mScene.registerTouchArea(nextSprite);
		nextSprite.registerUpdateHandler(new TimerHandler(Constants.ShuffleTime,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						ShuffleTimeOut = true;
					}
				}));
		// 设置重力感应
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		// 创建墙脚  
		this.mGroundBody = this.mPhysicsWorld.createBody(new BodyDef());

		{
			final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
			// The world starts with earth gravity down the screen. These four static boxes fence
			// the cards in.
			final Rectangle ground = new Rectangle(0, CardWHeight, CAMERA_WIDTH, 2, vertexBufferObjectManager);
			final Rectangle roof = new Rectangle(0, Cardiwidth, CAMERA_WIDTH, 2, vertexBufferObjectManager);
			final Rectangle left = new Rectangle(0, Cardiwidth, 2, CardWHeight - Cardiwidth, vertexBufferObjectManager);
			final Rectangle right = new Rectangle(CAMERA_WIDTH - 2,Cardiwidth, 2, CardWHeight - Cardiwidth, vertexBufferObjectManager);
			// The walls are invisible, but their bodies still collide.
			ground.setAlpha(0);
			roof.setAlpha(0);
			left.setAlpha(0);
			right.setAlpha(0);
			// Density 0 because the walls are static.
			final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f);
			PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
			PhysicsFactory.createBoxBody(this.mPhysicsWorld, roof, BodyType.StaticBody, wallFixtureDef);
			PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
			PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);

			mScene.attachChild(ground);
			mScene.attachChild(roof);
			mScene.attachChild(left);
			mScene.attachChild(right);
		}
		 
		// 初始添加牌
		for (int i = 0; i < Constants.ChooseCardNum; i++) {
			Log.e(TAG, "i:"+ i);
			addFace();
		}
		// Registered as an update handler, the world steps every frame, and its connectors move
		// each card sprite to its body.
		mScene.registerUpdateHandler(this.mPhysicsWorld);
	}
	//切牌
	private void CutCard() {
		// Builds the cut stage: a column of three sideways card backs the user can drag, plus a
		// next button that acts only once CutTimeOut is set. After 4 seconds CutSequenceCallback
		// plays the cut animation. Example: CAMERA_HEIGHT 1200 and CardHeight 300 give A = 330 and
		// B = 305, so cards 0, 1 and 2 start at y 25, 635 and 330, and the callback later snaps
		// them to 330, 25 and 635.
		Log.e(TAG, "----CutCard-----");
		float A = CAMERA_HEIGHT*2/5f- CardHeight/2;
		float B = CardHeight+5;
		float theWid = CAMERA_WIDTH / 2f - fanCardITextureRegion.getWidth() / 2f;
		float[] cardx = new float[] { theWid, theWid, theWid };
		float[] cardy = new float[] { A - B, A + B,A};
		//下一步按钮
		nextSprite = new Sprite((CAMERA_WIDTH / 2 - nextButtonITextureRegion
				.getWidth() / 2), nextButtonY,
				nextButtonITextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Clearing the scene and building the pick stage are posted as a runnable, so they
				// run after the touch dispatch that is walking the scene's touch areas.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (CutTimeOut) {
					CutTimeOut = false;
					mScene.postRunnable(new Runnable() {
						@Override
						public void run() {
							// 删除所有
							DeleteScenenAll();
							ChooseCard();
						}
					});
				}
				return true;
			}
		};
		ScaleSprite(nextSprite);
		mScene.attachChild(nextSprite);
		mScene.registerTouchArea(nextSprite);

		// Built from the last index down, so card 0 is attached last and drawn on top.
		for (int i = cardSprite.length - 1; i >= 0; i--) {
			Log.e(TAG, "i:"+ i);
			cardSprite[i] = new Sprite(cardx[i], cardy[i],
					fanCardITextureRegion, getVertexBufferObjectManager()) {
				boolean mGrabbed = false;

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_MOVE:
						// While cardMove is true, the card's centre follows the finger.
						if (cardMove) {
							setPosition(pSceneTouchEvent.getX() - CardWidth
									/ 2f, pSceneTouchEvent.getY()
									- CardHeight
									/ 2f);
						}
						break;
					default:
						break;
					}
					return true;
				}
			};
			// The rotation centre is the card's middle; the cards start at 90 degrees, lying
			// sideways, and the cut animation turns them on to 180.
			cardSprite[i].setRotationCenter(
					cardSprite[i].getWidthScaled() / 2f,
					cardSprite[i].getHeight() / 2f);
			cardSprite[i].setRotation(90f);
			ScaleSprite(cardSprite[i]);
			cardSprite[i].setTag(0);
			mScene.attachChild(cardSprite[i]);
			mScene.registerTouchArea(cardSprite[i]);
			// Down binding keeps a drag attached to the card first pressed, even when the finger
			// slides off it.
			mScene.setOnAreaTouchListener(this);
			mScene.setTouchAreaBindingOnActionDownEnabled(true);
		} 
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mtitleText.setText("请用指尖切牌");
			}
		});
		// A 4-second wait before the cut animation, then a further 2-second CutTimeOut timer, so
		// the next button works about 6 seconds after this stage appears.
		mScene.registerUpdateHandler(new TimerHandler(4.0f,new CutSequenceCallback(this)));
	}
	 
	

	// 启动选牌
	private void ChooseCard() {
		// Builds the pick stage: seven slot markers in a row above the next button, and
		// Constants.ChooseCardNum card backs that slide in from the left. Each tap moves one card
		// into the next free slot until seven are picked, which arms the next button.
		Log.e(TAG, "---ChooseCard----");
		VumchoosetTran = 0;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mtitleText.setText("请选择7张牌");
			}
		});
		// Cards start off-screen at minus dip2px of CardWidth, and sit one and a half scaled slot
		// heights plus one and a half card heights above the next button.
		float FromX = -LittleUtils.dip2px(getActivity(),CardWidth);
		float FromY = nextButtonY - (chooseTarnITextureRegion.getHeight()*1.5f*desityScalefor2 + CardHeight*1.5f);
		// Card i lands at x = cardDis*(i+1). Example: CAMERA_WIDTH 720, CardWidth 120 and 10 cards
		// give cardDis = (720 - 60 - 120) / 9 = 60, putting the last card at 600 with its right
		// edge at 720.
		float cardDis  = (CAMERA_WIDTH - CardWidth/4f*2 -CardWidth)/(Constants.ChooseCardNum -1);
		mScene.setOnAreaTouchTraversalFrontToBack();
		
		// Slot k sits at chooseTranX + k*choosetTranDis: slots are half a scaled slot width apart,
		// starting two scaled slot widths left of centre.
		float chooseTranX = CAMERA_WIDTH/2 - chooseTarnITextureRegion.getWidth()*2*desityScalefor2;
		float chooseTranY = nextButtonY - chooseTarnITextureRegion.getHeight()*1.5f*desityScalefor2 - 2;
		float choosetTranDis = chooseTarnITextureRegion.getWidth() *0.5f*desityScalefor2;
		nextSprite = new Sprite((CAMERA_WIDTH / 2 - nextButtonITextureRegion.getWidth() / 2), nextButtonY,nextButtonITextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					// ChooseTimeOut is set by the seventh pick.
					if (ChooseTimeOut) {
						mScene.postRunnable(new Runnable() {
							@Override
							public void run() {
								ChooseTimeOut = false;
								DeleteScenenAll();
								LiuMangXing();
							}
						});
						
					}
				return true;
			}
		};
		ScaleSprite(nextSprite);
		mScene.attachChild(nextSprite);
		mScene.registerTouchArea(nextSprite);
		//**************下标添加切牌的位置********************
		for (int i = 0; i < 7; i++) {
			// Markers are drawn 7.5 scaled pixels above chooseTranY, the y where picked cards
			// land.
			Sprite chooseTranSprite = new Sprite(choosetTranDis*i + chooseTranX, chooseTranY-7.5f*desityScalefor2,
					chooseTarnITextureRegion,pVertexBufferObjectManager);
			chooseTranSprite.setScaleCenter(0,0);
			ScaleSprite(chooseTranSprite);
			mScene.attachChild(chooseTranSprite);
		}
		for (int i = 0; i < Constants.ChooseCardNum; i++) {
			sprite = new Sprite(FromX, FromY,fanCardITextureRegion, pVertexBufferObjectManager) {
				@Override
				public boolean onAreaTouched(
						TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// A pick needs fewer than seven earlier picks and no card still in flight;
						// chooseflag stays false until the move below finishes.
						if ((VumchoosetTran <=6) && (chooseflag)) {
							chooseflag  = false;
							VumchoosetTran++;
							cardX = this.getX();
							cardY = this.getY();
							// The card is lifted 10 pixels, waits 0.2 seconds, then moves for 0.5
							// seconds to slot VumchoosetTran-1.
							this.setPosition(cardX, cardY-10);
							IEntityModifier mModifier[] = new IEntityModifier[2];
							mModifier[0] = new DelayModifier(0.2f);
							mModifier[1] = new MoveModifier(0.5f,
									cardX, chooseTranX + (VumchoosetTran-1)*choosetTranDis, cardY - 10, chooseTranY){
								@Override
								protected void onModifierFinished(
										IEntity pItem) {
									// chooseflag blocks new picks until this point, so
									// VumchoosetTran still counts this pick and the static copy
									// lands on the same slot the move targeted.
									super.onModifierFinished(pItem);
									Log.e(TAG, "----移动结束");
									Sprite mSprite = new Sprite(chooseTranX + (VumchoosetTran-1)*choosetTranDis,
											chooseTranY,fanCardITextureRegion,pVertexBufferObjectManager);
									mSprite.setScaleCenter(0,0);
									ScaleSprite(mSprite);
									mScene.attachChild(mSprite);
									chooseflag = true;
								}
							};
							SequenceEntityModifier modifier = new SequenceEntityModifier(mModifier);
							this.registerEntityModifier(new LoopEntityModifier(modifier,1));
							// Unregistered so a picked card cannot be picked again.
							mScene.unregisterTouchArea(this);
							if (VumchoosetTran == 7) {
								if (!ChooseTimeOut) {
									ChooseTimeOut = true;
								}
							}
						
						}
						
						break;

					default:
						break;
					}
					return true;
				}
			};
			sprite.setScaleCenter(0, 0);
			ScaleSprite(sprite);
			// Staggered entrance: card i waits 0.1 + 0.05*i seconds, then slides for 1 second, so
			// card 4 starts moving at 0.3 seconds.
			sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f + i*0.05f), new MoveModifier(1, FromX, cardDis + i * cardDis, FromY, FromY)));
			mScene.attachChild(sprite);
			mScene.registerTouchArea(sprite);
			
		}
	}
	
	private void LiuMangXing(){
		// isc corrects positions for scaling about the sprite centre. At scale s the visible
		// top-left shifts by size*(1-s)/2, so subtracting size*isc keeps it on the intended point.
		// Example: s = 1.5 gives isc = -0.25, so a 200-wide card is placed 50 pixels right of pX
		// and its scaled left edge lands on pX.
		float isc = (1 - desityScalefor2)/2f;
		// Label scale relative to a 480-wide screen, for example 2.25 at 1080.
		final float scltext = CAMERA_WIDTH / 480.0f;
		// Enables flipping in onAreaTouched; mCardRandom is filled before any card can be touched.
		StartnowLiu = true;
		Log.e(TAG, "---LiuMangXing---");
		mCardRandom = new Object[7];
		getRondomNum();
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mtitleText.setVisibility(View.INVISIBLE);
			}
		});
		//六芒星
		float centerX = CAMERA_WIDTH / 2;
		// Points A to F are the corners of a regular hexagon of radius R = CardHeight + 5 around
		// the screen centre, going clockwise from A at the top. B, C, E and F sit R*sqrt(3)/2 to
		// the side and R/2 up or down; R = 305 puts B at (centerX + 264.1, centerY - 152.5).
		float centerY = CAMERA_HEIGHT / 2;
		float R = CardHeight + 5;
		float AX = centerX;// A点坐标
		float AY = centerY - R;
		float BX = centerX + (float)(R * Math.sqrt(3) / 2);// B点坐标
		float BY = centerY - 0.5f * R;
		float CX = BX;// C点坐标
		float CY = centerY + 0.5f * R;
		float DX = centerX;// D点坐标
		float DY = centerY + R;
		float EX = centerX - (float)(R * Math.sqrt(3) / 2);// E点坐标
		float EY = centerY + 0.5f * R;
		float FX = EX;// F点坐标
		float FY = BY;
		// A-C, A-E and E-C form one triangle and F-B, F-D and D-B the other, giving the
		// six-pointed star.
		Line star1 = new Line(AX, AY, CX, CY, getVertexBufferObjectManager());// 六芒星第一条线
		Line star2 = new Line(AX, AY, EX, EY, getVertexBufferObjectManager());// 六芒星第二条线
		Line star3 = new Line(EX, EY, CX, CY, getVertexBufferObjectManager());// 六芒星第三条线
		Line star4 = new Line(FX, FY, BX, BY, getVertexBufferObjectManager());// 六芒星第四条线
		Line star5 = new Line(FX, FY, DX, DY, getVertexBufferObjectManager());// 六芒星第五条线
		Line star6 = new Line(DX, DY, BX, BY, getVertexBufferObjectManager());// 六芒星第六条线
		star1.setColor(mColor);
		star2.setColor(mColor);
		star3.setColor(mColor);
		star4.setColor(mColor);
		star5.setColor(mColor);
		star6.setColor(mColor);
		mScene.attachChild(star1);
		mScene.attachChild(star2);
		mScene.attachChild(star3);
		mScene.attachChild(star4);
		mScene.attachChild(star5);
		mScene.attachChild(star6);
		
		//放置扑克
		float cardheight = CardHeight;
		float cardwidth = CardWidth;
		// Card anchors: A above its corner, D below, B and C to the right, E and F to the left,
		// and G centred; the 0.57 and 0.33 factors raise the side cards by those fractions of a
		// card height.
		float CAX = AX - cardwidth/2;
		float CAY = AY - cardheight;
		float CBX = BX;
		float CBY = BY - 0.57f*cardheight;
		float CCX = CX;
		float CCY = CY - 0.33f*cardheight;
		float CDX = CAX;
		float CDY = DY;
		float CEX = EX - cardwidth;
		float CEY = EY - 0.33f*cardheight;
		float CFX = CEX;
		float CFY = FY - 0.57f*cardheight;
		float CGX = centerX - cardwidth/2f;
		float CGY = centerY - cardheight/2f;
		// Index i is the tag and the reading position: 0 top, 1 lower right, 2 lower left, 3
		// bottom, 4 upper left, 5 upper right, 6 centre. This is also the order in which cards
		// must be flipped and the order of the getCardText labels.
		for (int i = 0; i < 7; i++) {
			float pX = 0, pY = 0;
			ITextureRegion mITextureRegion = null;
			switch (i) {
			case 0:
				pX = CAX;pY = CAY;
				mITextureRegion = cardITiledTextureRegion1;
				break;
			case 1:
				pX = CCX;pY = CCY;
				mITextureRegion = cardITiledTextureRegion3;
				break;
			case 2:
				pX = CEX;pY = CEY;
				mITextureRegion = cardITiledTextureRegion5;
				break;
			case 3:
				pX = CDX;pY = CDY;
				mITextureRegion = cardITiledTextureRegion4;
				break;
			case 4:
				pX = CFX;pY = CFY;
				mITextureRegion = cardITiledTextureRegion6;
				break;
			case 5:
				pX = CBX;pY = CBY;
				mITextureRegion = cardITiledTextureRegion2;
				break;
			case 6:
				pX = CGX;pY = CGY;
				mITextureRegion = cardITiledTextureRegion7;
				break;
			default:
				break;
			}
			light[i] = new Sprite(pX, pY, lightITextureRegion,
					getVertexBufferObjectManager());
			// Halos start invisible; only light[0] pulses at first, and each flip lights the next
			// index.
			light[i].setAlpha(0);
			ScaleSprite(light[i]);
			light[i].setPosition(pX - lightITextureRegion.getWidth() * isc , pY - lightITextureRegion.getHeight() * isc);
			if ( i == 0) {
				light[i].registerEntityModifier(new LoopEntityModifier(
						new ParallelEntityModifier(new ScaleModifier(2, 1.05f * desityScalefor2,  1.2f * desityScalefor2), new AlphaModifier(2, 0.6f, 0.8f))));

			}
			mScene.attachChild(light[i]);
			card[i] = new Sprite(pX, pY, mITextureRegion,
					getVertexBufferObjectManager()) {
				// 绕 Y 轴旋转，实现翻牌效果
				@Override
				protected void applyRotation(GLState pGLState) {
					// Rotates about the vertical axis through the rotation centre instead of the
					// screen normal, so a RotationModifier turns these cards edge-on like a page
					// for the flip.
					final float rotation = this.mRotation;

						if(rotation != 0) {
							final float rotationCenterX = this.mRotationCenterX;
							final float rotationCenterY = this.mRotationCenterY;

							pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
							pGLState.rotateModelViewGLMatrixf(rotation, 0, 1, 0);
							pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
						}

				}

			};
			ScaleSprite(card[i]);
			card[i].setPosition(pX - fanCardITextureRegion.getWidth() * isc , pY -fanCardITextureRegion.getHeight() * isc);
			// The tag is the position index onAreaTouched uses to find this card's atlas, face and
			// reversed flag.
			card[i].setTag(i);
			mScene.attachChild(card[i]);
			mScene.registerTouchArea(card[i]);
			mScene.setTouchAreaBindingOnActionDownEnabled(true);

			// Label placed below the card, with a gap of Constants.cardbottomY.
			final Text cardtext = new Text(pX - fanCardITextureRegion.getWidth() * isc,
					pY + (card[i].getHeightScaled() + Constants.cardbottomY), mLiuFont,getCardText(i),
					new TextOptions(HorizontalAlign.CENTER),
					getVertexBufferObjectManager());

			cardtext.setColor(0.78039215686f, 0.7019607843f, 0.6078431372f);
			cardtext.setScaleCenter(0, 0);
			cardtext.setScale(scltext);
			float textX = pX - fanCardITextureRegion.getWidth() * isc;
			float textY = pY + (card[i].getHeightScaled() + Constants.cardbottomY);
			float halfWidth = card[i].getWidthScaled() / 2;
			Lg.e("六芒星字体缩放倍数："+scltext +" textX:"+textX+" card[i].getX:" + card[i].getX() );
			cardtext.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// card.getX() is pX - width*isc, so this works out to pX + half the scaled card width
			// - half the scaled label width, centring the label under the visible card. The
			// label's scale centre is 0,0, so its scaled width matches what is drawn.
			cardtext.setPosition(halfWidth + card[i].getX() - cardtext.getWidthScaled()/ 2+ fanCardITextureRegion.getWidth() * isc,textY);
			mScene.attachChild(cardtext);
			
		}
		
		mScene.setOnAreaTouchListener(this);
	}


	private void DeleteScenenAll() {
		// Removes every modifier, touch area, update handler and child from the shared scene, then
		// disposes it if not already disposed; the next stage adds its entities to the same
		// mScene.
		Log.e(TAG, "---DeleteScenenAll---");
		mScene.clearEntityModifiers();
		mScene.clearTouchAreas();
		mScene.clearUpdateHandlers();
		mScene.detachChildren();
		if (!mScene.isDisposed()) {
			mScene.dispose();
		}
	}  

	private void DeleteSprite(final boolean flag,final Sprite sprite) {
		// Posted so the sprite is removed on the update thread rather than inside the touch
		// callback that asked for it. flag is true only for sprites registered as touch areas.
		mScene.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					mScene.unregisterTouchArea(sprite);
				}
				sprite.clearEntityModifiers();
				sprite.clearUpdateHandlers();
				sprite.detachSelf();
				sprite.dispose();
			}
		});
	}

	
	
	//停止正在摇动的牌
	public void DeletePhysicsWorld() {
		// Runs on the update thread. It destroys each body and then the world, and sets
		// mPhysicsWorld to null so the touch and accelerometer handlers skip physics. It then
		// clears the scene and builds the cut stage.
		mScene.postRunnable(new Runnable() {
			@Override
			public void run() {
				Iterator<Body> iterator = mPhysicsWorld.getBodies();
				while (iterator.hasNext()) {
					Body localBody = iterator.next();
					mPhysicsWorld.destroyBody(localBody);
				}
				mPhysicsWorld.clearForces();
				mPhysicsWorld.clearPhysicsConnectors();
				mPhysicsWorld.reset();
				mPhysicsWorld.dispose();
				// 注销 销毁所有对象
				mPhysicsWorld = null;
				DeleteScenenAll();
				// CutCard builds its own next button.
				nextSprite = null;
				
				CutCard();
			}
		});

	}
	
	private void addFace() {
		// Drops one card back at a random spot, with x in [0, CAMERA_WIDTH/2) and y in [H/4, 3H/5)
		// using integer division; H = 1200 gives y between 300 and 720, inside the walls at 171
		// and 900.
		mFaceCount++;
		Debug.d("Faces: " + mFaceCount);

		final float pX = new Random().nextFloat()
				* (CAMERA_WIDTH / 2);
		float midY = CAMERA_HEIGHT *3/5;
		final float pY = CAMERA_HEIGHT/4  + new Random().nextFloat()
				* (midY - CAMERA_HEIGHT/4);

		final Sprite face = new Sprite(pX, pY, fanCardITextureRegion,
				this.getVertexBufferObjectManager());
		ScaleSprite(face);
		// The circle body is sized from the sprite, and the sprite's user data holds the body so
		// createMouseJoint can reach it from the touched area.
		final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, face,
				BodyType.DynamicBody, FIXTURE_DEF);
		face.setUserData(body);

		mScene.registerTouchArea(face);
		mScene.attachChild(face);
		// Move binding keeps a drag reaching the card under the finger; CutCard turns down binding
		// back on.
		mScene.setTouchAreaBindingOnActionDownEnabled(false);
		mScene.setTouchAreaBindingOnActionMoveEnabled(true);
		// The connector copies both the body's position and its rotation onto the sprite.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body,
				true, true));
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// 物理世界区域响应
		if (pSceneTouchEvent.isActionDown()) {
			// Scene-wide area handler for every stage. On a down it grabs a shuffle card with a
			// mouse joint while the physics world exists, and in the hexagram stage it starts the
			// touched card's flip. Every down is consumed.
			final IAreaShape face = ((IAreaShape) (pTouchArea));
			if (mPhysicsWorld != null) {
				// One joint at a time; another down is ignored until the scene-level up destroys
				// the current joint.
				if (mMouseJointActive == null) {
					mEngine.vibrate(100);
					this.mMouseJointActive = this.createMouseJoint(face,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		 // Flipping needs the hexagram built and no flip under way.
		 if (isOK && StartnowLiu) {
			Sprite cardSprite = ((Sprite) pTouchArea);
			int tag = cardSprite.getTag();
			 // Maps the tag to the atlas LiuMangXing gave this card, so the face is written where
			 // this card's back was loaded.
			 switch (tag) {
			case 0:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas1;
				mRegion = cardITiledTextureRegion1;
				
				break;
			case 1:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas3;
				mRegion = cardITiledTextureRegion3;
				
				break;
				
			case 2:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas5;
				mRegion = cardITiledTextureRegion5;
				
				break;
			case 3:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas4;
				mRegion = cardITiledTextureRegion4;
				 
				break;
			case 4:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas6;
				mRegion = cardITiledTextureRegion6;
				
				break;
			case 5:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas2;
				mRegion = cardITiledTextureRegion2;
				break;
			case 6:
				touchBitmapTextureAtlas = cardBitmapTextureAtlas7;
				mRegion = cardITiledTextureRegion7;
				
				break;

			default:
				break;
			}
			
			
			// Flip animation, built here but registered only if the checks below pass. It turns
			// the card 0 to 90 degrees about the vertical axis until it is edge-on, adds the drawn
			// face image to the card's atlas at 0,0, then turns it from -90 back to 0 to reveal
			// the face.
			final LoopEntityModifier mm = new LoopEntityModifier(new RotationModifier(0.5f, 0, 90) {
				@Override
				protected void onModifierStarted(IEntity pItem) {
					super.onModifierStarted(pItem);
				}
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);
					// mCardRandom[tag] holds a face index from 0 to 21, which selects the image
					// name in cardDra.
					mRegion = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(touchBitmapTextureAtlas, getActivity(),cardDra[Integer.parseInt(mCardRandom[tag].toString())], 0, 0);
					cardSprite.setScale(desityScalefor2);
					cardSprite.registerEntityModifier(new RotationModifier(0.5f, -90, 0){
						@Override
						protected void onModifierFinished(IEntity pItem) {
							super.onModifierFinished(pItem);
							// When the reveal ends, this card becomes the last flipped, the next
							// position's halo starts pulsing, and the face and reversed flag go on
							// to ShowCardMess.
							agoSelect = tag;
							// The bounds check stops at tag 6, which has no next halo.
							if ((agoSelect +1 < light.length) && (light[agoSelect+1] != null) ) {
								light[agoSelect+1].setAlpha(1);
								light[agoSelect+1].registerEntityModifier(new LoopEntityModifier(
										new ParallelEntityModifier(new ScaleModifier(2, 1.05f * desityScalefor2,  1.2f * desityScalefor2), new AlphaModifier(2, 0.6f, 0.8f))));
							}
							CardScale(Integer.parseInt(mCardRandom[tag].toString()),NiWei[tag]);
						}
					});
				} 
			}, 1) ;
			// Only a face-down card whose tag is exactly one past the last flip can flip, so the
			// cards go in order 0 to 6 and out-of-order taps do nothing.
			if (verson[tag] == 3 && (tag - agoSelect == 1) && isOK ) {
				verson[tag] = 1;
				isOK = false;
				if (this.light[tag] != null) {
					// The halo is detached and disposed while holding the engine lock, so it is
					// not removed in the middle of a frame.
					Engine.EngineLock engineLock = mEngine.getEngineLock();
					engineLock.lock();
					mScene.detachChild(this.light[tag]);
					this.light[tag].dispose();
					this.light[tag] = null;
					engineLock.unlock();
				}
				// nextInt(10) <= 5 covers 6 of 10 values, so each card is reversed with
				// probability 0.6.
				if (gen.nextInt(10) <= 5) {
					NiWei[tag] = 1;
					hasNiWei = true;
				}
				// The last card is forced reversed if none before it was, so a completed reading
				// has at least one reversed card.
				if (tag == 6) {
					if (!hasNiWei) {
						NiWei[tag] = 1;
						hasNiWei = true;
					}
				}
				cardSprite.registerEntityModifier(mm);
				
			}
		 }
			return true;
		} else if (pSceneTouchEvent.isActionUp() && isOK && StartnowLiu) {
			// An up on an already flipped card sends its details to ShowCardMess again, provided
			// isOK is still true.
			Sprite cardSprite = ((Sprite) pTouchArea);
			int tag = cardSprite.getTag();
			 if (verson[tag] == 1) {
				isOK = false;
				CardScale(Integer.parseInt(mCardRandom[tag].toString()),
						NiWei[tag]);
			}
			return true;
		}
			// Other actions are left unconsumed.
			return false;
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pSceneTouchEvent) {
		// Drives the mouse joint in the shuffle stage. A move sets the joint target to the finger
		// in metres at 32 pixels per metre, for example (640, 320) becomes (20, 10), and an up
		// destroys the joint. Without a physics world, or for other actions, the event is not
		// consumed.
		Log.e(TAG, "onSceneTouchEvent---"+ pSceneTouchEvent.getAction());
		if(mPhysicsWorld != null) {
			switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				
				break;
			case TouchEvent.ACTION_MOVE:
				if(this.mMouseJointActive != null) {
					final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / 32f, pSceneTouchEvent.getY() / 32f);
					mMouseJointActive.setTarget(vec);
					Vector2Pool.recycle(vec);
				}
				break;
			case TouchEvent.ACTION_UP:
				if(mMouseJointActive != null) {
					mPhysicsWorld.destroyJoint(mMouseJointActive);
					mMouseJointActive = null;
				}
				break;
			default:
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

	}

	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		// Gravity follows the device tilt, replacing the earth gravity set in ShuffleCard, so
		// tilting the phone tumbles the shuffle cards; it is ignored once the world is gone.
		if(mPhysicsWorld != null) {
			final Vector2 gravity = Vector2Pool.obtain(pAccelerationData.getX(), pAccelerationData.getY());
			mPhysicsWorld.setGravity(gravity);
			Vector2Pool.recycle(gravity);
		}
	}


	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Accelerometer listening follows the game's resume and pause.
		enableAccelerationSensor(this);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		disableAccelerationSensor();
	}
	
	public MouseJoint createMouseJoint(final IAreaShape pFace,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Pulls the touched card's body toward a target point. The touch offset from the card
		// centre is converted to metres, so 64 pixels right of centre becomes (2, 0). The ground
		// anchor is moved there, and the target starts at that point on the body in world space,
		// so the card does not jump when grabbed. A maxForce of 200 times the body mass lets
		// heavier cards follow as readily.
		final Body body = (Body) pFace.getUserData();
		final MouseJointDef mouseJointDef = new MouseJointDef();

		final Vector2 localPoint = Vector2Pool.obtain(
				(pTouchAreaLocalX - pFace.getWidthScaled() * 0.5f) / 32f,
				(pTouchAreaLocalY - pFace.getHeightScaled() * 0.5f) / 32f);
		this.mGroundBody.setTransform(localPoint, 0);

		mouseJointDef.bodyA = mGroundBody;
		mouseJointDef.bodyB = body;
		mouseJointDef.dampingRatio = 0.95f;
		mouseJointDef.frequencyHz = 30;
		mouseJointDef.maxForce = (200.0f * body.getMass());
		mouseJointDef.collideConnected = true;

		mouseJointDef.target.set(body.getWorldPoint(localPoint));

		Vector2Pool.recycle(localPoint);

		return (MouseJoint) this.mPhysicsWorld.createJoint(mouseJointDef);
	}
	
	
	//卡牌
	public void CardScale(final int numCard, final int n) {
		// Sends the face index in arg1 and the reversed flag in arg2 to mHandler from a
		// short-lived thread; handleMessage then calls ShowCardMess on the Handler's looper
		// thread.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = numCard;
				msg.arg2 = n;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	// 获取随机数字
	public void getRondomNum(){
		// Draws values 0 to 21 until the map holds eight distinct keys, because the loop runs
		// while the size is at most 7; a repeated draw only overwrites a key. The seven cards use
		// indexes 0 to 6 of the result, so no two show the same face, and the order is HashMap key
		// order, not draw order.
		HashMap<Integer,Integer> map = new HashMap<Integer, Integer>();
		while (map.size() <= 7) {
			int an = new Random().nextInt(22);
			map.put(an, 0);
		}
		mCardRandom = map.keySet().toArray();
	}
	
	
	
	/**
	 * Position labels for tags 0 to 6; any other value gives an empty string.
	 */
	public String getCardText(int n) {
		return (n == 0) ? "过去的状况" : ((n == 1) ? "本人的态度"
				: ((n == 2) ? "现在的状况" : (n == 3 ? "解决的策略" : (n == 4 ? "未来的状况"
						: (n == 5 ? "周遭的状况" : (n == 6 ? "最终的结果" : ""))))));
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run as well.
		int NumCard = msg.arg1;
		int Ni = msg.arg2;
		View view = getView();
		ShowCardMess(NumCard,Ni,view);
		return false;
	}
	/**
	 * Subclass hook that shows the result for face index CardNum into cardDra, with ni 1 for
	 * reversed and 0 for upright, given the fragment's root view.
	 */
	public abstract void ShowCardMess(int CardNum, int ni,View view); 
}
