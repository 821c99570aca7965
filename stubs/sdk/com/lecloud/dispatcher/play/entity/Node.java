// Stand-in for the LeCloud player SDK (com.lecloud.dispatcher.play.entity.Node): a CDN node and its play address.
package com.lecloud.dispatcher.play.entity;

public class Node {
    private final String location;

    public Node(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
