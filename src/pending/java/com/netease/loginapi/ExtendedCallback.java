package com.netease.loginapi;

/**
 * Interface extending HttpHeaders that declares no members.
 */
public interface ExtendedCallback extends HttpHeaders {

}
