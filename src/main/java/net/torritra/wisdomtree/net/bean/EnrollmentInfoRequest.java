/*
 * Paged request by user and school, with Gson names mapping userId and schoolId to user_id and
 * school_id.
 */
package net.torritra.wisdomtree.net.bean;

import com.google.gson.annotations.SerializedName;

public class EnrollmentInfoRequest extends BaseRequest{

    @SerializedName("user_id")
    public int userId;

    @SerializedName("school_id")
    public int schoolId;


    public int page;
    /**
     * Page size defaults to 50 and page starts at 0.
     */
    public int pageSize = 50;

}
