/*
 * Global static settings. ResourceManager.getInstance reads path as its storage root.
 */
package com.evnozo.avdsmart.resource;

public class ResourceConfig {
    public static String path;
    public static int version;
}
