/*
 * Shows the about screen: it loads the activity_about layout, puts the package's version name
 * after the builder started from "V" into the version text, and hands back-image clicks to
 * ButtonClickListener with code 2.
 */
package com.tordadex.ui.activity;

import common.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordadex.mrstar.R;

/**
 * 说明：关于界面
 */
public class AboutActivity extends Activity {

	public TextView versionText;
	public ImageView backImage;


	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		versionText = (TextView) findViewById(R.id.tv_version);
		backImage = (ImageView) findViewById(R.id.iv_back);
		StringBuilder builder = StringUtils.builderOf("V");
		String versionName;
		// If the package lookup fails, the version name falls back to empty, so only the builder's
		// prefix reaches the label.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		versionText.setText(builder.append(versionName).toString());
		backImage.setOnClickListener(new app.listener.ButtonClickListener(this,
		                                                                  2));
	}
}
