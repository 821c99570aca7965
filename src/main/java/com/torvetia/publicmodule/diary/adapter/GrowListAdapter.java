/*
 * Binds a list of feed records to seven row layouts for a ListView: content rows with one picture,
 * several pictures, a large picture or no picture, a live room row, and two advertisement rows.
 * getItemViewType maps each record's picType to a view type. getView then inflates or reuses a row
 * through a GrowViewHolder and fills it by that type. The picture helpers reload an image only
 * when the URL kept in the image view's tag differs from the new one. Ad rows report exposure
 * through loadAdImage, handle taps through onAdClick and log both through trackAd, while
 * exposedKeys keeps each ad picture from being reported twice until clearExposures empties it.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.GrowListResult;
import com.torvetia.publicmodule.module.bean.req.UgcADsResult;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageLoaderHelper.ImageLoadListener;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.IntentSupportChecker;
import net.torritra.wisdomtree.core.utils.NativeInfoDispatcher;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.HttpRequester;

/**
 * Relies on BaseListAdapter for the backing list returned by getData and for the context field
 * used by every inflate, request and launch below.
 */
public class GrowListAdapter extends BaseListAdapter<GrowListResult.ReData.Recomment> {

    /**
     * Reference to the base class list, fetched once in the constructor and then read by position
     * in getView and getItemViewType.
     */
    private ArrayList<GrowListResult.ReData.Recomment> items;
    /**
     * Keys of ad pictures already reported as exposed, each built as the ad id followed by the
     * picture URL, so id "12" with picture "a.jpg" gives "12a.jpg"; lookups scan the whole list.
     */
    private List<String> exposedKeys = new ArrayList<>();

    public GrowListAdapter(Context ctx) {
        super(ctx);
        items = getData();
    }

