// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Refunds will hold the funs of these screens: comments and refunds.
package backend;

class Refunds {

	static void register(Backend db) {
	}
}
