// Stand-in for PictureSelector 2.x's picker screen (not served): a plain list of the pictures in
// the app's Pictures folder (a few solid sample pictures are made there when it is empty), one
// check box each, preselected from selectionData and at most maxSelectNum; with isCamera a "拍照"
// row adds a new picture as a shot would. "完成" hands the checked ones back as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {
    private static final int[] COLORS = {0xFFE57373, 0xFF81C784, 0xFF64B5F6, 0xFFFFD54F};
    private final ArrayList<LocalMedia> chosen = new ArrayList<>();
    private LinearLayout list, rows;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<LocalMedia> preset = getIntent().getParcelableArrayListExtra("selectionData");
        if (preset != null) chosen.addAll(preset);
        // Only this app's Pictures folder is listed; PictureSelector's picker reads the device's
        // shared media store.
        folder = new File(getExternalFilesDir(null), "Pictures");
        if (!folder.isDirectory() && folder.mkdirs()) for (int color : COLORS) shoot(color);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setId(android.R.id.list);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra("isCamera", true)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            // The camera row writes a solid 64x64 PNG, its colour picked by the row count, instead
            // of opening the camera as PictureSelector does.
            camera.setOnClickListener(v -> addRow(shoot(COLORS[rows.getChildCount() % COLORS.length])));
            list.addView(camera);
        }
        list.addView(rows);
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) addRow(file);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
            finish();
        });
        list.addView(done);
        setContentView(list);
    }

    private File shoot(int color) {
        File file = new File(folder, "IMG_" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    private void addRow(File file) {
        LocalMedia media = new LocalMedia(file.getPath());
        LinearLayout row = new LinearLayout(this);
        ImageView thumb = new ImageView(this);
        row.addView(thumb, 120, 120);
        if (PictureSelector.Model.engine != null) PictureSelector.Model.engine.loadImage(this, file.getPath(), thumb);
        CheckBox box = new CheckBox(this);
        box.setText(file.getName());
        box.setChecked(chosen.contains(media));
        box.setOnCheckedChangeListener((view, checked) -> {
            int max = getIntent().getIntExtra("maxSelectNum", 9);
            if (getIntent().getIntExtra("selectionMode", PictureConfig.MULTIPLE) == PictureConfig.SINGLE) max = 1;
            // A check past the limit is undone without a word; PictureSelector shows a toast
            // naming the limit.
            if (checked && chosen.size() >= max) view.setChecked(false);
            else if (checked) chosen.add(media);
            else chosen.remove(media);
        });
        row.addView(box);
        rows.addView(row);
    }
}
