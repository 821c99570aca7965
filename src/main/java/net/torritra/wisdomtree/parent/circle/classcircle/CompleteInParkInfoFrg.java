/*
 * Collects a child's name, sex, birthday, relation and avatar for an entry step, prefills them
 * from a cached and then freshly fetched GrowRep, and posts them to updateChildInfoUrl. initView
 * binds the views and starts loadGrowData, whose result feeds showInfo; onClick sends taps to
 * pickers that update the shared fields sex, relationId, the birth parts and the relation tag. The
 * avatar path runs choosePic, then onActivityResult (pick or camera, then crop), then avatarChoice
 * and a FileUploader, whose uploadResult stores the URL that submitInfo later sends. On success,
 * submitInfo copies the entered values into the GrowRep cached under "diary_head" and, for users
 * who are not invited, into the saved user info, then opens InParkParentFrg.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.ChildReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.ChildRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.torvetia.publicmodule.module.helper.RelationCache;
import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.dialog.DatePickerDialog;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torritra.wisdomtree.R;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CompleteInParkInfoFrg extends BaseFrg implements AvatarChoiceListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {
	private LinearLayout nameLayout, birthdayLayout, relationLayout;
	private TextView girlText, boyText, birthdayText, relationText;
	private Button nextButton;
	private EditText nameInput;
	private AvatarView avatarView;
	/**
	 * Birth parts stay 0 until showInfo parses a birthday or the date picker returns. relationId
	 * is the role id that submitInfo sends as iType_id.
	 */
	private int birthYear, birthMonth, birthDay, relationId;
	private GrowRep growInfo;
	private String birthdayStr;
	private int avatarWidth, avatarHeight;
	/**
	 * Set by choosePic position 0 before the camera starts; onActivityResult case 2 reads it back
	 * after the camera returns.
	 */
	private File tempPhotoFile;
	private String avatarPath;
	private FileUploader avatarUploader;
	/**
	 * Null until an upload reports back; submitInfo sends whatever it holds at that moment as
	 * sPic.
	 */
	private String uploadedAvatarUrl;
	/**
	 * Row preselected in the relation picker; taken from relationText's tag when one is set,
	 * otherwise it keeps its last value, starting at 0.
	 */
	int selectedRelationIndex = 0;
	/**
	 * -1 means nothing chosen yet; only 1 and 2 change the buttons, and submitInfo rejects -1 and
	 * 0.
	 */
	private int sex = -1;

	@Override
	public int contentView() {
		return R.layout.complete_in_park_info_frg;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar("完善入园信息", true);
		bindViews();
		loadGrowData();
	}

	private void bindViews() {
		avatarView = (AvatarView) findViewById(R.id.img_park_info_avatar);
		avatarView.setImageResource(R.drawable.bg_park_complete_avatar);
		nameLayout = (LinearLayout) findViewById(R.id.ll_park_info_name);
		girlText = (TextView) findViewById(R.id.tv_park_info_sex_girl);
		boyText = (TextView) findViewById(R.id.tv_park_info_sex_boy);
		birthdayLayout = (LinearLayout) findViewById(R.id.ll_park_info_birthday);
		relationLayout = (LinearLayout) findViewById(R.id.ll_park_info_relation);
		nextButton = (Button) findViewById(R.id.btn_park_info_next);
		nameInput = (EditText) findViewById(R.id.tv_park_info_name);
		birthdayText = (TextView) findViewById(R.id.tv_park_info_birthday);
		relationText = (TextView) findViewById(R.id.tv_park_info_relation);

		nextButton.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		relationLayout.setOnClickListener(this);
		boyText.setOnClickListener(this);
		girlText.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	/**
	 * The cached copy is shown first so the fields fill at once; the network result then
	 * overwrites them and refreshes the cache. With no user info no request is sent, so nothing
	 * here dismisses the loading frame.
	 */
	private void loadGrowData() {
		showLoadingFrame(LOADING_NAVBAR_BELOW);
		growInfo = CacheUtils.readCache(mContext, "diary_head", GrowRep.class);
		if (growInfo != null) {
			showInfo();
		}

		if (App.getUserInfo() != null) {
			GrowReq growReq = new GrowReq();
			// Both the viewer and the subject are the current user and child, so the header
			// fetched is the user's own.
			growReq.user_id = App.getUserInfo().user_id;
			growReq.self_id = App.getUserInfo().user_id;
			growReq.source = App.getUserInfo().style;
			growReq.child_id = App.getUserInfo().child_id;
			growReq.self_child_id = App.getUserInfo().child_id;
			HttpRequester.getInstance().sendJson(mContext, CircleUrls.journalHeadUrl, growReq, GrowRep.class, new ResponseCallback<GrowRep>() {
				@Override
				public void onSuccess(GrowRep data) {
					dismissLoadingFrame();
					growInfo = data;
					CacheUtils.writeCache(mContext, "diary_head", data);
					showInfo();
				}

				@Override
				public void onFailure(int errorCode, Object error) {
					dismissLoadingFrame();
				}
			});
		}
	}

	/**
	 * Can run twice per load, once for the cached data and once for the network data, so each step
	 * overwrites the field it sets rather than adding to it.
	 */
	public void showInfo() {
		if (growInfo != null) {
			if (growInfo != null) {
				if (!TextUtils.isEmpty(growInfo.info.avatar)) {
					AvatarLoader.displayAvatar(growInfo.info.avatar, avatarView, 0);
				}
			}
			String nameStr = growInfo.info.name;
			if (!TextUtils.isEmpty(nameStr)) {
				nameInput.setText(nameStr);
				// The cursor goes to the end of the name, capped at 10: a 12-character name puts
				// it at 10, a 4-character name at 4.
				int position = 10;
				if (nameStr.length() <= 10) {
					position = nameStr.length();
				}
				nameInput.setSelection(position);
			}
			relationText.setText(growInfo.info.relation);
			// A subtype that is not a number gives relationId 0; the role lookup below may still
			// replace it.
			try {
				relationId = Integer.parseInt(growInfo.info.subtype);
			} catch (NumberFormatException e) {
				relationId = 0;
			}
			// The relation picker reads the tag back as a list index, so it stays empty until the
			// lookup below sets the matching index when the name is found.
			relationText.setTag(null);
			// The name-to-index lookup is skipped for users whose style is 2, so their tag stays
			// empty.
			if (App.getUserInfo() == null || App.getUserInfo().style != 2) {
				// The callback can run after showInfo returns; when it finds the name, relationId
				// switches from the subtype value to that role's id.
				RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
					@Override
					public void onResult(InviteChooseRelationResult relationRep) {
						if (relationRep == null || !TextUtils.isEmpty(relationRep.error)) {
						} else {
							int size = ListUtils.size(relationRep.roles);
							for (int i = 0; i < size; i++) {
								InviteChooseRelationResult.Roles iter = relationRep.roles.get(i);
								// Matching is by display name. If no role has this name,
								// relationId keeps the subtype value and the tag stays empty.
								if (growInfo.info.relation.equals(iter.name)) {
									relationId = iter.id;
									relationText.setTag(i);
									break;
								}
							}
						}

					}
				});
			}

			birthdayStr = growInfo.info.birthday;
			// "0000-00-00" marks an unset birthday. Parsing expects "yyyy-mm-dd", optionally
			// followed by a space and a time, and throws on any other shape.
			if (!TextUtils.isEmpty(birthdayStr) && !birthdayStr.startsWith("0000-00-00")) {
				birthdayText.setText(birthdayStr);
				// The time part is dropped before splitting, e.g. "2015-06-01 08:00:00" becomes
				// "2015-06-01", then 2015, 6 and 1.
				String[] temp = birthdayStr.split(" ")[0].split("-");
				birthYear = Integer.parseInt(temp[0]);
				birthMonth = Integer.parseInt(temp[1]);
				birthDay = Integer.parseInt(temp[2]);
			}
			// Values other than 1 and 2 leave the sex buttons unchanged.
			sex = growInfo.info.sex;
			updateSexSelection(sex);
		}
	}

	/**
	 * Only 1 and 2 change the look; any other value leaves both buttons as they are. Each drawable
	 * gets bounds from its minimum size because setCompoundDrawables draws with the bounds already
	 * set.
	 */
	private void updateSexSelection(int sex) {
		if (sex == 1) {
			boyText.setBackgroundResource(R.drawable.bg_circle_4cabfc);
			girlText.setBackgroundResource(R.drawable.bg_circle_wight2);
			Drawable icon_selected = getResources().getDrawable(R.drawable.icon_in_park_boy_selected);
			icon_selected.setBounds(0, 0, icon_selected.getMinimumWidth(), icon_selected.getMinimumHeight());
			boyText.setCompoundDrawables(icon_selected, null, null, null);
			boyText.setTextColor(Color.WHITE);
			Drawable icon_no_selected = getResources().getDrawable(R.drawable.icon_in_park_girl_no_selected);
			icon_no_selected.setBounds(0, 0, icon_no_selected.getMinimumWidth(), icon_no_selected.getMinimumHeight());
			girlText.setCompoundDrawables(icon_no_selected, null, null, null);
			girlText.setTextColor(getResources().getColor(R.color.color_333333));
		} else if (sex == 2) {
			boyText.setBackgroundResource(R.drawable.bg_circle_wight2);
			girlText.setBackgroundResource(R.drawable.bg_circle_ff6666);
			Drawable icon_no_selected = getResources().getDrawable(R.drawable.icon_in_park_boy_no_selected);
			icon_no_selected.setBounds(0, 0, icon_no_selected.getMinimumWidth(), icon_no_selected.getMinimumHeight());
			boyText.setCompoundDrawables(icon_no_selected, null, null, null);
			boyText.setTextColor(getResources().getColor(R.color.color_333333));
			Drawable icon_selected = getResources().getDrawable(R.drawable.icon_in_park_girl_selected);
			icon_selected.setBounds(0, 0, icon_selected.getMinimumWidth(), icon_selected.getMinimumHeight());
			girlText.setCompoundDrawables(icon_selected, null, null, null);
			girlText.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_park_info_avatar:
				// 400×400 is the crop size that onActivityResult later passes to
				// ImageUtils2.startCrop.
				avatarWidth = 400;
				avatarHeight = 400;
				ChoosePicDialog.newInstance(CompleteInParkInfoFrg.this).show(getFragmentManager(), "show");
				break;
			case R.id.tv_park_info_sex_girl:
				sex = 2;
				updateSexSelection(sex);
				break;
			case R.id.tv_park_info_sex_boy:
				sex = 1;
				updateSexSelection(sex);
				break;
			case R.id.ll_park_info_birthday:
				// The current birthday text is passed to the picker as its starting value.
				DatePickerDialog.newInstance(birthdayText.getText().toString(), 2, new DatePickerDialog.DateSelectListener() {

					@Override
					public void onDateSelected(String year, String month, String day) {
						birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
						try {
							// If one part fails to parse, the parts before it keep their new
							// values and the rest keep their old ones, and the text shows that
							// mix.
							birthYear = Integer.parseInt(year);
							birthMonth = Integer.parseInt(month);
							birthDay = Integer.parseInt(day);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
					}

				}).show(getFragmentManager(), "DatePickerDialog");
				break;
			case R.id.ll_park_info_relation:
				// The tag holds an Integer row index set by showInfo's lookup or by an earlier
				// pick.
				Object select = relationText.getTag();
				if (select != null) {
					selectedRelationIndex = (Integer) select;
				}
				RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
					@Override
					public void onResult(InviteChooseRelationResult relationRep) {
						if (relationRep == null || !TextUtils.isEmpty(relationRep.error)) {
						} else {
							// A pick updates text, tag and relationId together, so the picker
							// reopens on that row and submit sends the matching id.
							ArrayPickDialog.newInstance(relationRep.roles, selectedRelationIndex, new ArrayPickDialog.ItemSelectListener<InviteChooseRelationResult.Roles>() {
								@Override
								public void onItemSelected(int position, InviteChooseRelationResult.Roles item) {
									relationText.setText(item.name);
									relationText.setTag(position);
									relationId = item.id;
								}
							}).show(getFragmentManager(), "ArrayPickDialog");
						}
					}
				});
				break;
			case R.id.btn_park_info_next:
				SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),"申请入园第二步","班级");
				submitInfo();
				break;
		}
	}

	/**
	 * Checks run in order: name, relation, sex, the 家长 label, trimmed name, sensitive words. The
	 * first one that fails shows a toast and returns before any request is sent. User info is read
	 * first, so it must be present.
	 */
	public void submitInfo() {
		ChildInfoReq childReq = new ChildInfoReq();
		ChildReq childInfo1 = new ChildReq();
		childReq.iChild_id = App.getUserInfo().child_id;
		childReq.iStyle = App.getUserInfo().style;
		childReq.iUser_id = App.getUserInfo().user_id;

		if (TextUtils.isEmpty(nameInput.getText().toString())) {
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(relationText.getText().toString())) {
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}

		if (sex == -1 || sex == 0) {
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}

		String relation = relationText.getText().toString();
		// The label 家长 counts as no relation chosen and gets its own prompt.
		if (TextUtils.isEmpty(relation) || relation.equals("家长")) {
			Toast.makeText(mContext, "你是宝宝的什么人呢？请选择", Toast.LENGTH_SHORT).show();
			return;
		}

		String nameStr = nameInput.getText().toString();
		childInfo1.sPic = uploadedAvatarUrl;
		childInfo1.iStages = 0;
		childInfo1.sChildName = nameStr;
		childInfo1.iSex = sex;
		childInfo1.iYear = birthYear;
		childInfo1.iMonth = birthMonth;
		childInfo1.iDay = birthDay;
		childInfo1.iType_id = relationId;
		// A name made only of spaces passes the first empty check but is rejected here.
		if (TextUtils.isEmpty(nameStr) || nameStr.trim().length() == 0) {
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}

		if (SensitiveWordChecker.getInstance().check(nameStr)) {
			Toast.makeText(mContext, R.string.edit_sensitive_content, Toast.LENGTH_SHORT).show();
			return;
		}

		childReq.data = childInfo1;

		showLoadingFrame(LOADING_FRAME_POST);
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.updateChildInfoUrl, childReq, ChildRep.class, new ResponseCallback<ChildRep>() {

			@Override
			public void onFailure(int errorCode, Object error) {
				dismissLoadingFrame();
			}

			@Override
			public void onSuccess(ChildRep result) {
				dismissLoadingFrame();
				// A null result neither leaves the screen nor writes any cache; only the loading
				// frame is dismissed.
				if (result != null) {
					// Invited users only get the relation updated in the cached header; other
					// users also have birthday, sex, avatar and name copied into the user info,
					// which is then saved.
					if (!App.getUserInfo().is_invite) {
						if (growInfo != null) {
							// The birthday is stored as the displayed text, so after a picker
							// change it reads like "2015-6-1", without padding.
							growInfo.info.birthday = birthdayText.getText().toString();
							growInfo.info.stages = 0;
							growInfo.info.sex = sex;

							if (!TextUtils.isEmpty(result.avatar))
								growInfo.info.avatar = result.avatar;
							growInfo.info.relation = relationText.getText().toString();
						}
						App.getUserInfo().call = relationText.getText().toString();
						//增加完善入园信息的时候，用户信息缓存一份，家庭圈日记本头部缓存一份，都是全局信息。
						App.getUserInfo().birthday = birthdayText.getText().toString();
						App.getUserInfo().sex = sex;
						// Kept when result.avatar is empty, like
						// growInfo.info.avatar above.
						if (!TextUtils.isEmpty(result.avatar))
							App.getUserInfo().avatar = result.avatar;
						App.getUserInfo().name = nameInput.getText().toString();
						UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
					} else if (growInfo != null) {
						growInfo.info.relation = relationText.getText().toString();
					}
					App.getUserInfo().call = relationText.getText().toString();
					if (growInfo != null)
						CacheUtils.writeCache(mContext, "diary_head", growInfo);
					ActivityLauncher.startActivity(mContext, InParkParentFrg.class);
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar stays as it was.
		if (resultCode != Activity.RESULT_OK)
			return;
		else {
			switch (requestCode) {
				// Gallery pick: the returned URI is resolved to a file path and sent to cropping.
				case 1:
					if (data != null) {
						Uri uri = data.getData();
						avatarPath = FileUtils2.getFilePath(mContext, uri);
						ImageUtils2.startCrop(this, avatarPath, avatarWidth, avatarHeight);
					}
					break;
				// Camera: the photo is in the file choosePic created, so no intent data is needed.
				case 2:
					if (tempPhotoFile != null) {
						avatarPath = tempPhotoFile.getAbsolutePath();
						ImageUtils2.startCrop(this, avatarPath, avatarWidth, avatarHeight);
					}
					break;
				// Crop result: the cropped file's path arrives under "image-path" and goes to
				// avatarChoice for preview and upload.
				case 3:
					if (data != null) {
						avatarPath = data.getStringExtra("image-path");
						if (TextUtils.isEmpty(avatarPath) || this == null) {
							return;
						}

						avatarChoice(2, avatarPath);
					}
					break;
				default:
					break;
			}

		}
	}

	@Override
	public void uploadResult(String result) {
		// Stored only; the URL is not sent until submitInfo runs.
		uploadedAvatarUrl = result;
	}

	@Override
	public void choosePic(int position) {
		switch (position) {
			case 0:
				tempPhotoFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES),
						ImageUtils2.createImageFileName());
				ImageUtils2.startCamera(this, tempPhotoFile);
				break;
			case 1:
				ImageUtils2.pickImage(this);
				break;
		}
	}

	@Override
	public void avatarChoice(int style, String filePath) {
		try {
			if (avatarView != null) {
				avatarView.setUrl("file:///" + filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<String> imagesUrl = new ArrayList<String>();
		imagesUrl.add(filePath);
		avatarUploader = new FileUploader(this, imagesUrl, ApiUrls.avatarUploadUrl, mContext, getFragmentManager());
		avatarUploader.upload();
	}

}
