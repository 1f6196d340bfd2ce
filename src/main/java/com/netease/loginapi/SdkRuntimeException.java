/*
 * Unchecked SDK exception that adds nothing to RuntimeException.
 */
package com.netease.loginapi;

public class SdkRuntimeException extends RuntimeException {

}
