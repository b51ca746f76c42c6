/*
 * Exercises the trip planner: the list of the user's trips, building a trip from chosen cities and
 * days, and editing a saved trip's places, remarks, title, destination, departure date and city,
 * city order and day counts. It also covers copying another user's trip and the trip's checklist.
 * Tests drive the screens with scripted gestures and then read the strokes and trip_lists tables
 * through days and dates, so they compare what was saved, not only what was shown. openTokyoTrip
 * builds on openMyTrips, which logs in first. saveTrip must be called from the edit screen,
 * because it taps that screen's back and confirms the dialog.
 */
package com.gartatra.lanxietrip;

import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Itineraries: my trips, planning a new trip, editing, copying, the checklist. */
public class StrokeTest extends AppTest {

    /** Logged in as 小蓝, on the "my trips" screen. */
    private void openMyTrips() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_stroke", "wait 500", "tap stroke_add_click", "wait 1000");
    }

    @Test
    public void myTripsShowsTheUsersTripsAndALongPressDeletesOne() throws Exception {
        openMyTrips();
        assertShows("StrokeActivity", "东京5日之旅", "第1天 东京", "第4天 大阪", "曼谷3日之旅", "离出行还有");
        // A hold whose start and end are the same point is a long press on the first trip card,
        // and it asks to confirm the delete.
        app.play("hold stroke_page_list_layout 0.5 0.5 0.5 0.5", "wait 300");
        assertShows("stroke.StrokeActivity", "你要删除该行程吗？");
        app.play("tap tv_ok", "wait 1000");
        assertFalse(assertShows("行程删除成功", "曼谷3日之旅").contains("东京5日之旅"));
        // The deleted trip's key must also be gone from the store.
        assertNull(app.server.store.find("strokes", "key", "S1001"));
    }

    @Test
    public void aNewTripNeedsADayPerCitySpreadsTheDaysOverTheCitiesAndIsSavedToMyTrips() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // Cities 0 and 1 are picked from the list. The third is found by typing 曼 into the search
        // and taking the first match.
        app.play("tap main_tab_stroke", "wait 300", "tap customize_stroke", "wait 1000",
                "item listview_city 0", "item listview_city 1", "tap serach_city", "wait 300",
                "tap search_go_btn", "type search_input 曼", "wait 1000", "item city_list 0", "wait 300");
        assertShows("请输入城市", "已选3个城市", "曼谷", "东京", "京都");
        app.play("tap select_next", "wait 300");
        tapDay(1);
        tapDay(2);
        app.play("tap date_next");
        // With only days 1 and 2 picked, three cities cannot each get a day, so the date screen
        // stays and shows its warning.
        assertShows("SelectDateActivity", "一个城市至少游玩一天");
        tapDay(1);
        tapDay(7);
        app.play("tap date_next", "wait 500");
        assertShows("CreateStrokeActivity", "东京7日之旅", "深圳 - 东京");
        app.play("tap save", "wait 1000");
        assertShows("MainActivity", "保存成功");
        // The new trip is the first row of strokes. Its 7 days are split 3, 2 and 2 over 东京, 京都
        // and 曼谷, so the extra day goes to the first city.
        assertEquals("东京: | 东京: | 东京: | 京都: | 京都: | 曼谷: | 曼谷: | ", days(app.server.store.table("strokes").get(0).get("key").getAsString()));
        app.play("tap stroke_add_click", "wait 1000");
        // Day 4 is the first 京都 day and day 6 the first 曼谷 day, which matches the 3, 2, 2 split.
        assertShows("StrokeActivity", "东京7日之旅", "第4天 京都", "第6天 曼谷", "离出行还有1天");
    }

    /** Logged in as 小蓝, on the saved trip 东京5日之旅. */
    private void openTokyoTrip() throws Exception {
        openMyTrips();
        app.play("tap stroke_page_list_layout", "wait 1000");
    }

    /** Leaves the edited trip with 保存 in the dialog that asks. */
    private void saveTrip() throws Exception {
        // back_iv on the edit screen asks whether to save, and tv_ok confirms the save.
        app.play("tap back_iv", "tap tv_ok", "wait 1000");
        assertShows("StrokeActivity", "保存成功");
    }

    @Test
    public void aSavedTripGetsPlacesFromThePlaceListARemarkARemovalAndANewTitleAndIsSaved() throws Exception {
        openTokyoTrip();
        assertShows("CreateStrokeActivity", "东京5日之旅", "小蓝", "深圳 - 东京", "浅草寺", "09:00-11:00");
        // Adds place 1 of the sight list and then a place from a day's place detail. It deletes an
        // entry by its text, and sets a remark and then the title through the same edit_remark
        // box.
        app.play("tap item_stroke_add_poi", "tap addpoi_jd", "wait 1000", "tap common_add_tv 1", "back", "wait 500",
                "tap day_item_name", "wait 1000", "tap add_tv", "back", "wait 500", "tapText 删除",
                "tapText 备注", "wait 300", "type edit_remark 早点去", "tap save", "wait 300",
                "tap stroke_head_user_title", "wait 300", "type edit_remark 东京大阪五日", "tap save", "wait 300");
        assertShows("东京大阪五日", "东京晴空塔", "早点去");
        saveTrip();
        assertEquals("东京大阪五日", app.server.store.find("strokes", "key", "S1001").get("title").getAsString());
        // In the untouched trip, day one holds 浅草寺 and 东京塔 with the remark 看夜景. Now it holds only
        // the added 东京晴空塔 with the new remark, and the other four days are unchanged.
        assertEquals("东京:东京晴空塔 早点去 | 东京:银座三越 | 东京: | 大阪:大阪城 | 大阪:道顿堀 | ", days("S1001"));
    }

    @Test
    public void aNewFirstDestinationMovesThatCitysDaysWithTheirPlacesToTheFront() throws Exception {
        openTokyoTrip();
        // Choosing item 1 of the change list makes 大阪 the first destination.
        app.play("tap stroke_end_layout", "wait 300", "tap change_destination", "item changeList 1", "tap change_save", "wait 300");
        assertShows("深圳 - 大阪", "大阪城");
        saveTrip();
        // Both 大阪 days move to the front with their places, ahead of the three 东京 days. The dates
        // still run from 03-10 to 03-14, so the days are reordered but keep their dates.
        assertEquals("大阪:大阪城 | 大阪:道顿堀 | 东京:浅草寺,东京塔 看夜景 | 东京:银座三越 | 东京: | ", days("S1001"));
        assertEquals("2027-03-10 2027-03-14", dates("S1001"));
    }

    @Test
    public void aNewDepartureDateShiftsEveryDayButNoPastDateIsTakenAndANewDepartureCityRelabelsTheEnds() throws Exception {
        openTokyoTrip();
        app.play("tap stroke_start_layout", "wait 300");
        pickDate(2020, 0, 1);
        // A 2020 date is refused, and the departure stays 2027-03-10.
        assertShows("出发日期不能选择今天之前", "2027-03-10");
        // DatePicker months count from 0, so month 3 is April and the date is 2027-04-01.
        pickDate(2027, 3, 1);
        app.play("tap change_originating", "wait 300", "item city_list_listview 3", "tap city_edit", "wait 300", "tap change_save", "wait 300");
        assertShows("CreateStrokeActivity", "阿坝 - 东京", "2027-04-01");
        saveTrip();
        // All five days shift together, from 04-01 to 04-05, and each place keeps its day.
        assertEquals("2027-04-01 2027-04-05", dates("S1001"));
        assertEquals("阿坝", app.server.store.find("strokes", "key", "S1001").get("originatingCity").getAsString());
        assertEquals("东京:浅草寺,东京塔 看夜景 | 东京:银座三越 | 东京: | 大阪:大阪城 | 大阪:道顿堀 | ", days("S1001"));
    }

    /** Opens the departure date's picker, turns it to the date and confirms. */
    private void pickDate(int year, int month, int day) throws Exception {
        app.play("tap change_date", "wait 300");
        // The picker is taken as Robolectric's latest dialog, so no other dialog may open between
        // the change_date tap and this line.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button is clicked so the dialog's date listener fires as it would for a
        // user.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.play("wait 300");
    }

    @Test
    public void adjustingTheTripReordersItsCitiesAndChangesTheirDaysButKeepsOneADay() throws Exception {
        openTokyoTrip();
        // The hold drags the first city row, at y 0.05, down to y 0.3, and this reorder puts 大阪
        // first.
        app.play("tap item_stroke_day_add", "tap stroke_change", "wait 500", "hold list_change 0.2 0.05 0.2 0.3", "wait 300");
        assertEquals("大阪", ((android.widget.TextView) app.find("stroke_change_city", 0)).getText().toString());
        // The first reduction takes 大阪 from 2 days to 1, and the second is refused with 不能少于1天.
        // The add takes 东京 from 3 days to 4, so the total stays 5.
        app.play("tap stroke_change_reduction 0", "tap stroke_change_reduction 0", "tap stroke_change_add 1", "wait 300");
        assertShows("不能少于1天", "1天", "4天");
        app.play("tap change_save", "wait 500");
        saveTrip();
        // 大阪 keeps one day, holding 大阪城, and 道顿堀's day is dropped. 东京 gains an empty fourth day.
        assertEquals("大阪:大阪城 | 东京:浅草寺,东京塔 看夜景 | 东京:银座三越 | 东京: | 东京: | ", days("S1001"));
    }

    @Test
    public void aPlaceDraggedBelowAnotherDayJoinsThatDay() throws Exception {
        openTokyoTrip();
        // Dragging from 15% to 75% of the list's height drops 浅草寺 under day two, after 银座三越.
        app.play("scroll lv_edit", "wait 300", "hold lv_edit 0.3 0.15 0.3 0.75", "wait 300");
        saveTrip();
        assertEquals("东京:东京塔 看夜景 | 东京:银座三越,浅草寺 | 东京: | 大阪:大阪城 | 大阪:道顿堀 | ", days("S1001"));
    }

    @Test
    public void aDayInANewCityEndsTheTripAndTheMapAndShareGoToTheTripsPage() throws Exception {
        openMyTrips();
        // The second trip card is trip S1002. listview_city 0 picks the city of the new day.
        app.play("tap stroke_page_list_layout 1", "wait 1000", "scroll lv_edit", "wait 300", "tap stroke_add_day_layout", "wait 500",
                "item listview_city 0", "wait 500");
        // The new day in 东京 becomes the trip's end, so the end label now names it.
        assertShows("D4", "东京 - 广州");
        app.play("tap stroke_map_iv", "wait 500");
        // The map page address is the STROKE_MAP_URL property with the trip key appended.
        String page = AppProperty.getProperty("STROKE_MAP_URL") + "S1002";
        assertEquals(page, app.top().getIntent().getStringExtra("url"));
        // Share target 5 copies the link to the clipboard instead of sending it.
        app.play("back", "wait 300", "tap stroke_share_iv", "wait 300", "tap invite_item_img 5", "wait 300");
        assertShows("复制成功");
        assertEquals(page, ((android.text.ClipboardManager) app.top().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        saveTrip();
        assertEquals("曼谷:大皇宫 | 曼谷: | 曼谷: | 东京: | ", days("S1002"));
        // The added day lengthens the trip from 3 days to 4, running 10-01 to 10-04.
        assertEquals("2025-10-01 2025-10-04", dates("S1002"));
    }

    @Test
    public void someoneElsesTripIsCopiedToMineAfterLoggingIn() throws Exception {
        startAtMain();
        // The second item of the find list is another user's trip, shown with a prompt to add it.
        app.play("tap main_tab_find", "wait 1000", "item find_pullable_lv 1", "wait 1000");
        assertShows("CreateStrokeActivity", "点击添加到我的行程");
        // Adding while logged out leads to login. After logging in, the same trip screen is back
        // and the add goes through.
        app.play("back", "tap stroke_addmy_iv", "wait 300");
        assertShows("LoginActivity");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1000",
                "tap stroke_addmy_iv", "wait 1000");
        // The copy is the first row of strokes, and the screen must show its title.
        String title = app.server.store.table("strokes").get(0).get("title").getAsString();
        // Once the trip is the user's, its add button is no longer on the screen.
        assertFalse(assertShows("已添加到我的行程", title).contains("stroke_addmy_iv"));
        assertEquals("13800000001", app.server.store.table("strokes").get(0).get("username").getAsString());
        app.play("back", "wait 300", "tap main_tab_stroke", "wait 500", "tap stroke_add_click", "wait 1000");
        assertShows("StrokeActivity", title, "东京5日之旅");
    }

    @Test
    public void theChecklistAddsTicksAndDeletesItsItemsButNoEmptyOne() throws Exception {
        openTokyoTrip();
        app.play("tap stroke_head_trip_list", "wait 1000");
        assertShows("TripListActivity", "护照", "日本签证", "转换插头");
        // save is tapped three times with nothing typed, and then once after 雨伞 is entered.
        app.play("tap save", "wait 300", "tap save", "wait 300", "tap save", "wait 300", "type edit_remark 雨伞", "tap save", "wait 1000",
                "item triplistView 1", "wait 1000", "tapText 删除", "wait 1000");
        assertFalse(assertShows("保存成功", "提交成功", "删除成功", "日本签证", "转换插头", "雨伞").contains("护照"));
        StringBuilder items = new StringBuilder();
        // These are the rows of trip_lists whose key is the trip's, in store order.
        for (com.google.gson.JsonObject item : app.server.store.where("trip_lists", "key", "S1001")) {
            items.append(item.get("name").getAsString()).append(item.get("status").getAsString()).append(' ');
        }
        // The empty saves add nothing, so exactly three items remain: 护照 is deleted, 日本签证 is
        // ticked as status 1, and the new 雨伞 is unticked.
        assertEquals("日本签证1 转换插头0 雨伞0 ", items.toString());
    }

    /** The saved trip's days as "city:place remark,place | ..." from the server. */
    private String days(String key) {
        // For a day with two places where the second has a remark, this gives 东京:浅草寺,东京塔 看夜景 | .
        // An empty day gives just 东京: | , and a blank remark adds nothing.
        StringBuilder out = new StringBuilder();
        for (com.google.gson.JsonElement day : app.server.store.find("strokes", "key", key).getAsJsonArray("allday")) {
            out.append(day.getAsJsonObject().get("citys").getAsString()).append(':');
            JsonArray pois = day.getAsJsonObject().getAsJsonArray("pois");
            for (int i = 0; i < pois.size(); i++) {
                String remark = pois.get(i).getAsJsonObject().get("remark").getAsString();
                out.append(i > 0 ? "," : "").append(pois.get(i).getAsJsonObject().get("name").getAsString()).append(remark.isEmpty() ? "" : " " + remark);
            }
            out.append(" | ");
        }
        return out.toString();
    }

    /** The saved trip's first and last day. */
    private String dates(String key) {
        JsonArray days = app.server.store.find("strokes", "key", key).getAsJsonArray("allday");
        // The first day's date comes first and the last day's second, so the trip needs at least
        // one day here.
        return days.get(0).getAsJsonObject().get("days").getAsString() + " " + days.get(days.size() - 1).getAsJsonObject().get("days").getAsString();
    }
}
