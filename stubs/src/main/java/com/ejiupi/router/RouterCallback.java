// Stand-in for the host app's router (com.ejiupi.router): the result callback of router calls.
package com.ejiupi.router;

public abstract class RouterCallback<T> {

    public abstract void callback(Result<T> result);

    // code 0 成功，1 失败
    public static class Result<T> {
        private final int code;
        final String msg;
        private final T data;

        public Result(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public Result(T data) {
            this(0, "", data);
        }

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }
    }
}
