/*
 * Decides whether hall modules are opened or locked, using the lock data in GlobalData.sLocks.
 * Lock type 1 compares registration days and lock type 2 compares game count. Any other type is
 * always opened. An entry of 1 for a module's key in the locks map opens it whatever its
 * threshold. calcLockStatus sorts a list into caller-supplied opened and locked lists,
 * getLockStatus answers for a single item, and both rely on isOpened.
 */
package com.dalsalia.protostar.hall.util;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class HallUtil {

    /**
     * While sLocks is null this returns at once, so both lists stay unchanged. Either list may be
     * null and is then skipped. Only locked items get lockStatus written (to 0); opened items keep
     * whatever value they had.
     */
    public static void calcLockStatus(List<ModuleCfgItem> data, ArrayList<ModuleCfgItem> openedList, ArrayList<ModuleCfgItem> lockedList) {
        if (GlobalData.sLocks == null) {
            return;
        }

        for (ModuleCfgItem item : data) {
            if (item.getModulelocktype() == 1) {
                if (isOpened(GlobalData.sLocks.regDay, item)) {
                    if (null != openedList) {
                        openedList.add(item);
                    }
                } else {
                    if (null != lockedList) {
                        lockedList.add(item);
                    }
                    item.lockStatus = 0;
                }
            } else if (item.getModulelocktype() == 2) {
                if (isOpened(GlobalData.sLocks.gameCount, item)) {
                    if (null != openedList) {
                        openedList.add(item);
                    }
                } else {
                    if (null != lockedList) {
                        lockedList.add(item);
                    }
                    item.lockStatus = 0;
                }
            } else {
                if (null != openedList) {
                    openedList.add(item);
                }
            }
        }
    }

    /**
     * Returns 1 for opened and 0 for locked, using the same rules as calcLockStatus. Guests, and
     * everyone while sLocks is not loaded, get 1.
     */
    public static int getLockStatus(ModuleCfgItem item) {
        if (AppUtil.isGuest() || GlobalData.sLocks == null) {
            return 1;
        }
        if (item.getModulelocktype() == 1) {
            if (isOpened(GlobalData.sLocks.regDay, item)) {
                return 1;
            } else {
                return 0;
            }
        } else if (item.getModulelocktype() == 2) {
            if (isOpened(GlobalData.sLocks.gameCount, item)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }


    /**
     * Example: a type 1 module with lock value 5 and regDay 3 is locked unless the locks map holds
     * 1 for its key. With regDay 5 it is opened, because the comparison is inclusive.
     */
    private static boolean isOpened(int curValX, ModuleCfgItem data) {
        if (null != GlobalData.sLocks.locks && 0 != GlobalData.sLocks.locks.size()) {
            Integer curVal = GlobalData.sLocks.locks.get(data.getKeyId());
            if (null != curVal && curVal == 1) {
                return true;
            }
            return curValX >= data.getModulelockvalue();
        }
        // Without any lock configuration everything counts as opened
        return true;
    }
}
