/*
 * Pages through a fixed list of ready-made views in a ViewPager. Each view is added to the
 * container when its page is created and removed when the page is destroyed, and it serves as its
 * own page key.
 */
package com.oblerel.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of the guide, one view each.
 */
public class WelComeAdapter extends PagerAdapter {
    private final List<View> mViewList;

    public WelComeAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Comparing identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view cannot have two parents; destroyItem removes it, so the same page can be created
        // again later.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }
}
