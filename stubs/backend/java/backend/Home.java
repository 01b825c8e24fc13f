// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Home will hold the funs of these screens: home, order centre counts, ads, news, withdrawals, feedback, push.
package backend;

class Home {

	static void register(Backend db) {
	}
}
