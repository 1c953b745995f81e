// Stand-in for the refresh library's load-more listener (not served by any registry).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface b_2 {
    void a(j refreshLayout);
}
