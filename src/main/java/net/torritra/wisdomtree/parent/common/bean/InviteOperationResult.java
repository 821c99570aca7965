package net.torritra.wisdomtree.parent.common.bean;

/**
 * Invite reply; extends no base class and holds an int code.
 */
public class InviteOperationResult {

    /**
     * code : 0
     * data : 1
     *
     * data的取值
     * 1、邀请家人成功
     * 0、邀请家人失败
     * 2、自己不能邀请自己
     * 3、对方已经被邀请了
     * 4、被邀请的人已经存在这个园所关联班级中了
     * 5、被邀请的人已经有一个父亲了
     * 6、被邀请的人已经有一个母亲了
     */

    public int code;
    /**
     * 1 success, 0 failure, 2 self-invite, 3 already invited, 4 already in the class, 5 father
     * exists, 6 mother exists.
     */
    public int data;
}
