/*
 * Lets a parent confirm a child's entry into a school. It loads the confirmation details for the
 * id in the fragment arguments and shows the school, class, time and child name. The parent then
 * picks an existing child to enrol or chooses to add a new one. The reply's child list is split
 * into the entry flagged newAdd, held in newChild, and the remaining children, drawn as selectable
 * avatars by addSchoolChildViews. A separate avatar stands for the new child. checkedIndex (-1 for
 * the new child) and selectedChild track the choice; the confirm button forwards the reply, the
 * chosen child and the id to the next screen.
 */
package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.OnClearListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.BaseInSchoolFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ConfirmViewRequest;
import net.torritra.wisdomtree.net.bean.ConfirmViewResult;
import net.torritra.wisdomtree.net.bean.ConfirmViewResult.ExistChildren;

public class InSchoolFrg extends BaseInSchoolFrg {
	private TextView schoolView;
	private TextView timeView;
	private TextView childNameView;
	private TextView schoolNameView;
	private TextView classNameView;
	private Button confirmButton;
	private AvatarViewVip avatarView;
	/**
	 * Kept whole so enterSchool can forward it to the next screen.
	 */
	private ConfirmViewResult confirmResult;
	/**
	 * selectedChild is the entry forwarded on confirm; newChild is the reply entry flagged newAdd.
	 */
	private ExistChildren selectedChild,newChild;
	private TextView chooseTitleView;
	private TextView addTitleView;

	private long childId;
	/**
	 * Index into existChildren of the chosen child, or -1 when the new child is chosen; its
	 * default 0 matches the first child being pre-checked after loading.
	 */
	private int checkedIndex;

	/**
	 * After loading this is the reply's own list, minus the newAdd entry.
	 */
	List<ConfirmViewResult.ExistChildren> existChildren = new ArrayList<>();

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initTitleBar(getString(R.string.title_in_school), true);
		BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
		// Without arguments the host activity is closed before any view or request is set up.
		if (paramsBean == null) {
			getActivity().finish();
			return;
		}
		childId = paramsBean.getLongParam("id");

		initViews();
		// Both callbacks dismiss this frame.
		showLoadingFrame(LOADING_FRAME_LOADING);
		loadConfirmView();

