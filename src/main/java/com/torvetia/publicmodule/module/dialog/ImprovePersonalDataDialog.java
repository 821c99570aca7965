/*
 * Shows a non-cancelable dialog that asks the signed-in user for a nickname, a sex and an avatar,
 * fills them in from the server, and saves them back. After the view exists, loadUserInfo fetches
 * the current values and keeps the response as the avatar view's tag. A locally picked image
 * arrives through onResult and takes precedence over that tag. On OK, a picked image is uploaded
 * first with FileUploader, and uploadResult then sends the profile with the returned URL; without
 * one, the server avatar from the tag is sent.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.UpUserInfoReq;
import com.torvetia.publicmodule.module.bean.req.rep.ImprovePersonalDataDef;
import com.torvetia.publicmodule.module.bean.req.rep.StatusMsgRep;

import java.util.ArrayList;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ImprovePersonalDataDialog extends DialogFragment implements
		View.OnClickListener,
		FileUploader.UploadCallback,ResultListener{

    private Button okButton;
    private Button cancelButton;
    private AvatarView avatarView;
    private RadioButton manRadio;
    private RadioButton ladyRadio;
    private EditText nicknameInput;

    /**
     * The type goes into the arguments, and bindViews reads it. Type 2 hides the cancel button and
     * its divider; any other value shows them, and a missing value reads as 1. The callback lives
     * only in this instance's field.
     */
    public static ImprovePersonalDataDialog newInstance(int type,
			OkCancelListener callback) {
		ImprovePersonalDataDialog dialog = new ImprovePersonalDataDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		dialog.setArguments(bundle);
		dialog.callback = callback;
		return dialog;
	}

	public OkCancelListener callback;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// If the dialog is cancelled, the host activity finishes, the same result the cancel
		// button has.
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		setCancelable(false);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				getActivity().finish();
			}
		});
		return dialog;
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives view recreation. A reused view is detached from its old parent first,
		// because a view can have only one parent. bindViews runs only on first inflation.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dialog_improve_personal_data,
					container, false);
			bindViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView has bound the views, so the response callback can write to
		// them.
		loadUserInfo();
	}

    private View dividerLine;
    private ImageView randomNicknameButton;
	private void bindViews(final View view) {
		okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
		cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
		dividerLine = view.findViewById(R.id.dialog_yes_or_no_line);
		randomNicknameButton = (ImageView) view.findViewById(R.id.iv_random_nickname);
		randomNicknameButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);


        avatarView = (AvatarView) view.findViewById(R.id.set_avatar_head);
		avatarView.setFragmentManager(getFragmentManager());
		avatarView.setParentFrg(this);
		avatarView.enableClick();
		avatarView.setImageResource(R.drawable.set_avatar_bt);
        manRadio = (RadioButton) view.findViewById(R.id.rb_man_p);
        ladyRadio = (RadioButton) view.findViewById(R.id.rb_lady_p);
        nicknameInput=(EditText) view.findViewById(R.id.et_user_nickname);

		Bundle bundle = getArguments();
		if (bundle != null) {
			int type = bundle.getInt("type", 1);
			if (type == 2) {
				cancelButton.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture results go to the avatar view with this dialog as its ResultListener. onResult
		// below is that hook and stores the data string in pickedImagePath.
		avatarView.onPicResult(requestCode, resultCode, data, this);
	}
	/**
	 * This stays empty until onResult stores a path. A non-empty value makes OK upload the image,
	 * and it stops a late loadUserInfo response from overwriting the form.
	 */
	private String pickedImagePath = "";
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.dialog_yes_or_no_ok) {
			final String nickName = nicknameInput.getText().toString();
			if(TextUtils.isEmpty(nickName)){
				Toast.makeText(getActivity(),getString(R.string.register_nick_null),Toast.LENGTH_SHORT).show();
				return;
			}
			// Sex defaults to "1" when neither radio is checked and becomes "2" only when the lady
			// radio is checked. uploadResult repeats this same mapping.
			String parentSex = "1";
			if(ladyRadio.isChecked()){
				parentSex = "2";
			}else if(manRadio.isChecked()){
				parentSex = "1";
			}

			// A picked image wins over the server avatar. The upload starts and this click ends
			// here; saving continues in uploadResult with the uploaded URL.
			if(!TextUtils.isEmpty(pickedImagePath)) {
				ArrayList<String> fileList = new ArrayList<String>();
				fileList.add(pickedImagePath);
				FileUploader m = new FileUploader(this, fileList,
						ApiUrls.uploadFileUrl, getActivity(), getActivity()
						.getSupportFragmentManager());
				m.upload();
				return;
			}
			// The avatar must come from the loadUserInfo response stored as the tag. The tag is
			// null if that request failed or has not returned yet. An empty avatar in it also
			// blocks saving.
			Object tag=avatarView.getTag();
			if(tag==null) {
				Toast.makeText(getActivity(), getString(R.string.register_head_null), Toast.LENGTH_SHORT).show();
				return;
			}
			ImprovePersonalDataDef def=(ImprovePersonalDataDef)tag;
			if(TextUtils.isEmpty(def.avatar)) {
				Toast.makeText(getActivity(), getString(R.string.register_head_null), Toast.LENGTH_SHORT).show();
				return;
			}
			uploadUserInfo(def.avatar,nickName,parentSex);

		} else if (viewId == R.id.dialog_yes_or_no_cancel) {
			// The listener's cancel runs before the host activity is asked to finish.
			dismiss();
			if (callback != null) {
				callback.cancel();
			}
			getActivity().finish();
		}else if (viewId == R.id.iv_random_nickname) {
			fetchRandomNickname();
		}

	}
	/**
	 * This requests the user's current profile. The form is filled only while no image has been
	 * picked, and any sex other than "2" checks the man radio. A failure leaves the form and the
	 * tag untouched.
	 */
	private void loadUserInfo(){
		final NewParadiseReq mReq=new NewParadiseReq();
		mReq.user_id= App.getUserInfo().user_id;
		mReq.is_public=App.getUserInfo().style;
		HttpRequester.getInstance().sendJsonWithAes(getActivity(), CircleUrls.perfectInformationUrl,mReq, ImprovePersonalDataDef.class, new ResponseCallback<ImprovePersonalDataDef>() {
			@Override
			public void onSuccess(ImprovePersonalDataDef improvePersonalDataDef) {
				if(TextUtils.isEmpty(pickedImagePath)) {
					avatarView.setTag(improvePersonalDataDef);
					AvatarLoader.displayAvatar(improvePersonalDataDef.avatar_url,avatarView,R.drawable.set_avatar_bt);
					nicknameInput.setText(improvePersonalDataDef.nickname);
					if(TextUtils.equals(improvePersonalDataDef.sex,"2")){
						ladyRadio.setChecked(true);
					}else{
						manRadio.setChecked(true);
					}
				}
			}

			@Override
			public void onFailure(int i, Object o) {

			}
		},false);
	}

	/**
	 * This replaces the typed text with a nickname returned by the server. A failure leaves the
	 * field as it is.
	 */
	public void fetchRandomNickname(){
		final NewParadiseReq mReq=new NewParadiseReq();
		mReq.user_id= App.getUserInfo().user_id;
		HttpRequester.getInstance().sendJsonWithAes(getActivity(), CircleUrls.nicknameUrl,mReq, ImprovePersonalDataDef.class, new ResponseCallback<ImprovePersonalDataDef>() {
			@Override
			public void onSuccess(ImprovePersonalDataDef improvePersonalDataDef) {
				nicknameInput.setText(improvePersonalDataDef.nickname);
			}

			@Override
			public void onFailure(int i, Object o) {

			}
		},false);
	}

	/**
	 * On success, the in-memory user info gets the new nickname and sex, and the avatar URL from
	 * the response rather than the avatar that was sent. It also gets zero for jump2page and
	 * user_add_info. It is then saved through UserSessionManager, the dialog dismisses, and the
	 * listener's ok runs. On failure, the dialog simply stays open.
	 */
	public void uploadUserInfo(final String avatar,
			final String nickName,final String parentSex){

		final UpUserInfoReq upReq=new UpUserInfoReq();
		upReq.user_id=App.getUserInfo().user_id;
		upReq.nickname=nickName;
		upReq.sex=parentSex;
		upReq.avatar=avatar;
		upReq.is_public=App.getUserInfo().style;
		HttpRequester.getInstance().sendJsonWithAes(getActivity(), ApiUrls.updateUserInfoUrl,upReq, StatusMsgRep.class, new ResponseCallback<StatusMsgRep>() {
			@Override
			public void onSuccess(StatusMsgRep statusMsgRep) {
				App.getUserInfo().jump2page = 0;
				App.getUserInfo().user_add_info = 0;
				App.getUserInfo().parent_sex=parentSex;
				App.getUserInfo().nickname=nickName;
				App.getUserInfo().parent_avatar=statusMsgRep.avatar_url;

				UserSessionManager.getInstance().saveUserInfo(App.getInstance(), App.getUserInfo());
				Toast.makeText(getActivity(), statusMsgRep.msg, Toast.LENGTH_SHORT).show();
				ImprovePersonalDataDialog.this.dismiss();
				if (callback != null) {
					callback.ok();
				}

			}

			@Override
			public void onFailure(int i, Object o) {

			}
		},false);
	}

	/**
	 * This keeps the picked image's path for the next OK click.
	 */
	@Override
	public void onResult(int requestCode, String data) {
		pickedImagePath = data;
	}
	/**
	 * FileUploader calls this with the uploaded file's URL. Nickname and sex are read again here
	 * because they may have changed during the upload. An empty nickname stops the save even after
	 * the upload.
	 */
	@Override
	public void uploadResult(String url) {
		String nickName = nicknameInput.getText().toString();
		if(TextUtils.isEmpty(nickName)){
			Toast.makeText(getActivity(),getString(R.string.register_nick_null),Toast.LENGTH_SHORT).show();
			return;
		}
		String parentSex = "1";
		if(ladyRadio.isChecked()){
			parentSex = "2";
		}else if(manRadio.isChecked()){
			parentSex = "1";
		}
		uploadUserInfo(url,nickName,parentSex);
	}
}
