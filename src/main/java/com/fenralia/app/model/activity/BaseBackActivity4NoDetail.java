package com.fenralia.app.model.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.utils.DefaultBgUtil;

/** A screen that draws its own top bar: the status bar takes getStatusBarColor(), then the layout. */
public abstract class BaseBackActivity4NoDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        setContentView(getLayoutResID());
    }

    protected abstract int getLayoutResID();

    public int getStatusBarColor() {
        return DefaultBgUtil.getTintColor(this);
    }
}
