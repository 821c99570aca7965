/*
 * Request fields for a paged payment list, filtered by status, school and class.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterPayListRequest extends BaseRequest {

    public int curPage;//当前页
    public int status;
    public int pageSize;
    public int schoolId;
    public int classId;

}
