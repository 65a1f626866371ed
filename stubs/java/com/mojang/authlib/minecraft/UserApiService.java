// Stand-in for authlib's UserApiService; the sign-in service is not rebuilt here.
package com.mojang.authlib.minecraft;

/** The player's account service; the stand-in is always offline. */
public interface UserApiService {
    UserApiService OFFLINE = new UserApiService() {
    };
}
