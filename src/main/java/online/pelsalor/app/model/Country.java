/*
 * Models a country-list row: either a selectable country with codes and a flag, or a divider that
 * has only a name. The constructor chosen sets the type, and Lombok supplies accessors, equality
 * and toString.
 */
package online.pelsalor.app.model;

import android.graphics.drawable.Drawable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class Country {
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_DIVIDER = 1;

    private String name;
    private String code;
    private String iso;
    private Drawable flag;
    private int type;

    public Country(String name, String code, String iso, Drawable flag) {
        this.name = name;
        this.code = code;
        this.iso = iso;
        this.flag = flag;
        this.type = TYPE_COUNTRY;
    }

    /**
     * Divider rows leave code, iso and flag null.
     */
    public Country(String name) {
        this.name = name;
        this.type = TYPE_DIVIDER;
    }
}
