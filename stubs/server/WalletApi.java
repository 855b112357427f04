/* Part of the backend stand-in (Backend): the paths of the wallet (邦邦宝) and the downline (捞下线). */
package server;

class WalletApi {

	static void register() {
	}
}
