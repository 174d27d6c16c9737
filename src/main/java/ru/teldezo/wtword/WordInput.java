/*
 * EditText for the page address, with one helper that returns its text as a String.
 */
package ru.teldezo.wtword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field for the address of a page of words, which PageLoadTask loads.
 */
public class WordInput extends EditText {
    public WordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Untrimmed; PageLoadTask trims it.
     */
    public String getInputText() {
        return getText().toString();
    }
}
