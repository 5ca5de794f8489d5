// Stand-in for Facebook Login's AccessToken (sign-in service, not rebuilt).
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
