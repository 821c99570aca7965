/*
 * Log configuration response nested as result, then global_conf and behavior_conf. Global holds an
 * Exclude with a ratio and lists of log types, provinces, schools and cities.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class LogConfigInfo extends BaseResult {
    public Result result;

    public class Result {
        public Global global_conf;
        public Behavior behavior_conf;
    }

    public class Global {
        public Exclude exclude;
        public String servers;
        public int upload_enable;
        public int collect_enable;
        public int error_enable;
        /**
         * A long, the same type as LogConfigRequest.time_stamp.
         */
        public long time_stamp;
    }

    public class Behavior {
        public int upload_account;
        public ArrayList<String> upload_network_env;
        public int interval;
        public long keep_time;
    }

    public class Exclude {
        public int ratio;
        public ArrayList<String> log_type;
        public ArrayList<String> province;
        public ArrayList<String> school;
        public ArrayList<String> city;
    }
}
