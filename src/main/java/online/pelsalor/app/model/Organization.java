/*
 * Lombok data holder for an organization's identity, descriptive text, path and active flag.
 */
package online.pelsalor.app.model;

import lombok.Data;

@Data public class Organization {
    private String id;
    private String key;
    private String title;
    private String description;
    private String path;
    private boolean active;
}