    /**
     * Forgets every reported exposure, so the next bind or finished image load of each ad reports
     * its exposure again.
     */
    public void clearExposures() {
        exposedKeys.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item and its type come from the same position; the type decides both the layout
        // inflated and the binding branch that runs below.
        final GrowListResult.ReData.Recomment item = items.get(position);
        int type = this.getItemViewType(position);
        GrowViewHolder holder = null;
        // Only the holder matching the type is set during a call and the others stay null; holder
        // is pointed at that one in the binding switch.
        GrowViewHolder smallPicHolder = null, multPicsHolder = null, bigPicHolder = null, noPicHolder = null, liveHolder = null, smallAdHolder = null, multAdHolder = null;

        // A null convertView means there is no recycled row, so the layout for this type is
        // inflated and its holder is stored in the view's tag. A recycled row handed in always
        // comes from a row of the same view type, so the tag cast in the else branch matches the
        // layout.
        if (convertView == null) {
            switch (type) {
                case ITEM_SMALL_PIC:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_small_pic, null);
                    smallPicHolder = new GrowViewHolder(convertView);
                    convertView.setTag(smallPicHolder);
                    break;
                case ITEM_MULT_PICS:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_mult_pics, null);
                    multPicsHolder = new GrowViewHolder(convertView);
                    convertView.setTag(multPicsHolder);
                    break;
                case ITEM_BIG_PIC:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_big_pic, null);
                    bigPicHolder = new GrowViewHolder(convertView);
                    convertView.setTag(bigPicHolder);
                    break;
                case ITEM_NO_PIC:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_no_pic, null);
                    noPicHolder = new GrowViewHolder(convertView);
                    convertView.setTag(noPicHolder);
                    break;
                case ITEM_LIVE_PIC:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_live_pic, null);
                    liveHolder = new GrowViewHolder(convertView);
                    convertView.setTag(liveHolder);
                    break;
                case ITEM_SMALL_AD:
                    // Ad rows reuse the content layouts, the small ad using the small picture
                    // layout. They stay separate view types, so a recycled ad row is never handed
                    // to a content row and its ad listeners never leak into one.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_small_pic, null);
                    smallAdHolder = new GrowViewHolder(convertView);
                    convertView.setTag(smallAdHolder);
                    break;
                case ITEM_MULT_PICS_AD:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_mult_pics, null);
                    multAdHolder = new GrowViewHolder(convertView);
                    convertView.setTag(multAdHolder);
                    break;
            }
        } else {
            switch (type) {
                case ITEM_SMALL_PIC:
                    smallPicHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_MULT_PICS:
                    multPicsHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_BIG_PIC:
                    bigPicHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_NO_PIC:
                    noPicHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_LIVE_PIC:
                    liveHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_SMALL_AD:
                    smallAdHolder = (GrowViewHolder) convertView.getTag();
                    break;
                case ITEM_MULT_PICS_AD:
                    multAdHolder = (GrowViewHolder) convertView.getTag();
                    break;
            }
        }

        // Second pass: fills the holder chosen above with this item's data, setting visibility in
        // both directions because a recycled row may still carry the previous item's state.
        switch (type) {
            case ITEM_SMALL_PIC:
                holder = smallPicHolder;
                // A null or empty title is shown as empty text rather than left at the recycled
                // row's old title.
                holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                // A non-empty stick text shows the tip label and, in the count block below, also
                // hides the count.
                if (!TextUtils.isEmpty(item.stick)) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setText(item.stick);
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.sourceFrom)) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(item.sourceFrom);
                } else {
                    holder.sourceView.setVisibility(View.GONE);
                }

                // The count line is hidden when goodNum is empty or the item is pinned; otherwise
                // its text depends on recommendType. For example, type 5 with goodNum "120" shows
                // 120 with the play suffix, and "0" or unparsable text leaves the line blank
                // through isZeroCount.
                if (!TextUtils.isEmpty(item.goodNum)) {
                    if (!TextUtils.isEmpty(item.stick)) {
                        holder.numView.setVisibility(View.GONE);
                    } else {
                        holder.numView.setVisibility(View.VISIBLE);
                        /*5视频 6音频 2、3不显示评论*/
                        if ("5".equals(item.recommendType) || "6".equals(item.recommendType)) {
                            holder.numView.setText(isZeroCount(item.goodNum) ? "" : item.goodNum + "播放");
                        } else if (TextUtils.equals(item.recommendType, "2") || TextUtils.equals(item.recommendType, "3")) {
                            holder.numView.setText("");
                        } else {
                            // Every other recommendType shows the comment count, blank when it is
                            // zero or below; for example 8 shows 8 with the comment suffix.
                            holder.numView.setText(item.commentNum <= 0 ? "" : item.commentNum + "评论");
                        }
                    }
                } else {
                    holder.numView.setVisibility(View.GONE);
                }
                // The tag holds the URL last loaded into this image view, so rebinding a recycled
                // row to the same URL skips displayImage and does not restart the load.
                Object smallPicTag = holder.coverPic.getTag();
                if (smallPicTag == null || !TextUtils.equals((CharSequence) smallPicTag, item.picUrl[0])) {
                    ImageLoaderHelper.displayImage(holder.coverPic, item.picUrl[0], ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_small_ugc));
                    holder.coverPic.setTag(item.picUrl[0]);
                }
                // Runs last so the video or audio label reflects this item even when the row was
                // recycled from another type of content.
                bindRecommendType(item, holder);
                break;
            case ITEM_MULT_PICS:
                holder = multPicsHolder;
                holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                if (!TextUtils.isEmpty(item.stick)) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setText(item.stick);
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.sourceFrom)) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(item.sourceFrom);
                } else {
                    holder.sourceView.setVisibility(View.GONE);
                }
                // Multi-picture rows always show the count line and never use goodNum, unlike the
                // small picture branch.
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText(item.commentNum <= 0 ? "" : item.commentNum + "评论");
                // The picture count picks how many slots show, and hidden slots use INVISIBLE,
                // which keeps their space in the layout. With two URLs, slots one and two load
                // picUrl[0] and picUrl[1]; with three or more, only the first three are loaded.
                if (item.picUrl.length == 1) {
                    holder.firstPic.setVisibility(View.VISIBLE);
                    holder.secondPic.setVisibility(View.INVISIBLE);
                    holder.thirdPic.setVisibility(View.INVISIBLE);
                    bindSinglePic(item.picUrl[0], holder);
                } else if (item.picUrl.length == 2) {
                    holder.firstPic.setVisibility(View.VISIBLE);
                    holder.secondPic.setVisibility(View.VISIBLE);
                    holder.thirdPic.setVisibility(View.INVISIBLE);
                    bindTwoPics(item, holder);
                } else {
                    holder.firstPic.setVisibility(View.VISIBLE);
                    holder.secondPic.setVisibility(View.VISIBLE);
                    holder.thirdPic.setVisibility(View.VISIBLE);
                    bindThreePics(item, holder);
                }
                bindRecommendType(item, holder);
                break;
            case ITEM_BIG_PIC:
                holder = bigPicHolder;
                holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                // The big picture row sets the count text but not its visibility, so the count
                // view keeps whatever visibility its layout or an earlier bind of this row gave
                // it.
                holder.numView.setText(item.commentNum <= 0 ? "" : item.commentNum + "评论");
                if (!TextUtils.isEmpty(item.stick)) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setText(item.stick);
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.sourceFrom)) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(item.sourceFrom);
                } else {
                    holder.sourceView.setVisibility(View.GONE);
                }
                Object bigPicTag = holder.coverPic.getTag();
                if (bigPicTag == null || !TextUtils.equals((CharSequence) bigPicTag, item.picUrl[0])) {
                    ImageLoaderHelper.displayImage(holder.coverPic, item.picUrl[0], ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_big_ugc));
                    holder.coverPic.setTag(item.picUrl[0]);
                }
                bindRecommendType(item, holder);
                break;
            case ITEM_NO_PIC:
                holder = noPicHolder;
                holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                if (!TextUtils.isEmpty(item.stick)) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setText(item.stick);
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.sourceFrom)) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(item.sourceFrom);
                } else {
                    holder.sourceView.setVisibility(View.GONE);
                }
                holder.numView.setVisibility(View.VISIBLE);
                // A comment count of 0 or below gives empty text while the view stays visible.
                holder.numView.setText(item.commentNum <= 0 ? "" : item.commentNum + "评论");
                bindRecommendType(item, holder);
                break;
            case ITEM_LIVE_PIC:// 直播
                holder = liveHolder;
                // Live rows read the room fields roomTitle, liveCover, name and joinNum instead of
                // title and picUrl; a joinNum of 0 or below leaves the viewer count blank.
                holder.titleView.setText(TextUtils.isEmpty(item.roomTitle) ? "" : item.roomTitle);
                Object liveTag = holder.coverPic.getTag();
                if (liveTag == null || !TextUtils.equals((CharSequence) liveTag, item.liveCover)) {
                    ImageLoaderHelper.displayImage(holder.coverPic, item.liveCover, ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_big_ugc));
                    holder.coverPic.setTag(item.liveCover);
                }
                holder.sourceView.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
                holder.numView.setText(item.joinNum <= 0 ? "" : item.joinNum + "人观看");
                // The tip label is shown on every live row whatever the item holds.
                holder.tipView.setVisibility(View.VISIBLE);
                break;
            case ITEM_SMALL_AD:
                // The ad branches run inside try so that a missing ugcADs or ad list only
                // leaves the row partly bound instead of crashing the list.
                try {
                    holder = smallAdHolder;
                    holder.titleView.setText(TextUtils.isEmpty(item.ugcADs.title) ? "" : item.ugcADs.title);
                    // adType 1 gets the ad label and any other value the activity label. The close
                    // icon is made visible only for adType 1 when the current user has is_member
                    // 1, and it is hidden for the other ad types.
                    if (item.ugcADs.adType == 1) {
                        holder.sourceView.setText("广告");
                        if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                            holder.closeAdView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.sourceView.setText("活动");
                        holder.closeAdView.setVisibility(View.GONE);
                    }

                    // Held in a final local so the close and click listeners act on the ad this
                    // row was bound with.
                    final UgcADsResult.BannerImg ad = item.ugcADs;
                    // Tapping close reports the close to closeCallBack when present and logs a
                    // block event for members. It then removes the item at the position captured
                    // at bind time and refreshes the list.
                    holder.closeAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ad != null && !TextUtils.isEmpty(ad.closeCallBack)) {//上报广告关闭的行为
                                // The GET is sent with a null listener, with no failure message,
                                // with the user agent and with needAES false, so its result is not
                                // handled here.
                                RequestCfgBean bean = new RequestCfgBean();
                                bean.showFailMsg = false;
                                bean.targetUrl = ad.closeCallBack;
                                bean.buseragent = true;
                                bean.needAES = false;
                                HttpRequester.getInstance().sendGet(context, bean, null);
                            }

                            // Membership is checked again at tap time, not bind time. The first
                            // entry of ads supplies the event id, and an empty id is sent as an
                            // empty string.
                            if (App.getUserInfo() != null && App.getUserInfo().is_member == 1 &&
                                    ad.ads.size() > 0 && ad.ads.get(0) != null) {
                                String id = ad.ads.get(0).id;
                                SCHelperUtil.getInstance().track_advert(context,
                                        TextUtils.isEmpty(id) ? "" : id,
                                        "", "信息流", "广告", "图文",
                                        "屏蔽", App.getUserInfo().is_member == 1 ? true : false,
                                        "发现");
                            }
                            // Removing by the captured position and calling notifyDataSetChanged
                            // rebinds the visible rows, so the rows after this one move up by one.
                            getData().remove(position);
                            notifyDataSetChanged();
                        }
                    });

                    // A single ad always uses index 0 of ads and draws into coverPic.
                    loadAdImage(ad, holder, 0, true);
                    // INVISIBLE keeps the count's space in the shared small picture layout while
                    // showing nothing.
                    holder.numView.setVisibility(View.INVISIBLE);
                    holder.tipView.setVisibility(View.GONE);
                } catch (Exception e) {
                    // A failure is printed and the row is returned with whatever was bound before
                    // the exception.
                    e.printStackTrace();
                }
                break;
            case ITEM_MULT_PICS_AD:
                try {
                    holder = multAdHolder;
                    holder.titleView.setText(TextUtils.isEmpty(item.ugcADs.title) ? "" : item.ugcADs.title);
                    // Same labelling as the single ad, but here the whole multAdLayout is shown or
                    // hidden instead of one close icon.
                    if (item.ugcADs.adType == 1) {
                        holder.sourceView.setText("广告");
                        if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                            holder.multAdLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.sourceView.setText("活动");
                        holder.multAdLayout.setVisibility(View.GONE);
                    }

                    final UgcADsResult.BannerImg ad = item.ugcADs;
                    // Same close flow as the single ad, attached to multCloseAdView; this request
                    // does not set needAES, so it keeps the RequestCfgBean default.
                    holder.multCloseAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ad != null && !TextUtils.isEmpty(ad.closeCallBack)) {//上报广告关闭的行为
                                RequestCfgBean bean = new RequestCfgBean();
                                bean.showFailMsg = false;
                                bean.targetUrl = ad.closeCallBack;
                                bean.buseragent = true;
                                HttpRequester.getInstance().sendGet(context, bean, null);
                            }

                            if (App.getUserInfo() != null && App.getUserInfo().is_member == 1 &&
                                    ad.ads.size() > 0 && ad.ads.get(0) != null) {
                                String id = ad.ads.get(0).id;
                                SCHelperUtil.getInstance().track_advert(context,
                                        TextUtils.isEmpty(id) ? "" : id,
                                        "", "信息流", "广告", "图文",
                                        "屏蔽", App.getUserInfo().is_member == 1 ? true : false,
                                        "发现");
                            }
                            getData().remove(position);
                            notifyDataSetChanged();
                        }
                    });

                    // Loads one slot per entry in ads: index 0 into firstPic, 1 into secondPic and
                    // 2 into thirdPic.
                    for (int i = 0; i < ad.ads.size(); i++) {
                        loadAdImage(ad, holder, i, false);
                    }
                    holder.numView.setVisibility(View.INVISIBLE);
                    holder.tipView.setVisibility(View.GONE);

                    holder.firstPic.setOnClickListener(new View.OnClickListener() {
                        // Each picture opens the ad at the same index; with fewer than three ads,
                        // tapping an empty slot does nothing.
                        @Override
                        public void onClick(View view) {
                            onAdClick(0, ad);
                        }
                    });
                    holder.secondPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAdClick(1, ad);
                        }
                    });
                    holder.thirdPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAdClick(2, ad);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return convertView;
    }

    /**
     * Shows the type label only for recommendType 5 or 6 and hides it for every other value.
     * Holders whose layout has no tv_recommend_type have a null typeView and are left untouched.
     */
    private void bindRecommendType(GrowListResult.ReData.Recomment item, GrowViewHolder holder) {
        if (holder.typeView != null) {
            holder.typeView.setVisibility(View.VISIBLE);
            /*5视频 6音频*/
            if ("5".equals(item.recommendType)) {
                holder.typeView.setText("视频");
            } else if ("6".equals(item.recommendType)) {
                holder.typeView.setText("音频");
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the target image view, coverPic for a single ad or the slot matching position
     * otherwise, and reports an exposure for ads.get(position) at most once per key. If the view's
     * tag already equals the picture URL, the check runs at once; otherwise the picture is loaded
     * and the check runs in onLoadingComplete.
     */
    private void loadAdImage(final UgcADsResult.BannerImg ad, GrowViewHolder holder, final int position, final boolean isSingleAd) {
        Object tagValue = null;
        ImageView imageView = null;
        if (isSingleAd) {
            tagValue = holder.coverPic.getTag();
            imageView = holder.coverPic;
        } else {
            if (position == 0) {
                tagValue = holder.firstPic.getTag();
                imageView = holder.firstPic;
            } else if (position == 1) {
                tagValue = holder.secondPic.getTag();
                imageView = holder.secondPic;
            } else if (position == 2) {
                tagValue = holder.thirdPic.getTag();
                imageView = holder.thirdPic;
            }
        }
        // A tag equal to the URL means the row is being rebound while it already shows this
        // picture, so no new load starts and only the exposure check runs.
        if (tagValue != null && TextUtils.equals((CharSequence) tagValue, ad.ads.get(position).picture)) {
            boolean isCanExposure = true;
            // The search does not stop at the first match; a match on any entry blocks the report.
            for (int i = 0; i < exposedKeys.size(); i++) {
                if (exposedKeys.get(i).equals(ad.ads.get(position).id + ad.ads.get(position).picture)) {
                    isCanExposure = false;
                }
            }
            if (isCanExposure) {
                // The key is recorded before the report is sent, so a later rebind finds it even
                // if reporting fails.
                exposedKeys.add(ad.ads.get(position).id + ad.ads.get(position).picture);
                // Converts the feed ad entry into the banner type that BannerAdManager and trackAd
                // take. Per-picture fields come from ads.get(position), and http_method and adType
                // come from the enclosing ad.
                BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
                banner.id = ad.ads.get(position).id;
                banner.target = ad.ads.get(position).link;
                banner.url = ad.ads.get(position).picture;
                banner.is_exposure = ad.ads.get(position).is_exposure;
                banner.click_callback = ad.ads.get(position).click_callback;
                banner.exposure = ad.ads.get(position).exposure;
                banner.countType = ad.ads.get(position).countType;
                banner.http_method = ad.http_method;
                banner.adType = ad.adType;
                BannerAdManager.getInstance().reportExposure(context, banner);
                trackAd(banner, "展示");
            }
        } else {
            // The picture is not shown yet, so the load starts now and the exposure is reported
            // only after the bitmap has loaded into the view.
            ImageLoaderHelper.displayImage(imageView, ad.ads.get(position).picture,
                    ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_small_ugc), new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The duplicate check is repeated here because the load finishes
                            // later, after another bind may already have recorded the same key.
                            if (view != null) {
                                boolean isCanExposure2 = true;
                                for (int i = 0; i < exposedKeys.size(); i++) {
                                    if (exposedKeys.get(i).equals(ad.ads.get(position).id + ad.ads.get(position).picture)) {
                                        isCanExposure2 = false;
                                    }
                                }
                                if (isCanExposure2) {
                                    exposedKeys.add(ad.ads.get(position).id + ad.ads.get(position).picture);
                                    BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
                                    banner.id = ad.ads.get(position).id;
                                    banner.target = ad.ads.get(position).link;
                                    banner.url = ad.ads.get(position).picture;
                                    banner.is_exposure = ad.ads.get(position).is_exposure;
                                    banner.click_callback = ad.ads.get(position).click_callback;
                                    banner.exposure = ad.ads.get(position).exposure;
                                    banner.countType = ad.ads.get(position).countType;
                                    banner.http_method = ad.http_method;
                                    banner.adType = ad.adType;
                                    BannerAdManager.getInstance().reportExposure(context, banner);
                                    trackAd(banner, "展示");
                                }
                            }
                        }

                        @Override
                        public void onLoadingProgress(String imageUri, View view, int current, int total) {

                        }
                    });
            // The tag is set as soon as the load starts, not when it completes, so a rebind during
            // loading takes the first branch instead of starting a second load.
            if (isSingleAd) {
                holder.coverPic.setTag(ad.ads.get(position).picture);
            } else {
                if (position == 0) {
                    holder.firstPic.setTag(ad.ads.get(position).picture);
                } else if (position == 1) {
                    holder.secondPic.setTag(ad.ads.get(position).picture);
                } else if (position == 2) {
                    holder.thirdPic.setTag(ad.ads.get(position).picture);
                }
            }
        }
    }

    /**
     * A position past the end of ads returns without any action, which is how taps on empty slots
     * of a short ad group are ignored.
     */
    private void onAdClick(int position, UgcADsResult.BannerImg ad) {
        if (position >= ad.ads.size()) {
            return;
        }
        // Unlike the exposure banner, this one also carries deepLink, jumpType and targetNative,
        // which the routing below needs.
        BannerADsResult.BannerImg banner = new BannerADsResult.BannerImg();
        banner.id = ad.ads.get(position).id;
        banner.deepLink = ad.deepLink;
        banner.target = ad.ads.get(position).link;
        banner.url = ad.ads.get(position).picture;
        banner.is_exposure = ad.ads.get(position).is_exposure;
        banner.click_callback = ad.ads.get(position).click_callback;
        banner.exposure = ad.ads.get(position).exposure;
        banner.countType = ad.ads.get(position).countType;
        banner.http_method = ad.http_method;
        banner.jumpType = ad.jumpType;
        banner.targetNative = ad.ads.get(position).linkNative;
        banner.adType = ad.adType;

        // A deep link takes priority. If some installed activity can resolve it, the click is
        // reported and the link is opened; if not, the banner opens in WebViewDetailAct and no
        // click is reported on this path.
        if (!TextUtils.isEmpty(ad.deepLink)) {
            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.deepLink));
            if (IntentSupportChecker.canResolveIntent(context, deepLinkIntent)) {// 端内支持当前跳转
                // 统计点击
                BannerAdManager.getInstance().reportClick(context, banner);
                context.startActivity(deepLinkIntent);
            } else {// 端内不支持当前跳转
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", banner);
                ActivityLauncher.startActivity(context, WebViewDetailAct.class, paramsBean);
            }
        } else {
            // 统计点击
            if (banner.countType == 2) {
                BannerAdManager.getInstance().reportClick(context, banner);
            }
            if (banner.jumpType == 2) {// native跳转
                NativeInfoDispatcher.getInstance().notifyListener(banner.targetNative);
            } else {// H5跳转
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", banner);
                ActivityLauncher.startActivity(context, WebViewDetailAct.class, paramsBean);
            }
        }

        // The analytics click event is logged on every route once the position is in range,
        // separately from the BannerAdManager click report.
        trackAd(banner, "点击");

    }

    /**
     * The three picture binders build on each other: three binds two plus picUrl[2], two binds the
     * first slot plus picUrl[1], and each slot reloads only when its tag differs from its URL.
     */
    private void bindThreePics(GrowListResult.ReData.Recomment item, GrowViewHolder holder) {
        bindTwoPics(item, holder);
        Object thirdTagValue = holder.thirdPic.getTag();
        if (thirdTagValue == null || !TextUtils.equals((CharSequence) thirdTagValue, item.picUrl[2])) {
            ImageLoaderHelper.displayImage(holder.thirdPic, item.picUrl[2], ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_small_ugc));
            holder.thirdPic.setTag(item.picUrl[2]);
        }
    }

    private void bindTwoPics(GrowListResult.ReData.Recomment item, GrowViewHolder holder) {
        bindSinglePic(item.picUrl[0], holder);
        Object secondTagValue = holder.secondPic.getTag();
        if (secondTagValue == null || !TextUtils.equals((CharSequence) secondTagValue, item.picUrl[1])) {
            ImageLoaderHelper.displayImage(holder.secondPic, item.picUrl[1], ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_small_ugc));
            holder.secondPic.setTag(item.picUrl[1]);
        }
    }

    /**
     * Takes a bare URL so the one-picture case and bindTwoPics can share it with picUrl[0].
     */
    private void bindSinglePic(String picUrl, GrowViewHolder holder) {
        Object tagValue = holder.firstPic.getTag();
        if (tagValue == null || !TextUtils.equals((CharSequence) tagValue, picUrl)) {
            ImageLoaderHelper.displayImage(holder.firstPic, picUrl, ImageOptions.getInstance().getOptionsWithImage(R.drawable.default_small_ugc));
            holder.firstPic.setTag(picUrl);
        }
    }


    /**
     * Looks up every view that any row layout might have. Ids missing from the inflated layout
     * leave their field null, so each binding branch uses only the fields its own layout provides.
     */
    public static class GrowViewHolder {
        public View rootView;
        public TextView titleView, sourceView, numView, tipView, typeView;
        public ImageView coverPic, firstPic, secondPic, thirdPic, closeAdView;
        public ImageView multCloseAdView;
        public RelativeLayout multAdLayout;

        public GrowViewHolder(View convertView) {
            rootView = convertView;
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            coverPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            firstPic = (ImageView) convertView.findViewById(R.id.iv_pic1);
            secondPic = (ImageView) convertView.findViewById(R.id.iv_pic2);
            thirdPic = (ImageView) convertView.findViewById(R.id.iv_pic3);
            sourceView = (TextView) convertView.findViewById(R.id.tv_from);
            numView = (TextView) convertView.findViewById(R.id.tv_num);
            tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            typeView = (TextView) convertView.findViewById(R.id.tv_recommend_type);
            closeAdView = (ImageView) convertView.findViewById(R.id.iv_close_ad);
            multAdLayout =  (RelativeLayout) convertView.findViewById(R.id.rl_mult_ad_layout);
            multCloseAdView = (ImageView) convertView.findViewById(R.id.iv_mult_close_ad);
        }
    }

    /**
     * Maps picType 1 through 7 onto view types 0 through 6 in the order of the ITEM_ constants;
     * any other picType yields -1, which matches no case in getView.
     */
    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).picType;
        if (type == 1)
            return ITEM_SMALL_PIC;
        if (type == 2)
            return ITEM_MULT_PICS;
        if (type == 3)
            return ITEM_BIG_PIC;
        if (type == 4)
            return ITEM_NO_PIC;
        if (type == 5)
            return ITEM_LIVE_PIC;
        if (type == 6)
            return ITEM_SMALL_AD;
        if (type == 7)
            return ITEM_MULT_PICS_AD;
        return -1;
    }

    /**
     * Must equal the number of distinct view types, seven here, because ListView keeps one recycle
     * pool per type and expects each type to fall between 0 and this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * Consecutive from 0, as getViewTypeCount requires; each value selects both a layout and a
     * binding branch in getView.
     */
    private static final int ITEM_SMALL_PIC = 0;
    private static final int ITEM_MULT_PICS = 1;
    private static final int ITEM_BIG_PIC = 2;
    private static final int ITEM_NO_PIC = 3;
    private static final int ITEM_LIVE_PIC = 4;
    private static final int ITEM_SMALL_AD = 5;
    private static final int ITEM_MULT_PICS_AD = 6;

    /**
     * Treats empty, unparsable, zero and negative text as zero. "" gives true, "abc" fails parsing
     * and keeps count 0 for true, "-3" gives true, and "15" gives false.
     */
    private boolean isZeroCount(String countStr) {
        boolean isZero = true;
        if (!TextUtils.isEmpty(countStr)) {
            int count = 0;
            try {
                count = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (count > 0) {
                isZero = false;
            } else {
                isZero = true;
            }
        }
        return isZero;
    }

    /**
     * Logs an advert event for the feed with the caller's detail label, the ad or activity label
     * taken from adType, and membership read at call time; a null user counts as a non-member.
     */
    public void trackAd(BannerADsResult.BannerImg ad, String event_name_detail) {
        boolean isVip = App.getUserInfo() != null && App.getUserInfo().is_member == 1;
        String ad_type = ad.adType == 1 ? "广告" : "活动";
        SCHelperUtil.getInstance().track_advert(context, ad.id,
                "", "信息流", ad_type, "图文", event_name_detail,
                isVip, "发现");
    }

}
