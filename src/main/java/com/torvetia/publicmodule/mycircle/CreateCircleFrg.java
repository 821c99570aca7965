/*
 * Runs the create-circle form. On setup it fetches the default circle logo and the category list
 * and starts location, each asynchronously, and stores the results in fields. Clicks open pickers
 * for district, category and privacy, which write ids and labels back into fields and text views,
 * and an image chooser whose picked file is uploaded and whose returned URL is kept. On confirm,
 * submitForm validates the form, collectAndCreate builds the request from the stored fields, and
 * postCreateCircle sends it. A successful response is cached under "public_circle_inf", and the
 * success screen starts with the chosen circle type.
 */
package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.request.CreateCircleReq;
import com.torvetia.publicmodule.module.bean.request.GetCircleCategoryReq;
import com.torvetia.publicmodule.module.bean.request.GetDefaultGraphicReq;
import com.torvetia.publicmodule.module.bean.result.CreateCircleRes;
import com.torvetia.publicmodule.module.bean.result.GetCircleCategoryRes;
import com.torvetia.publicmodule.module.bean.result.GetDefaultGraphicRes;
import com.torvetia.publicmodule.module.dialog.CityPickerDialog;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 创建圈子界面
 */
public class CreateCircleFrg extends BaseFrg
		implements FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, ResultListener, LocationHelper.LocationCallback {

	private static final String TAG = CreateCircleFrg.class.getSimpleName();

	// 圈子头像
	private AvatarView avatarView;
	// 返回按钮
	private ImageView backButton;
	// 区域
	private RelativeLayout districtLayout;
	// 区域
	private TextView districtText;
	// 类别
	private RelativeLayout typeLayout;
	// 类别
	private TextView typeText;
	// 属性
	private RelativeLayout propertyLayout;
	// 属性
	private TextView propertyText;
	// 确认创建按钮
	private Button confirmButton;
	// 圈子名称
	private EditText nameEdit;
	// 简介
	private EditText introEdit;
	// 默认区域
	private String defaultDistrictText;
	// 创建圈子默认图
	private GetDefaultGraphicRes.GetDefaultGraphicItem defaultGraphic;
	// 创建圈子图片url
	private String circleLogoUrl;
	// 默认圈子图片url
	private String defaultLogoUrl;
	// 区域
	private String provinceId = "110000";
	// 区域
	private String cityId = "110100";
	private String reserved = "";
	// 圈子属性
	public static String[] privacyOptions = { "公开", "私密" };
	// 上传服务器头像路径
	private String uploadedLogoUrl;
	/**
	 * Kept in a field after startLocation creates it; this fragment is its LocationCallback, so
	 * fixes arrive in onLocationResult.
	 */
	private LocationHelper locationHelper;
	/**
	 * Stays 0.0 unless onLocationResult gets a valid fix with error code 0; collectAndCreate sends
	 * whatever value is held at submit time, and longitude below behaves the same.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Filled by submitForm after trimming and filtering, then read by collectAndCreate; signature
	 * is handled the same way for the introduction text.
	 */
	private String circleName;
	private String signature; // 签名

	/**
	 * Parsed with Integer.parseInt in collectAndCreate, so it must stay a decimal integer string;
	 * the category dialog replaces it with the chosen category's id.
	 */
	private String categoryId = "11";
	/**
	 * Static, so every instance of this fragment shares it; each successful category load rebuilds
	 * it from categories in the same order, so an index picked in the dialog addresses both.
	 */
	private static String[] categoryNames;
	/**
	 * Null until loadCategories succeeds; the category row ignores clicks while it is null.
	 */
	private ArrayList<GetCircleCategoryRes.GetCircleCategoryData> categories;
	/**
	 * Set from the privacy dialog as position + 1 and passed to the success screen as the
	 * circle_type extra.
	 */
	private int circleType = 1; // 1 公开，2 私密

	@Override
	public int contentView() {
		return R.layout.frg_create_circle;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	/**
	 * Binds views and click listeners, then starts three asynchronous loads whose callbacks fill
	 * fields later, so those fields can still be unset when the user first taps.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		// 圈子头像
		avatarView = (AvatarView) findViewById(R.id.avatar);
		avatarView.setImageResource(R.drawable.icon_default_circle_new);
		avatarView.setFragmentManager(getFragmentManager());
		avatarView.setParentFrg(this);
		avatarView.enableClick();
		avatarView.setClick_target(1);

		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.iv_arrow_left);
		backButton.setOnClickListener(this);
		// 区域
		districtLayout = (RelativeLayout) findViewById(R.id.rl_district);
		districtLayout.setOnClickListener(this);
		districtText = (TextView) findViewById(R.id.tv_district);

		// 类别
		typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
		typeLayout.setOnClickListener(this);
		typeText = (TextView) findViewById(R.id.tv_type);

		// 属性
		propertyLayout = (RelativeLayout) findViewById(R.id.rl_property);
		propertyLayout.setOnClickListener(this);
		propertyText = (TextView) findViewById(R.id.tv_property);

		nameEdit = (EditText) findViewById(R.id.et_name);
		introEdit = (EditText) findViewById(R.id.et_introduct);

		// 默认区域
		if (TextUtils.isEmpty(defaultDistrictText)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("14").append("、").append("12").append("、").append("0");
			defaultDistrictText = buffer.toString();
		}

		// 一、获取默认的圈子logo
		loadDefaultGraphic();
		// 二、获取圈子类别
		loadCategories();
		// 三、获取位置
		startLocation();
	}

	/**
	 * 获取默认的圈子logo
	 */
	private void loadDefaultGraphic() {
		GetDefaultGraphicReq req = new GetDefaultGraphicReq();
		// On success with non-null data, both logo URLs are stored and the avatar shows
		// circleLogoUrl; null data or a failure leaves the bundled default drawable shown and both
		// URLs null.
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleDefaultGraphicUrl, req, GetDefaultGraphicRes.class,
				new ResponseCallback<GetDefaultGraphicRes>() {

					@Override
					public void requestSucceed(GetDefaultGraphicRes getDefaultGraphicRes) {
						CreateCircleFrg.this.defaultGraphic = getDefaultGraphicRes.data;
						if (defaultGraphic != null) {
							CreateCircleFrg.this.circleLogoUrl = defaultGraphic.circle_logo;
							CreateCircleFrg.this.defaultLogoUrl = defaultGraphic.default_logo;
							avatarView.setUrl(circleLogoUrl);
						}
					}

					@Override
					public void requestFailed(int errorState, Object error) {
					}
				});
	}

	/**
	 * 获取圈子类别
	 */
	private void loadCategories() {
		GetCircleCategoryReq req = new GetCircleCategoryReq();
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCategoryUrl, req, GetCircleCategoryRes.class, new ResponseCallback<GetCircleCategoryRes>() {

			@Override
			public void requestSucceed(GetCircleCategoryRes getCircleCategoryRes) {
				// Stores the list and builds categoryNames in the same order, e.g. three
				// categories give a three-element array whose entry i is
				// categories.get(i).category_name; a failure leaves both unchanged.
				CreateCircleFrg.this.categories = getCircleCategoryRes.data;
				if (categories.size() >= 0) {
						categoryNames = new String[categories.size()];
					for (int i = 0; i < categories.size(); i++) {
						categoryNames[i] = categories.get(i).category_name;
					}
				}
			}

			@Override
			public void requestFailed(int errorState, Object error) {
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		// Dispatches on view id; each branch finishes, submits, or opens a picker whose callback
		// writes back into this fragment's fields.
		if (clickId == R.id.iv_arrow_left) { // 返回
			((Activity)mContext).finish();
		} else if (clickId == R.id.bt_confirm) { // 创建
			// The stat event is reported only for users whose style is 2; submission runs for
			// everyone.
			if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
				StatReporter.getInstance().checkEmpty("gP_3.7.1");
			}
			submitForm();
		} else if (clickId == R.id.avatar) { // 选择圈子头像
			// This fragment is the dialog's ChoosePicListener, so the user's choice arrives in
			// choosePic.
			ChoosePicDialog.newInstance(this).show(getFragmentManager(), "avatar_dialog");
		} else if (clickId == R.id.rl_district) { // 区域
			String initialCityId = provinceId;
			if (!TextUtils.isEmpty(cityId)) {
				initialCityId = "、" + cityId;
			}

			// The listener overwrites both ids and shows the part of districtName after the first
			// '-', e.g. "X-Y-Z" shows "Y", so districtName is expected to contain a '-'.
			CityPickerDialog dialog = CityPickerDialog.newInstance(initialCityId, new CityPickerDialog.CitySelectListener() {
				@Override
				public void onCitySelected(String provinceId, String cityId, String districtName) {
					CreateCircleFrg.this.provinceId = provinceId;
					CreateCircleFrg.this.cityId = cityId;
					districtText.setText(districtName.split("-")[1]);
				}
			});
			dialog.show(getFragmentManager(), "CityPickerDialog");
		} else if (clickId == R.id.rl_type) { // 类别
			// Categories arrive asynchronously; until loadCategories succeeds, tapping this row
			// shows no dialog.
			if (categories == null) {
				return;
			}
			SetOrCancelTopDialog setOrCancelTopDialog = SetOrCancelTopDialog.newInstance(mContext, new OnSelectListener() {
				@Override
				public void onSelect(int position) {
					// position indexes categories and categoryNames alike, because both were
					// filled in the same order.
					categoryId = categories.get(position).id;
					typeText.setText(categoryNames[position]);
				}
			});
			setOrCancelTopDialog.setOptions(categoryNames);
			setOrCancelTopDialog.show(getFragmentManager(), "SetOrCancelTopDialogone");
		} else if (clickId == R.id.rl_property) { // 属性
			SetOrCancelTopDialog setOrCancelTopDialog = SetOrCancelTopDialog.newInstance(mContext, new OnSelectListener() {
				@Override
				public void onSelect(int position) {
					propertyText.setText(privacyOptions[position]);
					// Position 0 (公开) gives type 1 and position 1 (私密) gives type 2, matching
					// privacyOptions order.
					circleType = position + 1;// 1 公开，2 ：私密
				}
			});
			setOrCancelTopDialog.setOptions(privacyOptions);
			setOrCancelTopDialog.show(getFragmentManager(), "SetOrCancelTopDialogone");
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure. The name must be 2 to 10
	 * characters after trimming and filtering and contain no sensitive word. Category, district
	 * and privacy must not be empty or still the please_choose text. The introduction must be 2 to
	 * 50 characters with no sensitive word. Only the sensitive-word cases show a toast; the others
	 * return without feedback. For example, a one-character or eleven-character name stops at the
	 * first test.
	 */
	public void submitForm() {
		circleName = nameEdit.getText().toString().trim();
		// Lengths are checked on the filtered text, not on what was typed.
		circleName = SensitiveTextChecker.getInstance().filter(circleName);
		if (TextUtils.isEmpty(circleName) || circleName.length() < 2|| circleName.length() > 10) {
		} else if(SensitiveWordChecker.getInstance().containsSensitiveWord(circleName)){
			Toast.makeText(mContext, R.string.edit_sensitive_content, Toast.LENGTH_SHORT).show();
		}else {
			String type = typeText.getText().toString().trim();
			// A label still equal to the please_choose string means no option was picked.
			if (TextUtils.isEmpty(type) || getString(R.string.please_choose).equals(type)) {
			} else {
				String district = districtText.getText().toString().trim();
				if (TextUtils.isEmpty(district) || getString(R.string.please_choose).equals(district)) {
				} else {
					String property = propertyText.getText().toString().trim();
					if (TextUtils.isEmpty(property) || getString(R.string.please_choose).equals(property)) {
					} else {
						signature = introEdit.getText().toString().trim();
						signature = SensitiveTextChecker.getInstance().filter(signature);
						if (TextUtils.isEmpty(signature) || signature.length() < 2 || signature.length()> 50) {
						} else if(SensitiveWordChecker.getInstance().containsSensitiveWord(signature)){
							Toast.makeText(mContext, R.string.edit_sensitive_content, Toast.LENGTH_SHORT).show();
						}else {
							collectAndCreate();
						}
					}
				}
			}
		}
	}

	/**
	 * 收集圈子信息，请求创建圈子
	 */
	private void collectAndCreate() {
			// Reads fields set earlier by the callbacks and submitForm; App.getUserInfo() must be
			// non-null here because user_id is read from it.
			CreateCircleReq req = new CreateCircleReq();
			req.user_id = App.getUserInfo().user_id;
			req.latitude = latitude;
			req.longitude = longitude;
			req.circle_name = circleName;
			// If the avatar has no URL, an empty string is sent. If it still shows circleLogoUrl,
			// the default was kept and defaultLogoUrl is sent. Any other URL means the user picked
			// an image, and the URL stored by uploadResult is sent.
			if (avatarView.getUrl() == null) {
				req.circle_logo = "";
			} else if (avatarView.getUrl().equals(circleLogoUrl)) {
				req.circle_logo = defaultLogoUrl;
			} else {
				req.circle_logo = uploadedLogoUrl;
			}
			// All three ids must be decimal integer strings, or parseInt throws
			// NumberFormatException; the initial values parse to 11, 110000 and 110100.
			req.category_id = Integer.parseInt(categoryId);
			req.provinceid = Integer.parseInt(provinceId);
			req.cityid = Integer.parseInt(cityId);
			req.circle_type = circleType;
			req.signature = signature;

		postCreateCircle(req);
	}


	/**
	 * 开始定位
	 */
	public void startLocation() {
		// The helper reports to onLocationResult on this fragment.
		locationHelper = new LocationHelper(mContext, this);
		locationHelper.start();
	}

	/**
	 * 请求创建圈子
	 *
	 * @param req
	 */
	private void postCreateCircle(CreateCircleReq req) {
		// Only a response with non-null data continues. It is cached first so the success screen
		// can read it under the same key, then that screen starts with circle_type and this
		// activity finishes. Null data or a failure keeps the form open.
		HttpRequester.getInstance().sendJson(mContext, CircleUrls.newCircleUrl, req, CreateCircleRes.class,
				new ResponseCallback<CreateCircleRes>() {

					@Override
					public void requestSucceed(CreateCircleRes createCircleRes) {
						if (createCircleRes != null && createCircleRes.data != null) {
							// 创建成功，缓存圈子信息
							CacheUtils.saveObject(mContext, "public_circle_inf", createCircleRes);
							Intent intent = new Intent(mContext, CreateCircleSuccessAct.class);
							intent.putExtra("circle_type", circleType);
							startActivity(intent);
							getActivity().finish();
						}
					}

					@Override
					public void requestFailed(int errorState, Object error) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, with this fragment as the ResultListener whose
		// onResult uploads the image.
		if (resultCode == Activity.RESULT_OK) {
			// 选择圈子头像
			avatarView.onPicResult(requestCode, resultCode, data, this);
		}
	}

	@Override
	public void choosePic(int type) {
		// Type 0 starts the camera writing to a new file in the app's external pictures directory;
		// type 1 opens the image picker; any other value does nothing.
		switch (type) {
		case 0:
			ImageUtils2.startCamera(CreateCircleFrg.this, new File(FileUtils2.getAppExternalDir(mContext,
					Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName()));
			break;
		case 1:
			ImageUtils2.pickImage(CreateCircleFrg.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 图片结果回调，上传图片
	 */
	@Override
	public void onResult(int requestCode, String path) {
		// An empty path leaves list null rather than empty; an upload is started either way, and
		// its URL comes back through uploadResult.
		List<String> list = null;
		if (!TextUtils.isEmpty(path)) {
			list = new ArrayList<>();
			list.add(path);
		}
		new FileUploader(this, list, ApiUrls.fileUploadUrl, getActivity(), getActivity().getSupportFragmentManager()).upload();
	}

	/**
	 * 头像上传成功回调
	 */
	@Override
	public void uploadResult(String url) {
		// Read only by collectAndCreate, when the avatar no longer shows the default logo.
		uploadedLogoUrl = url;
	}


	/**
	 * 定位回调
	 *
	 * @param location
	 */
	@Override
	public void onLocationResult(AMapLocation location) {
		// Coordinates change only for a valid location with error code 0; otherwise the previous
		// values, initially 0.0, remain.
		if (!LocationHelper.isInvalid(location)) {
			if (location.getErrorCode() == 0) {
				latitude = location.getLatitude();// 获取纬度
				longitude = location.getLongitude();// 获取经度
			}
		}
	}
}
