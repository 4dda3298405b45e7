/*
 * Shows a full-screen swipeable pager of photos with an indicator row. onCreate sets up the pager
 * and the back button. If the intent carries a PhotoList under PHOTO_EXTRA, showPhotos installs
 * its URLs, builds one indicator per URL and moves to the list's index. PhotoPagerAdapter creates
 * an ApPhotoView for each page from photoUrls, and tapping a photo closes the activity just as the
 * back button does. PhotoList is the Parcelable that carries the index and URLs between
 * activities.
 */
package com.dranerel.commonbusinesslib.base.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.widget.view.ApPhotoView;
import com.dranerel.commonbusinesslib.widget.view.HackyViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import com.dranerel.commonbusinesslib.R;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends ApActivity implements ViewPager.OnPageChangeListener {

    public static final String PHOTO_EXTRA = "EXTRA_PHOTO";
    private static final String FROM_SHARE_MORE_PIC_EXTRA = "FROM_SHARE_MORE_PIC";
    private ViewPager viewPager;

    /**
     * Read live by the adapter's getCount and instantiateItem; showPhotos replaces it.
     */
    public List<String> photoUrls = new ArrayList<>();
    public int currentIndex = 0;
    private IndicatorView indicatorView;

    public void showPhotos(PhotoList list) {
        // Stores the PhotoList's own list reference, not a copy.
        this.photoUrls = list.urls;
        currentIndex = list.index;
        // The adapter is set before setCurrentItem so the pager has pages to move to; ViewPager
        // clamps an index outside 0 to size-1.
        viewPager.setAdapter(new PhotoPagerAdapter());
        indicatorView.buildIndicators(photoUrls.size());
        viewPager.addOnPageChangeListener(PhotoViewActivity.this);
        viewPager.setCurrentItem(currentIndex);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_pager_activity);
        photoUrls = new ArrayList<String>();
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicatorView = (IndicatorView) findViewById(R.id.indicatorView);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewActivity.this.finish();
            }
        });
        boolean fromShare = false;
        // fromShare is true only when the extra's value equals its own key name,
        // "FROM_SHARE_MORE_PIC".
        if(getIntent().hasExtra(FROM_SHARE_MORE_PIC_EXTRA)){
            fromShare = FROM_SHARE_MORE_PIC_EXTRA.equals(getIntent().getStringExtra(FROM_SHARE_MORE_PIC_EXTRA));
        }
        // Without PHOTO_EXTRA the pager is left with no adapter and shows nothing.
        if (getIntent().hasExtra(PHOTO_EXTRA)) {
            showPhotos((PhotoList) getIntent().getParcelableExtra(PHOTO_EXTRA));
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted indicator in step with swipes.
        indicatorView.selectIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static class PhotoList implements Parcelable {

        public int index;
        public List<String> urls = new ArrayList<String>();

        public PhotoList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, index then urls, must match the read order in the Parcel
            // constructor.
            dest.writeInt(index);
            dest.writeList(urls);
        }

        public PhotoList(Parcel in) {
            index = in.readInt();
            // readList appends into the empty list created by the field initializer, using the
            // String class loader.
            in.readList(urls, String.class.getClassLoader());
        }

        public static final Parcelable.Creator<PhotoList> CREATOR
                = new Parcelable.Creator<PhotoList>() {
            @Override
            public PhotoList createFromParcel(Parcel in) {
                return new PhotoList(in);
            }

            @Override
            public PhotoList[] newArray(int size) {
                return new PhotoList[size];
            }
        };
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the current photoUrls size.
            return photoUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is created for every page instantiation with no recycling, and
            // destroyItem removes it again.
            ApPhotoView photoViw = new ApPhotoView(container.getContext());

            photoViw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoViw.setImageUri(photoUrls.get(position));
            photoViw.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    PhotoViewActivity.this.finish();
                }
            });
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoViw, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoViw;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their views, since instantiateItem returns the view itself.
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }
}
