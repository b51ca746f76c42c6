/*
 * Lets the user reshape a trip plan held by StrokeManager. Each row of the drag list is one city
 * with its day count, and the user can add or remove a day, delete a city, or drag cities into a
 * new order. On start it deep-copies the manager's stroke, city and day lists, so every edit works
 * on private copies that reach the manager only when save is tapped; the back button and the back
 * key drop them. After each edit, the per-city rows in changeList and the flat strokeList are kept
 * in step by hand, renumbering the day numbers and dates of the strokes that follow. Save returns
 * a flag telling the caller whether the city set or order changed.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.model.StrokeChangeInfo;
import com.gartatra.lanxietrip.model.StrokeInfo;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.StrokeChangeAdapter;
import com.gartatra.lanxietrip.ui.view.slidelistview.Menu;
import com.gartatra.lanxietrip.ui.view.slidelistview.MenuItem;
import com.gartatra.lanxietrip.ui.view.slidelistview.SlideAndDragListView;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeChangeActivity extends Activity implements View.OnClickListener, SlideAndDragListView.OnListItemLongClickListener,
        com.gartatra.lanxietrip.ui.view.slidelistview.DragListView.OnDragListener,
        SlideAndDragListView.OnSlideListener,
        SlideAndDragListView.OnListItemClickListener,
        SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener,
        SlideAndDragListView.OnListScrollListener  {

    private ImageView back;
    private com.gartatra.lanxietrip.ui.view.slidelistview.SlideAndDragListView<StrokeChangeInfo> list_change;

    private List<StrokeInfo> strokeList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<String> daysList = new ArrayList<>();
    private List<StrokeChangeInfo> changeList = new ArrayList<>();
    private StrokeChangeAdapter changeAdapter;
    private TextView change_save;
    com.gartatra.lanxietrip.ui.view.slidelistview.Menu sMenu;
    private MyLoadingDialog loadingDiaglog;

    /**
     * Number of cities when the screen opened; saveStrokeList compares it with the final city
     * count to detect a deleted city.
     */
    private int cityCount = 0;
    /**
     * Set only after a drag reorders the cities; together with cityCount it decides the result
     * flag.
     */
    private boolean isChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stroke_change);

        //设置状态栏的颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        // initView must run first so list_change exists, and initMenu and initData must run before
        // initDragList, which hands the menu and the filled changeList to the list.
        initView();
        initMenu();

        initData();

        initDragList();

    }

    /**
     * 初始化数据,按城市分组
     */
    private void initData() {

        // The lists are copied so edits stay local until saveStrokeList writes them back; if
        // copying fails the error is only printed and the fields keep their previous, initially
        // empty, lists.
        try {
            strokeList = deepCopy(StrokeManager.getInstance().getStrokeList());
            cityList = deepCopy(StrokeManager.getInstance().getCityList());
            daysList = deepCopy(StrokeManager.getInstance().getDaysList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeList.clear();
        // Builds one row per city in cityList order. A stroke counts toward a city when its city
        // text contains that name and it is not a drag entry, so drag entries add no day; e.g.
        // strokes A(day 1), A(drag), A(day 2) give A a count of 2.
        for (int i = 0;i< cityList.size();i++){

            String city = cityList.get(i);
            int count = 0;
            for (int j = 0;j< strokeList.size();j++){

                StrokeInfo s = strokeList.get(j);
                if (s.getCity().contains(city) && s.isDrag() == false){
                    count ++;
                }
            }
            StrokeChangeInfo info = new StrokeChangeInfo();
            info.setCity(city);
            info.setCount(count);
            changeList.add(info);
        }

        cityCount = changeList.size();

    }

    /**
     * Copies a list by serializing it to a byte array and reading it back, which yields new
     * element objects; every element must be Serializable or writeObject throws.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);

        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();

        return dest;
    }

    /**
     * Builds a fresh adapter over changeList and registers this activity for every list callback;
     * deleteCitysStroke calls it again to rebuild the list after removing a row. The drag listener
     * is also given changeList, whose row order changCitysStroke later reads.
     */
    private void initDragList() {
        changeAdapter = new StrokeChangeAdapter(this,changeList);

        list_change.setMenu(sMenu);
        list_change.setAdapter(changeAdapter);
        list_change.setOnListItemLongClickListener(this);
        list_change.setOnDragListener(this, changeList);
        list_change.setOnListItemClickListener(this);
        list_change.setOnSlideListener(this);
        list_change.setOnMenuItemClickListener(this);
        list_change.setOnItemDeleteListener(this);
        list_change.setOnListScrollListener(this);

        changeAdapter.setAddEventClick(dayEventClick);

    }

    private void initView() {

        loadingDiaglog = new MyLoadingDialog(this);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        change_save = (TextView)findViewById(R.id.change_save);
        change_save.setOnClickListener(this);

        list_change = findViewById(R.id.list_change);
    }

    //侧滑删除菜单
    private void initMenu() {
        // One swipe button, which sits at button position 0 and is handled by onMenuItemClick as a
        // city delete.
        sMenu = new Menu(false, false);
        sMenu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.dp_70))
                .setBackground(new ColorDrawable(-193205)).setText("删除").setDirection(-1).setTextColor(-1)
                .setTextSize(16).build());
    }

    //点击添加或删除的事件
    private StrokeChangeAdapter.DayEventClick dayEventClick = new StrokeChangeAdapter.DayEventClick() {

        /**
         * click 删除、添加时调用
         * @param position
         * @param type 0 减 1 加
         */
        @Override
        public void onClick(int position, int type) {

            // Type 0 removes a day from the tapped city; any other value adds one.
            if (type == 0){
                //删除
                deleteStrokeItem(position);
            }else {
                //增加
                addStrokeItem(position);
            }


        }
    };


    /**
     * 间隔添加一条行程数据
     */
    private void addStrokeItem(int position) {

        loadingDiaglog.showLoadingDialog("增加中...");

        // The last city row takes a different insertion path below.
        boolean isLastClick = false;
        if (position == changeList.size()-1){
            isLastClick = true;
        }

        StrokeChangeInfo strokeChangeInfo = changeList.get(position);
        strokeChangeInfo.setCount(strokeChangeInfo.getCount() + 1);

        //得到当前点击的Item城市下最后一条行程数据的位置
        int strokeSelectLastPosition = 0;
        // Finds the index of the last stroke whose city text contains the tapped city, skipping
        // index 0; if none match, the index stays 0.
        for (int i = 0;i< strokeList.size();i++){

            StrokeInfo s = strokeList.get(i);
            if (s.getCity().contains(strokeChangeInfo.getCity())&& i != 0){
                strokeSelectLastPosition = i;
            }
        }

        //在该位置的行程天数基础上添加一天
        StrokeInfo selectLastStrokeInfo = strokeList.get(strokeSelectLastPosition);
        // Not the last city: the new day goes straight after that stroke, with the next day number
        // and a date one day later; subtracting and then adding back lastDaysCount leaves the
        // index unchanged. E.g. the city's last stroke at index 4, day 3: the new stroke lands at
        // index 5 as day 4.
        if (isLastClick == false){
            int lastDaysCount = 0;
            for (int i = 0;i< strokeList.size();i++) {

                StrokeInfo s = strokeList.get(i);
                if (s.getTime().equals(selectLastStrokeInfo.getTime())) {
                    lastDaysCount++;
                }
            }
            strokeSelectLastPosition = strokeSelectLastPosition - lastDaysCount;

            StrokeInfo info = new StrokeInfo();
            info.setDrag(false);
            info.setCity(selectLastStrokeInfo.getCity());
            info.setDay(selectLastStrokeInfo.getDay()+1);
            info.setTime(TimeDifferent.getAfterDay(selectLastStrokeInfo.getTime(), 1));

            strokeSelectLastPosition = strokeSelectLastPosition + lastDaysCount;
            strokeList.add(strokeSelectLastPosition + 1,info);

        }else {

            // Last city: the new stroke is placed before the strokes that share the final stroke's
            // date and copies that day and date, so the old final day is pushed back and stays
            // last. E.g. final day at indices 5 and 6: the position becomes 6 - 2 = 4, the new
            // stroke goes in at 5, and the loop below moves indices 6 and 7 one day later.
            int lastDaysCount = 0;
            for (int i = 0;i< strokeList.size();i++) {

                StrokeInfo s = strokeList.get(i);
                if (s.getTime().equals(selectLastStrokeInfo.getTime())) {
                    lastDaysCount++;
                }
            }
            strokeSelectLastPosition = strokeSelectLastPosition - lastDaysCount;

            StrokeInfo info = new StrokeInfo();
            info.setDrag(false);
            // Keeps only the text before the first " - " separator of the city name.
            info.setCity(selectLastStrokeInfo.getCity().split(" - ")[0]);
            info.setDay(selectLastStrokeInfo.getDay());
            info.setTime(TimeDifferent.getAfterDay(selectLastStrokeInfo.getTime(), 0));

            strokeList.add(strokeSelectLastPosition + 1 ,info);
        }

        // The trip is one day longer, so one date after the current last date is appended.
        daysList.add(TimeDifferent.
                getAfterDay(daysList.get(daysList.size() - 1), 1));

        //添加的行程之后的行程天数和时间都加一天
        for (int i = strokeSelectLastPosition + 2;i< strokeList.size();i++){
            // Runs for each stroke after the inserted one (index + 2 onward), moving it one day
            // number and one date later.
            StrokeInfo s = strokeList.get(i);
            s.setDay(s.getDay() + 1);
            s.setTime(TimeDifferent.getAfterDay(s.getTime(),1));
        }

        // Refreshes the rows so the new count shows.
        changeAdapter.setNotifyDataSetChanged(changeList);
        loadingDiaglog.dismiss();
    }


    /**
     * 间隔删除一条行程数据
     * @param position
     */
    private void deleteStrokeItem(int position) {

        boolean isLastClick = false;
        if (position == changeList.size()-1){
            isLastClick = true;
        }

        StrokeChangeInfo strokeChangeInfo = changeList.get(position);
        if (strokeChangeInfo.getCount() > 1){     //天数为1的行程不能减

            loadingDiaglog.showLoadingDialog("删除中...");


            strokeChangeInfo.setCount(strokeChangeInfo.getCount() - 1);

            // Same search as in addStrokeItem: the last index, other than 0, whose city text
            // contains this city.
            int strokeSelectLastPosition = 0;
            for (int i = 0;i< strokeList.size();i++){

                StrokeInfo s = strokeList.get(i);
                if (s.getCity().contains(strokeChangeInfo.getCity()) && i != 0){
                    strokeSelectLastPosition = i;
                }
            }

            if (isLastClick){   //最后一个城市：往前退去最后一天同日期的行程数
                int strokeSelectLastPositionCount = 0;
                StrokeInfo strokeSelectLastInfo = strokeList.get(strokeSelectLastPosition);
                for (int i = 0;i<strokeList.size();i++){
                    StrokeInfo s = strokeList.get(i);
                    if (strokeSelectLastInfo.getTime().equals(s.getTime())){
                        strokeSelectLastPositionCount ++;
                    }
                }
                // E.g. last index 9 with one stroke on the final date gives 8, so the day before
                // the final day is removed and the final day is kept.
                strokeSelectLastPosition = strokeSelectLastPosition - strokeSelectLastPositionCount;
            }

            //在该位置的行程天数基础上删除
            StrokeInfo strokeSelectLastInfo = strokeList.get(strokeSelectLastPosition);
            // Every stroke with this day number is removed, whatever its city; e.g. a deleteDay of
            // 5 drops all day-5 strokes.
            int deleteDay = strokeSelectLastInfo.getDay();

            Iterator<StrokeInfo> iterator = strokeList.iterator();

            while (iterator.hasNext()){
                StrokeInfo strokeInfo = iterator.next();
                if (strokeInfo.getDay() == deleteDay){
                    iterator.remove();
                }
            }

            // Locates the first stroke of the following day; from there every stroke moves one day
            // and one date earlier to close the gap.
            int changePosition = 0;
            for (int i = 0;i< strokeList.size();i++){
                StrokeInfo s = strokeList.get(i);
                if (deleteDay + 1 == s.getDay()){
                    changePosition = i;
                    break;
                }
            }

            for (int i = changePosition;i< strokeList.size();i++){
                StrokeInfo s = strokeList.get(i);
                s.setDay(s.getDay() - 1);
                s.setTime(TimeDifferent.getBeforeDay(s.getTime(),1));
            }

            // The trip is one day shorter, so the last date in daysList is removed.
            daysList.remove(daysList.size() - 1);

            changeAdapter.setNotifyDataSetChanged(changeList);
            loadingDiaglog.dismiss();
        }else {
            ToastUtil.show("不能少于1天");
        }

    }

    /**
     * 删除城市下对应的天数
     * @param position
     */
    private void deleteCitysStroke(int position) {

        if (changeList.size() == 1){    //最后一个城市不允许删除
            ToastUtil.show("行程至少包含一天");
        }else {

            boolean isStartClick = false;
            if (position == 0) {
                isStartClick = true;
            }

            boolean isLastClick = false;
            if (position == changeList.size()-1){
                isLastClick = true;
            }

            // Read before the row is removed, because the removal shifts changeList.
            String deleteCity = changeList.get(position).getCity();
            int deleteDays = changeList.get(position).getCount();

            changeList.remove(position);        //删除了该城市的信息
            Iterator<StrokeInfo> iterator = strokeList.iterator();

            // deleteStrokeFirstPosition records the original index of the first removed stroke.
            // strokeNum also counts removed strokes, so when the city's strokes are contiguous,
            // the strokes that followed them start at that same index after removal.
            int deleteStrokeFirstPosition = -1;
            int strokeNum = 0;
            while (iterator.hasNext()){
                StrokeInfo s = iterator.next();
                if (s.getCity().contains(deleteCity)){
                    if (deleteStrokeFirstPosition == -1)
                        deleteStrokeFirstPosition = strokeNum;
                    iterator.remove();
                }
                strokeNum++;
            }

            cityList.remove(deleteCity);
            // The trip loses deleteDays days, so that many dates are dropped from the end of
            // daysList.
            for (int i = 0;i < deleteDays;i++){
                daysList.remove(daysList.size() - 1);
            }

            // When the last city is removed nothing follows it, so nothing is renumbered and the
            // adapter is only notified of the shorter list.
            if (!isLastClick){
                if (isStartClick){
                    for (int i = 0;i< strokeList.size();i++){

                        StrokeInfo s = strokeList.get(i);
                        // Removing the first city moves every day number and date back by the
                        // removed day count.
                        s.setDay(s.getDay() - deleteDays);
                        s.setTime(TimeDifferent.getBeforeDay(s.getTime(),deleteDays));
                    }
                }else {
                    // A middle city: only strokes from the removed block's old start onward move
                    // back. E.g. removing a 2-day city whose first stroke was at index 3 moves the
                    // strokes from index 3 on back by 2 days.
                    for (int i = deleteStrokeFirstPosition;i< strokeList.size();i++){
                        StrokeInfo s = strokeList.get(i);
                        s.setDay(s.getDay() - deleteDays);
                        s.setTime(TimeDifferent.getBeforeDay(s.getTime(),deleteDays));
                    }
                }

                // Rebuilds the adapter over the shortened changeList.
                initDragList();
            }else {
                changeAdapter.setNotifyDataSetChanged(changeList);
            }


        }

    }

    /**
     * 改变了城市的排序之后，对应的行程数组也要跟着改变
     */
    private synchronized void changCitysStroke(int position) {

        loadingDiaglog.showLoadingDialog("更改中...");
        List<StrokeInfo> changeStrokeInfo = new ArrayList<>();
        List<String> changeCityList = new ArrayList<>();

        // cityList takes the row order that changeList has after the drag.
        for (int i = 0;i<changeList.size();i++){
            StrokeChangeInfo strokeChangeInfo = changeList.get(i);
            changeCityList.add(strokeChangeInfo.getCity());
        }
        cityList = changeCityList;

        // Walks the cities in their new order and collects each one's strokes. dateCount grows
        // only on non-drag strokes, so a drag stroke keeps the day of the stroke before it. E.g.
        // order B (2 days), A (1 day): B's strokes get days 1 and 2, and A's get day 3.
        int dateCount = 0;

        for (int i = 0;i<changeList.size();i++){

            StrokeChangeInfo strokeChangeInfo = changeList.get(i);

            for (int j = 0;j< strokeList.size();j++){

                StrokeInfo s = strokeList.get(j);
                if (s.getCity().contains(strokeChangeInfo.getCity())){

                    if (s.isDrag() == false){
                        dateCount++;
                    }

                    s.setDay(dateCount);        //时间在下面按day重新设置

                    s.setCity(strokeChangeInfo.getCity());      //统一为该城市的名称
                    changeStrokeInfo.add(s);
                }

            }
        }

        // Dates come from daysList by day number, so day 1 takes daysList[0]; the run of dates
        // stays the same and only which city falls on each date changes.
        for (int i = 0;i<changeStrokeInfo.size();i++){

            StrokeInfo s = changeStrokeInfo.get(i);
            String time = daysList.get(s.getDay()-1);
            s.setTime(time);

        }

        // The regrouped list replaces strokeList; a stroke whose city text matched no city is not
        // carried over.
        strokeList = changeStrokeInfo;

        // Marks a reorder, so saveStrokeList reports a change even when the city count is
        // unchanged.
        isChanges = true;
        loadingDiaglog.dismiss();

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId){
            // Back closes without writing anything back, so the local copies are discarded.
            case R.id.back:
                finish();
                break;
            case R.id.change_save:
                saveStrokeList();
                break;
        }

    }

    private void saveStrokeList(){

        Intent data = new Intent();

        // This is the only point where the edited copies reach StrokeManager.
        StrokeManager.getInstance().setCityList(cityList);
        StrokeManager.getInstance().setStrokeList(strokeList);
        StrokeManager.getInstance().setDaysList(daysList);

        // The flag is false only when the city count matches the opening count and no drag
        // happened; adding or removing days sets neither, so on its own it leaves the flag false.
        if (cityCount == cityList.size() && isChanges == false){
            data.putExtra("cityCount_isChange", false);
        }else {
            data.putExtra("cityCount_isChange", true);
        }
        // The result code equals the request code used in start.
        setResult(CreateStrokeActivity.STROKE_CHANGE_RESULT,data);
        finish();

    }

    /**
     * Also leaves without saving; no result is set, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * context must be an Activity, since it is cast to one to start this screen for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StrokeChangeActivity.class);
        ((Activity) context).startActivityForResult(intent,CreateStrokeActivity.STROKE_CHANGE_RESULT);
    }

    /**
     * Set by onDragViewStart when a drag begins.
     */
    private int dragStartPosition = 0;      //开始拖动行程的位置

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        list_change.closeSlidedItem();

        // Button 0 is the single delete item built in initMenu, so it deletes the swiped city.
        if (buttonPosition == 0){
            deleteCitysStroke(itemPosition);
        }
        return 0;
    }

    @Override
    public void onDragViewStart(int position) {
        dragStartPosition = position;
    }

    @Override
    public void onDragViewMoving(int position) {

    }

    @Override
    public void onDragViewDown(int position) {
        // A drop completes a reorder, so cityList, strokeList, day numbers and dates are rebuilt
        // from the new row order.
        changCitysStroke(position);
    }

    /**
     * This and the remaining empty callbacks satisfy the listener interfaces and take no action.
     */
    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {

    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {

    }

    @Override
    public void onItemDelete(View view, int position) {

    }

    @Override
    public void onListItemClick(View v, int position) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onListItemLongClick(View view, int position) {

    }
}
