/*
 * Shared base for lists grouped by sort letter. It owns the context, list and handler that
 * subclasses read directly, and provides the section-header logic and a Handler-based click
 * message. Subclasses supply each item's sort letters and the whole getView, calling showLetter
 * and sendClick from it.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 按拼音首字母分组的列表：每组的第一行显示字母，侧栏字母可定位到该组；子类给出每项的字母和行的内容
 */
public abstract class LetterListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected Handler handler;

    public LetterListAdapter(Context context, List<T> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    protected abstract String getSortLetters(T info);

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

    /**
     * 每组的第一行显示字母
     */
    protected void showLetter(TextView item_letter, int position) {
        String letters = getSortLetters(list.get(position));
        // A header is shown only on the first row whose upper-cased first letter equals this
        // item's first character as given. For example, items with letters A, A, B show headers on
        // rows 0 and 2. An empty letters string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        if (position == getPositionForSection(letters.charAt(0))) {
            item_letter.setVisibility(View.VISIBLE);
            item_letter.setText(letters);
        } else {
            item_letter.setVisibility(View.GONE);
        }
    }

    /**
     * 向handler发送what=1，obj为该项；没有handler时返回false
     */
    protected boolean sendClick(T info) {
        if (handler == null) {
            return false;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = info;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * 该字母第一次出现的位置，没有时为-1
     */
    public int getPositionForSection(char section) {
        // This is a linear scan from the top, so the first match wins and each call costs time
        // proportional to the list size. A side-bar letter with no items returns -1.
        for (int i = 0; i < list.size(); i++) {
            if (getSortLetters(list.get(i)).toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
