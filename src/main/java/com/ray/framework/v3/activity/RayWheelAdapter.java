/*
 * Adapts a list of RayElement to the wheel, tracking a "next" index beside the wheel's current
 * index and caching built views by position. setData swaps the list, clears both caches and resets
 * the next index. scrollUp and scrollDown let the superclass move first, then set the next index
 * one step further in the same direction, wrapping at either end. getNormalView and
 * getSelectedView build views through the subclass's create methods only when the cache misses.
 */
package com.ray.framework.v3.activity;

import android.util.LruCache;
import android.view.View;

import java.util.ArrayList;

public abstract class RayWheelAdapter extends WheelAdapter {
    private ArrayList<RayElement> mData = null;

    private int mNextIndex;

    private RayTheme mTheme;

    private LruCache<Integer, View> mNormalCache;

    private LruCache<Integer, View> mSelectedCache;

    public RayWheelAdapter(RayTheme theme) {
        mTheme = theme;

        // maxMemory is converted to KiB and cacheSize is a quarter of that. Because sizeOf returns
        // 1, the selected cache's limit counts entries, not memory; a 256 MiB heap gives 262144
        // KiB and so 65536 entries.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;

        // Holds at most 20 normal views and evicts the least recently used one beyond that.
        mNormalCache = new LruCache<Integer, View>(20) {
            @Override
            protected int sizeOf(Integer key, View view) {
                return 1;
            }
        };

        mSelectedCache = new LruCache<Integer, View>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, View view) {
                return 1;
            }
        };
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Keeps the wheel's current index as the next index; the caches are cleared first, so no view
     * built from the old list can be returned for the new one.
     */
    public void setData(ArrayList<RayElement> data) {
        mData = data;

        mNormalCache.evictAll();
        mSelectedCache.evictAll();

        mNextIndex = getCurrentIndex();
        dataChanged(getCurrentIndex());
    }

    public void setData(ArrayList<RayElement> data, int index) {
        mData = data;

        mNormalCache.evictAll();
        mSelectedCache.evictAll();

        mNextIndex = index;
        dataChanged(index);
    }

    protected ArrayList<RayElement> getData() {
        return mData;
    }

    /**
     * No null or bounds check, so a bad position throws from ArrayList.
     */
    protected RayElement getElement(int position) {
        return mData.get(position);
    }

    public RayElement getCurrentElement() {
        if (mData == null || mData.isEmpty()) {
            return null;
        } else {
            return mData.get(getCurrentIndex());
        }
    }

    public RayElement getNextElement() {
        if (mData == null || mData.isEmpty()) {
            return null;
        } else {
            // Wraps a stale next index that lies beyond a shorter list, for example index 5 with
            // three elements becomes 0, and it stores that change.
            if (mData.size() <= mNextIndex) {
                mNextIndex = 0;
            }

            return mData.get(mNextIndex);
        }
    }

    protected RayTheme getTheme() {
        return mTheme;
    }

    @Override
    public void scrollDown() {
        super.scrollDown();
        // Sets the next index one below the current one, wrapping to the end: with current index 0
        // of 5 elements, the next index becomes 4.
        mNextIndex = getCurrentIndex();
        mNextIndex--;

        if (mNextIndex < 0) {
            mNextIndex = mData.size() - 1;
        }
    }

    @Override
    public void scrollUp() {
        super.scrollUp();
        // Sets the next index one above the current one, wrapping to the start: with current index
        // 4 of 5 elements, 5 becomes 0.
        mNextIndex = getCurrentIndex();
        mNextIndex++;

        if (mNextIndex >= mData.size()) {
            mNextIndex = 0;
        }
    }

    @Override
    public View getNormalView(int index) {
        // On a miss the view is built and cached; a null result is not cached, so the next call
        // tries to build it again.
        if (getFromMemCache(mNormalCache, index) == null) {
            View wheelElement = createNormalView(index);
            if (wheelElement != null) {
                addToMemoryCache(mNormalCache, index, wheelElement);
                return wheelElement;
            }
            return null;
        }
        return getFromMemCache(mNormalCache, index);
    }

    @Override
    public View getSelectedView(int index) {
        if (getFromMemCache(mSelectedCache, index) == null) {
            View wheelElement = createSelectedView(index);
            if (wheelElement != null) {
                addToMemoryCache(mSelectedCache, index, wheelElement);
                return wheelElement;
            }
            return null;
        }
        return getFromMemCache(mSelectedCache, index);
    }

    private void addToMemoryCache(LruCache<Integer, View> cache, int index, View view) {
        // Stores the view only if the position is absent, so the first cached view for a position
        // is kept.
        if (getFromMemCache(cache, index) == null) {
            cache.put(index, view);
        }
    }

    private View getFromMemCache(LruCache<Integer, View> cache, int index) {
        return cache.get(index);
    }

    protected abstract View createNormalView(int position);

    protected abstract View createSelectedView(int position);
}
