/*
 * Recycled view pool that behaves like the standard pool, while logging whether each fetch found a
 * holder and when the pool is cleared.
 */
package com.dalsalia.protostar.hall.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsalia.protostar.util.L;

/**
 * 1.getRecycledView ：获取一个回收的ViewHolder，若获取不到，则返回null
 * 2.clear ：清除RecycledViewPool中回收的所有ViewHolder
 * 3.getRecycledViewCount ：获取对应ViewType的ViewHolder的回收数量
 * 4.putRecycledView ：回收给定ViewHolder，以供以后使用
 */
public class TestRecycledViewPool extends RecyclerView.RecycledViewPool {

    private static final String TAG = TestRecycledViewPool.class.getSimpleName();

    @Nullable
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        // The base pool returns null when no holder of this type is stored, and the log records
        // that as failed.
        RecyclerView.ViewHolder view = super.getRecycledView(viewType);
        L.i(TAG, "getRecycledView:", view == null ? "failed" : "success");
        return view;
    }

    @Override
    public void clear() {
        super.clear();
        L.i(TAG, "clear:", TAG);
    }

    /**
     * Count and put pass straight through to the base pool.
     */
    @Override
    public int getRecycledViewCount(int viewType) {
        return super.getRecycledViewCount(viewType);
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        super.putRecycledView(scrap);
    }
}
