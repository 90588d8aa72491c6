// Stand-in for the app's API gateway: microposts, their comments and likes, follows.
package gateway;

final class Square {
	private Square() {
	}

	static void register(Api api, State st) {
	}
}
