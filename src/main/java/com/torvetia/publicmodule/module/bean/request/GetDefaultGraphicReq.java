/*
 * Request with no fields of its own, sending only what BaseRequest holds.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GetDefaultGraphicReq extends BaseRequest {
    
}
