/*
 * Base screen for group member lists that inflates the member layout and binds the pull-to-refresh
 * view, the list, the letter side bar and a list header holding a search box and an empty-state
 * view. Its onCreate binds all of these and then calls setupListeners. Subclasses add their own
 * listeners, adapters and header use through that hook and through onSearchChanged, which receives
 * the full search text on every edit. Fields are protected so that subclasses can fill classId and
 * groupId and drive the shared views.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import com.torvetia.publicmodule.im.sort.CharacterParser;
import net.torritra.wisdomtree.core.view.LetterListView;

public class GroupMemListActivity extends BaseFragAct {

    protected FrameLayout rootView;
    protected PullToRefreshView pullView;
    protected ListView listView;

    protected LinearLayout headerView;
    protected LinearLayout searchLayout;
    protected LetterListView sideBar;
    protected View noContentView;

    /**
     * Left at their defaults here; subclasses set them, e.g. from intent extras.
     */
    protected int classId;
    protected String groupId;

    /**
     * Shared parser that subclasses use to turn names into spellings for sorting and search.
     */
    protected CharacterParser characterParser = CharacterParser.getInstance();

    private EditText searchEdit;

    @Override
    public int contentView() {
        return R.layout.activity_group_mem_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews ends by calling setupListeners, so an override runs inside this onCreate,
        // before any code that follows super.onCreate in a subclass.
        bindViews();
    }

    private void bindViews() {
        rootView = (FrameLayout) findViewById(R.id.member_root_view);
        pullView = (PullToRefreshView) findViewById(R.id.member_pull_view);
        listView = (ListView) findViewById(R.id.member_list_view);
        sideBar = (LetterListView) findViewById(R.id.member_sidebar);
        // The side bar shows the touched letter in this text view.
        TextView dialog = (TextView) findViewById(R.id.member_side_dialog);

        //initial headView
        headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.member_list_head, null);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.head_search_layout);
        searchEdit = (EditText) headerView.findViewById(R.id.head_et_search);

        //setup sidebar
        sideBar.setTextView(dialog);
        sideBar.setContext(this);

        noContentView = View.inflate(this, R.layout.layout_no_content, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        noContentView.setVisibility(View.GONE);
        // The empty-state view lives inside the list header and stays hidden until a subclass
        // shows it for an empty result.
        headerView.addView(noContentView, layoutParams);

        pullView.setRefreshFooterState(false);

        //on scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag clears focus, which takes it off the search box.
                if(SCROLL_STATE_TOUCH_SCROLL == scrollState){
                   View view1 = getCurrentFocus();
                    if(view1!=null)
                        view1.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });

        //on search event
        searchLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every change with the whole current text, so an empty string means the
                // box was cleared.
                onSearchChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Runs last so that overrides find every view above already bound.
        setupListeners();
    }

    /**
     * Both hooks do nothing here; subclasses override them.
     */
    public void setupListeners(){ }

    public void onSearchChanged(String text) { }

    @Override
    public void onClick(View v) {
        // A tap anywhere in the search row focuses the edit box and toggles the soft keyboard.
        if (v.getId() == R.id.head_search_layout) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
