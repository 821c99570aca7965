/*
 * Serializable named option with a selection flag that starts false.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

public class StatusRep implements Serializable {
    public String name;
    public boolean isSelect = false;

    /**
     * Returns the name, which is null if it was never set.
     */
    @Override
    public String toString() {
        return name;
    }
}
