/*
 * Builds a static settings-and-info screen. onCreate inflates the layout, hides the progress bar
 * and reads the installed version name. It then appends ViewSetting_item rows to two
 * LinearLayouts, one for actions and one for information, each row getting a string-resource title
 * and a subtitle text. The single field item is reused as the reference for each new row before it
 * is added. Back and the hardware back key both just close the activity.
 */
package globe.trotter.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import globe.trotter.R;
import globe.trotter.graphic.ViewSetting_item;
import globe.trotter.utils.MySharedPreferences;

public class Activity_Impostazioni extends Activity 
{
	/** Methods  **/
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_impostazioni);
       
        ((TextView)findViewById(R.id.titoloAct)).setText(R.string.info);
        
        LinearLayout impost=(LinearLayout) findViewById(R.id.impostazioni);
        LinearLayout info=(LinearLayout) findViewById(R.id.informazioni);
        
        // Fallback shown in the version row when the package lookup below throws.
        String version="2";
        
        findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);

        try {
			// Flag 0 requests no extra package data, since only versionName is read.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
        
        //IMPOSTAZIONI
    	item = new ViewSetting_item(this, this, R.string.titolo_canc_extras, getResources().getString(R.string.titolo_canc_extras_subtitle));
    	impost.addView(item);
      // The ads-removal row appears only when the stored premium value is not exactly "Premium".
      // The comparison is case-sensitive, and getPremium must return a non-null string here.
      if(!new MySharedPreferences(this).getPremium().equals("Premium")) {
    	item = new ViewSetting_item(this, this, R.string.titolo_canc_ads, getResources().getString(R.string.titolo_canc_ads_subtitle));
    	impost.addView(item);
			}
    	item = new ViewSetting_item(this, this, R.string.m_delete_cache, getResources().getString(R.string.text_cache));
    	impost.addView(item);
    	
        //INFORMAZIONI
    	item = new ViewSetting_item(this, this, R.string.titolo_sviluppatore, "Jane Developer");
    	info.addView(item);
    	item = new ViewSetting_item(this, this, R.string.titolo_rate, getResources().getString(R.string.titolo_rate_subtitle));
    	info.addView(item);
    	item = new ViewSetting_item(this, this, R.string.titolo_versione, version);
    	info.addView(item);
      // The raw stored premium string is shown as this row's subtitle.
      item = new ViewSetting_item(this, this, R.string.titolo_premium, new MySharedPreferences(this).getPremium());
      info.addView(item);
    	item = new ViewSetting_item(this, this, R.string.titolo_sito, "travelapp.example");
    	info.addView(item);
    	item = new ViewSetting_item(this, this, R.string.titolo_mail, "info@travelapp.example");
    	info.addView(item);
    	
    	
    }
	
	/** Variables **/
	
	ViewSetting_item item;
	
	/** FUNCTION **/
	
	public void Back(View v){
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the back key is consumed so the default handler does not run too; every
		// other key falls through.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
