package com.example.sm4.rpf_new.RPFMumbai;

import retrofit.RestAdapter;

public class RPFMumbaiApiFactory {

    public static RPF_Mumbai_ApiInterface createApiInterface() {
        AppUrls appUrls = new AppUrls();
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(appUrls.serviceUrl)
                .build();
        return adapter.create(RPF_Mumbai_ApiInterface.class);
    }
}
