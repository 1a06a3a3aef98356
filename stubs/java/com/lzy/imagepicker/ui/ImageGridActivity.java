// Stand-in for com.lzy.imagepicker.ui.ImageGridActivity (ImagePicker), which no registry serves: a
// grid, built in code, of the image files in the public Pictures folder (newest first). The images
// passed in "IMAGES" start selected. In multi mode a tap selects or unselects (up to the limit) and
// "完成" answers RESULT_CODE_ITEMS with the selection under EXTRA_RESULT_ITEMS; in single mode a tap
// answers at once. No camera, no crop.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridActivity extends Activity {
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private TextView title;
    private BaseAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        ArrayList<ImageItem> given = getIntent().getParcelableArrayListExtra(ImagePicker.EXTRAS_IMAGES);
        if (given != null && picker.isMultiMode()) selected.addAll(given);
        // Only the top level of the public Pictures folder is listed, whereas ImagePicker queries
        // MediaStore for images in every folder and groups them by folder.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : files) {
                if (!f.isFile() || !f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) continue;
                ImageItem item = new ImageItem();
                item.path = f.getAbsolutePath();
                images.add(item);
            }
        }
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#393A3F"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        // The button stays enabled with nothing selected, so an empty list can come back, while
        // ImagePicker disables its finish button until an image is picked.
        done.setOnClickListener(v -> answer());
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter = new BaseAdapter() {
            @Override public int getCount() { return images.size(); }
            @Override public Object getItem(int position) { return images.get(position); }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView iv = new ImageView(ImageGridActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                String path = images.get(position).path;
                // With no image loader set, this falls back to a sampled decode on the main
                // thread, whereas ImagePicker always draws through its configured ImageLoader.
                if (picker.getImageLoader() != null) picker.getImageLoader().displayImage(ImageGridActivity.this, path, iv, size, size);
                else iv.setImageBitmap(thumbnail(path, size));
                TextView label = new TextView(ImageGridActivity.this);
                boolean on = selected.contains(images.get(position));
                label.setText((on ? "✓ " : "") + new File(path).getName());
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(on ? Color.parseColor("#CC1AAD19") : Color.parseColor("#66000000"));
                label.setSingleLine(true);
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        if (!images.isEmpty()) root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    /**
     * In multi mode a tap toggles the image here, while ImagePicker opens a full-screen preview on
     * tap and toggles through a check box on each cell.
     */
    private void pick(ImageItem item) {
        if (!picker.isMultiMode()) { selected.clear(); selected.add(item); answer(); return; }
        if (!selected.remove(item)) {
            if (selected.size() >= picker.getSelectLimit()) {
                Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        title.setText(picker.isMultiMode() ? "图片 " + selected.size() + "/" + picker.getSelectLimit() : "图片");
    }

    private void answer() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / Math.max(1, size));
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }
}
