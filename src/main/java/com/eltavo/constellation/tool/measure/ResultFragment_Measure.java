/*
 * Shows the result of one of several fortune-style tests as a list of titled rows, choosing the
 * data source by the value of fromWhere and the shape of objectData. Values 1, 4, -1 and -4 build
 * rows locally from bundled XML resources through LoadData. Values 2, 3, -2 and -3 fetch rows over
 * HTTP with RequestDataTask and parse the JSON reply with Jackson. Setup waits for the base
 * class's animate-end callback, which runs initView to wire the buttons, show the loading view,
 * start loading, and attach a header and MyAdapter to the list. Every source ends by handing
 * title/content maps to the adapter, while the share button turns objectData into a query URL for
 * the share helper.
 */
package com.eltavo.constellation.tool.measure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellation.tools.Basefragment;
import com.eltavo.constellation.tools.OnAnimateEndCallback;
import com.eltavo.constellations.adapter.AbstractBaseAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadData;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 测算结果页面
 */
@SuppressLint("ValidFragment")
public class ResultFragment_Measure extends Basefragment implements
        OnClickListener {
    /**
     * Root view inflated in onCreateView; initView looks up every child from it, and the share
     * helper receives it as its anchor.
     */
    View contentView;
    /**
     * Key/value pairs that LoadData read from the chosen XML resource; only the local branches of
     * optionsData fill it.
     */
    Map<String, String> phMap;// 获取本地xml数据
    /**
     * contentList and keyList are filled in parallel, so index i of one pairs with index i of the
     * other when rows are built.
     */
    List<String> contentList;// 内容列表
    List<String> keyList;// 标题列表
    ListView lv;// 测试列表结果
    /**
     * Rows handed to the adapter, each map holding a "title" and a "content" entry; loadingData
     * resets it and the again button nulls it.
     */
    List<Map<String, String>> list;
    List<Map<String, String>> contentMaps;
    private TextView result;
    LoadingView loadingView;
    TextView share_tv;
    LinearLayout root_ll;
    ImageView emptyView;
    MyAdapter adapter;
    TextView again_tv;
    TextView invite_tv;
    LayoutInflater inflater;
    /**
     * Activity captured in onAttach; the adapter, the requests, the preferences lookup and the
     * share helper all use it, so it must be set before initView runs.
     */
    Activity context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; child views are not looked up here but only
        // after the entry animation ends.
        contentView = inflater
                .inflate(R.layout.cesuan_result_fragment, container, false);
        setOnAnimateEndCallback(new OnAnimateEndCallback() {
            @Override
            public void animateEnd() {
                // Each end of the entry animation runs the full setup again, including a new load
                // and a new adapter.
                initView();
            }

            @Override
            public void currentViewGoneCallback() {
                // Hides the list when the page leaves view; the null checks cover the case where
                // this fires before initView has assigned the list and adapter.
                if (lv != null && adapter != null) {
                    lv.setVisibility(View.GONE);
                }
            }
        });

        return contentView;
    }

    /**
     * Looks up the views, shows the loading view and starts loading before the list and adapter
     * exist, so every loading path must reach them only later, from a posted runnable or a network
     * callback.
     */
    private void initView() {
        loadingView = (LoadingView) contentView
                .findViewById(R.id.cesuan_result_loadingview);
        emptyView = (ImageView) contentView.findViewById(R.id.cesuan_empty_iv);
        share_tv = (TextView) contentView.findViewById(R.id.tool_share_tv);
        again_tv = (TextView) contentView.findViewById(R.id.tool_again_tv);
        share_tv.setOnClickListener(this);
        again_tv.setOnClickListener(this);
        loadingView.show();
        loadingData();
        lv = (ListView) contentView.findViewById(R.id.cesuan_result_lv);
        inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.cesuan_result_head_item,
                lv, false);
        // Guards against stacking a second header when initView runs again on the same ListView;
        // the freshly inflated header is then dropped.
        if (lv.getHeaderViewsCount() == 0) {
            lv.addHeaderView(headerView);
        }
        // A new adapter replaces any earlier one, so rows from a previous run are not shown again.
        adapter = new MyAdapter(context);
        lv.setAdapter(adapter);

    }

    /**
     * Clears the row lists on every call so a repeated load does not append to old rows. The
     * branch also fixes what objectData must hold: a String for 2, any object with a usable
     * toString for 3, and a String[] with the girl first and the boy second for -2 and -3. Any
     * other fromWhere loads nothing and leaves the loading view showing.
     */
    private void loadingData() {
        list = new ArrayList<Map<String, String>>();
        contentList = new ArrayList<String>();
        keyList = new ArrayList<String>();
        if (fromWhere == 1 || fromWhere == 4 || fromWhere == -1
                || fromWhere == -4) {
            // Posting defers optionsData to a later pass of the main loop, after initView has
            // assigned lv and adapter, which optionsData uses directly.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    optionsData();
                }
            });

        } else if (fromWhere == 2) {
            String birthday = (String) objectData;
            requestData("http://star.astro.example/v1/forecastServer/getBirthdayResult?",
                    birthday);
        } else if (fromWhere == -2) {
            String[] param = (String[]) objectData;
            String path = "http://star.astro.example/v1/forecastServer/getXzMatchResult?";
            requestDataXingzuo(path, param);
        } else if (fromWhere == 3) {
            // 获取姓名解析结果
            String name = objectData.toString();
            requestData("http://star.astro.example/v1/forecastServer/getNameResult?", name);
        } else if (fromWhere == -3) {
            String[] param = (String[]) objectData;
            String path = "http://star.astro.example/v1/forecastServer/getNameMatchResult?";
            requestDataXingzuo(path, param);
        }
    }

    /**
     * Builds rows from bundled XML for the local tests and shows them at once. Each branch fills
     * keyList and contentList in the same order and length, then zips them into title/content
     * maps.
     */
    private void optionsData() {
        lv.setVisibility(View.VISIBLE);
        // For 1, objectData is a map whose "object" entry holds the String[][] selection given to
        // LoadData; its "totalweight" entry is read later when sharing.
        if (fromWhere == 1) {// 称骨
            XmlResourceParser p = context.getResources().getXml(
                    R.xml.chenggu_total);
            @SuppressWarnings("unchecked")
            Map<String, Object> chengGuMap = (Map<String, Object>) objectData;
            phMap = LoadData.getData(context, p, 1, "item",
                    (String[][]) chengGuMap.get("object"));

            contentList.add(phMap.get("chengguzhongliang"));
            contentList.add(phMap.get("chenggushige"));
            contentList.add(phMap.get("chenggushiyi"));

            keyList.add("称骨重量:");
            keyList.add("称骨诗歌:");
            keyList.add("称骨诗意:");
            // equals is called on this value, so the resource must always supply a "minyunjieshi"
            // entry.
            String jishi = phMap.get("minyunjieshi");
            // When the fate explanation is "无", its row is left out and the other rows are shown.
            if (!jishi.equals("无")) {
                contentList.add(phMap.get("minyunjieshi"));
                keyList.add("命运解释:");
            }
            for (int i = 0; i < keyList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", keyList.get(i));
                map.put("content", contentList.get(i));
                list.add(map);
            }
        } else if (fromWhere == 4) { // 指纹运势
            // For 4, the map's "content" entry holds the selection, and seven rows come out in the
            // order the titles are added below.
            XmlResourceParser p = getResources().getXml(R.xml.zhiwenyunshi);
            @SuppressWarnings("unchecked")
            Map<String, Object> objectMap = (Map<String, Object>) objectData;
            phMap = LoadData.getData(context, p, 1, "item",
                    (String[][]) objectMap.get("content"));

            contentList.add(phMap.get("fenxijieguo"));
            contentList.add(phMap.get("shiyue"));
            contentList.add(phMap.get("xingge"));
            contentList.add(phMap.get("hunyin"));
            contentList.add(phMap.get("zhiye"));
            contentList.add(phMap.get("jiankang"));
            contentList.add(phMap.get("yunshi"));// 运势

            keyList.add("分析结果:");
            keyList.add("诗曰:");
            keyList.add("性格:");
            keyList.add("婚姻:");
            keyList.add("职业:");
            keyList.add("健康:");
            keyList.add("运势:");// 运势
            for (int i = 0; i < keyList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", keyList.get(i));
                map.put("content", contentList.get(i));
                list.add(map);
            }

        } else if (fromWhere == -1) {
            // For -1, objectData is itself the String[][] selection, and the text of its first
            // pair's second element feeds the first row's label.
            XmlResourceParser p = context.getResources().getXml(
                    R.xml.shengxiaopeidui);
            phMap = LoadData.getData(context, p, 1, "item",
                    (String[][]) objectData);

            // The first row splits that text after its second character with "--", e.g. "abcd"
            // becomes "ab--cd：", then appends the first three characters of the looked-up
            // "string". The second row takes that same string from index 5 onward, so it must be
            // at least five characters long.
            contentList.add(((String[][]) objectData)[0][1].substring(0, 2)
                    + "--" + ((String[][]) objectData)[0][1].substring(2) + "："
                    + phMap.get("string").substring(0, 3));
            contentList.add(phMap.get("string").substring(5));

            keyList.add("配对指数");
            keyList.add("配对结果");
            for (int i = 0; i < keyList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", keyList.get(i));
                map.put("content", contentList.get(i));
                list.add(map);
            }
        } else if (fromWhere == -4) {// 血型配对
            XmlResourceParser p = context.getResources().getXml(
                    R.xml.xuexingpeidui);
            // The blood-type lookup passes 2 where the other local lookups pass 1.
            phMap = LoadData.getData(context, p, 2, "item",
                    (String[][]) objectData);

            contentList.add(phMap.get("title2"));
            contentList.add(phMap.get("content"));
            // Splits "title1" on the full-width colon, so "A：B" becomes the title "A与B:"; the
            // value must contain at least one such colon or the second index is out of range.
            String[] title = phMap.get("title1").split("：");
            keyList.add(title[0] + "与" + title[1] + ":");
            keyList.add("配对说明：");
            for (int i = 0; i < keyList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", keyList.get(i));
                map.put("content", contentList.get(i));
                list.add(map);
            }
        }

        // Shows the built rows, dismissing the loading view only if it is still up.
        adapter.addDataList(list);
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Caches a row's header TextView and SuperTextView on its recycled view so findViewById runs
     * only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv;
        SuperTextView sv;
    }

    /**
     * Handles the share and again buttons; sharing needs a stored user id and otherwise opens the
     * login dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_share_tv:    // 分享
                // Only a non-empty stored user id counts as signed in.
                if (!"".equals(getUSERID())) {
                    if (fromWhere == 1) {// 称骨
                        // The single tests (1 to 4) put one key/value pair in the share list, and
                        // the pairing tests put a "girl" pair followed by a "boy" pair, the order
                        // shareResult2 relies on.
                        Map<String, Object> chengGuMap = (Map<String, Object>) objectData;
                        String weight = chengGuMap.get("totalweight").toString();
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key", "totalweight");
                        map.put("value", weight);
                        list.add(map);
                        String path = "http://share.astro.example/contentShare/matchtest/calledboneResult.html?";
                        shareResult2(path, list);
                    } else if (fromWhere == 2) {// 生辰八字
                        try {
                            // Text values are URL-encoded as UTF-8 so that non-ASCII characters
                            // survive inside the query string.
                            String birthday = URLEncoder.encode(
                                    objectData.toString(), "utf-8");
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "birthday");
                            map.put("value", birthday);
                            list.add(map);
                            String path = "http://share.astro.example/contentShare/matchtest/birthdayResult.html?";
                            shareResult2(path, list);
                        } catch (UnsupportedEncodingException e) {
                            Lg.e(e.toString());
                        }
                    } else if (fromWhere == 3) {// 姓名
                        try {
                            String name = URLEncoder.encode(
                                    objectData.toString(), "utf-8");
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "name");
                            map.put("value", name);
                            list.add(map);
                            String path = "http://share.astro.example/contentShare/matchtest/nameResult.html?";
                            shareResult2(path, list);
                        } catch (UnsupportedEncodingException e) {
                            Lg.e(e.toString());
                        }
                    } else if (fromWhere == 4) {// 指纹运势
                        @SuppressWarnings("unchecked")
                        Map<String, Object> objectData = (Map<String, Object>) this.objectData;
                        try {
                            String zw = URLEncoder.encode(objectData.get(
                                    "ziduan1").toString(), "utf-8");
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "ziduan1");
                            map.put("value", zw);
                            list.add(map);
                            String path = "http://share.astro.example/contentShare/matchtest/zhiwenResult.html?";
                            shareResult2(path, list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fromWhere == -1) {// 生肖配对结果
                        // Builds the "girl" and "boy" values from different substrings of the
                        // first pair's second element of the String[][] selection.
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        try {
                            String girl = URLEncoder.encode(
                                    ((String[][]) objectData)[0][1].substring(3),
                                    "utf-8");

                            String boy = URLEncoder.encode(
                                    ((String[][]) objectData)[0][1].substring(
                                            1, 2), "utf-8");

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "girl");
                            map.put("value", girl);
                            list.add(map);

                            map = new HashMap<String, Object>();
                            map.put("key", "boy");
                            map.put("value", boy);
                            list.add(map);

                            String path = "http://share.astro.example/contentShare/matchtest/zodiacResult.html?";
                            shareResult2(path, list);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else if (fromWhere == -2) {// 星座配对结果
                        // For -2 and -3, objectData is the same two-element String[] sent with the
                        // request, girl first and boy second.
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        try {
                            String girl = URLEncoder.encode(
                                    ((String[]) objectData)[0], "utf-8");
                            String boy = URLEncoder.encode(
                                    ((String[]) objectData)[1], "utf-8");

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "girl");
                            map.put("value", girl);
                            list.add(map);

                            map = new HashMap<String, Object>();
                            map.put("key", "boy");
                            map.put("value", boy);
                            list.add(map);

                            String path = "http://share.astro.example/contentShare/matchtest/xzMatchResult.html?";
                            shareResult2(path, list);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (fromWhere == -3) {// 姓名配对结果
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        try {
                            String girl = URLEncoder.encode(
                                    ((String[]) objectData)[0], "utf-8");
                            String boy = URLEncoder.encode(
                                    ((String[]) objectData)[1], "utf-8");

                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key", "girl");
                            map.put("value", girl);
                            list.add(map);

                            map = new HashMap<String, Object>();
                            map.put("key", "boy");
                            map.put("value", boy);
                            list.add(map);

                            String path = "http://share.astro.example/contentShare/matchtest/nameMatchResult.html?";
                            shareResult2(path, list);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else if (fromWhere == -4) {// 血型配对结果
                        // Blood-type sharing reads the second element of each of the first two
                        // pairs as the girl and boy values.
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key", "girl");
                        map.put("value", ((String[][]) objectData)[0][1]);
                        list.add(map);

                        map = new HashMap<String, Object>();
                        map.put("key", "boy");
                        map.put("value", ((String[][]) objectData)[1][1]);
                        list.add(map);

                        String path = "http://share.astro.example/contentShare/matchtest/bloodResult.html?";
                        shareResult2(path, list);
                    }
                } else {
                    TipUtil.showLoginDialog(getActivity());
                }
                break;
            // Asks the host through the rotate callback (argument 2) to go back for another test,
            // hiding the empty image and dropping the current rows; nothing happens when no
            // callback is set.
            case R.id.tool_again_tv:// 再测一次
                if (mOnRotateCallback != null) {
                    emptyView.setVisibility(View.GONE);
                    mOnRotateCallback
                            .rorateCallback(2);
                    list = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the text color, font size and padding once in the constructor so rows don't resolve
     * those resources again on every bind.
     */
    class MyAdapter extends AbstractBaseAdapter<Map<String, String>> {
        Resources res;
        int textColor;
        float textSize;
        float padding;

        public MyAdapter(Activity context) {
            super(context);
            res = context.getResources();
            textColor = res.getColor(R.color.tc_yunshi_content);
            textSize = res.getDimension(R.dimen.ts4);
            padding = res.getDimension(R.dimen.baodian_padding);
        }

        @Override
        public View creatView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflates with the fragment's inflater field, which initView sets before this
                // adapter is created.
                convertView = ResultFragment_Measure.this.inflater.inflate(R.layout.cesuan_result_item,
                        parent, false);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_head);
                viewHolder.sv = (SuperTextView) convertView
                        .findViewById(R.id.cesuan_result_stv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> map = dataList.get(position);
            viewHolder.tv.setText(map.get("title"));

            // The header background cycles through three drawables by position: rows 0, 3, 6 get
            // line1, rows 1, 4 get line2, and rows 2, 5 get line3.
            if (position % 3 == 0) {
                viewHolder.tv.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.tool_result_line1));
            } else if (position % 3 == 1) {
                viewHolder.tv.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.tool_result_line2));
            } else {
                viewHolder.tv.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.tool_result_line3));
            }
            // Sizes the text view to the full screen height and nine tenths of the screen width,
            // e.g. 1080 px wide gives 972 px.
            viewHolder.sv.setHeight(LittleUtils.getScreenHeight(context));
            viewHolder.sv.setWidth(LittleUtils.getScreenWidth(context) * 9 / 10);
            viewHolder.sv._setFontColor(textColor);
            viewHolder.sv._setFontSize(textSize);
            // 设置左右内边距
            CoreTextParams.LTSpacing = padding;
            CoreTextParams.RTSpacing = padding;
            CoreTextParams.PS_Indent = 0;

            // Literal backslash-n sequences in the content become real line breaks before
            // trimming, and a missing or empty content shows the word "null".
            String contents = "";
            if (!TextUtils.isEmpty(map.get("content"))) {
                contents = map.get("content");
                contents = contents.replace("\\n", "\n");
                contents = contents.trim();
            } else {
                contents = "null";
            }
            viewHolder.sv._setText("", contents);
            return convertView;
        }

    }

    /**
     * 请求姓名、生辰八字数据
     *
     * @param path
     * @param name
     */
    private void requestData(String path, String name) {
        // The parameter key is "birthday" for fromWhere 2 and "name" otherwise, so the same method
        // serves both the birthday and name lookups.
        HashMap<String, String> params = new HashMap<String, String>();
        if (fromWhere == 2) {
            params.put("birthday", name);
        } else {
            params.put("name", name);
        }
        // The anonymous RequestDataTask is created here and its onPostReturn receives the raw
        // reply text, or null when no reply came back.
        new RequestDataTask(context, path,
                params, false) {

            @Override
            public void onPostReturn(String result) {
                // On a reply the loading view goes away, and the list is made visible only when
                // "msg" equals "success"; the rows are read from entity.contents as title/content
                // maps.
                if (loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (result != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = mapper.readValue(result,
                                Map.class);
                        String msg = (String) map.get("msg");
                        Lg.e("msg:" + msg);
                        // Any other msg, or a reply Jackson cannot parse, shows the empty image
                        // instead of rows.
                        if (msg.equals("success")) {
                            lv.setVisibility(View.VISIBLE);
                            @SuppressWarnings("unchecked")
                            Map<String, Object> map2 = (Map<String, Object>) map
                                    .get("entity");
                            list = (List<Map<String, String>>) map2
                                    .get("contents");
                            adapter.addDataList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        emptyView.setVisibility(View.VISIBLE);
                        Lg.e(e.toString());
                    }
                } else {
                    // A null reply hides the list and shows the empty image.
                    lv.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * 请求星座配对、姓名配对数据
     */
    private void requestDataXingzuo(String path, String[] param) {
        // Sends both names, so param must hold at least two elements, girl at index 0 and boy at
        // index 1.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("girl", param[0]);
        params.put("boy", param[1]);
        // Shows the loading view only if it is not already up, since initView may already have
        // shown it.
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
        new RequestDataTask(context, path,
                params, false) {

            @Override
            public void onPostReturn(String result) {
                // Unlike requestData, the list is made visible before the reply is checked.
                loadingView.dismiss();
                lv.setVisibility(View.VISIBLE);
                if (result != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = mapper.readValue(result,
                                Map.class);
                        // A "success" reply fills the adapter from entity.contents; any other msg
                        // hides the empty image and shows a short "no data" tip.
                        if (((String) map.get("msg")).equals("success")) {
                            list = (List<Map<String, String>>) ((Map<?, ?>) map
                                    .get("entity")).get("contents");
                            adapter.addDataList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            TipUtil.ShowText(ResultFragment_Measure.this.context, "没有数据");
                        }
                    } catch (IOException e) {
                        // A parse failure is only logged, leaving the list visible with whatever
                        // rows it already had.
                        Lg.e(e.toString());
                    }
                } else {
                    // A null reply hides the list and shows the empty image.
                    lv.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
    }


    /**
     * Shares a link made of the path plus a single param=value pair, with fixed title and message
     * text.
     */
    private void shareResult(String path, String param, String value) {
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("titleText", "九点星座");
        String shareContent = "我刚刚在《九点星座》里做了一个【】的测试，你也来测测吧。";
        String shareUrl = path + param + "=" + value;
        shareParams.put("content", shareContent);
        shareParams.put("titleUrl", shareUrl);
        new ShareUtils(context, shareParams, contentView, true, null);
    }

    /**
     * Builds the share link by appending each key=value pair to the path in list order, inserting
     * "&" before the second pair, e.g. path + "girl=x&boy=y".
     */
    private void shareResult2(String path, List<Map<String, Object>> list) {
        StringBuffer sb = new StringBuffer();
        sb.append(path);
        for (int i = 0; i < list.size(); i++) {
            if (i == 1) {
                sb.append("&");
            }
            Map<String, Object> map = list.get(i);
            String param = map.get("key").toString();
            String value = map.get("value").toString();
            sb.append(param + "=" + value);

        }

        String shareUrl = sb.toString();
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("titleText", "九点星座");
        String content = "";
        // Positive fromWhere values (the single tests) get one message and zero or negative values
        // (the pairings) get another; the title text is fixed.
        if(fromWhere>0) {
            content = "我刚在九点星座做了一个测算,哇塞,神准呐,你也来测算一下吧!结果会大吃一惊的!";
        }else{
            content = "我和Ta的匹配指数超级高嗳,你也来测算一下吧,超级准哦!";
        }
        shareParams.put("content", content);
        shareParams.put("titleUrl", shareUrl);
        new ShareUtils(context, shareParams, contentView, true, null);
    }
    /**
     * Reads "userId" from the private "user_sp" preferences through SharedPreferencesDao; onClick
     * uses it to decide whether sharing is allowed.
     */
    private String getUSERID() {
        SharedPreferencesDao sp = new SharedPreferencesDao(context, "user_sp",
                Context.MODE_PRIVATE);
        String userId = sp.getMess("userId");
        return userId;
    }
}
