/*
 * Edit form for the signed-in user's profile, prefilled from UserUtils and saved through
 * LoginHelper.postModifyData. Birthday and blood type are picked in dialogs. Tags arrive from the
 * server in batches and are picked in a TagsGridView dialog that shares the static tempChooseTags
 * map; tags_tv holds the comma-joined result, or TAGS_HINT when empty. saveUserinfo turns the
 * views into request fields. On success the page calls LoginActivity.goHomeActivity when hosted by
 * LoginActivity, and otherwise finishes its host activity.
 */
package com.eltavo.constellation.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.ResourceUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.TagsView.TagsGridView;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户资料：昵称、性别、生日、血型、标签
 * 注册后在LoginActivity里补全资料，也由个人中心打开修改资料
 */
public class UserinfoFragment extends BaseLoginFragment implements View.OnClickListener,LoginCallback
{
	/**
	 * Placeholder shown in tags_tv when no tags are chosen; both opening the picker and saving
	 * treat it as "no tags", so it is never sent.
	 */
	static final String TAGS_HINT = "马上添加自己的标签吧!";
	/**
	 * Dialog rows; the clicked index maps straight back into this array.
	 */
	static final String[] BLOODS = { "A", "B", "O", "AB" };
	// 标签选择框里选中的标签，TagsView 读写
	public static LinkedHashMap<String, String> tempChooseTags;
	
	Activity mActivity;
	LoginHelper mLoginHelper;
	LoadingDialog loadingDialog;
	EditText nickName_et;
	RadioButton boy_rb, girl_rb;
	TextView birthday_tv, blood_tv, tags_tv;
	String tagsSubType = "0";// 标签的分组，换一批时切换
	
	@Override
	public int getLayoutId() 
	{
		return R.layout.user_userinfo_list;
	}

	@Override
	public void initViews(View root) 
	{
		mActivity = getActivity();
		mLoginHelper = LoginHelper.getInstance(mActivity);
		mLoginHelper.setLoginCallback(this);
		// The stored user must exist, since every field below is read from it without a null
		// check.
		User mUser = UserUtils.getInstance().getUserInfo(mActivity);
		
		GlideUtils.loadCircle(mActivity, mUser.getAvastar(), R.drawable.user_face_img100, (ImageView) root.findViewById(R.id.userIcon_iv));
		nickName_et = (EditText) root.findViewById(R.id.userinfo_nickname);
		nickName_et.setText(mUser.getNickName());
		boy_rb = (RadioButton) root.findViewById(R.id.userinfor_sex_boy_radiobutton);
		girl_rb = (RadioButton) root.findViewById(R.id.userinfor_sex_girl_radiobutton);
		// Sex "2" checks the girl button; any other value checks the boy button. This matches the
		// "2"/"1" that saveUserinfo sends.
		if ("2".equals(mUser.getSex()))
			girl_rb.setChecked(true);
		else
			boy_rb.setChecked(true);
		
		birthday_tv = (TextView) root.findViewById(R.id.userinfor_birthday_tv);
		// 新用户没有生日(0-00-00)
		birthday_tv.setText(mUser.getBirthday().startsWith("0") ? "" : mUser.getBirthday());
		blood_tv = (TextView) root.findViewById(R.id.userinfor_blood_tv);
		blood_tv.setText(mUser.getBloodType());
		tags_tv = (TextView) root.findViewById(R.id.userinfor_tag_tv);
		tags_tv.setText(mUser.getTag());
		
		root.findViewById(R.id.birthday_rl).setOnClickListener(this);
		root.findViewById(R.id.userblood_rl).setOnClickListener(this);
		root.findViewById(R.id.usertag_rl).setOnClickListener(this);
		root.findViewById(R.id.common_complete).setOnClickListener(this);
	}

	@Override
	public String getTitleText() 
	{
		return ResourceUtils.getString(mActivity, R.string.userinfo_title);
	}

