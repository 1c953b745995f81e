// Stand-in for the refresh library's refresh listener (not served by any registry).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d_2 {
    void b(j refreshLayout);
}
