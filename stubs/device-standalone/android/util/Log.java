// Stand-in for the Lynx device, standalone run only: android.util.Log for common.utils.FileUtils outside Robolectric
// (android-all's Log is native). Not on any Maven source root, so the Robolectric tests never see it; run.sh compiles it.
package android.util;

public final class Log {

    public static int i(String tag, String msg) {
        System.out.println("I/" + tag + ": " + msg);
        return 0;
    }
}
