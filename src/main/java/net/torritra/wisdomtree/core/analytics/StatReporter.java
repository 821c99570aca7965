/*
 * Records analytics events and error reports: each payload bean is turned into JSON with Gson and
 * encrypted with AesUtils before it is passed on. Behaviour events go through
 * reportEventWithExtend, which applies the server-supplied log configuration (global switch, user
 * sampling, excluded schools) and stores the result locally through ErrorLogManager. Real-time, ad
 * exposure and ad click reports skip those checks and upload at once through LogUploader.
 * reportError sends through LogUploader's error-log call instead. Most methods read the current
 * user from App, and any payload whose encrypted form is an empty string is dropped.
 */
package net.torritra.wisdomtree.core.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.torritra.utils.AesUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.ContentBean;
import net.torritra.wisdomtree.core.bean.ContentRealAdBaoguangBean;
import net.torritra.wisdomtree.core.bean.ContentRealAdBean;
import net.torritra.wisdomtree.core.bean.ContentRealTimeBean;
import net.torritra.wisdomtree.core.bean.ErrorContentBean;
import net.torritra.wisdomtree.core.log.ErrorLogManager;
import net.torritra.wisdomtree.core.log.LogConfigManager;
import net.torritra.wisdomtree.core.log.LogUploader;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.LogConfigInfo;

public class StatReporter {
	/**
	 * Created eagerly when the class loads; the private constructor makes getInstance the only way
	 * to reach it.
	 */
	private static StatReporter instance = new StatReporter();
	/**
	 * Keyed by ElementId, but not every constant has an entry: ids such as CircleActivity_AD or
	 * StudySection give null from get, which reportElement tests for.
	 */
	private static Map<ElementId,String>  elementNames = new HashMap<ElementId,String>();
	static{
		elementNames.put(ElementId.MAIN_TAB_1, "");
		elementNames.put(ElementId.MAIN_TAB_2, "");
		elementNames.put(ElementId.MAIN_TAB_3, "");
		elementNames.put(ElementId.MAIN_TAB_4, "");
		elementNames.put(ElementId.MAIN_TAB_5, "");
		elementNames.put(ElementId.SchoolIntro, "");
		elementNames.put(ElementId.SchoolFunction_News, "");
		elementNames.put(ElementId.SchoolFunction_TeacherStyle, "");
		elementNames.put(ElementId.SchoolFunction_Opus, "");
		elementNames.put(ElementId.SchoolFunction_Album, "");
		elementNames.put(ElementId.SchoolFunction_ClassNotify, "");
		elementNames.put(ElementId.SchoolFunction_TeacherComment, "");
		elementNames.put(ElementId.SchoolFunction_WeekPlan, "");
		elementNames.put(ElementId.SchoolFunction_WeekMenu, "");
		elementNames.put(ElementId.SchoolFunction_MasterMail, "");
		elementNames.put(ElementId.Contacts, "");
		elementNames.put(ElementId.ClassGroup, "");
		elementNames.put(ElementId.MyMessage, "");
		elementNames.put(ElementId.PublishCircle, "");
		elementNames.put(ElementId.MyGrowth_From_Head, "");
		elementNames.put(ElementId.MyGrowth_From_Content, "");
		elementNames.put(ElementId.MyGrowth_Visit, "");
		elementNames.put(ElementId.CircleADs, "");
		elementNames.put(ElementId.ClassStar, "");
		elementNames.put(ElementId.CirclePosts_ParentHead, "");
		elementNames.put(ElementId.CirclePosts_TeHead, "");
		elementNames.put(ElementId.CircleActivity_POST, "");
		elementNames.put(ElementId.StudySection_AD, "");
		elementNames.put(ElementId.StudySection_Tab_1, "");
		elementNames.put(ElementId.StudySection_Tab_2, "");
		elementNames.put(ElementId.StudySection_Tab_3, "");
		elementNames.put(ElementId.StudySection_Tab_4, "");
		elementNames.put(ElementId.StudySection_Tab_5, "");
		elementNames.put(ElementId.StudySection_Tab_6, "");
		elementNames.put(ElementId.StudySection_Tab_7, "");
		elementNames.put(ElementId.StudySection_ChildRearing, "");
		elementNames.put(ElementId.StudySection_ChildRearing_1_1, "");
		elementNames.put(ElementId.StudySection_ChildRearing_2, "");
		elementNames.put(ElementId.StudySection_ChildRearing_2_1, "");
		elementNames.put(ElementId.StudySection_ChildRearing_3, "");
		elementNames.put(ElementId.StudySection_ChildRearing_3_1, "");
		elementNames.put(ElementId.Settings, "");
		elementNames.put(ElementId.BB_Flower, "");
		elementNames.put(ElementId.BBBeanGet, "");
		elementNames.put(ElementId.VIP, "");
		elementNames.put(ElementId.Rank, "");
		elementNames.put(ElementId.Activity, "");
		elementNames.put(ElementId.Invite_fam, "");
		elementNames.put(ElementId.Persion_set, "");
		elementNames.put(ElementId.Leave, "");
		elementNames.put(ElementId.Settings_Remind, "");
		elementNames.put(ElementId.Settings_Comment_us,"");
	}
	/**
	 * The ordinal is stored, not the name. reportEventWithExtend passes LogType.bhv.ordinal(),
	 * which is 1, so inserting or reordering constants before bhv changes the recorded value.
	 */
	public enum LogType{
		//环境上报
		env,
		//行为上报
		bhv,
		//错误上报
		err,
		//开发者
		dev,
		ver,
		//点击事件
		click,
	}

