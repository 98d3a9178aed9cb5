/*
 * A plain linked list of places that adds no behavior.
 */
package api.app.net.framework;

import java.util.LinkedList;

public class PlaceList extends LinkedList<Place> {
}
