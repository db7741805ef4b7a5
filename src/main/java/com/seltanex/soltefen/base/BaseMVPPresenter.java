/*
 * Marker interface for presenters with no members; T only types the pairing.
 */
package com.seltanex.soltefen.base;

public interface BaseMVPPresenter<T> {
}
