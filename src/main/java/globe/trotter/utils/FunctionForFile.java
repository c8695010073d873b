/*
 * Storage helpers. One creates a folder under external storage on first use with an empty .nomedia
 * file inside. The other collects sorted full paths of poi_ database files from the internal or
 * SD-card folder chosen in MySharedPreferences.
 */
package globe.trotter.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class FunctionForFile.
 */
public class FunctionForFile 
{

	/**
	 * Creates the dir if not exists.
	 *
	 * @param path the path
	 */
	public static void createDirIfNotExists(String path) 
	{
	    File file = new File(Environment.getExternalStorageDirectory(), path);

	    // When the path already exists nothing happens, so .nomedia is only added to a newly made
	    // folder.
	    if (!file.exists()) 
	    {
	        file.mkdirs();

	        // Nomedia
	        File np = new File(Environment.getExternalStorageDirectory() + path + "/.nomedia");
			// The marker path is built by plain concatenation, so path needs a leading slash to
			// land inside the folder.
			try {
				np.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

	        if (!file.isDirectory()) 
	        	Log.e("FunctionForFile :: ", "Problem creating folder");
	    }
	}
		
	/**
	 * Creates the_list.
	 *
	 * @param myApp the my app
	 * @return the list
	 */
	public static List<String> create_list(Context myApp)
	{
		List<String> list = new ArrayList<String>();

		String DB_PATH = myApp.getDatabasePath("poi_ita").getPath();
		
		// Strips the poi_ita name, leaving the folder with its trailing separator so file names
		// can be appended directly.
		DB_PATH = DB_PATH.substring(0,DB_PATH.lastIndexOf("poi_ita"));
		
		// Scelta directory
		MySharedPreferences prefs = new MySharedPreferences(myApp);
		
		final String DB_PATH_SD = Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB;
		
		// Any stored value other than exactly "SD Card", including the empty default, keeps the
		// internal folder.
		if(prefs.getPathPDI().equals("SD Card"))
			DB_PATH = DB_PATH_SD;
		
		File dir = new File(DB_PATH);				
		
		File [] filelist = dir.listFiles();
		
		// the directory may not exist yet
		if (filelist != null)
		for (int i = 0; i < filelist.length; i++)                 
		{
			if(filelist[i].getName().contains("poi_"))
			{
				// Names with a dash, such as poi_ita-journal, are deleted rather than listed.
				if(filelist[i].getName().contains("-"))
				{
					File file = new File(filelist[i].getAbsolutePath()); 
					file.delete();
				}
				else
					list.add(DB_PATH+filelist[i].getName());
			}
		}			

		// The result is empty when the folder is missing.
		Collections.sort(list);
		
		return list;
	}
}
