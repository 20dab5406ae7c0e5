/*
 * Shows an about screen whose version label reads "V" followed by the installed app's version
 * name, with a back image that closes the screen. onCreate sets the layout and then calls initView
 * before initData, because initData writes to the label that initView binds.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;

/**
 * 关于
 */
public class AboutActivity extends MyBaseActivity implements View.OnClickListener {

	private ImageView cartoon_back;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initData();
	}

	public void initView() {
		cartoon_back = (ImageView) findViewById(R.id.cartoon_back);
		version = (TextView) findViewById(R.id.version);
		cartoon_back.setOnClickListener(this);
	}

	public void initData() {

		version.setText(this.getVersion());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cartoon_back:
			AboutActivity.this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Looks up this app's own package with flags 0. If the package manager cannot find it, the
	 * method returns a bare "V" instead of throwing, so the label is always set.
	 */
	public String getVersion() {
		  try {
			  PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			  return "V"+pInfo.versionName;
			 } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
			  return "V";
			 }

	}
}
