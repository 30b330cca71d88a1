package com.dalsalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Lua game's store (the Cocos2d-x prefs file, set up by MyApp) reads values the app wrote in another type. */
@RunWith(RobolectricTestRunner.class)
public class UserDefaultForLuaTest {

    @Test
    public void gameReadsWhatTheAppStoredWhateverTypeItAsksFor() {
        // The hall keeps the chosen play method as text, and the settings' game-log switch as a boolean.
        UserDefaultForLua.setStringForKey("PROTOSTAR_MJ_TYPE_1001", "3");
        UserDefaultForLua.setBoolForKey("PROTOSTAR_GAMELOG_SWITCH", true);
        UserDefaultForLua.setIntegerForKey("rounds", 7);

        assertEquals(3, UserDefaultForLua.getIntegerForKey("PROTOSTAR_MJ_TYPE_1001", 0));
        assertEquals(3f, UserDefaultForLua.getFloatForKey("PROTOSTAR_MJ_TYPE_1001", 0f), 0f);
        assertEquals(1, UserDefaultForLua.getIntegerForKey("PROTOSTAR_GAMELOG_SWITCH", 0));
        assertEquals("true", UserDefaultForLua.getStringForKey("PROTOSTAR_GAMELOG_SWITCH", ""));
        assertTrue(UserDefaultForLua.getBoolForKey("rounds", false));
        assertEquals(7f, UserDefaultForLua.getFloatForKey("rounds", 0f), 0f);
        // A missing key gives the game's default; a deleted one too.
        assertEquals(5, UserDefaultForLua.getIntegerForKey("missing", 5));
        UserDefaultForLua.deleteValueForKey("rounds");
        assertEquals(-1, UserDefaultForLua.getIntegerForKey("rounds", -1));
        // The engine's own UserDefault reads the same file.
        assertEquals("3", RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getString("PROTOSTAR_MJ_TYPE_1001", null));
    }
}
