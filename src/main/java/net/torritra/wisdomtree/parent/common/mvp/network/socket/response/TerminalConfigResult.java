/*
 * Holds a device configuration reply: one Data with the terminal's identity (imei, mobile, name,
 * QR code), count settings, volumes, work mode, language and many feature switches, most of them
 * ints. Fields left out of the reply keep their Java defaults: 0 for ints and null for strings,
 * with nfc as the one exception. Both classes override toString for logging.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

/**
 * 设备配置结果
 */
public class TerminalConfigResult extends BasicResult {

    public Data result;

    public static class Data {
        public String imei;
        public int interval;
        public String mobile;
        public String terminalname;
        public String qrcode;
        public int keynum;
        public int machinetype;
        public int monitornum;
        public int emergencynum;
        public int whitenum;
        public int smsopen;
        public int confirmstate;
        public int antioff;
        public int pedometer;
        public int schpower;
        public int shake;
        public int volume;
        public int wechat;
        public int wifi;
        /**
         * workmode is kept as a String, not an int like the switches around it, so toString prints
         * it in quotes.
         */
        public String workmode;
        public int end_call;
        public int call_vol;
        public int ring_vol;
        /* 摄像头  0无 1抓怕 2聊天*/
        public String camera;
        /*主人数量*/
        public int relatives;

        public int check_bill;
        /** 开启陪护模式 1开 0关 **/
        public int monitor;
        public int gps;
        public int time_set;
        public int make_call;
        //是否开启行为模式
        public int behavior_mode;
        public int silent;
        public int gsensor;
        public int alarm;
        //重启
        public int reboot;
        //url_download (0 停止状态，1，下载中，2，已下载，3，下载失败)
        public int url_download;
        /* 0 未设置 1 语音 2文字 3全部*/
        public int voice_notice;
        public int search_terminal;
        public int q_a;
        /**
         * NFC 1表示开 0表示关 默认值为5
         */
        public int nfc=5;

        /**
         * This is a String like imei and mobile, so it is null when the reply does not include it.
         */
        public String language;

        /**
         * Prints all 41 fields, but not in declaration order: camera is followed by nfc, monitor,
         * check_bill and the rest, and relatives comes last. A new field has to be added here by
         * hand, or it will be missing from logs.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "imei='" + imei + '\'' +
                    ", interval=" + interval +
                    ", mobile='" + mobile + '\'' +
                    ", terminalname='" + terminalname + '\'' +
                    ", qrcode='" + qrcode + '\'' +
                    ", keynum=" + keynum +
                    ", machinetype=" + machinetype +
                    ", monitornum=" + monitornum +
                    ", emergencynum=" + emergencynum +
                    ", whitenum=" + whitenum +
                    ", smsopen=" + smsopen +
                    ", confirmstate=" + confirmstate +
                    ", antioff=" + antioff +
                    ", pedometer=" + pedometer +
                    ", schpower=" + schpower +
                    ", shake=" + shake +
                    ", volume=" + volume +
                    ", wechat=" + wechat +
                    ", wifi=" + wifi +
                    ", workmode='" + workmode + '\'' +
                    ", end_call=" + end_call +
                    ", call_vol=" + call_vol +
                    ", ring_vol=" + ring_vol +
                    ", camera='" + camera + '\'' +
                    ", nfc=" + nfc +
                    ", monitor=" + monitor +
                    ", check_bill=" + check_bill +
                    ", time_set=" + time_set +
                    ", language='" + language + '\'' +
                    ", make_call=" + make_call +
                    ", search_terminal=" + search_terminal +
                    ", alarm=" + alarm +
                    ", silent=" + silent +
                    ", behavior_mode=" + behavior_mode +
                    ", url_download=" + url_download +
                    ", voice_notice=" + voice_notice +
                    ", q_a=" + q_a +
                    ", gps=" + gps +
                    ", gsensor=" + gsensor+
                    ", reboot=" + reboot +
                    ", relatives=" + relatives +
                    '}';
        }
    }

    /**
     * Prints only result, through Data.toString; the inherited code and desc are left out.
     */
    @Override
    public String toString() {
        return "TerminalConfigResult{" +
                "result=" + result +
                '}';
    }
}
