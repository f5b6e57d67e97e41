/*
 * Has no fields or methods, so only its type carries meaning.
 */
package online.pelsalor.app.rtc.model.event;

public class DisconnectedEvent {

}
