/*
 * Builds the header above a circle's main page and keeps it in step with the server. The host
 * passes a circle id through setHeaderData, and onPageSelected then fetches circle info. A
 * successful reply renders the banner, name and counts through setCircleInfo and records the
 * user's role. It then chains requests for pinned articles, the custom menu and, while the renewal
 * tip is still open, the membership status. Join, renew and leave actions start from clicks or
 * dialogs and feed back into loadCircleInfo or into MessageManager listeners.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.widget.ScaleImageView;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.callback.ScrollListener;
import net.torritra.wisdomtree.core.circle_common.CircleDetailFrg;
import net.torritra.wisdomtree.core.circle_common.adapter.TopArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.CircleArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleTopArticleRequest;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.CircleExitRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleV7JoinRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleV7JoinResult;
import net.torritra.wisdomtree.parent.common.bean.MemberStatusRequest;
import net.torritra.wisdomtree.parent.common.bean.MemberStatusResult;
import net.torritra.wisdomtree.parent.common.bean.VipCircleMenuListRequest;
import net.torritra.wisdomtree.parent.common.bean.VipCircleMenuListResult;

/**
 * 圈子主页顶部header
 */
public class CircleMainHeaderView extends CircleV7BaseHeadView implements View.OnClickListener
{
	/**
	 * Static, so it is shared by every instance in the process; once the close icon sets it,
	 * loadCircleInfo stops requesting member status.
	 */
	private static boolean vipTipClosed = false;
	private ScaleImageView topImage;
	private ScaleImageView topShade;
	private ImageView circleIconView;
	private TextView nameView;
	private TextView memberView;
	private TextView enterView;
	private MTextView descView;
	private LinearLayout descLayout;
	private LinearLayout topCirclesLayout;
	private InternalListView topCirclesList;
	private TopArticleAdapter topCirclesAdapter;
	/**
	 * Latest circle info passed to setCircleInfo; joinCircle changes its counts and role in place,
	 * and exitCircle reads its role.
	 */
	private CircleInfoResult.CircleInfo circleInfo;
	/**
	 * Set only when setHeaderData receives a String; every request sends this value, which stays
	 * null until then.
	 */
	private String circleId;
	private ScrollListener headerListener;

	private int headRedNum = 0;// 头部记录的红点通知的数量
	private FragmentManager fragmentManager;
	private RelativeLayout renewalLayout;
	private ImageView closeView;
	private TextView vipTimeView;

	private RecyclerView menuRecycler;
	private MenuAdapter menuAdapter;
	private ItemGridLayoutManager menuLayoutManager;
	private ArrayList<VipCircleMenuListResult.MenuData> menus;
	/**
	 * Supplied by the host and divided among the menu items in createMenuHolder, so it must be set
	 * before the menu is filled.
	 */
	private float screenWidth;
	private int itemWidth;
	/**
	 * Copied from each circle info reply; -1 is the non-member case, which blocks menu clicks.
	 */
	private int userRole;

	public CircleMainHeaderView(Context context)
	{
		super(context);
	}

	public CircleMainHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setFragmentManager(FragmentManager fm)
	{
		this.fragmentManager = fm;
	}

	@Override
	public void setListener(ScrollListener listener)
	{
		this.headerListener = listener;
	}

	@Override
	public int getHeadRedNum()
	{
		return headRedNum;
	}

