package net.torritra.wisdomtree.core._bak.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.wisdomtree.net.bean.StudyBean;

/**
 * 图片类学习内容的一页：图片、标题和“第几页/共几页”
 */
public class IMGFragment extends Fragment {

    private static final String KEY_STUDY = "study";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TOTAL = "total";

    public static IMGFragment newInstance(StudyBean study, int position, int total) {
        IMGFragment fragment = new IMGFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STUDY, new Gson().toJson(study));
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_TOTAL, total);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(0xff000000);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView caption = new TextView(getActivity());
        caption.setTextColor(0xffffffff);
        caption.setPadding(30, 20, 30, 20);
        layout.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Bundle args = getArguments();
        if (args != null) {
            StudyBean study = new Gson().fromJson(args.getString(KEY_STUDY), StudyBean.class);
            if (study != null) {
                ImageLoaderHelper.displayImage(image, study.v_url);
                caption.setText((args.getInt(KEY_POSITION) + 1) + "/" + args.getInt(KEY_TOTAL) + "  "
                        + (study.study_name == null ? "" : study.study_name));
            }
        }
        return layout;
    }
}
