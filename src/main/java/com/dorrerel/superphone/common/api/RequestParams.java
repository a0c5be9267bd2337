/*
 * Ordered list of RequestParam entries for HttpClient2, with a hasFile flag that turns true once
 * any entry marked urlEncode is added and is never cleared.
 */
package com.dorrerel.superphone.common.api;

import java.util.ArrayList;

public class RequestParams {

    private ArrayList<RequestParam> params ;
    
    public Boolean hasFile = false;
    
    public RequestParams(){
        params = new ArrayList<RequestParam>();
    }
    
    public RequestParams(RequestParam requestParam){
        params = new ArrayList<RequestParam>();
        add(requestParam);
    }
    
    public int size(){
        return params == null ? 0 : params.size();
    }
    
    public void add(RequestParam requestParam){
        params.add(requestParam);
        // Boolean.TRUE.equals counts any value other than true as false.
        if(Boolean.TRUE.equals(requestParam.urlEncode)){
            hasFile = true;
        }
    }
    
    public void add(String name, Object value){
        addParam(name,value,false);
    }
    
    public void addParam(String name, Object value, Boolean urlEncode){
        RequestParam requestParam = new RequestParam();
        requestParam.set(name, value, urlEncode);
        // A null urlEncode throws NullPointerException when unboxed here, before the param is
        // added.
        if(urlEncode){
            hasFile = true;
        }
        params.add(requestParam);
    }
    
    /**
     * Returns the internal list itself, so entries added through it skip the hasFile update.
     */
    public ArrayList<RequestParam> getParams(){
        return params;
    }
   
    
}
