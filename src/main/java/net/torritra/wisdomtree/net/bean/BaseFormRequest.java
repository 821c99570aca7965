/*
 * Form-style request that keeps its parameters as a string map, instead of the typed JSON fields
 * used by BaseRequest subclasses.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.HashMap;

public class BaseFormRequest extends RequestCfgBean {

    public HashMap<String, String> params = new HashMap<>();

    /**
     * Stores the value as text via string concatenation, so 3 becomes "3" and null becomes "null".
     * A repeated key overwrites the earlier value, and returning this allows chained calls.
     */
    public BaseFormRequest addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, "" + value);
        return this;
    }

}
