/*
 * Immutable: both fields are set only in the constructor. The fixed serialVersionUID keeps
 * serialized copies readable while the fields stay unchanged.
 */
package com.dorrerel.superphone.common.base;

import java.io.Serializable;

/**
 * 服务器返回的基本结果: 错误码 errno 和说明 content
 */
public class BaseEntityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errno;
	private String content;

	public BaseEntityInfo(int errno, String content) {
		this.errno = errno;
		this.content = content;
	}

	public int getErrno() {
		return errno;
	}

	public String getContent() {
		return content;
	}
}
