/*
 * Log config request with app type and timestamp; it extends RequestCfgBean directly, so it
 * carries none of BaseRequest's fields.
 */
package net.torritra.wisdomtree.net.bean;

public class LogConfigRequest extends RequestCfgBean {

   public String app_type;
   public long time_stamp;


}
