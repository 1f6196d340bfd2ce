/*
 * One-method interface: check inspects a key and value and reports to the listener passed in.
 */
package app.checker;

/**
 * 自检的检测管理器。
 *
 */
public interface Checker {

    void check(String key, Object value, CheckListener listener);
}
