/*
 * A plain AppCompatEditText with only the constructor that layout inflation calls; it adds no
 * behaviour of its own.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's search box. */
public class EditTextWithDel extends AppCompatEditText {
    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
