/*
 * Shows a full-width list of text choices in a popup and reports the pick to an
 * OnRelationSelectListener. The mode string picks both the items and the behaviour.
 * "RELATION_LIST_POPUPWINDOW" gives a relation list whose picks are reported as text, with a
 * custom entry that opens an edit dialog. Any other mode gives a three-item list reported by
 * position. In both lists the last item is the cancel entry.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.YesOrNoEditDialog;

public class RelationPopup extends PopupWindow {
    private FragmentActivity activity;
    private View contentView;
    private ListView listView;
    private OnRelationSelectListener listener;
    private RelationAdapter adapter;
    private String[] items;
    private YesOrNoEditDialog customDialog;
    private String mode;

    public RelationPopup(FragmentActivity activity, String mode,
            OnRelationSelectListener listener) {
        // super(activity) builds an empty popup, and initView supplies its content and size.
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        // initItems must run before initView, because the adapter and the click handler index into
        // items.
        initItems();
        initView();
    }

    private void initItems() {
        // equals is called on mode, so mode must not be null.
        if (mode.equals("RELATION_LIST_POPUPWINDOW")) {
            items = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "姥爷", "姥姥", "自定义", "取消"};
        } else {
            items = new String[]{"拍照", "从相机选择", "取消"};
        }

    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_relation_list, null);
        RelativeLayout rlBlankView = (RelativeLayout) contentView.findViewById(R.id.rl_blank_view);
        listView = (ListView) contentView.findViewById(R.id.lv_relation);
        // Tapping the blank area closes the popup without notifying the listener.
        rlBlankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new RelationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (mode.equals("RELATION_LIST_POPUPWINDOW")) {
                    if (listener != null) {
                        // Cancel is recognised by matching the last item's text and custom by the
                        // second-to-last; picking cancel reports nothing and only closes the
                        // popup.
                        if (!items[position].equals(items[items.length - 1])) {

                            if (items[position].equals(items[items.length - 2])) {
                                // The dialog is kept in customDialog so its own ok and cancel
                                // handlers can close it; ok passes the typed text on as the
                                // selection.
                                customDialog = YesOrNoEditDialog.newInstance("自定义", "确认", "取消",
                                        new YesOrNoEditDialog.OnEditListener() {

                                            @Override
                                            public void ok(String data) {
                                                if (customDialog != null) {
                                                    customDialog.dismissDialog();
                                                }
                                                if (listener != null) {
                                                    listener.onTextSelected(data);
                                                }
                                            }

                                            @Override
                                            public void cancel() {
                                                if (customDialog != null) {
                                                    customDialog.dismissDialog();
                                                }
                                            }
                                        });
                                customDialog.showDialog(activity.getSupportFragmentManager(),
                                        "relation_custom_dialog");
                                // Toggles the soft keyboard 100 ms after the dialog is requested,
                                // using the app-wide input method service.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) App
                                                .getInstance().getSystemService(
                                                        Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }, 100);
                            } else {
                                listener.onTextSelected(items[position]);
                            }

                        }
                        // In this mode every pick closes the popup, including custom, whose dialog
                        // then stays on its own; with a null listener nothing happens and the
                        // popup stays open.
                        dismiss();
                    }
                } else {
                    if (listener != null) {
                        // Other modes report only the row position, e.g. 0 for the first option
                        // and 2 for cancel, and close even when the listener is null.
                        listener.onPositionSelected(position);
                    }
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        // The width spans the parent, and a background drawable is set so the focusable popup can
        // be closed by touches outside it.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Adapter over the outer items array, so its count and text follow whatever initItems chose.
     */
    public class RelationAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_relation, null);
            TextView tvRelation = (TextView) v.findViewById(R.id.tv_relation);

            View spLine = v.findViewById(R.id.v_split_line);
            // Only the last row hides its split line.
            if (position == items.length - 1) {
                spLine.setVisibility(View.GONE);
            } else {
                spLine.setVisibility(View.VISIBLE);
            }
            final String item = items[position];
            tvRelation.setText(TextUtils.equals(item, "") ? "" : item);
            // A row whose text matches the last item gets the fixed text colour; other rows keep
            // the layout's colour.
            if (TextUtils.equals(items[position], items[items.length - 1])) {
                tvRelation.setTextColor(0xFF38BD7C);
            }
            return v;
        }
    }

    /**
     * onPositionSelected serves the non-relation mode, and onTextSelected serves the relation
     * mode, including custom text from the edit dialog.
     */
    public interface OnRelationSelectListener {
        public void onPositionSelected(int position);

        public void onTextSelected(String data);
    }

}
