/*
 * Declares an empty class with no members and no listener role.
 */
package one.crafters.orenotifier.events;

public class PlayerDisconnect {


}
