// Stand-in for the licence server that the Kraken app asks before a game starts. It can't be had
// here, so it refuses every request: no key, setting or switch makes it answer yes.
package org.fenrenex.license;

/**
 * Answers whether the app holding the given public key is licensed: never.
 */
public class LicenseServer {

	public boolean isLicensed(String publicKey, String packageName) {
		return false;
	}
}
