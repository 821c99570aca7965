/*
 * Shows the classes handed in under the "data" argument, keeps exactly one of them selected, and
 * passes the whole class set on to IntoParkClassConfirmParentFrg when the next button is pressed.
 * The choice is held in two places that must agree. The isCheck flag on each list entry is read by
 * the adapter and by the confirm screen. checkedIndex is read by the next button. The list and its
 * click listener are set up only when the argument parses to a non-null object.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.List;

import net.torritra.wisdomtree.core.adapter.ParkClassAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.InParkCkassesResult;

public class IntoParkClassChooseParentFrg extends BaseFrg {
    private ParkClassAdapter classAdapter;
    private TextView titleText;
    private ListView classListView;
    private Button nextButton;
    /**
     * Index of the selected class. It stays -1 until setupClassList preselects entry 0, and the
     * next button does nothing while it is -1.
     */
    private int checkedIndex = -1;
    private InParkCkassesResult.InParkCkasses parkClasses = null;
    private String schoolName;

    @Override
    public int contentView() {
        return R.layout.park_class_choose_frg;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle bundle) {
        initTitleBar("入园班级选择", true);
        initViews();
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            parkClasses = (InParkCkassesResult.InParkCkasses) bundleParamsBean.getObjectParam("data", InParkCkassesResult.InParkCkasses.class);
            if (parkClasses != null) {
                setupClassList();
            }
        }
    }

    private void setupClassList() {
        classListView.setAdapter(classAdapter);
        // The school name is taken from the first class only, so every entry is treated as sharing
        // one school. The list must hold at least one class.
        schoolName = parkClasses.classList.get(0).schoolName;
        if (!TextUtils.isEmpty(schoolName)) {
            // The school name is formatted into a string resource and parsed as HTML, so any
            // markup in that resource is rendered in the title.
            titleText.setText(Html.fromHtml(String.format(getResources().getString(R.string.strings_park_class_choose_title), schoolName)));
        }
        // Preselects the first class so the next button works even if the user never taps a row.
        parkClasses.classList.get(0).isCheck = 1;
        checkedIndex = 0;
        classAdapter.setClassList(parkClasses.classList);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<InParkCkassesResult.ParkClasses> parkClassesList = classAdapter.getClassList();
                // Keeps a single choice: the tapped row gets isCheck 1 and every other row gets 0.
                // For example, tapping position 2 of 4 leaves flags 0,0,1,0 and checkedIndex 2.
                for (int i = 0; i < parkClassesList.size(); i++) {
                    if (i == position) {
                        parkClassesList.get(i).isCheck = 1;
                        checkedIndex = i;
                    } else {
                        parkClassesList.get(i).isCheck = 0;
                    }
                }
                // Hands the updated list back so the adapter redraws the check marks.
                classAdapter.setClassList(parkClassesList);
            }
        });
    }

    private void initViews() {
        classAdapter = new ParkClassAdapter(mContext);
        titleText = (TextView) findViewById(R.id.tv_park_class_choose_title);
        classListView = (ListView) findViewById(R.id.lv_park_class_choose);
        nextButton = (Button) findViewById(R.id.btn_choose_frg_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_frg_next: {
                if (checkedIndex != -1) {
                    List<InParkCkassesResult.ParkClasses> parkClassesList = parkClasses.classList;
                    if (checkedIndex <= parkClassesList.size()) {
                        // Flags the chosen entry on the object that is forwarded, because the
                        // confirm screen takes the first entry whose isCheck is 1.
                        parkClasses.classList.get(checkedIndex).isCheck = 1;
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("data", parkClasses);
                        ActivityLauncher.startActivityWithParams(mContext, IntoParkClassConfirmParentFrg.class, bundleParamsBean);
                    }
                }
            }
            break;
        }
    }
}
