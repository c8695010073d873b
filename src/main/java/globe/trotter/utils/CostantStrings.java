package globe.trotter.utils;

/**
 * The Class CostantStrings.
 */
public class CostantStrings {
	
	/** The Constant PATH_DB. */
	public static String PATH_DB = "/data/data/GlobeTrotter/";

	/** The Constant PATH_MAPS. */
	public static String PATH_MAPS = "osmdroid/tiles/Mapnik";

}
