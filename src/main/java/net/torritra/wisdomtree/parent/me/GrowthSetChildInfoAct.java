/*
 * Shows and edits one child's profile (avatar, name, birthday, growth stage, sex, height, weight
 * and kindergarten) and sends the changes to the server. onCreate takes a GrowRep from the
 * "growRep" extra or fetches one with loadGrowthInfo, and showGrowInfo copies it into the form and
 * into the fields sex, stage, subtype and birthYear/birthMonth/birthDay. The pickers and dialogs
 * opened from onClick overwrite those fields, and submitChildInfo reads them back into a ChildReq.
 * A new avatar travels choosePic → camera or gallery → onActivityResult → handlePickResult → crop
 * → avatarChoice → FileUploader → uploadResult, which leaves the uploaded URL in picUrl for the
 * next submit.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.diary.act.HeightMainAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.ChildReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.ChildRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.torvetia.publicmodule.module.helper.RelationCache;
import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.dialog.DatePickerDialog;
import com.torvetia.publicmodule.paradise.frg.MyChildKindergartenFrg;
import com.torritra.wisdomtree.R;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.widget.GrowthDiaryMainHeaderView;

/**
 * Acts as the callback for all three avatar steps: the picture dialog calls choosePic,
 * handlePickResult calls avatarChoice, and FileUploader calls uploadResult.
 */
