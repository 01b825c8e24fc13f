// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Reservations will hold the funs of these screens: quick-pay, reservation and delivery orders.
package backend;

class Reservations {

	static void register(Backend db) {
	}
}
