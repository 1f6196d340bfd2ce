/*
 * Subclass of ApiResponse2 that adds nothing to it.
 */
package com.netease.loginapi;

public class ExtendedApiResponse extends ApiResponse2 {

}
