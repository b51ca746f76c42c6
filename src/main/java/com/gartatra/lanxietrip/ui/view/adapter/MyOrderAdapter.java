/*
 * Binds a list of MyOrderInfo orders to an Android ListView, picking one of five row layouts per
 * order from its numeric category string and filling it through a matching holder class. getView
 * works out the view type once, then either inflates a new row (whose holder tags itself) or takes
 * the holder back from a recycled row's tag, and finally calls the setter for that type. Each
 * setter writes the order's text fields and uses the status string to decide which of six action
 * buttons show. All of those buttons share this adapter as their click listener and carry their
 * row position as a tag, so onClick can find the order again and open details, payment, review,
 * rebooking or a RongIM chat. getViewTypeCount, getItemViewType and the holder casts must stay in
 * step, because a recycled row is assumed to hold the holder of its own type.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.BookedItemInfo;
import com.gartatra.lanxietrip.model.MyOrderInfo;
import com.gartatra.lanxietrip.ui.activity.OrderEvaluationActivity;
import com.gartatra.lanxietrip.ui.activity.OrderPayActivity;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.GuideServicesActivity;
import com.gartatra.lanxietrip.ui.activity.index.SingleShuttleActivity;
import com.gartatra.lanxietrip.ui.activity.index.StrokeLineActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.utils.DateUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.List;

/**
 * The adapter itself is the one click listener for every action button in every row. onClick tells
 * the actions apart by view id, which is the same in all five layouts. It tells the rows apart by
 * the Integer tag that each setter stores on the button.
 */
