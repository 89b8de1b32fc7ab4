/*
 * An EditText that reports a released Back key, seen before the input method gets it, to an
 * optional listener, which is how a caller learns the soft keyboard is being closed.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardEditText extends AppCompatEditText {

    /**
     * Called with the Back key code and the up event.
     */
    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
    
    OnKeyBoardHideListener onKeyBoardHideListener;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of Back with a listener set takes this path; the down event and all
        // other keys go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onKeyBoardHideListener != null) {
                // The superclass still handles the event before the listener runs, and returning
                // false leaves it unconsumed, so the input method still gets Back.
                super.onKeyPreIme(keyCode, event);
                onKeyBoardHideListener.onKeyHide(keyCode, event);
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}
