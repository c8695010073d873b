package globe.trotter.open.map;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * The Class MyMapPoint.
 */
public class MyMapPoint 
{
	
	/** The mia pos. */
	private GeoPoint miaPos;
	
	/** The geo. */
	private ArrayList<GeoPoint> geo = new ArrayList<GeoPoint>();
	
	/** The nome. */
	private ArrayList<String> nome = new ArrayList<String>();
	
	/** The tipo. */
	private ArrayList<String> tipo = new ArrayList<String>();

	/**
	 * Instantiates a new my map point.
	 *
	 * @param lat the lat
	 * @param lng the lng
	 */
	public MyMapPoint(double lat, double lng) 
	{
		miaPos = new GeoPoint((int) (lat*1000000), (int) (lng*1000000));
		
		geo  = new ArrayList<GeoPoint>();
		
		nome = new ArrayList<String>();
		
		tipo = new ArrayList<String>();
	}
	
	/**
	 * Put.
	 *
	 * @param lat the lat
	 * @param lng the lng
	 * @param n the n
	 * @param type the type
	 */
	public void put(String lat, String lng, String n, String type)
	{
		GeoPoint marker = new GeoPoint((int) (Double.parseDouble(lat)*1000000), (int) (Double.parseDouble(lng)*1000000));

		geo.add(marker);
		
		nome.add(n);
		
		tipo.add(type);
	}
	
	/**
	 * Size.
	 *
	 * @return the int
	 */
	public int size()
	{
		return geo.size();
	}
	
	/**
	 * Gets the mia pos.
	 *
	 * @return the mia pos
	 */
	public GeoPoint getMiaPos()
	{
		return miaPos;
	}
	
	/**
	 * Gets the point.
	 *
	 * @param i the i
	 * @return the point
	 */
	public GeoPoint getPoint(int i)
	{
		return geo.get(i);
	}
	
	/**
	 * Gets the name.
	 *
	 * @param i the i
	 * @return the name
	 */
	public String getName(int i)
	{
		return nome.get(i);
	}
	
	/**
	 * Gets the type.
	 *
	 * @param i the i
	 * @return the type
	 */
	public String getType(int i)
	{
		return tipo.get(i);
	}
	
	/**
	 * Erase.
	 */
	public void erase()
	{	
		geo  = new ArrayList<GeoPoint>();
		
		nome = new ArrayList<String>();
		
		tipo = new ArrayList<String>();
	}

}
