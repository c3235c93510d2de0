package com.melnelia.mvb.api;

import retrofit.RestAdapter;

/**
 * The Retrofit client of the backend's requests that post files or JSON objects (see ApiService).
 */
public class RestClient {

    private static final String BASE_URL = "https://api.example/mvb/mvbServicesApi";

    private final ApiService apiService;

    public RestClient() {
        apiService = new RestAdapter.Builder().setEndpoint(BASE_URL).build().create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
