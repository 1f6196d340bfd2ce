/*
 * Implements Compressor and declares no members of its own.
 */
package com.netease.loginapi;

public class EmptyInterceptor implements Compressor {

}
