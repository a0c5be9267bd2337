/*
 * Holds the details found for one phone number (card, province, area, zip and qh strings, plus an
 * international flag that starts false) in public fields that callers read and write directly.
 */
package com.dorrerel.superphone.more.entity;

import java.io.Serializable;

public class PhoneAreaCallback implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 电话号码
   */
  public String phoneNumber;

  /**
   * 卡名
   */
  public String cardName;

  /**
   * 省份名 
   */
  public String proninceName;

  /**
   * 区域名
   */
  public String areaName;

  /**
   * 邮编
   */
  public String zip;

  /**
   * 区号
   */
  public String qh;

  /**
   * 是否是国际号码
   */
  public boolean IsCourryNumber = false;

  /**
   * Prints every field, with any unset string shown as "null".
   */
  @Override
  public String toString() {
    return "PhoneAreaCallback [phoneNumber=" + phoneNumber + ", cardName=" + cardName
        + ", proninceName=" + proninceName + ", areaName=" + areaName + ", zip=" + zip + ", qh="
        + qh + ", IsCourryNumber=" + IsCourryNumber + "]";
  }


}
