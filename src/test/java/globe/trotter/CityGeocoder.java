package globe.trotter;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's geocoding service: looks a city up in a small table; an unknown
 * name gives an empty list, and while failing is set the service is unreachable.
 */
@Implements(Geocoder.class)
public class CityGeocoder {

	public static boolean failing = false;

	private static final String[] NAMES = {"roma", "paris", "castel gandolfo"};
	private static final double[][] PLACES = {{41.9028, 12.4964}, {48.8566, 2.3522}, {41.7466, 12.6508}};

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		if (failing)
			throw new IOException("geocoder unreachable");
		List<Address> found = new ArrayList<Address>();
		for (int i = 0; i < NAMES.length && found.size() < maxResults; i++) {
			if (NAMES[i].equalsIgnoreCase(name.trim())) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(PLACES[i][0]);
				address.setLongitude(PLACES[i][1]);
				found.add(address);
			}
		}
		return found;
	}
}
