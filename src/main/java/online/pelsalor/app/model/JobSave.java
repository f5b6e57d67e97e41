/*
 * Plain holder of description, parent and task strings, with Lombok adding accessors for the
 * package-private fields.
 */
package online.pelsalor.app.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class JobSave {
    String description;
    String parent;
    String task;
}