		// Lets ConfirmInformationFrg notify this screen, which then closes its activity through
		// clearListener.
		ConfirmInformationFrg.addCallback(clearListener);
	}

	public void loadConfirmView() {
		ConfirmViewRequest confirmObjectRequest = new ConfirmViewRequest();
		confirmObjectRequest.id = childId;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.confirmViewUrl, confirmObjectRequest, ConfirmViewResult.class, new ResponseCallback<ConfirmViewResult>() {

			@Override
			public void requestSucceed(ConfirmViewResult result) throws Exception {
				// Stored before the views are filled so enterSchool can pass it on.
				confirmResult = result;
				showConfirmInfo(result);
				dismissLoadingFrame();
			}

			@Override
			public void requestFailed(int errorId, Object error) {
				dismissLoadingFrame();
			}
		});
	}

	public void showConfirmInfo(ConfirmViewResult result) {
		String schoolName = result.schoolName;
		String createTime = result.createTime;
		String childName = result.childName;
		String className = result.className;
		// Each field is written only when non-empty; otherwise the view keeps its layout text.
		if (!TextUtils.isEmpty(schoolName)) {
			schoolView.setText(schoolName);
			schoolNameView.setText(schoolName);
		}
		if (!TextUtils.isEmpty(createTime)) {
			timeView.setText(createTime);
		}
		if (!TextUtils.isEmpty(className)) {
			classNameView.setText(className);
		}

        if (!TextUtils.isEmpty(childName)) {
            childNameView.setText(childName);
        }

        // This is the reply's own list, the same object held in confirmResult, so removing the
        // newAdd entry below also removes it from the result forwarded later.
        existChildren = result.existChildren;
        for(int i=0;i<existChildren.size();i++){
        	if(existChildren.get(i).newAdd){
        		newChild = existChildren.get(i);
        		existChildren.remove(i);
        	}
        }
        
        // With children left, the first one is checked and selected by default, and the new-child
        // avatar is drawn unchecked.
        if(existChildren!=null && existChildren.size() > 0){
        	chooseTitleView.setVisibility(View.VISIBLE);
        	addTitleView.setVisibility(View.VISIBLE);
        	existChildren.get(0).isCheck = 1;
        	selectedChild = existChildren.get(0);
        	
        	addSchoolChildViews(existChildren);
        	if(selectedChild.newAdd){
        		confirmButton.setText("新增孩子，去填写资料");
        	}else{
        		confirmButton.setText("现有孩子，直接入园");
        	}
        	// An empty URL leaves the avatar showing its placeholder drawable.
        	avatarView.setDefault_load_fail_res(R.drawable.add_inshool_child);
    		avatarView.setUrl("");
    		avatarView.setIs_checked(0);
    		avatarView.setBackgroundResource(R.drawable.bg_check_child_av_tran);
        }else{
        	// With no other children the new child is the only choice, so it is selected and its
        	// avatar drawn checked.
        	checkedIndex = -1;
        	chooseTitleView.setVisibility(View.GONE);
        	addTitleView.setVisibility(View.GONE);
        	confirmButton.setText("确认入园，去填写资料");
        	selectedChild = newChild;
        	avatarView.setDefault_load_fail_res(R.drawable.add_inshool_child);
    		avatarView.setUrl("");
        	avatarView.setIs_checked(1);
    		avatarView.setBackgroundResource(R.drawable.bg_check_child_av);
        }
        
        
	}

	public void initViews() {
		schoolView = (TextView) findViewById(R.id.tv_in_school);
		timeView = (TextView) findViewById(R.id.tv_in_time);
		childNameView = (TextView) findViewById(R.id.tv_in_child_name);
		schoolNameView = (TextView) findViewById(R.id.tv_in_school_name);
		classNameView = (TextView) findViewById(R.id.tv_in_class_name);
		confirmButton = (Button) findViewById(R.id.btn_in_school);
		avatarView = (AvatarViewVip) findViewById(R.id.new_add_inshool_head);
		chooseTitleView = (TextView)findViewById(R.id.tv_choose_title);
		addTitleView = (TextView)findViewById(R.id.tv_add_title);
		confirmButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}
	
	

	

	/**
	 * Closes the host activity when notified; the null check covers a fragment no longer attached.
	 */
	private OnClearListener clearListener = new OnClearListener() {

		@Override
		public void onClear() {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	};

	@Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_in_school) {
        	// With 5 or more existing children and the new child chosen, a notice is shown instead
        	// of proceeding; e.g. 5 children and the new avatar selected shows the dialog, while
        	// picking one of the 5 continues.
        	if(existChildren.size()>=5&& checkedIndex==-1){
        		OnlyYesDialog onlyYesDialog = OnlyYesDialog.newInstanceWithGravity("提示", "抱歉，小橡果目前最大支持一个账号关联5个孩子，如需关联新的孩子，请先解绑现有孩子（在邀请家人中解绑）。", Gravity.CENTER,
						"我知道了", new OkCancelListener() {
						@Override
						public void ok() {
						}
						
						@Override
						public void cancel() {
						}
					});
				onlyYesDialog.showDialog(getFragmentManager(), "");
        	}else{
        		enterSchool();
        	}
            
        } else if(id == R.id.new_add_inshool_head){
        	// Tapping the new-child avatar unchecks every existing child, redraws the list and
        	// selects newChild.
        	checkedIndex = -1;
        	for(int i=0;i<existChildren.size();i++){
        		existChildren.get(i).isCheck = 0;
        	}
        	selectedChild = newChild;
        	addSchoolChildViews(existChildren);
        	
        	confirmButton.setText("新增孩子，去填写资料");
        	avatarView.setDefault_load_fail_res(R.drawable.add_inshool_child);
    		avatarView.setUrl("");
        	avatarView.setIs_checked(1);
    		avatarView.setBackgroundResource(R.drawable.bg_check_child_av);
        }
    }

	public void enterSchool() {
		if(null == existChildren) return;
		ExistChildren child = null;
		// checkedIndex picks the child; an index outside the list leaves child null and nothing
		// happens.
		if (checkedIndex == -1) {
			// 新建孩子入园
			child = newChild;
		} else {
			// 新增老孩子
			if (checkedIndex < ListUtils.size(existChildren)) {
				child = existChildren.get(checkedIndex);
			}
		}
		if (null == child) return;

		boolean isGraduate = child.graduation; // 是否是幼升小
		boolean isNewAdd = child.newAdd; // 是否是新增加孩子
		boolean needEdit = child.needEditChild; // 是否是填写完善资料（新增加孩子也算）
		boolean isPublic = child.isPublic; // 是否是公立园
		// 对幼升小特殊处理
		if (isGraduate && ! isPublic) {
			// For a graduating child at a non-public school, the user must confirm before going on
			// to the confirmation screen.
			YesNoDialogV2.newInstance("提示", getString(R.string.str_exit_school, child.childName, schoolNameView.getText().toString()), new OkCancelListener() {

				@Override
				public void ok() {
					BundleParamsBean bundleParamsBean = new BundleParamsBean();
					bundleParamsBean.addParam("result", confirmResult);
					bundleParamsBean.addParam("child", selectedChild);
					bundleParamsBean.addParam("id", childId);
					ActivityLauncher.startActivityWithParams(mContext, ConfirmInformationFrg.class, bundleParamsBean);
				}

				@Override
				public void cancel() {
				}

			}).showDialog(getFragmentManager(), "graduation");
		} else {
			// A child needing details goes to the detail-filling screen; the others go to the
			// confirmation screen.
			if (needEdit) {
				BundleParamsBean bundleParamsBean = new BundleParamsBean();
				// Copies the shown name into the selected entry, the same object held in
				// existChildren or newChild, so the next screen receives it.
				selectedChild.childName = childNameView.getText().toString();
				bundleParamsBean.addParam("result", confirmResult);
				bundleParamsBean.addParam("child", selectedChild);
				bundleParamsBean.addParam("id", childId);
				ActivityLauncher.startActivityWithParams(mContext, AddManyChildInfoStep2V2Frg.class, bundleParamsBean);
			} else {
				BundleParamsBean bundleParamsBean = new BundleParamsBean();
				bundleParamsBean.addParam("result", confirmResult);
				bundleParamsBean.addParam("child", selectedChild);
				bundleParamsBean.addParam("id", childId);
				ActivityLauncher.startActivityWithParams(mContext, ConfirmInformationFrg.class, bundleParamsBean);
			}
		}
	}

	@Override
	public void onChildClick(View view, int position) {
		// Position indexes existChildren; only that entry is checked, the rest are cleared, and
		// the list is redrawn.
		checkedIndex = position;
        for(int i=0;i< existChildren.size(); i++){
            ConfirmViewResult.ExistChildren child = existChildren.get(i);
        	if(i == position){
        		child.isCheck =1;
        		selectedChild = child;
        	}else{
        		child.isCheck =0;
        	}
        	
        }
        addSchoolChildViews(existChildren);
        
    	// Button text follows the chosen entry's newAdd flag.
    	if(existChildren.get(position).newAdd){
    		confirmButton.setText("新增孩子，去填写资料");
    	}else{
    		confirmButton.setText("现有孩子，直接入园");
    	}
    	// Picking an existing child draws the new-child avatar unchecked with a transparent
    	// background.
    	avatarView.setDefault_load_fail_res(R.drawable.add_inshool_child);
		avatarView.setUrl("");
		avatarView.setIs_checked(0);
		avatarView.setBackgroundResource(R.drawable.bg_check_child_av_tran);
	}

}
