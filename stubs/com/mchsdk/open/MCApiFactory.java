// Stand-in for the channel SDK's entry point: it hands out the one MCApi.
package com.mchsdk.open;

public class MCApiFactory {
    private static final MCApi api = new MCApi();

    public static MCApi getMCApi() {
        return api;
    }
}
