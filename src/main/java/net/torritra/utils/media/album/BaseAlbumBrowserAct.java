/*
 * Shows a full-screen swipeable preview of the album items held in the static pictures list, where
 * the user can toggle each item's selection up to a limit and hand the picks back to the caller.
 * onCreate reads the start page, the limit and the current count from the Intent, seeds
 * selectedMap from items already flagged selected, and wires the pager. The pager's page-change
 * listener keeps position, selected and the tick icon in step with the visible item. onClick
 * changes the same state (the item's flag, selectedMap and selectCount) and refreshes the complete
 * button label. The complete button returns selectedMap, while the back paths and
 * sendPreviewResult return a result shaped by photoFrom.
 */
package net.torritra.utils.media.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.R;
import net.torritra.widget.NoTouchErrorViewPager;

public class BaseAlbumBrowserAct extends BaseFragAct implements AlbumBrowserAdapter.ResultListener {
    protected NoTouchErrorViewPager pager;
    protected AlbumBrowserAdapter adapter;
    protected int position;
    /**
     * Static and never assigned in this class, so it holds whatever list a caller stored before
     * launching. Toggles change flags on these same AlbumItem objects.
     */
    public static ArrayList<AlbumItem> pictures = null;
    /**
     * Only the values 2 and 3 make the back paths and sendPreviewResult set a result; any other
     * value leaves the result as it was.
     */
    protected int photoFrom = 0;//来源页面

    @Override
    public int contentView() {
        return R.layout.act_base_album_browser;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar("", R.drawable.icon_back, getString(R.string.complete));

        showLoadingFrame(LOADING_FRAME_POST);

        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 获取参数
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give page 0, a limit of 0 and a count of 0. With a limit of 0, every
            // selection attempt in onClick is refused because 0 > -1.
            position = intent.getIntExtra("mPosition", 0);
            totalNumber = intent.getIntExtra("total_number", 0);
            selectCount = intent.getIntExtra("select_number", 0);
            photoFrom = intent.getIntExtra("photoFrom", 0);
        }

        // Rebuilds selectedMap from the items' own flags, keyed by list index. For example, items
        // 1 and 4 flagged gives keys {1, 4}. selectCount comes from the Intent separately and is
        // not recounted here.
        if (ListUtils.size(pictures) > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i).selected) {
                    selectedMap.put(i, pictures.get(i));
                }
            }
        }

        // 预览页面
        pager = findViewById(R.id.vp_photo_browser);
        selectLayout = findViewById(R.id.rl_select);
        selectIcon = findViewById(R.id.iv_select);
        completeButton = (Button) findViewById(R.id.right_btn);
        completeButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        completeButton.setText(getString(R.string.complete));
        // The title shows a 1-based page number against the list size. For example, position 2 in
        // a list of 7 fills the album_select_total format with "3" and "7".
        titleText.setText(getString(R.string.album_select_total, "" + (position + 1), "" + ListUtils.size(pictures)));


        selectLayout.setOnClickListener(this);
        if (pictures != null) {
            // position is used directly as an index, so it must lie within the list or get throws.
            selected = pictures.get(position).selected;
            if (selected) {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_selected);
            } else {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_unselect);
            }

            // Registering this activity as ResultListener lets the adapter call sendPreviewResult.
            adapter = new AlbumBrowserAdapter(mContext, pictures, photoFrom);
            adapter.setResultListener(this);
            pager.setAdapter(adapter);
            // The page-change listener is attached only after this call, so it does not fire for
            // the starting page. That is why the icon for the first item is set just above.
            pager.setCurrentItem(position);
        }
        refreshCompleteButton(selectCount, totalNumber);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so the field is written through the outer-class
                // reference.
                BaseAlbumBrowserAct.this.position = position;
                titleText.setText(getString(R.string.album_select_total, "" + (BaseAlbumBrowserAct.this.position + 1), "" + ListUtils.size(pictures)));
                currentPhoto = pictures.get(position);
                selected = currentPhoto.selected;
                if (selected) {
                    selectIcon.setImageResource(R.drawable.icon_choose_pic_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.icon_choose_pic_unselect);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    private AlbumItem currentPhoto;
    private boolean selected;
    private int totalNumber;
    private int selectCount;
    private RelativeLayout selectLayout;
    private ImageView selectIcon;
    private Button completeButton;
    private ImageView backButton;
    private TextView titleText;


    /**
     * Keys are list indices, not paths. The complete button returns this map as "selectMap".
     */
    HashMap<Integer, AlbumItem> selectedMap = new HashMap<Integer, AlbumItem>();


    /**
     * At zero the label is the plain complete string. Otherwise the count is appended in
     * parentheses: for example, 3 gives the string followed by "(3)".
     */
    private void refreshCompleteButton(int selectCount, int totalNumber) {
        if (selectCount == 0) {
            completeButton.setText(getString(R.string.complete));
        } else {
            completeButton.setText(getString(R.string.complete) + "(" + selectCount + ")");
        }
    }

    @Override
    public void onBackPressed() {
        // Mode 2 returns the whole list under "previewList" so the caller can read the changed
        // flags. Mode 3 returns only the mode tag. super.onBackPressed then closes the activity.
        if (photoFrom == 2) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("previewList", pictures);
            bundle.putInt("photoFrom", 2);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (photoFrom == 3) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("photoFrom", 3);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.rl_select) {
            // With a null or empty list there is nothing to toggle.
            if (ListUtils.size(pictures) == 0) {
                return;
            }
            if (!selected) {

                // Limit check: with totalNumber 9 and selectCount 9, 9 > 8 holds, so a toast names
                // the maximum and nothing changes. With selectCount 8 the selection goes ahead.
                if (selectCount > totalNumber - 1) {
                    Toast.makeText(mContext, "最多选择" + totalNumber + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectIcon.setImageResource(R.drawable.icon_choose_pic_selected);
                pictures.get(position).selected = true;
                try {
                    // A file that no longer exists shows a toast and stops. Any Throwable from the
                    // check or the cache call also stops without a message. An existing file is
                    // passed by absolute path to ImageUtils2 for asynchronous caching.
                    File file = new File(pictures.get(position).path);
                    if (!file.exists()) {
                        Toast.makeText(mContext, "选择的图片已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImageUtils2.cacheImageAsync(getApplication(), file.getAbsolutePath());
                } catch (Throwable e) {
                    return;
                }
                // Reached only after the file check passed, so the index is recorded in the map
                // and counted.
                selectedMap.put(position, pictures.get(position));
                selected = true;

                selectCount++;

            } else {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_unselect);
                pictures.get(position).selected = false;
                selected = false;

                selectedMap.remove(Integer.valueOf(position));
                selectCount--;
            }
            // Runs after both selecting and deselecting, so the label always shows the latest
            // count.
            refreshCompleteButton(selectCount, totalNumber);
        } else if (i == R.id.right_btn) {
            //完成按钮
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the index-to-item map and closes. photoFrom is not consulted on this path.
            bundle.putSerializable("selectMap", selectedMap);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.iv_back) {
            // Same result shaping as onBackPressed, but the activity closes through finish.
            if (photoFrom == 2) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("previewList", pictures);
                bundle.putInt("photoFrom", 2);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else if (photoFrom == 3) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("photoFrom", 3);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void sendPreviewResult() {
        if (photoFrom == 2) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("previewList", pictures);
            bundle.putInt("photoFrom", 2);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (photoFrom == 3) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("photoFrom", 3);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }
}
