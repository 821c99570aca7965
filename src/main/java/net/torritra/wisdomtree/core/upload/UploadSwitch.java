/*
 * Holds a single global mutable flag that starts true and that any code may change.
 */
package net.torritra.wisdomtree.core.upload;

public class UploadSwitch {
    public static boolean enabled = true;
}
