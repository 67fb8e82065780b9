// Stand-in for the host app's router (com.ejiupi.router): the base of router service interfaces.
package com.ejiupi.router;

public interface RouterService {
}
