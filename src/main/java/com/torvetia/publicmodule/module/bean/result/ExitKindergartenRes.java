/*
 * Adds no fields; the response is read only through BaseResult's own members.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ExitKindergartenRes extends BaseResult {
}
