package com.telravan.pdf.ibooktest.restful.resfulobject;

/**
 * Base of the request and reply bodies: every call carries the device's client id and the access
 * token issued by registerDevice or authenUser.
 */
public class IBookObject {
	String clientId;
	String accessToken;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
