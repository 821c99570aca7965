/*
 * Payment notice request for a parent, scoped by school and class IDs.
 */
package net.torritra.wisdomtree.net.bean;

public class PaymentNoticeRequest extends BaseRequest {
    /**
     * 家长
     * schoolId:园所ID
     * classId:班级ID
     */
    public int schoolId;
    public int classId;
}
