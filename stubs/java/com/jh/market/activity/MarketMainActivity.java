// Stand-in for the maker's market module, which is not published: shows the module's name.
package com.jh.market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MarketMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("商城 Market");
		setContentView(text);
	}
}
