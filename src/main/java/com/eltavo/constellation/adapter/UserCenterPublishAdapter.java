/*
 * Pages through a user's published posts in a ViewPager. Each post shows as an image card, or as a
 * text card when it has no image, with comment and hot counts and a two-part publish time. Page
 * views are pooled: destroyItem puts removed views in a list, and instantiateItem reuses the first
 * pooled view before inflating a new one. Tapping a page opens square details for picture posts or
 * the star-say view for blog posts, chosen by which id key the map holds.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserCenterPublishAdapter extends PagerAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<HashMap<String, Object>> maps;
    /**
     * Pool of detached page views. Each keeps its ViewHolder in its tag, so reuse skips the
     * findViewById calls.
     */
    private LinkedList<View> views = new LinkedList<View>();
    public UserCenterPublishAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        maps = new ArrayList<HashMap<String, Object>>();
    }

    public void setData(List<HashMap<String, Object>> pmaps){
        // Pooled views are dropped so pages for the new data start from fresh inflation.
        views.clear();
        this.maps = pmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        if(view == obj){
            return true;
        }
        return false;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        views.add(view);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed. After setData, all pages
        // are destroyed and rebuilt rather than kept at stale positions.
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        ViewHolder holder = null;
        if(views.size() == 0){
            view = inflater.inflate(R.layout.usercenter_publish_item_img, null, false);
            holder = new ViewHolder();
            holder.user_imgcard_comment = (TextView) view.findViewById(R.id.user_imgcard_comment);
            holder.user_imgcard_hudong = (TextView) view.findViewById(R.id.user_imgcard_hudong);
            holder.usercenter_cardinfo_content = (TextView) view.findViewById(R.id.usercenter_cardinfo_content);
            holder.year_txt = (TextView) view.findViewById(R.id.year_txt);
            holder.mon_txt = (TextView) view.findViewById(R.id.mon_txt);
            holder.user_imgcard_img = (ImageView) view.findViewById(R.id.user_imgcard_img);
            holder.img_msg = (TextView) view.findViewById(R.id.img_msg);
            holder.maskImg = (ImageView) view.findViewById(R.id.mask_img);
            holder.say_mask_img = (ImageView) view.findViewById(R.id.say_mask_img);
            holder.viewLayout = view.findViewById(R.id.img_layout);
            view.setTag(holder);
        }else {
            view = views.removeFirst();
            holder = (ViewHolder) view.getTag();
        }
        String msg = "";
        // Each field is read from one of two alternative key pairs: message or title, filepath or
        // pic, and commentCount or replynum. This lets maps from picture and blog posts fill the
        // same card. A missing key leaves an empty string.
        if(maps.get(position).containsKey("message")){
            msg = maps.get(position).get("message").toString().trim();
        }else if(maps.get(position).containsKey("title")){
            msg = maps.get(position).get("title").toString().trim();
        }
        String imgUri = "";
        if(maps.get(position).containsKey("filepath")){
            holder.maskImg.setVisibility(View.VISIBLE);
            holder.say_mask_img.setVisibility(View.GONE);
            imgUri = maps.get(position).get("filepath")==null?"":maps.get(position).get("filepath").toString();
        }else if(maps.get(position).containsKey("pic")){
            imgUri = maps.get(position).get("pic")==null?"":maps.get(position).get("pic").toString();
        }
        String commentCount = "";
        if(maps.get(position).containsKey("commentCount")){
            commentCount = maps.get(position).get("commentCount").toString().trim();
        }else if(maps.get(position).containsKey("replynum")){
            commentCount = maps.get(position).get("replynum").toString().trim();
        }
        String hot = "";
        if(maps.get(position).containsKey("hot")){
            hot = maps.get(position).get("hot").toString().trim();
        }
        // The image layout and the text layout are shown one at a time. Every visibility is set in
        // both branches because a pooled view may still hold the other layout's state.
        if(imgUri!=null&&!"".equals(imgUri)){
            holder.viewLayout.setVisibility(View.GONE);
            holder.user_imgcard_img.setVisibility(View.VISIBLE);
            holder.maskImg.setVisibility(View.VISIBLE);
            holder.say_mask_img.setVisibility(View.GONE);
            GlideUtils.load(context, imgUri, DeviceUtils.dip2px(context, 318.0F),
                    DeviceUtils.dip2px(context, 195.0F), R.drawable.broadcast_constellation_img, holder.user_imgcard_img);
        }else{
            holder.user_imgcard_img.setVisibility(View.GONE);
            holder.maskImg.setVisibility(View.GONE);
            holder.say_mask_img.setVisibility(View.VISIBLE);
            holder.viewLayout.setVisibility(View.VISIBLE);
            holder.img_msg.setText(msg);
        }
        holder.usercenter_cardinfo_content.setText(msg);
        holder.user_imgcard_comment.setText(commentCount);
        holder.user_imgcard_hudong.setText(hot);
        // dateline is in seconds and is scaled to milliseconds. It must be present and numeric, or
        // parseLong throws.
        long data = Long.parseLong(maps.get(position).get("dateline").toString())*1000;
        // The formatted time must contain a comma. The first and second parts go to the two text
        // views, and a missing second part throws ArrayIndexOutOfBoundsException.
        String[] time = DateUtil.getPublishTime(data).split(",");
        holder.year_txt.setText(time[0]);
        holder.mon_txt.setText(time[1]);
        container.addView(view);
        // The position is stored as the view id so the click listener can read its map index from
        // the tapped view. It is set again each time a pooled view is reused.
        view.setId(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                int index = clickedView.getId();
                HashMap<String, Object> map = maps.get(index);
                // picid is checked first. A map with neither picid nor blogid does nothing on tap.
                if(map.containsKey("picid")){
                    String picid = String.valueOf(map.get("picid"));
                    String uid = String.valueOf(map.get("uid"));
                    UIHepler.goSquareDetailsFragment(context, uid, picid, false);
                }else if(map.containsKey("blogid")){
                    String blogid = String.valueOf(map.get("blogid"));
                    UIHepler.goStarSayDetails(context, blogid);
                }
            }
        });
        return view;
    }

    class ViewHolder{
        private TextView user_imgcard_comment;
        private TextView user_imgcard_hudong;
        private TextView usercenter_cardinfo_content;
        private TextView year_txt;
        private TextView mon_txt;
        private ImageView user_imgcard_img;

        private ImageView maskImg;//遮罩层
        private ImageView say_mask_img;
        private TextView img_msg;
        private View viewLayout;
    }

}
