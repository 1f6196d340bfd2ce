/*
 * Parses plain-text responses made of LF-separated lines into a BaseResponse subclass. read splits
 * the body and drops blank lines, and resolveCode takes the leading run of all-digit lines as
 * codes. The first line after the codes becomes the description, and the lines from there to the
 * end are scanned with divideParts for the message and for the cnMsg, url and btn fields. The
 * first code alone decides success against the builder's accept codes; otherwise a business
 * URSException is thrown with the first one or two codes.
 */
package com.netease.loginapi.http.reader;

import android.text.TextUtils;

import com.netease.loginapi.ExtendedCallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.BaseResponse;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.comms.HttpCommsBuilder;
import com.netease.loginapi.TextHttpResponse;
import com.netease.loginapi.util.Commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有文本格式响应数据的通用解析<br/>
 * 响应数据按行(LF)分隔：开头为一行或多行数字Code，其后为描述信息及key=value形式的附加信息<br/>
 */
public class URSTextReader implements ResponseReader {
    public static final Class TAG = URSTextReader.class;
    public static final String MESSAGE_SEPARATOR = "\n";

    /**
     * 去除空行
     */
    private String[] removeEmptyLine(String[] elems) {
        // Null input gives an empty array; lines that are only whitespace are dropped, but the
        // lines that are kept are not trimmed.
        if (elems == null) {
            return new String[0];
        }
        List<String> arrz = new ArrayList<String>(elems.length);
        for (String elem : elems) {
            if (elem.trim().length() != 0) {
                arrz.add(elem);
            }
        }
        if (arrz.size() == elems.length) { //如果等于，则说明没有空行，直接返回之前数据
            return elems;
        }
        return arrz.toArray(new String[arrz.size()]);
    }

    /**
     * 返回一个Code数组，最后一位是业务错误码，其余为网关错误码
     * 正常情况：[200]  [404, 10002] [401]
     */
    private int[] resolveCode(String[] elems) {
        // Starts with one slot, so when the first line is not all digits the result is [0] with
        // length 1, and read then takes lines[1] as the description.
        int[] code = new int[1];
        Pattern p = Pattern.compile("\\d+"); //数字
        Matcher m;
        String elem;
        // The array grows one slot per matched line, and since the loop stops at the first line
        // that does not match, i is always the next free index: "404", "10002", "msg" give [404,
        // 10002].
        for (int i = 0; i < elems.length; i++) {
            elem = elems[i];
            m = p.matcher(elem);
            // matches() needs the whole line to be digits, so a trailing space or carriage return
            // ends the code run.
            if (m.matches()) { //匹配则继续
                if (i == code.length) { //数组已满则扩容
                    int[] tmp = new int[code.length + 1];
                    System.arraycopy(code, 0, tmp, 0, code.length);
                    code = tmp;
                }
                // A digit run beyond int range throws NumberFormatException, which read turns into
                // IO error 1023.
                code[i] = Integer.parseInt(elem);
            } else { //否则直接跳出
                break;
            }
        }
        return code;
    }

    /**
     * 响应的一些配置
     */
    public Map<String, String> divideParts(String line) {
        // A null or empty line gives an empty map.
        if (TextUtils.isEmpty(line)) {
            return new HashMap<String, String>();
        }
        Map<String, String> part = new HashMap<String, String>();
        String key = null, value = null;
        // The line is split at the first '=' only: "url=a=b" gives key "url" with value "a=b",
        // "=x" gives key "", and a line without '=' gives an empty map.
        int n = line.indexOf("=");
        if (n >= 0) {
            if (n == 0) {
                key = "";
            }else{
                key = line.substring(0, n);
            }
            value = line.substring(n + 1);
        }
        if (key != null) {
            part.put(key, value);
        }
        return part;
    }

