/*
 * Callbacks through which dispatcher workers report a resolved play URL, the start of scheduling
 * requests, failures and warnings, and updates to arkId, media info and the default definition.
 */
package com.lecloud.dispatcher.callback.controller;

import com.lecloud.base.net.BaseHttpData;
import com.lecloud.entity.event.PlayError;

public interface WorkerListener {
    public void getUrlSuceeful(String url);

    public void onStartRequestCdn(String  cdnSchedulingUrl);

    public void onStartCdeUrl(String cdeSchedulingUrl);

    public void onWorkFail(PlayError dispatcherError);

    public void onWorkSuccess(Object object, BaseHttpData playChainRequestBase);

    public void setArkId(String arkId);

    public void onWorkWarning(int type,String errMsg);

    public void refreshMediaInfo();

    public void setDefaultDefinition(String definition);
}
