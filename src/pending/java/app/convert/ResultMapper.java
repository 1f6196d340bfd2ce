/*
 * Function1 adapter that casts its argument to Result and returns what ResultConverter.convert
 * gives for it. An argument that is not a Result throws ClassCastException.
 */
package app.convert;

import functions.Function1;
import model.Result;

// 把传入的结果交给 ResultConverter 转换的函数对象
class ResultMapper implements Function1 {

    /**
     * Holds no state, so this one shared instance can be reused everywhere.
     */
    public static final ResultMapper instance = new ResultMapper();

    @Override
    public Object invoke(Object result) {
        return ResultConverter.convert((Result) result);
    }
}