    @Override
    public Object read(HttpCommsBuilder<?, ?> builder, ExtendedCallback connection) {
        if (builder == null) {
            throw URSException.ofRuntime(2032, "用于解析的Comms Reader为空");
        }
        TextHttpResponse resp = (TextHttpResponse) connection;
        try {
            String response = resp.readText("utf-8");

            // An empty or null body is IO error 1022, raised before the result class is looked at.
            if (TextUtils.isEmpty(response)) {
                throw URSException.ofIO(1022, TAG + "The response is empty");
            }
            // With no result class set, BaseResponse is set on the builder through want.
            if(builder.getResultClass() == null){
                builder.want(BaseResponse.class);
            }
            // A String result gets the whole body, neither split nor checked.
            if (String.class.isAssignableFrom(builder.getResultClass())){
                return response;
            }

            String[] lines = response.split(MESSAGE_SEPARATOR);
            lines = removeEmptyLine(lines);

            // A body made only of blank lines, such as "\n \n", arrives here with no lines left.
            if (lines.length == 0) {
                throw URSException.ofIO(1023, "文本响应信息错误[ " + response + " ]");
            }

            int[] retCode;
            try {
                retCode = resolveCode(lines);
            } catch (NumberFormatException e) {
                throw URSException.ofIO(1023, "无法从文本响应信息中解析code[ " + response + " ]");
            }

            String message = null;
            String description = null;
            String btn = null;
            String url = null;
            String cnMsg = null;
            Map<String,String> parts = new HashMap<String,String>();
            // Example: lines "201", "10002", "desc", "result=fail", "cnMsg=x" give codes [201,
            // 10002] and description "desc", and the loop then walks from "cnMsg=x" back to
            // "desc".
            if (lines.length > retCode.length) { //有Description
                description = lines[retCode.length];
                // Walking backwards, message first takes the last line that has no cnMsg, url or
                // btn key, and is then replaced by each earlier line that has a result key, so the
                // earliest result line wins; in the example message ends as "result=fail". putAll
                // in the same order lets an earlier line override a later duplicate key, and the
                // description line is scanned too.
                for (int i = lines.length - 1; i >= retCode.length && i >= 0; i--) {
                    Map<String,String> part = divideParts(lines[i]);
                    if(!part.containsKey("cnMsg") && !part.containsKey("url") && !part.containsKey("btn")) {
                        if (TextUtils.isEmpty(message) || part.containsKey("result")) {
                            message = lines[i];
                        }
                    }
                    parts.putAll(part);
                }
            }
            cnMsg = parts.get("cnMsg");
            btn = parts.get("btn");
            url = parts.get("url");

            // ret stays null when the result class is not a BaseResponse, so createURSErrorInfo is
            // then given null.
            BaseResponse ret = null;
            if (BaseResponse.class.isAssignableFrom(builder.getResultClass())) {
                try {
                    // newInstance needs an accessible no-argument constructor, and only the first
                    // code is stored on the response.
                    ret = (BaseResponse) builder.getResultClass().newInstance();
                    ret.setCode(retCode[0]);
                    ret.setMessage(message);
                    ret.setDescription(description);
                    ret.setCnMsg(cnMsg);
                    ret.setUrl(url);
                    ret.setBtn(btn);
                } catch (Exception e) {
                    URSException ex = URSException.ofRuntime(2034, TAG + ":无法构造" + builder.getResultClass().getCanonicalName());
                    ex.setUrsErrorInfo(URSErrorInfo.createURSErrorInfo(ret));
                    throw ex;
                }
            } else {
                URSException e = URSException.ofRuntime(2035, TAG + ":不支持的构造类型" + builder.getResultClass().getCanonicalName());
                e.setUrsErrorInfo(URSErrorInfo.createURSErrorInfo(ret));
                throw e;
            }

            // Success depends on the first code alone, so for [404, 10002] only 404 is compared
            // with the accept codes.
            if (Commons.inArray(ret.getCode(), builder.getAcceptCode())) {
                ret.setConfig(builder.getURSAPIBuilder().getConfig());
                ret.onResponseDecoded();
                return ret;
            } else {
                URSException e;
                // With two or more codes, the error gets the first two, for example 404 and 10002.
                // The description is preferred as the error text, and the message is used when the
                // description is empty.
                if (retCode.length > 1) {
                    e = URSException.ofBusiness(retCode[0], retCode[1], TextUtils.isEmpty(description) ? message : description, resp.getAllHeaders());
                } else {
                    e = URSException.ofBusiness(retCode[0], (TextUtils.isEmpty(description) ? message : description), resp.getAllHeaders());
                }
                ret.setUrl((resp.connection == null || resp.connection.getURL() == null) ? null : resp.connection.getURL().toString());
                e.setUrsErrorInfo(URSErrorInfo.createURSErrorInfo(ret));
                throw e;
            }
        } catch (Exception e) {
            // Every exception from the try block, including those thrown above, goes through
            // URSException.throwError.
            URSException.throwError(e);
            return null;
        }
    }

    @Override
    public Object findBizError(ExtendedCallback connection) {
        return null;
    }
}
