package net.torritra.wisdomtree.core.attendance;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤的全局配置：本园校车上的考勤机 id，在这些考勤机上的打卡记录显示为乘坐校车
 */
public class AttendanceConfig {

    public static List<String> machineIds = new ArrayList<>();

    public static void setMachineIds(List<String> ids) {
        machineIds = ids == null ? new ArrayList<String>() : ids;
    }
}
