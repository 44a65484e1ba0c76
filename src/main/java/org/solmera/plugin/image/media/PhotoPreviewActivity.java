/*
 * Pages through the photo paths passed in the intent, loading each into an ImageView with Glide,
 * and keeps a "position/count" title in step with the pager. onCreate reads the extras, sets the
 * adapter, registers the page listener and then jumps to the start page. The adapter and
 * updateTitle both read the shared mPhotos list.
 */
package org.solmera.plugin.image.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.solmera.plugin.image.R;

/**
 * Shows the photos of PhotoPreview one a page, starting at the current item; swiping moves between
 * them and the title shows "position/count".
 */
public class PhotoPreviewActivity extends Activity {

    private ArrayList<String> mPhotos;
    private ViewPager mViewPager;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_photo_preview);
        Intent intent = getIntent();
        mPhotos = intent.getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        // A missing extra becomes an empty list, so getCount returns 0 and updateTitle shows an
        // empty title instead of failing on null.
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        }
        mTitleView = findViewById(R.id.image_preview_title);

        mViewPager = findViewById(R.id.image_preview_pager);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Jumps without animation. The listener may not fire here, for example when the start item
        // is 0 and the pager is already there, so the title is set explicitly afterwards.
        mViewPager.setCurrentItem(intent.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0), false);
        updateTitle();
    }

    private void updateTitle() {
        // On the third of five photos getCurrentItem is 2, so the title reads "3/5".
        mTitleView.setText(mPhotos.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mPhotos.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is a fresh ImageView that is added to the container and returned as its own
         * key. That is why isViewFromObject compares by identity and destroyItem removes the
         * object as a view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoPreviewActivity.this).load(mPhotos.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
