// Stand-in for the red-packet SDK's callback of JrmfRpClient.updateUserInfo.
package com.velnetor.rplib.utils.callback;

public interface UpdateUserInfoCallBack {
    void updateResult(boolean success);
}
