package com.example.sm4.rpf_new.RPFVadodara;

import retrofit.RestAdapter;

public class ApiFactory {
    /**
     * Builds a new RestAdapter on every call, based at ServerConfig.serviceUrl like the other requests.
     */
    public static RPF_Vadodara_ApiInterface buildApiService() {
        ServerConfig config = new ServerConfig();
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(config.serviceUrl)
                .build();
        return adapter.create(RPF_Vadodara_ApiInterface.class);
    }

    public static RPF_Vadodara_ApiInterface getApi() {
        return buildApiService();
    }
}
