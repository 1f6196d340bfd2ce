/*
 * Response for a phone number lookup, telling whether the number exists and whether it has a
 * password; getExposedData returns the object itself whatever degrade is.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;

/**
 * 手机号是否存在的查询结果
 */
public class QueryPhoneExistResult extends ExtendedApiResponse implements Exposed {

  public boolean exist; // 是否存在
  public boolean passSet; // 是否设置密码

  public boolean isExist() {
    return exist;
  }

  public boolean isPassSet() {
    return passSet;
  }

  public void setExist(boolean exist) {
    this.exist = exist;
  }

  public void setPassSet(boolean passSet) {
    this.passSet = passSet;
  }

  @Override
  public String toString() {
    return "Is exist:" + exist + " passSet:" + passSet;
  }

  @Override
  public Object getExposedData(boolean degrade) {
    return this;
  }
}
