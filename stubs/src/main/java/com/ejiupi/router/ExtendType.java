// Stand-in for the host app's router (com.ejiupi.router): a route query parameter that the router hands to the page as a typed extra.
package com.ejiupi.router;

import java.lang.reflect.Type;

public class ExtendType {
    final String key;
    final Type type;

    public ExtendType(String key, Type type) {
        this.key = key;
        this.type = type;
    }
}
