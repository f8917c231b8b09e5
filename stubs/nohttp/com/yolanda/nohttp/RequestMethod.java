// Stand-in for the NoHttp library, which no registry serves here.
package com.yolanda.nohttp;

public enum RequestMethod {
    /**
     * Only GET exists here, unlike NoHttp's RequestMethod, which also has POST, PUT, DELETE and
     * others.
     */
    GET
}
