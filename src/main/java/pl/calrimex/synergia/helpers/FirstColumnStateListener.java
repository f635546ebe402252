/*
 * Callbacks told when the first column expands or collapses.
 */
package pl.calrimex.synergia.helpers;

public interface FirstColumnStateListener {
    void onFirstColumnExpanded();
    void onFirstColumnCollapsed();
}
