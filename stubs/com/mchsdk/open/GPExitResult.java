// Stand-in for the channel SDK's exit-dialog result: 1 quit confirmed, 0 no dialog shown.
package com.mchsdk.open;

public class GPExitResult {
    public int mResultCode;

    GPExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
