/*
 * Shows the user-center news panel, whose reminder, join and collection entries each load a list
 * fragment into the layer container and open the slide layer. The reminder badge mirrors the
 * shared Constants.RemindNum. It shows the cached value at view creation, then a server count
 * request updates it, and that request runs again whenever the layer starts closing. setSlideLayer
 * must run before onCreateView, or the interact listener is never added and every click does
 * nothing. Closing the layer removes the last list fragment and turns Home.menu sliding back on.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.StarMymessList_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.SlideLayer;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_usercenter2_news extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach. It is the context for the preference store and for each count request.
	 */
	FragmentActivity context;
	View contentView;
	
	SlideLayer slideLayer;
	FragmentManager fragmentManager;
	Fragment listFragment;
	TextView tv_remindNum;
	/**
	 * Read from the "user_sp" preferences when attached and sent with every count request.
	 */
	String userId;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context=(FragmentActivity)activity;
		SharedPreferencesDao sp = new SharedPreferencesDao(context, "user_sp",
				Activity.MODE_PRIVATE);
		userId=sp.getMess("userId");
		// This is the host activity's manager, not the child manager, so list fragments live in
		// the activity's layerContainer.
		fragmentManager=context.getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(
				R.layout.login_usercenter_content_news, container, false);
		initView();

		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.remind_ll).setOnClickListener(this);
		contentView.findViewById(R.id.join_ll).setOnClickListener(this);
		contentView.findViewById(R.id.collection_ll).setOnClickListener(this);
	
		tv_remindNum=(TextView)contentView.findViewById(R.id.remindNum);
		// The cached count shows first, so the badge appears before any network reply; for example
		// 3 shows "3", while zero or less hides the badge with GONE.
		if (Constants.RemindNum>0){
			tv_remindNum.setVisibility(View.VISIBLE);
			tv_remindNum.setText(""+Constants.RemindNum);
		}
		else
		{
			tv_remindNum.setVisibility(View.GONE);
			
		}
	// The server reply may update the badge later, but only when it is positive.
	getRemindNum();
		// The listener is added only when a layer was supplied before the view was created.
		if(slideLayer!=null){
			slideLayer.addOnInteractListener(mOnInteractListener );
		}
	}
	/**
	 * Home.menu sliding is disabled while the layer opens and enabled again once it has closed.
	 */
	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpened() {
			Lg.e("onOpened");
		}

		@Override
		public void onOpen() {
			Home.menu.setSlidingEnabled(false);
			Lg.e("onOpen");
		}

		@Override
		public void onClosed() {
			Lg.e("onClosed");
			// listFragment holds the last fragment opened by a click; removing it empties the
			// layer container.
			if(listFragment!=null){
				fragmentManager.beginTransaction().remove(listFragment).commit();
			}
			Home.menu.setSlidingEnabled(true);
		}

		@Override
		public void onClose() {
			Lg.e("onClose");
			// Refetches at the start of closing so the badge reflects what was read in the list.
			getRemindNum();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening reminders zeroes the shared count and hides the badge with INVISIBLE, which
		// keeps its layout space, unlike GONE in initView; then the onRemindCallback hook runs.
		case R.id.remind_ll:
			if (slideLayer != null) {
				listFragment =  new RemindFragment(
						slideLayer);
				fragmentManager
						.beginTransaction()
						.replace(R.id.layerContainer, listFragment,
								listFragment.getClass().getName()).commit();
				slideLayer.openLayer(true);
				Constants.RemindNum=0;
				tv_remindNum.setVisibility(View.INVISIBLE);
				onRemindCallback();
			}
			break;
		case R.id.join_ll:
			if (slideLayer != null) {
				// Join and collection use the same list fragment class, told apart only by the
				// mode string.
				listFragment =  new StarMymessList_fragment(slideLayer,"join");
				fragmentManager
				.beginTransaction()
				.replace(R.id.layerContainer, listFragment,
						listFragment.getClass().getName()).commit();
				
				
				slideLayer.openLayer(true);
			}
			break;
		case R.id.collection_ll:
			if (slideLayer != null) {
				listFragment =  new StarMymessList_fragment(slideLayer,"collection");
				fragmentManager
				.beginTransaction()
				.replace(R.id.layerContainer, listFragment,
						listFragment.getClass().getName()).commit();
				slideLayer.openLayer(true);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Empty hook that runs after the reminder list opens; a subclass can override it.
	 */
	public void onRemindCallback(){}
	public void setSlideLayer(SlideLayer slideLayer) {
		this.slideLayer = slideLayer;
	}
	/**
	 * Posts ids and userId, parses the reply as a JSON map and stores its "myDynamic" value in
	 * Constants.RemindNum. The badge is shown only for a positive count and is never hidden here,
	 * so a zero reply leaves it as it was.
	 */
	private void getRemindNum() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ids", "105");
		params.put("userId", userId);
		new RequestDataTask(context,  "http://star.api.example/v1/appServer/getCount", params,
				false) {
			@Override
			public void onPostReturn(String result) {
				// A null result is ignored, and the badge and count stay unchanged.
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = mapper.readValue(result, Map.class);
						// If the key is missing or not an Integer, the exception is caught below
						// and only its stack trace is printed.
						Constants.RemindNum=(Integer) map.get("myDynamic");
						if(Constants.RemindNum>0){
							tv_remindNum.setVisibility(View.VISIBLE);
							tv_remindNum.setText(""+Constants.RemindNum);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}

			}

		};

	}
	
}
