/*
 * A phone entry pairing a number with a display name; toString prints the name first and the
 * number second.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

public class Phone {
    public String phonenumber;
    public String phonename;

    @Override
    public String toString() {
        return "Phone{" +
                "phonename='" + phonename + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                '}';
    }
}
