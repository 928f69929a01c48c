package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance ID, which needs the app's Firebase project and Google's
 * messaging servers. It gives this install one push token that stays the same.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
