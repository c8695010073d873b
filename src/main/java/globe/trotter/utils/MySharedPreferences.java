package globe.trotter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class MySharedPreferences.
 */
public class MySharedPreferences 
{
	
	/** The prefs. */
	SharedPreferences prefs;
	
	/** The editor. */
	private SharedPreferences.Editor editor;
	
	/** The My preferences. */
	private String MY_PREFERENCES = "MY_SHARED_PREF";
	
	/** The Dove salvo pdi. */
	private String DOVE_SALVO_PDI = "DOVE_SALVO_PDI";
	
	/** The Premium text. */
	private String PREMIUM_TEXT = "PREMIUM_TEXT";
	
	/** The First time. */
	private String FIRST_TIME = "FIRST_TIME";
	
	/** The First for sd. */
	private String FIRST_FOR_SD = "FIRST_FOR_SD";
	
	/** The pdi path. */
	private String pdi_path;
	
	/** The premium. */
	private String premium;
	
	/**
	 * Instantiates a new my shared preferences.
	 *
	 * @param context the context
	 */
	public MySharedPreferences(Context context)
	{
		prefs =  context.getSharedPreferences(MY_PREFERENCES,Context.MODE_PRIVATE);
	}

	/**
	 * First time.
	 *
	 * @return true, if successful
	 */
	public boolean firstTime() 
	{
		return prefs.getBoolean(FIRST_TIME, true);
	}
	
	/**
	 * Commit.
	 */
	public void commit() 
	{
		editor =  prefs.edit();
		editor.putBoolean(FIRST_TIME, false);
		editor.putString(DOVE_SALVO_PDI, pdi_path);
		editor.commit();
	}
	
	/**
	 * Save premium.
	 */
	public void savePremium()
	{
		editor =  prefs.edit();
		editor.putString(PREMIUM_TEXT, premium);
		editor.commit();
	}
	
	public String getPathPDI()
	{
		return prefs.getString(DOVE_SALVO_PDI, "");
	}

	public void setPathPDI(String name) 
	{
		this.pdi_path = name;
	}

	public String getPremium()
	{
		return prefs.getString(PREMIUM_TEXT, "");
	}
	
	public void setPremium(String premium)
	{
		this.premium = premium;
	}
	
	/**
	 * Sets the first for sd.
	 */
	public void setFirstForSD() 
	{
		editor =  prefs.edit();
		editor.putBoolean(FIRST_FOR_SD, true);
		editor.commit();
	}
	
    public boolean getFirstForSD()
    {
    	return prefs.getBoolean(FIRST_FOR_SD, false);
    }
}
