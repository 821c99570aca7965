// Stand-in for the LeCloud player SDK (com.lecloud.volley): the request timed out.
package com.lecloud.volley;

public class TimeoutError extends VolleyError {
}
