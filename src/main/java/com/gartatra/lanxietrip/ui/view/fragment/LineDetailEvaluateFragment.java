/*
 * Hosts a tab strip over a pager of evaluation lists for one line, identified by link_key from the
 * arguments. Five fixed tabs are created, each backed by a list fragment that gets the same
 * link_key and a type code derived from its tab index.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.HorizontalInnerViewPager;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LineDetailEvaluateFragment extends Fragment {
    private static String TAG="LineDetailEvaluateFragment";
    private View rootView;

    TabLayout evaluate_tabLayout;
    HorizontalInnerViewPager evaluate_viewPager;

    UnitePagerAdapter pagerAdapter;
    /**
     * Read in onCreate, where getArguments() must be non-null, so the fragment has to be created
     * through newInstance or another path that sets arguments.
     */
    private String link_key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link_key=getArguments().getString("link_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused, so the tabs and pages are set up once per
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_line_detail_evaluate, container, false);
            init();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init(){
        evaluate_tabLayout= (TabLayout) findViewById(R.id.evaluate_tabLayout);
        evaluate_viewPager= (HorizontalInnerViewPager) findViewById(R.id.evaluate_viewPager);
        evaluate_viewPager.setScrollble(false);

        List<String> strList=new ArrayList<>();
        strList.add("全部");
        strList.add("好评");
        strList.add("中评");
        strList.add("差评");
        strList.add("晒图");
        setupViewPager(strList);
    }

    private void setupViewPager(List<String> strList){
        // Pages are held by this fragment's child FragmentManager, not the activity's manager.
        pagerAdapter=new UnitePagerAdapter(getChildFragmentManager());
        // Index 0 passes an empty type and every other tab its index as a string: the second tab
        // gets "1", the last tab "4".
        for(int i=0;i<strList.size();i++){
            String type="";
            if(i>0){
                type=""+i;
            }
            pagerAdapter.addFragment(LineDetailEvaluateListFragment.newInstance(type,link_key),strList.get(i));
        }
        evaluate_viewPager.setAdapter(pagerAdapter);
        // TabLayout builds its tabs from the adapter's page titles, so tab order follows strList.
        evaluate_tabLayout.setupWithViewPager(evaluate_viewPager);
    }

    public static LineDetailEvaluateFragment newInstance(int type,String link_key) {
        LineDetailEvaluateFragment fragment = new LineDetailEvaluateFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that onCreate reads back.
        bundle.putString("link_key", link_key);
        fragment.setArguments(bundle);
        return fragment;
    }

    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}
