/*
 * Routes log lines at debug level; in tests Robolectric's ShadowLog captures them for assertions.
 */
package crazy.kt.tools;

public class Tools {

	// the game's log: every line goes to android.util.Log
	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
