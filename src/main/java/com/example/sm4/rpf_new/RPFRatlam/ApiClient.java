package com.example.sm4.rpf_new.RPFRatlam;

import retrofit.RestAdapter;

public class ApiClient {
    /**
     * Builds a new RestAdapter on every call against serviceBaseUrl; instances are not shared.
     */
    public static RPF_Ratlam_ApiInterface getInstance() {
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint(new ServiceUrls().serviceBaseUrl).build();
        return adapter.create(RPF_Ratlam_ApiInterface.class);
    }

    public static RPF_Ratlam_ApiInterface getService() {
        return getInstance();
    }

    public static RPF_Ratlam_ApiInterface createApi() {
        return getInstance();
    }

    public static RPF_Ratlam_ApiInterface getApi() {
        return getInstance();
    }
}
