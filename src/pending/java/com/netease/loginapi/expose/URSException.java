/*
 * Unchecked SDK exception carrying a type, a code, an optional sub-code, HTTP headers and extra
 * error payloads. The type is one of three constants held in the top three bits of an int, and
 * URSCodeSpec packs or splits a type and a code in one int. from() maps any throwable onto a type
 * and a code by its class, while the of* factories build exceptions of a chosen type directly.
 * getMessage and getLocalizedMessage never return null.
 */
package com.netease.loginapi.expose;

import android.text.TextUtils;

import com.netease.loginapi.BasicHeader;
import com.netease.loginapi.DecryptException;
import com.netease.loginapi.HeaderGroup;
import com.netease.loginapi.HttpException2;
import com.netease.loginapi.HttpHeaders;
import com.netease.loginapi.SdkException;
import com.netease.loginapi.SdkRuntimeException;
import com.netease.loginapi.WrappedRuntimeException;
import com.netease.loginapi.Header;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.util.json.JsonException;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * sdk内异常
 * 
 */
public class URSException extends RuntimeException implements HttpHeaders {

	/**
	 * 对code，type的封装
	 */
	public static class URSCodeSpec {

		/**
		 * The top three bits hold the type constants; codes use the lower 29 bits.
		 */
		public static final int TYPE_MASK = 0xe0000000;
		/**
		 * Bit position of the lowest mask bit: 0xe0000000 >>> 29 is 7.
		 */
		public static final int TYPE_SHIFT = 29;

		public static int getCode(int codeSpec) {
			return codeSpec & (~TYPE_MASK);
		}

		public static int getType(int codeSpec) {
			return codeSpec & TYPE_MASK;
		}

		/**
		 * Example: makeCode(IO_EXCEPTION, 2004) is 0x400007D4, from which getType gives back
		 * 0x40000000 and getCode gives 2004; code bits above bit 28 are dropped.
		 */
		public static int makeCode(int type, int code) {
			return (type & TYPE_MASK) | (code & (~TYPE_MASK));
		}
	}

	/**
	 * 异常类型
	 */
	public static final int RUNTIME_EXCEPTION = 0x20000000;
	public static final int IO_EXCEPTION = 0x40000000;
	/**
	 * BUSINESS sets both the RUNTIME bit and the IO bit, so types are compared by equality, as
	 * typeDescription does.
	 */
	public static final int BUSINESS_EXCEPTION = 0x60000000;

	public Object exposedErrorResponse;
	
	public HeaderGroup headerGroup = new HeaderGroup();

	public int codeType;
	public int code;

	public int subCode;

	public String ursMsg;

	public Object tag;

	public URSErrorInfo ursErrorInfo;

	/**
	 * @param codeType
	 *            see {@link URSException} static constant *_EXCEPTION . this
	 *            parameter is should like this 0xXXX0-0000-0000-0000 , from
	 *            high to low, X means available bit
	 * @param code
	 *            does not have mask.
	 */
	public URSException(int codeType, int code, String msg) {
		super(msg);
		this.codeType = codeType;
		this.code = code;
	}

	public URSException(int codeType, int code, int subCode, String msg) {
		super(msg);
		this.codeType = codeType;
		this.code = code;
		this.subCode = subCode;
	}

	/**
	 * Copies only the message, type and code; sub-code, headers, tag and payloads stay at their
	 * defaults.
	 */
	public URSException(URSException e) {
		super(e.getMessage());
		this.codeType = e.getType();
		this.code = e.getCode();
	}

	/**
	 * RuntimeException(Throwable) takes the cause's toString as the message.
	 */
	public URSException(int codeType, int code, Throwable cause) {
		super(cause);
		this.codeType = codeType;
		this.code = code;
	}

	public static String codeSpecToString(int type, int code) {
		StringBuilder builder = new StringBuilder();
		builder.append("CodeSpec: ");
		builder.append(typeDescription(type)).append(" ").append(code);
		return builder.toString();
	}

	public static URSException from(final Throwable t) {
		// An existing URSException is returned as is, not wrapped.
		if (t instanceof URSException) {
			return (URSException) t;
		} else {
			int code = -1;
			int type = IO_EXCEPTION;
			Throwable sourceExcp = t;
			// A WrappedRuntimeException is judged by its cause when it has one, and that cause
			// becomes the new exception's cause.
			if (t instanceof WrappedRuntimeException) {
				WrappedRuntimeException wrappedExcp = (WrappedRuntimeException) t;
				if (wrappedExcp.getCause() != null)
					sourceExcp = wrappedExcp.getCause();
			}

			// The defaults are type IO_EXCEPTION and code -1, and each branch changes only what it
			// names. Order matters for subclasses: ConnectException is tested inside the
			// SocketException branch, and the SSL subclasses are tested before the generic 2011.
			if (sourceExcp instanceof MalformedURLException
					|| sourceExcp instanceof HttpException2) {
				code = 1001;
			} else if (sourceExcp instanceof UnsupportedEncodingException) {
				code = 1002;
			} else if (sourceExcp instanceof SocketException) {
				if (sourceExcp instanceof ConnectException) {
					code = 2004;
				} else {
					code = 2005;
				}
				type = RUNTIME_EXCEPTION;
			} else if (sourceExcp instanceof SocketTimeoutException) {
				code = 2003;
				type = RUNTIME_EXCEPTION;
			} else if (sourceExcp instanceof JsonException) {
				code = 1004;
			} else if (sourceExcp instanceof SdkRuntimeException) {
				code = 2010;
				type = RUNTIME_EXCEPTION;
			} else if (sourceExcp instanceof SSLException) {
				if (sourceExcp instanceof SSLProtocolException) {
					code = 2012;
				} else if (sourceExcp instanceof SSLHandshakeException) {
					code = 2013;
				} else if (sourceExcp instanceof SSLPeerUnverifiedException) {
					code = 2014;
				} else {
					code = 2011;
				}
				type = RUNTIME_EXCEPTION;
			} else if (sourceExcp instanceof SdkException) {
				code = 1006;
			} else if (sourceExcp instanceof DecryptException) {
				code = 1007;
			} else if (sourceExcp instanceof URSException) {
				return (URSException) sourceExcp;
			} else if (sourceExcp instanceof UnknownHostException) {
				code = 2006;
				type = RUNTIME_EXCEPTION;
			} else {
				type = RUNTIME_EXCEPTION;
			}
			return new URSException(type, code, sourceExcp);
		}
	}

