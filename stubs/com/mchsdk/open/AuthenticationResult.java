// Stand-in for the channel SDK's real-name result.
package com.mchsdk.open;

public class AuthenticationResult {
    public int AgeStatus;
    public String UserBirthday;

    AuthenticationResult(int ageStatus, String userBirthday) {
        AgeStatus = ageStatus;
        UserBirthday = userBirthday;
    }
}
