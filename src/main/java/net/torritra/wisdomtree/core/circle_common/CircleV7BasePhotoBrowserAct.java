/*
 * Shows article pictures full screen in a swipeable pager, starting at the page given by
 * "position". The "pic_list" and "photoFrom" extras build the adapter. Only when photoFrom is 3
 * are the top bar, back and delete buttons shown, and only then does a page listener keep
 * currentPosition and a page counter current.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.widget.NoTouchErrorViewPager;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.adapter.PhotoPagerAdapter;

/**
 * 图片放大Activity
 */
public class CircleV7BasePhotoBrowserAct extends BaseFragAct {

	//ViewPager滑动区域
	protected NoTouchErrorViewPager pager;

	/**
	 * Created only when the intent carried a picture list; otherwise the pager has no adapter.
	 */
	protected PhotoPagerAdapter photoAdapter;
	//当前位置
	protected int currentPosition;

	//评论照片列表
	protected ArrayList<CircleV7Article.Pic> picList = null;

	//返回按钮
	private ImageView btn_back;
	//删除按钮
	private ImageView btn_delete;
	//页码指示器
	private TextView tv_page_indicator;
	//页面顶栏
	private RelativeLayout rl_top;

	/**
	 * Passed to PhotoPagerAdapter and checked against 3 to decide whether the top bar is shown.
	 */
	protected int photoFrom = 0;

	@Override
	public int contentView() {
		return R.layout.act_base_photo_browser;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The browser window fills the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Intent intent = getIntent();
		if (intent != null) {
			currentPosition = intent.getIntExtra("position", 0);
			picList = (ArrayList<CircleV7Article.Pic>) intent.getSerializableExtra("pic_list");
			photoFrom = intent.getIntExtra("photoFrom", 0);
		}

		pager = (NoTouchErrorViewPager) findViewById(R.id.vp_photo_browser);
		// Keeps two pages on each side of the current one alive while swiping.
		pager.setOffscreenPageLimit(2);

		if (picList != null) {
			photoAdapter = new PhotoPagerAdapter(mContext, picList,photoFrom);
			pager.setAdapter(photoAdapter);
			// The start page is set after the adapter is attached, since the pager has no pages
			// before that.
			pager.setCurrentItem(currentPosition);
		}

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_page_indicator = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_delete = (ImageView) findViewById(R.id.delete_iv);

		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// In every other mode the buttons get listeners but stay in their layout state, and
		// currentPosition is not tracked after the first page.
		if(photoFrom == 3){
			rl_top.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.VISIBLE);
			updatePageIndicator(currentPosition,ListUtils.size(picList));
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				//当前页面发生改变时
				@Override
				public void onPageSelected(int position) {
					currentPosition = position;
					updatePageIndicator(currentPosition,ListUtils.size(picList));

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/**
	 * 页面指示器数据绑定更新
	 */
	private void updatePageIndicator(int currentPos,int picsSize){
		// The page is shown 1-based. The int addition happens before the string concatenation, so
		// page 0 of 5 reads "1/5".
		tv_page_indicator.setText(currentPos+1+"/"+picsSize);
	}
}
