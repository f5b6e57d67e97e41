/*
 * Holds two counts, all and filtered, with Lombok-generated accessors and equality.
 */
package online.pelsalor.app.model;

import lombok.Data;

@Data
public class Total {

    private int all;
    private int filtered;

}
