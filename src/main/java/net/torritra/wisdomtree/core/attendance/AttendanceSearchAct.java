/*
 * Lets the user search the current school's children or teachers by name and pick one for card
 * binding. onCreate reads the bind type and an optional class list from the intent, sets the
 * matching hint and adapter, and wires the text watcher, the keyboard search action and the
 * clicks. Typing shows a hint row that echoes the trimmed query, plus a reset button. The keyboard
 * action or a tap on the hint runs search, which posts the request for the active mode and fills
 * the grid or shows a no-result text. Tapping a result marks it as the only selected one and opens
 * TieCardV2Frg with the bind parameters.
 */
package net.torritra.wisdomtree.core.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.AttendanceChildAdapter;
import net.torritra.wisdomtree.core.adapter.AttendanceTeacherAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.AttendanceSearchChildRequest;
import net.torritra.wisdomtree.net.bean.AttendanceSearchChildResult;
import net.torritra.wisdomtree.net.bean.AttendanceSearchTeacherRequest;
import net.torritra.wisdomtree.net.bean.AttendanceSearchTeacherResult;
import net.torritra.wisdomtree.net.bean.SearchAttendanceRequest;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 搜索页面
 *
 */
public class AttendanceSearchAct extends BaseFragAct implements AdapterView.OnItemClickListener {
    /**
     * Search screen used to pick a child or a teacher for card binding. bindType chooses the mode:
     * 1003 and 1005 search children, while 1004 and any other value get the teacher adapter and
     * the teacher request.
     */
    private LinearLayout noContentLayout, searchHintLayout, resetLayout;
    private TextView cancelText, searchText, noContentText;
    private GridView gridView;
    private EditText searchEdit;
    private int bindType;
    private AttendanceChildAdapter childAdapter;
    private AttendanceTeacherAdapter teacherAdapter;
    /**
     * Latest result lists. Only the list for the active mode is filled, and only by its success
     * callback.
     */
    private ArrayList<AttendanceSearchChildResult.AttendanceSearchChildItem> childItems;
    private ArrayList<AttendanceSearchTeacherResult.AttendanceSearchTeacherItem> teacherItems;
    /**
     * Class filter from the classIds extra. It may be null and is sent only when bindType is 1003.
     */
    private ArrayList<SearchAttendanceRequest.ClassId> classIds;

    @Override
    public int contentView() {
        return R.layout.act_attendance_search;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // All setup, including view lookups and listeners, happens only when the activity has an
        // intent.
        if (intent != null) {
            bindType = intent.getIntExtra("bindcard_type", 0);
            // Unchecked cast of the serialized extra, which is null when the extra is absent.
            classIds = (ArrayList<SearchAttendanceRequest.ClassId>) intent.getSerializableExtra("classIds");
            searchEdit = (EditText) findViewById(R.id.et_search);
            // The hint follows the same 1003/1005 split as the adapter and request choice.
            if (bindType == 1003 || bindType == 1005) {
                searchEdit.setHint(getString(R.string.search_child_tips));
            } else {
                searchEdit.setHint(getString(R.string.search_teacher_tips));
            }
            resetLayout = (LinearLayout) findViewById(R.id.ll_reset);
            cancelText = (TextView) findViewById(R.id.tv_cancel);
            searchText = (TextView) findViewById(R.id.tv_search);
            noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
            noContentText = (TextView) findViewById(R.id.tv_no_content);
            searchHintLayout = (LinearLayout) findViewById(R.id.ll_search_hint);
            gridView = (GridView) findViewById(R.id.gv);
            // Exactly one adapter is created, so code that reaches the other one will hit null.
            // For any bindType other than 1003 or 1005, the teacher adapter and the teacher request
            // are used.
            if (bindType == 1005 || bindType == 1003) {
                childAdapter = new AttendanceChildAdapter(mContext);
                gridView.setAdapter(childAdapter);
            } else {
                teacherAdapter = new AttendanceTeacherAdapter(mContext);
                gridView.setAdapter(teacherAdapter);
            }
            // Grid taps go to onItemClick, while cancel, the hint row and the reset button all go
            // to onClick.
            gridView.setOnItemClickListener(this);

            cancelText.setOnClickListener(this);
            searchHintLayout.setOnClickListener(this);
            resetLayout.setOnClickListener(this);
            //根据输入框的内容变化动态调整View的显示
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The text is trimmed before the check, so whitespace-only input counts as
                    // empty: the hint row and reset button are hidden and the echoed text is
                    // cleared.
                    if (searchEdit.getText().toString().trim().length() > 0) {
                        searchHintLayout.setVisibility(View.VISIBLE);
                        searchText.setText(searchEdit.getText().toString().trim());
                        resetLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchHintLayout.setVisibility(View.GONE);
                        searchText.setText("");
                        resetLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Puts a search key on the keyboard, and onEditorAction below handles only that
            // action.
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The search action hides the keyboard, runs search, hides the hint row and
                    // returns true to consume the event. Any other action returns false and gets
                    // default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            // 如果开启
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        search();
                        searchHintLayout.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });
            // Focus goes to the search field when the screen opens, and then the input method
            // manager is called with the field's window token.
            searchEdit.requestFocus();
            searchEdit.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A tap on the hint row searches for the echoed text and hides the row, as the keyboard
        // search action does.
        if (id == R.id.ll_search_hint) {
            search();
            searchHintLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_cancel) {
            // Cancel closes the screen with the search_top_out exit animation, the same one the
            // back key uses.
            finish();
            this.overridePendingTransition(0, R.anim.search_top_out);
        } else if (id == R.id.ll_reset) {
            // Clearing the field triggers onTextChanged, which hides the hint row and this reset
            // button.
            searchEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.search_top_out);
    }

