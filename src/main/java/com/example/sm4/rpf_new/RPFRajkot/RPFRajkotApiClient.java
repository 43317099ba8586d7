/*
 * Builds a Retrofit API client for the Rajkot service from the web service URL held by
 * ServiceUrls.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import retrofit.RestAdapter;

public class RPFRajkotApiClient {
    public static RPF_Rajkot_ApiInterface createApi() {
        ServiceUrls apiConfig = new ServiceUrls();
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint(apiConfig.webServiceUrl).build();
        return adapter.create(RPF_Rajkot_ApiInterface.class);
    }
}
