/*
 * Parsed publish response whose data gives a status plus errCode and errMsg for a failure.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class GardenNoticePublishResult extends BaseResultV2 {

    public PublishResult data;

    public class PublishResult{
        public int errCode;/*错误*/
        public String errMsg;/*错误信息*/
        public int status;/*{"errCode":101245,"errMsg":"身份证已存在","status":0} 1为成功*/
    }
}
