// Stand-in for the LeCloud player SDK (com.lecloud.base.net): the request behind a dispatch result.
package com.lecloud.base.net;

public class BaseHttpData {
}
