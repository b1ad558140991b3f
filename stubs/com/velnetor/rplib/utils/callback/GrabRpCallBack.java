// Stand-in for the red-packet SDK's com.velnetor.rplib.utils.callback.GrabRpCallBack: the outcome
// of opening a red packet.
package com.velnetor.rplib.utils.callback;

import com.velnetor.rplib.bean.GrabRpBean;

public interface GrabRpCallBack {
    void grabRpResult(GrabRpBean bean);
}
