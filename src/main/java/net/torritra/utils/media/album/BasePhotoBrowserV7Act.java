/*
 * Previews album items in a pager and lets the user toggle selection up to a limit, tracking picks
 * as a list of file paths. The static pictures list is reused when it is non-empty, is otherwise
 * read from the Intent's "pic_list", and is cleared in onDestroy. Each toggle updates the item's
 * flag, selectedPaths, selectCount and the count label, then sets a fresh result carrying all
 * three. No finish call follows, so the caller receives the last result whenever the activity
 * closes.
 */
package net.torritra.utils.media.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.R;
import net.torritra.widget.NoTouchErrorViewPager;

public class BasePhotoBrowserV7Act extends BaseFragAct {
    protected NoTouchErrorViewPager pager;
    protected AlbumBrowserAdapter adapter;
    protected int position;
    /**
     * Static, so a list set before launch, or left by an earlier instance that was not destroyed,
     * is used in place of the Intent's list until onDestroy clears it.
     */
    protected static ArrayList<AlbumItem> pictures = null;
    protected int photoFrom = 0;//来源页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingFrame(LOADING_FRAME_POST);

        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 获取参数
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("mPosition", 0);
            totalNumber = intent.getIntExtra("total_number", 0);
            selectCount = intent.getIntExtra("select_number", 0);
            // A non-empty list already in the static field takes priority over "pic_list".
            if (ListUtils.size(pictures) == 0) {
                pictures = (ArrayList<AlbumItem>) intent.getSerializableExtra("pic_list");
            }
            // This list from the Intent is added to and removed from in onClick, and returned as
            // "selectList".
            selectedPaths = intent.getStringArrayListExtra("imageFileList");
            photoFrom = intent.getIntExtra("photoFrom", 0);
        }

        // 预览页面
        pager = findViewById(R.id.vp_photo_browser);
        selectLayout = findViewById(R.id.rl_select);
        selectIcon = findViewById(R.id.iv_select);
        selectText = (TextView) findViewById(R.id.tv_select);


        selectLayout.setOnClickListener(this);
        if (pictures != null) {
            // position indexes the list directly, so it must be within range.
            selected = pictures.get(position).selected;
            if (selected) {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_selected);
            } else {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_unselect);
            }

            adapter = new AlbumBrowserAdapter(mContext, pictures, photoFrom);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
        }
        // Fills the choose_pic_select format with the count and the limit, for example "2" and
        // "9".
        updateSelectText(selectCount, totalNumber);


        // Attached after setCurrentItem, so the starting page's icon is set above rather than by
        // this listener.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BasePhotoBrowserV7Act.this.position = position;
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
    private TextView selectText;

    private ArrayList<String> selectedPaths;


    private void updateSelectText(int selectCount, int totalNumber) {
        selectText.setText(getString(R.string.choose_pic_select, "" + selectCount, "" + totalNumber));
    }


    @Override
    public int contentView() {
        return R.layout.act_base_photo_browser_v7;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.rl_select) {
            if (ListUtils.size(pictures) == 0) {
                return;
            }
            if (!selected) {

                // Same limit rule: with totalNumber 9, a count of 9 is refused and a count of 8
                // may still select.
                if (selectCount > totalNumber - 1) {
                    Toast.makeText(mContext, "最多选择" + totalNumber + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectIcon.setImageResource(R.drawable.icon_choose_pic_selected);
                pictures.get(position).selected = true;
                // A missing file shows a toast and stops. Any Throwable from the check or the
                // cache call also stops quietly.
                try {
                    File file = new File(pictures.get(position).path);
                    if (!file.exists()) {
                        Toast.makeText(mContext, "选择的图片已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImageUtils2.cacheImageAsync(getApplication(), file.getAbsolutePath());
                } catch (Throwable e) {
                    return;
                }

                // Appends the path of the item being shown.
                selectedPaths.add(pictures.get(position).path);
                selected = true;

                selectCount++;

            } else {
                selectIcon.setImageResource(R.drawable.icon_choose_pic_unselect);
                pictures.get(position).selected = false;
                selected = false;


                // Removes the first entry equal to this item's path, if there is one.
                int indexOf = selectedPaths.indexOf(pictures.get(position).path);
                if (indexOf >= 0) {
                    selectedPaths.remove(indexOf);
                }
                selectCount--;
            }
            updateSelectText(selectCount, totalNumber);
            // The result is rebuilt after every toggle, including deselects, so it always reflects
            // the latest state. The list goes out as the Serializable extra "picList", and the
            // count under the key "selecNumber" exactly as spelled.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectList", selectedPaths);
            intent.putExtra("selecNumber", selectCount);
            intent.putExtra("picList", pictures);
            setResult(RESULT_OK, intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static list makes the next launch read "pic_list" from its Intent.
        pictures = null;
    }
}
