package online.pelsalor.app.model;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class ConstraintsQR {
    /**
     * Lombok generates accessors and toString for these six strings.
     */
    private String appK, appS, api, turn, file, task;
}
