// Stand-in for the JCore SDK (cn.jiguang.core.model): the last register and login reply codes.
package cn.jiguang.core.model;

public class ResponseCodeRecorder {
    private static final ResponseCodeRecorder instance = new ResponseCodeRecorder();
    private int registerCode;
    private int loginCode;

    public static ResponseCodeRecorder getInstance() {
        return instance;
    }

    public void setRegisterCode(int code) {
        registerCode = code;
    }

    public void setLoginCode(int code) {
        loginCode = code;
    }
}
