/*
 * Tests the site-browser screen opened from the second tile of the fourth home row. It checks the
 * title and the first page, then switches tabs and checks which one is bold. It then fires the
 * WebView callbacks of a loaded article so that Share appears and sends the article's address.
 * Last come the Back key with a history and a failed load. Robolectric's ShadowWebView records
 * each load without fetching it, so every check reads the last URL or data it recorded.
 */
package globe.trotter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import globe.trotter.App;
import globe.trotter.AppRunner;
import globe.trotter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppRunner.class)
public class CaricaDaSitoTest {

	@Test
	public void theSitesTabsLoadTheirPagesAndShareTheArticle() {
		Activity_Home home = App.home();
		App.tapTile(home, R.id.linea4, 1);
		Activity_CaricaDaSito screen = App.follow(home, Activity_CaricaDaSito.class);
		WebView browser = (WebView) screen.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(browser);
		assertEquals(screen.getString(R.string.viaggi), ((TextView) screen.findViewById(R.id.titoloAct)).getText().toString());
		// The first tab's page is already loaded when the screen opens, before any button is
		// clicked.
		assertEquals("http://www.travelguide.example/mobile/mobile_viaggi.php", page.getLastLoadedUrl());

		screen.findViewById(R.id.button3).performClick();
		assertEquals("http://www.travelsite.example/mobile/mobile_news.php", page.getLastLoadedUrl());
		// Only the chosen tab is bold: button1 goes back to the default face once button3 is
		// selected.
		assertEquals(Typeface.DEFAULT_BOLD, ((Button) screen.findViewById(R.id.button3)).getTypeface());
		assertEquals(Typeface.DEFAULT, ((Button) screen.findViewById(R.id.button1)).getTypeface());
		screen.findViewById(R.id.button2).performClick();
		assertEquals("http://www.travelsite.example/mobile/mobile_foto.php", page.getLastLoadedUrl());

		// an article opened from the list, loaded: Share sends its address
		page.getWebViewClient().shouldOverrideUrlLoading(browser, "http://www.travelsite.example/mobile/articolo.php?id=42");
		// Share becomes visible only once progress reaches 100 after the article's URL was taken
		// over. The shared text is built from the article id, 42, not from the full article URL.
		page.getWebChromeClient().onProgressChanged(browser, 100);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.share2).getVisibility());
		screen.findViewById(R.id.share2).performClick();
		// Share goes through a chooser, so the intent that carries the text is the one wrapped in
		// EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.travelsite.example/42", share.getStringExtra(Intent.EXTRA_TEXT));

		// With a page to go back to, Back calls goBack on the browser exactly once instead of
		// leaving the screen.
		page.setCanGoBack(true);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());

		// Error code -2, a failed host lookup, makes the screen load local data that holds the
		// connection-failure text in place of the page.
		page.getWebViewClient().onReceivedError(browser, -2, "host lookup", "http://www.travelsite.example/");
		assertTrue(page.getLastLoadData().data.contains(screen.getString(R.string.browser_conn_fail)));
	}
}
