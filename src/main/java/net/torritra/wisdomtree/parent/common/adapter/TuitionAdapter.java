/*
 * Lists tuition fee items with a name, a date, an amount and a paid or unpaid state, and starts
 * the payment flow when an unpaid item's button is tapped. The tap checks the finance status that
 * was read from CacheUtils when the adapter was built. If that status is 3 or 4, the adapter
 * fetches the user's account through HttpRequester; otherwise it opens UnOpenFrg. The account
 * result, together with a second cached value, decides between an account introduction page, a web
 * page built for the fee and a card payment fragment.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.WebUrlBuilder;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GEGetAccountRequest;
import net.torritra.wisdomtree.net.bean.GEGetAccountResult;
import net.torritra.wisdomtree.net.bean.GeJDOpenRequest;
import net.torritra.wisdomtree.net.bean.PaytuitionResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.classcircle.BankofShanghaiFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.OpenAccountIntroduceFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.UnOpenFrg;
import net.torritra.wisdomtree.parent.common.GeWebViewAct;

public class TuitionAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> tuitionList;
	private Fragment fragment;
	/**
	 * Read once in the constructor from the geFinanceStatus cache key, so this adapter instance
	 * does not see later changes to the cached value.
	 */
	private int financeType;

	@Override
	public Object getItem(int position) {
		return getTuition(position);
	}

	public TuitionAdapter(Context context) {
		this.context = context;
		financeType = CacheUtils.getInt(context, "geFinanceStatus");
	}

	/**
	 * Replaces the list by reference and, unlike addTuitions, does not notify the adapter.
	 */
	public void setTuitionList(ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> tuitionList) {
		this.tuitionList = tuitionList;
	}

	/**
	 * Appends a page of items and creates the list on first use. A null page leaves the list as it
	 * is and skips the redraw.
	 */
	public void addTuitions(ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> list) {
		if (tuitionList == null) {
			tuitionList = new ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData>();
		}
		if (list != null) {
			tuitionList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Never returns null. An empty list is created and kept, so a caller can add to it directly.
	 */
	public ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> getTuitionList() {
		if (tuitionList == null) {
			tuitionList = new ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData>();
		}

		return tuitionList;
	}

	@Override
	public int getCount() {
		return ListUtils.size(tuitionList);
	}

	public PaytuitionResult.PaytuitionDataBase.PaytuitionData getTuition(int position) {
		return tuitionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TuitionViewHolder holder;
		if (convertView == null) {
			holder = new TuitionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_tuition, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.noPayView = (TextView) convertView
					.findViewById(R.id.tv_no_pay);
			holder.payView = (TextView) convertView.findViewById(R.id.tv_pay);
			convertView.setTag(holder);
		} else {
			holder = (TuitionViewHolder) convertView.getTag();
		}

		final PaytuitionResult.PaytuitionDataBase.PaytuitionData data = tuitionList.get(position);
		// Every field is rewritten on each bind, so a recycled row never keeps another item's
		// text.
		holder.nameView.setText(TextUtils.isEmpty(data.name) ? ""
				: data.name);
		// A missing amount shows a fixed zero string. Otherwise the amount text gets the same
		// suffix appended.
		if (TextUtils.isEmpty(data.money)) {
			holder.moneyView.setText("0.00\u5143");
		} else {
			holder.moneyView.setText(data.money + "\u5143");
		}
		// Only payStatus 1 shows the paid view. Every other value shows the pay button, which is
		// the only view given a click handler.
		if (data.payStatus == 1) {
			holder.payView.setVisibility(View.VISIBLE);
			holder.noPayView.setVisibility(View.GONE);
		} else {
			holder.payView.setVisibility(View.GONE);
			holder.noPayView.setVisibility(View.VISIBLE);
		}

		// Keeps only the text before the first space. A value with a time after a space shows just
		// its leading part, and a value with no space is shown whole.
		holder.timeView
				.setText(TextUtils.isEmpty(data.createTime) ? ""
						: data.createTime.split(" ")[0]);

		holder.noPayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiLieBiao-LiJiJiaoFei", "click");
				// Any finance status other than 3 or 4 sends the user to UnOpenFrg instead of
				// requesting the account.
				if (financeType != 3 && financeType != 4) {
					ActivityLauncher.startActivity(context, UnOpenFrg.class);
				} else {
					requestAccount(data.money, data.feeId);
				}

			}
		});

		return convertView;
	}


	/**
	 * 请求账户信息，根据结果打开对应的缴费页面
	 */
	private void requestAccount(final String money, final int feeId) {
		// The dialog is shown before the request and dismissed in both callbacks, so it closes
		// whether the request succeeds or fails.
		final LoadingDialog dialog = LoadingDialog.getInstance();
		dialog.show(fragment.getFragmentManager(), "loading");
		GEGetAccountRequest accountRequest = new GEGetAccountRequest();
		// Without a logged-in user, the request is sent with its school and user ids left unset.
		if (App.getUserInfo() != null) {
			accountRequest.schoolId = App.getUserInfo().school_id;
			accountRequest.userId = App.getUserInfo().user_id;
		}

		HttpRequester.getInstance().sendData(context, ApiUrls.GE_GET_ACCOUNT, accountRequest, GEGetAccountResult.class,
				new ResponseCallback<GEGetAccountResult>() {
					@Override
					public void onSuccess(GEGetAccountResult result)
							throws Exception {
						dialog.dismiss();
						// A null result or null data only dismisses the dialog and does nothing
						// else.
						if (result != null && result.data != null) {
							BundleParamsBean paramsBean = new BundleParamsBean();
							paramsBean.addParam("money", money);
							paramsBean.addParam("feeId", feeId);
							// This reads the financeType cache key, which is not the
							// geFinanceStatus value checked before the request. Type 1 looks at
							// financeAccount and type 2 at bankCard. An empty value in either case
							// opens OpenAccountIntroduceFrg with the money and fee id. Any other
							// type opens nothing.
							int type = CacheUtils.getInt(context, "financeType");
							if (type == 1) {
								if (TextUtils.isEmpty(result.data.financeAccount)) {
									ActivityLauncher.startActivityWithParams(context, OpenAccountIntroduceFrg.class, paramsBean);
								} else {
									GeJDOpenRequest mRequest = new GeJDOpenRequest();
									if (App.getUserInfo() != null) {
										mRequest.userId = App.getUserInfo().user_id;
									}
									mRequest.feeId = feeId;
									// This branch builds a URL from the user id and the fee id and
									// passes it to GeWebViewAct under web_url. The fee reaches
									// that page only through the URL, not through paramsBean.
									String url = WebUrlBuilder.buildUrl(context, ApiUrls.GE_JD_OPEN, mRequest, true);
									BundleParamsBean mParamsBean = new BundleParamsBean();
									mParamsBean.addParam("web_url", url);
									ActivityLauncher.startActivityWithParams(context, GeWebViewAct.class, mParamsBean);
								}

							} else if (type == 2) {
								if (TextUtils.isEmpty(result.data.bankCard)) {
									ActivityLauncher.startActivityWithParams(context, OpenAccountIntroduceFrg.class, paramsBean);
								} else {
									ActivityLauncher.startActivityWithParams(context, BankofShanghaiFrg.class, paramsBean);
								}

							}
						}
					}

					@Override
					public void onFailure(int code, Object data) {
						dialog.dismiss();
					}
				});

	}


	/**
	 * Has to be set before any pay tap, because requestAccount shows its loading dialog through
	 * this fragment's FragmentManager.
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public class TuitionViewHolder {
		TextView nameView;
		TextView timeView;
		TextView moneyView;
		TextView noPayView;
		TextView payView;
	}
}
