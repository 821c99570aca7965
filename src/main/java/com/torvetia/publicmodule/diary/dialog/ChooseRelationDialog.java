/*
 * A picker for the user's relation role. On the first view creation the roles are requested from
 * the server and handed to InviteRelationAdapter. Tapping a row marks it as the only selected one.
 * OK reports that role's id and name, then closes the dialog; cancel only closes it. The inflated
 * view is cached in rootView and reused by later view creations.
 */
package com.torvetia.publicmodule.diary.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.InviteRelationAdapter;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationRequest;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

public class ChooseRelationDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private InviteRelationAdapter adapter;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Static, so it is shared by all instances. When it is null, onClick uses the host activity
     * instead, but only if the activity implements RelationSelectListener.
     */
    private static RelationSelectListener resultListener;
    private InviteChooseRelationResult.Roles selectedRole;
    private static Context context;
    private static ChooseRelationDialog instance = new ChooseRelationDialog();
    private InviteChooseRelationResult rolesResult;

    public interface RelationSelectListener {
        void onRelationSelected(int roleId, String roleName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. The cached view is therefore detached from the previous
        // dialog's container before it is returned again; adding it a second time would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Stored statically and used by loadRoles for the login check and the request.
            context = getActivity();
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_status, null);
            listView = (ListView) rootView.findViewById(R.id.lv_dialog);
            adapter = new InviteRelationAdapter(context);
            listView.setAdapter(adapter);
            // loadRoles answers asynchronously, so the list is normally filled later by onSuccess.
            // The block below fills it at once only when a result is already held.
            loadRoles();
            if(rolesResult != null) {
                adapter.setData(rolesResult.roles);
                Toast.makeText(context, "" + rolesResult.roles.size(), Toast.LENGTH_SHORT).show();
            }
            cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
            okButton = (TextView) rootView.findViewById(R.id.tv_ok);

            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: the tapped role is flagged and every other role in the
                    // adapter data is unflagged by equals. For example, tapping row 2 of 4 leaves
                    // only row 2 with isSelect true. notifyDataSetChanged then redraws the rows.
                    selectedRole = adapter.getItem(position);

                    for(InviteChooseRelationResult.Roles roles: adapter.getData()) {
                        if(selectedRole.equals(roles)) {
                            roles.isSelect = true;
                        } else {
                            roles.isSelect = false;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }

        return rootView;
    }

    /**
     * Sends the request only when the login check passes, and the request carries the current
     * user's id. On success the result is kept and replaces the adapter data. On failure nothing
     * changes, so the list keeps whatever it showed.
     */
    public void loadRoles() {
        if (UserSessionManager.getInstance().checkLoginNotify(context, true)) {
            InviteChooseRelationRequest request = new InviteChooseRelationRequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(context, ApiUrls.INVITE_CHOOSE_RELATION, request, InviteChooseRelationResult.class,
                    new ResponseCallback<InviteChooseRelationResult>() {
                        @Override
                        public void onSuccess(InviteChooseRelationResult result) {
                            rolesResult = result;
                            adapter.setData(rolesResult.roles);
                        }
                        @Override
                        public void onFailure(int errorType, Object error) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (vId == R.id.tv_ok) {
            // A static listener wins; otherwise the host activity is used if it implements the
            // interface; otherwise there is no listener.
            RelationSelectListener listener = resultListener != null ? resultListener
                    : (getActivity() instanceof RelationSelectListener ? (RelationSelectListener) getActivity() : null);
            // With no row chosen or no listener, nothing is reported, but the dialog still closes.
            if (selectedRole != null && listener != null) {
                listener.onRelationSelected(selectedRole.id, selectedRole.name);
            }
            dismiss();
        }
    }

}
