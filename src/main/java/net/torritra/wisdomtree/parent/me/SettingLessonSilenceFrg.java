/*
 * Lets the user edit one lesson-time silence window for a watch: start and end times on four
 * wheels and the weekdays on seven check boxes, all written back into the silenceData object
 * passed in through the fragment arguments. initView reads the arguments and seeds the widgets,
 * and onCheckedChanged keeps silenceData.week in step with the boxes. Pressing the complete button
 * runs checkAndSave, which validates and formats the times and then sends either a save or an
 * update as a socket request. A successful save is followed by a socket query to learn the new
 * window's id, and both paths end in an HTTP add-or-update call that closes the activity when the
 * server answers "000". Failures show a toast and are posted to an error-log endpoint through
 * reportError.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.hyphenate.util.DensityUtil;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.AddOrUpdateRequest;
import net.torritra.wisdomtree.parent.common.bean.ErrorLogReportRequest;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.LessonSilenceListResult;
import net.torritra.wisdomtree.parent.common.bean.SynDataResult;
import net.torritra.wisdomtree.parent.common.mvp.model.SocketRequestBase;
import net.torritra.wisdomtree.parent.common.mvp.util.DateUtils;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.QuerySilenceParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.SaveSilenceParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.UpdateSilenceParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QuerySilenceResult;
import net.torritra.wisdomtree.parent.common.widget.AlarmWheelView;
import net.torritra.wisdomtree.parent.common.widget.NumericWheelAdapter;

/**
 * The seven weekday boxes report to this class through onCheckedChanged; the complete button
 * reaches onClick through setOnClickListener(this), so BaseFrg must supply View.OnClickListener.
 */
public class SettingLessonSilenceFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener{
    private static final String TAG = SettingLessonSilenceFrg.class.getSimpleName();

    /**
     * The window being edited: begintime, endtime and week are changed in place by the widgets and
     * checkAndSave, and a null silenceid marks it as new.
     */
    private QuerySilenceResult.Data silenceData;
    private Button completeButton;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    private AlarmWheelView startHourWheel;
    private AlarmWheelView startMinuteWheel;
    private AlarmWheelView endHourWheel;
    private AlarmWheelView endMinuteWheel;

    private SocketRequestBase socketManager;
    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;

    private LessonSilenceListResult silenceListResult;
    /**
     * Entries known before this edit, taken from the arguments; the socket query result is
     * compared with it by id to find a newly saved window.
     */
    private ArrayList<LessonSilenceListResult.Data> silenceList;

    /**
     * These four come from the arguments and are only copied into the HTTP add-or-update and
     * error-report requests.
     */
    private String cid = "";
    private int userId;
    private int childId;
    private int timeId;

