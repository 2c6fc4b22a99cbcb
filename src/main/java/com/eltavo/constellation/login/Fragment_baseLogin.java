/*
 * Base class for the login screens. onAttach stores the host as context and, only when the host is
 * a LoginActivity, as activity. onCreateView inflates the subclass layout, looks up the shared
 * header views, then calls initViews. onViewCreated sets the title and clears focus, and
 * onDestroyView hides the soft keyboard.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.LittleUtils;

public abstract class Fragment_baseLogin extends Fragment {
	public LoginActivity activity = null;
	public View topView;
	TextView titletext;
	
	public View root;
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// For any other host, activity stays null while context is still set below.
		if (act instanceof LoginActivity) {
			this.activity = (LoginActivity) act;
		}
		 // The cast throws ClassCastException if the host is not a FragmentActivity.
		 context=(FragmentActivity)act;
		
	}
    public FragmentActivity context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		root = inflater.inflate(getLayoutID(), container, false);
		topView=root.findViewById(R.id.topView);
		titletext=(TextView) root.findViewById(R.id.login_title);
		
		// Runs after root, topView and titletext are assigned, so subclasses can look up their
		// views through root.
		initViews();
		return root;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every layout must contain R.id.login_title, since setTitle uses titletext without a null
		// check.
		setTitle();
		View current=context.getCurrentFocus();
		if(current!=null)
			current.clearFocus();
		
		
	}
	
	@Override
	public void onDestroyView() {
		LittleUtils.hideSoftInput(context, titletext);
		super.onDestroyView();
	}
	
	abstract public int getLayoutID();

	abstract public String getTitleText();

	abstract public void initViews();
	

	protected void setTitle() {
		titletext.setText(getTitleText());
		titletext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the title pops the top back-stack entry, which acts as a back button.
				context.getSupportFragmentManager().popBackStack();
				
			}
		});
		
	}
}
