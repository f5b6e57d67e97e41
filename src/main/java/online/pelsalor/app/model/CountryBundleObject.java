/*
 * Mirrors Country without the Drawable flag, holding only strings and a type.
 */
package online.pelsalor.app.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class CountryBundleObject {
    private String name;
    private String code;
    private String iso;
    private int type;

    /**
     * Neither constructor sets type, so it stays 0 (Country.TYPE_COUNTRY) unless setType is
     * called.
     */
    public CountryBundleObject(String name, String code, String iso) {
        this.name = name;
        this.code = code;
        this.iso = iso;
    }

    public CountryBundleObject(String name) {
        this.name = name;
    }
}
