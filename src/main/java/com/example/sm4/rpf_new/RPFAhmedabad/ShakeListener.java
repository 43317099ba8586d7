/*
 * Callback that receives the timestamp at which a shake was detected.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

public interface ShakeListener{
	void onShake(long timestamp);
}
