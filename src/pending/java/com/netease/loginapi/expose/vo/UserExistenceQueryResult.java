/*
 * Response for a user existence query, with the status code read through getQueryResult. The
 * mobile and email constants share the values 421, 420 and 106, so isNotExist comes down to a
 * single test for 420. The object itself is its exposed data.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;

public class UserExistenceQueryResult extends ExtendedApiResponse implements Exposed {

  public int status;

  // 手机用户 错误码
  public static final int MOBILE_USER_EXIST = 421; // 用户存在
  public static final int MOBILE_USER_NOT_EXIST = 420; // 用户不存在
  public static final int MOBILE_USER_AVAILABLE = 106; // 用户可用
  public static final int MOBILE_USER_FROZEN = 423; // 用户冻结
  /**
   * 查询结果
   */
  public int getQueryResult() {
    return status;
  }

  public boolean isNotExist() {
    return status == MOBILE_USER_NOT_EXIST || status == EMAIL_USER_NOT_EXIST;
  }

  // 邮箱用户 错误码
  public static final int EMAIL_USER_EXIST = 421; // 用户存在
  public static final int EMAIL_USER_NOT_EXIST = 420; // 用户不存在
  public static final int EMAIL_USER_ILLEGAL = 106; // 用户名非法

  @Override
  public String toString() {
    return "Is not exist:" + isNotExist() + " resultCode:" + getQueryResult();
  }

  @Override
  public Object getExposedData(boolean degrade) {
    return this;
  }
}
