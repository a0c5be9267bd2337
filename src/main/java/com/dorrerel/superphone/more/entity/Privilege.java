/*
 * Holds one privilege entry as string fields plus a list of nested PrivilegeSubItem products, each
 * with its own names, colors, hints, amount, logo and pay settings. Both classes are Serializable,
 * so a Privilege travels together with its sub-items as long as the stored list is itself
 * serializable. Callers fill an object through the setters and read it back through the getters;
 * no method does more than that.
 */
package com.dorrerel.superphone.more.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Privilege implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Every string field below starts as "" rather than null, so a fresh object's getters can be
   * used without a null check; a setter given null undoes that.
   */
  private String privilege_name = "";
  private String privilege_name_color = "";
  private String sub_privilege_name = "";
  private String sub_privilege_name_color = "";
  private String third_privilege_name = "";
  private String privilege_hint = "";
  private String privilege_hint_color = "";
  private String logo_url = "";
  private String little_logo_url = "";
  private String remark = "";
  private String riht_name = "";
  private String riht_url = "";
  /**
   * Kept as text; nothing here parses or compares it, so whatever format the caller stores comes
   * back unchanged.
   */
  private String exp_time = "";
  /**
   * Starts as an empty, mutable ArrayList, so a new Privilege has no sub-items instead of a null
   * list.
   */
  private List<PrivilegeSubItem> privilegeSubItems = new ArrayList<PrivilegeSubItem>();

  public String getExp_time() {
    return exp_time;
  }

  public void setExp_time(String exp_time) {
    this.exp_time = exp_time;
  }

  public String getLittle_logo_url() {
    return little_logo_url;
  }

  public String getThird_privilege_name() {
    return third_privilege_name;
  }

  public void setThird_privilege_name(String third_privilege_name) {
    this.third_privilege_name = third_privilege_name;
  }

  public void setLittle_logo_url(String little_logo_url) {
    this.little_logo_url = little_logo_url;
  }

  public String getRiht_name() {
    return riht_name;
  }

  public void setRiht_name(String riht_name) {
    this.riht_name = riht_name;
  }

  public String getRiht_url() {
    return riht_url;
  }

  public void setRiht_url(String riht_url) {
    this.riht_url = riht_url;
  }

  public String getPrivilege_name() {
    return privilege_name;
  }

  public void setPrivilege_name(String privilege_name) {
    this.privilege_name = privilege_name;
  }

  public String getPrivilege_name_color() {
    return privilege_name_color;
  }

  public void setPrivilege_name_color(String privilege_name_color) {
    this.privilege_name_color = privilege_name_color;
  }

  public String getSub_privilege_name() {
    return sub_privilege_name;
  }

  public void setSub_privilege_name(String sub_privilege_name) {
    this.sub_privilege_name = sub_privilege_name;
  }

  public String getSub_privilege_name_color() {
    return sub_privilege_name_color;
  }

  public void setSub_privilege_name_color(String sub_privilege_name_color) {
    this.sub_privilege_name_color = sub_privilege_name_color;
  }

  public String getPrivilege_hint() {
    return privilege_hint;
  }

  public void setPrivilege_hint(String privilege_hint) {
    this.privilege_hint = privilege_hint;
  }

  public String getPrivilege_hint_color() {
    return privilege_hint_color;
  }

  public void setPrivilege_hint_color(String privilege_hint_color) {
    this.privilege_hint_color = privilege_hint_color;
  }

  public String getLogo_url() {
    return logo_url;
  }

  public void setLogo_url(String logo_url) {
    this.logo_url = logo_url;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * Returns the stored list itself, not a copy: adding to or removing from the result changes this
   * Privilege.
   */
  public List<PrivilegeSubItem> getPrivilegeSubItems() {
    return privilegeSubItems;
  }

  /**
   * Replaces the reference outright; passing null makes getPrivilegeSubItems return null, and the
   * list class must be serializable for the whole object to serialize.
   */
  public void setPrivilegeSubItems(List<PrivilegeSubItem> privilegeSubItems) {
    this.privilegeSubItems = privilegeSubItems;
  }

  /**
   * One product listed under a privilege, with every field defaulting to ""; being static, it
   * holds no link to an enclosing Privilege and can be built and serialized on its own.
   */
  public static class PrivilegeSubItem implements Serializable {

    /**
     * A fixed serial id keeps stored or transmitted sub-items readable across builds as long as
     * the field set stays compatible.
     */
    private static final long serialVersionUID = -1601465931773228198L;
    private String product_id = "";
    private String product_name = "";
    /**
     * Color fields are plain strings with no format check; whatever the caller passes is returned
     * unchanged.
     */
    private String product_name_color = "";
    private String sub_product_name = "";
    private String sub_product_name_color = "";
    private String third_product_name = "";
    private String third_product_name_color = "";
    private String product_hint = "";
    private String product_hint_color = "";
    /**
     * The _v fields are stored and returned like the rest; nothing in this class relates them to
     * the fields without the suffix.
     */
    private String product_hint_v = "";
    private String product_hint_color_v = "";

    /**
     * surplus_amount and price_text are text, not numbers, so any arithmetic needs parsing by the
     * caller, and the default "" will not parse as a number.
     */
    private String surplus_amount = "";
    /**
     * Separate from the parent Privilege's logo_url, so a sub-item's logo is independent of its
     * parent's.
     */
    private String logo_url = "";
    /**
     * A single string; any list of modes inside it is not split here.
     */
    private String allow_pay_modes = "";
    private String appid = "";
    private String price_text = "";

    public String getProduct_id() {
      return product_id;
    }

    public void setProduct_id(String product_id) {
      this.product_id = product_id;
    }

    public String getProduct_name() {
      return product_name;
    }

    public void setProduct_name(String product_name) {
      this.product_name = product_name;
    }

    public String getProduct_name_color() {
      return product_name_color;
    }

    public void setProduct_name_color(String product_name_color) {
      this.product_name_color = product_name_color;
    }

    public String getSub_product_name() {
      return sub_product_name;
    }

    public void setSub_product_name(String sub_product_name) {
      this.sub_product_name = sub_product_name;
    }

    public String getSub_product_name_color() {
      return sub_product_name_color;
    }

    public void setSub_product_name_color(String sub_product_name_color) {
      this.sub_product_name_color = sub_product_name_color;
    }

    public String getThird_product_name() {
      return third_product_name;
    }

    public void setThird_product_name(String third_product_name) {
      this.third_product_name = third_product_name;
    }

    public String getThird_product_name_color() {
      return third_product_name_color;
    }

    public void setThird_product_name_color(String third_product_name_color) {
      this.third_product_name_color = third_product_name_color;
    }

    public String getProduct_hint() {
      return product_hint;
    }

    public void setProduct_hint(String product_hint) {
      this.product_hint = product_hint;
    }

    public String getProduct_hint_color() {
      return product_hint_color;
    }

    public void setProduct_hint_color(String product_hint_color) {
      this.product_hint_color = product_hint_color;
    }

    public String getProduct_hint_v() {
      return product_hint_v;
    }

    public void setProduct_hint_v(String product_hint_v) {
      this.product_hint_v = product_hint_v;
    }

    public String getProduct_hint_color_v() {
      return product_hint_color_v;
    }

    public void setProduct_hint_color_v(String product_hint_color_v) {
      this.product_hint_color_v = product_hint_color_v;
    }

    public String getSurplus_amount() {
      return surplus_amount;
    }

    public void setSurplus_amount(String surplus_amount) {
      this.surplus_amount = surplus_amount;
    }

    public String getLogo_url() {
      return logo_url;
    }

    public void setLogo_url(String logo_url) {
      this.logo_url = logo_url;
    }

    public String getAllow_pay_modes() {
      return allow_pay_modes;
    }

    public void setAllow_pay_modes(String allow_pay_modes) {
      this.allow_pay_modes = allow_pay_modes;
    }

    public String getAppid() {
      return appid;
    }

    public void setAppid(String appid) {
      this.appid = appid;
    }

    public String getPrice_text() {
      return price_text;
    }

    public void setPrice_text(String price_text) {
      this.price_text = price_text;
    }
  }

}
