/*
 * Paged request scoped to a school and class, with a babyName text filter.
 */
package net.torritra.wisdomtree.net.bean;

public class TuitionNoPayListRequest extends BaseRequest {

    public int schoolId;
    public int classId;
    public int curPage;
    public int pageSize;
    public String babyName;

}
