package com.fenralia.app.share.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.utils.SBShareUtils;

import java.util.ArrayList;
import java.util.List;

/** The items of a share grid (filled by SBShareUtils). */
public class ShareGridDataUtil {
    public List<SBShareUtils.Item> BaseShareGridData = new ArrayList<>();

    public void initBaseShareGridData(Context context) {
        BaseShareGridData.clear();
    }
}
