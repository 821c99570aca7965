/*
 * Result with no fields of its own, so only what BaseResult holds comes back.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class UpdateLogoRep extends BaseResult {
}
