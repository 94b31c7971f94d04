// Stand-in for the maker's mpsdk: the game id it is set up with is the system property mpsdk.gameId (null when unset).
package com.qmo.game.mpsdk.utils;

public class MpsdkNativeUtils {
    public static String getGameId() {
        return System.getProperty("mpsdk.gameId");
    }
}
