// Stand-in for the channel SDK's callback of the same name (the SDK is not served by any registry).
package com.mchsdk.open;

public interface ProtocolCallBack {
    void agreeFinish(int agreeResult);
}
