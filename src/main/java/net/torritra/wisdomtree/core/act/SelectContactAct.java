/*
 * Lets the user check one or more school contacts and returns their names. loadContacts fetches
 * the list for the logged-in user. fillContacts gives each named contact a pinyin spelling, sorts
 * the list with PinyinComparator2 and hands it to the adapter. Typing in the search header builds
 * a filtered list from contacts by pinyin or name prefix and shows it in the adapter, leaving
 * contacts itself untouched. The done button returns the checked names, joined with commas, under
 * the "name" extra with result code 110.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ContactAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.PinyinComparator2;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SchoolContactListResult;
import net.torritra.wisdomtree.net.bean.SchoolContactRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class SelectContactAct extends BaseFragAct implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private EditText searchEdit;
    private ListView listView;
    private LetterListView letterList;
    private PullToRefreshView refreshView;

    /**
     * Full sorted list from the last successful load and the source for every search filter; null
     * until the first success.
     */
    private ArrayList<UserInfo> contacts;
    private ContactAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.frg_school_contact;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.select_author), R.drawable.icon_back, R.drawable.icon_done);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        // Pull-up loading is switched off, so only pull-down refresh reloads contacts.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_only);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        letterList = (LetterListView) findViewById(R.id.lv_letter);
        letterList.setVisibility(View.GONE);

        // The search header is added here, before setAdapter below, because older Android versions
        // need ListView headers added before the adapter is set.
        initSearchHeader();
        // fillContacts writes to adapter, so the response must arrive after adapter is assigned a
        // few lines below.
        loadContacts();

        adapter = new ContactAdapter(mContext);
        listView.setAdapter(adapter);
    }

    public void loadContacts() {
        // Nothing is requested without user info; the loading frame appears only while no contacts
        // are held yet.
        if (App.getUserInfo() != null) {
            if (ListUtils.size(contacts) <= 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }

            SchoolContactRequest contactRequest = new SchoolContactRequest();
            contactRequest.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.SCHOOL_CONTACT_LIST, contactRequest, SchoolContactListResult.class, new ResponseCallback<SchoolContactListResult>() {
                @Override
                public void onSuccess(SchoolContactListResult response) {
                    refreshView.setLastUpdated(DateUtils.formatCurrentTime("HH:mm"));
                    dismissLoadingFrame();
                    refreshView.onHeaderRefreshComplete();
                    // An error response stops the indicator but keeps the list already shown.
                    if (response == null || !TextUtils.isEmpty(response.error)) {
                        return;
                    }
                    fillContacts(response);
                }

                @Override
                public void onFailure(int errorType, Object responseObj) {
                    dismissLoadingFrame();
                    try {
                        // Any exception from completing the indicator is swallowed, so a failed
                        // load cannot crash from here.
                        refreshView.onHeaderRefreshComplete();
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    private void fillContacts(SchoolContactListResult response) {
        // The same list object is reused and cleared, so a reload replaces contacts instead of
        // adding duplicates.
        if (contacts == null) {
            contacts = new ArrayList<>();
        } else {
            contacts.clear();
        }
        for (int i = 0; i < ListUtils.size(response.users); i++) {
            UserInfo info = response.users.get(i);
            if (!TextUtils.isEmpty(info.name)) {
                // Pinyin is computed from the name with spaces removed; contacts with an empty
                // name keep no pinyin and can be matched only by type or name.
                info.name_call_pinyin = PinyinUtils.toPinyin(info.name.replace(" ", ""));
            }
        }
        PinyinComparator2 comparator = new PinyinComparator2();
        // Sorts response.users in place and then copies it, so contacts keeps the comparator's
        // order.
        Collections.sort(response.users, comparator);
        for (UserInfo userInfo : response.users) {
            contacts.add(userInfo);
            // An empty name leaves name_call_pinyin unset here; firstWord is then empty.
            String firstWord = TextUtils.isEmpty(userInfo.name_call_pinyin) ? "" : userInfo.name_call_pinyin.substring(0, 1);
            if (!TextUtils.isEmpty(firstWord)) {
                firstWord.toUpperCase();
            }
        }
        // The adapter is given the contacts list itself; filtering later hands it a separate list,
        // so contacts stays complete.
        adapter.setData(contacts);
        adapter.notifyDataSetChanged();
    }

    private void initSearchHeader() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_edit_view2, null);
        searchEdit = view.findViewById(R.id.key_word);

        listView.addHeaderView(view);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String word = s.toString();
                filterContacts(word.toLowerCase());
            }
        });
    }

    private void filterContacts(String keyword) {
        // With no contacts loaded, typing changes nothing in the adapter.
        if (ListUtils.size(contacts) == 0) {
            return;
        }
        int size = contacts.size();
        ArrayList<UserInfo> filterResults = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            UserInfo info = contacts.get(i);
            // Entries with type -1 are kept for every keyword. Other entries match by prefix: for
            // example, keyword "zh" keeps a contact whose pinyin starts "zhang". An empty keyword
            // keeps everyone, because startsWith("") is true.
            if (info.type == -1) {
                filterResults.add(contacts.get(i));
            } else if ((info.name_call_pinyin != null && info.name_call_pinyin.startsWith(keyword)) || info.name.startsWith(keyword)) {
                filterResults.add(contacts.get(i));
            }
        }
        adapter.setData(filterResults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadContacts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有搜索头部，位置需减一
        adapter.toggleCheck(position - 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            // Nothing is returned when no name is checked, and the screen stays open.
            if(!TextUtils.isEmpty(getSelectedNames())){                
                Intent i = new Intent();
                i.putExtra("name", getSelectedNames());
                setResult(110, i);
                finish();
            }
        }
    }

    /**
     * Walks only the items the adapter currently holds, so checked contacts hidden by the current
     * filter are not included.
     */
    private String getSelectedNames() {
        StringBuffer sb = new StringBuffer();
        if (adapter.getCount() == 0) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            UserInfo info = adapter.getItem(i);
            if (info.is_check) {
                sb.append(info.name).append(",");
            }
        }
        String selectedNames = sb.toString();
        if (TextUtils.isEmpty(selectedNames)) {
            return null;
        } else {
            // Example: checked "A" and "B" build "A,B,", and the trailing comma is cut to give
            // "A,B".
            return sb.substring(0, sb.length() - 1);
        }
    }
}
