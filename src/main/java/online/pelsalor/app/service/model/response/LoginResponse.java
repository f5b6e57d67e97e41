/*
 * Login result grouping an app key and secret, a session token and the User, with accessors
 * generated by Lombok.
 */
package online.pelsalor.app.service.model.response;

import lombok.Data;
import lombok.Setter;

import online.pelsalor.app.model.User;

@Data
@Setter
public class LoginResponse {

    private App app;
    private Session session;
    private User user;

    @Data
    @Setter
    public class Session {
        private String token;
    }

    @Data
    @Setter
    public class App {
        private String key;
        private String secret;
    }
}
