/*
 * A clickable settings row that inflates a title-and-text layout into itself, fills it from a
 * string resource id and a plain string, then uses that id to attach one click action. The actions
 * open a mail chooser, open a website, or delete html and JPG files from the external-storage data
 * folder. Others finish the activity and open the premium store page while setting the ADS
 * preference to false, open the store page for rating, or trim the cache. Any other title id
 * leaves the row clickable but with no listener.
 */
package globe.trotter.graphic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.R;
import globe.trotter.utils.Clear_cache;
import globe.trotter.utils.CostantStrings;

import java.io.File;

/**
 * The Class ViewSetting_item.
 */
public class ViewSetting_item extends LinearLayout
{
	
	/** The testo tv. */
	private TextView testoTV;
	
	/** The titolo tv. */
	private TextView titoloTV;
	
	/** The divider. */
	private View divider;
	
	/** The context. */
	private Context context;
	
	/** The titolo. */
	private int titolo;
	
	/** The act. */
	private Activity act;
	
	/** The db path on the SD card. */
	private static String DB_PATH_SD = Environment.getExternalStorageDirectory() + CostantStrings.PATH_DB;

	/**
	 * Instantiates a new view setting_item.
	 *
	 * @param act the act
	 * @param context the context
	 * @param titolo the titolo
	 * @param testo the testo
	 */
	public ViewSetting_item(Activity act,Context context, int titolo, String testo)
	{
		super(context);
		
		// Kept so cache() can check which row this is.
		this.titolo = titolo;
		this.context = context;
		
		this.act = act;
		
		// Inflating into this must happen before the findViewById calls below, or they find
		// nothing.
		inflate(context, R.layout.view_setting_bk, this);
		
		this.setBackgroundResource(R.drawable.bottone_bk);
		
		setClickable(true);

		titoloTV =  (TextView) findViewById(R.id.titolo);

		testoTV = (TextView) findViewById(R.id.testo);
		
		divider = findViewById(R.id.divider_impostazioni);

		// setText(int) resolves titolo as a string resource id, so it must name a real resource.
		titoloTV.setText(titolo);

		testoTV.setText(testo);

		// Each handler installs the row's single click listener, so the title id alone decides the
		// action.
		switch(titolo)
		{
		case R.string.titolo_mail:
			mail();
			break;

		case R.string.titolo_sito:
			sito();
			break;
			
		case R.string.titolo_canc_extras:	
			delete_extras();
			break;

		case R.string.titolo_canc_ads:	
			delete_ads();
			break;
			
		case R.string.titolo_rate:	
			reviews();
			break;
			
		case R.string.m_delete_cache:
			cache();
			break;
		}

	}
	
	/**
	 * Delete_extras.
	 */
	public void delete_extras()
	{
		this.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				File dir = new File(DB_PATH_SD);				

				// listFiles returns null when the folder is missing or is not a directory.
				File [] filelist = dir.listFiles();

				// the directory may not exist yet
				if (filelist != null)
					for (int i = 0; i < filelist.length; i++)                  
						if(filelist[i].getName().contains("html") || filelist[i].getName().contains("JPG"))
						{
							// The match is case-sensitive: page.html and IMG.JPG are deleted,
							// while photo.jpg is kept.
							File file = new File(filelist[i].getAbsolutePath()); 
							file.delete();
						}

				// Shown after the loop whatever each delete returned.
				testoTV.setText("OK!");
			}
		});
	}
	
	/**
	 * Delete_ads.
	 */
	public void delete_ads()
	{
		this.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
					// The current activity is finished first, and the store page is then started
					// through the saved context.
					act.finish();
					
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=globe.trotter.premium")));
					
					// This is the same preference file name MySharedPreferences uses, so both work
					// on one store.
					SharedPreferences sharedPreferences = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
				
					SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
				
					// ADS becomes false as soon as the row is clicked, and commit writes it
					// synchronously.
					prefsEditor.putBoolean("ADS", false); 
					prefsEditor.commit();
			}
		});
	}
	
	/**
	 * Reviews.
	 */
	public void reviews()
	{
		this.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
					//apri su google play
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=globe.trotter")));
			}
		});
	}

	/**
	 * Cache.
	 */
	private void cache()
	{
		if(titolo == R.string.m_delete_cache)
		{
			// Like the mail row, this row hides its divider.
			divider.setVisibility(View.GONE);
			
			this.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{	
					// Delegates to Clear_cache.trimCache with the context given at construction.
					Clear_cache.trimCache(context);
				}
			});
		}
	}
	
	/**
	 * Sito.
	 */
	private void sito()
	{
		this.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travelguide.example"));
				context.startActivity(i);
			}
		});
	}
	
	/**
	 * Mail.
	 */
	private void mail()
	{
		divider.setVisibility(View.GONE);
		
		this.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// An ACTION_SEND intent with one preset recipient and an empty subject and body,
				// wrapped in a chooser so the user picks the mail app.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"info@travelguide.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"");
				context.startActivity(android.content.Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
	}
}
