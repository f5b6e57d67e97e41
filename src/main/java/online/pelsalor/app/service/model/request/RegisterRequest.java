/*
 * Registration body of credentials and names, built empty and filled through Lombok setters.
 */
package online.pelsalor.app.service.model.request;

import lombok.Data;
import lombok.Setter;

@Data
@Setter
public class RegisterRequest {

    private String name;
    private String pass;

    private String first_name;
    private String last_name;
}
