/*
 * Inflates the line-detail body into a given LinearLayout and fills it from one
 * LineDetailProductInfo. It binds the itinerary list (with a header), the comment list and the
 * recommended-line grid. The two tab labels restyle each other and scroll the contained scroll
 * view, either to the top or to the measured top of the cost section. Each remark label opens an
 * info screen with its matching remark text. The comment labels drive the hosting
 * LineDetailActivity, so comment taps need a context of that type. init must run once before any
 * click, because it assigns every view and the product data the listeners read.
 */
package com.gartatra.lanxietrip.ui.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.LineCommentInfo;
import com.gartatra.lanxietrip.model.LineDetailProductInfo;
import com.gartatra.lanxietrip.model.LineDetailStrokeInfo;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailInfoActivity;
import com.gartatra.lanxietrip.ui.view.adapter.IndexLineGridAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineCommentAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineDetailStrokeAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.scrollview.ControlerScrollView;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情线路View
 */
public class LineDetailDetailView implements View.OnClickListener{

    /**
     * Also cast to LineDetailActivity in onClickComment, so comment taps only work when the view
     * is built with that activity.
     */
    private Context      context;

    /**
     * When 1, neither tab label ever gets the indicator image; selection is shown by text color
     * alone.
     */
    private int tab_type;

    /**
     * Holds the remark strings read lazily on each remark-label click.
     */
    LineDetailProductInfo productInfo;    //线路数据

    ControlerScrollView controler_scroll;
    TextView            line_detail_list;     //行程
    TextView            line_detail_booked_info;     //预定信息
    TextView            line_comment;         //评论
    TextView            line_detail_comment_more;  //更多评论
    TextView            line_stroke_list_more;  //更多行程
    TextView            line_detail_cost_description;
    TextView            line_detail_cost_free;
    TextView            line_detail_booked_notice;
    TextView            line_detail_use_instruction;
    TextView            line_detail_special_note;        //特别说明
    TextView            line_detail_insurance_statement; //保险说明

    NoSrcollListView     line_stroke_list;    //行程
    NoSrcollListView     line_detail_comment; //评论
    NoSrcollGridView     line_detail_gridview; //推荐线路
    LineDetailStrokeAdapter strokeAdapter;
    /**
     * These lists start empty and are replaced by the product's own list objects only when those
     * are non-null and non-empty, so every adapter receives a non-null list.
     */
    List<LineDetailStrokeInfo> strokeList        = new ArrayList<>();
    LineCommentAdapter commentAdapter;
    List<LineCommentInfo> commentInfoList  = new ArrayList<>();
    IndexLineGridAdapter lineGridAdapter;
    List<StrokeLineInfo> strokeLineInfoList = new ArrayList<>();

    /**
     * Pixel top of the cost-description label within its parent; it stays 0 until measured, and
     * the booked-info tab does not scroll while it is 0.
     */
    private int scrollToInfo = 0;

