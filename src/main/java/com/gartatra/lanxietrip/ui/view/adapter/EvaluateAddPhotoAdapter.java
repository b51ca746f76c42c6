/*
 * Shows the photo grid on the order evaluation screen. Each entry is either a local image file
 * path or the marker string OrderEvaluationActivity holds in AddText; the marker renders the
 * add-photo tile instead of a thumbnail. The context must be an OrderEvaluationActivity, because
 * getView casts it to read the marker and to forward clicks to onclickAddImage and
 * onclickDeleteImage. Rows are recycled through a HolderView that tags itself on the view.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.activity.OrderEvaluationActivity;

import java.io.File;
import java.util.List;

public class EvaluateAddPhotoAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public EvaluateAddPhotoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_order_evaluate_image, null);
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        String item = list.get(position);
        // equals compares string content, so any entry whose text matches the marker is rendered
        // as the add tile rather than decoded as a file.
        if(((OrderEvaluationActivity)context).AddText.equals(item)) {
            holderView.view_layout.setVisibility(View.GONE);
            holderView.view_add_layout.setVisibility(View.VISIBLE);
        } else {
            holderView.view_layout.setVisibility(View.VISIBLE);
            holderView.view_add_layout.setVisibility(View.GONE);
            File imgFile = new File(item);
            // Cleared first so a recycled row does not keep the previous photo when the file is
            // missing or decoding fails.
            holderView.view_image.setImageDrawable(null);
            try {  
                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds inSampleSize down to a power of two, so 8 is actually
                    // used. A 4000x3000 photo therefore decodes at about 500x375, which keeps
                    // thumbnails small in memory.
                    options.inSampleSize = 10;
                    final Bitmap bm = BitmapFactory.decodeFile(item, options);
                    holderView.view_image.setImageBitmap(bm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both listeners are set on every bind, not only at inflation. The delete listener
        // therefore always carries the current position rather than the one the recycled row was
        // first built for.
        holderView.view_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderEvaluationActivity)context).onclickAddImage();
            }
        });
        holderView.view_image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderEvaluationActivity)context).onclickDeleteImage(position);
            }
        });

        return convertView;
    }

    /**
     * Views of one grid cell: the photo frame with its close button, and the add tile.
     * Constructing it tags the cell.
     */
    class HolderView {
        RelativeLayout view_layout;
        RelativeLayout view_add_layout;
        ImageView view_image;
        ImageView view_image_close;

        public HolderView(View convertView) {
            view_layout = (RelativeLayout) convertView.findViewById(R.id.view_order_evaluate_layout);
            view_add_layout = (RelativeLayout) convertView.findViewById(R.id.view_order_evaluate_add_layout);
            view_image = (ImageView)convertView.findViewById(R.id.view_order_evaluate_image);
            view_image_close = (ImageView)convertView.findViewById(R.id.view_order_evaluate_image_close);
            convertView.setTag(this);
        }
    }
}
