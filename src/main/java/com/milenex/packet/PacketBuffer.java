/*
 * Fixed-layout packet buffer: the message type goes in byte 0, a one-byte payload length in byte
 * 6, and the payload from byte 7, with at least 27 bytes allocated.
 */
package com.milenex.packet;

public class PacketBuffer
{
  public int   capacity;    // 缓冲区容量
  public byte[] buffer;    // 内存
  
  public PacketBuffer(int capacity)
  {
    // 创建缓冲区内存空间，最小 27 字节
    this.capacity = capacity;
    if (this.capacity < 27)
    {
      this.capacity = 27;
    }
    
    this.buffer = new byte[this.capacity];
  }
  
  // 设置消息类型
  public int setMessageType(short messageType)
  {
    buffer[0] = (byte) messageType;
    return buffer[0];
  }
  
  // 设置长度
  public int setPayloadLength(int length)
  {
    // Only the low 8 bits are kept, so 300 becomes 44.
    length = length & 0xFF;
    buffer[6] = (byte) length;
    return length;
  }
  
  // 设置数据
  public void writePayload(byte[] data, int length)
  {
    // Requires length to be at most data.length and at most capacity minus 7, or array indexing
    // throws.
    for (int i = 0; i < length; i++)
    {
      buffer[i + 7] = data[i];
    }
    
    // 设置数据长度
    setPayloadLength(length);
  }
}
