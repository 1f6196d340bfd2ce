/*
 * Plain holder for one reported problem: a type, a code, a title and a detail text.
 */
package epay.core;

public class ErrorInfo {

    /**
     * 异常类型
     */
    public String type;
    /**
     * 异常码
     */
    public String code;
    /**
     * 异常标题
     */
    public String title;
    /**
     * 异常详细描述
     */
    public String detail;

    public ErrorInfo() {

    }

    @Override
    public String toString() {
        // With title "X", code "C1" and detail "D" this gives "X[C1]，D", using the full-width
        // comma.
        return String.format("%s[%s]，%s", title, code, detail);
    }
}
