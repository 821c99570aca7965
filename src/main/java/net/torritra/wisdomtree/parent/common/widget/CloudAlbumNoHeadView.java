/*
 * Header that provides no content: createContentView returns null and the page, data and load
 * hooks do nothing, for pages that need the base header type without a visible header.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;

/**
 * 不提供头部内容的空header
 */
public class CloudAlbumNoHeadView extends CircleV7BaseHeadView
{
	public CloudAlbumNoHeadView(Context context)
	{
		super(context);
	}

	@Override
	public View createContentView()
	{
		return null;
	}

	@Override
	public void onPageSelected(boolean isSelected)
	{

	}

	@Override
	public void setHeaderData(Object data)
	{
	}

	@Override
	public void loadData()
	{

	}
}
