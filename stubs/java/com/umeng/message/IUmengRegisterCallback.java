/*
 * Stand-in for Umeng Push's IUmengRegisterCallback: told the device's registration id once push
 * is enabled.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
