// Stand-in for KsgLikeView 1.0.x (com.github.kaisengao:KsgLikeView, not served): the floating likes.
// addFavor() floats one of the given pictures up from the bottom; it goes after 3 s (a straight path).
package com.kaisengao.likeview.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends RelativeLayout {
    private final List<Integer> images = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeImages(Integer[] resIds) {
        images.addAll(Arrays.asList(resIds));
    }

    public void addFavor() {
        if (images.isEmpty()) return;
        ImageView like = new ImageView(getContext());
        like.setImageResource(images.get(random.nextInt(images.size())));
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(like, params);
        like.animate().translationY(-getHeight()).alpha(0f).setDuration(3000).start();
        postDelayed(() -> removeView(like), 3000);
    }
}