public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = "MyOrderAdapter";

    /**
     * Used for three things: inflating row layouts, starting the order, payment, review and
     * rebooking activities, and opening RongIM chats. It must therefore be a Context that can
     * start activities.
     */
    private Context context;
    /**
     * Stored by reference, not copied. Every position the ListView passes in indexes straight into
     * this list, and so does each button tag read in onClick. If the caller changes the list, it
     * has to call notifyDataSetChanged so the counts and tags stay valid.
     */
    private List<MyOrderInfo> list;

    private int select = 0;

    /**
     * Must equal the number of distinct values getItemViewType can return. ListView requires every
     * type to lie in the range 0 to this count minus 1, and the five tag constants below fill
     * exactly 0 through 4.
     */
    private int itemViewTypeCount = 5;
    /**
     * These are the view-type ids handed to ListView. They are separate from the order category
     * codes, so for example category 3 maps to tag_transfer_machine, which is 1.
     */
    private final int tag_chartered = 0;
    private final int tag_transfer_machine = 1;
    private final int tag_lines = 2;
    private final int tag_guide_services = 3;
    private final int tag_single_shuttle = 4;

    /**
     * Does no work beyond storing both references. The list must not be null, because getCount
     * calls size() on it with no check.
     */
    public MyOrderAdapter(Context context, List<MyOrderInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports the live size of the shared list on every call. An empty list gives 0, and then
        // getView is never asked for a row.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id. Ids therefore move with the rows when the list is
        // reordered and cannot be treated as stable order ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at tag_chartered, so a numeric category other than 1 to 5 still gets a valid type
        // and is drawn with the chartered layout.
        int type = 0;

        // The category string is parsed on every call. A null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException, and that stops the whole row from
        // rendering.
        int pos = Integer.parseInt(list.get(position).getCategory());

        // Translates the category code into a view type, and the two numberings do not line up:
        // category 1 gives 0, 3 gives 1, 2 gives 2, 4 gives 3, and 5 gives 4.
        if (pos == 1) {
            // 包车
            type = tag_chartered;
        } else if (pos == 3) {
            // 接送机
            type = tag_transfer_machine;
        } else if (pos == 2) {
            // 一日游
            type = tag_lines;
        } else if (pos == 4) {
            // 导游服务
            type = tag_guide_services;
        } else if (pos == 5) {
            // 当地包车
            type = tag_single_shuttle;
        }

        return type;
    }

    /**
     * 获得不同布局的总数
     */
    @Override
    public int getViewTypeCount() {
        // Returns the field instead of a literal. ListView reads this once when the adapter is
        // set, so changing the field afterwards has no effect on the recycler pools.
        return this.itemViewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read before the view-type branches so that every setter below gets the same order object
        // for this position.
        MyOrderInfo info = list.get(position);

        // Computed once and reused for inflation, holder lookup and binding. This guarantees all
        // three steps pick the same one of the five branches for this row.
        final int itemViewType = getItemViewType(position);

        // Exactly one of these five holders ends up non-null in any call. Only the branch that
        // matches itemViewType fills its holder, and only that same branch later passes it to a
        // setter.
        HolderViewChartered holderViewChartered = null;
        HolderViewTransferMachine holderViewTransferMachine = null;
        HolderViewLine holderViewLine = null;
        HolderViewGuideServices holderViewGuideServices = null;
        HolderViewSingleShuttle holderViewSingleShuttle = null;

        // A fresh row is inflated and its holder is built here. Each holder constructor calls
        // setTag(this) on the row, so the row can later be recycled through the else branch.
        if (convertView == null) {
            if (itemViewType == tag_chartered) {
                // Inflating with the parent and false lets the row take its layout params from the
                // ListView without attaching it. ListView attaches the returned view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list_chartered, parent, false);
                holderViewChartered = new HolderViewChartered(convertView);
            } else if (itemViewType == tag_transfer_machine) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list_transfer_machine, parent, false);
                holderViewTransferMachine = new HolderViewTransferMachine(convertView);
            } else if (itemViewType == tag_lines) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list_line, parent, false);
                holderViewLine = new HolderViewLine(convertView);
            } else if (itemViewType == tag_guide_services) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list_guide_services, parent, false);
                holderViewGuideServices = new HolderViewGuideServices(convertView);
            } else if (itemViewType == tag_single_shuttle) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list_single_shuttle, parent, false);
                holderViewSingleShuttle = new HolderViewSingleShuttle(convertView);
            }
        } else {
            // On a recycled row the tag is cast straight to the holder class for this type. That
            // works because ListView only hands back a convertView from the pool of the same view
            // type, and that view was tagged by that type's constructor.
            if (itemViewType == tag_chartered) {
                holderViewChartered = (HolderViewChartered) convertView.getTag();
            } else if (itemViewType == tag_transfer_machine) {
                holderViewTransferMachine = (HolderViewTransferMachine) convertView.getTag();
            } else if (itemViewType == tag_lines) {
                holderViewLine = (HolderViewLine) convertView.getTag();
            } else if (itemViewType == tag_guide_services) {
                holderViewGuideServices = (HolderViewGuideServices) convertView.getTag();
            } else if (itemViewType == tag_single_shuttle) {
                holderViewSingleShuttle = (HolderViewSingleShuttle) convertView.getTag();
            }
        }

        // Binding runs on every call, for new rows and recycled rows alike. Each setter therefore
        // has to overwrite every text and visibility it uses, or a recycled row would keep values
        // from an earlier order.
        if (itemViewType == tag_chartered) {
            setChartered(position, holderViewChartered, info);
        } else if (itemViewType == tag_transfer_machine) {
            setTransferMachine(position, holderViewTransferMachine, info);
        } else if (itemViewType == tag_lines) {
            setLine(position, holderViewLine, info);
        } else if (itemViewType == tag_guide_services) {
            setGuideServices(position, holderViewGuideServices, info);
        } else if (itemViewType == tag_single_shuttle) {
            setSingleShuttle(position, holderViewSingleShuttle, info);
        }

        // Hands back the row in either case: the newly inflated view or the same recycled view,
        // now filled for this position.
        return convertView;
    }

    /**
     * 设置 包车 数据
     */
    private void setChartered(int position, HolderViewChartered viewChartered, MyOrderInfo info) {
        // 订单编号
        viewChartered.item_number.setText("订单编号:" + info.getOrderid());

        // 标题
        viewChartered.item_title.setText(info.getTitle());

        // 订单状态
        viewChartered.item_state.setText(getState(info));

        // 产品类型
        viewChartered.item_product_type.setText("产品类型:    " + info.getSubtitle());

        // Adults and children are joined into one line. For example, persons 2 and children 1 give
        // "出行人数:    2成人、1儿童".
        viewChartered.item_people.setText("出行人数:    " + info.getPersons() + "成人、" + info.getChildren() + "儿童");
        // TextUtils.isEmpty treats both null and "" as missing. In that case a fixed fallback
        // label is shown instead of the start address.
        viewChartered.item_start_addr.setText("上车地点:    " + (TextUtils.isEmpty(info.getStart_address()) ? "第一天行程的上车地点" : info.getStart_address()));
        // Car title and luggage are joined with " | ". A null value from either getter shows up as
        // the literal text "null".
        viewChartered.item_car_type.setText("已选车型:    " + info.getCar_title() + " | " + info.getCar_luggage());

        // 行程拼接
        String strokeTitle = "";
        // Holds the per-day itinerary entries. The date range below reads element 0, so the list
        // must hold at least one entry or get(0) throws.
        List<BookedItemInfo> strokeList = info.getDetail();
        // Builds one line per day. Each line is a bullet, the month and day, and then a
        // description.
        for (int x = 0; x < strokeList.size(); x ++) {
            BookedItemInfo itemInfo = strokeList.get(x);
            // Expects pdate in year-month-day form separated by "-". Parts [1] and [2] become the
            // month and day, so "yyyy-MM-dd" becomes "MM月dd日 ". A value with fewer than three
            // parts throws ArrayIndexOutOfBoundsException.
            String[] pdate = itemInfo.getPdate().split("-");
            strokeTitle += "• " + pdate[1] + "月" + pdate[2] + "日 ";
            // Only the first day's title is checked for the two special markers. Later days always
            // show their plain title.
            if (x == 0) {
                // When the first day's title contains the pickup-only marker, the line is rebuilt
                // from the order's airport, the day's remark and the title.
                if (itemInfo.getTitle().contains("只接机")) {
                    strokeTitle += info.getAirport() + "出发，" + itemInfo.getRemark() + "结束行程 " + itemInfo.getTitle();
                } else if (itemInfo.getTitle().contains("+半日游")) {
                    // When the first day's title contains the half-day-tour marker, the line names
                    // the airport and the day's from_city instead of repeating the title.
                    strokeTitle += info.getAirport() + "出发，" + itemInfo.getFrom_city() + "市内半日游";
                } else {
                    strokeTitle += itemInfo.getTitle();
                }
            } else {
                strokeTitle += itemInfo.getTitle();
            }
            if (x < strokeList.size() - 1) strokeTitle += "\n";
        }

        // 出行日期处理 （起始日期 ~ 结束日期）
        String goDate = "";
        // With more than one day, the first and last pdate are joined as a range. For example,
        // three entries give "pdate0 ~ pdate2", and the middle day is left out.
        if (strokeList.size() > 1) {
            goDate = strokeList.get(0).getPdate() + " ~ " + strokeList.get(strokeList.size() - 1).getPdate();
        } else {
            // A single-day order shows just that day's pdate. This is also the line that throws if
            // the detail list is empty.
            goDate = strokeList.get(0).getPdate();
        }
        viewChartered.item_date.setText(goDate);

        // 出行行程
        viewChartered.item_stroke.setText(strokeTitle);

        // 子项价格
        viewChartered.item_price.setText("¥" + info.getTotal_amount());

        // 子项操作
        viewChartered.item_btn_show.setOnClickListener(this);
        // Stores the row position as an Integer tag. onClick turns it back into an index with
        // toString and parseInt, so position 4 is stored as 4 and read back as "4" and then 4.
        viewChartered.item_btn_show.setTag(position);
        viewChartered.item_btn_service.setOnClickListener(this);
        viewChartered.item_btn_service.setTag(position);
        viewChartered.item_btn_again.setOnClickListener(this);
        viewChartered.item_btn_again.setTag(position);
        viewChartered.item_btn_guide.setOnClickListener(this);
        viewChartered.item_btn_guide.setTag(position);
        viewChartered.item_btn_comment.setOnClickListener(this);
        viewChartered.item_btn_comment.setTag(position);
        viewChartered.item_btn_pay.setOnClickListener(this);
        viewChartered.item_btn_pay.setTag(position);

        // 根据订单状态，显示不同操作按钮
        if ("1".equals(info.getStatus())) {
            // 待付款
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 1: only the view button and the pay button are shown, and all the others are
            // hidden.
            viewChartered.item_btn_service.setVisibility(View.GONE);
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(info.getStatus())) {
            // 已付款
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 2: view and contact customer service are shown, and pay, rebook, guide chat
            // and review are hidden.
            viewChartered.item_btn_service.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(info.getStatus())) {
            // 待出行
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 3 sets four buttons here. The branch below then decides between the service
            // and guide buttons, so exactly one of those two is visible.
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
            // A non-empty guide account replaces the customer-service button with the guide-chat
            // button. If the account is null or empty, the customer-service button stays.
            if (!TextUtils.isEmpty(info.getGuide_account())) {
                viewChartered.item_btn_service.setVisibility(View.GONE);
                viewChartered.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewChartered.item_btn_service.setVisibility(View.VISIBLE);
                viewChartered.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(info.getStatus())) {
            // 已完成
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 6: view, rebook and review are shown. This is the only status in which the
            // review button appears.
            viewChartered.item_btn_service.setVisibility(View.GONE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.VISIBLE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(info.getStatus())) {
            // 已完成
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 7 shows the same label as 6 in getState, but here it hides the review button
            // and leaves only view and rebook.
            viewChartered.item_btn_service.setVisibility(View.GONE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(info.getStatus()) || "10".equals(info.getStatus())) {
            // 已取消 / 已退款
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            // Status 8 and status 10 share one layout: view, customer service and rebook are
            // shown, with guide chat, review and pay hidden.
            viewChartered.item_btn_service.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 接送机 数据
     */
    private void setTransferMachine(int position, HolderViewTransferMachine viewTransferMachine, MyOrderInfo info) {
        // 订单编号
        viewTransferMachine.item_number.setText("订单编号:" + info.getOrderid());

        // 标题
        viewTransferMachine.item_title.setText(info.getTitle());

        // 订单状态
        viewTransferMachine.item_state.setText(getState(info));

        // 航班
        String flight = info.getFlight();

        // 判断是接机还是送机
        if (info.getTitle().contains("接机")) {
            // The title decides pickup or drop-off. Any title containing the pickup marker takes
            // this branch, and every other title is treated as drop-off.
            viewTransferMachine.item_lines_lb.setText("接机线路:");
            viewTransferMachine.item_lines.setText("" + info.getSubtitle());
            // In pickup mode the flight number gets a fixed note about waiting time after arrival.
            // The flight row is shown in both branches.
            viewTransferMachine.item_flight.setText(flight + " （航班抵达后免费等待90分钟）");
            viewTransferMachine.item_flight_ll.setVisibility(View.VISIBLE);
            // 是否举牌接机 是=1
            if ("1".equals(info.getIsplacards())) {
                // The sign-holding service line is shown only when isplacards is exactly "1". Any
                // other value, including null, hides the line.
                viewTransferMachine.item_other_service.setText("其他服务:    举牌接机等待");
                viewTransferMachine.item_other_service.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly, not just left alone, because a recycled row may have shown
                // this line for an earlier pickup order.
                viewTransferMachine.item_other_service.setVisibility(View.GONE);
            }
        } else {
            // Drop-off mode sets its own label, because the same TextView may still hold the
            // pickup label from a recycled row.
            viewTransferMachine.item_lines_lb.setText("送机线路:");
            viewTransferMachine.item_lines.setText("" + info.getSubtitle());
            // A drop-off shows the flight number with no waiting-time note.
            viewTransferMachine.item_flight.setText(flight);
            viewTransferMachine.item_flight_ll.setVisibility(View.VISIBLE);
            // Drop-off orders never show the extra-service line, so it is cleared here for
            // recycled rows.
            viewTransferMachine.item_other_service.setVisibility(View.GONE);
        }

        // 出行日期
        String week = DateUtils.parseFullDateWeekTime(info.getStart_time());
        // Expects start_time to have a date and a time separated by one space, with the date in
        // "-"-separated year-month-day form. With "yyyy-MM-dd HH:mm", date[0] is "yyyy-MM-dd" and
        // date[1] is "HH:mm".
        String[] date = info.getStart_time().split(" ");
        // The date part is split on "-" twice to get month and day, and the weekday from DateUtils
        // is placed between the day and the time. "yyyy-MM-dd HH:mm" becomes "当地时间MM月dd日 <week>
        // HH:mm".
        viewTransferMachine.item_date.setText("出行日期:    当地时间" + date[0].split("-")[1] + "月" + date[0].split("-")[2] + "日 " + week + " " +date[1]);
        // Uses the same car title and luggage format as the chartered row.
        viewTransferMachine.item_car_type.setText("已选车型:    " + info.getCar_title() + " | " + info.getCar_luggage());

        // The amount is shown as returned, with only a "¥" prefix and no number formatting.
        viewTransferMachine.item_price.setText("¥" + info.getTotal_amount());

        // All six buttons get the listener and the position tag whether or not they end up
        // visible. This keeps the tags of hidden buttons current on recycled rows.
        viewTransferMachine.item_btn_show.setOnClickListener(this);
        viewTransferMachine.item_btn_show.setTag(position);
        viewTransferMachine.item_btn_service.setOnClickListener(this);
        viewTransferMachine.item_btn_service.setTag(position);
        viewTransferMachine.item_btn_again.setOnClickListener(this);
        viewTransferMachine.item_btn_again.setTag(position);
        viewTransferMachine.item_btn_guide.setOnClickListener(this);
        viewTransferMachine.item_btn_guide.setTag(position);
        viewTransferMachine.item_btn_comment.setOnClickListener(this);
        viewTransferMachine.item_btn_comment.setTag(position);
        viewTransferMachine.item_btn_pay.setOnClickListener(this);
        viewTransferMachine.item_btn_pay.setTag(position);

        // 根据订单状态，显示不同操作按钮
        if ("1".equals(info.getStatus())) {
            // 待付款
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 1 again shows only view and pay. The status blocks are the same across all
            // five setters, so a change to one should be copied to the others.
            viewTransferMachine.item_btn_service.setVisibility(View.GONE);
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(info.getStatus())) {
            // 已付款
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 2: view plus customer service.
            viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(info.getStatus())) {
            // 待出行
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 3: as in the other setters, the guide account decides whether the service
            // button or the guide-chat button fills the second slot.
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getGuide_account())) {
                viewTransferMachine.item_btn_service.setVisibility(View.GONE);
                viewTransferMachine.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
                viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(info.getStatus())) {
            // 已完成
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 6: view, rebook and review.
            viewTransferMachine.item_btn_service.setVisibility(View.GONE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(info.getStatus())) {
            // 已完成
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 7: view and rebook, with no review button.
            viewTransferMachine.item_btn_service.setVisibility(View.GONE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(info.getStatus()) || "10".equals(info.getStatus())) {
            // 已取消 / 已退款
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 8 or 10: view, customer service and rebook.
            viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 一日游 数据
     */
    private void setLine(int position, HolderViewLine viewLine, MyOrderInfo info) {
        // 订单编号
        viewLine.item_number.setText("订单编号:" + info.getOrderid());

        // 标题
        viewLine.item_title.setText(info.getTitle());

        // 订单状态
        viewLine.item_state.setText(getState(info));

        // The start date is shown as stored, with no splitting or reformatting, unlike the
        // chartered and transfer rows.
        viewLine.item_date.setText("出行日期:    " + info.getStart_date());
        // The subtitle is used as the line type here, while other setters use it as product type,
        // route or service type.
        viewLine.item_line_type.setText("线路类型:    " + info.getSubtitle());
        // Same adults-and-children format as the chartered and shuttle rows.
        viewLine.item_people.setText("出行人数:    " + info.getPersons() + "成人、" + info.getChildren() + "儿童");

        // The price line has no formatting beyond the "¥" prefix.
        viewLine.item_price.setText("¥" + info.getTotal_amount());

        // Buttons are wired the same way as in the other setters, so onClick needs no knowledge of
        // which layout the click came from.
        viewLine.item_btn_show.setOnClickListener(this);
        viewLine.item_btn_show.setTag(position);
        viewLine.item_btn_service.setOnClickListener(this);
        viewLine.item_btn_service.setTag(position);
        viewLine.item_btn_again.setOnClickListener(this);
        viewLine.item_btn_again.setTag(position);
        viewLine.item_btn_guide.setOnClickListener(this);
        viewLine.item_btn_guide.setTag(position);
        viewLine.item_btn_comment.setOnClickListener(this);
        viewLine.item_btn_comment.setTag(position);
        viewLine.item_btn_pay.setOnClickListener(this);
        viewLine.item_btn_pay.setTag(position);

        // 根据订单状态，显示不同操作按钮
        if ("1".equals(info.getStatus())) {
            // 待付款
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 1: view and pay only.
            viewLine.item_btn_service.setVisibility(View.GONE);
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(info.getStatus())) {
            // 已付款
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 2: view and customer service.
            viewLine.item_btn_service.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(info.getStatus())) {
            // 待出行
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 3: four buttons are fixed here, and then service or guide chat is chosen by
            // the guide account.
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getGuide_account())) {
                viewLine.item_btn_service.setVisibility(View.GONE);
                viewLine.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewLine.item_btn_service.setVisibility(View.VISIBLE);
                viewLine.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(info.getStatus())) {
            // 已完成
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 6: view, rebook and review.
            viewLine.item_btn_service.setVisibility(View.GONE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.VISIBLE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(info.getStatus())) {
            // 已完成
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 7: view and rebook.
            viewLine.item_btn_service.setVisibility(View.GONE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(info.getStatus()) || "10".equals(info.getStatus())) {
            // 已取消 / 已退款
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            // Status 8 or 10: view, customer service and rebook.
            viewLine.item_btn_service.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 导游服务 数据
     */
    private void setGuideServices(int position, HolderViewGuideServices viewGuideServices, MyOrderInfo info) {
        // 订单编号
        viewGuideServices.item_number.setText("订单编号:" + info.getOrderid());

        // 标题
        viewGuideServices.item_title.setText(info.getTitle());

        // 订单状态
        viewGuideServices.item_state.setText(getState(info));

        // The subtitle fills the service type line.
        viewGuideServices.item_service_type.setText("服务类型:    " + info.getSubtitle());
        // The city text goes in with no label prefix, unlike the other detail lines in this row.
        viewGuideServices.item_service_citys.setText(info.getCity());
        // Every "-" in the start and end dates becomes "." and the two are joined with " - ". For
        // example, "yyyy-MM-dd" and "yyyy-MM-dd" give "yyyy.MM.dd - yyyy.MM.dd". A null start or
        // end date throws NullPointerException.
        viewGuideServices.item_service_date.setText("服务时间:    " + info.getStart_date().replace("-", ".") + " - " + info.getEnd_date().replace("-", "."));
        // Shows the guide nickname taken from the order. The same field is the title of the guide
        // chat opened in onClick.
        viewGuideServices.item_select_guide.setText("选定私导:    " + info.getGuide_nickname());
        viewGuideServices.item_people.setText("出行人数:    " + info.getPersons() + "成人、" + info.getChildren() + "儿童");

        viewGuideServices.item_price.setText("¥" + info.getTotal_amount());

        // Same listener and tag wiring as the other four setters.
        viewGuideServices.item_btn_show.setOnClickListener(this);
        viewGuideServices.item_btn_show.setTag(position);
        viewGuideServices.item_btn_service.setOnClickListener(this);
        viewGuideServices.item_btn_service.setTag(position);
        viewGuideServices.item_btn_again.setOnClickListener(this);
        viewGuideServices.item_btn_again.setTag(position);
        viewGuideServices.item_btn_guide.setOnClickListener(this);
        viewGuideServices.item_btn_guide.setTag(position);
        viewGuideServices.item_btn_comment.setOnClickListener(this);
        viewGuideServices.item_btn_comment.setTag(position);
        viewGuideServices.item_btn_pay.setOnClickListener(this);
        viewGuideServices.item_btn_pay.setTag(position);

        // 根据订单状态，显示不同操作按钮
        if ("1".equals(info.getStatus())) {
            // 待付款
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 1: view and pay.
            viewGuideServices.item_btn_service.setVisibility(View.GONE);
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(info.getStatus())) {
            // 已付款
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 2: view and customer service.
            viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(info.getStatus())) {
            // 待出行
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 3: the guide account again picks between service and guide chat.
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getGuide_account())) {
                viewGuideServices.item_btn_service.setVisibility(View.GONE);
                viewGuideServices.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
                viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(info.getStatus())) {
            // 已完成
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 6: view, rebook and review.
            viewGuideServices.item_btn_service.setVisibility(View.GONE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(info.getStatus())) {
            // 已完成
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 7: view and rebook.
            viewGuideServices.item_btn_service.setVisibility(View.GONE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(info.getStatus()) || "10".equals(info.getStatus())) {
            // 已取消 / 已退款
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            // Status 8 or 10: view, customer service and rebook.
            viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 当地包车 数据
     */
    private void setSingleShuttle(int position, HolderViewSingleShuttle viewSingleShuttle, MyOrderInfo info) {
        // 订单编号
        viewSingleShuttle.item_number.setText("订单编号:" + info.getOrderid());

        // 标题
        viewSingleShuttle.item_title.setText(info.getTitle());

        // 订单状态
        viewSingleShuttle.item_state.setText(getState(info));

        // Shows the single city stored on the order under a service-city label.
        viewSingleShuttle.item_service_city.setText("服务城市:    " + info.getCity());
        // Uses the same "-" to "." date conversion as the guide-services row, so both dates must
        // be non-null.
        viewSingleShuttle.item_service_date.setText("服务时间:    " + info.getStart_date().replace("-", ".") + " - " + info.getEnd_date().replace("-", "."));
        // Unlike the chartered row, an empty start address gets no fallback text here and shows
        // the label with nothing after it.
        viewSingleShuttle.item_start_address.setText("上车地点:    " + info.getStart_address());
        // The drop-off address is shown as stored.
        viewSingleShuttle.item_end_address.setText("送达地点:    " + info.getEnd_address());
        // Same car title and luggage format as the chartered and transfer rows.
        viewSingleShuttle.item_car_type.setText("已选车型:    " + info.getCar_title() + " | " + info.getCar_luggage());
        // Same adults-and-children format as the other rows.
        viewSingleShuttle.item_people.setText("出行人数:    " + info.getPersons() + "成人、" + info.getChildren() + "儿童");

        // Amount is shown with the "¥" prefix only.
        viewSingleShuttle.item_price.setText("¥" + info.getTotal_amount());

        // All six buttons get the listener and the position tag, exactly as in the other setters.
        viewSingleShuttle.item_btn_show.setOnClickListener(this);
        viewSingleShuttle.item_btn_show.setTag(position);
        viewSingleShuttle.item_btn_service.setOnClickListener(this);
        viewSingleShuttle.item_btn_service.setTag(position);
        viewSingleShuttle.item_btn_again.setOnClickListener(this);
        viewSingleShuttle.item_btn_again.setTag(position);
        viewSingleShuttle.item_btn_guide.setOnClickListener(this);
        viewSingleShuttle.item_btn_guide.setTag(position);
        viewSingleShuttle.item_btn_comment.setOnClickListener(this);
        viewSingleShuttle.item_btn_comment.setTag(position);
        viewSingleShuttle.item_btn_pay.setOnClickListener(this);
        viewSingleShuttle.item_btn_pay.setTag(position);

        // 根据订单状态，显示不同操作按钮
        if ("1".equals(info.getStatus())) {
            // 待付款
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 1: view and pay.
            viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(info.getStatus())) {
            // 已付款
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 2: view and customer service.
            viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(info.getStatus())) {
            // 待出行
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 3: the guide account picks service or guide chat.
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getGuide_account())) {
                viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
                viewSingleShuttle.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
                viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(info.getStatus())) {
            // 已完成
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 6: view, rebook and review.
            viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(info.getStatus())) {
            // 已完成
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 7: view and rebook.
            viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(info.getStatus()) || "10".equals(info.getStatus())) {
            // 已取消 / 已退款
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            // Status 8 or 10: view, customer service and rebook.
            viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中订单
     */
    public void setSelectItem(int position) {
        // Stores the position and then redraws every visible row through notifyDataSetChanged.
        this.select = position;
        this.notifyDataSetChanged();
    }

    /**
     * 获取状态
     */
    private String getState(MyOrderInfo info) {
        // 1 待支付 2已支付 3待出行 6已完成 7已完成 8已取消 10已退款
        String state;
        // Maps the status string to its label. 6 and 7 share one label, and 8 and 10 each have
        // their own.
        if ("1".equals(info.getStatus())) {
            state = "待支付";
        } else if ("2".equals(info.getStatus())) {
            state = "已支付";
        } else if ("3".equals(info.getStatus())) {
            state = "待出行";
        } else if ("6".equals(info.getStatus())||"7".equals(info.getStatus())) {
            state = "已完成";
        } else if ("8".equals(info.getStatus())) {
            state = "已取消";
        } else if ("10".equals(info.getStatus())) {
            state = "已退款";
        } else {
            // Any other status, including null, is labeled the same as status 1. The button blocks
            // in the setters have no matching default branch.
            state = "待支付";
        }

        return state;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position that the setter stored on the clicked button. A tag that
        // no longer matches a list index, because the list changed without a redraw, throws
        // IndexOutOfBoundsException.
        final MyOrderInfo info = list.get(Integer.parseInt(v.getTag().toString()));
        // Switches on the view id, which is the same in all five row layouts. One set of cases
        // therefore serves every row type.
        switch (v.getId()) {
            case R.id.my_order_btn_show: // 查看订单
                // Opens the order screen. This call differs from the pay case only in its third
                // argument, false here and true there.
                OrderPayActivity.start(context, info, false, true);
                break;
            case R.id.my_order_btn_again: // 再次预订
                // Rebooking depends on the order's category and is handled in goAgain.
                goAgain(info);
                break;
            case R.id.my_order_btn_service: // 联系客服
                // Opens the shared customer-service chat. Nothing from this order is passed to it.
                customerService();
                break;
            case R.id.my_order_btn_guide: // 联系向导
                // The RongIM instance is checked first, and if it is null the click does nothing.
                if (RongIM.getInstance() != null) {
                    // Opens a private chat that uses the guide account as the target id and the
                    // guide nickname as the title. The guide button is only shown when that
                    // account is non-empty.
                    RongIM.getInstance().startPrivateChat(context, info.getGuide_account(), info.getGuide_nickname());
                }
                break;
            case R.id.my_order_btn_comment: // 点评订单
                // Passes only the order id and title to the review screen, not the whole order.
                OrderEvaluationActivity.start(context, info.getOrderid(), info.getTitle());
                break;
            case R.id.my_order_btn_pay: // 订单支付
                // Opens the same screen as the view button, but with the third argument set to
                // true.
                OrderPayActivity.start(context, info, true, true);
                break;
        }
    }

    /**
     * 再次预订
     */
    private void goAgain(MyOrderInfo info) {
        // Parses the category again for each branch, with the same numeric codes as
        // getItemViewType. Unlike that method, an unknown category matches no branch here, so the
        // click does nothing.
        if (Integer.parseInt(info.getCategory()) == 1) {
            // 包车
            CharteredActivity.start(context, info.getGuide_account(), info.getCountry(), info.getCity());
        } else if (Integer.parseInt(info.getCategory()) == 3) {
            // 接送机
            TransferMachineActivity.start(context, info.getGuide_account(), info.getCountry(), info.getCity());
        } else if (Integer.parseInt(info.getCategory()) == 2) {
            // 一日游
            StrokeLineActivity.start(context, "", "");
        } else if (Integer.parseInt(info.getCategory()) == 4) {
            // 导游服务
            GuideServicesActivity.start(context, info.getGuide_account(), info.getGuide_nickname());
        } else if (Integer.parseInt(info.getCategory()) == 5) {
            // 当地包车
            SingleShuttleActivity.start(context, info.getGuide_account(), info.getCountry(), info.getCity());
        }
    }

    /**
     * 联系客服
     */
    private void customerService() {
        // Skips the chat when RongIM has no instance.
        if (RongIM.getInstance() != null) {
            // Builds the customer-service info with only a nickname set.
            CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
            // Starts the customer-service chat with a fixed service id and a fixed title shared by
            // all orders.
            RongIM.getInstance().startCustomerServiceChat(context, "KEFU_ID_PLACEHOLDER", "在线客服", csInfo);
        }
    }

    /**
     * ViewHolder （包车）
     */
    class HolderViewChartered {
        /**
         * Holds the views of the chartered layout. It is looked up once per inflated row, so
         * rebinding a recycled row avoids calling findViewById again.
         */
        TextView item_title, item_number, item_state, item_delete, item_date, item_product_type, item_people,
                 item_start_addr, item_car_type, item_stroke, item_price, item_btn_show, item_btn_service,
                 item_btn_again, item_btn_guide, item_btn_comment, item_btn_pay;

        /**
         * Must only be given a view inflated from the chartered layout. Each lookup below expects
         * its id to exist there, and a missing id leaves the field null.
         */
        public HolderViewChartered(View view) {
            item_title = (TextView) view.findViewById(R.id.my_order_title);
            item_number = (TextView) view.findViewById(R.id.my_order_number);
            item_state = (TextView) view.findViewById(R.id.my_order_state);
            // The delete view is hidden once, when the holder is built. No setter touches it, so
            // it stays hidden through every rebind.
            item_delete = (TextView) view.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) view.findViewById(R.id.my_order_date);
            item_product_type = (TextView) view.findViewById(R.id.my_order_product_type);
            item_people = (TextView) view.findViewById(R.id.my_order_people);
            item_start_addr = (TextView) view.findViewById(R.id.my_order_start_address);
            item_car_type = (TextView) view.findViewById(R.id.my_order_car_type);
            item_stroke = (TextView) view.findViewById(R.id.my_order_stroke);
            item_price = (TextView) view.findViewById(R.id.my_order_price);
            item_btn_show = (TextView) view.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) view.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) view.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) view.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) view.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) view.findViewById(R.id.my_order_btn_pay);
            // Tags the row with this holder. getView's recycled branch casts getTag back to this
            // class.
            view.setTag(this);
        }
    }

    /**
     * ViewHolder （接送机）
     */
    class HolderViewTransferMachine {
        /**
         * Holds the views of the pickup and drop-off layout, including the route label that
         * setTransferMachine switches between the pickup and drop-off text.
         */
        TextView item_title, item_number, item_state, item_delete, item_date, item_lines, item_lines_lb,
                 item_car_type, item_price, item_btn_show, item_btn_service, item_btn_again, item_btn_guide,
                 item_btn_comment, item_btn_pay, item_flight, item_other_service;

        /**
         * Holds the container row around the flight text. It is the only non-TextView field in any
         * holder, and it is cast to LinearLayout to match the layout.
         */
        LinearLayout item_flight_ll;

        /**
         * Must be given a view inflated from the transfer layout, so that the flight and
         * extra-service ids resolve.
         */
        public HolderViewTransferMachine(View view) {
            item_title = (TextView) view.findViewById(R.id.my_order_title);
            item_number = (TextView) view.findViewById(R.id.my_order_number);
            item_state = (TextView) view.findViewById(R.id.my_order_state);
            item_delete = (TextView) view.findViewById(R.id.my_order_delete);
            // Hidden once at creation, the same as in every holder.
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) view.findViewById(R.id.my_order_date);
            item_lines = (TextView) view.findViewById(R.id.my_order_lines);
            item_lines_lb = (TextView) view.findViewById(R.id.my_order_lines_lb);
            item_flight = (TextView) view.findViewById(R.id.my_order_flight);
            // The cast to LinearLayout throws ClassCastException if the layout ever declares this
            // id on another view type.
            item_flight_ll = (LinearLayout) view.findViewById(R.id.my_order_flight_ll);
            item_car_type = (TextView) view.findViewById(R.id.my_order_car_type);
            item_other_service = (TextView) view.findViewById(R.id.my_order_other_service);
            item_price = (TextView) view.findViewById(R.id.my_order_price);
            item_btn_show = (TextView) view.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) view.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) view.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) view.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) view.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) view.findViewById(R.id.my_order_btn_pay);
            // Lets getView find this holder again on recycle through the tag_transfer_machine
            // branch.
            view.setTag(this);
        }
    }

    /**
     * ViewHolder （一日游）
     */
    class HolderViewLine {
        /**
         * Holds the views of the day-tour layout. It has the fewest detail fields of the five
         * holders.
         */
        TextView item_title, item_number, item_state, item_delete, item_date, item_line_type, item_people,
                 item_price, item_btn_show, item_btn_service, item_btn_again, item_btn_guide, item_btn_comment,
                 item_btn_pay;

        /**
         * Expects a view from the day-tour layout.
         */
        public HolderViewLine(View view) {
            item_title = (TextView) view.findViewById(R.id.my_order_title);
            item_number = (TextView) view.findViewById(R.id.my_order_number);
            item_state = (TextView) view.findViewById(R.id.my_order_state);
            item_delete = (TextView) view.findViewById(R.id.my_order_delete);
            // The delete view is hidden here and never shown by the adapter.
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) view.findViewById(R.id.my_order_date);
            item_line_type = (TextView) view.findViewById(R.id.my_order_line_type);
            item_people = (TextView) view.findViewById(R.id.my_order_people);
            item_price = (TextView) view.findViewById(R.id.my_order_price);
            item_btn_show = (TextView) view.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) view.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) view.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) view.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) view.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) view.findViewById(R.id.my_order_btn_pay);
            // This tag is what the tag_lines branch of getView casts back.
            view.setTag(this);
        }
    }

    /**
     * ViewHolder （导游服务）
     */
    class HolderViewGuideServices {
        /**
         * Holds the views of the guide-services layout. The city field is named in the plural, but
         * it is filled from the single city value on the order.
         */
        TextView item_title, item_number, item_state, item_delete, item_service_type, item_service_citys,
                 item_service_date, item_select_guide, item_people, item_price, item_btn_show,
                 item_btn_service, item_btn_again, item_btn_guide, item_btn_comment, item_btn_pay;

        /**
         * Expects a view from the guide-services layout.
         */
        public HolderViewGuideServices(View view) {
            item_title = (TextView) view.findViewById(R.id.my_order_title);
            item_number = (TextView) view.findViewById(R.id.my_order_number);
            item_state = (TextView) view.findViewById(R.id.my_order_state);
            item_delete = (TextView) view.findViewById(R.id.my_order_delete);
            // Hidden at creation, because no setter changes it.
            item_delete.setVisibility(View.GONE);
            item_service_type = (TextView) view.findViewById(R.id.my_order_service_type);
            item_service_citys = (TextView) view.findViewById(R.id.my_order_citys);
            item_service_date = (TextView) view.findViewById(R.id.my_order_service_date);
            item_select_guide = (TextView) view.findViewById(R.id.my_order_select_guide);
            item_people = (TextView) view.findViewById(R.id.my_order_people);
            item_price = (TextView) view.findViewById(R.id.my_order_price);
            item_btn_show = (TextView) view.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) view.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) view.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) view.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) view.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) view.findViewById(R.id.my_order_btn_pay);
            // Tagged so that the tag_guide_services branch can reuse this holder.
            view.setTag(this);
        }
    }

    /**
     * ViewHolder （当地包车）
     */
    class HolderViewSingleShuttle {
        /**
         * Holds the views of the local chartered-car layout, with start and end address fields
         * that the other holders do not have.
         */
        TextView item_title, item_number, item_state, item_delete, item_service_city,
                 item_service_date, item_people, item_price, item_btn_show, item_btn_service,
                 item_btn_again, item_btn_guide, item_btn_comment, item_btn_pay, item_start_address,
                 item_end_address, item_car_type;

        /**
         * Expects a view from the single-shuttle layout.
         */
        public HolderViewSingleShuttle(View view) {
            item_title = (TextView) view.findViewById(R.id.my_order_title);
            item_number = (TextView) view.findViewById(R.id.my_order_number);
            item_state = (TextView) view.findViewById(R.id.my_order_state);
            item_delete = (TextView) view.findViewById(R.id.my_order_delete);
            // The delete view is hidden once here.
            item_delete.setVisibility(View.GONE);
            item_service_city = (TextView) view.findViewById(R.id.my_order_service_city);
            item_service_date = (TextView) view.findViewById(R.id.my_order_service_date);
            item_start_address = (TextView) view.findViewById(R.id.my_order_start_address);
            item_end_address = (TextView) view.findViewById(R.id.my_order_end_address);
            item_car_type = (TextView) view.findViewById(R.id.my_order_car_type);
            item_people = (TextView) view.findViewById(R.id.my_order_people);
            item_price = (TextView) view.findViewById(R.id.my_order_price);
            item_btn_show = (TextView) view.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) view.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) view.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) view.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) view.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) view.findViewById(R.id.my_order_btn_pay);
            // Tags the row so that the tag_single_shuttle branch of getView can cast it back.
            view.setTag(this);
        }
    }
}
