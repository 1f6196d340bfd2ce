/*
 * Response for a set-password call that adds no fields; it prints its code and message and returns
 * itself as exposed data.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;

public class ResultSetPassword extends ExtendedApiResponse implements Exposed {

  @Override
  public String toString() {
    return "code:" + getCode() + " msg:" + getMessage();
  }

  @Override
  public Object getExposedData(boolean degrade) {
    return this;
  }
}
