/*
 * Lets the user pick one of two image-quality options, with the HD row preselected and its check
 * mark shown. Tapping a row moves the check mark and flips isHd. The right title button returns
 * isHd to the caller as the "ishd" extra with RESULT_OK, while the left button finishes without
 * setting a result.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.base.BaseFrg;

public class QualitySelectFrg extends BaseFrg {
    private ImageView ivHd;
    private ImageView ivOriginal;
    private RelativeLayout rlHd;
    private RelativeLayout rlOriginal;
    /**
     * True for the HD option and false for the other; the value is sent back only when the right
     * title button is tapped.
     */
    private boolean isHd;

    @Override
    public int contentView() {
        return R.layout.frg_quality_select;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.str_image_quality), net.torritra.utils.R.drawable.icon_back, getString(R.string.complete));
        rlHd = (RelativeLayout) findViewById(R.id.hd_rl);
        rlOriginal = (RelativeLayout) findViewById(R.id.original_rl);
        rlHd.setOnClickListener(this);
        rlOriginal.setOnClickListener(this);
        ivHd = (ImageView) findViewById(R.id.hd_iv);
        ivOriginal = (ImageView) findViewById(R.id.original_iv);
        // Starts in the HD state, so only the HD check mark is visible.
        ivOriginal.setVisibility(View.INVISIBLE);
        isHd = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.android.volley.R.id.btn_left:
                // Finishes without setResult, so the caller gets Android's default canceled result
                // and no extra.
                getActivity().finish();
                break;
            case com.android.volley.R.id.btn_right_btn:
                Intent intent = new Intent();
                intent.putExtra("ishd", isHd);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.hd_rl:
                // Each row click shows its own check mark and hides the other, so exactly one
                // stays visible.
                isHd = true;
                ivOriginal.setVisibility(View.INVISIBLE);
                ivHd.setVisibility(View.VISIBLE);
                break;
            case R.id.original_rl:
                isHd = false;
                ivHd.setVisibility(View.INVISIBLE);
                ivOriginal.setVisibility(View.VISIBLE);
                break;
        }
    }
}
