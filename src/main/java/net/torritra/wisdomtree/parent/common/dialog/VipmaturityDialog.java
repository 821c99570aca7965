/*
 * Non-cancelable fragment dialog that shows a description passed through newInstance. Its ok
 * button opens the gift bag popup for the current user. The text travels in the arguments Bundle
 * under "desc" and is applied when the view is first bound.
 */
package net.torritra.wisdomtree.parent.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.parent.me.GiftBagPopupFrg;

public class VipmaturityDialog extends DialogFragment implements View.OnClickListener {

    private OkCancelListener callback;
    private View rootView;
    private String desc;
    private TextView contentText;
    private ImageView dismissIcon;
    private Button okButton;


    /**
     * Stores desc in the fragment's arguments, while the callback is kept only in a field and not
     * in the Bundle.
     */
    public static final VipmaturityDialog newInstance(String str, OkCancelListener callback)
    {
        VipmaturityDialog ret = new VipmaturityDialog();
        ret.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("desc", str);
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.meng_dialog);
        // Back presses and outside touches cannot close it, leaving the close icon and the ok
        // button as the controls that do.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. On reuse it is first detached from its
        // old parent, because a view that already has a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_vipmaturity, container,
                    false);
            bindViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void bindViews(View view) {
        Bundle arguments = getArguments();
        // Without arguments nothing is bound, so the text stays empty and neither control gets a
        // click listener.
        if (arguments != null) {
            desc = arguments.getString("desc");
            contentText = view.findViewById(R.id.dialog_yes_or_no_content);
            dismissIcon = view.findViewById(R.id.iv_dismiss);
            okButton = view.findViewById(R.id.btn_dialog_ok);
            dismissIcon.setOnClickListener(this);
            okButton.setOnClickListener(this);
            contentText.setText(desc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both controls dismiss, and only the ok button goes on to show the gift bag popup with
        // the user's member flag.
        dismiss();
        switch (v.getId()) {
            case R.id.iv_dismiss:

                break;
            case R.id.btn_dialog_ok:
               GiftBagPopupFrg giftBagPopupFrg = new GiftBagPopupFrg(getContext(),null, App.getUserInfo().is_member, null);
               giftBagPopupFrg.show(getFragmentManager(),"");
                break;
        }
    }


}
