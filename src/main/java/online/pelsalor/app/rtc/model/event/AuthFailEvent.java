/*
 * Marker type with no fields, so its class is its only information.
 */
package online.pelsalor.app.rtc.model.event;

public class AuthFailEvent {
    public AuthFailEvent() {
    }
}
