/*
 * Raw ArrayList subtype with no members, so its elements are untyped Objects.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

public class GrowRecoverRep extends  ArrayList{




}
