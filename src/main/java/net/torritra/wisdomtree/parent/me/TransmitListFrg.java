/*
 * Shows the upload and download transfer lists as two pages of a LazyViewPager under two tab
 * headers. selectPage keeps the headers and the pager in step, whether the change comes from a
 * header click or a swipe. Each header shows its pending count. The counts are read from the
 * uploader and downloader singletons on resume and are then updated by MessageManager messages
 * sent under the key "upload_download_num". The fragment registers for that key in initView and
 * unregisters in onDestroy.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.base.BaseFrg;
import com.torvetia.publicmodule.paradise.view.LazyViewPager;
import net.torritra.wisdomtree.core.utils.CloudAlbumDownloader;
import net.torritra.wisdomtree.core.utils.CloudAlbumUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.parent.common.adapter.FragmentsPagerAdapter;

public class TransmitListFrg extends BaseFrg implements MessageManager.Listener
{
	// 相册上传~云相册下载
	private RelativeLayout uploadLayout, downloadLayout;

	private TextView uploadText, downloadText;

	private ImageView uploadIcon, downloadIcon;

	private LazyViewPager viewPager;

	private FragmentsPagerAdapter pagerAdapter;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private CloudAlbumUploader uploadTaskManager;

	private CloudAlbumDownloader downloadTaskManager;

	@Override
	public int contentView()
	{
		return R.layout.frg_transmit_list;
	}

	@Override
	public boolean titleBarVisible()
	{
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{

		initTitleBar(getString(R.string.str_upload_photo), true);
		uploadLayout = (RelativeLayout) findViewById(R.id.album_upload_rl);
		downloadLayout = (RelativeLayout) findViewById(R.id.cloud_download_rl);
		uploadText = (TextView) findViewById(R.id.album_tv_upload);
		downloadText = (TextView) findViewById(R.id.download_tv);
		uploadIcon = (ImageView) findViewById(R.id.album_iv_upload);
		downloadIcon = (ImageView) findViewById(R.id.download_iv);
		viewPager = (LazyViewPager) findViewById(R.id.transmit_view_pager);
		uploadLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);

		setupViewPager();

		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int position)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				selectPage(position);

			}
		});
		
		// Singleton managers whose lists give the counts shown in onResume.
		uploadTaskManager = CloudAlbumUploader.getInstance(mContext);
		downloadTaskManager = CloudAlbumDownloader.getInstance(mContext);
		
		MessageManager.Listener listener = MessageManager.getInstance().getListener("upload_download_num");
		// Registers this fragment under the key unless it is already the listener held there.
		if (listener == null || listener != this)
		{
			MessageManager.getInstance().addListener("upload_download_num", this);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A count above zero is appended in brackets, so 3 pending uploads show the upload label
		// followed by "(3)"; a count of zero shows the bare label.
		int num = ListUtils.size(uploadTaskManager.getAlbumList());
		int downloadNum = ListUtils.size(downloadTaskManager.getPhotos());
		
		if (num > 0)
			uploadText.setText(getString(R.string.upload_list) + "(" + num + ")");
		else  
			uploadText.setText(getString(R.string.upload_list));	
		
		if(downloadNum>0)
			downloadText.setText(getString(R.string.download_list) + "(" + downloadNum + ")");
		else
			downloadText.setText(getString(R.string.download_list));
	}

	@Override
	public void onDestroy()
	{
		// The key is released only while this fragment still holds it, so the listener the
		// screen below registered again on its resume stays.
		if (MessageManager.getInstance().getListener("upload_download_num") == this)
		{
			MessageManager.getInstance().removeListener("upload_download_num");
		}
		super.onDestroy();
	}

	private void setupViewPager()
	{

		pagerAdapter = new FragmentsPagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		if (fragments != null)
		{

			// The order of adding fixes the page indexes: upload is page 0 and download is page 1,
			// matching the flags used by selectPage and onClick.
			UploadListFrg uploadListFrg = new UploadListFrg();
			fragments.add(uploadListFrg);
			DownloadListFrg downloadListFrg = new DownloadListFrg();
			fragments.add(downloadListFrg);
		}

		pagerAdapter.setFragments(fragments);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{

			case R.id.album_upload_rl:
				selectPage(0);
				break;

			case R.id.cloud_download_rl:
				selectPage(1);
				break;

		}
	}

	public void selectPage(int flag)
	{

		// Flags 0 and 1 restyle the headers; any other value only moves the pager.
		if (flag == 0)
		{
			updateUploadTab(true);
			updateDownloadTab(false);
		}
		else if (flag == 1)
		{
			updateUploadTab(false);
			updateDownloadTab(true);
		}
		viewPager.setCurrentItem(flag);
	}

	private void updateUploadTab(boolean isSelected)
	{
		// The selected header uses color_28d19d from the utils library resources and shows its
		// icon; the other uses color_666666 and hides its icon with INVISIBLE, so the icon keeps
		// its space.
		uploadText.setTextColor(getResources().getColor(
				isSelected ? net.torritra.utils.R.color.color_28d19d : R.color.color_666666));
		uploadIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateDownloadTab(boolean isSelected)
	{
		downloadText.setTextColor(getResources().getColor(
				isSelected ? net.torritra.utils.R.color.color_28d19d : R.color.color_666666));
		downloadIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
	}


	@Override
	public void refershNewMsg(int type, Object obj)
	{
		// Messages are skipped while the fragment is not attached, because getString needs its
		// context.
		if (isAdded())
		{
			// The payload is cast to Integer before the type is checked, so every message under
			// this key must carry an Integer.
			int num = (Integer) obj;
			
			// 19: 上传数量, 20: 下载数量
			if(type == 19)
			{
				if (num > 0)
					uploadText.setText(getString(R.string.upload_list) + "(" + num + ")");
				else  
					uploadText.setText(getString(R.string.upload_list));	
			}
			else if (type == 20)
			{
				if(num>0)
					downloadText.setText(getString(R.string.download_list) + "(" + num + ")");
				else
					downloadText.setText(getString(R.string.download_list));
			}
			
		}
	}

}
