package globe.trotter.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class MyDatabase.
 */
public class MyDatabase {
	
	/** The m db helper. */
	DbHelper mDbHelper;
	
	/** The m context. */
	Context mContext;
	
	/** The m db. */
	SQLiteDatabase mDb;
	
	/** The Constant DB_VERSION. */
	private static final int DB_VERSION = 1;

	/**
	 * Open.
	 */
	public void open() {
		mDb = mDbHelper.getReadableDatabase();
	}
	
	/**
	 * Close.
	 */
	public void close() {
		mDb.close();
	}
	
	/**
	 * Instantiates a new my database.
	 *
	 * @param ctx the ctx
	 * @param name the name
	 */
	public MyDatabase(Context ctx, String name) {
		mContext = ctx;
		mDbHelper = new DbHelper(ctx, name, null, DB_VERSION);
	}

	
	/**
	 * The Class DbHelper.
	 */
	private class DbHelper extends SQLiteOpenHelper {
		
		/**
		 * Instantiates a new db helper.
		 *
		 * @param context the context
		 * @param name the name
		 * @param factory the factory
		 * @param version the version
		 */
		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {

			_db.execSQL(PRODUCTS_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			
		}
	}
	
	/** The Constant PRODUCTS_TABLE_CREATE. */
	private static final String PRODUCTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ ProductsMetaData.PRODUCTS_TABLE
			+ " (" + ProductsMetaData.ID + " integer primary key autoincrement, "
			+ ProductsMetaData.NAME + " text not null, "
			+ ProductsMetaData.OTHER + " integer not null);";
	
	/**
	 * The Class ProductsMetaData.
	 */
	public static class ProductsMetaData {
		
		/** The Constant ID. */
		public static final String ID = "_id";
				
		/** The Constant NAME. */
		public static final String NAME = "name";
				
		/** The Constant TYPE. */
		public static final String TYPE = "type";
		
		/** The Constant OTHER. */
		public static final String OTHER = "other";
		
		/** The Constant LNG. */
		public static final String LNG = "field2";
		
		/** The Constant LAT. */
		public static final String LAT = "field3";
				
		/** The Constant PRODUCTS_TABLE. */
		public static final String PRODUCTS_TABLE = "musei";
	}
	
	/**
	 * Cerca pdi: points of interest inside a box around the position, nearest first.
	 *
	 * @param lat the lat
	 * @param lng the lng
	 * @param km the km
	 * @return the cursor
	 */
	public Cursor cercaPDI(double lat, double lng, double km)
    {        	
		km = 0.621371192*km;
	
		// equator factor
		double ver = 69.;
	
		// horizontal factor
		double oriz = Math.abs( ver * Math.cos( deg2rad( lat )));
	
		// le queries:  bbox -> ( maxLat, minLat, maxLng, minLng )
		double lngmin = lng - km / oriz;
		double lngmax = lng + km / oriz;
		double latmin = lat - km / ver;
		double latmax = lat + km / ver;

		String where = ProductsMetaData.LAT+">" + String.valueOf( latmin ) + " AND " + ProductsMetaData.LAT+"<" + String.valueOf( latmax ) + " AND " + ProductsMetaData.LNG+ ">" + String.valueOf( lngmin ) + " AND " + ProductsMetaData.LNG+"<" + String.valueOf( lngmax );
	
		String queryAltro = "SELECT * FROM altro WHERE " + where;
		String queryBorghi = "SELECT * FROM borghi WHERE " + where;
		String queryMonumenti = "SELECT * FROM monumenti WHERE " + where;
		String queryArcheo = "SELECT * FROM archeo WHERE " + where;
		String queryMusei = "SELECT * FROM musei WHERE " + where;
						
		String query = "SELECT * FROM " + "(" + queryAltro  + " UNION " + queryBorghi + " UNION " + queryMonumenti + " UNION " + queryArcheo + " UNION " + queryMusei + ")" + " ORDER BY (((" +lng+"-"+ProductsMetaData.LNG+")*("+lng+"-"+ProductsMetaData.LNG+")) + ((" +lat+"-"+ProductsMetaData.LAT+")*("+lat+"-"+ProductsMetaData.LAT+"))) ASC";

		return mDb.rawQuery(query, null);
    }
	
	/**
	 * Deg2rad.
	 *
	 * @param deg the deg
	 * @return the double
	 */
	private double deg2rad( double deg )
	{
		return ( deg * Math.PI / 180.0 );
	}
}
