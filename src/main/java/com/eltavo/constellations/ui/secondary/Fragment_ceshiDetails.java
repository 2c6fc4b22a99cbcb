/*
 * Shows one question of a test as a page: a header line with the question number and title, a list
 * of its options, and a submit button in the footer that is visible only on the last page. The
 * parent passes the whole question list and this page's index through create, and initData picks
 * this page's map and pulls out its options and title. Picking an option highlights it, takes its
 * optionScore and reports to the OnScrollPagesListener. On earlier pages it asks for the next
 * page; on the last page it arms the submit button, whose tap reports the final page and score.
 */
package com.eltavo.constellations.ui.secondary;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.AbstractBaseAdapter;
import com.eltavo.constellations.utils.LittleUtils;

import java.util.ArrayList;
import java.util.Map;

public class Fragment_ceshiDetails extends Fragment implements View.OnClickListener{

    ArrayList<Map<String, Object>> optionsList, questionList;
    Map<String, Object> dataList;
    String questionTitle, questionId ;
    Integer questionNum;
    Button submit;
    OnScrollPagesListener mListener;
    /**
     * selectorTag is the position of the picked option and stays -1 while none is picked. score
     * holds the optionScore of the latest pick and is read again when submit is tapped, so a later
     * pick replaces an earlier one.
     */
    int selectorTag = -1, pageNum, score;
    View contentView;
    Activity context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * The question list is held in a field, not the Bundle, so it is lost if the system recreates
     * this fragment; onActivityCreated then fills nothing.
     */
    public static Fragment_ceshiDetails create(ArrayList<Map<String, Object>> questionList, int page, String imgUrl){
        Fragment_ceshiDetails f = new Fragment_ceshiDetails();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putString("imgUrl", imgUrl);
        f.setArguments(bundle);
        f.questionList = questionList;
        return f;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.item_ceshi_viewpager, container, false);
        return contentView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (questionList == null)
            return;

        // pageNum must be a valid index into questionList, because initData passes it straight to
        // get.
        pageNum = getArguments().getInt("page");
        initData();


        TextView title = new TextView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(params);
        title.setTextColor(0xff575757);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        ListView ceshiDetails_list = (ListView) contentView.findViewById(R.id.ceshiDetails_list);
        ceshiDetails_list.addHeaderView(title);
        // getFootView creates the submit button, so it has to run before the visibility lines
        // below use it. The header and footer are added before setAdapter, which older ListView
        // versions require.
        ceshiDetails_list.addFooterView(getFootView());
        title.setText(questionNum + "." + questionTitle);
        // Only the last page shows the button; with five questions that is page 4.
        if(pageNum == questionList.size() -1){
            submit.setVisibility(View.VISIBLE);
        }else{
            submit.setVisibility(View.GONE);
        }

        // Until an option is picked on the last page, a tap reaches this fragment's empty onClick
        // and does nothing.
        submit.setOnClickListener(this);

        // The anonymous subclass gives submitPage its effect. It swaps the button image and
        // replaces the click listener, so a tap hands endPage and the current score field to the
        // listener.
        MyAdapter adapter = new MyAdapter(context){
            @Override
            protected void submitPage(int endPage) {
                super.submitPage(endPage);
                submit.setBackgroundResource(R.drawable.test_submit_btn);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.submitPageCallback(endPage, score);
                    }
                });
            }
        };

        adapter.clearDataList();
        adapter.addDataList(optionsList);
        ceshiDetails_list.setAdapter(adapter);

    }

    /**
     * The button is wrapped in a vertical LinearLayout so that its LinearLayout params take effect
     * inside the list footer: centered, with a 20 dp top margin converted to pixels.
     */
    protected ViewGroup getFootView() {
        submit = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = LittleUtils.dip2px(context, 20);

        submit.setGravity(Gravity.CENTER);
        submit.setLayoutParams(params);
        submit.setBackgroundResource(R.drawable.test_submit_img);
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(submit);

        return linearLayout;
    }

    public void setOnScrollPagesListener(OnScrollPagesListener l) {
        this.mListener = l;
    }

    /**
     * Reads this page's entry from questionList. The casts throw ClassCastException if options is
     * not an ArrayList of maps, if the title or id is not a String, or if questionNum is not an
     * Integer.
     */
    public void initData(){
        dataList = questionList.get(pageNum);
        optionsList = ( ArrayList<Map<String,Object>> )dataList.get("options");
        questionTitle = ( String)dataList.get("questionTitle");
        questionId = ( String)dataList.get("questionId");
        questionNum = ( Integer)dataList.get("questionNum");
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Lists this page's option maps, drawn from optionsList by position, with rows recycled
     * through a ViewHolder.
     */
    class MyAdapter extends AbstractBaseAdapter<Map<String,Object>>{

        int color[];

        public MyAdapter(Activity context){
            super(context);
            color = context.getResources().getIntArray(R.array.ceshi_color);
        }

        @Override
        public View creatView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ceshi_question, null, false);
                holder.item_LIN = (LinearLayout) convertView.findViewById(R.id.item_LIN);
                holder.item_color = (TextView)convertView.findViewById(R.id.item_color);
                holder.item_question = (TextView) convertView.findViewById(R.id.item_question);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String,Object> contentmap = optionsList.get(position);
            // Colors repeat down the list; with four colors in the array, row 5 takes color[1].
            holder.item_color.setBackgroundColor(color[position%color.length]);
            holder.item_question.setText(contentmap.get("optionNum")+"."+contentmap.get("optionContent"));
            final ViewHolder holder1 = holder;
            // Recycled rows are reset on every bind, so only the row at selectorTag keeps the
            // highlight.
            if(selectorTag == position){
                holder.item_LIN.setBackgroundColor(0xffe9e1ed);
                holder.item_question.setTextColor(0xffbf79e2);
            }else{
                holder.item_LIN.setBackgroundColor(0xffffffff);
                holder.item_question.setTextColor(0xff575757);
            }
            holder.item_LIN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectorTag = position;
                    holder1.item_LIN.setBackgroundColor(0xffe9e1ed);
                    holder1.item_question.setTextColor(0xffbf79e2);
                    // optionScore must be an Integer; a null value throws a NullPointerException
                    // when it is unboxed into score.
                    score = (Integer) contentmap.get("optionScore");
                    // On the last page a pick only arms submit. Elsewhere the listener is told to
                    // move to pageNum + 1, so a pick on page 0 reports 1 together with the picked
                    // score.
                    if(pageNum == questionList.size()-1){
                            submitPage(pageNum);
                    }else{
                        mListener.scrollNextPage(pageNum + 1, score );
                    }
                    // Redraws every row so that the previously highlighted row goes back to the
                    // plain colors.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder{
            LinearLayout item_LIN;
            TextView item_color;
            TextView item_question;
        }

        /**
         * Empty here; the subclass made in onActivityCreated overrides it.
         */
        protected void submitPage(int endPage) {

        }
    }



}
