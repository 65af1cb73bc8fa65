/*
 * An AppCompatImageButton whose image tint is a two-state ColorStateList built from two colours.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** An image button tinted in one colour, another while pressed. */
public class ImageButtonX extends AppCompatImageButton {
    public ImageButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTint(int color, int pressedColor) {
        // State sets are matched in order, so the pressed entry must come first. The empty set
        // matches every state and would otherwise always win.
        setImageTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, color}));
    }
}
