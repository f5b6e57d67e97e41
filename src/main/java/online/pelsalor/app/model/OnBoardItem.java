package online.pelsalor.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One onboarding page: a drawable and the string resources of its title and description.
 */
@Data
@AllArgsConstructor
public class OnBoardItem {
    private int imageID;
    private int title;
    private int description;
}
