package globe.trotter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;

import java.io.File;

import globe.trotter.activity.Activity_Home;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Walks the app as a user does: starts the launcher screen, taps its tiles and follows the
 * intents each screen starts, delivered through a Parcel as Android delivers them.
 */
public class App {

	/**
	 * The launcher screen on an empty SD card; background tasks run in turn on the calling
	 * thread.
	 */
	public static Activity_Home home() {
		sdCard();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(Activity_Home.class).setup().get();
	}

	/**
	 * Empties the SD card, one folder for the whole run: the app keeps paths under it in static
	 * fields, which outlive a test.
	 */
	public static File sdCard() {
		File sd = new File("target/sdcard").getAbsoluteFile();
		delete(sd);
		sd.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		return sd;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Taps the home tile in the given row (R.id.linea3 or linea4) and place. */
	public static void tapTile(Activity_Home home, int row, int index) {
		((ViewGroup) home.findViewById(row)).getChildAt(index).performClick();
	}

	/** The activity that the last action of from started, created as Android creates it. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(screen, delivered(intent)).setup().get();
		idle();
		return next;
	}

	public static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GPS fix at the given place, delivered to the registered listeners. */
	public static void fix(LocationManager manager, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(manager).simulateLocation(location);
		idle();
	}
}
