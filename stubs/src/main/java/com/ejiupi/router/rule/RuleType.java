// Stand-in for the host app's router (com.ejiupi.router): the kind of a service method's route.
package com.ejiupi.router.rule;

public enum RuleType {
    ACTIVITY, METHOD
}
