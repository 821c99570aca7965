/*
 * Response holding the oss_* access settings, an upload format, a service_time as a long and an
 * int upload host value.
 */
package net.torritra.wisdomtree.net.bean;

public class AliossResult extends BaseResult {

    public String oss_access_key;
    public String oss_access_id;
    public String oss_endpoint;
    public long service_time;
    public String upload_format;
    public String oss_test_bucket;
    public int oss_upload_host;
}
