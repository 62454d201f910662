// Stand-in for devlib's DevConfig (demo.android.com.devlib), a library not served on Maven Central.
package demo.android.com.devlib.utils;

/**
 * Developer switches. isFilter turns the app's custom tab colours off in favour of the plain
 * resource colours.
 */
public class DevConfig {
    public static boolean isFilter = false;
}
