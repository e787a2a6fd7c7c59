/*
 * Inflates the advertise layout and logs pause and resume before handing them to the base class.
 * It wires no views when the layout is ready, and any click ends in the default branch, so it has
 * no effect.
 */
package app.connect;

import android.util.Log;
import android.view.View;

import com.allerel.car.R;

import app.layout.LayoutComponent;

public class AdvertiseFragment extends LayoutComponent implements View.OnClickListener {
	public static final String LOGTAG = "DriveLink: AdvertiseFragment";

	@Override
	public int getLayoutId() {
		return R.layout.fragment_advertise;
	}

	@Override
	public void onLayoutReady() {
		
	}
	
	@Override
	public void onPause() {
		Log.d(LOGTAG, "onPause()");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(LOGTAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
}
