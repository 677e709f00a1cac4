// Stand-in for China Telecom egame's pay result listener.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map params);

    void payFailed(Map params, int operatorResultCode);

    void payCancel(Map params);
}
