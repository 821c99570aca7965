/*
 * Lets the user pick a relation. The first two entries of the relation list stand behind the
 * father and mother views, and the rest fill a grid. initViews shows any cached list right away
 * and then posts a request; a "200" response with data clears and refills both lists and
 * overwrites the cache, while any other code toasts the server message. Each click dismisses first
 * and then reports the chosen RelationInfo to the listener; the close button only dismisses.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.RelationRequestV6;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class ChooseRelationDialog extends DialogFragment implements View.OnClickListener  , AdapterView.OnItemClickListener{

	private View rootView;

	ImageView closeButton;

	TextView fatherView;
	TextView motherView;


	GridView gridView;

	RelationAdapter adapter;

	/**
	 * Response read from the cache; it is consulted only in initViews.
	 */
	RelationResultV6 cachedResult = null;

	/**
	 * Used for the request, toasts, cache saving and row inflation in the adapter.
	 */
	Context context;

	/**
	 * The listener and context go into plain fields, not the arguments bundle.
	 */
	public static final ChooseRelationDialog newInstance( Context ctx , RelationSelectListener listener){
		ChooseRelationDialog dialog = new ChooseRelationDialog();
		dialog.listener = listener;
		dialog.context = ctx;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置 Dialog 的样式
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
		// Not cancelable, so the back key and outside touches do nothing; only the close button,
		// the two relation views or a grid item close the dialog.
		setCancelable(false);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is reused across onCreateView calls, so it is detached from its old parent
		// first, because a view can have only one parent. initViews, and with it the request, runs
		// once per instance.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}else{
			rootView = inflater.inflate(R.layout.layout_relation_flag,
					container, false);
			initViews(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView){

		this.closeButton = (ImageView)rootView.findViewById(R.id.iv_flag_close);
		this.fatherView = (TextView)rootView.findViewById(R.id.tv_father);
		this.motherView = (TextView)rootView.findViewById(R.id.tv_mother);

		this.gridView = (GridView)rootView.findViewById(R.id.gv_list);

		closeButton.setOnClickListener(this);
		fatherView.setOnClickListener(this);
		motherView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		adapter = new RelationAdapter(rootView.getContext());
		gridView.setAdapter(adapter);
		// Reads the same "cache_relation_key" that a successful response writes.
		cachedResult = CacheUtils.getCache(rootView.getContext(),"cache_relation_key",RelationResultV6.class);
		if( cachedResult != null && ListUtils.size(cachedResult.data) > 0 ){
			addTopRelations(cachedResult.data);
			addMoreRelations(cachedResult.data);
		}
		// The request is sent even when the cache filled the lists, so fresh data replaces cached
		// entries.
		loadRelations();
	}

	@Override
	public void onClick(View view) {
		// Dismiss runs before the switch, so any click closes the dialog, whichever id it came
		// from.
		dismiss();
		switch (view.getId()){
			case R.id.iv_flag_close:{
				break;
			}
			case R.id.tv_father:{
				// The father view takes the first top relation.
				if(listener!=null && ListUtils.size(topRelations) > 0 ){
					listener.onRelationSelected(topRelations.get(0));
				}
				break;
			}
			case R.id.tv_mother:{
				// The mother view takes the last top relation: the second entry when two are
				// loaded, or the same entry as father when only one is loaded.
				if(listener!=null && ListUtils.size(topRelations) >= 1){
					listener.onRelationSelected(topRelations.get(topRelations.size() - 1));
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		dismiss();
		if(listener!=null ){
			// Grid positions index moreRelations, so position 0 is entry 2 of the full list.
			listener.onRelationSelected(adapter.getItem(pos));
		}
	}


	private void loadRelations() {
		final RelationRequestV6 sendCommentRequest = new RelationRequestV6();
		sendCommentRequest.targetUrl = ParentApiUrls.userSubtypesUrl;
		sendCommentRequest.needAES = false;
		HttpRequester.getInstance().sendPost( context ,
				sendCommentRequest,
				new ResponseCallback<RelationResultV6>() {
					@Override
					public void requestSucceed(RelationResultV6 result) throws Exception {
						if (result != null) {
							// The code is compared as the string "200".
							if (TextUtils.equals(result.code, "200")) {
								if (ListUtils.size(result.data) > 0) {
									// Both lists are cleared first because the add methods only
									// append; without this, cached and fresh entries would pile up
									// together.
									topRelations.clear();
									moreRelations.clear();
									addTopRelations(result.data);
									addMoreRelations(result.data);
									CacheUtils.saveCache(context,"cache_relation_key",result);
								}
							} else {
								Toast.makeText(context, result.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestFailed(int code, Object data) {}

				});
	}

	/**
	 * 添加前两个关系项
	 * */
	ArrayList<RelationResultV6.RelationInfo> topRelations = new ArrayList<>();
	/**
	 * Appends at most the first two entries without clearing, e.g. 5 entries add indices 0 and 1.
	 */
	public void addTopRelations(ArrayList<RelationResultV6.RelationInfo> allInfos){
		int total = ListUtils.size(allInfos);
		if(total!=0){//只取其中两项
			int intervalConunt = 2;
			for(int i=0 ; i< total ;i++){
				if(i<=intervalConunt - 1 ){
					topRelations.add(allInfos.get(i));
				}else{
					break;
				}
			}
		}

	}

	/**
	 * 添加其他的关系项
	 * */
	ArrayList<RelationResultV6.RelationInfo> moreRelations = new ArrayList<>();
	/**
	 * Appends entries from index 2 on, e.g. 5 entries add 2, 3 and 4. The adapter gets the list
	 * only when it is non-empty, so lists of two or fewer entries leave the grid as it was.
	 */
	public void addMoreRelations(ArrayList<RelationResultV6.RelationInfo> allInfos){
		int total = ListUtils.size(allInfos) ;
		if(total==0 || total < 1){
			return;
		}
		for(int i=0 ; i< total  ;i++){
			if(i>1){
				moreRelations.add(allInfos.get(i));
			}
		}
		if(ListUtils.size(moreRelations)>0){
			adapter.setData(moreRelations);
		}

	}

	/**
	 * Grid adapter that reuses row views through a ViewHolder kept in the view tag.
	 */
	class RelationAdapter extends BaseListAdapter<RelationResultV6.RelationInfo>{

		public RelationAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				// Rows are inflated with the dialog's context field, not the constructor's ctx.
				view = LayoutInflater.from(context).inflate(
						R.layout.item_relation_v6, null);
				holder.relationText = (TextView) view.findViewById(R.id.tv_relationr);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final RelationResultV6.RelationInfo info = getItem(i);
			// A null or empty call shows as an empty label.
			holder.relationText.setText(TextUtils.isEmpty(info.call)?"":info.call);
			return view;
		}

		public class ViewHolder{
			TextView  relationText;
		}

	}


	private RelationSelectListener listener;

	/**
	 * Receives the RelationInfo chosen from the top views or the grid.
	 */
	public interface RelationSelectListener{
		public void onRelationSelected(RelationResultV6.RelationInfo selectedMenu);
	}

}
