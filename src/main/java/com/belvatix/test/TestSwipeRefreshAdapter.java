/*
 * List adapter for items that hold a "title" string and a "cover" map with "img" and optional
 * Integer "width" and "height". onBindViewHolder sizes the ImageView to 720 pixels wide at the
 * cover's aspect ratio and asks Glide for that same size. getView lets an enclosing SwipeListView
 * recycle rows and close opened ones, and each row's delete view dismisses the row through the
 * parent list.
 */
package com.belvatix.test;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvatix.utils.R;
import com.belvatix.utils.adapter.AbstractBaseAdapter;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.widget.refreshview.SwipeListView;

import java.util.HashMap;
import java.util.Map;

public class TestSwipeRefreshAdapter extends AbstractBaseAdapter<HashMap<String, Object>> {
    String gifUrl = "http://img3.imgtn.bdimg.com/it/u=1435615269,4203115660&fm=21&gp=0.jpg";
    String imgUrl = "http://img3.imgtn.bdimg.com/it/u=97309096,1836978533&fm=21&gp=0.jpg";
    /**
     * Cast from the constructor's context, so callers must pass a FragmentActivity; Glide ties
     * each load to that activity's lifecycle.
     */
    FragmentActivity activity;

    public TestSwipeRefreshAdapter(Context context) {
        super(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.item_swipe_delete;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only a SwipeListView parent gets the recycle and close calls; other lists get the view
        // back untouched.
        if (parent instanceof SwipeListView) {
            ((SwipeListView) parent).recycle(view, position);
            ((SwipeListView) parent).closeOpenedItems();// 避免很多item打开

        }
        return view;

    }

    @Override
    public void onBindViewHolder(final int position, AbstractBaseAdapter<HashMap<String, Object>>.ViewHolder holder,
            final ViewGroup parent) {
        Map<String, Object> content = dataList.get(position);
        String title = (String) content.get("title");
        Map<String, Object> imgContent = (Map) content.get("cover");
        String img = (String) imgContent.get("img");
        String imgInfo = "";
        // A blank URL only adds a notice to the text; the load below still runs with it.
        if (StringUtils.isBlank(img)) {
            imgInfo = "图片无效";
        }

        int width = 720, height = 720;
        if (imgContent.get("width") != null) {
            width = (Integer) imgContent.get("width");
        }
        if (imgContent.get("height") != null) {
            height = (Integer) imgContent.get("height");
        }
        // A missing or zero dimension falls back to 720, which gives a square image.
        if (width == 0)
            width = 720;
        if (height == 0)
            height = 720;
        TextView textView1 = (TextView) holder.getView(R.id.textView1);
        ImageView imageView = (ImageView) holder.getView(R.id.test_iv);
        ImageView backImage = ((ImageView) holder.getView(R.id.delete));

        if (height != 0) {
            // Scales the height so the image fills 720 pixels of width at the source aspect ratio:
            // a 480 by 320 cover gives 720.0 / 480 * 320 = 480.
            height = (int) (720.0 / width * height);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(720, height);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Requires parent to be a SwipeListView; position is the one captured when this row was
        // last bound, since each bind sets a new listener.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeListView) parent).dismiss(position);
            }
        });

        textView1.setText(" 位置:" + position + "  \n\t" + title + " \n\t" + imgInfo);
        Lg.e("img:  " + img);
        loadGlid(imageView, img, height);
    }

    /**
     * override matches the 720 by height layout size set in onBindViewHolder, and SOURCE caching
     * keeps the original download so other sizes can be derived without fetching it again.
     */
    void loadGlid(ImageView imageView, String img, int height) {
        Glide.with(activity).load(img)
                .placeholder(R.drawable.xsearch_loading)
                .override(720, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)// 缓存图片原始数据
                .into(imageView);
    }
}
