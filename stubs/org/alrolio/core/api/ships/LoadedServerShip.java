// Stand-in for the ship library's loaded ship, the only one that takes new attachments.
package org.alrolio.core.api.ships;

public interface LoadedServerShip extends ServerShip {
    <T> void setAttachment(Class<T> type, T value);
}
