/*
 * Binds a list of PassPortInfo entries into rows, each with a numbered traveller label and two
 * emoji-aware edit fields, one for the name and one for the passport number. Typing is not written
 * into the list here; each change is passed to the hosting PassPortActivity through setInputName
 * or setInputCard. Every bind tags both fields with the row's current position, and the watchers
 * attached once at inflation read that tag, so a recycled row reports edits against the entry it
 * now shows. The context must be a PassPortActivity, because the watcher casts it to call back.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.PassPortInfo;
import com.gartatra.lanxietrip.ui.activity.PassPortActivity;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;

import java.util.List;

public class PassPortListAdapter extends BaseAdapter{

    private Context context;
    private List<PassPortInfo> list;

    /**
     * Type codes handed to each TextSwitcher. Only inputName is compared in onTextChanged, and any
     * other value is handled as the passport field.
     */
    private int inputName = 1;
    private int inputCard = 2;

    public PassPortListAdapter(Context context, List<PassPortInfo> list){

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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_pass_port_item, null);

            // The constructor stores itself as the view's tag, which getTag below reads back. The
            // watchers are added once here, so rebinding a recycled row does not stack them.
            HolderView created = new HolderView(convertView);
            created.item_name.addTextChangedListener(new TextSwitcher(created, inputName));
            created.item_card.addTextChangedListener(new TextSwitcher(created, inputCard));

        }

        HolderView holderView = (HolderView) convertView.getTag();

        PassPortInfo info = list.get(position);

        // The label is 1-based: position 0 shows 出行人1:, position 2 shows 出行人3:.
        holderView.item_label.setText("出行人" + (position + 1) + ":");

        // The tag has to be set before setText. setText fires onTextChanged on the watcher already
        // attached to this view, and that callback reads the tag, so the tag must already point at
        // the new position. There the equality check normally stops the callback, because the text
        // now matches the stored value. When the stored name is null, though, the empty text does
        // not equal it, and the activity is still called with an empty string.
        holderView.item_name.setTag(position);

        // A null or empty value still gets an explicit empty setText, so a recycled field does not
        // keep another traveller's text.
        if (!TextUtils.isEmpty(info.getName())){

            holderView.item_name.setText(info.getName());
        }else {

            holderView.item_name.setText("");
        }

        holderView.item_card.setTag(position);

        if (!TextUtils.isEmpty(info.getPassport())){

            holderView.item_card.setText(info.getPassport());
        }else {

            holderView.item_card.setText("");
        }


        return convertView;
    }

    /**
     * Caches the label and both edit fields of one row. The constructor registers the holder as
     * the row's tag, which getView relies on.
     */
    class HolderView {

        TextView item_label;
        ContainsEmojiEditText item_name;
        ContainsEmojiEditText item_card;

        public HolderView(View itemView){

            item_label = (TextView) itemView.findViewById(R.id.item_pass_port_label);
            item_name = (ContainsEmojiEditText) itemView.findViewById(R.id.item_pass_port_name);
            item_card = (ContainsEmojiEditText) itemView.findViewById(R.id.item_pass_port_card);

            itemView.setTag(this);
        }
    }

    //自定义TextWatcher修改值
    class TextSwitcher implements TextWatcher {

        /**
         * The holder is shared with getView, so the watcher always sees whatever position tag the
         * row's fields currently carry.
         */
        private HolderView holderView;
        private int type;

        public TextSwitcher(HolderView holderView, int type){

            this.holderView = holderView;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The field's tag, not a captured position, decides which list entry the edit belongs
            // to.
            if (type == inputName){
                int position = (Integer) holderView.item_name.getTag();

                PassPortInfo info = list.get(position);
                // The activity is called only when the text differs from the stored value. This
                // filters out the callback fired by getView's own setText during rebinding.
                if (!s.toString().equals(info.getName())){

                    ((PassPortActivity)context).setInputName(position, s.toString());
                }
            }else {

                int position = (Integer) holderView.item_card.getTag();

                // For a passport edit, the same tag lookup and comparison run against getPassport
                // instead of getName.
                PassPortInfo info = list.get(position);
                if (!s.toString().equals(info.getPassport())){

                    ((PassPortActivity)context).setInputCard(position, s.toString());
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

}
