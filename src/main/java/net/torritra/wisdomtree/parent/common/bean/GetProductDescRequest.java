/*
 * Asks for a product description for a user and child.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GetProductDescRequest extends BaseRequest {

    public int userId;
    public int childId;

}
