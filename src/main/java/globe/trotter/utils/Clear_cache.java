package globe.trotter.utils;

import android.content.Context;

import java.io.File;

/**
 * The Class Clear_cache.
 */
public class Clear_cache {

	/**
	 * Deletes what the app's cache directory holds.
	 *
	 * @param context the context
	 */
	public static void trimCache(Context context)
	{
		File dir = context.getCacheDir();
		if (dir != null && dir.isDirectory())
			for (File child : dir.listFiles())
				deleteDir(child);
	}

	private static void deleteDir(File file)
	{
		if (file.isDirectory())
			for (File child : file.listFiles())
				deleteDir(child);
		file.delete();
	}
}
