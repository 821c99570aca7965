/*
 * Runs a three-step family invitation flow as fragments in a FragmentTabHost: mobile number, SMS
 * code, then password. The tab tags are the Step names. onCreate parses the invitation from the
 * intent's gson extra and checks login. It then fills a shared InviteFamilyRequest with the
 * invitation id, user id and child id before building the tabs. The title bar's right button
 * forwards to the current step's onNextStep, goToNextStep moves one tab forward, and back moves
 * one tab back until the first step, where the default back handling runs.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.bundle.InviteFamily;
import net.torritra.wisdomtree.core.frg.InviteFamilyInputMobileFrg;
import net.torritra.wisdomtree.core.frg.InviteFamilyInputSMSCodeFrg;
import net.torritra.wisdomtree.core.frg.InviteFamilySetPasswordFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.bean.InviteFamilyRequest;

public class InviteFamilyMainAct extends BaseFragAct implements TabHost.OnTabChangeListener {
	public FragmentTabHost tabHost;
	private InviteFamilyRequest inviteRequest;
	private InviteFamily inviteFamily;
	private static Gson gson = new Gson();

	private enum Step {
		STEP1, STEP2, STEP3
	}

	/**
	 * Creates the request on first use and returns the same instance afterwards, so all callers
	 * share one object.
	 */
	public InviteFamilyRequest getInviteRequest() {
		if (inviteRequest == null) {
			inviteRequest = new InviteFamilyRequest();
		}
		return inviteRequest;
	}

	public InviteFamily getInviteFamily() {
		return inviteFamily;
	}

	@Override
	public int contentView() {
		return R.layout.act_avtive_account;
	}


	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab id has to be a Step name, since valueOf throws on any other string. The title
		// shows position and total, e.g. STEP2 gives 2 and 3 to the invite_family_step format.
		initTitleBar(String.format(getString(R.string.invite_family_step), Step.valueOf(tabId).ordinal() + 1, Step
				.values().length), R.drawable.icon_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String gsonString = getIntent().getStringExtra("gson");
		inviteFamily = gson.fromJson(gsonString, InviteFamily.class);
		// A missing or empty gson extra gives null here, so the activity reports the failure and
		// closes without setting up tabs.
		if (inviteFamily == null) {
			Toast.makeText(this, R.string.secret_key_request_fail, Toast.LENGTH_SHORT).show();
			finish();
		} else if (!UserSessionManager.getInstance().checkLoginNotify(this, true)) {
			finish();
		} else {
			getInviteRequest().subtype = inviteFamily.id;
			getInviteRequest().user_id = App.getUserInfo().user_id;
			getInviteRequest().child_id = App.getUserInfo().child_id;
			setupTabs();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			onBackPressed();
		} else if (id == R.id.btn_right_btn) {
			// The tab host adds each step's fragment under its tab's tag.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment != null) {
				if (fragment instanceof InviteFamilyInputMobileFrg) {
					((InviteFamilyInputMobileFrg) fragment).onNextStep();
				} else if (fragment instanceof InviteFamilySetPasswordFrg) {
					((InviteFamilySetPasswordFrg) fragment).onNextStep();
				} else if (fragment instanceof InviteFamilyInputSMSCodeFrg) {
					((InviteFamilyInputSMSCodeFrg) fragment).onNextStep();
				}
			}
		} else {
			super.onClick(v);
		}
	}

	private void setupTabs() {
		tabHost = findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		tabHost.addTab(tabHost.newTabSpec(Step.STEP1.name()).setIndicator(Step.STEP1.name()),
				InviteFamilyInputMobileFrg.class, null);
		tabHost.addTab(tabHost.newTabSpec(Step.STEP2.name()).setIndicator(Step.STEP2.name()),
				InviteFamilyInputSMSCodeFrg.class, null);
		tabHost.addTab(tabHost.newTabSpec(Step.STEP3.name()).setIndicator(Step.STEP3.name()),
				InviteFamilySetPasswordFrg.class, null);
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(Step.STEP1.ordinal());
		// The change listener is attached after the tabs are added, so the first title is set here
		// directly, together with the 下一步 right button that onTabChanged does not set.
		initTitleBar(String.format(getString(R.string.invite_family_step), Step.STEP1.ordinal() + 1, Step.values()
				.length), R.drawable.icon_back, "下一步");
	}

	@Override
	public void onBackPressed() {
		int index = tabHost.getCurrentTab();
		int prev = index - 1;
		// Above the first step, back goes one tab back, e.g. from STEP3 (index 2) to STEP2, and
		// leaving the SMS step calls its onBackStep first. On STEP1 the default back handling
		// runs.
		if (index > Step.STEP1.ordinal()) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment != null) {
				if (fragment instanceof InviteFamilyInputSMSCodeFrg) {
					((InviteFamilyInputSMSCodeFrg) fragment).onBackStep();
				}
			}
			tabHost.setCurrentTab(prev);
		} else {
			super.onBackPressed();
		}
	}

	public void goToNextStep() {
		try {
			int currentTabIndex = tabHost.getCurrentTab() + 1;
			tabHost.setCurrentTab(currentTabIndex);
			// Running pending transactions attaches the new tab's fragment now, so the
			// findFragmentByTag call below can find it.
			getSupportFragmentManager().executePendingTransactions();
			// Index 1 is STEP2, the SMS-code step, which is told through onStepEntered that it has
			// been reached.
			if (currentTabIndex == 1) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
				if (fragment != null) {
					if (fragment instanceof InviteFamilyInputSMSCodeFrg) {
						((InviteFamilyInputSMSCodeFrg) fragment).onStepEntered();
					}
				}
			}
		} catch (Exception e) {
			// Any exception while switching steps is printed and not rethrown.
			e.printStackTrace();
		}
	}
}