	public enum ElementId {
		//幼儿园主Tab
		MAIN_TAB_1, MAIN_TAB_2, MAIN_TAB_3, MAIN_TAB_4, MAIN_TAB_5,
		SchoolIntro,
		SchoolFunction_News, SchoolFunction_TeacherStyle, SchoolFunction_Opus, SchoolFunction_Album, SchoolFunction_ClassNotify, SchoolFunction_TeacherComment, SchoolFunction_WeekPlan, SchoolFunction_WeekMenu, SchoolFunction_MasterMail,
		Contacts, ClassGroup,MyMessage,
		//圈子主页
		PublishCircle, MyGrowth_From_Head, MyGrowth_From_Content, MyGrowth_Visit, CircleADs, ClassStar, CirclePosts_ParentHead, CirclePosts_TeHead, CircleActivity_POST, CircleActivity_AD, CirclePostsCtrl,
		//学习专区
		StudySection, StudySection_AD, StudySection_Tab_1, StudySection_Tab_2, StudySection_Tab_3, StudySection_Tab_4, StudySection_Tab_5, StudySection_Tab_6, StudySection_Tab_7, StudySection_ChildRearing, StudySection_ChildRearing_1, StudySection_ChildRearing_1_1, StudySection_ChildRearing_2, StudySection_ChildRearing_2_1, StudySection_ChildRearing_3, StudySection_ChildRearing_3_1,
		//设置
		Settings,
		//B币B花
		BB_Flower, BBBeanGet, VIP,VIP_Back,VIP_Open,
		//识渊榜
		Rank,Rank_1, Rank_2,Rank_3,Rank_4,
		//校园活动
		Activity,
		//邀请亲友
		Invite_fam,
		//个人设置
		Persion_set,
		//请假
		Leave,
		//帮助
		Help,
		//消息提醒
		Settings_Remind,
		//评论我们
		Settings_Comment_us,
	}

	public static StatReporter getInstance(){
		return instance;
	}

	private StatReporter(){

	}

	public void reportElement(ElementId elementId, int type){
		String elementName = elementNames.get(elementId);
		if(elementName!=null && elementName.length()<1){
		}
	}

	public void checkLength(String str, int maxLength){
		if(TextUtils.isEmpty(str)){
		}
	}

	public void checkEmpty(String str){
		if(TextUtils.isEmpty(str)){
		}
	}

	// 事件的埋点
	public void reportEvent(String element, String event){
		reportEventWithExtend(element, event, null);
	}

