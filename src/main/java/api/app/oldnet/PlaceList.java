/*
 * A plain linked list of places that adds no behavior.
 */
package api.app.oldnet;

import java.util.LinkedList;

class PlaceList extends LinkedList<Place> {
}
