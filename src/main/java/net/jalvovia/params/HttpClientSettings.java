/*
 * Reads three settings from a d_2 parameter object by fixed string keys: redirect handling and
 * authentication handling, each passed true alongside its key, and a connection-manager timeout.
 */
package net.jalvovia.params;

import bc.c_2;
import bc.d_2;

import fc.a_2;

@Deprecated
public class HttpClientSettings {
    public static boolean isHandleRedirects(d_2 params) {
        a_2.i(params, "HTTP parameters");
        return params.h("http.protocol.handle-redirects", true);
    }

    public static boolean isHandleAuthentication(d_2 params) {
        a_2.i(params, "HTTP parameters");
        return params.h("http.protocol.handle-authentication", true);
    }

    public static long getConnectionTimeout(d_2 params) {
        a_2.i(params, "HTTP parameters");
        Long timeout = (Long)params.i("http.conn-manager.timeout");
        // When the lookup yields null, the timeout comes from c_2.a(params) instead; a stored
        // non-Long value makes the cast throw ClassCastException.
        return timeout != null ? timeout.longValue() : c_2.a(params);
    }
}
