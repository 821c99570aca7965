/*
 * Confirmation response with one child's name, class, school and creation time, plus existChildren
 * entries. Each entry describes a child with ids, avatar and status booleans.
 */
package net.torritra.wisdomtree.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConfirmViewResult extends BaseResult implements Serializable {


    public String childName;
    public String className;
    public String schoolName;
    public String createTime;
    public int schoolId;
    public int classId;
    public List<ExistChildren> existChildren;

    public class ExistChildren implements Serializable {
        public int childId;
        public int classId;
        public int schoolId;
        public String childName;
        public String avatar;
        public boolean exist;
        public boolean graduation;
        public int isCheck;
        public boolean needEditChild;
        public boolean newAdd;
        /**
         * public is a Java keyword, so the field is named isPublic and Gson maps it to the JSON
         * key "public".
         */
        @SerializedName(value = "public")
        public boolean isPublic;
    }
}