	public static URSException ofBisuness(int code, String message) {
		return new URSException(URSException.BUSINESS_EXCEPTION, code, message);
	}

	public static URSException ofBusiness(int code, String message, List<Header> headers) {
		// The sub-code defaults to -1 here, while the three-argument constructors leave it at 0.
		return ofBusiness(code, -1, message, headers);
	}

	public static URSException ofBusiness(int code, int subCode, String msg, List<Header> headers) {
		URSException exception = new URSException(BUSINESS_EXCEPTION, code, subCode, msg);
		// The headers are copied into this exception's group; null leaves the group empty.
		exception.setHeaders(headers);
		return exception;
	}

	public static URSException ofIO(int code, String message) {
		return new URSException(URSException.IO_EXCEPTION, code, message);
	}

	public static URSException ofRuntime(int code, String message) {
		return new URSException(URSException.RUNTIME_EXCEPTION, code, message);
	}

	public static String typeDescription(int type) {
		// Any value other than the three constants, including a packed code spec, gives an empty
		// string.
		return type == RUNTIME_EXCEPTION ? "RUNTIME_EXCEPTION"
				: type == IO_EXCEPTION ? "IO_EXCEPTION" : type == BUSINESS_EXCEPTION ? "BUSINESS_EXCEPTION" : "";
	}

	public static void throwError(Throwable t) {
		throw from(t);
	}

	public void addHeader(Header header) {
		headerGroup.add(header);
	}

	@Override
	public void addHeader(String name, String value) {
		headerGroup.add(new BasicHeader(name, value));
	}

	@Override
	public List<Header> getAllHeaders() {
		// Returns the group's own list, the same one that setHeaders and removeHeader modify.
		return headerGroup.headers;
	}

	public int getCode() {
		return code;
	}

	public Object getExposedErrorResponse() {
		return exposedErrorResponse;
	}

	@Override
	public Header getFirstHeader(String name) {
		return headerGroup.getFirstHeaderByName(name);
	}

	public List<Header> getHeaders(String name) {
		return headerGroup.getHeadersByName(name);
	}

	public Header getLastHeader(String name) {
		return headerGroup.getLastHeaderByName(name);
	}

	@Override
	public String getLocalizedMessage() {
		return super.getLocalizedMessage() == null ? "" : super
				.getLocalizedMessage();
	}

	@Override
	public String getMessage() {
		return super.getMessage() == null ? "" : super.getMessage();
	}

	public int getSubCode() {
		return subCode;
	}

	public Object getTag() {
		return tag;
	}

	public int getType() {
		return codeType;
	}

	public URSErrorInfo getUrsErrorInfo() {
		return ursErrorInfo;
	}

	public String getUrsMsg() {
		// Falls back to getMessage, so the result is never null; an empty ursMsg counts as unset.
		if (TextUtils.isEmpty(ursMsg)) {
			return getMessage();
		} else {
			return ursMsg;
		}
	}

	public void removeHeader(Header header) {
		if (header == null)
			return;
		headerGroup.headers.remove(header);
	}

	public void setExposedErrorResponse(Object exposedErrorResponse) {
		this.exposedErrorResponse = exposedErrorResponse;
	}

	public void setHeaders(List<Header> headers) {
		// Clearing comes first, so a null argument leaves the exception with no headers.
		headerGroup.headers.clear();
		if (headers == null)
			return;
		headerGroup.headers.addAll(headers);
	}

	public URSException setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public void setUrsErrorInfo(URSErrorInfo errorInfo) {
		ursErrorInfo = errorInfo;
	}

	public void setUrsMsg(String ursMsg) {
		this.ursMsg = ursMsg;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Example: type IO_EXCEPTION, code 1002, message "x" and tag "t" give "[CodeSpec:
		// IO_EXCEPTION 1002]x Tag:t".
		builder.append("[")
		.append(codeSpecToString(getType(), getCode()))
		.append("]")
		.append(getMessage());
		if (tag != null) {
			builder.append(" Tag:" + tag);
		}
		return builder.toString();
	}
}
