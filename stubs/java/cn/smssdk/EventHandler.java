/*
 * Stand-in for SMSSDK (an SMS-code service that can't be had here): the receiver of its events.
 */
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
