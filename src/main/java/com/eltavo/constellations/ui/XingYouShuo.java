/*
 * Runs an AndEngine scene inside an Android fragment: sprites backed by Box2D circle bodies rise
 * from below the screen, and a full-screen overlay can be opened and later closed by the cancel
 * button or by a RecordThread message. Startup follows the fragment's callbacks in order:
 * getEngineOptions measures the display, the splash textures and splash scene come next, and
 * onPopulateSceneAsync waits one second before loading the remaining textures, building mScene and
 * switching to it. Subclasses fill mStarItidList and handle taps through the abstract callbacks,
 * while loadStar and addFace turn entries into rising sprites. UpdatePhsic steers each sprite, and
 * DeleteBody swaps it for a new one once it has risen above the top. WorldStatic is the shared
 * switch that stops the physics world and makes the buttons and sprites ignore taps while the
 * overlay is on screen.
 */
package com.eltavo.constellations.ui;

import android.graphics.Rect;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.media.RecordThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.fragment.SimpleAsyncGameLayoutFragment;
import org.andengine.util.progress.IProgressListener;

/**
 * Abstract because data loading and every tap reaction are left to subclasses. It is also the
 * Handler.Callback that receives the messages posted by the RecordThread created in
 * setLoadingPublish.
 */
public abstract class XingYouShuo extends SimpleAsyncGameLayoutFragment implements Handler.Callback{

	/**
	 * Each entry is read by addFace through the keys "coverImg", "author" and "contentId". addFace
	 * cycles through the entries with Vtag, wrapping back to 0 at the end, so the list is reused
	 * once every entry has been shown.
	 */
	public List<Map<String, Object>> mStarItidList = new ArrayList<Map<String, Object>>();

	/**
	 * Holds the six face regions in a fixed order, index 0 to 5. addFace picks an index from the
	 * entry's cover image and author, and LoadChuiQiPao uses index 0 or 2, so the insertion order
	 * in getMainScene must be kept.
	 */
	private ArrayList<TiledTextureRegion> mRegionList;

	/**
	 * 主界面场景
	 */
	public Scene mScene;

	/**
	 * 纹理获取
	 */
	// Bitmaps
	private BitmapTextureAtlas mPublishTextureAtlas;
	private ITextureRegion mPublishITextureRegion;

	private BitmapTextureAtlas mMyMessageTextureAtlas;
	private ITiledTextureRegion mMyMessageITextureRegion;

	/**
	 * Each face region is split into two columns. Tile 0 is the normal look, and a tapped sprite
	 * switches to tile 1.
	 */
	private TiledTextureRegion mfaceITextureRegion1, mfaceITextureRegion2,
			mfaceITextureRegion3, mfaceITextureRegion4, mfaceITextureRegion5,
			mfaceITextureRegion6;

	private BitmapTextureAtlas mChuiBgTextureAtlas;
	private ITextureRegion mChuiBgITextureRegion;

	private BitmapTextureAtlas mChuiTiShiAtlas;
	private ITextureRegion mChuiTiShiITextureRegion;

	private BitmapTextureAtlas mCancleAtlas;
	private ITextureRegion mCancelITextureRegion;

	private BitmapTextureAtlas mBubbleBitmapTextureAtlas;
	private ITextureRegion mBubbleTextureRegion;

	private BitmapTextureAtlas mBitmapTextureAtlas1, mBitmapTextureAtlas2,
			mBitmapTextureAtlas3, mBitmapTextureAtlas4, mBitmapTextureAtlas5,
			mBitmapTextureAtlas6;

	private BitmapTextureAtlas BgTextureAtlas;
	private ITextureRegion baITextureRegion;

	Sprite bgSprite;

	/**
	 * 布局宽高信息
	 */
	private Camera camera;
	/**
	 * CAMERA_HEIGHT is the visible window height without the status bar, and all layout in this
	 * class uses it. RCAMERA_HEIGHT is the full display height.
	 */
	public int CAMERA_HEIGHT;
	private int CAMERA_WIDTH;
	float RCAMERA_HEIGHT;
	float density;
	/**
	 * Set to the status bar height, taken from the top of the visible display frame.
	 */
	public float titleRect;

	Scene splashScene;

	/**
	 * 物理世界定义
	 */
	private PhysicsWorld mPhysicsWorld;
	/**
	 * objectFixtureDef is used for the rising sprites and the box bubble. wallFixtureDef is used
	 * for the four walls and the two corner buttons, so the sprites bounce off them.
	 */
	final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(
			Constants.ObjectMiDu, Constants.ObjectTanxing,
			Constants.ObjectMoCa);
	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(
			Constants.FixMiDu, Constants.FixTanXing, Constants.FixTanXing);

	public int index;
	/**
	 * Read only when getMainScene builds the message button: a value above 0 shows tile 1 instead
	 * of tile 0. It must therefore be set before the one-second timer in onPopulateSceneAsync
	 * fires.
	 */
	public int dynamicnum;
	String TAG = "Fragment_Xingyoushuo";
	public int pagesize;
	private TiledSprite StarMessSprite;
	private Sprite mChuiSprite, mChuiBgSprite;
	private Sprite mChuiTiShiSprite;
	private Sprite mCancelSprite;
	private Sprite myPublishSprite;
	public TiledSprite mMyMessageSprite;

