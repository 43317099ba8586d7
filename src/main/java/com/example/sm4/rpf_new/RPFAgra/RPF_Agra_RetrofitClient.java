package com.example.sm4.rpf_new.RPFAgra;

import retrofit.RestAdapter;

public class RPF_Agra_RetrofitClient {
    /**
     * Each call builds a new RestAdapter and a new service from the current ApiEndpoints.baseUrl.
     */
    public static RPF_Agra_ApiInterface createApiService() {
        // Get instance of ApiEndpoints to access baseUrl
        ApiEndpoints apiEndpoints = new ApiEndpoints();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(apiEndpoints.baseUrl) // Using ApiEndpoints class to set base URL
                .build();
        // Create and return service implementation of RPF_Agra_ApiInterface
        return restAdapter.create(RPF_Agra_ApiInterface.class);
    }
}
