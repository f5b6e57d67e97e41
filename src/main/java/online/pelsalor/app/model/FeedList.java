/*
 * Wraps one fetched list of Feed items together with a total count, a sort string and a more flag.
 */
package online.pelsalor.app.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class FeedList {
    private int total;
    private List<Feed> data = new ArrayList<>();
    private String sort;
    private boolean more;
}
