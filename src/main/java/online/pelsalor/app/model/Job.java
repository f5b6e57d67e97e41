/*
 * Holds an entry with a time, an author and a description, and its children list nests further Job
 * entries.
 */
package online.pelsalor.app.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Job {
    private Date at;
    private User by;
    private List<Job> children;
    private String description;
    private String key;

    /**
     * Defaults to true, and Gson neither reads nor writes it when Expose annotations are enforced.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isParent = true;
}
