/*
 * Shows the downloaded watermark series as a list of SQBean rows, each with its cover image, name
 * and a remove button. Removing a row deletes its local folder and its database row, drops it from
 * the shared list and redraws; once the database holds no rows, the hosting Activity finishes with
 * RESULT_OK, so the context must be an Activity.
 */
package com.eltavo.constellation.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvatix.camera.util.FileUtils;
import com.eltavo.constellation.R;

import java.io.File;
import java.util.ArrayList;

public class WMSDownloadedAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<com.eltavo.constellation.camera.adapter.SQBean> WMRowList;

    public WMSDownloadedAdapter(Context context,ArrayList<com.eltavo.constellation.camera.adapter.SQBean> list){
        this.mContext = context;
        this.WMRowList = list;
    }

    /**
     * Swaps in a new list and redraws; the adapter keeps the caller's list and removes entries
     * from it directly.
     */
    public void setWMRowList(ArrayList<com.eltavo.constellation.camera.adapter.SQBean> list){
        this.WMRowList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (WMRowList !=null && WMRowList.size()>0 ? WMRowList.size() : 0);
    }

    /**
     * Returns the position itself rather than the bean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext,parent,convertView,position, R.layout.camera_wms_downloaded_item);
        String coverImgUrl =  (String)WMRowList.get(position).getRowsBean().get("coverImg");
        ImageView thumbnail_iv = (ImageView)holder.getView(R.id.wms_thumbnail_iv);
        // A null or empty cover URL skips the Glide load entirely.
        if(coverImgUrl != null && !coverImgUrl.equals("")) {
            Glide.with(mContext)
                    .load(coverImgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.default_image_wm_img)
                    .error(R.drawable.default_image_wm_img)
                    .into(thumbnail_iv);
        }

        String reName = (String)WMRowList.get(position).getRowsBean().get("resname");
        TextView name_tv = (TextView)holder.getView(R.id.wms_name_tv);
        name_tv.setText(reName);

        holder.getView(R.id.wms_remove_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wmLocalUrl must be non-null here, since new File rejects a null path.
                String wmPath = WMRowList.get(position).getWmLocalUrl();
                File file = new File(wmPath);
                if (file.exists()) {
                    FileUtils.deleteDirectory(file);
                    file.delete();
                }
                // The database row goes first so the count read below already excludes it.
                WMDownLoadedSQLite.newInstance(mContext).deleteItem((Integer) WMRowList.get(position).getRowsBean().get("resid"));
                WMRowList.remove(WMRowList.get(position));
                WMSDownloadedAdapter.this.notifyDataSetChanged();
                int num = WMDownLoadedSQLite.newInstance(mContext).getItemNum();
                // An empty table closes the screen and reports RESULT_OK to the caller.
                if(num < 1){
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                    ((Activity)mContext).finish();
                }
            }
        });

        return holder.getConvertView();
    }
}
