/*
 * Fragment side of the animated star scene. It reacts to scene callbacks by opening a SlideLayer
 * holding a publish or my-messages fragment, showing a content or box popup at a touch point, or
 * paging the content list. Each callback is moved onto the UI thread, and the scene is frozen
 * while an overlay shows. Publishing runs as a chain. The publish fragment gets the handler, and a
 * message with arg1 1 stores its params. PublishStar then uploads those params on a worker thread,
 * and the result comes back as arg1 2 or 3. The static CanPublish, hasImg and message fields are
 * reset when the layer opens and read when it closes.
 */
package com.eltavo.constellations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.DialogBoxView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.ui.secondary.DialogXingyoushuo;
import com.eltavo.constellations.ui.secondary.StarMymessList_fragment;
import com.eltavo.constellations.ui.secondary.StarPublish_fragment;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.SlideLayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.scene.Scene;
import org.andengine.util.progress.IProgressListener;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 显示星友说的动画场景
 */
@SuppressLint("NewApi")
public class Fragment_Xingyoushuo extends XingYouShuo {

	/**
	 * Reset to false each time the centre layer opens; if it is true when the layer closes,
	 * setLoadingPublish runs with hasImg.
	 */
	public static boolean CanPublish;// 能够发布
	/**
	 * Guards the one-time layer setup in onViewCreated, so a recreated view on the same instance
	 * does not repeat it.
	 */
	boolean flag;// 标志符
	public static boolean hasImg;// 是否有图片
	public static String message;

	// 组件
	LinearLayout backImge;
	DialogBoxView mBoxView;
	FragmentActivity context;
	private View view;
	SharedPreferencesDao mDao;

	private SlideLayer centerLayer;// 中间页面

	/**
	 * The "dynamic" value is stored in the arguments Bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static Fragment_Xingyoushuo getInstance(int dynamic) {
		Fragment_Xingyoushuo f = new Fragment_Xingyoushuo();

		// Supply index input as an argument.
		Bundle bundle = new Bundle();
		bundle.putInt("dynamic", dynamic);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Precondition: the host activity must be a FragmentActivity, or this cast throws; the
		// fragment transactions below use it.
		this.context = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so it is bound to the main looper and runs
		// SendPublish's results on the UI thread.
		handler = new Handler() {//主线程的handler
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Case 1 stores the publish params that PublishStar later reads; cases 2 and 3
				// show a toast only while the fragment is still attached.
				switch (msg.arg1) {
				case 1:
					// 获取图片，获取表白内容
					params = (HashMap<String, String>) msg.obj;
					break;
				case 2:
					// 发表成功
					if (getActivity() != null)
						TipUtil.ShowText(getActivity(), "发表成功");
					break;
				case 3:
					// 发表 失败，提示发布失败
					if (getActivity() != null)
						TipUtil.ShowText(getActivity(), "发表失败");
					break;
				}
			}
		};
		// Uses the context set in onAttach, which the framework calls before onCreate.
		mDao = new SharedPreferencesDao(context, "user_sp", 0);
	}

	/**
	 * The callers treat an empty userId as not logged in.
	 */
	private String getUSERID() {
		SharedPreferencesDao sp1 = new SharedPreferencesDao(getActivity(),
				"user_sp", 0);
		String userid = sp1.getMess("userId");
		return userid;
	}

