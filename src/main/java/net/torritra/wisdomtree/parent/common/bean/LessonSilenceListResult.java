/*
 * Response holder for class silence periods: a string code and a list of Data. Each entry is one
 * period with an id, start and end times, repeat days, a status and a watch id. Both classes print
 * every field.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class LessonSilenceListResult extends BaseResult implements Serializable {
    /**
     {
     "code": "0",
     "data": [
     {
     "timeId": 36,
     "startTime": "08:30",
     "endTime": "09:10",
     "repeatDay": "0",
     "status": 0,
     "silenceId": ""
     },
     {
     "timeId": 37,
     "startTime": "10:30",
     "endTime": "11:40",
     "repeatDay": "0",
     "status": 0,
     "silenceId": ""
     },
     {
     "timeId": 38,
     "startTime": "14:20",
     "endTime": "15:10",
     "repeatDay": "0",
     "status": 0,
     "silenceId": ""
     },
     {
     "timeId": 39,
     "startTime": "15:40",
     "endTime": "16:40",
     "repeatDay": "0",
     "status": 0,
     "silenceId": ""
     }
     ]
     }
     */

    public String code;
    public ArrayList<Data> data;

    /**
     * Non-static inner class implementing Serializable; serializing it also writes the enclosing
     * LessonSilenceListResult, which is declared Serializable too.
     */
    public class Data implements Serializable {
        public int timeId; // 计划编号
        /**
         * Times are HH:mm strings in the sample, e.g. 08:30 to 09:10, so ordering or comparing
         * periods means parsing them.
         */
        public String startTime; // 时间-开始
        public String endTime; // 时间-结束
        /**
         * repeatDay is a string, "0" in each sample entry.
         */
        public String repeatDay; // 重复日期
        public int status; // 状态
        public String silenceId; // 手表的编号

        @Override
        public String toString() {
            // e.g. the first sample period prints Data{timeId=36, startTime='08:30',
            // endTime='09:10', repeatDay='0', status=0, silenceId=''}.
            return "Data{" +
                    "timeId=" + timeId +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", repeatDay='" + repeatDay + '\'' +
                    ", status=" + status +
                    ", silenceId='" + silenceId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data prints as a bracketed list of those Data strings, or null.
        return "LessonSilenceListResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
