package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class SearchAppMarketAct extends BaseFragAct {
	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	public int contentView() {
		return R.layout.search_app_market_act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
		} catch (Throwable t) {
			Toast.makeText(this, "您还没有安装应用市场", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs in finally, so this invisible screen closes whether or not the launch
			// succeeded.
			finish();
		}
	}

}
