package net.torritra.wisdomtree.parent.common.mvp.view;

/**
 * 添加手表的页面回调（AddTerminalPresenter）
 */
public interface AddTerminalView {

    /** 开始提交 */
    void onEmptyCallback();

    /** 添加成功且为管理员：设备号、用户号、gps、绑定人数 */
    void onAdminSuccess(String extra, String msg, int isOwner, int parentsCount);

    /** 添加后只是普通成员 */
    void onOthersSuccess();

    /** 请求结束或出错，关闭加载框 */
    void onAdminError();

    /** 添加失败：提示、原因、错误码、请求参数 */
    void onAdminFailed(String extra, String msg, int errorNo, String parameters);
}
