/* Part of the backend stand-in (Backend): the paths of friends, chat, groups and the friends circle. */
package server;

class FriendsApi {

	static void register() {
	}
}
