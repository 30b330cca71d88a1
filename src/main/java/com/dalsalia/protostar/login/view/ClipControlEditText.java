package com.dalsalia.protostar.login.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone number field that reports cut, copy and paste from its text menu. When a listener is set,
 * paste is left to the listener (it reads the clipboard and cleans the number itself).
 */
public class ClipControlEditText extends AppCompatEditText {

    public interface EditTextClipListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    private final List<EditTextClipListener> mListeners = new ArrayList<>();

    public ClipControlEditText(Context context) {
        super(context);
    }

    public ClipControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipControlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(EditTextClipListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(EditTextClipListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            if (mListeners.isEmpty()) {
                return super.onTextContextMenuItem(id);
            }
            for (EditTextClipListener listener : new ArrayList<>(mListeners)) {
                listener.onPaste();
            }
            return true;
        }
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.cut) {
            for (EditTextClipListener listener : new ArrayList<>(mListeners)) {
                listener.onCut();
            }
        } else if (id == android.R.id.copy) {
            for (EditTextClipListener listener : new ArrayList<>(mListeners)) {
                listener.onCopy();
            }
        }
        return handled;
    }

    /** The number as typed, without the group spaces: "138 1234 5678" gives "13812345678". */
    public String getPhoneText() {
        CharSequence text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    /** Keeps only the digits of a pasted number: blanks, letters and signs are dropped. */
    public String replaceBlankAndLetter(String str) {
        return str == null ? "" : str.replaceAll("[^0-9]", "");
    }
}
