// Stand-in for the Vitamio player's io.vov.vitamio.LibsChecker, which no registry serves here.
// The stand-in plays through the platform's player, which needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    /**
     * The player's libraries are always there: true.
     */
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
