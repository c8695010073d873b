/*
 * A home-screen tile that inflates an image and a label and keeps its height at two thirds of its
 * width. A tap starts the given activity with a fixed url extra. If the network is down and the
 * label is one of the online-only strings, a no-connection toast is shown instead. A touch
 * listener swaps between two background colours as press feedback.
 */
package globe.trotter.graphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import globe.trotter.R;
import globe.trotter.utils.CheckNetwork;

@SuppressLint("ViewConstructor")
public class TileHomeDue extends LinearLayout{

	private Context ctx;
	private LinearLayout frame;
	private Class<?> classe;
	private int color_deafalut = R.color.trasparent_gray;
	private int color_press = R.color.trasparent_dark_gray;
	private String url="";
	private int testo;
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to two thirds of the width and reuses the width's mode, so a 300px wide
		// spec gives a 200px tall one.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec)*2/3, MeasureSpec.getMode(widthMeasureSpec)));
	}	
	
	public TileHomeDue(Context context, int img, int text, Class<?> cl, int pos) {
		super(context);
		ctx = context;
		frame = this;
		classe = cl;
		testo = text;
		View.inflate(context, R.layout.tile_home_due, this);
		TextView nameTv = (TextView) findViewById(R.id.textTile);
		ImageView imageView = (ImageView) findViewById(R.id.imageTile);	
		nameTv.setText(text);
		imageView.setImageResource(img);
		url = "http://www.travelguide.example/mobile/mobile_viaggi.php";
		LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f);
		// Margins depend on pos so that neighbouring tiles leave small gaps between them. pos 2
		// gets 1px on both sides, and pos 3 gets 1px on the left and 2px on the right. Any other
		// pos keeps 2px on the left and 1px on the right.
		param.setMargins(2, 2, 1, 0);
		if (pos == 2) param.setMargins(1, 2, 1, 0);
		else if (pos == 3) param.setMargins(1, 2, 2, 0);
		frame.setLayoutParams(param);
		frame.setBackgroundResource(color_deafalut);
		frame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!CheckNetwork.isNetworkAvailable(ctx) && (testo == R.string.foto || testo == R.string.foto ||
						testo == R.string.news || testo == R.string.viaggi || testo == R.string.wiki || testo == R.string.hotel)) {
					Toast toast = Toast.makeText(ctx, R.string.toast_conn_not, Toast.LENGTH_LONG);
					toast.show();
				} else {
					Intent intent = new Intent(ctx,classe);
					intent.putExtra("url", url);
					ctx.startActivity(intent);
				}
			}
		});		
		frame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) { frame.setBackgroundResource(color_press); }
				if(event.getAction() == MotionEvent.ACTION_UP) { frame.setBackgroundResource(color_deafalut); }
				// Returning false passes the event on, so the click listener still fires after the
				// press colour is applied.
				return false;
			}
		});
	}
}
