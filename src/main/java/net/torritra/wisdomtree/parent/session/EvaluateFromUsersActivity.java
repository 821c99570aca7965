/*
 * Lists the reviews users left for one activity, 20 per page, in a pull-to-refresh list whose
 * activity id comes from the "activity_id" extra. Pulling the header reloads from page 1, and
 * pulling the footer asks for the next page; both go through loadEvaluations. That method shares
 * the curPage counter and the evaluations list with the adapter. Each reply appends its page to
 * the list and refreshes the adapter. A failed next-page request steps curPage back, so the same
 * page is asked for again on the next pull.
 */
package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.EvaluateResult;
import net.torritra.wisdomtree.parent.common.bean.EvaluationRequest;

public class EvaluateFromUsersActivity extends BaseFragAct implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private ListView evaluateListView;
    private PullToRefreshView refreshView;
    /**
     * Time shown in the pull header, recorded as HH:mm when page 1 loads.
     */
    private String lastUpdateTime;
    private LoadingDialog loadingDialog;
    /**
     * Number of the page last requested, counted from 1.
     */
    private int curPage = 1;
    private String  activity_id;
    /**
     * Backing list read directly by the adapter; only loadEvaluations adds to it or clears it.
     */
    private List<EvaluateResult.Evaluate> evaluations = new ArrayList<>();
    private EvaluateAdapter adapter;


    @Override
    public int contentView() {
        return R.layout.activity_evaluate_from_users;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar("用户评价", true);
        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-YongHuPingJia-P", "load");

        activity_id = getIntent().getStringExtra("activity_id");
        evaluateListView = (ListView) findViewById(R.id.user_evaluate_list);
        refreshView = (PullToRefreshView)findViewById(R.id.x_user_evaluate_list);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        adapter = new EvaluateAdapter();
        evaluateListView.setAdapter(adapter);
        // Passing true clears the list and starts from page 1.
        loadEvaluations(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadEvaluations(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadEvaluations(false);
    }

    private void finishRefresh() {
        // Both indicators are completed whichever pull started the load, so neither keeps
        // spinning.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(lastUpdateTime);
    }

    private void loadEvaluations(final boolean isRefresh) {

        // A refresh empties the list and notifies the adapter at once, so old rows disappear
        // before the new page arrives.
        if(isRefresh) {
            evaluations.clear();
            adapter.notifyDataSetChanged();
            curPage = 1;
        } else {
            // The page counter is advanced here and stepped back if the request then fails.
            curPage++;
        }

        // The dialog appears only when the list is empty, as on the first load or a refresh; a
        // footer pull over existing rows shows only the footer indicator.
        if(adapter.getCount() == 0) {
            loadingDialog = new LoadingDialog();
            loadingDialog.showDialog(getSupportFragmentManager(),"loading");
        }

        EvaluationRequest evaluationRequest = new EvaluationRequest();
        evaluationRequest.userId = App.getUserInfo().user_id;
        // Fixed page size; curPage picks which block of 20 the server returns.
        evaluationRequest.pageSize = 20;
        evaluationRequest.curPage = curPage;
        evaluationRequest.activityId = activity_id;
        HttpRequester.getInstance().sendData(this, ParentApiUrls.evaluationListUrl,
                evaluationRequest, EvaluateResult.class, new ResponseCallback<EvaluateResult>() {
                    @Override
                    public void requestSucceed(EvaluateResult result) throws Exception {
                        if (loadingDialog != null && loadingDialog.isAdded()) {
                            loadingDialog.dismissDialog();
                        }
                        finishRefresh();
                        // Only a reply for page 1 records a new header time; later pages keep the
                        // earlier one.
                        if (curPage == 1) {
                            lastUpdateTime = DateUtils.getCurrentTime("HH:mm");
                        }
                        // Pages are appended in the order they arrive, so the list grows page
                        // after page.
                        evaluations.addAll(result.data.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void requestFailed(int errorId, Object error) {
                        // On failure the pull views are completed, as on the success path.
                        if (loadingDialog != null && loadingDialog.isAdded()) {
                            loadingDialog.dismissDialog();
                        }
                        // Only a footer load advanced curPage, so only it is stepped back; e.g. a
                        // failed request for page 3 leaves curPage at 2.
                        if (!isRefresh) {
                            curPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        private TextView contentView, timeView, userNameView;
        private ImageView avatarView;
        private RatingBar userRatingBar;

        public ViewHolder(View view) {
            contentView = (TextView) view.findViewById(R.id.evaluate_content);
            timeView = (TextView) view.findViewById(R.id.evaluate_time);
            avatarView = (ImageView) view.findViewById(R.id.user_avatar);
            userNameView = (TextView) view.findViewById(R.id.user_name);
            userRatingBar = (RatingBar) view.findViewById(R.id.user_evaluation);
        }
    }

    /**
     * Reads the activity's evaluations list directly; getCount and getItem index into it.
     */
    class EvaluateAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return evaluations.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public Object getItem(int position) {
            return evaluations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // New rows are inflated and tagged with a holder; recycled rows get their holder back
            // from the tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(EvaluateFromUsersActivity.this).
                    inflate(R.layout.evaluate_from_user_item_layout,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EvaluateResult.Evaluate evaluate = evaluations.get(position);
            holder.contentView.setText(evaluate.evaluationContent);
            holder.userNameView.setText(evaluate.userName);
            holder.timeView.setText(evaluate.evalutaionTime);
            holder.userRatingBar.setRating(evaluate.starNum);
            // Falls back to the given drawable for the avatar.
            AvatarLoader.displayAvatar(evaluate.userphoto, holder.avatarView, R.drawable.icon_zhs_secretary);

            return convertView;
        }
    }
}
