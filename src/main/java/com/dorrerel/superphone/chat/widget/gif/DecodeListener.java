package com.dorrerel.superphone.chat.widget.gif;

/**
 * 解码结果监听器
 */
public interface DecodeListener {

	/**
	 * 解码结果回调
	 * @param finish 是否解码结束
	 * @param error 解码状态
	 */
	public void onDecodeResult(boolean finish, int error);
	
}
