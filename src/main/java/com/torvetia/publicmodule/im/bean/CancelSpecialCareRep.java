/*
 * Declares nothing beyond BaseResult, so only inherited reply fields are available.
 */
package com.torvetia.publicmodule.im.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CancelSpecialCareRep extends BaseResult {

}
