/*
 * A full-width bottom popup with a grid of share labels and an optional poster area.
 * setShareGridAdaptorData shows the items' labels, and taps go through an inner listener that may
 * dismiss before calling the caller's listener. setPosterShareMode shows or hides the poster box.
 * updateInviteData places the poster view in it, and saveImage and shareImage render that same
 * view to a bitmap, so updateInviteData must run before either.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sharesdk.ShareSdk;

/**
 * The share grid at the bottom of the screen. In poster mode it shows the poster above the grid, and the
 * poster can be saved to the phone or shared as a picture. A tap dismisses it first while clickDismiss.
 */
public class PosterShareGridPop extends PopupWindow {
    public boolean clickDismiss = true;
    private final Context context;
    private final GridView grid;
    private final FrameLayout posterBox;
    /**
     * May be null; taps then only dismiss the popup.
     */
    private AdapterView.OnItemClickListener listener;
    private boolean posterShareMode;
    private View poster;

    public PosterShareGridPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_poster_share_grid, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // Gives the popup an opaque white background.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        grid = getContentView().findViewById(R.id.share_grid);
        posterBox = getContentView().findViewById(R.id.poster_box);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing happens first, so the caller's listener runs with the popup already
            // closed.
            if (clickDismiss) dismiss();
            if (listener != null) listener.onItemClick(parent, view, position, id);
        });
    }

    public void setShareGirdListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setShareGridAdaptorData(List<SBShareUtils.Item> items) {
        List<String> labels = new ArrayList<>();
        // Null items give an empty grid.
        if (items != null) for (SBShareUtils.Item item : items) labels.add(item.label);
        // Each cell shows only the label text, through the platform's simple list item layout.
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
    }

    public void show(Activity activity) {
        // The decor view serves as the anchor, so any activity can show the popup.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setPosterShareMode(boolean posterShareMode) {
        this.posterShareMode = posterShareMode;
        // GONE takes the poster box out of the layout, so only the grid remains.
        posterBox.setVisibility(posterShareMode ? View.VISIBLE : View.GONE);
    }

    public boolean isPosterShareMode() {
        return posterShareMode;
    }

    /** The poster to show, save and share. */
    public void updateInviteData(View poster) {
        this.poster = poster;
        // The box is emptied first, so only one poster is ever in it. The poster view must not
        // already have another parent, or addView throws.
        posterBox.removeAllViews();
        posterBox.addView(poster);
    }

    /** Saves the poster as a PNG in the phone's pictures. */
    public void saveImage() {
        // The bitmap is drawn from the poster's current state each time.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(poster);
        // The file goes to the app's own external pictures directory. The millisecond timestamp in
        // the name keeps successive saves from overwriting each other.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtil.show(context, "海报已保存到手机");
        } catch (IOException e) {
            // Only an IOException is caught here; it shows a failure toast.
            ToastUtil.show(context, "保存失败");
        }
    }

    public void shareImage(ShareSdk.Platform platform) {
        // The poster is rendered again for each share, so later changes to the view are included.
        ShareSdk.shareImage(context, platform, BitmapUtil.convertViewToBitmap(poster));
    }
}
