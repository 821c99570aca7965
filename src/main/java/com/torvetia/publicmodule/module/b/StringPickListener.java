/*
 * Single-method callback that passes one picked string value to its implementer.
 */
package com.torvetia.publicmodule.module.b;

public interface StringPickListener {
    void onPicked(String val);
}
