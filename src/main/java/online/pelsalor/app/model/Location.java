package online.pelsalor.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A point sent with "chat send location". Gson writes it as {"lat": .., "lon": ..}, the same
 * names a location message's content carries.
 */
@Data
@AllArgsConstructor
public class Location {
    private double lat;
    private double lon;
}
