package globe.trotter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import globe.trotter.activity.Activity_Home;
import globe.trotter.utils.CostantStrings;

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

	/**
	 * A POI database in the SD folder, made as the server makes one; each row is table, name,
	 * other, type, latitude, longitude.
	 */
	public static void database(String name, Object[]... rows) {
		File folder = new File(Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB);
		folder.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, name), null);
		for (String table : new String[] {"altro", "borghi", "monumenti", "archeo", "musei"})
			db.execSQL("CREATE TABLE " + table + " (_id integer primary key, name text, other text, type text, field2 real, field3 real)");
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("name", (String) row[1]);
			values.put("other", (String) row[2]);
			values.put("type", (String) row[3]);
			values.put("field3", (Double) row[4]);
			values.put("field2", (Double) row[5]);
			db.insert((String) row[0], null, values);
		}
		db.close();
	}

	/** A file in the SD folder, as the extras download saves it. */
	public static File saved(String name, String text) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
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

	/** The location service with GPS on. */
	public static LocationManager gps(Context context) {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locations;
	}

	/** A GPS fix at the given place, taken now, delivered to the registered listeners. */
	public static void fix(LocationManager manager, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
		idle();
	}
}
