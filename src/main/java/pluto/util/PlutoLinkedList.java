/*
 * A LinkedList subtype that adds no members of its own.
 */
package pluto.util;

import java.util.LinkedList;

public class PlutoLinkedList extends LinkedList {
}
