/*
 * Screen that edits a child's name. It reads the child id, current name and invite status from the
 * intent, prefills the input, and posts the new name to the child-name endpoint when the title
 * bar's right button is pressed. A watcher strips characters rejected by
 * InputFilterUtils.removeSpecialChars as the user types. isSubmitting starts true, is cleared when
 * a request is sent and is set back in both callbacks, so only one update is in flight at a time.
 * A result with code 1 closes the screen; any other result shows the server's message.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.utils.InputFilterUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChildNameUpdateRequest;
import net.torritra.wisdomtree.net.bean.ChildNameUpdateResult;

public class ChildNameUpdateAct extends BaseFragAct {
    private EditText etName;
    private String babyName;
    /**
     * -1 when the intent has no "baby_id"; the value is sent as is.
     */
    private int babyId;
    /**
     * From the "invate_status" extra, 0 by default. It is echoed back unchanged in the request.
     */
    private int inviteStatus;
    /**
     * True while a new request may be sent.
     */
    private boolean isSubmitting = true;

    @Override
    public int contentView() {
        return R.layout.child_name_update;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        initTitleBar("修改名字", R.drawable.icon_back, "确定");
        etName = findViewById(R.id.ed_new_name);
        babyId = getIntent().getIntExtra("baby_id", -1);
        babyName = getIntent().getStringExtra("baby_name");
        inviteStatus = getIntent().getIntExtra("invate_status", 0);
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If filtering changes the text, setText fires this watcher again. The second pass
                // finds nothing to change, which ends the loop.
                String editInput = etName.getText().toString();
                String processInput = InputFilterUtils.removeSpecialChars(editInput.toString());
                if (!editInput.equals(processInput)) {
                    etName.setText(processInput);
                    // Keeps the cursor at the end of the filtered text.
                    etName.setSelection(processInput.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is added before this prefill, so special characters in the existing name are
        // stripped too.
        etName.setText(babyName);
        try {
            // A null babyName throws here; the catch leaves the field empty instead of crashing.
            etName.setSelection(babyName.length());
        } catch (Exception e) {
            // babyName 可能为空
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btn_right_btn) {
            String newName = etName.getText().toString();
            // Empty text goes to the else branch, which shows the same hint toast.
            if (!TextUtils.isEmpty(newName)) {
                // 不能超过16个字符
                if (newName.length() < 1 || newName.length() > 16) {
                    Toast.makeText(mContext, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // Taps are ignored while a request is pending.
                    if (isSubmitting) {
                        isSubmitting = false;
                        updateName(newName);
                    }

                }
            } else {
                Toast.makeText(mContext, getString(R.string.add_name_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.btn_left) {
            finish();
        }
    }

    private void updateName(String newName) {
        ChildNameUpdateRequest request = new ChildNameUpdateRequest();
        request.baby_id = babyId;
        request.name = newName;
        request.invate_status = inviteStatus;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(this, ApiUrls.CHILD_NAME_UPDATE, request,
                ChildNameUpdateResult.class,
                new ResponseCallback<ChildNameUpdateResult>() {
                    @Override
                    public void onSuccess(ChildNameUpdateResult result) {
                        isSubmitting = true;
                        dismissLoadingFrame();
                        // A null result resets the flag and dismisses the frame but shows no
                        // message.
                        if (result != null) {
                            if (1 == result.code) {
                                Toast.makeText(mContext, getString(R.string.update_name_succeed), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // For a non-1 code, the server's message is shown and the screen
                                // stays open for another try.
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorId, Object error) {
                        isSubmitting = true;
                        dismissLoadingFrame();
                    }
                }, true);
    }
}
