package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for firebase-iid's FirebaseInstanceId, whose token comes from Google's servers: the
 * token is a random one made once per installation and kept in the app's preferences.
 */
public class FirebaseInstanceId {

	private final SharedPreferences prefs;

	private FirebaseInstanceId(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static FirebaseInstanceId getInstance() {
		return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
				.getSharedPreferences("FirebaseInstanceId", 0));
	}

	public synchronized String getToken() {
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		return token;
	}
}