	@Override
	public void onClick(View v) 
	{
		LittleUtils.hideSoftInput(mActivity);
		switch (v.getId()) 
		{
			case R.id.birthday_rl:
				chooseBirthday();
				break;
			case R.id.userblood_rl:
				new AlertDialog.Builder(mActivity)
					.setTitle(R.string.userinfo_blood)
					.setItems(BLOODS, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							blood_tv.setText(BLOODS[which]);
						}
					}).show();
				break;
			case R.id.usertag_rl:
				// 当前的标签先选中
				tempChooseTags = new LinkedHashMap<String, String>();
				String tags = ""+tags_tv.getText();
				// Without this check the hint text would be split and preselected as tags.
				if (!TAGS_HINT.equals(tags))
				{
					for (String tag : tags.split(","))
					{
						if (!StringUtils.isBlank(tag))
							tempChooseTags.put(tag, "");
					}
				}
				// Passing null tells loadTags to open a new dialog once the batch arrives.
				loadTags(null);
				break;
			case R.id.common_complete:
				saveUserinfo();
				break;
			default:
				break;
		}
	}
	
	void chooseBirthday()
	{
		Calendar calendar = Calendar.getInstance();
		try
		{
			String[] date = (""+birthday_tv.getText()).split("-");
			// Calendar months are zero-based, so "1990-05-12" becomes set(1990, 4, 12). Empty or
			// malformed text throws NumberFormatException or ArrayIndexOutOfBoundsException into
			// the catch, leaving the calendar unchanged.
			calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} 
		catch (Exception e) 
		{
			// 没有生日时从今天开始选
		}
		new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				// The month goes back to one-based and is zero-padded: (1990, 4, 3) gives
				// "1990-05-03", the form that chooseBirthday and saveUserinfo split on "-".
				birthday_tv.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	/**
	 * 取一批标签，第一次弹出选择框，换一批时刷新选择框
	 */
	void loadTags(final TagsGridView tagsView)
	{
		ApiClient.listGetTags(mActivity, "user", tagsSubType, "20", new ApiClient.ApiClientCallback()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onPostReturn(Map<String, Object> result) 
			{
				// onDestroy nulls mActivity, so a reply arriving after the page is gone is
				// dropped.
				if (mActivity == null)
					return;
				List<String> tagList = new ArrayList<String>();
				// Each row's tag_name is turned into text with ""+, so a missing name becomes
				// "null".
				for (Map<String, Object> tag : (List<Map<String, Object>>) result.get("rows"))
					tagList.add(""+tag.get("tag_name"));
				if (tagsView == null)
				{
					showTagsDialog(tagList);
				} 
				else
				{
					tagsView.setTagLists(tagList);
					tagsView.showTags();
				}
			}
		});
	}
	
	void showTagsDialog(List<String> tagList)
	{
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_label, null);
		final TagsGridView tagsView = (TagsGridView) view.findViewById(R.id.userTagsView);
		tagsView.setTagLists(tagList);
		view.findViewById(R.id.label_another_tv).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Flips between groups "0" and "1" and reloads into the same TagsGridView instead
				// of opening a new dialog.
				tagsSubType = "0".equals(tagsSubType) ? "1" : "0";
				loadTags(tagsView);
			}
		});
		new AlertDialog.Builder(mActivity)
			.setView(view)
			.setPositiveButton(R.string.userinfo_tags_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The keys are comma-joined in insertion order, and an empty selection shows
					// the hint. Closing the dialog any other way leaves tags_tv as it was.
					String tags = TextUtils.join(",", tempChooseTags.keySet());
					tags_tv.setText(StringUtils.isBlank(tags) ? TAGS_HINT : tags);
				}
			}).show();
	}
	
	void saveUserinfo()
	{
		String nickName = (""+nickName_et.getText()).trim();
		if (StringUtils.isBlank(nickName))
		{
			TipUtils.ShowText(mActivity, getResources().getString(R.string.userinfo_tip_nickname));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", nickName);
		params.put("sex", girl_rb.isChecked() ? "2" : "1");
		// Birthday fields are sent only when there are exactly three parts: "1990-05-03" gives
		// 1990, 05 and 03, while empty text splits into one part and sends none.
		String[] birthday = (""+birthday_tv.getText()).split("-");
		if (birthday.length == 3)
		{
			params.put("birthyear", birthday[0]);
			params.put("birthmonth", birthday[1]);
			params.put("birthday", birthday[2]);
		}
		// The blood type is sent as displayed, which is empty if it was never set.
		params.put("blood", ""+blood_tv.getText());
		String tags = ""+tags_tv.getText();
		params.put("tags", TAGS_HINT.equals(tags) ? "" : tags);
		mLoginHelper.postModifyData(params);
	}
	
	@Override
	public void onStartLogin()
	{
		if (mActivity != null)
		{
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.show();
		}
	}
	
	@Override
	public void onSuccess(LoginHelper.LoginAction Action, User userData) 
	{
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			TipUtils.ShowText(mActivity, getResources().getString(R.string.userinfo_tip_saved));
			// 注册后补全资料完成进入首页；修改资料完成回到个人中心
			if (mActivity instanceof LoginActivity)
				((LoginActivity) mActivity).goHomeActivity();
			else
				mActivity.finish();
		}
	}
	
	@Override
	public void onError(LoginHelper.LoginAction Action, String reason) 
	{
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			TipUtils.ShowText(mActivity,reason);
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The static field is cleared so it does not keep this page's selection after the page is
		// destroyed.
		tempChooseTags = null;
		mActivity = null;
		mLoginHelper = null;
		loadingDialog = null;
	}
}
