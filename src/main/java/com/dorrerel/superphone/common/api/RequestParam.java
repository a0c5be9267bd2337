/*
 * A name and value for one request field; when urlEncode is true, HttpHelper's multipart form
 * sends the value as a file path.
 */
package com.dorrerel.superphone.common.api;

public class RequestParam {

    public String name;
    public Object value;
    public Boolean urlEncode = false;
    public long timestamp = 0L;

    public RequestParam() {
        super();
    }

    public RequestParam(String nm, Object val, boolean encode) {
        super();
        set(nm, val, encode);
    }

    public void set(String nm, Object val, Boolean encode) {
        name = nm;
        value = val;
        urlEncode = encode;
    }
}
