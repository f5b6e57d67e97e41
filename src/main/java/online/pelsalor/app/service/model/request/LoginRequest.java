/*
 * Login body whose only constructor sets name, leaving pass null until setPass is called.
 */
package online.pelsalor.app.service.model.request;

import lombok.Data;
import lombok.Setter;

@Data
@Setter
public class LoginRequest {

    private String name;
    private String pass;

    public LoginRequest(String name) {
        this.name = name;
    }
}
