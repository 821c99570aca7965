/*
 * Shows an overlay whose background is a screen-sized bitmap filled with shadowColor, with a
 * transparent oval cleared over the anchor so it shows through, and with the content padded to
 * start just below that hole. The layout and style ids are supplied here, while the screen size,
 * shadowColor, context and rootView are inherited from BaseShadowDialog, which drives drawShadow.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.torritra.wisdomtree.R;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.dialog.BaseShadowDialog;

/*****************************************
 * 
 * <p>
 * Title:排行榜提示弹框DialogFragment
 * </p>
 * 
 *****************************************/
public class DynamicRankingShadowDialog extends BaseShadowDialog {

	/**
	 * When null, drawShadow does nothing and no shadow background is set.
	 */
	private View anchorView;

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_shadow_dynamic_ranking;
	}

	@Override
	protected int getStyleId() {
		return R.style.gp_shadow_dialog;
	}
	
	//===start 计算挖孔的位置

	@Override
	protected void drawShadow() {
		if (null != anchorView) {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];

			try {
				// ARGB_8888 uses 4 bytes per pixel, e.g. 1080x1920 takes about 8.3 MB; an
				// OutOfMemoryError is caught and leaves the background unset.
				Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(shadowColor);
				
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// 绘制镂空区域
				PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				paint.setColor(getResources().getColor(
						android.R.color.transparent));
				paint.setXfermode(porterDuffXfermode);
				//挖空的提示图标
				RectF rectF = new RectF(
						0,
						y - DensityUtils.dp2px(context, 25),
						anchorView.getMeasuredWidth()
						,anchorView.getMeasuredHeight() + y - DensityUtils.dp2px(context, 25));

				// The oval runs from x 0 to the anchor's measured width and starts 25dp above the
				// anchor top, e.g. y 800, 25dp = 75 px and height 120 give top 725 and bottom 845.
				canvas.drawOval(rectF, paint);

				rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				// Top padding is y + 4/5 of the anchor height - 25dp; with the numbers above, 800
				// + 96 - 75 = 821.
				rootView.setPadding(0, y+anchorView.getMeasuredHeight()*4/5-DensityUtils.dp2px(context, 25), 0, 0);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
	}

	
	//===end
	
}
