package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class UserLoginEnd extends BaseResult {

    public static class GuideConfig implements Serializable {
        private static final GuideConfig instance = new GuideConfig();
        /**
         * 登录完成接口下发的配置，进程内保存最近一次
         */
        private UserLoginEnd config;

        public static GuideConfig getInstance() {
            return instance;
        }

        public void build(UserLoginEnd result) {
            config = result;
        }
    }
}
