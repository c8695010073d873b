/*
 * Finds a Wikipedia article name for a query and a city by scraping a search results page.
 * googleParser and yahooParser each build a search URL restricted to wikipedia.org, fetch it with
 * a blocking HTTP GET, and take the first regex match. On a protocol error each falls back to the
 * other and records the engine in the static Activity_DownloadPDI.google (0 or 1). getImage pulls
 * the first Commons JPG address from a page, and getMessage reads titles from a JSON search
 * response.
 */
package globe.trotter.utils;

import android.util.Log;

import globe.trotter.activity.Activity_DownloadPDI;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class HTMLParser.
 */
public class HTMLParser {
	
	/** The Constant GOOGLEPARSER. */
	private static final String GOOGLEPARSER = "<h3 class=\"r\"><a href=\"(.*?)\">";
	
	/** The Constant YAHOOPARSER. */
	private static final String YAHOOPARSER = "wikipedia.org/wiki/[a-zA-Z_()'%0-9]*";
	
	/**
	 * Google parser.
	 *
	 * @param query the query
	 * @param lang the lang
	 * @param città the città
	 * @return the string
	 */
	public static String googleParser(String query, String lang, String città)
	{
		String ris = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();

		// Only spaces in città are encoded as %20, and query is inserted as given.
		HttpGet httpGet = new HttpGet("http://www.google.com/search?q=site:wikipedia.org%20"+query+"%20"+città.replaceAll(" ", "%20")+"&hl="+lang);

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		
		String response="";

		try 
		{
			// BasicResponseHandler returns the body as a string and throws HttpResponseException,
			// a ClientProtocolException, on a non-2xx status, which triggers the fallback.
			response = httpClient.execute(httpGet, responseHandler);
		} 
		catch (ClientProtocolException e) 
		{
			Log.i("ERRORE",e.getMessage());
			Activity_DownloadPDI.google = 0;
			
			ris = yahooParser(query, lang, città);
		
			return ris;
		} 
		catch (IOException e) 
		{
			// After an I/O error response stays empty, so nothing matches and null is returned.
			e.printStackTrace();
		}

		Pattern p = Pattern.compile(GOOGLEPARSER);
		Matcher m = p.matcher(response);

		int i=0;
		while (m.find()) 
		{
			String link = m.group(0);
			// Only the first match is kept. For an href containing wiki/Rome&amp;sa=U, the slice
			// runs from after wiki/ to four characters before the first semicolon, giving Rome.
			if(i==0)
				ris = link.substring(link.indexOf("wiki/")+5,link.indexOf(";")-4);
			i++;
		}

		return ris;
	}

	/**
	 * Yahoo parser.
	 *
	 * @param query the query
	 * @param lang the lang
	 * @param città the città
	 * @return the string
	 */
	public static String yahooParser(String query, String lang, String città)
	{
		String ris = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet("http://"+lang+".search.yahoo.com/search?p=site:wikipedia.org%20"+query+"%20"+città.replaceAll(" ", "%20"));

		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		String response="";

		try 
		{
			response = httpClient.execute(httpGet, responseHandler);
		} 
		catch (ClientProtocolException e) 
		{
			Log.i("ERRORE",e.getMessage());
			Activity_DownloadPDI.google = 1;
			
			ris = googleParser(query, lang, città);
		
			return ris;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		Pattern p = Pattern.compile(YAHOOPARSER);
		Matcher m = p.matcher(response);

		int i=0;
		while (m.find()) 
		{
			String link = m.group(0);
			// The regex already ends at the article name, so everything after wiki/ is used:
			// wikipedia.org/wiki/Colosseum gives Colosseum.
			if(i==0)
				ris = link.substring(link.indexOf("wiki/")+5);
			i++;
		}

		return ris;
	}

	/**
	 * Gets the message.
	 *
	 * @param response the response
	 * @param search the search
	 * @return the message
	 */
	public String getMessage(String response, String search)
	{
		JSONObject jObj;

		String arrPersons = null;

		try
		{
			jObj = new JSONObject(response);

			JSONObject jObj1 = (JSONObject) jObj.get("query");

			JSONArray jArr = jObj1.getJSONArray("search");

			for (int i=0; i < jArr.length(); i++)
			{
				// Each title overwrites the previous one, so the result is the last entry's title,
				// or null when the array is empty or the JSON lacks query.search.
				arrPersons = jArr.getJSONObject(i).optString("title");

				Log.e("DEBUG"+i, search+ " =? " + arrPersons);
			}

		} 
		catch(JSONException e) 
		{
			e.printStackTrace();
		}

		return arrPersons;
	}
	
	/**
	 * Gets the image.
	 *
	 * @param pagina the pagina
	 * @return the image
	 */
	public static String getImage(String pagina)
	{
		String img="";
		
		// (?i) makes the JPG suffix case-insensitive, and the unescaped dot before it matches any
		// character.
		Pattern pattern = Pattern.compile("//upload.wikimedia.org/wikipedia/commons[a-zA-Z_()'%0-9/.-]*.(?i)JPG");
       Matcher match = pattern.matcher(pagina);
       
       boolean trovato = true;
       // trovato stops the loop after the first match, and with no match the empty string is
       // returned.
       while (match.find() && trovato) 
       {
          	Log.e("Sottosequenza : " , match.group());
         	trovato = false;
          	img = match.group();
       }
		return img;
	}
}
