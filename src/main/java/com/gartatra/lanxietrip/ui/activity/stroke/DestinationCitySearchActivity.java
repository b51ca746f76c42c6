/*
 * Searches cities while the user types and shows the matches in a list. Every non-empty change to
 * the input text sends a POST request, and a response is only shown if its query still equals the
 * field's text, so answers arriving out of order do not replace newer results. Responses are
 * flattened from three nested "data" levels into SelectDestinationInfo items. The requestCode
 * extra set by start decides what a tap on a result does: open a strategy screen, or return the
 * city name to the caller.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.SelectDestinationInfo;
import com.gartatra.lanxietrip.ui.activity.CountryStrategyActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestinationCitySearchAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationCitySearchActivity extends Activity implements View.OnClickListener {

    private final String TAG = DestinationCitySearchActivity.class.getSimpleName();
    /**
     * Stays 0 when the Intent has no "requestCode" extra; resultBack treats 0 as "open a strategy
     * screen" rather than "return a result".
     */
    private int requestCode = 0;

    private ImageView back;
    private ContentLayout cl_content;
    private LinearLayout search_not_layout;
    private EditText search_input;
    private ImageView clear_btn;
    private TextView search_not_content;
    private TextView search_go_btn;
    private ListView city_list;
    List<SelectDestinationInfo> cityList = new ArrayList<>();
    DestinationCitySearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_city);
        StatusBarUtils.setWindowStatusBarColor(DestinationCitySearchActivity.this, R.color.Black);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        requestCode = getIntent().getIntExtra("requestCode", 0);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        search_not_layout = (LinearLayout) findViewById(R.id.search_not_layout);
        search_not_content = (TextView) findViewById(R.id.search_not_content);
        search_input = (EditText) findViewById(R.id.search_input);

        clear_btn = (ImageView) findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(this);
        search_go_btn = (TextView) findViewById(R.id.search_go_btn);
        search_go_btn.setOnClickListener(this);
        city_list = (ListView) findViewById(R.id.city_list);
        adapter = new DestinationCitySearchAdapter(DestinationCitySearchActivity.this, cityList);
        city_list.setAdapter(adapter);
        city_list.setDividerHeight(1);

        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                if (!TextUtils.isEmpty(search)) {
                    clear_btn.setVisibility(View.VISIBLE);
                    // Each edit sends its own request; the check in onSuccess drops responses for
                    // text that is no longer in the field.
                    Search(search);
                } else {
                    clear_btn.setVisibility(View.GONE);
                    // Clearing the text empties the list right away without a request.
                    cityList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The content layer is shown after a 10 ms delay posted on the view rather than directly
        // during onCreate.
        cl_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 10);
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resultBack(cityList.get(position));
            }
        });
    }

    /**
     * For requestCode 0 this opens CountryStrategyActivity and leaves this screen open; otherwise
     * it finishes and uses requestCode as the result code, with the same value and the city name
     * in the extras.
     */
    private void resultBack(SelectDestinationInfo info) {
        if (requestCode == 0) {
            CountryStrategyActivity.start(DestinationCitySearchActivity.this, "4", info.getName(), info.getName_en());
        } else {
            Intent data = new Intent();
            data.putExtra("requestCode", requestCode);
            data.putExtra("city", info.getName());
            setResult(requestCode, data);
            finish();
        }
    }

    private void Search(final String search) {
        // The loading layer is replaced by the content layer on both success and failure, even
        // when the response is later dropped as stale.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    String resultCode = result.getString("resultcode");
                    // Only the response for the text currently in the field may fill the list.
                    if ("0".equals(resultCode) && search.equals(search_input.getText().toString())) {
                        paraSearchCityJson(result, search);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                ToastUtil.show("msg:" + msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_SELECT_DESTINATION);
        httpRequest.addJSONParams("username",
                UserAccountManager.getInstance().getCurrentUserName());
        // Region and country are sent empty, so the city text is the only filter.
        httpRequest.addJSONParams("region", "");
        httpRequest.addJSONParams("country", "");
        httpRequest.addJSONParams("city", search);
        httpRequest.start();
    }

    /**
     * Walks data[i].data[j].data[k] and makes one item per innermost object, taking its country
     * from the middle level's "name"; a missing key throws, and the caller catches it and leaves
     * the list as it was.
     */
    private void paraSearchCityJson(JSONObject result, String search) throws Exception {
        cityList.clear();
        JSONArray dataArr = result.getJSONArray("data");
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject obj1 = dataArr.getJSONObject(i);
            JSONArray chauArr = obj1.getJSONArray("data");
            for (int j = 0; j < chauArr.length(); j++) {
                JSONObject chauObj = chauArr.getJSONObject(j);
                JSONArray countryArr = chauObj.getJSONArray("data");
                for (int k = 0; k < countryArr.length(); k++) {
                    JSONObject cityObj = countryArr.getJSONObject(k);
                    SelectDestinationInfo info = new SelectDestinationInfo();
                    info.setName(cityObj.getString("name"));
                    info.setName_cn(cityObj.getString("name_cn"));
                    info.setName_en(cityObj.getString("name_en"));
                    info.setCountry(chauObj.getString("name"));
                    cityList.add(info);
                }
            }
        }

        if (cityList.size() == 0) {
            search_not_layout.setVisibility(View.VISIBLE);
            // The query is HTML-encoded before it goes into the markup, so characters such as < in
            // the input show as typed instead of being read as tags.
            String html = "抱歉，没有找到“<font color=\"#1dc9fb\">" + TextUtils.htmlEncode(search) + "</font>”的相关结果";
            search_not_content.setText(Html.fromHtml(html));
        } else {
            search_not_layout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_go_btn:
                String search = search_input.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    ToastUtil.show("请输入城市");
                } else {
                    Search(search);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.clear_btn:
                // Setting empty text runs afterTextChanged, which hides this button and clears the
                // list.
                search_input.setText("");
                break;
        }
    }

    /**
     * The request code goes both to startActivityForResult and into the Intent, because the
     * activity reads it from the extra to choose its result behaviour.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, DestinationCitySearchActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }
}
