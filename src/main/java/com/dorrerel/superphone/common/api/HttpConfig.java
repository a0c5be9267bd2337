/*
 * Plain holder for request settings with public mutable fields, defaulting to no retry, no base
 * URL, timeoutMs of 500 and an empty user agent, token and user id.
 */
package com.dorrerel.superphone.common.api;

public class HttpConfig {
    
    public Boolean retry = false;
    
    public String baseUrl = null;
    
    public int timeoutMs = 500;
    
    public String userAgent = "";
    
    public String token = "";
    
    public String userId = "";
    
}