	// 事件的埋点
	public void reportEventWithExtend(String element, String event, Object extend){
		//log控制开关/白名单/黑名单...
		LogConfigInfo logConfigInfo = LogConfigManager.getInstance().getConfig(App.getInstance());
		// Stops when the configuration or its result is missing, or when collection is switched
		// off with collect_enable 0.
		if(logConfigInfo== null || logConfigInfo.result == null || logConfigInfo.result.global_conf.collect_enable == 0){
			return;
		}

		// Sampling and school exclusion apply only when user info exists; with no user the event
		// passes both checks and is stored with user_id 0.
		if(App.getUserInfo()!=null){
			// The bucket is user_id modulo 100, and the event is kept only when the bucket is at
			// most exclude.ratio. For example, user_id 1234 gives 34, so a ratio of 30 drops the
			// event and a ratio of 50 keeps it. A negative user_id gives a negative remainder in
			// Java, which always passes.
			int min = App.getUserInfo().user_id%100;
			if(logConfigInfo.result.global_conf.exclude.ratio< min){
				return;
			}
			ArrayList<String> schoolList = logConfigInfo.result.global_conf.exclude.school;
			// School ids in the list are strings, so the numeric school_id is made into a string
			// before the lookup; an empty list excludes no one.
			if(ListUtils.size(schoolList)>0 && schoolList.indexOf(""+App.getUserInfo().school_id) >= 0){
				return;
			}
		}


		// The prefix from getRolePrefix is prepended before the element goes into the bean.
		element = getRolePrefix() + element;

		int user_id = 0;
		if(App.getUserInfo()!=null){
			user_id = App.getUserInfo().user_id;
		}
		String gsonStr = "";
		ContentBean contentBean = new ContentBean();
		contentBean.element = element;
		contentBean.event = event;
		// Seconds since the epoch; the same value is passed as the stored row's time.
		contentBean.timestamp = System.currentTimeMillis()/1000;
		contentBean.version = ScreenUtils.getAppVersion(App.getInstance());
		contentBean.extend = extend;
		try {
			// If serialization or encryption throws, gsonStr stays empty and the check below drops
			// the event.
			gsonStr = AesUtils.encrypt("", new Gson().toJson(contentBean));
		} catch (Exception e) {

		}
		if(!TextUtils.isEmpty(gsonStr)){
			// Stored locally rather than uploaded here, with the event name and the bhv ordinal
			// kept alongside the encrypted payload.
			ErrorLogManager.getInstance().insertLog(user_id, event, gsonStr, LogType.bhv.ordinal(), contentBean.timestamp);
		}
	}

	public void reportError(String url, String result){
		// url must not be null, because contains is called on it directly. Requests whose URL
		// contains AppConfig.ERROR_URL are ignored, so a failing call to that endpoint raises no
		// report of its own.
		if(url.contains(AppConfig.ERROR_URL)){
			return;
		}
		String gsonStr = "";
		ErrorContentBean contentBean = new ErrorContentBean();
		contentBean.url = url;
		contentBean.msg = result;
		contentBean.timestamp = System.currentTimeMillis()/1000;
		contentBean.version = ScreenUtils.getAppVersion(App.getInstance());
		try {
			gsonStr = AesUtils.encrypt("", new Gson().toJson(contentBean));
		} catch (Exception e) {

		}
		if(!TextUtils.isEmpty(gsonStr)){
			// Uploaded at once through LogUploader, without the log-configuration checks used for
			// behaviour events.
			LogUploader.getInstance().uploadErrorLog(App.getInstance(), gsonStr);
		}
	}

	public void reportEventSimple(String element, String event){
		// The empty item id makes reportRealTime leave itemid unset in the bean.
		reportRealTime(element,event,"");
	}