    /**
     * 按输入框内容搜索，内容为空时提示输入
     */
    public void search() {
        String searchString = searchEdit.getText().toString().trim();
        if (searchString.length() > 0) {
            //搜索
            View view = getCurrentFocus();
            if (view != null) {
                hideKeyboard(view.getWindowToken());
            }
            loadSearchResults(searchString);
        } else {
            Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the search for the active mode with the school id from App and the trimmed name. The
     * loading frame is shown here and dismissed in every callback, and the grid keeps its previous
     * items until a non-empty reply replaces them.
     */
    private void loadSearchResults(String userName) {
        showLoadingFrame(LOADING_FRAME_POST);
        if (bindType != 1005 && bindType != 1003) {
            AttendanceSearchTeacherRequest request = new AttendanceSearchTeacherRequest();
            request.schoolId = App.getUserInfo().school_id;
            request.userName = userName;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.SEARCH_ATTENDANCE_TEACHER, request, AttendanceSearchTeacherResult.class, new ResponseCallback<AttendanceSearchTeacherResult>() {
                @Override
                public void onSuccess(AttendanceSearchTeacherResult result) throws Exception {
                    dismissLoadingFrame();
                    // A null result changes nothing but the loading frame. An empty list shows the
                    // no-result text formatted with 老师 and leaves the grid's earlier items in
                    // place. A non-empty list hides that text, hands the items to the adapter and
                    // redraws.
                    if (result != null) {
                        teacherItems = result.data;
                        if (teacherItems == null || teacherItems.size() == 0) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            noContentText.setText(String.format(getString(R.string.search_no_result), "老师"));
                        } else {
                            noContentLayout.setVisibility(View.GONE);
                            teacherAdapter.setItems(teacherItems);
                            teacherAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object msg) {
                    dismissLoadingFrame();
                }
            });
        } else {
            AttendanceSearchChildRequest request = new AttendanceSearchChildRequest();
            request.schoolId = App.getUserInfo().school_id;
            // Only bindType 1003 sends a class filter, copying each class_id in order. For 1005,
            // or for 1003 without the classIds extra, the field is left unset.
            if (bindType == 1003 && classIds != null) {
                request.classIds = new ArrayList<>();
                for (int i = 0; i < classIds.size(); i++) {
                    request.classIds.add(classIds.get(i).class_id);
                }
            }
            request.userName = userName;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.SEARCH_ATTENDANCE_CHILD, request, AttendanceSearchChildResult.class, new ResponseCallback<AttendanceSearchChildResult>() {
                @Override
                public void onSuccess(AttendanceSearchChildResult result) throws Exception {
                    dismissLoadingFrame();
                    if (result != null) {
                        childItems = result.data;
                        // Same handling as the teacher reply, but with 幼儿 in the no-result text
                        // and the child adapter.
                        if (childItems == null || childItems.size() == 0) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            noContentText.setText(String.format(getString(R.string.search_no_result), "幼儿"));
                        } else {
                            noContentLayout.setVisibility(View.GONE);
                            childAdapter.setItems(childItems);
                            childAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object msg) {
                    dismissLoadingFrame();
                }
            });
        }

    }

    /*
   * 隐藏软键盘
   */
    private void hideKeyboard(IBinder token) {
        // A null token does nothing. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED on screen.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped record is taken before the loop. The loop sets isSelect on that position and
        // clears it on every other one, so tapping item 2 of 4 leaves items 0, 1 and 3 unselected.
        if (bindType != 1005 && bindType != 1003) {
            AttendanceSearchTeacherResult.AttendanceSearchTeacherItem item = teacherAdapter.getItemAt(position);
            for (int i = 0; i < teacherAdapter.getCount(); i++){
                if (i == position){
                    teacherAdapter.getItemAt(i).isSelect = true;
                }else {
                    teacherAdapter.getItemAt(i).isSelect= false;
                }
            }
            teacherAdapter.notifyDataSetChanged();
            // A teacher pick passes bind_type, teacher_id and bind_name to TieCardV2Frg through
            // ActivityLauncher.
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("bind_type", bindType);
            paramsBean.addParam("teacher_id", item.teacherId);
            paramsBean.addParam("bind_name", item.teacherName);
            ActivityLauncher.startActivityWithParams(mContext, TieCardV2Frg.class, paramsBean);
        } else {
            AttendanceSearchChildResult.AttendanceSearchChildItem item = childAdapter.getItemAt(position);
            for (int i = 0; i < childAdapter.getCount(); i++){
                if (i == position){
                    childAdapter.getItemAt(i).isSelect = true;
                }else {
                    childAdapter.getItemAt(i).isSelect= false;
                }
            }
            childAdapter.notifyDataSetChanged();
            // A child pick passes bind_type, child_id and bind_name, plus class_name, so the bind
            // screen also gets the child's class.
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("bind_type", bindType);
            paramsBean.addParam("child_id", item.childId);
            paramsBean.addParam("bind_name", item.childName);
            paramsBean.addParam("class_name", item.className);
            ActivityLauncher.startActivityWithParams(mContext, TieCardV2Frg.class, paramsBean);
        }
    }
}
