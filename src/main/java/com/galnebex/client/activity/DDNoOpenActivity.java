/*
 * Shows a fixed placeholder layout and, when the launching intent carries intent_web_title, uses
 * that string as the top-bar title.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galnebex.client.R;

public class DDNoOpenActivity extends BaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_open);

		getTopView();
		
		Intent intent = getIntent();
		if (intent.hasExtra("intent_web_title")) {
			String title = intent.getExtras().getString("intent_web_title");
			mCenter.setText(title);
		}
	}
}
