/* Part of the backend stand-in (Backend): the paths of devices, manager and owner sides. */
package server;

class DeviceApi {

	static void register() {
	}
}
