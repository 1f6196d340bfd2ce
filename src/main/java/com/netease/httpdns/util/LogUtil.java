package com.netease.httpdns.util;

import logging.Logger;

/**
 * The speed tests' log.
 */
public class LogUtil {

    public static final Logger LOG = Logger.INSTANCE;
}