	//实时上报
	public void reportRealTime(String element, String event, String itemid){
		String gsonStr = "";
		ContentRealTimeBean contentBean = new ContentRealTimeBean();
		contentBean.element = element;
		contentBean.version = ScreenUtils.getAppVersion(App.getInstance());
		if(!TextUtils.isEmpty(itemid)){
			contentBean.itemid = itemid;
		}
		// child_id is attached only when App.getCacheSize() returns 1 and user info exists;
		// otherwise the field keeps the bean's default.
		if (App.getCacheSize() == 1 && App.getUserInfo()!=null) {
			contentBean.child_id = App.getUserInfo().child_id + "";
		}

		try {
			gsonStr = AesUtils.encrypt("", new Gson().toJson(contentBean));
		} catch (Exception e) {

		}
		if(!TextUtils.isEmpty(gsonStr)){
			// event travels as its own argument; it is not set in the encrypted bean.
			LogUploader.getInstance().uploadRealTimeLog(App.getInstance(), event, gsonStr);
		}
	}

	//广告曝光上报
	public void reportAdExposure(Context context, String element, String event, int isok, int ad_id, long duration){
		String gsonStr = "";
		DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
		// Width and height are joined with no separator, so a 1080 by 1920 screen gives
		// "10801920".
		String dpi = displayMetrics.widthPixels+""+displayMetrics.heightPixels;
		ContentRealAdBean contentBean = new ContentRealAdBean();
		contentBean.timestamp = System.currentTimeMillis()/1000;
		contentBean.element = element;
		contentBean.version = ScreenUtils.getAppVersion(App.getInstance());
		contentBean.dpi = dpi;
		contentBean.network = ScreenUtils.getNetworkType(context);
		// -1 for ad_id or duration means not given, and the field then keeps the bean's default.
		if(ad_id != -1){
			contentBean.ad_id = ad_id;
		}
		contentBean.isok = isok;
		if(duration != -1){
			contentBean.duration = duration;
		}
		// user_id and child_id are filled only under the same App.getCacheSize() == 1 condition
		// used by reportRealTime.
		if (App.getCacheSize() == 1 && App.getUserInfo()!=null) {
			contentBean.user_id = App.getUserInfo().user_id;
			contentBean.child_id = App.getUserInfo().child_id;
		}

		try {
			gsonStr = AesUtils.encrypt("", new Gson().toJson(contentBean));
		} catch (Exception e) {

		}
		if(!TextUtils.isEmpty(gsonStr)){
			LogUploader.getInstance().uploadRealTimeLog(App.getInstance(), event, gsonStr);
		}
	}

	//广告点击上报
	public void reportAdClick(Context context, String element, String event, int isok, String adid, String msg, String keyword, String eventName, boolean isFirst, String ownercode){
		// Nothing is built or sent without an element.
		if(TextUtils.isEmpty(element)){
			return;
		}
		String gsonStr = "";
		ContentRealAdBaoguangBean contentBean = new ContentRealAdBaoguangBean();
		contentBean.element = element;
		contentBean.adid = adid;
		contentBean.timestamp = System.currentTimeMillis()/1000;
		// The bean's event comes from eventName, while event goes to uploadRealTimeLog as a
		// separate argument.
		contentBean.event = eventName;
		contentBean.isok = isok;
		contentBean.msg = msg;
		contentBean.keyword = keyword;
		// Version, network, device details and ownercode are attached only when isFirst is true.
		if(isFirst){
			contentBean.version = ScreenUtils.getAppVersion(App.getInstance());
			contentBean.network = ScreenUtils.getNetworkType(context);
			contentBean.imei = ScreenUtils.getImei(context);
			contentBean.brand = ScreenUtils.getBrand();
			contentBean.model = ScreenUtils.getModel();
			contentBean.os = "";
			contentBean.sys_ver = ScreenUtils.getSystemVersion();
			contentBean.ownercode = ownercode;
		}
		// uid is set only under the App.getCacheSize() == 1 condition.
		if (App.getCacheSize() == 1 && App.getUserInfo()!=null) {
			contentBean.uid = App.getUserInfo().user_id;
		}

		try {
			gsonStr = AesUtils.encrypt("", new Gson().toJson(contentBean));
		} catch (Exception e) {

		}
		if(!TextUtils.isEmpty(gsonStr)){
			LogUploader.getInstance().uploadRealTimeLog(App.getInstance(), event, gsonStr);
		}
	}

	public String getRolePrefix(){
		return App.getCacheSize() == 1? "" : App.getCacheSize() ==2?"":App.getCacheSize()==3?"":"";
	}
}
