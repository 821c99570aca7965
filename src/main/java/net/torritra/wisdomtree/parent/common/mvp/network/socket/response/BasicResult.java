/*
 * Base of the reply types: a status code and a description, where code stays -1 until a reply sets
 * it.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

public class BasicResult {
    public int code=-1;
    public String desc;

    @Override
    public String toString() {
        return "BasicResult{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
