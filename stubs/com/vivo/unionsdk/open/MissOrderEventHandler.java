// Stand-in for the vivo union SDK (sign-in and payment): receives orders paid but not yet reported complete.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
