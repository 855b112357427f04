/* Part of the backend stand-in (Backend): the paths of the home and mine tabs. */
package server;

class HomeApi {

	static void register() {
	}
}
