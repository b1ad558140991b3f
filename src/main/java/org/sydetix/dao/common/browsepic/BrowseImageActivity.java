/*
 * A full-screen pager that shows the ImageInfo list passed in the launching intent, one fragment
 * per image, and loads more images at either end on demand. onCreate reads the list and start
 * index and attaches an adapter whose pages come from the subclass's createFragment. After the
 * first layout it runs the current fragment's enter transform and attaches header and tail loading
 * listeners. Each listener calls fetchPrevious or fetchNext on an io thread, gives every new item
 * an empty thumb Rect, then on the main thread merges the items into the shared imageInfos list
 * and refreshes the adapter.
 */
package org.sydetix.dao.common.browsepic;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.ui.widget.LoadingViewPager;

/**
 * Subclasses supply the page fragments and the two fetch methods; every fragment they create must
 * be an ImageBaseFragment, because the adapter casts the primary page to that type.
 */
public abstract class BrowseImageActivity extends BaseActivity {
    protected ArrayList<ImageInfo> imageInfos;
    /**
     * Starts from the intent extra and is recomputed on the main thread after pages are prepended,
     * so it keeps pointing at the image on screen.
     */
    protected volatile int currentIndex;
    protected LoadingViewPager viewPager;
    private FragmentManager fragmentManager;
    private ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Transparent_FullScreen);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_browse_image);

        // Defaults to 0, the first image, when the extra is absent.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        imageInfos = getIntent().getParcelableArrayListExtra("imageInfo");

        // A missing or empty list ends the activity at once; the return keeps the pager and the
        // layout callback below from being set up with no pages.
        if (imageInfos == null || imageInfos.isEmpty()) {
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();
        viewPager = (LoadingViewPager) findViewById(R.id.vp_browse);
        viewPager.setNoScroll(false);
        pagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentIndex);

        // The primary fragment is only known once the pager has laid out its pages, so the enter
        // transform waits for the first global layout.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the transform and the listener setup run once
                // rather than on every layout pass.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ImageBaseFragment fragment = pagerAdapter.getPrimaryFragment();
                fragment.setupTransformIn();
                // The loading listeners are attached only after the first layout, so no fetch can
                // start before the enter transform has begun.
                viewPager.setHeaderOnLoadingListener(new LoadPreviousListener());
                viewPager.setTailOnLoadingListener(new LoadNextListener());
            }
        });
    }

    public void closeViewer() {
        int currentItem = viewPager.getCurrentItem();

        // The transform-out animation runs only when the current position is inside the list and
        // that item's isDisplayOk is false; in every other case the activity finishes at once.
        if (currentItem < imageInfos.size() && !imageInfos.get(currentItem).isDisplayOk()) {
            ImageBaseFragment fragment = pagerAdapter.getPrimaryFragment();
            fragment.transformOut(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    finishNoTransition();
                }
            });
        } else {
            finishNoTransition();
        }
    }

    /**
     * Passing 0 and 0 right after finish suppresses the default window exit animation, so only the
     * fragment's own transform is seen.
     */
    private void finishNoTransition() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit path as closeViewer.
        closeViewer();
    }

    protected abstract Fragment createFragment(int position);

    /**
     * Receives the live list and is called off the main thread; a null result changes nothing, and
     * an empty list marks the start as exhausted.
     */
    protected abstract List<ImageInfo> fetchPrevious(List<ImageInfo> imageInfos);

    protected abstract List<ImageInfo> fetchNext(List<ImageInfo> imageInfos);

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private ImageBaseFragment primaryFragment;

        private ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is needed after
         * a prepend shifts every existing position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records whichever page the pager reports as current; closeViewer and the layout
            // callback read it through getPrimaryFragment.
            primaryFragment = (ImageBaseFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public ImageBaseFragment getPrimaryFragment() {
            return primaryFragment;
        }
    }

    private class LoadPreviousListener extends LoadingViewPager.PagerLoadingListener {

        @Override
        public void loadMore() {
            Flowable.create(new FlowableOnSubscribe<List<ImageInfo>>() {
                @Override
                public void subscribe(FlowableEmitter<List<ImageInfo>> e) throws Exception {
                    // A null result completes the stream without emitting, so neither setHasMore
                    // nor resetLoading is called for this request.
                    List<ImageInfo> prependImageInfos = fetchPrevious(imageInfos);
                    if (prependImageInfos == null) {
                        e.onComplete();
                    } else {
                        e.onNext(prependImageInfos);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return prepareRects((List<ImageInfo>) o);
                        }

                        // Each new item gets its own empty Rect so later code has a non-null thumb
                        // rectangle for it.
                        public List<ImageInfo> prepareRects(List<ImageInfo> imageInfos) throws Exception {
                            for (ImageInfo info : imageInfos) {
                                info.setThumbRect(new Rect());
                            }
                            return imageInfos;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            prependImages((List<ImageInfo>) o);
                        }

                        public void prependImages(List<ImageInfo> imageInfos) throws Exception {
                            // An empty batch tells the pager that nothing more can be loaded at
                            // the start.
                            if (imageInfos.size() == 0) {
                                setHasMore(false);
                            } else {
                                BrowseImageActivity.this.imageInfos.addAll(0, imageInfos);
                                // Keep the same image on screen after inserting pages before it
                                currentIndex = viewPager.getCurrentItem() + imageInfos.size();
                                // The count changes before the jump, so the pager can accept the
                                // shifted index; for example, viewing item 2 when 5 images are
                                // prepended gives currentIndex 7.
                                pagerAdapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(currentIndex);
                                // Lets the header listener fire again for the next batch.
                                resetLoading();
                            }
                        }
                    });
        }
    }

    private class LoadNextListener extends LoadingViewPager.PagerLoadingListener {

        @Override
        public void loadMore() {
            Flowable.create(new FlowableOnSubscribe<List<ImageInfo>>() {
                @Override
                public void subscribe(FlowableEmitter<List<ImageInfo>> e) throws Exception {
                    // Same contract as fetchPrevious: null does nothing, and an empty list marks
                    // the end as exhausted.
                    List<ImageInfo> appendImageInfos = fetchNext(imageInfos);
                    if (appendImageInfos == null) {
                        e.onComplete();
                    } else {
                        e.onNext(appendImageInfos);
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return prepareRects((List<ImageInfo>) o);
                        }

                        public List<ImageInfo> prepareRects(List<ImageInfo> imageInfos) throws Exception {
                            for (ImageInfo info : imageInfos) {
                                info.setThumbRect(new Rect());
                            }
                            return imageInfos;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            appendImages((List<ImageInfo>) o);
                        }

                        public void appendImages(List<ImageInfo> imageInfos) throws Exception {
                            if (imageInfos.size() == 0) {
                                setHasMore(false);
                            } else {
                                // Appending leaves the positions of existing pages unchanged, so
                                // unlike the prepend path there is no need to move the current
                                // item.
                                BrowseImageActivity.this.imageInfos.addAll(imageInfos);
                                pagerAdapter.notifyDataSetChanged();
                                resetLoading();
                            }
                        }
                    });
        }
    }
}
