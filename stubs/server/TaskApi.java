/* Part of the backend stand-in (Backend): the paths of field-worker tasks and the background links. */
package server;

class TaskApi {

	static void register() {
	}
}
