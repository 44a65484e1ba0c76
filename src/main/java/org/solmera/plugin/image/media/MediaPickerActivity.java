/*
 * Lists device media from the MediaStore files table whose MIME type is in the caller's list,
 * newest added first, as a grid of square thumbnails loaded by the static image engine. Tapping a
 * cell toggles its selection up to the maximum; a toast refuses any more. The done button is
 * enabled only once something is picked and returns the picked file paths under Matisse's result
 * key, in picking order. Back returns RESULT_CANCELED.
 */
package org.solmera.plugin.image.media;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.solmera.plugin.image.R;
import org.solmera.plugin.image.media.engine.ImageEngine;

/**
 * The picker that SelectionCreator.forResult starts: lists the device's media of the chosen types
 * from MediaStore, newest first, and returns the paths of the picked ones (at most the maximum).
 */
public class MediaPickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent keys set by the launching code: a theme of 0 keeps the manifest theme, and a missing
     * maximum means 1.
     */
    static final String EXTRA_MIME_TYPES = "extra_mime_types";
    static final String EXTRA_THEME = "extra_theme";
    static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";

    /** The engine is no Parcelable, so forResult hands it over here. */
    static ImageEngine sImageEngine;

    /**
     * Every row of the query, in cursor order; grid positions index into this list.
     */
    private final List<MediaItem> mItems = new ArrayList<>();
    /**
     * Picked items in the order they were tapped. MediaItem has no equals, so contains and remove
     * match by identity, which works because every entry comes from mItems.
     */
    private final List<MediaItem> mSelected = new ArrayList<>();
    private int mMaxSelectable;
    private int mThumbnailSize;
    private TextView mDoneView;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            // The theme is applied before super.onCreate and setContentView so that the window and
            // the inflated views use it.
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_media_picker);
        mMaxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        // A third of the screen width in px, at least 1; it is the height of each cell and the
        // size of each thumbnail.
        mThumbnailSize = Math.max(1, getResources().getDisplayMetrics().widthPixels / 3);

        // Media are read on the main thread before the grid is set up, so the adapter starts with
        // the full list.
        loadMedia(intent.getStringArrayListExtra(EXTRA_MIME_TYPES));

        findViewById(R.id.image_picker_back).setOnClickListener(this);
        mDoneView = findViewById(R.id.image_picker_done);
        mDoneView.setOnClickListener(this);
        GridView gridView = findViewById(R.id.image_picker_grid);
        mAdapter = new MediaAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        updateDoneView();
    }

    private void loadMedia(List<String> mimeTypes) {
        String[] args = mimeTypes.toArray(new String[0]);
        // One placeholder per type: for example, two types give "mime_type IN (?,?)", with the
        // types bound as the arguments.
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")";
        // The projection order matches the column indexes 0 to 2 read below; the external files
        // table holds images and videos together.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE},
                selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                mItems.add(new MediaItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaItem item = mItems.get(position);
        // A tap on a picked item unpicks it, even when the maximum is reached.
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mMaxSelectable) {
            Toast.makeText(this, getString(R.string.image_picker_max, mMaxSelectable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        mAdapter.notifyDataSetChanged();
        updateDoneView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_picker_done) {
            // Paths follow mSelected, so the result keeps the picking order.
            ArrayList<String> paths = new ArrayList<>(mSelected.size());
            for (MediaItem item : mSelected) {
                paths.add(item.path);
            }
            Intent data = new Intent();
            data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.image_picker_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void updateDoneView() {
        // The label takes the picked count and the maximum as its two format arguments.
        mDoneView.setText(getString(R.string.image_picker_done, mSelected.size(), mMaxSelectable));
        // The done button stays disabled until something is picked.
        mDoneView.setEnabled(!mSelected.isEmpty());
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_item_media, parent, false);
                // Only new cells get the height; recycled views already carry it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mThumbnailSize));
            }
            MediaItem item = mItems.get(position);
            ImageView thumb = convertView.findViewById(R.id.image_item_thumb);
            TextView check = convertView.findViewById(R.id.image_item_check);
            // Thumbnails load only when forResult has set the engine.
            if (sImageEngine != null) {
                ColorDrawable placeholder = new ColorDrawable(Color.DKGRAY);
                // GIFs use the engine's GIF thumbnail call; everything else, videos included, uses
                // the plain one.
                if ("image/gif".equals(item.mimeType)) {
                    sImageEngine.loadGifThumbnail(MediaPickerActivity.this, mThumbnailSize, placeholder, thumb, item.getContentUri());
                } else {
                    sImageEngine.loadThumbnail(MediaPickerActivity.this, mThumbnailSize, placeholder, thumb, item.getContentUri());
                }
            }
            // Both states are set on every bind, since a recycled cell may carry another item's
            // mark.
            if (mSelected.contains(item)) {
                check.setText("\u2713");
                check.setBackgroundColor(0xFF03A9F4);
            } else {
                check.setText("");
                check.setBackgroundColor(0x66000000);
            }
            return convertView;
        }
    }

    /**
     * One row of the query: its MediaStore id, file path and MIME type.
     */
    private static class MediaItem {
        final long id;
        final String path;
        final String mimeType;

        MediaItem(long id, String path, String mimeType) {
            this.id = id;
            this.path = path;
            this.mimeType = mimeType;
        }

        boolean isVideo() {
            return MimeType.isVideo(mimeType);
        }

        /**
         * Appends the id to the video or image collection URI according to the MIME type; for
         * example, a video with id 42 gives the video collection URI ending in /42.
         */
        Uri getContentUri() {
            Uri base = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return ContentUris.withAppendedId(base, id);
        }
    }
}
