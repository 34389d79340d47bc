package com.telravan.pdf.ibooktest.restful.resfulconnector;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestBuilder {

	static RestAdapter restAdapter;
	
	
	/**
	 * Builds the adapter on the first call and returns that same instance on later calls, so every
	 * RestQuery shares one endpoint and client.
	 */
	public static RestAdapter getInstance(){
		OkHttpClient okHttpClient = new OkHttpClient();
		if(restAdapter == null){
			 // Paths in RestQuery start with "/" and are appended to this endpoint.
			 restAdapter = new RestAdapter.Builder()
					.setEndpoint(System.getProperty("ibook.endpoint", "https://api.example/services"))
					// request and response bodies carry passwords and access tokens, so they are not logged
					.setLogLevel(RestAdapter.LogLevel.BASIC)
					.setClient(new OkClient(okHttpClient))
					.build();
		}

		return restAdapter;
	}
	
}
