/*
 * Serializable bean that holds one discovery entry as eight strings, each with a getter and
 * setter. Unlike the other entities here, its fields start as null, so a getter returns null until
 * the matching setter runs.
 */
package com.dorrerel.superphone.discovery.entity;

import java.io.Serializable;

public class DiscoveryContent implements Serializable {


	/**
	 * Keeping this at 1 lets serialized instances still load after fields change; fields missing
	 * from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	private String name_tips;
	private String logo_url;
	private String get_way;
	private String hot;
	private String go_url;
	private String umeng;
	
	public String getGet_way() {
		return get_way;
	}
	public String getGo_url() {
		return go_url;
	}
	public String getHot() {
		return hot;
	}
	public String getId() {
		return id;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public String getName() {
		return name;
	}
	public String getName_tips() {
		return name_tips;
	}
	public String getUmeng() {
		return umeng;
	}
	public void setGet_way(String get_way) {
		this.get_way = get_way;
	}
	public void setGo_url(String go_url) {
		this.go_url = go_url;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setName_tips(String name_tips) {
		this.name_tips = name_tips;
	}
	public void setUmeng(String umeng) {
		this.umeng = umeng;
	}
	
	
}