public class GrowthSetChildInfoAct extends BaseFragAct implements AvatarChoiceListener, FileUploader.UploadCallback,
		ChoosePicDialog.ChoosePicListener {

	private LinearLayout nameLayout, birthdayLayout, stateLayout, heightLayout, weightLayout, sexLayout, kindergartenLayout;
	private TextView birthdayText, stateText, heightText, weightText, kindergartenText;
	private AvatarView avatarView;
	private EditText nameEdit;
	private RadioGroup sexGroup;
	private RadioButton menRadio, womenRadio;
	/**
	 * -1 means nothing chosen yet; 1 is set for the men button and 2 for the women button. Submit
	 * rejects -1 and 0 unless stage is 2.
	 */
	private int sex = -1;
	private String birthday, picUrl;
	/**
	 * Filled by parsing the server birthday or by the date picker, and sent as separate fields;
	 * they stay 0 when neither source supplied a date.
	 */
	private int birthYear, birthMonth, birthDay;
	/**
	 * Id of a GrowRep.Stage. Stage 2 locks the birthday row, and with it submit stops requiring a
	 * birthday and a sex.
	 */
	private int stage;
	/**
	 * Relation type id sent as iType_id.
	 */
	private int subtype;
	private GrowRep growRep;
	/**
	 * Set in choosePic so the request 2 result can find the photo the camera wrote.
	 */
	private File cameraFile;
	private String picPath;
	/**
	 * Crop size passed to startCrop; the avatar tap sets both to 400.
	 */
	private int picWidth, picHeight;
	private FileUploader picker;
	/**
	 * 1 stands for the avatar view; it is handed back through avatarChoice to decide whether the
	 * preview is updated.
	 */
	private int avatarTarget;

	@Override
	public int contentView() {
		return R.layout.act_growth_set_child_info;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.set_baby_info, net.torritra.utils.R.drawable.icon_back, R.drawable.icon_done);
		avatarView = (AvatarView) findViewById(R.id.iv_avatar);
		avatarView.setImageResource(R.drawable.icon_default_baby_head);
		avatarView.setBackgroundResource(R.drawable.payv_circle_head);
		nameLayout = (LinearLayout) findViewById(R.id.ll_name);
		birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		stateLayout = (LinearLayout) findViewById(R.id.ll_state);
		heightLayout = (LinearLayout) findViewById(R.id.ll_child_height);
		weightLayout = (LinearLayout) findViewById(R.id.ll_child_weight);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		kindergartenLayout = (LinearLayout) findViewById(R.id.ll_kindergarten);
		relationView = findViewById(R.id.v_relation);
		birthdayDivider = findViewById(R.id.v_birthday);
		sexDivider = findViewById(R.id.v_sex);
		nameDivider = findViewById(R.id.v_name);
		stateDivider = findViewById(R.id.v_state);
		menRadio = (RadioButton) findViewById(R.id.rb_men);
		womenRadio = (RadioButton) findViewById(R.id.rb_women);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		heightText = (TextView) findViewById(R.id.tv_height);
		weightText = (TextView) findViewById(R.id.tv_weight);
		kindergartenText = (TextView) findViewById(R.id.tv_kindergarten);
		avatarView.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		kindergartenLayout.setOnClickListener(this);
		// Registered before showGrowInfo runs, so the setChecked calls there also restyle the
		// buttons and set sex through this listener.
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_men) {
					sex = 1;
				} else if (checkedId == R.id.rb_women) {
					sex = 2;
				}
				Logger.e("xu", "性别+++++++++++++" + sex + "     " + checkedId);
				int childCount = group.getChildCount();
				// Casts every child, so rg_sex must contain only RadioButtons. The checked button
				// gets white text, the checked shape and the white icon; the rest are reset.
				for (int i = 0; i < childCount; i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.getId() == checkedId) {
						switch (checkedId) {
							case R.id.rb_men:
								menRadio.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_ffffff));
								menRadio.setBackgroundResource(R.drawable.rb_check_man_shape);
								GrowthSetChildInfoAct.this.setRadioIcon(rb, R.drawable.circle_near_tag_man_white);
								break;
							case R.id.rb_women:
								womenRadio.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_ffffff));
								womenRadio.setBackgroundResource(R.drawable.rb_check_woman_shape);
								GrowthSetChildInfoAct.this.setRadioIcon(rb, R.drawable.circle_near_tag_woman_white);
								break;
						}
					} else {
						switch (rb.getId()) {
							case R.id.rb_men:
								GrowthSetChildInfoAct.this.setRadioIcon(rb, R.drawable.circle_near_tag_man);
								break;
							case R.id.rb_women:
								GrowthSetChildInfoAct.this.setRadioIcon(rb, R.drawable.circle_near_tag_woman);
								break;
						}
						// Unchecked buttons return to dark text and the unchecked shape.
						rb.setTextColor(getResources().getColor(R.color.color_333333));
						rb.setBackgroundResource(R.drawable.rb_not_check_shape);
					}
				}
			}
		});
		nameEdit = (EditText) findViewById(R.id.et_name);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		stateText = (TextView) findViewById(R.id.tv_state);
		growRep = (GrowRep) getIntent().getSerializableExtra("growRep");
		// The extra is used only when it carries info; otherwise the data is fetched and shown
		// once the response arrives.
		if (growRep != null && growRep.info != null) {
			showGrowInfo(growRep);
		} else {
			loadGrowthInfo();
		}

	}

	private void showGrowInfo(final GrowRep rep) {
		if (!TextUtils.isEmpty(rep.info.avatar)) {
			AvatarLoader.displayAvatar(rep.info.avatar, avatarView, 0);
		}

		String name = rep.info.name;
		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
		}
		stage = rep.info.stages;
		// Stage 2 makes the birthday row unclickable. The style 1 block further down makes it
		// clickable again for those users.
		if (stage == 2) {
			birthdayLayout.setClickable(false);
		} else {
			birthdayLayout.setClickable(true);
		}
		int length = ListUtils.size(rep.stages);
		for (int i = 0; i < length; i++) {
			GrowRep.Stage stageChild = rep.stages.get(i);
			// Shows the title of the stage whose id matches; if none matches, the label keeps its
			// previous text.
			if (stageChild.id == stage) {
				stateText.setText(stageChild.title);
				break;
			}
		}
		try {
			// A non-numeric subtype falls back to 0. The relation cache answer may later replace
			// it with the id of the role whose name equals info.relation.
			subtype = Integer.parseInt(rep.info.subtype);
		} catch (NumberFormatException e) {
			subtype = 0;
		}
		RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
			@Override
			public void onResult(InviteChooseRelationResult result) {
				if (result == null || !TextUtils.isEmpty(result.error)) {
					return;
				}
				int listLength = ListUtils.size(result.roles);
				for (int i = 0; i < listLength; i++) {
					InviteChooseRelationResult.Roles role = result.roles.get(i);
					if (rep.info.relation.equals(role.name)) {
						subtype = role.id;
						break;
					}
				}
			}
		});

		birthday = rep.info.birthday;
		// A value starting with 0000-00-00 counts as no birthday. For example, "2018-05-09" splits
		// into 2018, 5 and 9.
		if (!TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-00-00")) {
			birthdayText.setText(birthday);
			String[] str = birthday.split("-");
			birthYear = Integer.parseInt(str[0]);
			birthMonth = Integer.parseInt(str[1]);
			birthDay = Integer.parseInt(str[2]);

		}
		sex = rep.info.sex;

		// Checking a button fires the listener, which sets sex again and applies the checked
		// styling.
		if (sex == 2) {
			womenRadio.setChecked(true);
		} else if (sex == 1) {
			menRadio.setChecked(true);
		}
		// An empty value or "0" counts as unset, and a fixed placeholder is shown in its place.
		if (!TextUtils.isEmpty(rep.info.height) && !rep.info.height.equals("0")) {
			heightText.setText(rep.info.height + " cm");
		} else {
			heightText.setText("未设置");
		}
		if (!TextUtils.isEmpty(rep.info.weight) && !rep.info.weight.equals("0")) {
			weightText.setText(rep.info.weight + " kg");
		} else {
			weightText.setText("未设置");
		}

		// Style 1 users may change the avatar and birthday only: name, stage and sex are locked
		// and the stage arrow icon is removed. Other users see the sex row and its divider.
		if (App.getUserInfo().style == 1) {
			avatarView.setClickable(true);
			birthdayLayout.setClickable(true);
			sexLayout.setClickable(false);
			nameEdit.setEnabled(false);
			stateLayout.setClickable(false);
			stateText.setCompoundDrawables(null, null, null, null);
		} else {
			sexLayout.setVisibility(View.VISIBLE);
			sexDivider.setVisibility(View.VISIBLE);
		}

		if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().school_name)) {
			kindergartenText.setText(App.getUserInfo().school_name);
		}
	}

	private View birthdayDivider, sexDivider, relationView, nameDivider, stateDivider;

	/**
	 * The cache key carries the child id only when the user has more than one child. With child_id
	 * 57 it becomes "diary_head57"; with one or no children it is "diary_head".
	 */
	public String getDiaryHeadKey() {
		if (App.getUserInfo() == null) {
			return "diary_head";
		}
		return ListUtils.size(App.getUserInfo().children) > 1 ? "diary_head" + App.getUserInfo().child_id : "diary_head";
	}

	/**
	 * Fetches the diary header data, shows a loading frame, and on success stores, caches and
	 * displays it. A null result or a failure only hides the frame.
	 */
	public void loadGrowthInfo() {
		if (App.getUserInfo() == null) {
			return;
		}
		showLoadingFrame(LOADING_FRAME_LOADING);
		GrowReq growReq = new GrowReq();
		growReq.user_id = App.getUserInfo().user_id;
		// The user's own id fills both user_id and self_id, and the child id fills both child
		// fields; source carries the style.
		growReq.self_id = App.getUserInfo().user_id;
		growReq.child_id = App.getUserInfo().child_id;
		growReq.self_child_id = App.getUserInfo().child_id;
		growReq.source = App.getUserInfo().style;
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.journalHeadUrl, growReq,
				GrowRep.class, new ResponseCallback<GrowRep>() {

					@Override
					public void onSuccess(GrowRep result) {
						dismissLoadingFrame();
						if (result == null) {
							return;
						}
						GrowthSetChildInfoAct.this.growRep = result;

						// Cached under getDiaryHeadKey() before the form is refilled.
						CacheUtils.saveCache(mContext, getDiaryHeadKey(), result);
						showGrowInfo(result);
					}

					@Override
					public void onFailure(int errorType, Object object) {
						dismissLoadingFrame();
					}
				}, false);

	}

	private void setRadioIcon(RadioButton rb, int id) {
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
		// size first; without bounds the icon would not appear.
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rb.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The right title button (the done icon) submits and the left one closes the screen.
		if (v.getId() == com.android.volley.R.id.btn_right) {
			submitChildInfo();
		} else if (v.getId() == com.android.volley.R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.iv_avatar) {
			// Crop is fixed at 400×400 and avatarTarget 1 marks the result for the avatar view.
			avatarTarget = 1;
			picWidth = 400;
			picHeight = 400;
			ChoosePicDialog.newInstance(this).showDialog(getSupportFragmentManager(), "show");
		} else if (v.getId() == R.id.ll_name) {

		} else if (v.getId() == R.id.ll_birthday) {
			// The picker starts from the date currently shown. The pick changes only
			// birthYear/Month/Day and the text, not the birthday field.
			DatePickerDialog dialog = DatePickerDialog.newInstance(birthdayText.getText().toString(), 2,
					new DatePickerDialog.DateSelectListener() {
						@Override
						public void onDateSelected(String selectYear, String selectMonth, String selectDay) {
							birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
							try {
								birthYear = Integer.parseInt(selectYear);
								birthMonth = Integer.parseInt(selectMonth);
								birthDay = Integer.parseInt(selectDay);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Written without zero padding; picking 9 May 2018 shows "2018-5-9".
							birthdayText.setText(birthYear + "-" + birthMonth + "-" + birthDay);
						}
					});
			dialog.showDialog(getSupportFragmentManager(), "DatePickerDialog");

		} else if (v.getId() == R.id.ll_state) {
			if (growRep != null) {
				ArrayPickDialog dialog = ArrayPickDialog.newInstance(growRep.stages,
						stage == 0 ? stage : stage - 2, new ArrayPickDialog.ItemSelectListener<GrowRep.Stage>() {

							@Override
							public void onItemSelected(int position, GrowRep.Stage item) {
								stateText.setText(item.title);
								stage = item.id;
							}
						});
				dialog.showDialog(getSupportFragmentManager(), "ArrayPickDialog");
			}
			// Uses the stage held at tap time, because the dialog's selection arrives later
			// through its listener.
			if (stage == 2) {
				birthdayLayout.setClickable(false);
			} else {
				birthdayLayout.setClickable(true);
			}

		} else if (v.getId() == R.id.ll_sex) {

		} else if (v.getId() == R.id.ll_child_height) {
			// Checks the birthday field loaded from the server, not the date picked on this
			// screen.
			if (!TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-00-00")) {
				Intent heightIntent = new Intent(mContext, HeightMainAct.class);
				// Type 0 opens height and type 1 opens weight. Both use request 103, so one result
				// case handles both.
				heightIntent.putExtra("type", 0);
				startActivityForResult(heightIntent, 103);
			} else {
				Toast.makeText(mContext, "请先提交出生日期", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.ll_child_weight) {
			if (!TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-00-00")) {
				Intent heightIntent = new Intent(mContext, HeightMainAct.class);
				heightIntent.putExtra("type", 1);
				startActivityForResult(heightIntent, 103);

			} else {
				Toast.makeText(mContext, "请先提交出生日期", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.ll_kindergarten) {
			// Opens the kindergarten screen only when a school name was shown; the stat is
			// reported unless the user's style is 2.
			if (!TextUtils.isEmpty(kindergartenText.getText().toString())) {
				if (App.getUserInfo() == null || App.getUserInfo().style != 2) {
					StatReporter.getInstance().checkEmpty("zP_5.1.tab2.7"); // 点击“幼儿园”
				}
				ActivityLauncher.startActivity(mContext, MyChildKindergartenFrg.class);
			}

		}
	}

	/**
	 * Checks the form, builds a ChildInfoReq around a ChildReq, and posts it. On success the
	 * app-wide user info is updated, a refresh broadcast is sent and the screen closes; on failure
	 * the form stays open.
	 */
	private void submitChildInfo() {
		ChildInfoReq req = new ChildInfoReq();
		ChildReq childReq = new ChildReq();
		req.iChild_id = App.getUserInfo().child_id;
		req.iStyle = App.getUserInfo().style;
		req.iUser_id = App.getUserInfo().user_id;

		// The birthday check reads the shown text, so a date picked in this session counts.
		if (TextUtils.isEmpty(birthdayText.getText().toString()) && stage != 2) {
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sex == -1 || sex == 0) {
			if (stage != 2) {
				Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// picUrl stays null until an upload has returned, and is sent as it stands at submit time.
		childReq.sPic = picUrl;
		childReq.iStages = stage;
		childReq.sChildName = nameEdit.getText().toString();
		childReq.iSex = sex;
		childReq.iYear = birthYear;
		childReq.iMonth = birthMonth;
		childReq.iDay = birthDay;
		childReq.iType_id = subtype;
		String beizhuName = nameEdit.getText().toString();
		// A name that is empty or only spaces blocks the submit.
		if(TextUtils.isEmpty(beizhuName) || beizhuName.trim().length() == 0){
			Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
			return;
		}
		if (SensitiveWordChecker.getInstance().containsSensitiveWord(beizhuName)) {
			Toast.makeText(mContext, R.string.edit_sensitive_content, Toast.LENGTH_SHORT).show();
			return;
		}

		req.data = childReq;
		showLoadingFrame(LOADING_FRAME_POST);
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.updateChildInfoUrl, req, ChildRep.class,
				new ResponseCallback<ChildRep>() {
					@Override
					public void onSuccess(ChildRep rep) {
						dismissLoadingFrame();
						if (rep != null) {
							Intent intent = new Intent();
							// Invite users skip the local update; only the toast, broadcast and
							// finish below apply to them.
							if (!App.getUserInfo().is_invite) {
								// growRep is set either from the intent or from loadGrowthInfo, and
								// is skipped here when neither has succeeded before submit.
								if (growRep != null && growRep.info != null) {
									growRep.info.birthday = birthdayText.getText().toString();
									growRep.info.stages = stage;
									growRep.info.sex = sex;
									if (!TextUtils.isEmpty(rep.avatar)) {
										growRep.info.avatar = rep.avatar;
									}
								}
								// The session copy is saved so other screens read the new
								// birthday, sex, avatar and name.
								App.getUserInfo().birthday = birthdayText.getText().toString();
								App.getUserInfo().sex = sex;
								App.getUserInfo().avatar = rep.avatar;
								App.getUserInfo().name = nameEdit.getText().toString();
								UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());

							}

							Toast.makeText(mContext, rep.msg, Toast.LENGTH_SHORT).show();
							// Listeners for refreshChildInfoAction reload the child header; the
							// screen finishes right after.
							intent.setAction(GrowthDiaryMainHeaderView.refreshChildInfoAction);
							sendBroadcast(intent);

							finish();
						}
					}

					@Override
					public void onFailure(int error, Object object) {
						// Only hides the loading frame; the user can correct the form and submit
						// again.
						dismissLoadingFrame();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture requests 1–3 go to handlePickResult first; the switch below handles 101–103, so
		// no code is claimed twice.
		handlePickResult(requestCode, resultCode, data, this);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 101:
					// A 101 result brings a stage id, defaulting to 1, and its label. Stages 1 and
					// 2 disable the birthday row.
					stage = data.getIntExtra("status_id", 1);
					stateText.setText(data.getStringExtra("status"));
					if (stage == 1 || stage == 2) {
						birthdayLayout.setEnabled(false);
					} else {
						birthdayLayout.setEnabled(true);
					}
					break;
				case 102:
					// A 102 result brings a relation type id, defaulting to 1.
					subtype = data.getIntExtra("subtype_id", 1);
					break;
				case 103:
					Bundle bundle = data.getExtras();
					// The height/weight screen reports isEditHeight only after a change, and only
					// then is the data fetched again to refresh the labels.
					if (bundle != null && bundle.containsKey("isEditHeight") && bundle.getBoolean("isEditHeight")) {
						loadGrowthInfo();
					}
					break;
			}
		}
	}

	@Override
	public void choosePic(int tag) {
		// Tag 0 starts the camera and tag 1 the gallery.
		switch (tag) {
			case 0:
				// New file under the app's external pictures directory; its path is read again
				// when request 2 returns.
				cameraFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES),
						ImageUtils2.createImageFileName());
				ImageUtils2.startCamera(this, cameraFile);
				break;
			case 1:
				ImageUtils2.pickImage(this);
				break;
		}
	}

	/**
	 * Does nothing unless the result is RESULT_OK. Code 1 reads the returned Uri and code 2 uses
	 * cameraFile; both then start a crop. Code 3 reads the cropped "image-path" and hands it to
	 * the listener.
	 */
	public void handlePickResult(int requestCode, int resultCode, Intent data, AvatarChoiceListener listener) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1: {
				if (data != null) {
					Uri uri = data.getData();
					picPath = FileUtils2.getFilePath(mContext, uri);
					ImageUtils2.startCrop(this, picPath, picWidth, picHeight);
				}
			}
			break;
			case 2: {
				if (cameraFile != null) {
					picPath = cameraFile.getAbsolutePath();
					ImageUtils2.startCrop(this, picPath, picWidth, picHeight);
				}
			}
			break;
			case 3: {
				if (data != null) {
					picPath = data.getStringExtra("image-path");
					if (!TextUtils.isEmpty(picPath) && listener != null) {
						listener.avatarChoice(avatarTarget, picPath);
					}
				}
			}
			break;
		}
	}

	@Override
	public void avatarChoice(int target, String picPath) {
		try {
			if (target == 1 && avatarView != null) {
				// Preview from the local file; any exception is logged, and the upload still runs.
				avatarView.setUrl("file:///" + picPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<String> list = new ArrayList<>();
		list.add(picPath);
		// Uploads the one picked image; its result arrives in uploadResult.
		picker = new FileUploader(this, list, ApiUrls.uploadPicUrl, GrowthSetChildInfoAct.this,getSupportFragmentManager());
		picker.upload();
	}

	@Override
	public void uploadResult(String result) {
		picUrl = result;
	}
}
