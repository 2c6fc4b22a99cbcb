/*
 * Shows a pull-to-refresh list of downloadable apps built from an XML feed. onCreateView inflates
 * the layout, wires the swipe-refresh and load-more listeners in initViews, then calls getData.
 * The getData callback parses each child of the root element into a map of its attributes. Those
 * rows feed a Box_Adapter and rebuild the static mPackageNameMap, which InstallReceiver reads when
 * a package is installed. isLoadData stops overlapping requests, and isFirstRequest decides
 * whether the adapter is attached or only notified.
 */
package com.eltavo.constellation.baibaobox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class BoxFragment extends Fragment implements View.OnClickListener{

	/**
	 * Static, so it is shared by every instance. It is cleared on each parse and refilled only
	 * from the newest feed's rows, and stays empty until a feed with rows has parsed.
	 */
	public static Map<String, String> mPackageNameMap = new HashMap<String, String>();


	/**
	 * index and pagesize are compared in onLoadMore, and load-more stops once index + 1 reaches
	 * pagesize.
	 */
	int index;
	int pagesize;
	/**
	 * Both listeners skip starting a request while this is true, and the request callback resets
	 * it to false.
	 */
	boolean isLoadData;
	/**
	 * Stays true until the first parse that yields rows, and chooses setAdapter over
	 * notifyDataSetChanged. While it is true, a failed load hides the list and shows the empty
	 * view.
	 */
	boolean isFirstRequest = true;
	View contentView;
	private List<Map<String, String>> mElementsList;
	Box_Adapter adapter;
	PullListView pullListView;
	SwipeRefreshLayout refreshLayout;
	LoadingDialog3 dialog;
	View emptyView;
	TextView Jubao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.box_list, container, false);
		initViews();
		// initViews must run before getData, because the callback uses refreshLayout, pullListView
		// and emptyView.
		getData();
		return contentView;
	}

	public void initViews()
	{
		dialog = new LoadingDialog3(getActivity());
		emptyView = contentView.findViewById(R.id.boxlist_empty);
		refreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.boxlist_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if(!isLoadData)
				{
					// Resets paging to the first page before refetching, and re-enables load-more
					// because onLoadMore may have switched it off at the end of the list.
					index = 0;
					getData();
					pullListView.setPullLoadEnable(true);
				}
			}
		});
		ImageView backBtn = (ImageView)contentView.findViewById(R.id.boxlist_back_btn);
		backBtn.setOnClickListener(this);
		if(getActivity() instanceof Home){
			backBtn.setImageResource(R.drawable.home_categorize_icon_img);
		}else{
			backBtn.setImageResource(R.drawable.back_btn);
		}
		pullListView = (PullListView)contentView.findViewById(R.id.boxlist_listview);
		pullListView.setOnItemClickListener(null);
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				if(!isLoadData)
				{
					// Example: with index 0 and pagesize 1, 0 + 1 >= 1, so load-more is switched
					// off and a tip is shown instead of a fetch.
					if(index + 1 >= pagesize)
					{
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(getActivity(), "没有更多数据...");
					}
					else
					{
						isLoadData = true;
						getData();
					}
				}
			}
		});
	}


	public void getData(){

		new RequestDataTask(getActivity(), "http://book.app.example/zypart1v2/iosFile/softwareConfig/1017/windows_1017.xml", null, false) {

			@Override
			public void onPostReturn(String result) {
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				// The callback can arrive after the fragment is detached; getActivity() is then
				// null, and nothing beyond the spinners is touched.
				if(getActivity() == null || isLoadData)
					return;
				if(result != null)
				{
					try 
					{
						SAXReader reader = new SAXReader();
						// external entities are never resolved
						reader.setEntityResolver(new EntityResolver() {
							@Override
							public InputSource resolveEntity(String publicId, String systemId) {
								return new InputSource(new StringReader(""));
							}
						});
						Document doc = reader.read(new StringReader(result));
						Element root = doc.getRootElement();
						// The feed is accepted only when the root has no radiolist attribute,
						// because "error" is the default returned when it is absent.
						String radiolist = root.attributeValue("radiolist", "error");
						if (radiolist.equals("error")) {

							// Each direct child of the root becomes one row keyed by attribute
							// name, e.g. <item name="A" packagename="p.a"/> gives {name=A,
							// packagename=p.a}.
							List<Element> itemList = root.elements();
							if(mElementsList == null)
							{
								mElementsList = new ArrayList<Map<String, String>>();
							}
							if(adapter == null)
							{
								adapter = new Box_Adapter(getActivity());
							}
							// Both collections are cleared before the size check, so a feed with
							// no children empties the package map but leaves the adapter's old
							// rows.
							mElementsList.clear();
							mPackageNameMap.clear();
							if(itemList.size()>0)
							{
								for(int i=0;i<itemList.size();i++) {
									Element item = itemList.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									Iterator<Attribute> iterator = item.attributeIterator();
									while(iterator.hasNext()) {
										Attribute attr = iterator.next();
										map.put(attr.getName(), attr.getValue());
									}
									mElementsList.add(map);
								}
								adapter.clearDataList();
								adapter.addDataList(mElementsList);

								// package name -> app name
								for (Map<String, String> item : mElementsList) {
									String packagename = item.get("packagename");
									// Rows with a missing or empty packagename are skipped. When
									// two rows share a packagename, the later row's name wins.
									if (!TextUtils.isEmpty(packagename))
										mPackageNameMap.put(packagename, item.get("name"));
								}

								Lg.e("===  mPackageNameMap  === "+mPackageNameMap.toString());

								emptyView.setVisibility(View.GONE);
								if(isFirstRequest)
								{
									// The adapter is attached only once. Later loads just notify
									// it, since its data list was already replaced above.
									pullListView.setAdapter(adapter);
									isFirstRequest = false;
								}
								else
								{
									adapter.notifyDataSetChanged();
								}
								return;

							}
						}
					}
					catch(Exception e)
					{
						Lg.e(e.toString());
					}
				}
				// Reached on a null result, a parse exception, a radiolist attribute or a
				// childless root. Only before the first success does it swap the list for the
				// empty view; later failures keep the earlier rows.
				if(isFirstRequest)
				{
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
			case R.id.boxlist_back_btn:
				// Inside Home the button opens the side menu, matching the icon chosen in
				// initViews. Elsewhere it finishes the host activity.
				if(getActivity() instanceof Home) {
					Home.menu.showMenu();
				}else {
				getActivity().finish();
				}
				break;

		}
	}

}
