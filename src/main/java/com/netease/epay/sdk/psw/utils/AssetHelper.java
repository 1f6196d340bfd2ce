/*
 * Loads the short-password rules bundled as the asset epaysdk_psw_short.rule into a list, one
 * entry per line, in file order.
 */
package com.netease.epay.sdk.psw.utils;

import android.content.Context;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FileUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetHelper {


    public static final String FILE_CITIES = "epaysdk_psw_short.rule";


    /**
     * 从 assets 中逐行读取短密码规则
     */
    public static ArrayList<String> readPwdRuleFromFile(Context context) {
        BufferedReader br = null;
        InputStream inputStream = null;
        ArrayList<String> rules = new ArrayList<>();
        String line;
        try {
            inputStream = context.getAssets().open(FILE_CITIES);
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                rules.add(line);
            }
        } catch (Exception e) {
            // Any failure to open or read the asset is reported under EP0604, and the lines read
            // so far are returned, so a missing asset gives an empty list rather than null.
            ExceptionUtil.handleException(e, "EP0604");
        } finally {
            // Both streams are closed whether or not reading succeeded, the reader first and then
            // the raw asset stream.
            FileUtil.closeStream(br);
            FileUtil.closeStream(inputStream);
        }
        return rules;
    }
}
