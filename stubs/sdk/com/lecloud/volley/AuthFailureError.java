// Stand-in for the LeCloud player SDK (com.lecloud.volley): the server refused the credentials.
package com.lecloud.volley;

public class AuthFailureError extends VolleyError {
}
