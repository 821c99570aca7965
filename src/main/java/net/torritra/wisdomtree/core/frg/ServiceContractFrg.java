/*
 * Shows a service contract whose title comes from the "title" argument and whose text comes from
 * the protocol endpoint. The "type" argument selects which field of the response is displayed, and
 * without arguments no request is made.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetProtocolRequest;
import net.torritra.wisdomtree.net.bean.GetProtocolResult;

public class ServiceContractFrg extends BaseFrg {
	private TextView titleText;
	private TextView contentText;

	/**
	 * 协议类型，1 显示 shProtocol，2 显示 zhsProtocol
	 */
	private int protocolType;

	@Override
	public int contentView() {
		return R.layout.service_contract_frg;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar("服务合同", true);
		// With no arguments, the views are never looked up and no request is sent.
		if (getArguments() != null) {
			String strTitle =getArguments().getString("title");
			protocolType = getArguments().getInt("type");
			titleText = (TextView) findViewById(R.id.tv_title1);
			contentText = (TextView) findViewById(R.id.tv_content);
			titleText.setText(strTitle);
			loadProtocol();
		}
	}

	private void loadProtocol() {
		GetProtocolRequest protocolRequest = new GetProtocolRequest();
		// Without a logged-in user, schoolId keeps its default value.
		if (App.getUserInfo() != null) {
			protocolRequest.schoolId = App.getUserInfo().school_id;
		}
		// ctype is always 2; protocolType only chooses which field of the same response is
		// displayed.
		protocolRequest.ctype = 2;

		HttpRequester.getInstance().sendData(mContext, ApiUrls.GET_PROTOCOL, protocolRequest, GetProtocolResult.class,
				new ResponseCallback<GetProtocolResult>() {
					@Override
					public void requestSucceed(GetProtocolResult result) throws Exception {
						if (result == null || result.data == null) {
							return;
						}

						// A type other than 1 or 2, or a null result or data, leaves the content
						// text unchanged.
						if (protocolType == 1) {
							contentText.setText(result.data.shProtocol);
						} else if (protocolType == 2) {
							contentText.setText(result.data.zhsProtocol);
						}
					}

					@Override
					public void requestFailed(int errorCode, Object error) {
					}
				});
	}

}
