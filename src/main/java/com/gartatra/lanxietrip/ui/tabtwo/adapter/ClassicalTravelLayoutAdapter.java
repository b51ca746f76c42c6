/*
 * Binds a list of travel-note items into RecyclerView cards. Each card shows a cover image, a
 * title and a round author avatar. When a card's ripple animation finishes, the adapter reports an
 * event through MobUtils and then checks the network. With a connection it opens
 * StarTravelWebViewActivity on the item's URL; without one it shows a toast. The list is held by
 * reference, so the owner must notify the adapter after changing it.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.tabtwo.model.TravelBean;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.CircleImageView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 精品游记adapter
 */
public class ClassicalTravelLayoutAdapter extends RecyclerView.Adapter<ClassicalTravelLayoutAdapter.SimpleViewHolder> {

    /**
     * Read by getItemCount, by binding and by the click handler, so all three see the caller's
     * current list contents.
     */
    private List<TravelBean.DataBean> list;
    private final Context mContext;
    private ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();

    /**
     * Looks up the card's four views once per holder, so later binds reuse them without calling
     * findViewById again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final RippleView rippleView;
        public final ImageView mIcon;
        public final TextView title;
        public final CircleImageView user_image;

        public SimpleViewHolder(View view) {
            super(view);
            rippleView = (RippleView) view.findViewById(R.id.good_travel_item_rippleview);
            mIcon = (ImageView) view.findViewById(R.id.iv);
            title = (TextView) view.findViewById(R.id.name);
            user_image = (CircleImageView) view.findViewById(R.id.user_image);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the parent's layout params,
        // while RecyclerView still adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classical_travel, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final TravelBean.DataBean dataBean = list.get(position);
        imageLoaderManager.displayImage(dataBean.getImage(), holder.mIcon);
        holder.title.setText(dataBean.getTitle());
        // The avatar is loaded with a listener, but only completion does anything: the loaded
        // bitmap is set on this holder's avatar. Start, failure and cancel leave the view as it
        // is.
        imageLoaderManager.displayImage(dataBean.getUser_img(), holder.user_image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.user_image.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The ripple listener is replaced on every bind, so a recycled holder never keeps the
        // handler of the item it showed before.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The event is reported before the network check, so it is recorded even when
                // nothing opens.
                MobUtils.onEvent(mContext,"2-02-9","热门目的地-精品游记");
                if (!NetUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.show("网络未连接");
                } else {
                    // The item is read from the list again when the ripple finishes, using the
                    // position captured at bind time.
                    TravelBean.DataBean clickDataBean = list.get(position);
                    StarTravelWebViewActivity.start(mContext, clickDataBean.getUrl(),"游记详细");
                }


            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ClassicalTravelLayoutAdapter(Context context, List<TravelBean.DataBean> list) {
        this.mContext = context;
        this.list = list;

    }


}