	@Override
	public void setScreenWidth(float screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	@Override
	public View createContentView()
	{
		// Inflated without a parent, so layout params are set explicitly to fill the width and
		// wrap the height.
		View v = View.inflate(context, R.layout.frg_circle_main_header, null);
		v.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		topImage = v.findViewById(R.id.iv_top);
		// The banner image and its shade get the same 720 by 280 dimensions so the shade matches
		// the image.
		topImage.setImageWidth(720);
		topImage.setImageHeight(280);
		circleIconView = v.findViewById(R.id.iv_circle_name);
		topShade = v.findViewById(R.id.iv_top_shade);
		topShade.setImageWidth(720);
		topShade.setImageHeight(280);

		enterView = v.findViewById(R.id.tv_enter);
		nameView = v.findViewById(R.id.tv_circle_name);
		memberView = v.findViewById(R.id.tv_circle_member);

		descLayout = v.findViewById(R.id.ll_circle_desc);
		descView = v.findViewById(R.id.tv_circle_desc);
		topCirclesLayout = v.findViewById(R.id.ll_top_circles);
		topCirclesList = v.findViewById(R.id.lv_top_circles);

		enterView.setOnClickListener(this);

		renewalLayout = v.findViewById(R.id.vip_renewal_rl);
		renewalLayout.setOnClickListener(this);
		closeView = v.findViewById(R.id.close_iv);
		closeView.setOnClickListener(this);
		vipTimeView = v.findViewById(R.id.vip_time);

		topCirclesAdapter = new TopArticleAdapter(context);
		topCirclesList.setAdapter(topCirclesAdapter);

		topCirclesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				topCirclesList.setTag(position);

				CircleV7Article article = topCirclesAdapter.getItem(position);
				BundleParamsBean bpb = new BundleParamsBean();
				// circleInfo is only set by setCircleInfo, so a tap before circle info arrives
				// opens the article without the role.
				if (circleInfo != null)
				{
					bpb.addParam("circle_user_role", circleInfo.user_role);
				}
				bpb.addParam("from_where", 1);
				bpb.addParam("circle_detial_article", article);
				// Request code 1001 matches onActivityResult, which reloads the pinned articles
				// when the detail screen returns RESULT_OK.
				ActivityLauncher.startActivityForResultWithParams(context, CircleDetailFrg.class, bpb, 1001);
			}
		});
		menuRecycler = v.findViewById(R.id.hlist_view);
		// Five columns, matching the five-item threshold used to size menu cells in
		// createMenuHolder.
		menuLayoutManager = new ItemGridLayoutManager(context, 5);
		menuRecycler.setLayoutManager(menuLayoutManager);
		menuRecycler.setHasFixedSize(true);
		menuAdapter = new MenuAdapter();
		menuRecycler.setAdapter(menuAdapter);
		return v;
	}

	@Override
	public void onPageSelected(boolean isSelected)
	{
		// Reloads circle info on every call, whether the page was selected or deselected.
		loadCircleInfo();
	}

	@Override
	public void setHeaderData(Object data)
	{
		// A String only stores the id and fetches nothing; a CircleInfo is rendered at once; any
		// other type is ignored.
		if (data instanceof String)
		{
			circleId = (String) data;
		} else if (data instanceof CircleInfoResult.CircleInfo)
		{
			setCircleInfo((CircleInfoResult.CircleInfo) data);
		}
	}

	@Override
	public void loadData()
	{
		// Only pinned articles are fetched here; circle info comes from onPageSelected.
		loadTopArticles();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1001)
			{
				loadTopArticles();
			}
		}
	}

	private void loadCircleInfo()
	{
		CircleInfoRequest request = new CircleInfoRequest();
		request.circle_id = circleId;
		HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.circleInfoAltUrl, request, CircleInfoResult.class,
				new ResponseCallback<CircleInfoResult>()
				{
					@Override
					public void onSuccess(CircleInfoResult ret) throws Exception
					{
						// A null reply or null data is ignored, as are failures, so the header
						// keeps its previous state.
						if (ret != null && ret.data != null)
						{
							setCircleInfo(ret.data);
							userRole = ret.data.user_role;
							// Pinned articles are requested only for members; for non-members
							// setCircleInfo has already hidden that section.
							if (ret.data.user_role != -1)
							{
								loadTopArticles();
							}

							MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7");
							if (listener != null)
							{
								// 刷新圈子信息
								listener.refershNewMsg(14, ret.data);
							}

							//获取自定义菜单
							getCircleMenuList();
							// The menu request goes out whatever the role, but the status check
							// needs both membership and an open renewal tip.
							if (!vipTipClosed && ret.data.user_role != -1)
							{
								getMemberStatus();
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
					}
				}, false);
	}

	public void loadTopArticles()
	{
		CircleTopArticleRequest request = new CircleTopArticleRequest();
		request.circle_id = circleId;
		HttpRequester.getInstance().sendJsonWithAes(context, CircleUrls.articleTopList, request, CircleArticleListResult.class,
				new ResponseCallback<CircleArticleListResult>()
				{
					@Override
					public void onSuccess(CircleArticleListResult ret) throws Exception
					{
						// At least one article shows the section and replaces the adapter data; an
						// empty or missing list hides it.
						if (ret != null && ret.data != null && ListUtils.size(ret.data.articles) >= 1)
						{
							topCirclesLayout.setVisibility(VISIBLE);
							topCirclesAdapter.setData(ret.data.articles);
							topCirclesList.requestLayout();
						} else
						{
							topCirclesLayout.setVisibility(GONE);
						}
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
					}
				}, false);
	}

	private void joinCircle()
	{
		CircleV7JoinRequest request = new CircleV7JoinRequest();
		request.circle_id = circleId;
		request.join_type = 0;
		HttpRequester.getInstance().sendJsonWithAes(context, ParentApiUrls.circleJoinUrl, request, CircleV7JoinResult.class,
				new ResponseCallback<CircleV7JoinResult>()
				{
					@Override
					public void onSuccess(CircleV7JoinResult ret) throws Exception
					{
						// The member count is raised locally so the header updates at once, for
						// example from 12 to 13, before loadCircleInfo replaces it with the
						// server's values.
						circleInfo.member_num = circleInfo.member_num + 1;
						circleInfo.user_role = 0;

						// Sends code 15 to the listener registered as "circle_v7_home" with the
						// changed circle info.
						MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7_home");
						if (listener != null)
						{
							listener.refershNewMsg(15, circleInfo);
						}

						enterView.setVisibility(GONE);
						updateCounts(circleInfo.member_num, circleInfo.article_num);
						loadCircleInfo();
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
						// Error type 104 shows a dialog whose confirm button, labelled 开通会员, calls
						// runAfterCheck(1), which retries the join when the check reports true.
						if (errorType == 104)
						{
							YesNoDialogV2.newInstance(context.getString(R.string.warm_tips), msg.toString(), "知道了", "开通会员"
									, Gravity.CENTER, false, new OkCancelListener()
							{
								@Override
								public void ok()
								{
									runAfterCheck(1);
								}

								@Override
								public void cancel()
								{
								}
							}).show(fragmentManager, "vip_circle");
						} else
						{
							// Other failures pick a toast: no network gives network_not_available,
							// a TimeoutException gives timeout_error, and anything else gives
							// unknown_error.
							if (ScreenUtils.isNetworkAvailable(context))
							{
								if (msg instanceof TimeoutException)
								{
									Toast.makeText(context, context.getString(com.android.volley.R.string.timeout_error),
											Toast.LENGTH_SHORT).show();
								} else
								{
									Toast.makeText(context, context.getString(com.android.volley.R.string.unknown_error),
											Toast.LENGTH_SHORT).show();
								}
							} else
							{
								Toast.makeText(context, context.getString(com.android.volley.R.string.network_not_available),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, false);
	}

	private void setCircleInfo(CircleInfoResult.CircleInfo data)
	{
		circleInfo = data;
		ImageLoaderHelper.displayImage(topImage, data.wall,
				ImageOptions.getInstance().getOptionsWithImage(R.drawable.circle_bg_default_3_1));
		// The icon is loaded with a 6 dp value; on success or failure it is replaced by a 6 dp
		// rounded drawable, using the default bitmap on failure.
		ImageLoaderHelper.displayImage(circleIconView, data.icon,
				ImageOptions.getInstance().getOptionsWithDisplayer(new com.nostra13.universalimageloader.b.c.e(DensityUtils.dp2px(context,
						6.0F))),
				new ImageLoaderHelper.ImageLoadListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
					{
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_bg_default_1_1);
						circleIconView.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(bmp,
								DensityUtils.dp2px(context,
										6.0F), 0, ImageView.ScaleType.CENTER_CROP));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						circleIconView.setImageDrawable(new com.nostra13.universalimageloader.b.c.d.a_2(loadedImage,
								DensityUtils.dp2px(context,
										6.0F), 0, ImageView.ScaleType.CENTER_CROP));
					}

					@Override
					public void onLoadingProgress(String imageUri, View view, int current, int total)
					{

					}
				});
		nameView.setText(TextUtils.isEmpty(circleInfo.name) ? "" : circleInfo.name);
		updateCounts(circleInfo.member_num, circleInfo.article_num);

		// Role -1 shows the join button, hides pinned articles and shows the description only when
		// the note is not empty; any other role hides both the join button and the description.
		if (data.user_role == -1)
		{
			enterView.setVisibility(VISIBLE);
			enterView.setText(getResources().getString(R.string.circle_main_enter));
			topCirclesLayout.setVisibility(GONE);
			descLayout.setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(data.note))
			{
				descView.setMText(data.note);
			} else
			{
				descLayout.setVisibility(GONE);
			}
		} else
		{
			enterView.setVisibility(GONE);
			descLayout.setVisibility(GONE);
		}
	}

	private void updateCounts(int members, int articles)
	{
		// Zero counts are left out: 12 members and 0 articles give "12成员 ", 0 members and 5
		// articles give "5动态", and both zero leave the text empty.
		String strStatistic = "";
		if (members > 0)
		{
			strStatistic = members + "成员 ";
		}
		if (articles > 0)
		{
			strStatistic = strStatistic + articles + "动态";
		}
		memberView.setText(TextUtils.isEmpty(strStatistic) ? "" : strStatistic);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_enter:
				joinCircle();
				break;
			case R.id.vip_renewal_rl:
				//去续费
				runAfterCheck(2);
				break;
			case R.id.close_iv:
				renewalLayout.setVisibility(GONE);
				// Hides the tip for this view and sets the static flag, so later reloads in any
				// instance skip the status request.
				vipTipClosed = true;
				break;
		}
	}

	/**
	 * Type 1 comes from the join dialog, 2 from the renewal banner and 3 from the expiry dialog's
	 * renew button.
	 */
	private void runAfterCheck(int type)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("callback", new MessageManager.Listener()
		{
			@Override
			public void refershNewMsg(int what, Object data)
			{
				// A true result retries the join for type 1 and reloads circle info for types 2
				// and 3. A false result finishes the hosting Activity for types 1 and 3; for type
				// 2 it does nothing.
				if ((Boolean) data)
				{
					if (type == 1)
					{
						joinCircle();
					} else if (type == 2 || type == 3)
					{
						loadCircleInfo();
					}
				} else if (type != 2 && context instanceof Activity)
				{
					((Activity) context).finish();
				}
			}
		});

		// Dispatches action 14 with the callback in the "callback" entry; the result arrives later
		// through refershNewMsg.
		ActionDispatcher.getInstance().dispatch(context, 14, params);
	}

	/**
	 * 获取自定义菜单
	 */
	private void getCircleMenuList()
	{
		VipCircleMenuListRequest request = new VipCircleMenuListRequest();
		request.circle_id = circleId;
		// Uses sendJson, unlike the circle info, article and join requests, which use
		// sendJsonWithAes.
		HttpRequester.getInstance().sendJson(context, ParentApiUrls.circleMenuAppListUrl, request,
				VipCircleMenuListResult.class,
				new ResponseCallback<VipCircleMenuListResult>()
				{
					@Override
					public void onSuccess(VipCircleMenuListResult ret) throws Exception
					{
						// The list is kept in the menus field as well as the adapter, because
						// holder clicks read link urls from the field.
						if (ret != null && ret.data != null)
						{
							menuRecycler.setVisibility(VISIBLE);
							menus = ret.data.menus;
							menuAdapter.setMenus(menus);
						}
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
					}
				});
	}

	public class MenuAdapter extends RecyclerView.Adapter
	{
		ArrayList<VipCircleMenuListResult.MenuData> menuList;

		public MenuAdapter()
		{
			// The item id is the position, so stable ids are only as stable as the list order.
			setHasStableIds(true);
		}

		void setMenus(ArrayList<VipCircleMenuListResult.MenuData> menus)
		{
			menuList = menus;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createMenuHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindMenuHolder((MenuViewHolder) holder, position);
		}

		public MenuViewHolder createMenuHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(context).inflate(R.layout.item_function_hlist, parent, false);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// More than five menus gives each cell a fifth of the screen so rows hold five. Fewer
			// share the full width: 1080 px with 3 menus gives 360 each, and with 8 menus gives
			// 216.
			if (ListUtils.size(menuList) > 5)
			{
				itemWidth = (int) (screenWidth / 5.0F);
			} else
			{
				itemWidth = (int) screenWidth / ListUtils.size(menuList);
			}
			// The computed width is also stored in the outer itemWidth field and applied to the
			// inflated item's params.
			params.width = itemWidth;
			return new MenuViewHolder(v);
		}

		public void bindMenuHolder(MenuViewHolder holder, int position)
		{
			holder.bind(menuList.get(position), position);
		}

		@Override
		public int getItemCount()
		{
			return menuList != null ? menuList.size() : 0;
		}
	}

	class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		ImageView iconView;
		TextView titleView;
		TextView numView;
		ImageView redDotView;
		VipCircleMenuListResult.MenuData menuData;
		int position;

		public MenuViewHolder(View itemView)
		{
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.iv_parent_photo);
			titleView = (TextView) itemView.findViewById(R.id.tv_parent_name);
			numView = (TextView) itemView.findViewById(R.id.tv_num);
			redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
			itemView.setOnClickListener(this);
		}

		void bind(VipCircleMenuListResult.MenuData data, int position)
		{
			menuData = data;
			this.position = position;
			// Icon and title are set only when non-empty; the position is kept so onClick can look
			// up the link.
			if (!TextUtils.isEmpty(data.icon))
			{
				ImageLoaderHelper.displayImage(iconView, data.icon, ImageOptions.getInstance().getOptionsWithImage(0));
			}
			if (!TextUtils.isEmpty(data.title))
			{
				titleView.setText(data.title);
			}
		}

		@Override
		public void onClick(View v)
		{
			// Non-members get a toast instead of navigation; userRole comes from the latest circle
			// info reply.
			if (userRole == -1)
			{
				Toast.makeText(context, "请先加入圈子", Toast.LENGTH_SHORT).show();
			} else
			{
				// Reads the link from the outer menus list, which is the same list handed to the
				// adapter in getCircleMenuList.
				String url = menus.get(position).link_url;
				BundleParamsBean bpb = new BundleParamsBean();
				bpb.addParam("web_url", url);
				ActivityLauncher.startActivityWithParams(context, WebViewCoreAct.class, bpb);
			}
		}
	}

	/**
	 * 获取会员状态
	 */
	private void getMemberStatus()
	{
		MemberStatusRequest statusRequest = new MemberStatusRequest();
		statusRequest.circle_id = circleId;
		HttpRequester.getInstance().sendJson(context, ParentApiUrls.circleMemberStatusUrl, statusRequest,
				MemberStatusResult.class,
				new ResponseCallback<MemberStatusResult>()
				{
					@Override
					public void onSuccess(MemberStatusResult ret) throws Exception
					{
						if (ret != null && ret.data != null)
						{
							// A non-empty message shows the renewal banner with that text. With no
							// message, a day count of 0 or less shows the expiry dialog, and any
							// positive count hides the banner.
							if (!TextUtils.isEmpty(ret.data.msg))
							{
								renewalLayout.setVisibility(VISIBLE);
								vipTimeView.setText(ret.data.msg);
							} else if (ret.data.day <= 0)
							{
								YesNoDialogV2.newInstance(context.getString(R.string.warm_tips), context.getString(R.string.vip_due),
										true, getResources().getColor(R.color.color_ff6666), 7, 14, "退出圈子",
										"立即续费", Gravity.CENTER, false, new OkCancelListener()
										{
											@Override
											public void ok()
											{
												// Confirm, labelled 立即续费, renews through
												// runAfterCheck(3); cancel, labelled 退出圈子, leaves
												// the circle.
												runAfterCheck(3);
											}

											@Override
											public void cancel()
											{
												exitCircle();
											}
										}).show(fragmentManager, "quit_or_renewal");
							} else
							{
								renewalLayout.setVisibility(GONE);
							}
						}
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
					}
				});
	}

	public void exitCircle()
	{
		// Returns without any request when checkLogin reports no logged-in user.
		if (!UserSessionManager.getInstance().checkLogin(context))
		{
			return;
		}

		CircleExitRequest request = new CircleExitRequest();
		request.circle_id = circleId;
		// Sends the role held in circleInfo, so circle info must have been loaded before leaving.
		request.user_role = circleInfo.user_role;
		HttpRequester.getInstance().sendJson(context, ParentApiUrls.circleLeaveUrl, request, BaseResultV2.class,
				new ResponseCallback<BaseResultV2>()
				{
					@Override
					public void onSuccess(BaseResultV2 ret)
					{
						Toast.makeText(context, R.string.circle_exit_suc, Toast.LENGTH_SHORT).show();

						// On success, code 13 and the current circle info go to the "circle_v7"
						// listener; failures are ignored.
						MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7");
						if (listener != null)
						{
							listener.refershNewMsg(13, circleInfo);
						}
					}

					@Override
					public void onFailure(int errorType, Object msg)
					{
					}
				});
	}
}