    public void init(Context context, LinearLayout linearLayout, LineDetailProductInfo productInfo, int tab_type) {
        this.context = context;
        this.productInfo = productInfo;
        this.tab_type = tab_type;

        // Inflated without a parent, then appended to the caller's layout, so repeated init calls
        // would add another copy.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_detail_details, null);
        linearLayout.addView(view);

        controler_scroll = (ControlerScrollView) view.findViewById(R.id.controler_scroll);
        line_detail_list = (TextView) view.findViewById(R.id.line_detail_list);
        line_detail_list.setOnClickListener(this);
        if(this.tab_type == 1){
            line_detail_list.setBackgroundResource(R.color.translate);
        }
        line_detail_booked_info = (TextView) view.findViewById(R.id.line_detail_booked_info);
        line_detail_booked_info.setOnClickListener(this);
        line_comment = (TextView) view.findViewById(R.id.line_comment);
        line_comment.setOnClickListener(this);
        line_detail_comment_more = (TextView) view.findViewById(R.id.line_detail_comment_more);
        line_detail_comment_more.setOnClickListener(this);
        // The positive-rating value is appended directly after the label text.
        line_detail_comment_more.setText("好评度" + productInfo.getComment_persent());
        line_stroke_list = (NoSrcollListView) view.findViewById(R.id.line_stroke_list);

        View line_stroke_list_head = LayoutInflater.from(context).inflate(R.layout.item_line_detail_stroke_list_head, null);
        // The header is added before setAdapter, which older platform versions of ListView
        // require.
        line_stroke_list.addHeaderView(line_stroke_list_head);

        line_stroke_list_more = (TextView) view.findViewById(R.id.line_stroke_list_more);
        line_stroke_list_more.setOnClickListener(this);
        line_detail_cost_description = (TextView) view.findViewById(R.id.line_detail_cost_description);
        line_detail_cost_description.setOnClickListener(this);
        line_detail_cost_free = (TextView) view.findViewById(R.id.line_detail_cost_free);
        line_detail_cost_free.setOnClickListener(this);
        line_detail_booked_notice = (TextView) view.findViewById(R.id.line_detail_booked_notice);
        line_detail_booked_notice.setOnClickListener(this);
        line_detail_use_instruction = (TextView) view.findViewById(R.id.line_detail_use_instruction);
        line_detail_use_instruction.setOnClickListener(this);
        line_detail_special_note = (TextView) view.findViewById(R.id.line_detail_special_note);
        line_detail_special_note.setOnClickListener(this);
        line_detail_insurance_statement = (TextView) view.findViewById(R.id.line_detail_insurance_statement);
        line_detail_insurance_statement.setOnClickListener(this);

        // Scheduled before the adapters are set; the 300 ms delay lets the lists lay out first so
        // getTop includes their heights, and if layout has not happened by then the value stays 0.
        getScrollToPx();

        if(this.productInfo.getPoi_details() != null && this.productInfo.getPoi_details().size() > 0){
            strokeList = this.productInfo.getPoi_details();
        }

        strokeAdapter = new LineDetailStrokeAdapter(context, strokeList);
        line_stroke_list.setAdapter(strokeAdapter);
        strokeAdapter.notifyDataSetChanged();

        if(this.productInfo.getComments() != null && this.productInfo.getComments().size() > 0){
            commentInfoList = this.productInfo.getComments();
        }
        line_detail_comment = (NoSrcollListView) view.findViewById(R.id.line_detail_comment);
        commentAdapter = new LineCommentAdapter(context, commentInfoList, null);
        line_detail_comment.setAdapter(commentAdapter);

        if(this.productInfo.getPromotion() != null &&  this.productInfo.getPromotion().size() > 0){
            strokeLineInfoList = this.productInfo.getPromotion();
        }
        line_detail_gridview = (NoSrcollGridView) view.findViewById(R.id.line_detail_gridview);
        lineGridAdapter = new IndexLineGridAdapter(context, strokeLineInfoList);
        line_detail_gridview.setAdapter(lineGridAdapter);
        line_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so the clicked position indexes the promotion list
                // directly.
                LineDetailActivity.start(context, strokeLineInfoList.get(position).getLink_key());
            }
        });

    }

    private void getScrollToPx(){
        // Posting on the label runs the read on the UI thread after the delay.
        line_detail_cost_description.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToInfo = line_detail_cost_description.getTop();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // The two tab labels are mutually exclusive: the tapped one turns orange and gets the
        // indicator (unless tab_type is 1), and the other is reset to gray and transparent.
        switch (v.getId()) {
            case R.id.line_detail_list:
                if(tab_type == 1){
                    line_detail_list.setBackgroundResource(R.color.translate);
                }else{
                    line_detail_list.setBackgroundResource(R.mipmap.tab_indicator_icon);
                }
                line_detail_list.setTextColor(Color.parseColor("#ff5d1e"));
                line_detail_booked_info.setBackgroundResource(R.color.translate);
                line_detail_booked_info.setTextColor(Color.parseColor("#666666"));
                // The itinerary tab always scrolls to the very top.
                controler_scroll.smoothScrollTo(0, 0);
                break;
            case R.id.line_detail_booked_info:
                line_detail_list.setBackgroundResource(R.color.translate);
                line_detail_list.setTextColor(Color.parseColor("#666666"));
                if(tab_type == 1){
                    line_detail_booked_info.setBackgroundResource(R.color.translate);
                }else {
                    line_detail_booked_info.setBackgroundResource(R.mipmap.tab_indicator_icon);
                }
                line_detail_booked_info.setTextColor(Color.parseColor("#ff5d1e"));
                // Skipped while unmeasured, so an early tap only restyles the tabs.
                if (scrollToInfo > 0)
                    controler_scroll.smoothScrollTo(0, scrollToInfo);
                break;
            case R.id.line_comment:
                onClickComment();
                break;
            case R.id.line_stroke_list_more:
                // Expanding the itinerary pushes the cost section down, so the button is hidden
                // and scrollToInfo is measured again.
                strokeAdapter.setShowAll(true);
                line_stroke_list_more.setVisibility(View.GONE);
                getScrollToPx();
                break;
            case R.id.line_detail_cost_description:
                // Each remark label passes its own displayed text as the title together with the
                // matching remark field.
                LineDetailInfoActivity.start(context, line_detail_cost_description.getText().toString(), productInfo.getRemark_fee_include());
                break;
            case R.id.line_detail_cost_free:
                LineDetailInfoActivity.start(context, line_detail_cost_free.getText().toString(), productInfo.getRemark_fee_not_include());
                break;
            case R.id.line_detail_booked_notice:
                LineDetailInfoActivity.start(context, line_detail_booked_notice.getText().toString(), productInfo.getRemark_booking_notice());
                break;
            case R.id.line_detail_use_instruction:
                LineDetailInfoActivity.start(context, line_detail_use_instruction.getText().toString(), productInfo.getRemark_usage());
                break;
            case R.id.line_detail_special_note:
                LineDetailInfoActivity.start(context, line_detail_special_note.getText().toString(), productInfo.getRemark_special_notice());
                break;
            case R.id.line_detail_insurance_statement:
                LineDetailInfoActivity.start(context, line_detail_insurance_statement.getText().toString(), productInfo.getRemark_insured_notice());
                break;
            case R.id.line_detail_comment_more:
                onClickComment();
                break;
            default:
                break;
        }
    }

    /**
     * Switches the host to item 2, advances its flipper, enables pager swiping and scrolls the
     * product view to the top, then logs the analytics event; a context that is not a
     * LineDetailActivity throws ClassCastException on the first cast.
     */
    private void onClickComment() {
        ((LineDetailActivity) context).setCurrentItem(2);
        ((LineDetailActivity) context).flipperNext();
        ((LineDetailActivity) context).setViewPagerScrooll(true);
        ((LineDetailActivity) context).setDetailProductScrollToTop();
        MobUtils.onEvent(context, "0-13-8", "更多评价");
    }
}
