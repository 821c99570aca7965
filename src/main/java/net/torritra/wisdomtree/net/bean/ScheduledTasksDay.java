/*
 * Schedule for one day; its tasks are kept as a raw JSON string, and both classes print themselves
 * as JSON through Gson.
 */
package net.torritra.wisdomtree.net.bean;

import com.google.gson.Gson;

public class ScheduledTasksDay extends BaseResult {

    public String task_date = "";
    public int plan_id;
    /**
     * Holds the task list as text, so readers must parse it into ScheduledTask items themselves.
     */
    public String scheduled_task;//List<ScheduledTask>

    public class ScheduledTask {
        public String start_time = "";
        public String end_time = "";
        public String content = "";
        @Override
        public String toString() {
            // A new Gson instance is built on each call, so printing is convenient but not cheap
            // in loops.
            return new Gson().toJson(this);
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
