// Stand-in for the channel SDK's login result: what the SDK hands IGPUserObsv.
package com.mchsdk.open;

public class GPUserResult {
    private final int errCode;
    private final String accountNo;
    private final String token;
    private final int ageStatus;
    private final String extraParam;

    GPUserResult(int errCode, String accountNo, String token, int ageStatus, String extraParam) {
        this.errCode = errCode;
        this.accountNo = accountNo;
        this.token = token;
        this.ageStatus = ageStatus;
        this.extraParam = extraParam;
    }

    public int getmErrCode() { return errCode; }
    public String getAccountNo() { return accountNo; }
    public String getToken() { return token; }
    public int getAgeStatus() { return ageStatus; }
    /** The stand-in knows no birthdays. */
    public String getBirthday() { return null; }
    public String getExtra_param() { return extraParam; }
}
