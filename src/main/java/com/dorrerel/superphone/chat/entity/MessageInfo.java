/*
 * Serializable record of one chat message: ids, sender name, body, text timestamps, local file
 * name and length, upload progress and an acknowledgement flag. Equality compares msgID alone. Two
 * static helpers scan a list of messages, one to find a message by id and one to collect incoming
 * messages that are not yet acknowledged.
 */
package com.dorrerel.superphone.chat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageInfo implements Serializable {
	
    private static final long serialVersionUID = 1580053031915129433L;
    
	private int _ID ; 
	private String msgID ;
	private String ShowName;
	/**
	 * The upload callback in this code sets 1 after a successful upload and 4 after a failed one.
	 */
	private int state ;
	/**
	 * Defaults to 0; the upload callback treats 1 as an image and 2 as a sound when sending over
	 * SIP.
	 */
	private int CommType = 0 ;
	private String body ;
	private String createTime ;
	private String msgSendType ;
	private String m_localFileName ;
	private String m_fileLength ;
	/**
	 * getMessagebyack treats 0 as not yet acknowledged.
	 */
	private int ack;
	private String userid;
	
	/**
	 * 文件上传，下载的进度值
	 */
	private String pace;
	
	
	public String getPace() {
		return pace;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public void setPace(String pace) {
		this.pace = pace;
	}

	@Override
	public String toString() {
		return "MessageInfo [_ID=" + _ID + ", msgID=" + msgID + ", ShowName="
				+ ShowName + ", state=" + state + ", CommType=" + CommType
				+ ", body=" + body + ", createTime=" + createTime
				+ ", msgSendType=" + msgSendType + ", m_localFileName="
				+ m_localFileName + ", m_fileLength=" + m_fileLength
				+ ", userid=" + userid + ", m_mediaInfo="
				+ "]";
	}

	public int get_ID() {
		return _ID;
	}
	public void set_ID(int _id) {
		_ID = _id;
	}
	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public String getShowName() {
		return ShowName;
	}
	public void setShowName(String showName) {
		ShowName = showName;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getCommType() {
		return CommType;
	}
	public void setCommType(int commType) {
		CommType = commType;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getMsgSendType() {
		return msgSendType;
	}
	public void setMsgSendType(String msgSendType) {
		this.msgSendType = msgSendType;
	}

	public String getM_localFileName() {
		return m_localFileName;
	}
	public void setM_localFileName(String m_localFileName) {
		this.m_localFileName = m_localFileName;
	}
	public String getM_fileLength() {
		return m_fileLength;
	}
	public void setM_fileLength(String m_fileLength) {
		this.m_fileLength = m_fileLength;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * Linear scan that returns the first message whose msgID equals the argument, or null when
	 * none does or the list is empty. The argument must be non-null because equals is called on
	 * it; elements with a null id are simply passed over.
	 */
	public static MessageInfo getMessagebyId(ArrayList<MessageInfo> list,String msgID) {
		MessageInfo messageinfo = null ;
		for (MessageInfo messageInfo : list) {
			if (msgID.equals(messageInfo.getMsgID())) {
				messageinfo = messageInfo ;
				break ;
			}
		}
		return messageinfo;
	}
	
	
	/**
	 * 过滤出对方发来且未确认的消息
	 */
	public static ArrayList<MessageInfo> getMessagebyack(ArrayList<MessageInfo> list) {
		ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>();
		for (MessageInfo messageInfo : list) {
			// Keeps only messages whose send type is exactly "receiver" and whose ack is 0,
			// collected into a new list; the input list is not modified.
			if ("receiver".equals(messageInfo.getMsgSendType())) {
				if(messageInfo.getAck() == 0){
					arrayList.add(messageInfo);
				}
			}
		}
		return arrayList;
	}
	
	/**
	 * Two messages are equal when their msgIDs match, so this message's msgID must be non-null;
	 * anything that is not a MessageInfo falls back to Object identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof MessageInfo) {
			if (o == null)
				return false;
			else
				return getMsgID().equals(((MessageInfo)o).getMsgID());
		} else
			return super.equals(o);
	}
}
