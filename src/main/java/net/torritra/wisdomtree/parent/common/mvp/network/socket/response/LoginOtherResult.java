/*
 * Holds a watch login reply: a single Result with the user id and key, names, two phone fields,
 * area code, products, channel and registration type, all as strings.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

/**
 * 手表登录的结果
 */
public class LoginOtherResult extends BasicResult {

    public Result result;

    public static class Result {
        public String userid;
        public String userkey;
        public String nickname;
        public String phone;
        public String username;
        public String phonea;
        public String products;
        public String areacode;
        public String channel;
        /**
         * 1成功， 0 失败
         */
        public String type;
        public String registtype;
    }

}
