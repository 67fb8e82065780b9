/*
 * Carries string key/value arguments for a tracking event, built through the nested Builder, where
 * put chains and a repeated key keeps the last value.
 */
package com.ejiupi2.common.agentbean;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件的参数
 */
public class Arg {
    private final Map<String, String> args;

    private Arg(Map<String, String> args) {
        this.args = args;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private final Map<String, String> args = new HashMap<>();

        public Builder put(String key, String value) {
            args.put(key, value);
            return this;
        }

        public Arg build() {
            // Passes the builder's own map, so further puts on the same builder also show up in an
            // Arg already built.
            return new Arg(args);
        }
    }
}
