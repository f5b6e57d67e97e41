/*
 * Lombok data holder carrying a single failure code string.
 */
package online.pelsalor.app.model;

import lombok.Data;

@Data public class RtcFail {
    private String code;
}
