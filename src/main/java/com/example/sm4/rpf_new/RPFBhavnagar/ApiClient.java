package com.example.sm4.rpf_new.RPFBhavnagar;

import retrofit.RestAdapter;

public class ApiClient {
    /**
     * Builds a new RestAdapter on every call against webServiceUrl; instances are not shared.
     */
    public static RPF_Bhavnagar_ApiInterface createApi() {
        ApiConfig apiConfig = new ApiConfig();
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint(apiConfig.webServiceUrl).build();
        return adapter.create(RPF_Bhavnagar_ApiInterface.class);
    }

    public static RPF_Bhavnagar_ApiInterface getApi() {
        return createApi();
    }
}
