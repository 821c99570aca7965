/*
 * Holds a login reply with one Data: the user key, id, nickname, phone, username and products, all
 * as strings.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

/**
 * 登录结果
 */
public class LoginResult extends BasicResult {

    public Data result;

    /**
     * Prints only result, through Data.toString; the inherited code and desc are left out.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "result=" + result +
                '}';
    }

    public static class Data {
        public String userkey;
        public String userid;
        public String nickname;
        public String phone;
        public String username;
        public String products;

        /**
         * Prints every Data field, the user key included.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "userkey='" + userkey + '\'' +
                    ", userid='" + userid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", username='" + username + '\'' +
                    ", products='" + products + '\'' +
                    '}';
        }
    }

}