	/**
	 * Both are set in getMainScene to three face widths beyond each screen edge. The side walls
	 * stand on them, and UpdatePhsic pushes sprites back when they pass them.
	 */
	private float leftWorld;
	private float rightWorld;

	/**
	 * Vtag is the index of the next mStarItidList entry to show.
	 */
	public int Vtag, VclickItidCount;
	/**
	 * Counts every sprite spawned since onCreate. Its parity picks the spawn side, the face
	 * variant and the horizontal direction in addFace.
	 */
	private int VstarCount;

	Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * True while the overlay is shown. It is switched by setWorldStatic, setWorldUnStatic and
	 * LoadChuiQiPao, and the touch handlers read it.
	 */
	private boolean WorldStatic;

	/**
	 * Created in getEngineOptions, so it exists before any scene is built.
	 */
	private static Random gen;

	/**
	 * Replaced on every setLoadingPublish call, together with a new RecordThread bound to it.
	 */
	public Handler mHandler;
	RecordThread mThread;

	/**
	 * Makes handleMessage act only once per overlay: it is cleared on the first message above the
	 * threshold and set again in LoadChuiQiPao.
	 */
	public boolean PublishFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting at 0 makes the first spawned sprite odd, so it appears on the right side,
		// beside the message button.
		VstarCount = 0;
	}

	/**
	 * Does nothing when the world is already static, so repeated calls are harmless. Unregistering
	 * mPhysicsWorld stops the world from stepping, which freezes every body in place; the two
	 * corner buttons also stop receiving touches.
	 */
	public  void setWorldStatic() {
		if (!WorldStatic) {
			WorldStatic = true;
			mScene.unregisterUpdateHandler(mPhysicsWorld);
			mScene.unregisterTouchArea(mMyMessageSprite);
			mScene.unregisterTouchArea(myPublishSprite);
		}
	}

	/**
	 * The exact inverse of setWorldStatic, and likewise does nothing unless the world is static.
	 * Physics stepping and both button touch areas come back.
	 */
	public  void setWorldUnStatic() {
		if (WorldStatic) {
			WorldStatic = false;
			mScene.registerUpdateHandler(mPhysicsWorld);
			mScene.registerTouchArea(mMyMessageSprite);
			mScene.registerTouchArea(myPublishSprite);
		}

	}

	/**
	 * 移动点击气泡的回调接口
	 */
	public abstract void onClickPublish( );
	/**
	 * Called on release of the message button, and only while the world is not static.
	 */
	public abstract void onClickPersonCenter();
	/**
	 * Receives a point computed from the box bubble's position and scaled size. It is called on
	 * every release, whether or not the world is static.
	 */
	public abstract void onBoxClick(float x, float y);
	/**
	 * Receives the tapped sprite's tag string, which is the entry's contentId, plus a point
	 * derived from its position.
	 */
	public abstract void getStarMess(String cote,float x,float y);
	/**
	 * Called from handleMessage once the threshold is crossed, in the same step that posts the
	 * fly-away animation, so it does not wait for the animation to end.
	 */
	public abstract void PublishStar();
	/**
	 * Called once while getMainScene builds the scene, and again by addFace when only two entries
	 * are left ahead of the spawn count.
	 */
	public abstract void getStarItid();
	/**
	 * The handler must exist before the RecordThread, because the thread is given it.
	 * setWorldStatic runs before LoadChuiQiPao, so the flag is already true when the overlay is
	 * built. bl picks face region 2 instead of 0 for the overlay sprite.
	 */
	public void setLoadingPublish(boolean bl) {
		mHandler = new Handler(this);
		mThread = new RecordThread(mHandler);
		mThread.startRe(); //开启线程
		setWorldStatic();
		LoadChuiQiPao(bl);
	}
	/**
	 * 获取引擎
	 *
	 * @param pEngineOptions
	 *
	 * @return
	 */
	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		// Caps engine updates at 50 per second.
		return new LimitedFPSEngine(pEngineOptions, 50);
	}
	/**
	 * 获取引擎配置
	 *
	 * @return
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		EngineOptions engineOptions = getEngineOptions();
		return engineOptions;
	}
	/**
	 * 获取进度背景的资源
	 *
	 * @param pOnCreateResourcesCallback
	 */
	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) {
		// The callback must be invoked, or the engine never moves on to onCreateScene.
		initSplashResources();// 加载进度界面背景
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}
	/**
	 * 获取进度条背景
	 *
	 * @param pOnCreateSceneCallback
	 */
	@Override
	public void onCreateScene(
			IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		// The splash scene stays on screen until the timer in onPopulateSceneAsync swaps in
		// mScene.
		initSplashScence();// 进度界面背景场景建立
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}
	/**
	 * 采用线程来进行初始化进度加载
	 *
	 * @param pScene
	 * @param pProgressListener
	 *
	 * @throws Exception
	 */
	@Override
	public void onPopulateSceneAsync(Scene pScene,
			IProgressListener pProgressListener) throws Exception {
		// A one-shot timer: the handler unregisters itself on its first call, so the heavy texture
		// loading and scene building run once, one second after population starts. bgSprite is
		// detached from the splash scene before the swap.
		mEngine.registerUpdateHandler(new TimerHandler(1.0f,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {

						mEngine.unregisterUpdateHandler(pTimerHandler);

						gettheResources();
						getMainScene();
						bgSprite.detachSelf();
						mEngine.setScene(mScene);
					}
				}));
	}
	/**
	 * 加载进度背景资源
	 */
	private void initSplashResources() {
		// 配置资源路径与
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// 加载进度条背景
		BgTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 2048,
				2048, TextureOptions.BILINEAR);
		// A 2048 by 2048 atlas is needed for the full-screen background image. It is cut as a
		// single 1 by 1 tile and reused by getMainScene.
		baITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(BgTextureAtlas, getActivity(),
						"star_bg_img.jpg", 0, 0, 1, 1);
		BgTextureAtlas.load();
		// 加载发布按钮
		mPublishTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256,
				256, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.createFromResource(
				mPublishTextureAtlas, this.getActivity(),
				R.drawable.star_write_btn, 0, 0);
		mPublishITextureRegion = BitmapTextureAtlasTextureRegionFactory.
				createTiledFromAsset(mPublishTextureAtlas,
						getActivity(),"star_write_btn.png", 0, 0, 1, 1);
		mPublishTextureAtlas.load();
		// 加载个人信息按钮
		mMyMessageTextureAtlas = new BitmapTextureAtlas(getTextureManager(),512,256,
				TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.createTiledFromResource(
				mMyMessageTextureAtlas, this.getActivity(), R.drawable.star_user_btn, 0, 0, 2,1);
		// Two tiles side by side, so the message button can switch between its two looks with
		// setCurrentTileIndex.
		mMyMessageITextureRegion=
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMyMessageTextureAtlas,getActivity(),
						"star_user_btn.png", 0, 0, 2, 1);
		mMyMessageTextureAtlas.load();
	}
	/**
	 * 加载进度条背景
	 */

	private void initSplashScence() {
		// 进度条背景场景建立
		splashScene = new Scene();
		// 背景精灵
		bgSprite = new Sprite(0, 0, baITextureRegion,
				getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		// The background is scaled by density / 3 from its top-left corner. For example, density
		// 3.0 gives 1.0 and density 2.0 gives about 0.67. A density of exactly 2.5 leaves it
		// unscaled.
		if (density != 2.5) {
			bgSprite.setScaleCenter(0, 0);
			bgSprite.setScale(density / 3);

		}
		splashScene.attachChild(bgSprite);
		float x = 10;
		// Places the buttons 10 pixels above the bottom of the visible area. getMainScene uses the
		// same formulas, so the buttons do not jump when the splash scene is replaced.
		float y = CAMERA_HEIGHT - mMyMessageITextureRegion.getHeight()-10;

		myPublishSprite = new Sprite(x, y, mPublishITextureRegion,
				getVertexBufferObjectManager());
		myPublishSprite.setScaleCenter(x, myPublishSprite.getHeight());
		scaleSprite(myPublishSprite);
		splashScene.attachChild(myPublishSprite);

		float x1 = CAMERA_WIDTH - mPublishITextureRegion.getHeight()-10;
		float y1 = CAMERA_HEIGHT - mPublishITextureRegion.getHeight()-10;

		mMyMessageSprite = new TiledSprite(x1, y1, mMyMessageITextureRegion,
				getVertexBufferObjectManager());
		// Scaling about the bottom-right corner keeps that corner fixed when density / 3 shrinks
		// or grows the button.
		mMyMessageSprite.setScaleCenter(mMyMessageSprite.getWidth(), mMyMessageSprite.getHeight());
		scaleSprite(mMyMessageSprite);
		//加载进度条的时候不对 发表者屏幕有数据提示
		mMyMessageSprite.setCurrentTileIndex(0);
		splashScene.attachChild(mMyMessageSprite);
	}

	/**
	 * Must run before the splash scene is built, because it sets density, CAMERA_WIDTH and
	 * CAMERA_HEIGHT. For example, a 1080 by 1920 display with a visible frame from 72 to 1920
	 * gives CAMERA_HEIGHT 1848 and titleRect 72.
	 */
	public EngineOptions getEngineOptions() {
		gen = new Random();
		DisplayMetrics mDisplay = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(mDisplay);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
		.getWindowVisibleDisplayFrame(frame);
		final DisplayMetrics dm = getActivity().getResources()
		.getDisplayMetrics();
		density = dm.density;

		int statusBarHeight = frame.top;
		titleRect = statusBarHeight;
		CAMERA_WIDTH = mDisplay.widthPixels;
		RCAMERA_HEIGHT = mDisplay.heightPixels;
		CAMERA_HEIGHT = frame.bottom-frame.top;
		// 定义摄影机
		camera = new BoundCamera(0, 0, CAMERA_WIDTH,
				CAMERA_HEIGHT);
		// false means not full screen. The orientation is locked to portrait, and
		// FillResolutionPolicy stretches the camera over the whole surface.
		EngineOptions engineOptions = new EngineOptions(false,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				camera);
		return engineOptions;

	}
	/**
	 * Used for buttons. At density 3 the scale is 1.0, and at density 2 it is about 0.67.
	 */
	public void scaleSprite(Sprite Vsprite) {
		Vsprite.setScale(density/3);
	}
	/**
	 * Used for the rising sprites and the overlay face. At density 3 the scale is 1.5, and at
	 * density 2 it is 1.0.
	 */
	public void scaleSprite2(Sprite Vsprite) {
		Vsprite.setScale(density/2);
	}
	/**
	 * 获取纹理资源
	 */
	public void gettheResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// 气泡纹理加载
		mBubbleBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				64, 64, TextureOptions.BILINEAR);
		// One small texture is shared by every particle of the background bubble system.
		mBubbleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBubbleBitmapTextureAtlas, this.getActivity(),
						"bubble5.png", 0, 0);
		mBubbleBitmapTextureAtlas.load();

		// 气泡上的表情纹理
		mBitmapTextureAtlas1 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		// Each face image is loaded into its own atlas and cut into two columns, giving the normal
		// tile and the tapped tile.
		mfaceITextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas1, getActivity(),
						"star_bubble1_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas1.load();

		mBitmapTextureAtlas2 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		mfaceITextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas2, getActivity(),
						"star_bubble2_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas2.load();

		mBitmapTextureAtlas3 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		mfaceITextureRegion3 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas3, getActivity(),
						"star_bubble3_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas3.load();

		mBitmapTextureAtlas4 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		mfaceITextureRegion4 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas4, getActivity(),
						"star_bubble4_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas4.load();

		mBitmapTextureAtlas5 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		mfaceITextureRegion5 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas5, getActivity(),
						"star_bubble5_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas5.load();

		mBitmapTextureAtlas6 = new BitmapTextureAtlas(getTextureManager(),
				512, 256, TextureOptions.BILINEAR);
		mfaceITextureRegion6 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas6, getActivity(),
						"star_bubble6_btn.png", 0, 0, 2, 1);
		mBitmapTextureAtlas6.load();

		// 吹泡泡背景
		mChuiBgTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 2048,
				2048);
		mChuiBgITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mChuiBgTextureAtlas, getActivity(),
						"chui_bg.png", 0, 0, 1, 1);
		mChuiBgTextureAtlas.load();
		// 吹泡泡提示
		mChuiTiShiAtlas = new BitmapTextureAtlas(getTextureManager(), 128,
				256, TextureOptions.BILINEAR);
		mChuiTiShiITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mChuiTiShiAtlas, this.getActivity(),
						"send_img.png", 0, 0);
		mChuiTiShiAtlas.load();
		// 取消按钮
		mCancleAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 256,
				TextureOptions.BILINEAR);
		mCancelITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCancleAtlas, this.getActivity(),
						"star_cancel_btn.png", 0, 0, 1, 1);
		mCancleAtlas.load();
	}

	/**
	 * 加载主界面
	 *
	 * @return 主界面场景
	 */
	public Scene getMainScene() {
		// 显示帧率
		mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();

		// 设置背景
		AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(
				0f, 0f, 0f, 10.0f);

		Sprite bgSprite = new Sprite(0, 0, baITextureRegion ,
				getVertexBufferObjectManager());

		if (density != 2.5) {
			bgSprite.setScaleCenter(0, 0);
			bgSprite.setScale(density / 3);

		}
		// A parallax factor of 0 keeps the background still, even though the auto-parallax speed
		// is 10.
		autoParallaxBackground
				.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0f,
						bgSprite));
		mScene.setBackground(autoParallaxBackground);

		// 气泡粒子系统
		SpriteParticleSystem mBubbleParticleSystem = new SpriteParticleSystem(
				new RectangleParticleEmitter(CAMERA_WIDTH / 2, CAMERA_HEIGHT,
						CAMERA_WIDTH, 0), Constants.minRate, Constants.maxRate,
						Constants.maxParticles, mBubbleTextureRegion,
						getVertexBufferObjectManager());

		// 融合模式
		mBubbleParticleSystem
		.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE));
		// 初速度大小X轴，Y轴
		mBubbleParticleSystem
		.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
				Constants.ParticleMinVx, Constants.ParticleMaxVx,
				Constants.ParticleMinVy, Constants.ParticleMaxVy));
		// 设置存在时间
		mBubbleParticleSystem
		.addParticleInitializer(new ExpireParticleInitializer<Sprite>(
				Constants.ParticleMinTime, CAMERA_HEIGHT
				/ Constants.ParticleMaxVx));
		// 设置粒子大小
		mBubbleParticleSystem
		.addParticleModifier(new ScaleParticleModifier<Sprite>(
				Constants.ParticleScaleStratTime,
				Constants.ParticleScaleEndTime,
				Constants.ParticleScaleMin,
				Constants.ParticleScaleMax));

		// The emitter is centred on the bottom edge, spans the full screen width and has zero
		// height, so particles start along the bottom. GL_SRC_ALPHA with GL_ONE blends additively,
		// so overlapping bubbles brighten. The longest lifetime is CAMERA_HEIGHT divided by
		// ParticleMaxVx.
		mScene.attachChild(mBubbleParticleSystem);

		float x =  0;
		float y =  0;
		mfaceITextureRegion1.setCurrentTileIndex(0);
		// For example, with CAMERA_WIDTH 1080 and a face tile 256 wide, leftWorld is -768 and
		// rightWorld is 1846. Sprites can therefore drift well off screen before the side walls
		// stop them.
		leftWorld = x - mfaceITextureRegion1.getWidth()*3;
		rightWorld = CAMERA_WIDTH -2 + mfaceITextureRegion1.getWidth()*3;

		// 设置物理世界
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		// 设置四面墙
		VertexBufferObjectManager vertexBufferObjectManager = getVertexBufferObjectManager();

		// The ground lies one full screen height below the bottom, leaving room for sprites
		// spawned just below the screen. The roof sits two face heights above the top. The side
		// walls cover only y 0 to CAMERA_HEIGHT.
		final Rectangle ground = new Rectangle(x, CAMERA_HEIGHT * 2 -2 , CAMERA_WIDTH, 2,
				vertexBufferObjectManager);
		final Rectangle roof = new Rectangle(x, y - mfaceITextureRegion1.getHeight()*2, CAMERA_WIDTH, 2,
				vertexBufferObjectManager);
		final Rectangle left = new Rectangle(leftWorld, y, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);
		final Rectangle right = new Rectangle(rightWorld, y, 2, CAMERA_HEIGHT,
				vertexBufferObjectManager);


		// 创建物体
		PhysicsFactory.createBoxBody(mPhysicsWorld,
				ground, BodyType.StaticBody, wallFixtureDef);

		PhysicsFactory.createBoxBody(mPhysicsWorld, roof,
				BodyType.StaticBody, wallFixtureDef);
		PhysicsFactory.createBoxBody(mPhysicsWorld, left,
				BodyType.StaticBody, wallFixtureDef);
		PhysicsFactory.createBoxBody(mPhysicsWorld,
				right, BodyType.StaticBody, wallFixtureDef);

		// 增加四面墙到场景
		mScene.attachChild(ground);
		mScene.attachChild(roof);
		mScene.attachChild(left);
		mScene.attachChild(right);
		// 初始加载六个星唯图片

		mRegionList = new ArrayList<TiledTextureRegion>(7);
		mRegionList.add(mfaceITextureRegion1);
		mRegionList.add(mfaceITextureRegion2);
		mRegionList.add(mfaceITextureRegion3);
		mRegionList.add(mfaceITextureRegion4);
		mRegionList.add(mfaceITextureRegion5);
		mRegionList.add(mfaceITextureRegion6);
		getStarItid();
		// The world was created with earth gravity pointing down the screen. addFace replaces that
		// gravity on every spawn.
		mScene.registerUpdateHandler(mPhysicsWorld);

		float x2 = 10;
		float y2 = CAMERA_HEIGHT - mMyMessageITextureRegion.getHeight()-10;

		/**
		 * 星语说发布
		 */
		myPublishSprite = new Sprite(x2, y2, mPublishITextureRegion,
				getVertexBufferObjectManager()){
			/*
			 * 抬起时进入发布
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Only the release acts, and only when the world is not static. Returning true for
				// every action keeps the events on this button.
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						break;
					case TouchEvent.ACTION_MOVE:

						break;
					case TouchEvent.ACTION_UP:
						if(WorldStatic){
						}else {
							onClickPublish();
						}
						break;
					default:
						break;
				}
				return true;
			}
		};
		myPublishSprite.setScaleCenter(x2, myPublishSprite.getHeight());
		scaleSprite(myPublishSprite);
		// A static circle body lets the rising sprites bounce off the button. The body is stored
		// as user data so it can be found from the sprite.
		final Body body1 = PhysicsFactory.createCircleBody(mPhysicsWorld, myPublishSprite,
				BodyType.StaticBody, wallFixtureDef);

		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				myPublishSprite, body1, false, false));
		myPublishSprite.setUserData(body1);
		mScene.attachChild(myPublishSprite);

		// With binding on ACTION_DOWN, the move and up events go to the area that received the
		// down event, even if the finger slides off it.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		mScene.registerTouchArea(myPublishSprite);

		float x3 = CAMERA_WIDTH - mPublishITextureRegion.getHeight()-10;
		float y3 = CAMERA_HEIGHT - mPublishITextureRegion.getHeight()-10;
		/**
		 * 我的面板
		 */
		mMyMessageSprite = new TiledSprite(x3, y3, mMyMessageITextureRegion,
				getVertexBufferObjectManager()) {
			/*
			 * 抬起时进入个人中心
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						break;
					case TouchEvent.ACTION_MOVE:

						break;
					case TouchEvent.ACTION_UP:
						if (WorldStatic) {
						} else {
							onClickPersonCenter();
						}
						break;
					default:
						break;
				}
				return true;
			}
		};
		mMyMessageSprite.setScaleCenter(mMyMessageSprite.getWidth(), mMyMessageSprite.getHeight());
		scaleSprite(mMyMessageSprite);
		// Shows the second tile when dynamicnum is positive.
		if (dynamicnum > 0) {
			mMyMessageSprite.setCurrentTileIndex(1);
		}else {
			mMyMessageSprite.setCurrentTileIndex(0);
		}

		final Body body2 = PhysicsFactory.createCircleBody(mPhysicsWorld,
				mMyMessageSprite, BodyType.StaticBody, wallFixtureDef);

		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				mMyMessageSprite, body2, false, false));
		mMyMessageSprite.setUserData(body2);
		mScene.attachChild(mMyMessageSprite);

		mScene.registerTouchArea(mMyMessageSprite);
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		// Must come after mMyMessageSprite is created, because the box position subtracts the
		// button's scaled height.
		onLoadBox();
		return mScene;
	}
	/**
	 * Spawns at most eight sprites: 20 entries give 8, 5 entries give 5, and an empty list gives
	 * none. Each sprite that leaves the top spawns one replacement, so the number of sprites on
	 * screen stays at this initial count.
	 */
	public void loadStar() {
		if (mStarItidList.size() > 0 && mStarItidList.size() >= 8) {
			addFace(8);
		}else if (mStarItidList.size() > 0 && mStarItidList.size() <= 8) {
			addFace(mStarItidList.size());
		}
	}

	/**
	 * 加载盒子和气泡
	 */
	TiledTextureRegion mBoxBubbleTextureRegion;
	TiledTextureRegion mBoxTextureRegion;
	/**
	 * 加载盒子和气泡Atlas
	 */
	BitmapTextureAtlas mBoxBubbleBitmapTextureAtlas;
	BitmapTextureAtlas mBoxBitmapTextureAtlas;
	/**
	 * Places a box and a pulsing bubble on top of it, just above the message button at the bottom
	 * right. It needs mPhysicsWorld, mScene and mMyMessageSprite from getMainScene.
	 */
	public void onLoadBox() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		mBoxBubbleBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		mBoxBubbleTextureRegion =
				BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBoxBubbleBitmapTextureAtlas,getActivity(),
						"box_bubble_img.png", 0, 0, 1, 1);
		mBoxBubbleBitmapTextureAtlas.load();
		mBoxBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		mBoxTextureRegion =
				BitmapTextureAtlasTextureRegionFactory.
						createTiledFromAsset(mBoxBitmapTextureAtlas,	getActivity(), "box_img.png", 0, 0, 1, 1);
		mBoxBitmapTextureAtlas.load();
		float scal = density /2;
		float xx = (mBoxBubbleTextureRegion.getWidth()/2)*scal;
		float xx_ = mBoxBubbleTextureRegion.getWidth()/2;
		float jianxi = 12.5f*(density/2);

		// The sprite scales about its centre, so its scaled right edge lands at CAMERA_WIDTH minus
		// jianxi. For example, with density 3 and a region 200 wide, scal is 1.5, xx is 150, xx_
		// is 100 and jianxi is 18.75, giving box_x 811.25; the scaled right edge is 911.25 + 150 =
		// 1061.25.
		float box_x = (CAMERA_WIDTH
				- xx
				- xx_)-jianxi;

		// 设置盒子的图像 setScale(density/2)
		float yy = (CAMERA_HEIGHT- mBoxBubbleTextureRegion.getHeight()*1.1f/2*scal - mBoxBubbleTextureRegion.getHeight()/2)-
				mMyMessageSprite.getHeightScaled() - jianxi;

		// yy uses 1.1 times the scaled half-height because the pulse below grows the bubble to 1.1
		// of its scale. Even at full pulse, the bubble's bottom stays jianxi above the message
		// button's scaled height.
		final Sprite mBoxSprite = new Sprite(box_x,yy, mBoxTextureRegion,
				getVertexBufferObjectManager());
		mBoxSprite.setScaleCenter(mBoxSprite.getWidth()/2, mBoxSprite.getHeight()/2);
		mBoxSprite.setScale(density/2);
		// The box and the bubble share a position. The box is attached first, so the bubble is
		// drawn over it.
		final Sprite mBoxBubbleSprite = new Sprite(box_x, yy, mBoxBubbleTextureRegion,
				getVertexBufferObjectManager()) {
			/*
			 * 抬起时以气泡中心回调盒子点击
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				float to_X = getX() + (getWidthScaled() / 2);
				float to_Y = getY() + (getHeightScaled() / 2);

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					break;
				case TouchEvent.ACTION_MOVE:
					break;
				case TouchEvent.ACTION_UP:
					// Unlike the buttons and the rising sprites, the box reports its release
					// without checking WorldStatic.
					onBoxClick(to_X, to_Y);
					return true;
				default:
					break;
				}
				return true;
			}

		};
		mBoxBubbleSprite.setScaleCenter(mBoxBubbleSprite.getWidth()/2, mBoxBubbleSprite.getHeight()/2);
		mBoxBubbleSprite.setScale(density/2);


		// The body is static, so the pulse below never moves it; rising sprites bounce off it.
		final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
				mBoxBubbleSprite, BodyType.StaticBody, objectFixtureDef);

		// 增加效果
		float scaT = 1.0f*scal;
		// Loops forever (-1). Over one second x grows to 1.1 times scaT while y shrinks to 0.95
		// times scaT, then both return. At density 3, x goes from 1.5 to 1.65 and y from 1.5 to
		// 1.425.
		mBoxBubbleSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f, scaT, scaT*1.1f, scaT, (scaT*0.95f)),
				new ScaleModifier(1f, scaT*1.1f,scaT, scaT*0.95f,scaT)), -1));

		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				mBoxBubbleSprite, body, false, false));
		mScene.registerTouchArea(mBoxBubbleSprite);
		mScene.attachChild(mBoxSprite);
		mScene.attachChild(mBoxBubbleSprite);

	}

	// 加载星语口水
	private void addFace(int num) {
		for (int i = 0; i < num; i++) {
			VstarCount ++;
			// Asks for more entries only when the count is exactly two short of the list size. For
			// example, with 10 entries it fires when VstarCount reaches 8, and it fires once per
			// list size.
			if (mStarItidList.size() == VstarCount + 2) {
				getStarItid();
			}
			// Wraps to the start, so entries repeat when no new data has arrived.
			if( Vtag >= mStarItidList.size()) Vtag = 0;
			dataMap = mStarItidList.get(Vtag);

			int RegionVum;
			// Without a cover image, an empty or "jdxp" author gives region 4; any other author
			// alternates 0 and 1 by count parity. With a cover image the same rule gives 5, or 2
			// and 3. An empty author short-circuits before equals is called on it.
			if(TextUtils.isEmpty((String)dataMap.get("coverImg" ))){
				if(TextUtils.isEmpty((String)dataMap.get("author" )) || dataMap.get("author").equals("jdxp")){
					RegionVum = 4;
				}else {
					if( VstarCount % 2 == 0){
						RegionVum = 0;
					}else {
						RegionVum = 1;
					}
				}
			}else {
				if(TextUtils.isEmpty((String)dataMap.get("author" )) || dataMap.get("author").equals("jdxp")){
					RegionVum = 5;
				}else {
					if( VstarCount % 2 == 0){
						RegionVum = 2;
					}else {
						RegionVum = 3;
					}
				}
			}
			float x;
			// Even counts start just right of the publish button, and odd counts start just left
			// of the message button, 1.1 tile widths away. Both start a third of a tile height
			// below the bottom edge.
			if( VstarCount % 2 == 0){
				x = myPublishSprite.getX()+mRegionList.get(RegionVum).getWidth(0)*1.1f;
			}else {
				x = mMyMessageSprite.getX()-mRegionList.get(RegionVum).getWidth(0)*1.1f;
			}
			float y = CAMERA_HEIGHT + mRegionList.get(RegionVum).getHeight(0)/3;
			mRegionList.get(RegionVum).setCurrentTileIndex(0);
			StarMessSprite = new TiledSprite(x, y, mRegionList.get(RegionVum),
					getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(
						org.andengine.input.touch.TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {

					float to_X = getX() + (getWidthScaled() / 2);
					float to_Y = getY() + (getHeightScaled() / 2);
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
						if(!WorldStatic){
							// Switches the sprite to its tapped tile before the subclass is
							// notified.
							this.setCurrentTileIndex(1);
							getStarMess(getTagString(),to_X,to_Y);
						}
					}

					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}

			};
			// Vtag moves on only here, after the region choice and the tag have both used the same
			// entry.
			StarMessSprite.setTagString((String) mStarItidList.get(Vtag++).get("contentId"));

			scaleSprite2(StarMessSprite);
			// 设置刚体
			final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
					StarMessSprite, BodyType.DynamicBody,
					objectFixtureDef);
			// 设置刚体支配位置
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
					StarMessSprite, body, true, false));
			StarMessSprite.setUserData(body);

			float vx;
			if( VstarCount % 2 == 0){
				vx = -1.0f;
			}else {
				vx = 1.0f;
			}
			float vy =  -Constants.ObjectVjiaY;
			// 设置物体速度重力加速度
			final Vector2 velocity = Vector2Pool.obtain(vx > 0 ? 0.15f : -0.15f, -0.15f);
			body.setLinearVelocity(vx, -2.5f);
			Vector2Pool.recycle(velocity);
		  mPhysicsWorld.setGravity(velocity);

			// Every spawned sprite becomes a touch area. DeleteBody unregisters it again when the
			// sprite is removed.
			mScene.registerTouchArea(StarMessSprite);
			mScene.setTouchAreaBindingOnActionDownEnabled(true);
			mScene.attachChild(StarMessSprite);
			StarMessSprite.registerUpdateHandler(new UpdatePhsic(
					StarMessSprite,vx, vy));
		}
	}

	/**
	 * Removes one sprite's body, connector and touch area, then spawns a replacement. The body and
	 * connector are looked up when the object is built, not when it runs.
	 */
	private class DeleteBody implements Runnable{
		private TiledSprite animatedSprite;
		private Body body;
		private PhysicsConnector physicsConnector;

		public DeleteBody(TiledSprite animatedSprite){
			this.animatedSprite = animatedSprite;
			body = (Body) animatedSprite.getUserData();
			physicsConnector = mPhysicsWorld.getPhysicsConnectorManager()
					.findPhysicsConnectorByShape(
							animatedSprite);
		}
		@Override
		public void run() {
			// The removal and the replacement spawn happen only if a connector was found for the
			// sprite at construction time.
			if (physicsConnector != null) {
				mPhysicsWorld.unregisterPhysicsConnector(physicsConnector);
				body.setActive(false);
				mPhysicsWorld.destroyBody(body);
				mScene.detachChild(animatedSprite);
				mScene.unregisterTouchArea(animatedSprite);
				addFace(1);
			}
		}
	}
	/**
	 * Runs every frame for one sprite, steering it back toward the screen and scheduling its
	 * removal.
	 */
	private class UpdatePhsic implements IUpdateHandler{
		TiledSprite animatedSprite;
		Body body;
		private float vx;
		private float vy;
		public UpdatePhsic(TiledSprite animatedSprite, float vx, float vy){
			this.animatedSprite = animatedSprite;
			this.vx = vx;
			this.vy = vy;

			body = (Body) animatedSprite.getUserData();
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {

			// A sprite past leftWorld, or fully off the left edge, gets velocity (5, -3), moving
			// right and up. For example, with width 256 at x -300 the right edge is -44, so it is
			// pushed back; the next branch mirrors this on the right.
			if (animatedSprite.getX() < leftWorld || animatedSprite.getX() + animatedSprite.getWidth() < 0) {
				body.setLinearVelocity(5.0f,-3.0f);
			}else if (animatedSprite.getX() + animatedSprite.getWidth() > rightWorld || animatedSprite.getX() > CAMERA_WIDTH) {
				body.setLinearVelocity(-5.0f,-3.0f);
			}
			// 飘出屏幕顶部后移除
			if (animatedSprite.getY() <  0 - animatedSprite.getHeight()) {
				// Removal is queued for the next update instead of happening inside this sprite's
				// own update handler, which would otherwise detach the sprite while the scene is
				// updating it.
				mEngine.runOnUpdateThread(new DeleteBody(animatedSprite));
			}
		}

		@Override
		public void reset() {
		}
	}
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		Lg.e("Xingyoushuo---onResumeGame-----");

	}
	@Override
	public  synchronized void onPauseGame() {
		super.onPauseGame();
		if (null != mThread)
			mThread.pause();
	}

	/**
	 * Attached to the overlay face. Once the face rises above y 0, it posts the teardown of all
	 * four overlay sprites and unfreezes the world.
	 */
	private class ChuiIupdate implements IUpdateHandler {

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The fly-away move in handleMessage ends at -50, so this fires before that move
			// finishes.
			if (mChuiSprite.getY() < 0) {
				mScene.postRunnable(new Runnable() {
					public void run() {
						mChuiSprite.detachSelf();
						mChuiTiShiSprite.detachSelf();
						mChuiBgSprite.detachSelf();
						mCancelSprite.detachSelf();
						setWorldUnStatic();
					}
				});
			}

		}

		@Override
		public void reset() {

		}

	}
	/**
	 * 加载吹泡泡页面
	 */
	private void LoadChuiQiPao(boolean bl) {
		// Re-arms handleMessage for this overlay.
		PublishFlag = true;
		if (!WorldStatic) {
			WorldStatic = true;
			mScene.registerUpdateHandler(mPhysicsWorld);
			mScene.unregisterTouchArea(mMyMessageSprite);
			mScene.unregisterTouchArea(myPublishSprite);
		}

		gen.nextInt(5);
		int VumRegion = 0;
		// bl selects face region 2; otherwise region 0 is used.
		if(bl)  VumRegion = 2;
		mChuiBgSprite = new Sprite(0, 0, mChuiBgITextureRegion,
				getVertexBufferObjectManager());
		// The hint is centred horizontally with its top 1.3 hint heights above the bottom. The
		// face sits above the hint, offset by its height times density / 2.
		mChuiTiShiSprite = new Sprite(CAMERA_WIDTH / 2
				- mChuiTiShiITextureRegion.getWidth() / 2,
				CAMERA_HEIGHT - mChuiTiShiITextureRegion.getHeight() * 1.3f,
				mChuiTiShiITextureRegion, getVertexBufferObjectManager());
		mChuiSprite = new Sprite(CAMERA_WIDTH / 2
				- mRegionList.get(VumRegion).getWidth() / 2, mChuiTiShiSprite.getY()-mRegionList.get(VumRegion).getHeight()*(density/2),
				mRegionList.get(VumRegion), getVertexBufferObjectManager());
		// The cancel button sits in the bottom-right corner, and its release closes the overlay.
		mCancelSprite = new Sprite(CAMERA_WIDTH - mCancelITextureRegion.getWidth(),
				CAMERA_HEIGHT - mCancelITextureRegion.getHeight(), mCancelITextureRegion,
				getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
										 float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					DeletePublicSence();
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		scaleSprite(mCancelSprite);
		scaleSprite2(mChuiSprite);


		mChuiTiShiSprite.setScale(density/2);
		// The attach order sets the draw order: the full-screen background hides the sprites
		// behind it, and the hint, face and cancel button are drawn on top.
		mScene.attachChild(mChuiBgSprite);
		mScene.attachChild(mChuiTiShiSprite);
		mScene.attachChild(mChuiSprite);
		mScene.attachChild(mCancelSprite);
		mScene.registerTouchArea(mCancelSprite);
		mChuiSprite.registerUpdateHandler(new ChuiIupdate());

	}

	/**
	 * Stops the microphone and removes the overlay on cancel. The removal is posted so that it
	 * runs on the update thread rather than inside touch handling.
	 */
	public void DeletePublicSence(){
		mThread.pause();
		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				mScene.unregisterTouchArea(mCancelSprite);
				mChuiSprite.detachSelf();
				mChuiTiShiSprite.detachSelf();
				mChuiBgSprite.detachSelf();
				mCancelSprite.detachSelf();
				// Restores the physics stepping and button touch areas that setWorldStatic removed
				// when the overlay opened.
				setWorldUnStatic();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}


	@Override
	protected int getLayoutID() {
		// The layout must contain the view whose ID getRenderSurfaceViewID returns.
		return R.layout.fragment_xingyoushuo;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.XingyoushuoSurfaceView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 values above 30 act: 31 triggers and 30 does not. PublishFlag makes this
		// happen once. The cancel button is hidden and made untouchable, and the face moves to y
		// -50 over five seconds while shrinking to 0.3. ChuiIupdate then tears the overlay down.
		if(msg.arg1 > 30){
			if (PublishFlag) {
				PublishFlag = false;
				mThread.pause();
				mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						mScene.unregisterTouchArea(mCancelSprite);
						mCancelSprite.setAlpha(0.0f);
						mChuiSprite
								.registerEntityModifier(new ParallelEntityModifier(
										new MoveModifier(5, mChuiSprite.getX(),
												mChuiSprite.getX(),
												mChuiSprite.getY(), -50f),
										new ScaleModifier(5, density/2, 0.3f)));
					}
				});
				// Called at once, without waiting for the posted animation to run.
				PublishStar();
			}
		}
		return false;
	}


}
