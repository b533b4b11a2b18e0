// Stand-in for the maker's gold module, which is not published: shows the module's name.
package com.jinher.gold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class GoldMainActivity extends Activity {
	public static void startGoldApp(Context context) {
		Intent intent = new Intent(context, GoldMainActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("金币 Gold");
		setContentView(text);
	}
}