    @Override
    public int contentView() {
        return R.layout.frg_setting_lesson_silence;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.setting_lesson_silence), true);
        showTopBarBottomLine(false);

        // Each missing argument ends setup here, before any view is looked up or any listener is
        // attached.
        Bundle bundle = getArguments();
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(bundle);
        if (paramsBean == null) {
            return;
        }
        silenceData = (QuerySilenceResult.Data) paramsBean.getObjectParam("silenceResult",
                QuerySilenceResult.Data.class);
        silenceListResult = (LessonSilenceListResult) paramsBean.getObjectParam("silenceListResult", LessonSilenceListResult.class);
        if (silenceListResult == null || silenceListResult.data == null) {
            return;
        }
        silenceList = silenceListResult.data;
        watchManageInfo = (GetWatchManageInfoResult.GetWatchManageInfoResultData) paramsBean.getObjectParam("WatchManageInfo",
                GetWatchManageInfoResult.GetWatchManageInfoResultData.class);
        if (watchManageInfo == null) {
            return;
        }

        cid = paramsBean.getStrParam("cid");
        userId = paramsBean.getIntParam("userId");
        childId = paramsBean.getIntParam("childId");
        // Defaults to -1 when the argument is absent; addOrUpdateSilence sends 0 for any negative
        // value.
        timeId = paramsBean.getIntParam("timeId", -1);
        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        mondayBox = (CheckBox) findViewById(R.id.checkbox_monday);
        tuesdayBox = (CheckBox) findViewById(R.id.checkbox_tuesday);
        wednesdayBox = (CheckBox) findViewById(R.id.checkbox_wednesday);
        thursdayBox = (CheckBox) findViewById(R.id.checkbox_thursday);
        fridayBox = (CheckBox) findViewById(R.id.checkbox_firday);
        saturdayBox = (CheckBox) findViewById(R.id.checkbox_saturday);
        sundayBox = (CheckBox) findViewById(R.id.checkbox_sunday);

        // Pixel sizes for the wheel text; the 18dp size is passed first and the 24dp size second
        // to setTextSizeAndItemCount, with 3 items shown.
        int textSize = DensityUtil.dip2px(mContext, 24);
        int textSize2 = DensityUtil.dip2px(mContext, 18);
        // begintime is split on ":" and both parts parsed as integers; the adapters start at 0, so
        // "07:30" puts the hour wheel on item 7 and the minute wheel on item 30.
        String startTime = silenceData.begintime;
        String[] times = startTime.split(":");
        startHourWheel = (AlarmWheelView) findViewById(R.id.wheelView_changeHour);
        startMinuteWheel = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute);
        // Hours run 0 to 23 and wrap, since the wheel is cyclic.
        startHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        startHourWheel.setCyclic(true);
        startHourWheel.setCurrentItem(Integer.parseInt(times[0]));
        startHourWheel.setTextSizeAndItemCount(textSize2, textSize, 3);
        startHourWheel.setTextColor(getResources().getColor(R.color.color_333),
                getResources().getColor(R.color.color_cccccc));
        startHourWheel.setSpacingmult(0.5f);

        startMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        startMinuteWheel.setCyclic(true);
        startMinuteWheel.setCurrentItem(Integer.parseInt(times[1]));
        startMinuteWheel.setTextSizeAndItemCount(textSize2, textSize, 3);
        startMinuteWheel.setTextColor(getResources().getColor(R.color.color_333),
                getResources().getColor(R.color.color_cccccc));
        startMinuteWheel.setSpacingmult(0.5f);

        // Same "HH:mm" parsing as the start time, seeding the end wheels.
        String endTime = silenceData.endtime;
        String[] end_time = endTime.split(":");
        endHourWheel = (AlarmWheelView) findViewById(R.id.end_wheelView_changeHour);
        endMinuteWheel = (AlarmWheelView) findViewById(R.id.end_wheelView_changeMinute);
        endHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        endHourWheel.setCyclic(true);
        endHourWheel.setCurrentItem(Integer.parseInt(end_time[0]));
        endHourWheel.setTextSizeAndItemCount(textSize2, textSize, 3);
        endHourWheel.setTextColor(getResources().getColor(R.color.color_333),
                getResources().getColor(R.color.color_cccccc));
        endHourWheel.setSpacingmult(0.5f);

        endMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setCurrentItem(Integer.parseInt(end_time[1]));
        endMinuteWheel.setTextSizeAndItemCount(textSize2, textSize, 3);
        endMinuteWheel.setTextColor(getResources().getColor(R.color.color_333),
                getResources().getColor(R.color.color_cccccc));
        endMinuteWheel.setSpacingmult(0.5f);

        // week is a bit mask: bit 0 is Sunday, bit 1 Monday, ... bit 6 Saturday
        char[] weekDay = new char[7];
        // toBinaryString drops leading zeros, so the string is read from its last character to
        // fill weekDay from bit 0 upward. With week 62 the string is "111110": Sunday gets '0',
        // Monday to Friday get '1', and the unfilled Saturday slot stays '\0', so its box stays
        // unchecked.
        String day = Integer.toBinaryString(silenceData.week);
        for (int i = 0; i < day.length(); i++) {
            weekDay[i] = day.charAt(day.length() - 1 - i);
        }
        // Checked days get white text; unchecked boxes keep the colour from the layout until they
        // are toggled.
        if (weekDay[0] == '1') {
            sundayBox.setChecked(true);
            sundayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[1] == '1') {
            mondayBox.setChecked(true);
            mondayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[2] == '1') {
            tuesdayBox.setChecked(true);
            tuesdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[3] == '1') {
            wednesdayBox.setChecked(true);
            wednesdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[4] == '1') {
            thursdayBox.setChecked(true);
            thursdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[5] == '1') {
            fridayBox.setChecked(true);
            fridayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        if (weekDay[6] == '1') {
            saturdayBox.setChecked(true);
            saturdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
        }
        // Attached only after the boxes reflect week; attaching them earlier would add each seeded
        // day's value a second time through onCheckedChanged.
        mondayBox.setOnCheckedChangeListener(this);
        tuesdayBox.setOnCheckedChangeListener(this);
        wednesdayBox.setOnCheckedChangeListener(this);
        thursdayBox.setOnCheckedChangeListener(this);
        fridayBox.setOnCheckedChangeListener(this);
        saturdayBox.setOnCheckedChangeListener(this);
        sundayBox.setOnCheckedChangeListener(this);
        // Must run before any save, update or query, since all three send through socketManager.
        initSocketManager();
    }

    private void initSocketManager() {
        socketManager = new SocketRequestBase();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_monday:
                if (!isChecked) {
                    silenceData.week -= 2;
                    mondayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 2;
                    mondayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_tuesday:
                if (!isChecked) {
                    silenceData.week -= 4;
                    tuesdayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 4;
                    tuesdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_wednesday:
                if (!isChecked) {
                    silenceData.week -= 8;
                    wednesdayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 8;
                    wednesdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_thursday:
                if (!isChecked) {
                    silenceData.week -= 16;
                    thursdayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 16;
                    thursdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_firday:
                if (!isChecked) {
                    silenceData.week -= 32;
                    fridayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 32;
                    fridayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_saturday:
                if (!isChecked) {
                    silenceData.week -= 64;
                    saturdayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 64;
                    saturdayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            case R.id.checkbox_sunday:
                if (!isChecked) {
                    silenceData.week -= 1;
                    sundayBox.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    silenceData.week += 1;
                    sundayBox.setTextColor(getResources().getColor(net.torritra.widget.R.color.white));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then only the complete button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_complete:
                // The socket requests read the user key, login user id and terminal id from
                // watchManageInfo.
                if (watchManageInfo != null) {
                    checkAndSave();
                }
                break;
            default:
                break;
        }
    }

    private void checkAndSave() {
        int startHour = startHourWheel.getCurrentItem();
        int startMin = startMinuteWheel.getCurrentItem();
        int endHour = endHourWheel.getCurrentItem();
        int endMin = endMinuteWheel.getCurrentItem();
        // The end must fall strictly after the start on the same day: 8:00 to 8:00 or 9:00 to 8:30
        // both show this toast and send nothing.
        if (startHour > endHour) {
            ToastUtil2.show(mContext, R.string.endtime_later_than_starttime);
        } else if (startHour == endHour && startMin >= endMin) {
            ToastUtil2.show(mContext, R.string.endtime_later_than_starttime);
        } else {
            // Wheel positions are written back as zero-padded "HH:mm", so hour 7 and minute 5
            // become "07:05".
            if (startHour < 10) {
                silenceData.begintime = "0" + startHour;
            } else {
                silenceData.begintime = startHour + "";
            }
            if (startMin < 10) {
                silenceData.begintime = silenceData.begintime + ":0" + startMin;
            } else {
                silenceData.begintime = silenceData.begintime + ":" + startMin;
            }
            if (endHour < 10) {
                silenceData.endtime = "0" + endHour;
            } else {
                silenceData.endtime = endHour + "";
            }
            if (endMin < 10) {
                silenceData.endtime = silenceData.endtime + ":0" + endMin;
            } else {
                silenceData.endtime = silenceData.endtime + ":" + endMin;
            }
            // A window with no day ticked is sent with the flag from DateUtils.getWeekFlag() in
            // place of 0.
            if (silenceData.week == 0) {
                silenceData.week = DateUtils.getWeekFlag();
            }
            // A null id means the window has never been stored, so it is added; otherwise the
            // stored one is updated.
            if (silenceData.silenceid == null) {
                saveNewSilence();
            } else {
                updateSilence();
            }
        }
    }

    /**
     * Sends the edited window as a new entry. The loading frame stays up through the follow-up
     * query and HTTP call, and each failure branch hides it after a 300 ms delay.
     */
    private void saveNewSilence() {
        showLoadingFrame(LOADING_FRAME_POST);
        SaveSilenceParams request = new SaveSilenceParams(watchManageInfo.userKey,
                watchManageInfo.loginUserId, watchManageInfo.terminalId, silenceData.begintime,
                silenceData.endtime, silenceData.isopen, silenceData.week);
        // Taken before sending so error reports carry the request text; final so the anonymous
        // listener can read it.
        final String queryText = request.toString();
        socketManager.send(new SocketRequest(request, new NetworkListener() {
            @Override
            public void onSuccess(Object result) {
                handleSaveResult((BasicResult) result);
            }

            @Override
            public void onError(VolleyError error) {
                hideLoadingDelayed();
                ToastUtil2.show(mContext,
                        mContext.getString(com.android.volley.R.string.unknown_error));
                // Transport errors are reported with code 0, which the server branch never uses
                // because 0 means success there.
                reportError("保存静默参数 ", queryText, 0);
            }

            public void handleSaveResult(BasicResult result) {
                // On success the new window's id is found by querying the whole list, and
                // querySilence then continues the chain.
                if (result.code == 0) {
                    querySilence();
                } else {
                    hideLoadingDelayed();
                    ToastUtil2.show(mContext,
                            mContext.getString(R.string.add_failed) + result.code);
                    reportError("保存静默参数 ", queryText, result.code);
                }
            }
        }));
    }

    /**
     * Like saveNewSilence but carries the existing silenceid. On success it goes straight to
     * addOrUpdateSilence with that id, with no query.
     */
    private void updateSilence() {
        showLoadingFrame(LOADING_FRAME_POST);
        UpdateSilenceParams request = new UpdateSilenceParams(watchManageInfo.userKey,
                watchManageInfo.loginUserId, watchManageInfo.terminalId, silenceData.begintime,
                silenceData.endtime, silenceData.isopen, silenceData.week, silenceData.silenceid);
        final String queryText = request.toString();
        socketManager.send(new SocketRequest(request, new NetworkListener() {
            @Override
            public void onSuccess(Object result) {
                handleUpdateResult((BasicResult) result);
            }

            @Override
            public void onError(VolleyError error) {
                hideLoadingDelayed();
                ToastUtil2.show(mContext,
                        mContext.getString(com.android.volley.R.string.unknown_error));
                reportError("修改静默参数 ", queryText, 0);
            }

            public void handleUpdateResult(BasicResult result) {
                if (result.code == 0) {
                    addOrUpdateSilence(silenceData.silenceid);
                } else {
                    hideLoadingDelayed();
                    ToastUtil2.show(mContext,
                            mContext.getString(R.string.add_failed) + result.code);
                    reportError("修改静默参数 ", queryText, result.code);
                }
            }
        }));
    }

    private void querySilence() {
        // Built by hand from the user key and terminal id, because the query request object is not
        // kept for the error report.
        final String queryText = "userkey: " + watchManageInfo.userKey + "; terminalId: " + watchManageInfo.terminalId;
        socketManager.send(new SocketRequest(new QuerySilenceParams(
                watchManageInfo.userKey, watchManageInfo.terminalId), new NetworkListener() {
            @Override
            public void onSuccess(Object result) {
                handleQueryResult((QuerySilenceResult) result);
            }

            @Override
            public void onError(VolleyError error) {
                hideLoadingDelayed();
                ToastUtil2.show(mContext,
                        mContext.getString(com.android.volley.R.string.unknown_error));
                reportError("查询静默设置", queryText, 0);
            }

            public void handleQueryResult(QuerySilenceResult result) {
                if (result.code == 0) {
                    // result.result must hold at least one element here, since its last index is
                    // read; the last entry is taken as the likely new window.
                    String silenceId = result.result.get(result.result.size() - 1).silenceid;
                    // If the last id was already known, the new window lies elsewhere in the list,
                    // so the full comparison below is needed; otherwise the last id is used
                    // directly.
                    if (containsSilenceId(silenceId)) {
                        // The full comparison is attempted only when the server list is exactly
                        // one longer than silenceList, for example 4 known entries and 5 returned.
                        if (result.result.size() != silenceList.size() + 1) {
                            hideLoadingDelayed();
                            ToastUtil2.show(mContext,
                                    mContext.getString(R.string.add_failed));
                            reportError("查询静默设置 两个列表元素相差大于1", queryText, result.code);
                        } else {
                            String newSilenceId = findNewSilenceId((ArrayList<QuerySilenceResult.Data>) result.result);
                            // findNewSilenceId returns "" when every returned id is already known,
                            // which leads to the failure branch.
                            if (!TextUtils.isEmpty(newSilenceId)) {
                                addOrUpdateSilence(newSilenceId);
                            } else {
                                hideLoadingDelayed();
                                ToastUtil2.show(mContext,
                                        mContext.getString(R.string.add_failed));
                                reportError("查询静默设置 比较两个列表差异失败", queryText, result.code);
                            }
                        }
                    } else {
                        addOrUpdateSilence(silenceId);
                    }
                } else {
                    hideLoadingDelayed();
                    ToastUtil2.show(mContext,
                            mContext.getString(R.string.add_failed) + result.code);
                    reportError("查询静默设置", queryText, result.code);
                }
            }
        }));
    }

    /**
     * Linear scan by id; TextUtils.equals also counts two nulls as equal. The list's field is
     * silenceId, while the query result's is silenceid.
     */
    private boolean containsSilenceId(String silenceId) {
        boolean found = false;
        for (int i = 0; i < silenceList.size(); i++) {
            if (TextUtils.equals(silenceId, silenceList.get(i).silenceId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Visits every returned entry and overwrites resultId for each unknown id, so the last unknown
     * one wins; with returned [a, b, x, c] and known [a, b, c] it yields x, and with none unknown
     * it yields "".
     */
    private String findNewSilenceId(ArrayList<QuerySilenceResult.Data> silenceQueryResultList) {
        String resultId = "";
        for (int i = 0; i < silenceQueryResultList.size(); i++) {
            String silenceId = silenceQueryResultList.get(i).silenceid;
            boolean found = false;
            for (int j = 0; j < silenceList.size(); j++) {
                if (TextUtils.equals(silenceId, silenceList.get(j).silenceId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                resultId = silenceId;
            }
        }
        return resultId;
    }

    /**
     * Mirrors the stored window to the HTTP service: week goes as its decimal string (Monday to
     * Friday gives "62") and the times as the "HH:mm" strings built by checkAndSave.
     */
    private void addOrUpdateSilence(String silenceId) {
        AddOrUpdateRequest request = new AddOrUpdateRequest();
        request.cid = cid;
        request.childId = childId;
        request.userId = userId;
        request.repeatDay = silenceData.week + "";
        request.startTime = silenceData.begintime;
        request.endTime = silenceData.endtime;
        if (timeId < 0) {
            request.timeId = 0;
        } else {
            request.timeId = timeId;
        }
        request.silenceId = silenceId;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ADD_OR_UPDATE_LESSON_SILENCE, request, SynDataResult.class,
                new ResponseCallback<SynDataResult>() {
                    @Override
                    public void requestSucceed(SynDataResult dataResult) throws Exception {
                        hideLoadingDelayed();
                        Logger.log(TAG, "addOrUpdate requestSucceed " + dataResult.toString());
                        // Only code "000" finishes the host activity; any other code shows the
                        // server's message and keeps the screen open for another try.
                        if ("000".equals(dataResult.code)) {
                            getActivity().finish();
                        } else {
                            ToastUtil2.show(mContext,
                                    dataResult.msg);
                        }
                    }

                    @Override
                    public void requestFailed(int errorType, Object error) {
                        // An HTTP failure hides the loading frame and is only logged, with no
                        // toast.
                        hideLoadingDelayed();
                        Logger.log(TAG, "addOrUpdate requestFailed : " + errorType);
                    }
                });
    }

    /**
     * Callers pass a label for the failed step as url, the request text as content, and the
     * numeric code, which goes into errorContent; busiType is fixed at 1. Success is ignored and
     * failure only logged, so reporting never changes the screen.
     */
    public void reportError(String url, String content, int errorCode) {
        ErrorLogReportRequest request = new ErrorLogReportRequest();
        request.busiType = 1;
        request.userId = userId;
        request.errorContent = errorCode;
        request.interfaceUrl = url;
        request.parameters = content;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ERROR_LOG_REPORT, request, SynDataResult.class,
                new ResponseCallback<SynDataResult>() {
                    @Override
                    public void requestSucceed(SynDataResult result) throws Exception {}

                    @Override
                    public void requestFailed(int errorType, Object error) {
                        Logger.log(TAG, "resetSyncTorvetia requestFailed: " + errorType
                                + " error: " + error);
                    }
                });
    }

    /**
     * Dismisses the loading frame 300 ms later; new Handler() binds to the calling thread's
     * Looper, so the caller's thread must have one.
     */
    private void hideLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               dismissLoadingFrame();
            }
        }, 300);
    }
}
