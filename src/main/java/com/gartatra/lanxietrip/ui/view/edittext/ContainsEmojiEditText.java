package com.gartatra.lanxietrip.ui.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * An EditText that refuses emoji: inserted emoji are taken out again at once, with a toast.
 */
public class ContainsEmojiEditText extends EditText {

    /**
     * Set while the change that text watchers are told about was a refused emoji insertion.
     * Watchers that care read it and reset it.
     */
    public boolean isEmoji;

    public ContainsEmojiEditText(Context context) {
        super(context);
        addTextChangedListener(new EmojiWatcher());
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new EmojiWatcher());
    }

    static boolean containsEmoji(CharSequence text) {
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static String removeEmoji(CharSequence text) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (!isEmoji(codePoint)) {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return kept.toString();
    }

    /**
     * Pictographs, emoticons, flags, dingbats and the joiners and selectors that build emoji
     * sequences.
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    /**
     * Added first, so it runs before the watchers of the screens.
     */
    private class EmojiWatcher implements TextWatcher {

        private boolean mRemoving;
        private int mStart = -1;
        private int mCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!mRemoving && count > 0 && containsEmoji(s.subSequence(start, start + count))) {
                mStart = start;
                mCount = count;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mStart < 0) {
                return;
            }
            int start = mStart;
            mStart = -1;
            mRemoving = true;
            isEmoji = true;
            s.replace(start, start + mCount, removeEmoji(s.subSequence(start, start + mCount)));
            mRemoving = false;
            // The removal above was reported to the other watchers first, and they may have reset
            // the flag; the insertion is reported to them next and is flagged too.
            isEmoji = true;
            Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
        }
    }
}
