/*
 * Offers a bottom list of the actions the user may take on a circle article or comment. A
 * constructor stores the target and calls buildOperations, which turns the target's role flags
 * into CircleV7Operation entries. onCreateView binds those entries to a ListView through
 * OperationAdapter. A tap passes the whole list and the tapped row to OperationClickListener and
 * then dismisses the dialog. show() does nothing when the list is empty.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;

/**
 * 操作权限
 */
@SuppressLint("ValidFragment")
public class CircleV7OperationDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * Matters only for articles whose role allows topping, where it decides between the top entry
	 * (code 0) and the untop entry (code 5).
	 */
	private int topState = 0;// 0未置顶  1置顶
	/**
	 * Selects which role flags are read. It must match the class of the target; otherwise the
	 * matching article or comment field is null and the list stays empty.
	 */
	private int targetType = 0;// 0 动态 1 评论
	private Context context;
	private View rootView;
	private ListView listView;
	private OperationClickListener listener;
	/**
	 * The adapter reads this list directly; buildOperations fills it again each time it runs.
	 */
	private ArrayList<CircleV7Operation> operations = new ArrayList<CircleV7Operation>();
	private Object target = null;// 操作对象
	private int targetPosition = 0;// 点击对象所处位置
	private CircleV7CommentsResult.CircleV7Comment comment;
	private CircleV7Article article;
	private OperationAdapter adapter;

	public interface OperationClickListener {
		public void onOperationSelected(View view, ArrayList<CircleV7Operation> operations, int targetPosition, int targetType);
	}

	/**
	 * An instance made through this constructor keeps every field at its default, so its operation
	 * list is empty and show() never displays it.
	 */
	public CircleV7OperationDialog() {
	}

	/**
	 * Leaves topState at 0, so an article that allows topping gets the top entry rather than the
	 * untop one.
	 */
	public CircleV7OperationDialog(Context context, int targetType, Object target, int targetPosition, OperationClickListener listener) {
		this();
		this.context = context;
		this.listener = listener;
		this.targetType = targetType;
		this.target = target;
		this.targetPosition = targetPosition;
		this.buildOperations();
	}

	/**
	 * @param context
	 * @param targetType
	 * @param topState    置顶状态
	 * @param target
	 * @param targetPosition
	 * @param listener
	 */
	public CircleV7OperationDialog(Context context, int targetType, int topState, Object target, int targetPosition, OperationClickListener listener) {
		this();
		this.context = context;
		this.listener = listener;
		this.targetType = targetType;
		this.topState= topState;
		this.target = target;
		this.targetPosition = targetPosition;
		this.buildOperations();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dynamic_dperation_dialog, container, false);
		listView = (ListView) rootView.findViewById(R.id.lv_list);
		listView.setOnItemClickListener(this);
		adapter = new OperationAdapter();
		listView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * 生成操作列表
	 */
	private void buildOperations() {
		// 每次操作都需要去除旧有数据。
		if (operations == null) {
			operations = new ArrayList<CircleV7Operation>();
		}
		// Clearing first keeps entries from piling up if the list is built more than once.
		operations.clear();

		// With no target or no logged-in user the list stays empty, so the dialog never appears.
		if (target != null && App.getUserInfo() != null) {
			CircleV7Article.Author author = new CircleV7Article.Author();// 分享对象的user信息
			if (target instanceof CircleV7Article) {
				// 操作的是动态
				article = ((CircleV7Article) target);
				if (article != null && article.author != null) {
					author = article.author;
				}
			} else if (target instanceof CircleV7CommentsResult.CircleV7Comment) {
				// 评论
				comment = ((CircleV7CommentsResult.CircleV7Comment) target);
				if (comment != null) {
					author = comment.author;
				}
			}

			// Entries are added in the order they appear on screen. Example: an article with
			// canTop and canDel and topState 1 gives [5 取消置顶, 3 删除].
			if (targetType == 0) {
				// 操作对象为动态
				if (article != null && article.role != null) {
					if (article.role.canTop) {
						if (topState == 0) {
							operations.add(new CircleV7Operation(0, "置顶"));
						} else {
							operations.add(new CircleV7Operation(5, "取消置顶"));
						}
					}
					if (article.role.canDel) {
						operations.add(new CircleV7Operation(3, "删除"));
					}
					if (article.role.canBlock) {
						operations.add(new CircleV7Operation(4, "屏蔽"));
					}
					if (article.role.canReport) {
						operations.add(new CircleV7Operation(2, "举报"));
					}

				}
			} else if (targetType == 1) {
				// 操作对象为评论
				if (comment != null && comment.role != null) {
					if (comment.role.canDel) {
						operations.add(new CircleV7Operation(3, "删除"));
					}
					if (comment.role.canReply) {
						operations.add(new CircleV7Operation(1, "回复"));
					}
					if (comment.role.canReport) {
						operations.add(new CircleV7Operation(2, "举报"));
					}
					if (comment.role.canBlock) {
						operations.add(new CircleV7Operation(4, "屏蔽"));
					}
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before super.onCreateDialog so that the dialog it builds uses
		// dimamount_4_dialog.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.dimamount_4_dialog);
		setCancelable(true);

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 设置显示宽度为屏幕宽度
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Stretches the window to the full display width while keeping its current height.
		int width = wm.getDefaultDisplay().getWidth();

		getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener receives the whole list and the tapped row index, and picks the chosen
		// operation out of the list itself.
		if (listener != null) {
			listener.onOperationSelected(view, operations, position, targetType);
		}
		dismissAllowingStateLoss();
	}

	/**
	 * 没有可用操作时不显示
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		// Callers can call show unconditionally, because a target with no permitted actions
		// produces no dialog.
		if (ListUtils.getSize(operations) != 0) {
			super.show(manager, tag);
		}
	}

	/**
	 * 操作列表适配器
	 */
	class OperationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(operations);
		}

		@Override
		public Object getItem(int position) {
			return getOperation(position);
		}

		public CircleV7Operation getOperation(int position) {
			return operations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			View itemView = View.inflate(context, R.layout.item_authority_operation, null);
			TextView tv_authority_name = (TextView) itemView.findViewById(R.id.tv_authority_name);

			// The guard skips filling in the text when the list is empty and leaves the row blank.
			if (operations != null && ListUtils.getSize(operations) > 0) {
				CircleV7Operation operation = operations.get(position);
				tv_authority_name.setText(TextUtils.isEmpty(operation.operate_name) ? "" : operation.operate_name);
			}
			return itemView;
		}
	}
}
