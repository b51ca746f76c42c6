/*
 * Shows a route's booking details in a tab. newInstance puts a serializable LineDetailProductInfo
 * into the arguments, and onCreate reads it back. On the first onCreateView the layout is
 * inflated, and init hands the container and product info to LineDetailDetailView to fill in.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.LineDetailProductInfo;
import com.gartatra.lanxietrip.ui.view.layout.LineDetailDetailView;

/**
 * 线路详情中的详细信息
 */

public class LineDetailInfoFragment extends Fragment {

    private static String TAG = "LineDetailInfoFragment";
    private View rootView;
    //线路预定小知识
    private LinearLayout line_detail_info_layout;


    LineDetailProductInfo productInfo;
    LineDetailDetailView detailView;

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must come from newInstance. Otherwise getArguments() is null, or the cast
        // fails if "productInfo" holds another type.
        productInfo = (LineDetailProductInfo) getArguments().getSerializable("productInfo");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so LineDetailDetailView fills the container only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_line_detail_info, container, false);
            init();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init(){
        //线路预定小知识
        line_detail_info_layout = findViewById(R.id.line_detail_info_layout);
        detailView = new LineDetailDetailView();
        // The last argument is 1 here, while the product tab passes 0 to the same view class for
        // its own container.
        detailView.init(getActivity(),line_detail_info_layout,productInfo,1);
    }

    public static LineDetailInfoFragment newInstance(int type, LineDetailProductInfo productInfo) {
        LineDetailInfoFragment fragment = new LineDetailInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productInfo", productInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}
