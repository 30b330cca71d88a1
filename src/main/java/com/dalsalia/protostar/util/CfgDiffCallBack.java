/*
 * DiffUtil first pairs old and new rows with areItemsTheSame; for each pair it finds,
 * areContentsTheSame decides whether the row must be redrawn. Both checks read the two lists fixed
 * in the constructor.
 */
package com.dalsalia.protostar.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.Collections;
import java.util.List;

/**
 * Diff of two module lists: items are the same module when their key ids match, and look the same
 * when name, icon, lock state, red dot settings and folder size match. A null list counts as empty.
 */
public class CfgDiffCallBack extends DiffUtil.Callback {
    private final List<ModuleCfgItem> mOld;
    private final List<ModuleCfgItem> mNew;

    public CfgDiffCallBack(List<ModuleCfgItem> oldList, List<ModuleCfgItem> newList) {
        // A null list is swapped for an empty one, so the size and get calls never see null.
        mOld = oldList == null ? Collections.<ModuleCfgItem>emptyList() : oldList;
        mNew = newList == null ? Collections.<ModuleCfgItem>emptyList() : newList;
    }

    @Override
    public int getOldListSize() {
        return mOld.size();
    }

    @Override
    public int getNewListSize() {
        return mNew.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ModuleCfgItem a = mOld.get(oldItemPosition);
        ModuleCfgItem b = mNew.get(newItemPosition);
        // A null item matches only another null item.
        if (a == null || b == null) {
            return a == b;
        }
        // TextUtils.equals treats two null key ids as equal.
        return TextUtils.equals(a.getKeyId(), b.getKeyId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ModuleCfgItem a = mOld.get(oldItemPosition);
        ModuleCfgItem b = mNew.get(newItemPosition);
        if (a == null || b == null) {
            return a == b;
        }
        // Each field the row draws is compared: name, icon text, gif flag and url, lock, used
        // state, red dot settings, folder flag and child count.
        return TextUtils.equals(a.getName(), b.getName())
                && TextUtils.equals(a.getSval1(), b.getSval1())
                && a.getIsgif() == b.getIsgif()
                && TextUtils.equals(a.getGifurl(), b.getGifurl())
                && a.lockStatus == b.lockStatus
                && a.getUsered() == b.getUsered()
                && a.getRedtip() == b.getRedtip()
                && a.getRednum() == b.getRednum()
                && a.getIsCollection() == b.getIsCollection()
                && folderSize(a) == folderSize(b);
    }

    /**
     * The child count of a folder is the size of sval2; a null list counts as 0.
     */
    private static int folderSize(ModuleCfgItem item) {
        return item.getSval2() == null ? 0 : item.getSval2().size();
    }
}
