/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package com.seltanex.soltefen.views.shop.manga.event;

public class PayGoShopMainEvent {
}
