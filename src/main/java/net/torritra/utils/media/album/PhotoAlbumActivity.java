/*
 * Lists the device's photo albums in a grid and returns the one tapped. On create, an AsyncTask
 * runs AlbumQuery off the main thread, then sets an AlbumListAdapter on the grid. Tapping an item
 * returns its AlbumFolder under "album" and closes. onDestroy cancels the task.
 */
package net.torritra.utils.media.album;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.R;

public class PhotoAlbumActivity extends BaseFragAct {
	private ArrayList<AlbumFolder> albums = null; // 相册列表
	private GridView gridView;
	private AlbumLoadTask loadTask;

	@Override
	public int contentView() {
		return R.layout.act_photo_album;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	// 初始化控件
	protected void setupViews(){
		initTitleBar(R.string.select_album, true);
		gridView = (GridView) findViewById(R.id.gv_photoalbum);
		// A transparent color drawable as selector removes the grid's press highlight.
		gridView.setSelector(new ColorDrawable(0));

		// 加载所有的本地相册
		loadTask = new AlbumLoadTask();
		loadTask.execute();
		gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.btn_left) {
			finish();
		}
	}

    @Override
    public void onDoubleClick() {

    }

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	// 异步加载本地相册数据
	public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Failures are swallowed. An OutOfMemoryError also requests garbage collection. In
				// either case albums is left as it was, which is null on a first load, and
				// onPostExecute still builds the adapter from it.
				if (!isCancelled()) {
					albums = AlbumQuery.queryAlbums(mContext);
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// A cancelled task skips touching the grid, since cancel is called from onDestroy.
			if (!isCancelled()) {
				gridView.setAdapter(new AlbumListAdapter(albums, mContext));
			}
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// This Intent is only result data for setResult; PhotoSelectActivity is named in it
			// but not started here.
			Intent intent = new Intent(PhotoAlbumActivity.this, PhotoSelectActivity.class);
			intent.putExtra("album", (Serializable) albums.get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
