/*
 * Builds a media item's URL from the app's configured base URL. For example, id "42" yields the
 * base URL followed by "/media/42".
 */
package online.pelsalor.app.model;

import online.pelsalor.app.helper.AppConstraintProvider;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class Media {
    private String id;
    private String title;
    private String mime;

    public String getUrl() {
        return AppConstraintProvider.getInstance().getBaseUrl() +
                "/media/" +
                id;
    }
}
