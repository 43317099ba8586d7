package com.example.sm4.rpf_new.RPFAhmedabad;

import retrofit.RestAdapter;

public class RPF_Ahmedabad_ApiFactory {

    /**
     * Builds a new RestAdapter on every call, pointed at the same base URL as the other requests.
     */
    public static RPF_Ahmedabad_ApiInterface createApiService() {
        ApiEndpoints apiConfig = new ApiEndpoints();
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(apiConfig.webServiceUrl)
                .build();
        return adapter.create(RPF_Ahmedabad_ApiInterface.class);
    }
}
