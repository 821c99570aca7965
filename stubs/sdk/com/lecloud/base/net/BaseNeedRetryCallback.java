// Stand-in for the LeCloud player SDK (com.lecloud.base.net): a callback that can ask for the request to be sent again.
package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

public abstract class BaseNeedRetryCallback<T> implements Callback<ResultJson<T>> {
    public abstract boolean isNeedRetry(ResultJson<T> result);
}
