/*
 * Plain holder for one resource's hash, local path, name and URL.
 */
package com.evnozo.avdsmart.model;

public class ResourceLinks {
    public String hash;
    public String localPath;
    public String name;
    public String url;
}
