/*
 * Lombok data holder for a name, a code and a description.
 */
package online.pelsalor.app.rtc.model;

import lombok.Data;

@Data
public class RtcCallback {
    private String name;
    private String code;
    private String description;
}
