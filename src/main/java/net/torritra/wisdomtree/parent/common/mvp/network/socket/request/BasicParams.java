/*
 * Base of every socket command. cmd names the operation, and getResponsePojo gives the class
 * SocketRequest parses the reply into, which is BasicResult unless a subclass overrides it.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.BasicResult;

public class BasicParams {

    public String cmd;

    public BasicParams(String cmd) {
        this.cmd = cmd;
    }

    public Type getResponsePojo(){
        return BasicResult.class;
    }


    @Override
    public String toString() {
        return "BasicParams{" +
                "cmd='" + cmd + '\'' +
                '}';
    }
}
