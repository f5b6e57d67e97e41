/*
 * Validation body pairing the credentials with a validation value, filled through setters.
 */
package online.pelsalor.app.service.model.request;

import lombok.Data;
import lombok.Setter;

@Data
@Setter
public class ValidationRequest {

    private String name;
    private String pass;
    private String validation;
}
