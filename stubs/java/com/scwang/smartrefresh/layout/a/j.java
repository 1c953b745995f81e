// Stand-in for the refresh library's refresh layout type (not served by any registry).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

public interface j {
    /** Sets the refresh listener. */
    j a(d_2 listener);

    /** Sets the load-more listener. */
    j a(b_2 listener);

    /** Starts a refresh at once, as if pulled down. */
    boolean h();

    /** Ends the refresh under way. */
    j c();

    /** Ends the load-more under way. */
    j d();
}
