package globe.trotter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The Class CheckNetwork.
 */
public class CheckNetwork {

	/**
	 * Checks for an active, connected network.
	 *
	 * @param ctx the ctx
	 * @return true, if connected
	 */
	public static boolean isNetworkAvailable(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Checks for a connected Wi-Fi or mobile network.
	 *
	 * @param ctx the ctx
	 * @return true, if one of them is connected
	 */
	public static boolean haveNetworkConnection(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
		{
			if ((ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE) && ni.isConnected())
				return true;
		}
		return false;
	}
}