	@Override
	public void onViewCreated(View mview, Bundle savedInstanceState) {
		super.onViewCreated(mview, savedInstanceState);
		backImge = (LinearLayout) getView().findViewById(R.id.XingyoushuoBack);
		backImge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Home.menu.showMenu();
			}
		});
		if (!flag) {// 添加操作，先把创建页面占位组件添加
			flag = true;
			centerLayer = (SlideLayer) getView().findViewById(
					R.id.starCenterlayer);
			centerLayer.setOnInteractListener(mOnInteractListener);
			// The placeholder is inflated without a parent; the click handlers add it to
			// centerLayer only when the layer is closed and has no children.
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_placeholder, null);
		}
	}

	/** 监听中间页面开闭状态 */
	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {
		@Override
		public void onOpen() {
			// Opening the layer clears any earlier publish state, so only what the publish
			// fragment sets before closing counts.
			CanPublish = false;
			hasImg = false;
			message = "";
			setWorldStatic();
			Home.menu.setTouchModeAbove(2);
		}

		@Override
		public void onClose() {

		}

		@Override
		public void onOpened() {

		}

		@Override
		public void onClosed() {
			// Reverses what onOpen did: it unfreezes the scene, restores touch mode 1, and starts
			// the loading publish only if CanPublish was set while the layer was open.
			setWorldUnStatic();
			Home.menu.setTouchModeAbove(1);
			if (CanPublish) {
				setLoadingPublish(hasImg);
			}
		}
	};

	@Override
	public void onClickPublish() {
		// 写表白操作
		Log.e(TAG, "onClickPublish");
		// Views and fragment transactions must be touched on the UI thread, so the scene callback
		// is posted there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!"".equals(getUSERID())) {
					if (centerLayer.isOpened() == false
							&& centerLayer.getChildCount() == 0)
						centerLayer.addView(view);
					// The publish fragment receives the handler, whose arg1 1 case hands its
					// params back here for PublishStar.
					context.getSupportFragmentManager()
							.beginTransaction()
							.replace(
									R.id.starCenterlayer,
									new StarPublish_fragment(centerLayer,
											handler), "StarPublish_fragment")
							.commit();
					centerLayer.openLayer(true);
				} else {
					if (centerLayer.isOpened() == false
							&& centerLayer.getChildCount() == 0)
						centerLayer.addView(view);
					// Without a user id the layer is not opened; only the login dialog is shown.
					TipUtil.showLoginDialog(getActivity());
				}
			}
		});
	}

	@Override
	public void onClickPersonCenter() {
		Log.e(TAG, "onClickPersonCenter");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 跟个人有关的操作（表 白）
				if (!"".equals(getUSERID())) {
					if (centerLayer.isOpened() == false
							&& centerLayer.getChildCount() == 0)
						centerLayer.addView(view);
					// 跳转到已发布表白list
					mMyMessageSprite.setCurrentTileIndex(0);
					// The "publish" argument is passed to the list fragment as given.
					Fragment f = new StarMymessList_fragment(centerLayer,"publish");
					context.getSupportFragmentManager().beginTransaction()
							.replace(R.id.starCenterlayer, f).commit();
					centerLayer.openLayer(true);
				} else {
					if (centerLayer.isOpened() == false
							&& centerLayer.getChildCount() == 0)
						centerLayer.addView(view);
					TipUtil.showLoginDialog(getActivity());
				}
			}
		});
	}

	@Override
	public void getStarMess(final String itid, final float spriteX, final float spriteY) {
		Log.e(TAG, "contentId:" + itid);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 获得星云说表白内容
				if (itid != null && !"".equals(itid) && starLoaded == true) {
					mDialogXingyoushuo = new DialogXingyoushuo(centerLayer,
							getActivity(), backImge, CAMERA_HEIGHT, titleRect,
							itid);
					mDialogXingyoushuo.show(spriteX, spriteY);
					// The scene stays frozen while the dialog is up; the dismiss listener below
					// unfreezes it.
					setWorldStatic();
					mDialogXingyoushuo.pop
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									setWorldUnStatic();
								}
							});
				} else
					TipUtil.ShowText(getActivity(), "网络不给力....");
			}
		});
	}

	DialogXingyoushuo mDialogXingyoushuo;
	HashMap<String, String> params;
	private Handler handler;// 主线程的handler
	boolean starLoaded = true;

	@Override
	public void getStarItid() {
		// 在主线程请求星友说列表
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getItidListMethod();
			}
		});
	}

	Map<String, String> contentMap = null;

	/**
	 * 请求星友说列表
	 */
	private void getItidListMethod() {
		if (getActivity() == null)
			return;
		Lg.e("-----------请求星友说列表--------");
		HashMap<String, String> params = new HashMap<String, String>();

		// The first fetch, when VclickItidCount is 0, asks for page 1; later fetches ask for page
		// index. Each page holds 50 rows of public content.
		if (VclickItidCount == 0) {
			params.put("page", 1 + "");
			params.put("rows", 50 + "");
		} else {
			params.put("page", index + "");
			params.put("rows", 50 + "");
		}
		params.put("isPrivate", 0 + "");
		new RequestDataTask(getActivity(),
				"http://api.example/v1/contentServer/getContentList?categoryId=105", params,
				false) {
			@Override
			public void onPostReturn(String result) {
				Lg.e("请求成功-----:" + (result != null));
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					JsonFactory factory = new JsonFactory();
					ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
					Map<String, String> isNiceMaps = new HashMap<String, String>();
					try {
						Map<String, Object> maps1 = mapper.readValue(result,
								Map.class);
						// A missing "msg" key or a pagesize that is not an Integer throws here and
						// is caught below as a network toast.
						if (maps1.get("msg").equals("success")) {
							pagesize = (Integer) maps1.get("pagesize");
							// index counts successful pages. Starting from 0, the first success
							// makes it 1, and that page replaces the list and resets Vtag; later
							// pages are appended.
							index++;
							maps = (ArrayList<Map<String, Object>>) maps1
									.get("rows");
							/**
							 * 获取服务器信息list
							 */
							if (maps != null && maps.size() > 0) {
								// The list is cleared only when the page actually has rows, so an
								// empty first page keeps the old items.
								if (index == 1) {
									mStarItidList.clear();
									Vtag = 0;
									mStarItidList.addAll(maps);
								} else if (index != 1) {
									// 这里不做清除动作，增加列表数据
									mStarItidList.addAll(maps);
								}
							}
							// Runs after every successful response, even when the page had no
							// rows.
							loadStar();
						}
					} catch (Exception e) {
						TipUtil.ShowText(context, "网络不给力...");
						Lg.e("" + e);
					}

				} else {
					TipUtil.ShowText(context, "网络不给力...");
				}
			};
		};
	}

	/**
	 * Does nothing until a handler message with arg1 1 has stored params.
	 */
	@Override
	public void PublishStar() {
		// 调用发表接口
		if (params != null)
			SendPublish(params);
	}

	/**
	 * 发表表白内容。
	 * 
	 * @param params 发表参数
	 */
	private void SendPublish(final HashMap<String, String> params) {
		// Network I/O is not allowed on the main thread, so the upload runs on its own thread and
		// reports back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = Fragment_Xingyoushuo.uploadPhoto(
						"http://api.example/v1/contentServer/addContent", params.get("cutPicPath"),
						getUSERID(), params.get("mEditText"),
						params.get("permission"));
				// Success is detected by a substring match on the response body, not by parsing
				// it.
				if (HttpUtils.inToStr(in).contains("success")) {
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}

	/**
	 * Sends a multipart POST with the fixed categoryId "105", the author id, the text, the
	 * isPrivate permission and, when path is non-empty, the image file. It returns the response
	 * body stream on HTTP 200, and the caller must read and close it. For any other status, or on
	 * an I/O or protocol error, it returns null.
	 */
	public static InputStream uploadPhoto(String url, String path,
			String userid, String content, String permission) {
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			File imgPath = new File(path);// 图片路径
			StringBody categoryIdBody = new StringBody("105",
					Charset.forName("utf-8"));
			StringBody useridBody = new StringBody(userid,
					Charset.forName("utf-8"));
			StringBody contentBody = new StringBody(content,
					Charset.forName("utf-8"));
			StringBody permissionBody = new StringBody(permission,
					Charset.forName("utf-8"));
			multipartEntity.addPart("categoryId", categoryIdBody);
			multipartEntity.addPart("authorId", useridBody);
			multipartEntity.addPart("content", contentBody);
			// An empty path means a text-only post, so no image part is added.
			if (!path.equals("")) {
				FileBody fileBody = new FileBody(imgPath, "image/*", "utf-8");
				multipartEntity.addPart("image", fileBody);
			}

			multipartEntity.addPart("isPrivate", permissionBody);

			HttpPost post = new HttpPost(url);
			post.setEntity(multipartEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				return is;
			} else
				Log.e("tag", "response.code != 200");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCreateResourcesAsync(IProgressListener pProgressListener) throws Exception {

	}

	@Override
	public Scene onCreateSceneAsync(IProgressListener pProgressListener) throws Exception {
		return null;
	}

	@Override
	public void onBoxClick(final float touchX, final float touchY) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the box popup at the touch point and freezes the scene until the popup is
				// dismissed.
				mBoxView = new DialogBoxView(centerLayer, getActivity(),
						backImge, CAMERA_HEIGHT);
				mBoxView.show(touchX, touchY);
				setWorldStatic();
				mBoxView.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setWorldUnStatic();
					}
				});
			}
		});
	}

}
